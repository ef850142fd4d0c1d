/*
 * Shows the volunteers of one shift for a manager. It has a header with venue, date, function,
 * location and time, three counters that also work as filter tabs, a search box, and bottom sheets
 * for changing a volunteer's status or rating them. The fragment is the presenter's view: it
 * forwards user actions (row taps, tab changes, search text, dialog buttons) to
 * VolunteerListPresenter, and the presenter calls back with loading, error and result updates.
 * Shift details arrive as fragment arguments, and the presenter is built in onCreate before any
 * view code uses it. The view code calls the presenter first through selectMode and then through
 * loadVolunteers.
 */
package com.mivania.fifa.presentation.shifts.manager.shifts.volunteer_list;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.ApiDataSource;
import com.mivania.fifa.data.api.response_entity.ShiftStatusChangeResult;
import com.mivania.fifa.data.api.response_entity.VolunteerData;
import com.mivania.fifa.data.db.DbDataSource;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.utils.DateUtils;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RecyclerViewListener;
import com.mivania.fifa.utils.RxSchedulers;
import com.mivania.fifa.utils.Utils;

import java.util.List;

public class VolunteerListFragment extends BaseFragment implements VolunteerListPresenter.ViewContract, RecyclerViewListener {

    public static final String TAG = "VolunteerListFragment";

    /**
     * Argument keys, filled in the same order by newInstance and read back by onCreate: venue,
     * function, date, shift id, location name, start time, end time.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM5 = "param5";
    private static final String ARG_PARAM6 = "param6";
    private static final String ARG_PARAM7 = "param7";
    /**
     * Tab palette: the selected tab's label is black, the other labels take this muted colour, and
     * the selected tab's background also takes the muted colour.
     */
    private static final int DESELECT_COLOR = Color.parseColor("#c0b27f");
    private static final int SELECT_COLOR = Color.parseColor("#000000");

    /**
     * Same status palette as the list adapter, so a dialog's status text matches the row mark.
     */
    private static final int ABSENT = Color.parseColor("#52256d");
    private static final int ATTENDED = Color.parseColor("#00b149");
    private static final int CANCELLED = Color.parseColor("#a80008");
    private static final int SCHEDULED = Color.parseColor("#e16000");

    /**
     * Format string read once in onCreate; its "@" is replaced by the number of volunteers
     * currently listed.
     */
    private String mTotalVolunteerPlaceholder;

    private String mVenueName;
    private String mFunctionName;
    private String mDate;
    private String mShiftId;
    private String mLocationName;
    private String mStartTime;
    private String mEndTime;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private EditText mSearchView;

    private TextView mTotal;
    private TextView mTotalLabel;
    private View mTotalContainer;

    private TextView mScheduled;
    private TextView mScheduledLabel;
    private View mNotRegisteredContainer;

    private TextView mAttended;
    private TextView mAttendedLabel;
    private View mNoAppContainer;

    private VolunteerListPresenter mPresenter;
    private VolunteerListAdapter mAdapter;
    /**
     * Active filter tab: 1 for total, 2 for the attended counter, 3 for the scheduled counter. It
     * is 0 until initViews selects tab 1, and it is passed with every search.
     */
    private int mSelectedMode;

    private TextView mCurrentCount;

    private BottomSheetDialog mStatusDialog;
    private BottomSheetBehavior<View> mStatusBehavior;
    private TextView mName;
    private TextView mPersonalId;
    private TextView mStatus;
    private BottomSheetDialog mRatingDialog;
    private BottomSheetBehavior<View> mRateBehavior;
    private TextView mRatingName;
    private TextView mRatingPersonalId;
    private TextView mRatingStatus;

