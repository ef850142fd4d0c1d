/*
 * Shows the signed-in user's profile and lets them log out. On create it builds a presenter over a
 * repository backed by the app's API data source and settings store, then asks it to load either a
 * manager or a volunteer profile. The presenter answers through the ViewContract callbacks, which
 * toggle the progress dialog, show errors, or fill in the name, id, functional areas, venues and
 * award counters. A confirmed logout goes to the presenter, and the success callback closes the
 * screen. The lifecycle callbacks are forwarded so that the presenter can hold results that arrive
 * while the screen is paused and deliver them on resume.
 */
package com.mivania.fifa.presentation.info.profile;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.ManagerData;
import com.mivania.fifa.data.api.response_entity.ManagerProfile;
import com.mivania.fifa.data.api.response_entity.volunteer_profile.VolunteerProfile;
import com.mivania.fifa.presentation.base.BaseActivity;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.register.register_step3.ProfileRepoImpl;
import com.mivania.fifa.utils.LogManager;

public class ProfileActivity extends BaseActivity implements ProfilePresenter.ViewContract {

    private static final String TAG = "ProfileActivity";

    /**
     * Views found once in onCreate and filled in later by the presenter's success callbacks.
     */
    private TextView mName;
    private TextView mCode;
    private TextView mVenue;
    private TextView mFunction;
    private TextView mCupAward;
    private TextView mBallAward;
    private TextView mSurveyAward;
    private TextView mFlagAward;
    private ProfilePresenter mPresenter;
    /**
     * Award kinds passed to showAwardInfo to choose the dialog message; the values are only
     * compared with each other.
     */
    private static final int BALL = 1;
    private static final int SURVEY = 2;
    private static final int CUP = 3;
    private static final int FINISH = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // The presenter must exist before the lifecycle callbacks forward to it; they still check
        // for null in case onCreate did not reach this line.
        mPresenter = new ProfilePresenter(getApp().getRxSchedulers(),
                new ProfileRepoImpl(getApp().getApiDataSource(), getApp().getSettingsDataStore()),
                this);

        mName = findViewById(R.id.name);
        mCode = findViewById(R.id.personalId);
        mVenue = findViewById(R.id.venue);
        mFunction = findViewById(R.id.function);
        mCupAward = findViewById(R.id.cup);
        mBallAward = findViewById(R.id.ball);
        mSurveyAward = findViewById(R.id.survey);
        mFlagAward = findViewById(R.id.finish);

        // The award counters stay hidden until showSuccessVolunteer fills them; the flag counter
        // is not hidden here, and the manager path never reveals any of them.
        mCupAward.setVisibility(View.INVISIBLE);
        mBallAward.setVisibility(View.INVISIBLE);
        mSurveyAward.setVisibility(View.INVISIBLE);

        findViewById(R.id.logOut).setOnClickListener(v -> {
            showLogOutMessage();
        });

        findViewById(R.id.btn_back).setOnClickListener(view -> onBackPressed());

        // A stored ManagerProfile selects the manager request and its absence selects the
        // volunteer request; the request is issued on every onCreate, including after the activity
        // is recreated.
        String token = getAuthToken();
        ManagerProfile profile = getApp().getSettingsDataStore().getManagerProfile();
        mPresenter.loadUserProfile(profile != null, token);

