/*
 * Shows one calendar day card. newInstance packs a date string and an optional MatchDay into the
 * arguments, onCreate unpacks them and loads the short month names, and onViewCreated binds the
 * views and calls setValues once. setValues always fills the day and month from the date, then
 * uses which MatchDay fields are filled to decide which match details are visible. The calendar
 * button goes back through the host activity.
 */
package com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.match;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.MatchDay;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.utils.CountryUtils;
import com.mivania.fifa.utils.DateUtils;

public class MatchDayFragment extends BaseFragment {

    public static final String TAG = MatchDayFragment.class.getSimpleName();

    /**
     * ARG_PARAM1 carries the date string and ARG_PARAM2 the MatchDay, so newInstance and onCreate
     * must use the same keys.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mDate;
    private TextView mDateView;
    private TextView mMonthView;
    private TextView mStartTime;
    private ImageView mFirstTeam;
    private ImageView mSecondTeam;
    private TextView mLocation;
    private String[] mMonth;
    private MatchDay mMatchDay;

    public MatchDayFragment() {
    }

    public static MatchDayFragment newInstance(String date, MatchDay matchDay) {
        MatchDayFragment fragment = new MatchDayFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, date);
        args.putParcelable(ARG_PARAM2, matchDay);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mDate = getArguments().getString(ARG_PARAM1);
            mMatchDay = getArguments().getParcelable(ARG_PARAM2);
        }
        // The array is loaded here because setValues runs from onViewCreated, after onCreate, and
        // indexes this array by month.
        mMonth = getResources().getStringArray(R.array.month_short);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_match_day, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        mDateView = (TextView) view.findViewById(R.id.day);
        mMonthView = (TextView) view.findViewById(R.id.month);
        mStartTime = (TextView) view.findViewById(R.id.matchStartTime);
        mFirstTeam = (ImageView) view.findViewById(R.id.hostFlag);
        mSecondTeam = (ImageView) view.findViewById(R.id.guestFlag);
        mLocation = (TextView) view.findViewById(R.id.city);
        // Closing uses the host activity's back handling rather than a callback, so whatever back
        // does in that activity also happens here.
        view.findViewById(R.id.calendarBtn).setOnClickListener(v -> {
            getActivity().onBackPressed();
        });

        setValues(mDate, mMatchDay);
    }

    private void setValues(String date, MatchDay matchDay) {
        mDateView.setText(String.valueOf(DateUtils.extractDay(date)));
        // extractMonth is treated as 1-based: month 1 reads index 0 and month 12 reads index 11,
        // so the value must lie between 1 and the array's length.
        mMonthView.setText(mMonth[DateUtils.extractMonth(date) - 1]);

        // There are three outcomes. With both countries and a start time, the flags, time and
        // venue all show. With no start time, every match view is hidden whatever else is set.
        // With a start time but a missing country, the time shows, the flags stay hidden and the
        // venue shows only if it is non-empty.
        if (matchDay != null) {
            if (!TextUtils.isEmpty(matchDay.firstCountry) && !TextUtils.isEmpty(matchDay.secondCountry) && !TextUtils.isEmpty(matchDay.startDateTime)) {
                mFirstTeam.setImageResource(CountryUtils.getCountryFlag(matchDay.firstCountry));
                mSecondTeam.setImageResource(CountryUtils.getCountryFlag(matchDay.secondCountry));
                mStartTime.setText(DateUtils.extractTime(matchDay.startDateTime));
                mLocation.setText(matchDay.venueName);

                mFirstTeam.setVisibility(View.VISIBLE);
                mSecondTeam.setVisibility(View.VISIBLE);
                mStartTime.setVisibility(View.VISIBLE);
                mLocation.setVisibility(View.VISIBLE);

            } else if (TextUtils.isEmpty(matchDay.startDateTime)) {
                mStartTime.setVisibility(View.INVISIBLE);
                mSecondTeam.setVisibility(View.INVISIBLE);
                mFirstTeam.setVisibility(View.INVISIBLE);
                mLocation.setVisibility(View.INVISIBLE);
            } else {
                mStartTime.setText(DateUtils.extractTime(matchDay.startDateTime));
                if (!TextUtils.isEmpty(matchDay.venueName)) {
                    mLocation.setText(matchDay.venueName);
                    mLocation.setVisibility(View.VISIBLE);
                } else {
                    mLocation.setText(matchDay.venueName);
                    mLocation.setVisibility(View.INVISIBLE);
                }
                mSecondTeam.setVisibility(View.INVISIBLE);
                mFirstTeam.setVisibility(View.INVISIBLE);
                mStartTime.setVisibility(View.VISIBLE);
            }

        } else {
            // Without a MatchDay the card shows only the date; INVISIBLE rather than GONE keeps
            // the hidden views' layout space, so the card does not change size.
            mStartTime.setVisibility(View.INVISIBLE);
            mSecondTeam.setVisibility(View.INVISIBLE);
            mFirstTeam.setVisibility(View.INVISIBLE);
            mLocation.setVisibility(View.INVISIBLE);
        }
    }
}