    /**
     * Packs all seven shift fields into the arguments bundle so they are restored when the
     * fragment is recreated. Any null value is read back as null.
     */
    public static VolunteerListFragment newInstance(String venue, String function, String date, String shiftId, String locationName, String startTime, String endTime) {
        VolunteerListFragment fragment = new VolunteerListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PARAM1, venue);
        bundle.putString(ARG_PARAM2, function);
        bundle.putString(ARG_PARAM3, date);
        bundle.putString(ARG_PARAM4, shiftId);
        bundle.putString(ARG_PARAM5, locationName);
        bundle.putString(ARG_PARAM6, startTime);
        bundle.putString(ARG_PARAM7, endTime);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments every shift field stays null, and initViews would then fail when it
        // cuts up mDate.
        if (getArguments() != null) {
            mVenueName = getArguments().getString(ARG_PARAM1);
            mFunctionName = getArguments().getString(ARG_PARAM2);
            mDate = getArguments().getString(ARG_PARAM3);
            mShiftId = getArguments().getString(ARG_PARAM4);
            mLocationName = getArguments().getString(ARG_PARAM5);
            mStartTime = getArguments().getString(ARG_PARAM6);
            mEndTime = getArguments().getString(ARG_PARAM7);
        }

        DbDataSource dbDataSource = getApp().getDbDataSource();
        ApiDataSource apiDataSource = getApp().getApiDataSource();
        RxSchedulers rxSchedulers = getApp().getRxSchedulers();
        // The presenter must exist before onViewCreated, because initViews ends in selectMode,
        // which already calls mPresenter.search.
        VolunteerListRepo repo = new VolunteerListRepo(apiDataSource, dbDataSource);
        mPresenter = new VolunteerListPresenter(rxSchedulers, repo, this);
        mTotalVolunteerPlaceholder = getString(R.string.total_volunteer_placeholder);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_volunteer, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        initViews(view);
        String authToken = getApp().getSettingsDataStore().getAuthToken();
        // Runs after initViews, so the first search, for tab 1 with empty text, is sent before the
        // volunteers are requested.
        mPresenter.loadVolunteers(authToken, mShiftId);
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
        // Both sheets are dismissed before the presenter is destroyed, so no open dialog is left
        // on the finished fragment.
        if (mStatusDialog != null) {
            mStatusDialog.dismiss();
        }
        if (mRatingDialog != null) {
            mRatingDialog.dismiss();
        }
        if (mPresenter != null) {
            mPresenter.destroy();
        }
    }


    @Override
    public void showLoading(boolean showLoading) {
        LogManager.printLog(TAG, "showLoading -> " + showLoading, true);
        showProgressDialog(null, showLoading);
    }

    @Override
    public void showError(ErrorResponse error) {
        LogManager.printLog(TAG, "showError -> " + error.code, true);
        showErrorDialog(error, null);
    }

    @Override
    public void showResult(List<VolunteerData> volunteers, int total, int attended, int scheduled) {
        LogManager.printLog(TAG, "showResult", true);
        setAdapter(volunteers, total, attended, scheduled);

    }

    @Override
    public void openStatusHandleView(int position, VolunteerData data) {
        LogManager.printLog(TAG, "openStatusHandleView -> " + position, true);

        if (mStatusDialog == null && getActivity() != null) {

            View contentView = getLayoutInflater().inflate(R.layout.dialog_status_change, null);
            mStatusDialog = new BottomSheetDialog(getActivity());
            mStatusDialog.setContentView(contentView);
            mStatusBehavior = BottomSheetBehavior.from((View) contentView.getParent());

            mPersonalId = (TextView) contentView.findViewById(R.id.personalId);
            mName = (TextView) contentView.findViewById(R.id.name);
            mStatus = (TextView) contentView.findViewById(R.id.status);

            View cancelBtn = contentView.findViewById(R.id.cancelBtn);
            // Cancel, absent and check-in all send the lower-case status word to the presenter for
            // the row stored in the tag, then close the sheet. The rate button instead asks the
            // presenter to open the rating sheet for the same row.
            cancelBtn.setOnClickListener(v -> {
                int pos = (int) mName.getTag();
                mPresenter.changeStatus(pos, getAuthToken(), "cancelled");
                mStatusDialog.dismiss();
            });

            View notComeBtn = contentView.findViewById(R.id.notComeBtn);
            notComeBtn.setOnClickListener(v -> {
                int pos = (int) mName.getTag();
                mPresenter.changeStatus(pos, getAuthToken(), "absent");
                mStatusDialog.dismiss();
            });

            View checkInBtn = contentView.findViewById(R.id.checkInBtn);
            checkInBtn.setOnClickListener(v -> {
                int pos = (int) mName.getTag();
                mPresenter.changeStatus(pos, getAuthToken(), "attended");
                mStatusDialog.dismiss();
            });

            View rateBtn = contentView.findViewById(R.id.rateBtn);
            rateBtn.setOnClickListener(v -> {
                int pos = (int) mName.getTag();
                mPresenter.onRateButtonClick(pos);
                mStatusDialog.dismiss();
            });

            View closeBtn = contentView.findViewById(R.id.closeBtn);
            closeBtn.setOnClickListener(v -> {
                mStatusDialog.dismiss();
            });
        }

        // The tag is set on every opening, so a sheet that is reused always acts on the row that
        // was tapped last.
        String personalId = "ID: " + data.volunteer.volunteerId;
        mPersonalId.setText(personalId);
        mName.setText(data.volunteer.name);
        mStatus.setText(data.shift.shiftStatus);
        mStatus.setTextColor(colorSelector(data.shift.shiftStatus));
        mName.setTag(position);

        // 500 dp is converted to pixels so the sheet opens tall enough to show all of its buttons
        // at once.
        mStatusBehavior.setPeekHeight(Utils.dpToPx(500));
        mStatusDialog.show();
    }

    @Override
    public void showStatusChangeLoading(boolean showLoading) {
        LogManager.printLog(TAG, "showStatusChangeLoading -> " + showLoading, true);
        showProgressDialog(null, showLoading);
    }

    @Override
    public void showStatusChangeError(ErrorResponse error) {
        LogManager.printLog(TAG, "showStatusChangeError -> " + error.code, true);
        showErrorDialog(error, null);
    }

    @Override
    public void showStatusChangeResult(ShiftStatusChangeResult result) {
        LogManager.printLog(TAG, "showStatusChangeResult -> " + result.shiftId, true);
    }

    @Override
    public void openRateView(int position, VolunteerData data) {
        LogManager.printLog(TAG, "showStatusChangeResult -> " + position, true);

        // Built once and reused in the same way as the status sheet, with the row position kept as
        // a tag on mRatingName.
        if (mRatingDialog == null && getActivity() != null) {

            View contentView = getLayoutInflater().inflate(R.layout.dialog_rating, null);
            mRatingDialog = new BottomSheetDialog(getActivity());
            mRatingDialog.setContentView(contentView);
            mRateBehavior = BottomSheetBehavior.from((View) contentView.getParent());

            mRatingPersonalId = (TextView) contentView.findViewById(R.id.ratingPersonalId);
            mRatingName = (TextView) contentView.findViewById(R.id.ratingName);
            mRatingStatus = (TextView) contentView.findViewById(R.id.status);

            // The four buttons send the field name "rating" with values 4, 3, 2 and 1 from the top
            // button down, then close the sheet.
            View rateHighBtn = contentView.findViewById(R.id.rate4Btn);
            rateHighBtn.setOnClickListener(v -> {
                int pos = (int) mRatingName.getTag();
                mPresenter.rate(pos, getAuthToken(), "rating", 4);
                mRatingDialog.dismiss();
            });

            View rateMidHiBtn = contentView.findViewById(R.id.rate3Btn);
            rateMidHiBtn.setOnClickListener(v -> {
                int pos = (int) mRatingName.getTag();
                mPresenter.rate(pos, getAuthToken(), "rating", 3);
                mRatingDialog.dismiss();
            });

            View rateMidLoBtn = contentView.findViewById(R.id.rate2Btn);
            rateMidLoBtn.setOnClickListener(v -> {
                int pos = (int) mRatingName.getTag();
                mPresenter.rate(pos, getAuthToken(), "rating", 2);
                mRatingDialog.dismiss();
            });

            View ratLoBtn = contentView.findViewById(R.id.rate1Btn);
            ratLoBtn.setOnClickListener(v -> {
                int pos = (int) mRatingName.getTag();
                mPresenter.rate(pos, getAuthToken(), "rating", 1);
                mRatingDialog.dismiss();
            });

            View closeBtn = contentView.findViewById(R.id.closeBtn);
            closeBtn.setOnClickListener(v -> {
                mRatingDialog.dismiss();
            });
        }

        String personalId = "ID: " + data.volunteer.volunteerId;
        mRatingPersonalId.setText(personalId);
        mRatingName.setText(data.volunteer.name);
        mRatingStatus.setText(data.shift.shiftStatus);
        mRatingStatus.setTextColor(colorSelector(data.shift.shiftStatus));
        mRatingName.setTag(position);

        mRateBehavior.setPeekHeight(Utils.dpToPx(500));
        mRatingDialog.show();
    }

    @Override
    public void onItemClick(View view, int action, int position, Bundle extras) {
        LogManager.printLog(TAG, "onItemClick -> " + position, true);
        // The adapter passes only the row position, and the presenter maps it to a volunteer.
        mPresenter.onItemClick(position);
    }

    private void initViews(View rootView) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        mSearchView = (EditText) rootView.findViewById(R.id.searchView);
        mCurrentCount = (TextView) rootView.findViewById(R.id.totalCountView);

        mTotal = (TextView) rootView.findViewById(R.id.totalCount);
        mTotalLabel = (TextView) rootView.findViewById(R.id.totalLabel);
        mTotalContainer = rootView.findViewById(R.id.totalContainer);

        mScheduled = (TextView) rootView.findViewById(R.id.notRegisteredCount);
        mScheduledLabel = (TextView) rootView.findViewById(R.id.notRegisteredLabel);
        mNotRegisteredContainer = rootView.findViewById(R.id.notRegisteredContainer);

        mAttended = (TextView) rootView.findViewById(R.id.noAppCount);
        mAttendedLabel = (TextView) rootView.findViewById(R.id.noAppLabel);
        mNoAppContainer = rootView.findViewById(R.id.noAppContainer);

        // Tab mapping: total container selects mode 1, the no-app container (showing the attended
        // count) mode 2, and the not-registered container (showing the scheduled count) mode 3.
        mTotalContainer.setOnClickListener(v -> selectMode(1));
        mNoAppContainer.setOnClickListener(v -> selectMode(2));
        mNotRegisteredContainer.setOnClickListener(v -> selectMode(3));

        mSearchView = (EditText) rootView.findViewById(R.id.searchView);
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit with trimmed text and the current tab, so filtering follows
                // each keystroke.
                mPresenter.search(editable.toString().trim(), mSelectedMode);
            }
        });

        // Pull-to-refresh is turned off; the list loads only through the call in onViewCreated.
        mSwipeRefreshLayout.setEnabled(false);

        rootView.findViewById(R.id.btn_back).setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });

        TextView titleView = (TextView) rootView.findViewById(R.id.title);
        TextView funcAndLocNameView = (TextView) rootView.findViewById(R.id.funcAndLocName);
        TextView timeView = (TextView) rootView.findViewById(R.id.time);


        // Expects mDate to start with a "yyyy-MM-dd" pattern: characters 8–9 give the day and 5–6
        // the month, so the header shows "dd.MM". A string shorter than ten characters throws
        // StringIndexOutOfBoundsException.
        final String day = mDate.substring(8, 10);
        final String month = mDate.substring(5, 7);
        final String date = day + "." + month;
        // In the title template, "@" is replaced by the venue name and "#" by the day.month
        // string.
        final String title = getString(R.string.title_vol_placeholder).replace("@", mVenueName).replace("#", date);

        String startTimeString = DateUtils.extractTime(mStartTime);
        String endTimeString = DateUtils.extractTime(mEndTime);
        String time = startTimeString + " - " + endTimeString;

        titleView.setText(title);
        funcAndLocNameView.setText(mFunctionName + ", " + mLocationName);
        timeView.setText(time);

        // Must come last, because selectMode reads mSearchView and sets up all three tab views,
        // and all of them are assigned above.
        selectMode(1);
    }

    private void setAdapter(List<VolunteerData> items,
                            int total,
                            int attended,
                            int scheduled) {

        // The adapter and RecyclerView setup happen once, and only while a context exists. Later
        // results only replace the items.
        if (mAdapter == null && getContext() != null) {
            mAdapter = new VolunteerListAdapter(this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setHasFixedSize(true);
        }


        if (mAdapter != null) {
            mAdapter.update(items);
        }

        mTotal.setText(String.valueOf(total));
        mScheduled.setText(String.valueOf(scheduled));
        mAttended.setText(String.valueOf(attended));
        // Shows the size of the list just delivered, unlike mTotal, which shows the total count
        // passed in. For example, 3 matching items with a total of 40 gives "@" replaced by 3.
        mCurrentCount.setText(mTotalVolunteerPlaceholder.replace("@", String.valueOf(items.size())));
    }

    /**
     * Restyles the tab strip and searches again with the current text, so switching tabs filters
     * the same way as typing. Any mode other than 1 or 3 falls into the final branch and
     * highlights the attended tab.
     */
    private void selectMode(int mode) {
        mSelectedMode = mode;

        if (mode == 1) {

            mTotalLabel.setTextColor(SELECT_COLOR);
            mScheduledLabel.setTextColor(DESELECT_COLOR);
            mAttendedLabel.setTextColor(DESELECT_COLOR);

            mTotalContainer.setBackgroundColor(DESELECT_COLOR);
            // A background colour of 0 is fully transparent, which clears the highlight from the
            // tabs that are not selected.
            mNotRegisteredContainer.setBackgroundColor(0);
            mNoAppContainer.setBackgroundColor(0);

        } else if (mode == 3) {

            mTotalLabel.setTextColor(DESELECT_COLOR);
            mScheduledLabel.setTextColor(SELECT_COLOR);
            mAttendedLabel.setTextColor(DESELECT_COLOR);

            mTotalContainer.setBackgroundColor(0);
            mNotRegisteredContainer.setBackgroundColor(DESELECT_COLOR);
            mNoAppContainer.setBackgroundColor(0);

        } else {

            mTotalLabel.setTextColor(DESELECT_COLOR);
            mScheduledLabel.setTextColor(DESELECT_COLOR);
            mAttendedLabel.setTextColor(SELECT_COLOR);

            mTotalContainer.setBackgroundColor(0);
            mNotRegisteredContainer.setBackgroundColor(0);
            mNoAppContainer.setBackgroundColor(DESELECT_COLOR);

        }

        String text = mSearchView.getText().toString().trim();
        mPresenter.search(text, mSelectedMode);

    }

    /**
     * Compares in lower case so status letter case does not matter. Null, empty or unknown status
     * values give black, matching the adapter's row marks.
     */
    private int colorSelector(String state) {
        LogManager.printLog(TAG, "state " + state, true);
        if (TextUtils.isEmpty(state)) {
            return Color.BLACK;
        } else if (state.toLowerCase().equals("absent")) {
            return ABSENT;
        } else if (state.toLowerCase().equals("cancelled")) {
            return CANCELLED;
        } else if (state.toLowerCase().equals("attended")) {
            return ATTENDED;
        } else if (state.toLowerCase().equals("scheduled")) {
            return SCHEDULED;
        } else {
            return Color.BLACK;
        }
    }
}