        // Tapping an award container opens a dialog explaining how that award is earned.
        findViewById(R.id.ballContainer).setOnClickListener(v -> showAwardInfo(BALL));
        findViewById(R.id.surveyContainer).setOnClickListener(v -> showAwardInfo(SURVEY));
        findViewById(R.id.finishContainer).setOnClickListener(v -> showAwardInfo(FINISH));
        findViewById(R.id.cupContainer).setOnClickListener(v -> showAwardInfo(CUP));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.destroy();
        }
    }

    @Override
    public void showLoading(boolean isLoading) {
        // The progress dialog is shown with an empty message while a request is running.
        LogManager.printLog(TAG, "showLoading -> " + isLoading, true);
        if (isLoading) {
            showProgressDialog("", true);
        } else {
            dismissProgressDialog();
        }
    }

    @Override
    public void showError(ErrorResponse error) {
        LogManager.printLog(TAG, "showError -> " + error.code, true);
        showErrorDialog(error, null);
    }

    @Override
    public void showSuccessVolunteer(VolunteerProfile profile) {
        LogManager.printLog(TAG, "showSuccessVolunteer", true);
        // The profile block and award area are revealed only once a volunteer profile has arrived.
        findViewById(R.id.profile).setVisibility(View.VISIBLE);
        findViewById(R.id.awardContainer).setVisibility(View.VISIBLE);
        mName.setText(profile.name);
        mCode.setText(profile.id);

        // Names are joined with ", " and the separator is skipped after the last index, so
        // ["Media", "Transport"] becomes "Media, Transport". A null or empty list leaves the field
        // as it was.
        if (profile.functionalArea != null && !profile.functionalArea.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < profile.functionalArea.size(); i++) {
                builder.append(profile.functionalArea.get(i).name);
                if (i < profile.functionalArea.size() - 1) {
                    builder.append(", ");
                }
            }
            mFunction.setText(builder);
        }

        if (profile.venue != null && !profile.venue.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < profile.venue.size(); i++) {
                builder.append(profile.venue.get(i).locationName);
                if (i < profile.venue.size() - 1) {
                    builder.append(", ");
                }
            }
            mVenue.setText(builder);
        }


        // When motivation is null, the counters keep the state set in onCreate and the containers
        // keep their layout visibility.
        if (profile.motivation != null) {
            // Each zero count hides its whole container with GONE so that it takes no space, and
            // each non-zero count shows the container with the number as text.
            if (profile.motivation.cupCount == 0) {
                findViewById(R.id.cupContainer).setVisibility(View.GONE);
            } else {
                findViewById(R.id.cupContainer).setVisibility(View.VISIBLE);
                mCupAward.setVisibility(View.VISIBLE);
                mCupAward.setText(String.valueOf(profile.motivation.cupCount));
            }

            if (profile.motivation.ballsCount == 0) {
                findViewById(R.id.ballContainer).setVisibility(View.GONE);
            } else {
                findViewById(R.id.ballContainer).setVisibility(View.VISIBLE);
                mBallAward.setVisibility(View.VISIBLE);
                mBallAward.setText(String.valueOf(profile.motivation.ballsCount));
            }

            if (profile.motivation.medalCount == 0) {
                findViewById(R.id.surveyContainer).setVisibility(View.GONE);
            } else {
                findViewById(R.id.surveyContainer).setVisibility(View.VISIBLE);
                mSurveyAward.setVisibility(View.VISIBLE);
                mSurveyAward.setText(String.valueOf(profile.motivation.medalCount));
            }

            if (profile.motivation.flagCount == 0) {
                findViewById(R.id.finishContainer).setVisibility(View.GONE);
            } else {
                findViewById(R.id.finishContainer).setVisibility(View.VISIBLE);
                mFlagAward.setVisibility(View.VISIBLE);
                mFlagAward.setText(String.valueOf(profile.motivation.flagCount));
            }

            // If all four counts are zero, the award area becomes INVISIBLE and keeps its space.
            // With counts cup 0, ball 2, medal 0, flag 0, only the ball container shows and the
            // area stays visible.
            if (profile.motivation.cupCount == 0
                    && profile.motivation.ballsCount == 0
                    && profile.motivation.medalCount == 0
                    && profile.motivation.flagCount == 0) {
                findViewById(R.id.awardContainer).setVisibility(View.INVISIBLE);
            } else {
                findViewById(R.id.awardContainer).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showSuccessManager(ManagerProfile profile) {
        LogManager.printLog(TAG, "showSuccessManager", true);
        findViewById(R.id.profile).setVisibility(View.VISIBLE);
        mName.setText(profile.name);
        mCode.setText(profile.id);

        // The manager's areas and venues are read from the settings store, keyed by the auth
        // token, rather than from the response. When no data is stored, only the name and id are
        // shown.
        ManagerData data = getApp().getSettingsDataStore().getManagerData(getAuthToken());
        if (data == null) {
            return;
        }

        if (data.functionalAreas != null && !data.functionalAreas.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < data.functionalAreas.size(); i++) {
                builder.append(data.functionalAreas.get(i).name);
                if (i < data.functionalAreas.size() - 1) {
                    builder.append(", ");
                }
            }
            mFunction.setText(builder);
        }

        if (data.venues != null && !data.venues.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < data.venues.size(); i++) {
                // Manager venues are read from name, whereas volunteer venues use locationName.
                builder.append(data.venues.get(i).name);
                if (i < data.venues.size() - 1) {
                    builder.append(", ");
                }
            }
            mVenue.setText(builder);
        }
    }

    @Override
    public void showSuccessLogout() {
        LogManager.printLog(TAG, "showSuccessLogout", true);
        // RESULT_OK tells the calling screen that the logout succeeded before this screen closes.
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void showLogOutMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.log_out);
        builder.setMessage(R.string.log_out_alert_message);
        // The logout request is sent only after the user confirms, and the token is read at click
        // time.
        builder.setPositiveButton(R.string.continue_title,
                (dialog, which) -> mPresenter.logOut(getAuthToken()));
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    private void showAwardInfo(int award) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.award);
        // An unknown award value sets no message, so the dialog shows only the title and the close
        // button.
        if (award == BALL) {
            builder.setMessage(R.string.check_in_success);
        } else if (award == SURVEY) {
            builder.setMessage(R.string.survey_success);
        } else if (award == CUP) {
            builder.setMessage(R.string.middle_shift_success);
        } else if (award == FINISH) {
            builder.setMessage(R.string.finish_shift_success);
        }
        builder.setNegativeButton(R.string.close, null);
        builder.show();
    }
}
