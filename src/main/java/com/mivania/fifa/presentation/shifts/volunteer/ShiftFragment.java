/*
 * Shows a volunteer's shifts, events and match days as three month tabs above a child calendar.
 * The presenter starts loading when the view is created. When it reports a result or an error,
 * setTabLayout labels the tabs, selects a month, shows the calendar area and places or updates a
 * CalendarFragment for that month. Taps in the calendar come back through
 * onDateSelectionFromChild, and the presenter may answer with openShiftDetails, which starts
 * ShiftRegisterActivity with request code 4. When that activity returns, the presenter reloads
 * from cache and the same tab and calendar path runs again.
 */
package com.mivania.fifa.presentation.shifts.volunteer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.MatchDay;
import com.mivania.fifa.data.api.response_entity.Shift;
import com.mivania.fifa.data.api.response_entity.event.Event;
import com.mivania.fifa.data.settings.SettingsDataSource;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.shifts.model.CustomDate;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.ShiftRegisterActivity;
import com.mivania.fifa.utils.CalendarUtil;
import com.mivania.fifa.utils.DateUtils;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RxSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShiftFragment extends BaseFragment implements ShiftPresenter.ViewContract {

    public static final String TAG = ShiftFragment.class.getSimpleName();
    /**
     * Background of the selected tab; the other two tabs are set to Color.TRANSPARENT.
     */
    private static final int COLOR = Color.parseColor("#c0b27f");

    /**
     * Index into mStartDates of the selected tab, -1 until setTabLayout or a tab click sets it.
     * Once set, later results keep it instead of picking again.
     */
    private int mSelection = -1;
    /**
     * The tabs read entries 0, 1 and 2, so this list must hold at least three dates.
     */
    private List<CustomDate> mStartDates;
    /**
     * Read from the R.array.month resource; setTabLayout uses entries 4, 5 and 6 as the three tab
     * labels.
     */
    private String[] mMonthTitles;
    private View mContainer;
    private CalendarUtil mCalendarUtil;
    private ShiftPresenter mPresenter;
    private TextView mFirstDate, mSecondDate, mThirdDate;
    private OnFragmentInteractionListener mListener;

    public ShiftFragment() {
        // Required empty public constructor
    }

    public static ShiftFragment newInstance(boolean currentFlag) {
        ShiftFragment fragment = new ShiftFragment();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Presenter, repository and month dates are built once per fragment instance, before any
        // view exists.
        RxSchedulers rxSchedulers = getApp().getRxSchedulers();
        IShiftRepo repo = new ShiftRepoImpl(getApp().getApiDataSource(),
                getApp().getDbDataSource(),
                getApp().getSettingsDataStore());
        mPresenter = new ShiftPresenter(rxSchedulers, repo, this);
        mCalendarUtil = new CalendarUtil();
        mStartDates = mCalendarUtil.getMonthStartDates();
        mMonthTitles = getResources().getStringArray(R.array.month);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shift, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        SettingsDataSource source = getApp().getSettingsDataStore();
        // setTabLayout, reached through showResult or showError, uses the views bound below. The
        // presenter delivers on its main-thread scheduler and keeps a result that arrives while
        // the view is inactive until resume.
        mPresenter.loadShifts(source.getAuthToken(), source.getUserId());

        /// UI
        mFirstDate = (TextView) view.findViewById(R.id.first);
        mSecondDate = (TextView) view.findViewById(R.id.second);
        mThirdDate = (TextView) view.findViewById(R.id.third);
        mContainer = view.findViewById(R.id.calendar);
        // Stays hidden until the first result or error reaches setTabLayout.
        mContainer.setVisibility(View.INVISIBLE);

        // Each tab click stores its index, highlights itself, clears the other two and shows that
        // month; the first tab shows mStartDates.get(0).
        mFirstDate.setOnClickListener(view1 -> {
            mSelection = 0;
            mFirstDate.setBackgroundColor(COLOR);
            mSecondDate.setBackgroundColor(Color.TRANSPARENT);
            mThirdDate.setBackgroundColor(Color.TRANSPARENT);
            setChildView(mStartDates.get(mSelection));
        });

        mSecondDate.setOnClickListener(view1 -> {
            mSelection = 1;
            mSecondDate.setBackgroundColor(COLOR);
            mFirstDate.setBackgroundColor(Color.TRANSPARENT);
            mThirdDate.setBackgroundColor(Color.TRANSPARENT);
            setChildView(mStartDates.get(mSelection));
        });

        mThirdDate.setOnClickListener(view1 -> {
            mSelection = 2;
            mThirdDate.setBackgroundColor(COLOR);
            mFirstDate.setBackgroundColor(Color.TRANSPARENT);
            mSecondDate.setBackgroundColor(Color.TRANSPARENT);
            setChildView(mStartDates.get(mSelection));
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener makes attach fail at once with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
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
        // The progress dialog is dismissed before destroy because destroy drops the presenter's
        // view reference, so no later callback could hide it.
        if (mPresenter != null) {
            showLoading(false);
            mPresenter.destroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogManager.printLog(TAG, "onActivityResult -> " + requestCode, true);
        // 4 is the request code openShiftDetails uses, so any return from ShiftRegisterActivity
        // reloads from cache, whatever resultCode is.
        if (requestCode == 4) {
            mPresenter.updateContent(getAuthToken());
        }
    }

    @Override
    public void showLoading(boolean show) {
        LogManager.printLog(TAG, "showLoading -> " + show, true);
        if (show) {
            showProgressDialog("", true);
        } else {
            dismissProgressDialog();
        }
    }

    @Override
    public void showError(ErrorResponse error) {
        LogManager.printLog(TAG, "showError -> " + error.code, true);
        showErrorDialog(error, null);
        // Tabs and calendar are still set up after an error, so the calendar appears with whatever
        // data the presenter already holds.
        setTabLayout();
    }

    @Override
    public void showResult(Map<String, Shift> result,
                           Map<String, List<Event>> events,
                           Map<String, List<MatchDay>> matches) {
        LogManager.printLog(TAG, "showResult", true);
        // The three maps are not read here; getShifts, getEvents and getMatches return the
        // presenter's maps on request.
        setTabLayout();
    }

    @Override
    public void openShiftDetails(Shift shift, List<Event> events, MatchDay match, String date) {
        LogManager.printLog(TAG, "openShiftDetails -> ", true);
        Intent intent = new Intent(getActivity(), ShiftRegisterActivity.class);
        intent.putExtra("date", date);
        if (shift != null) {
            // A null beacon list becomes an empty one, so whenever a shift is given, the "beacons"
            // extra is present as a list.
            if (shift.beacons == null) {
                shift.beacons = new ArrayList<>();
            }
            intent.putExtra("shiftId", shift.shiftId);
            intent.putParcelableArrayListExtra("beacons", (ArrayList<? extends Parcelable>)
                    shift.beacons);
        }
        // The events extra is left out when the list is null or empty, and the match extra when
        // match is null; "date" is always set.
        if (events != null && !events.isEmpty()) {
            intent.putParcelableArrayListExtra("events", (ArrayList<? extends Parcelable>) events);
        }
        if (match != null) {
            intent.putExtra("match", match);
        }
        startActivityForResult(intent, 4);
    }

    /**
     * The presenter opens details only if this date has a shift, events or a match; otherwise
     * nothing happens.
     */
    public void onDateSelectionFromChild(CustomDate selectedDate) {
        LogManager.printLog(TAG, "onDateSelectionFromChild -> "
                + selectedDate.dateString, true);
        mPresenter.onItemClick(selectedDate);
    }

    /**
     * The presenter rebuilds the same map instance on each call, so a map obtained earlier is
     * refilled by later calls.
     */
    public Map<String, List<Event>> getEvents() {
        return mPresenter.getEvents();
    }

    public Map<String, Shift> getShifts() {
        return mPresenter.getShifts();
    }

    public Map<String, List<MatchDay>> getMatches() {
        return mPresenter.getMatches();
    }

    /**
     * An existing CalendarFragment found by tag only gets its month changed; a new one is added to
     * R.id.container only when none exists. commitAllowingStateLoss lets the transaction run even
     * after the fragment's state has been saved, where commit would throw.
     */
    private void setChildView(CustomDate startDate) {
        CalendarFragment calendarFragment = (CalendarFragment)
                getChildFragmentManager().findFragmentByTag(CalendarFragment.TAG);
        if (calendarFragment != null) {
            calendarFragment.updateContent(startDate.dateString);
        } else {
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, CalendarFragment.newInstance(startDate.dateString,
                            false), CalendarFragment.TAG)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commitAllowingStateLoss();
        }
    }

    private void setTabLayout() {
        mFirstDate.setText(mMonthTitles[4]);
        mSecondDate.setText(mMonthTitles[5]);
        mThirdDate.setText(mMonthTitles[6]);

        // Picks the tab only the first time. Each month start is compared with
        // DateUtils.getCurrentDateStart(), and the last match wins; a match at index 1 highlights
        // the second tab.
        if (mSelection == -1) {
            int count = 0;
            for (CustomDate customDate : mStartDates) {
                if (customDate.dateString.equals(DateUtils.getCurrentDateStart())) {
                    mSelection = count;
                }
                count++;
            }

            if (mSelection == 0) {
                mFirstDate.setBackgroundColor(COLOR);
                mSecondDate.setBackgroundColor(Color.TRANSPARENT);
                mThirdDate.setBackgroundColor(Color.TRANSPARENT);
            } else if (mSelection == 1) {
                mFirstDate.setBackgroundColor(Color.TRANSPARENT);
                mSecondDate.setBackgroundColor(COLOR);
                mThirdDate.setBackgroundColor(Color.TRANSPARENT);
            } else if (mSelection == 2) {
                mFirstDate.setBackgroundColor(Color.TRANSPARENT);
                mSecondDate.setBackgroundColor(Color.TRANSPARENT);
                mThirdDate.setBackgroundColor(COLOR);
            } else {
                // No match, or a match past the third entry, falls back to the third month. That
                // keeps mSelection at 0, 1 or 2 for the get below.
                mSelection = 2;
            }
        }
        mContainer.setVisibility(View.VISIBLE);
        setChildView(mStartDates.get(mSelection));
    }

    /**
     * onAttach requires the host activity to implement this interface.
     */
    public interface OnFragmentInteractionListener {
        void onShiftFragmentInteraction();
    }

}
