/*
 * Builds a list of dates from a start date and shows it with either the manager or the volunteer
 * calendar adapter, chosen by a flag passed at creation. Shift, event and match maps are pulled
 * from the parent fragment, ShiftFragment or ManagerShiftFragment, each time the dates are
 * rebuilt, and empty maps are used when there is no such parent. The dates are built and the
 * adapter is filled once the view exists, and again whenever updateContent supplies a new start
 * date. A tapped date is passed back to the same parent, so data flows both ways through the
 * parent fragment.
 */
package com.mivania.fifa.presentation.shifts.volunteer;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.MatchDay;
import com.mivania.fifa.data.api.response_entity.Shift;
import com.mivania.fifa.data.api.response_entity.event.Event;
import com.mivania.fifa.data.api.response_entity.manager_shifts.ManagerShiftDates;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.shifts.manager.calendar.ManagerCalendarGridAdapter;
import com.mivania.fifa.presentation.shifts.manager.calendar.ManagerShiftFragment;
import com.mivania.fifa.presentation.shifts.model.CustomDate;
import com.mivania.fifa.utils.CalendarUtil;
import com.mivania.fifa.utils.DateUtils;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarFragment extends BaseFragment implements RecyclerViewListener {
    public static final String TAG = "CalendarFragment";
    /**
     * Bundle keys for the start date string and the manager flag set by newInstance.
     */
    private static final String ARG_PARAM1 = "arg_param1";
    private static final String ARG_PARAM2 = "arg_param2";

    private RecyclerView mRecyclerView;
    private VolunteerCalendarGridAdapter mVolunteerAdapter;
    private ManagerCalendarGridAdapter mManagerAdapter;

    private String mStartDate;
    /**
     * Fixed at creation; it picks which adapter and which shift map are used for the whole life of
     * the fragment.
     */
    private boolean mIsManager;

    /**
     * Created once in onCreate and refilled in place by prepareDates; clicks index it with the
     * adapter position, which matches because each rebuild is followed by setAdapter.
     */
    private List<CustomDate> mDates;
    private CalendarUtil mCalendarUtil;

    /**
     * Filled from a ShiftFragment parent and used only by the volunteer adapter; mManagerShifts is
     * its counterpart for a ManagerShiftFragment parent.
     */
    private Map<String, Shift> mShifts;
    private Map<String, ManagerShiftDates.Dates> mManagerShifts;
    private Map<String, List<Event>> mEvents;
    private Map<String, List<MatchDay>> mMatches;

    public CalendarFragment() {
        // Required empty public constructor
    }

    public static CalendarFragment newInstance(String date, boolean isManager) {
        CalendarFragment fragment = new CalendarFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, date);
        args.putBoolean(ARG_PARAM2, isManager);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the start date stays null and the flag stays false, so prepareDates
        // falls back to DateUtils.getDate() and the volunteer adapter is used.
        if (getArguments() != null) {
            mStartDate = getArguments().getString(ARG_PARAM1);
            mIsManager = getArguments().getBoolean(ARG_PARAM2);
        }

        mDates = new ArrayList<>();
        mCalendarUtil = new CalendarUtil();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_calendar, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        mRecyclerView = view.findViewById(R.id.recyclerView);

        // Dates and parent data must be ready before setAdapter, since the adapter is filled from
        // these fields.
        prepareDates();
        setAdapter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onItemClick(View view, int section, int position, Bundle extras) {
        LogManager.printLog(TAG, "onItemClick -> " + position, true);

        // notify parent
        notifyParent(mDates.get(position));
    }

    /**
     * Switches the period shown by rebuilding the dates and parent data, then pushing them into
     * the existing adapter instead of creating a new one.
     */
    public void updateContent(String startDate) {
        mStartDate = startDate;
        prepareDates();
        setAdapter();
    }

    private void setAdapter() {
        // Each adapter and its layout manager are set up only on first use; later calls only push
        // the new dates and maps into the existing adapter.
        if (mIsManager) {
            if (mManagerAdapter == null) {
                mManagerAdapter = new ManagerCalendarGridAdapter(this);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                mRecyclerView.setAdapter(mManagerAdapter);
                mRecyclerView.setHasFixedSize(true);
            }

            mManagerAdapter.updateContent(mDates, mManagerShifts, mEvents, mMatches);
        } else {
            if (mVolunteerAdapter == null) {
                mVolunteerAdapter = new VolunteerCalendarGridAdapter(this);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                mRecyclerView.setAdapter(mVolunteerAdapter);
                mRecyclerView.setHasFixedSize(true);
            }

            mVolunteerAdapter.updateContent(mDates, mShifts, mEvents, mMatches);
        }
    }

    private void prepareDates() {
        // A null start date, whether from missing arguments or an updateContent(null) call, is
        // replaced by DateUtils.getDate() and kept for later rebuilds.
        if (mStartDate == null) {
            mStartDate = DateUtils.getDate();
        }

        mDates.clear();
        mDates.addAll(mCalendarUtil.getDates(mStartDate));

        // The maps are read from the parent on every rebuild, so a refresh picks up the parent's
        // current data; with a ShiftFragment parent the manager map keeps its previous value, and
        // with a ManagerShiftFragment parent the volunteer map does.
        if (getParentFragment() != null && getParentFragment() instanceof ShiftFragment) {
            mEvents = ((ShiftFragment) getParentFragment()).getEvents();
            mShifts = ((ShiftFragment) getParentFragment()).getShifts();
            mMatches = ((ShiftFragment) getParentFragment()).getMatches();
        } else if (getParentFragment() != null && getParentFragment() instanceof ManagerShiftFragment) {
            mEvents = ((ManagerShiftFragment) getParentFragment()).getEvents();
            mManagerShifts = ((ManagerShiftFragment) getParentFragment()).getShifts();
            mMatches = ((ManagerShiftFragment) getParentFragment()).getMatches();
        } else {
            mShifts = new HashMap<>();
            mEvents = new HashMap<>();
            mManagerShifts = new HashMap<>();
            mMatches = new HashMap<>();
        }
    }

    private void notifyParent(CustomDate data) {
        // A tap is forwarded only to a ShiftFragment or ManagerShiftFragment parent; with any
        // other parent or none, it is dropped after logging.
        if (getParentFragment() != null && getParentFragment() instanceof ShiftFragment) {
            ((ShiftFragment) getParentFragment()).onDateSelectionFromChild(data);
        } else if (getParentFragment() != null && getParentFragment() instanceof ManagerShiftFragment) {
            ((ManagerShiftFragment) getParentFragment()).onDateSelectionFromChild(data);
        }
    }
}
