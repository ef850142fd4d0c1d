/*
 * Shows a volunteer's card for one shift. onCreate binds the views, reads the "shiftId" extra and
 * searches the shifts stored for the current auth token, passing the first one with that id to
 * setValues. setValues fills the date, SPS group and code, venue and times, and finds the match
 * held at the same venue on the same date. It then picks background and gradient drawables from
 * the team-leader flag and the SPS letter, index and position. Only the white gradient switches
 * the text to black; every other case keeps the layout's colours.
 */
package com.mivania.fifa.presentation.sps_card;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.MatchDay;
import com.mivania.fifa.data.api.response_entity.Shift;
import com.mivania.fifa.presentation.base.BaseActivity;
import com.mivania.fifa.utils.CountryUtils;
import com.mivania.fifa.utils.DateUtils;

import java.util.List;

public class SpsActivity extends BaseActivity {

    private TextView mDateView;
    private TextView mMonthView;
    private TextView mWeekDayView;
    private TextView mGateView;
    private TextView mTeamLeadView;
    private TextView mSpsView;
    private TextView mVenueView;
    private TextView mLocationView;
    private TextView mStartView;
    private TextView mEndView;
    private TextView mMatchStartTimeView;
    private TextView mCheckInView;
    private String[] mMonthTitles;
    private String[] mWeekDayTitles;
    private View mRoot;
    private View mBg;
    private ImageView mSeparator;
    private View mMatchContainer;
    private ImageView mHostTeam;
    private ImageView mGuestTeam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sps);
        mDateView = (TextView) findViewById(R.id.date);
        mMonthView = (TextView) findViewById(R.id.month);
        mWeekDayView = (TextView) findViewById(R.id.weekDay);
        mGateView = (TextView) findViewById(R.id.gate);
        mTeamLeadView = (TextView) findViewById(R.id.teamLeaderVal);
        mSpsView = (TextView) findViewById(R.id.sps);
        mVenueView = (TextView) findViewById(R.id.venue);
        mLocationView = (TextView) findViewById(R.id.location);
        mStartView = (TextView) findViewById(R.id.startTime);
        mEndView = (TextView) findViewById(R.id.endTime);
        mMatchStartTimeView = (TextView) findViewById(R.id.matchStartTime);
        mCheckInView = (TextView) findViewById(R.id.checkInTime);
        mRoot = findViewById(R.id.root);
        mBg = findViewById(R.id.bg);
        mSeparator = (ImageView) findViewById(R.id.separator);
        mMatchContainer = findViewById(R.id.matchContainer);
        mHostTeam = (ImageView) findViewById(R.id.hostFlag);
        mGuestTeam = (ImageView) findViewById(R.id.guestFlag);

        // These hold full month and weekday names, which setValues indexes 1-based from the
        // DateUtils results.
        mMonthTitles = getResources().getStringArray(R.array.month);
        mWeekDayTitles = getResources().getStringArray(R.array.week_days);

        String id = getIntent().getStringExtra("shiftId");
        // Shifts here, and match days in setValues, are read through the app's database source,
        // keyed by the current auth token.
        List<Shift> shifts = getApp().getDbDataSource().getShifts(getAuthToken());

        // Only the first shift with a matching id is shown; if none matches, setValues never runs
        // and every view keeps its layout defaults. Each stored shift needs a non-null shiftId,
        // because equals is called on it.
        for (Shift shift : shifts) {
            if (shift.shiftId.equals(id)) {
                setValues(shift);
                break;
            }
        }

        findViewById(R.id.closeBtn).setOnClickListener(v -> onBackPressed());

        ImageView bgGif = (ImageView) findViewById(R.id.bgGif);
        Glide.with(this).load(R.drawable.sps_vertical_gif).asGif().into(bgGif);
    }

    private void setValues(Shift shift) {
        List<MatchDay> matchDays = getApp().getDbDataSource().getMatchDays(getAuthToken());
        MatchDay asMatchDay = null;

        // the match played at the shift's venue on the shift's date
        for (MatchDay matchDay : matchDays) {
            // equals is called on matchDay.venueId and on the extracted shift date, so both must
            // be non-null. The first match wins, and if there is none, asMatchDay stays null.
            if (matchDay.venueId.equals(shift.info.venueId) && DateUtils.extractDate(shift.startDateTime).equals((DateUtils.extractDate(matchDay.startDateTime)))) {
                asMatchDay = matchDay;
                break;
            }
        }

        int month = DateUtils.extractMonth(shift.startDateTime);
        int day = DateUtils.extractDay(shift.startDateTime);
        // The weekday is used 1-based like the month, so a result of 1 reads the first entry of
        // week_days.
        int dayOfWeek = DateUtils.getDayOfWeek(shift.startDateTime);

        mDateView.setText(String.valueOf(day));
        mMonthView.setText(mMonthTitles[month - 1]);
        mWeekDayView.setText(mWeekDayTitles[dayOfWeek - 1]);
        mGateView.setText(shift.spsGroup);

        // A null or empty leader name becomes an empty string, so toUpperCase is never called on
        // null.
        String teamLeader = TextUtils.isEmpty(shift.spsTeamLeader) ? "" : shift.spsTeamLeader.toUpperCase();
        mTeamLeadView.setText(teamLeader);

        // The SPS code joins the letter and the index, each blank when missing: letter "C" with
        // index "4" shows "C4", and a missing letter with index "4" shows "4".
        String letter = TextUtils.isEmpty(shift.spsLetter) ? "" : shift.spsLetter;
        String num = TextUtils.isEmpty(shift.spsIndex) ? "" : shift.spsIndex;
        String sps = letter + num;

        mSpsView.setText(sps);
        mVenueView.setText(shift.info.venue);
        mLocationView.setText(shift.info.location);
        // Characters 11 to 15 of the start and end strings are shown as times; each string must be
        // at least 16 characters long, or substring throws StringIndexOutOfBoundsException.
        mStartView.setText(shift.startDateTime.substring(11, 16));
        mEndView.setText(shift.endDateTime.substring(11, 16));

        // The placeholder's "@" is replaced by the match time; without a match or a match start
        // time, the line is left empty rather than showing the raw placeholder.
        String matchStartTime = getString(R.string.sps_match_start_time_placeholder);
        if (asMatchDay != null && asMatchDay.startDateTime != null) {
            matchStartTime = matchStartTime.replace("@", DateUtils.extractTime(asMatchDay.startDateTime));
        } else {
            matchStartTime = "";
        }
        mMatchStartTimeView.setText(matchStartTime);

        // A flag id of -1 from getCountryFlag is treated as no flag. With both flags known, the
        // container shows them. Otherwise, an empty match start time hides the container, and a
        // set one shows the container with only the time and the flags hidden.
        if (asMatchDay != null) {
            int first = CountryUtils.getCountryFlag(asMatchDay.firstCountry);
            int second = CountryUtils.getCountryFlag(asMatchDay.secondCountry);
            if (first != -1 && second != -1) {
                mMatchContainer.setVisibility(View.VISIBLE);
                mHostTeam.setImageResource(first);
                mGuestTeam.setImageResource(second);
            } else if (TextUtils.isEmpty(asMatchDay.startDateTime)){
                mMatchContainer.setVisibility(View.INVISIBLE);
            } else {
                mMatchContainer.setVisibility(View.VISIBLE);
                mHostTeam.setVisibility(View.INVISIBLE);
                mGuestTeam.setVisibility(View.INVISIBLE);
                mMatchStartTimeView.setVisibility(View.VISIBLE);
            }
        } else {
            mMatchContainer.setVisibility(View.INVISIBLE);
        }

        String checkInTime = getString(R.string.sps_check_in_placeholder);
        // Unlike the match time, the check-in time is always substituted, with no null check on
        // checkInDateTime.
        checkInTime = checkInTime.replace("@", DateUtils.extractTime(shift.checkInDateTime));
        mCheckInView.setText(checkInTime);

        int bgRes = getImage(shift);
        int gradientRes = getGradient(shift);

        // A -1 from getImage or getGradient means no rule applied, and the layout's own background
        // is kept.
        if (bgRes != -1) {
            mBg.setBackgroundResource(bgRes);
        }

        if (gradientRes != -1) {
            mRoot.setBackgroundResource(gradientRes);
        }

        // The check compares resource ids, so only a shift that is not led, has letter F and has
        // an index reaches this branch.
        if (gradientRes == R.drawable.gradient_white) {
            mDateView.setTextColor(Color.BLACK);
            mMonthView.setTextColor(Color.BLACK);
            mSeparator.setImageResource(R.drawable.vector_sps_separator_black);
            mGateView.setTextColor(Color.BLACK);
            mTeamLeadView.setTextColor(Color.parseColor("#a80008"));
            mSpsView.setTextColor(Color.BLACK);
            mWeekDayView.setTextColor(Color.BLACK);
            ((TextView) findViewById(R.id.start)).setTextColor(Color.BLACK);
            ((TextView) findViewById(R.id.end)).setTextColor(Color.BLACK);
            mVenueView.setTextColor(Color.BLACK);
            mStartView.setTextColor(Color.BLACK);
            mEndView.setTextColor(Color.BLACK);
            mLocationView.setTextColor(Color.BLACK);
            mMatchStartTimeView.setTextColor(Color.BLACK);
            mCheckInView.setTextColor(Color.BLACK);
            ((Button) findViewById(R.id.closeBtn)).setTextColor(Color.BLACK);
        }
    }

    /**
     * Rules are checked in order and the first that applies wins. A team leader gets magenta. An
     * empty letter gets cyan for the positions in isATeam and magenta for those in isNoTeam. A
     * non-null letter without an index, or an index without a letter, gets magenta. An index with
     * letter A to F gets cyan, blue, red, green, orange or white. Example: a non-leader with
     * letter "C" and index "4" passes the earlier rules and gets gradient_red. Anything else
     * returns -1.
     */
    private int getGradient(Shift shift) {
        if (shift.isTeamLeader) {
            return R.drawable.gradient_magenta;
        }
        if (TextUtils.isEmpty(shift.spsLetter)) {
            if (isATeam(shift.spsPosition)) {
                return R.drawable.gradient_cyan;
            } else if (isNoTeam(shift.spsPosition)) {
                return R.drawable.gradient_magenta;
            }
        }
        if (shift.spsLetter != null && shift.spsIndex == null) {
            return R.drawable.gradient_magenta;
        }
        if (shift.spsLetter == null && shift.spsIndex != null) {
            return R.drawable.gradient_magenta;
        }
        if (shift.spsLetter != null && shift.spsLetter.equals("A") && shift.spsIndex != null) {
            return R.drawable.gradient_cyan;
        }
        if (shift.spsIndex != null && shift.spsLetter != null) {
            if (shift.spsLetter.equals("B")) {
                return R.drawable.gradient_blue;
            } else if (shift.spsLetter.equals("C")) {
                return R.drawable.gradient_red;
            } else if (shift.spsLetter.equals("D")) {
                return R.drawable.gradient_green;
            } else if (shift.spsLetter.equals("E")) {
                return R.drawable.gradient_orange;
            } else if (shift.spsLetter.equals("F")) {
                return R.drawable.gradient_white;
            }
        }
        return -1;
    }

    /**
     * This follows the same order and cases as getGradient and returns the bg_ drawable with the
     * same colour name, so change the two together to keep the card's background and gradient
     * matched.
     */
    private int getImage(Shift shift) {
        if (shift.isTeamLeader) {
            return R.drawable.bg_magenta;
        }
        if (TextUtils.isEmpty(shift.spsLetter)) {
            if (isATeam(shift.spsPosition)) {
                return R.drawable.bg_cyan;
            } else if (isNoTeam(shift.spsPosition)) {
                return R.drawable.bg_magenta;
            }
        }
        if (shift.spsLetter != null && shift.spsIndex == null) {
            return R.drawable.bg_magenta;
        }
        if (shift.spsLetter == null && shift.spsIndex != null) {
            return R.drawable.bg_magenta;
        }
        if (shift.spsLetter != null && shift.spsLetter.equals("A") && shift.spsIndex != null) {
            return R.drawable.bg_cyan;
        }
        if (shift.spsIndex != null && shift.spsLetter != null) {
            if (shift.spsLetter.equals("B")) {
                return R.drawable.bg_blue;
            } else if (shift.spsLetter.equals("C")) {
                return R.drawable.bg_red;
            } else if (shift.spsLetter.equals("D")) {
                return R.drawable.bg_green;
            } else if (shift.spsLetter.equals("E")) {
                return R.drawable.bg_orange;
            } else if (shift.spsLetter.equals("F")) {
                return R.drawable.bg_white;
            }
        }
        return -1;
    }

    /**
     * This makes exact, case-sensitive matches against four position titles, and null or empty
     * gives false; the colour methods use it only when the SPS letter is empty.
     */
    private boolean isATeam(String position) {
        if (TextUtils.isEmpty(position)) {
            return false;
        }
        if (position.equals("SPS Accessibility Assistance Volunteer")) {
            return true;
        }
        if (position.equals("SPS Information Volunteer")) {
            return true;
        }
        if (position.equals("SPS Support Operations Volunteer")) {
            return true;
        }
        if (position.equals("SPS Storage Volunteer")) {
            return true;
        }
        return false;
    }

    /**
     * This uses the same exact matching for two spectator-services titles, with and without the
     * "SPS " prefix; both lead to magenta.
     */
    private boolean isNoTeam(String position) {
        if (TextUtils.isEmpty(position)) {
            return false;
        }
        if (position.equals("SPS Spectator Services Volunteer")) {
            return true;
        }
        if (position.equals("Spectator Services Volunteer")) {
            return true;
        }
        return false;
    }
}
