/*
 * Shows a single event in a list under a one-day horizontal calendar. It relies on
 * EventListPresenter to load data and to handle accept, decline and show-on-map. newInstance
 * stores the event id and date as arguments, onCreate builds the presenter over a
 * ChangeEventStatusRepoImpl backed by the app's API and database sources, and onViewCreated starts
 * the first load. The presenter answers through the ViewContract methods, which fill the adapter,
 * toggle loading indicators or show error dialogs. Tapping the calendar day reloads every event
 * for that date in place of the single event.
 */
package com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.event.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.event.Event;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.shifts.model.CustomDate;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.check_in.HorizontalCalendarAdapter;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.event.list.ChangeEventStatusRepoImpl;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.event.list.EventListAdapter;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.event.list.EventListPresenter;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.map.MapActivity;
import com.mivania.fifa.utils.DateUtils;
import com.mivania.fifa.utils.LocaleController;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RecyclerViewListener;
import com.mivania.fifa.utils.RxSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple fragment subclass.
 * Use the {@link EventDetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class EventDetailFragment extends BaseFragment implements EventListPresenter.ViewContract,
        RecyclerViewListener {
    public static final String TAG = "EventDetailFragment";

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Argument keys for the event id and date. Because the values live in the arguments bundle
     * rather than only in fields, the system restores them when it recreates the fragment.
     */
    private static final String ARG_PARAM2 = "param2";

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String mEventId;
    private String mDate;
    private RecyclerView mRecyclerView;
    private RecyclerView mCalendarView;
    private EventListAdapter mAdapter;
    private EventListPresenter mPresenter;
    private LocaleController mLocaleController;
    private HorizontalCalendarAdapter mCalendarAdapter;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param eventId Parameter 1.
     * @param date Parameter 2.
     * @return A new instance of fragment EventDetailFragment.
     */
    public static EventDetailFragment newInstance(String eventId, String date) {
        EventDetailFragment fragment = new EventDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, eventId);
        args.putString(ARG_PARAM2, date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mEventId and mDate stay null and are passed on unchanged to
        // setCalendar and loadEvent.
        if (getArguments() != null) {
            mEventId = getArguments().getString(ARG_PARAM1);
            mDate = getArguments().getString(ARG_PARAM2);
        }
        RxSchedulers rxSchedulers = getApp().getRxSchedulers();
        ChangeEventStatusRepoImpl eventStatusRepo = new ChangeEventStatusRepoImpl(getApp()
                .getApiDataSource(), getApp().getDbDataSource());
        // The presenter is built once per fragment instance, before any view exists, and is
        // released in onDestroy. The lifecycle callbacks below null-check it because they call
        // through it.
        mPresenter = new EventListPresenter(rxSchedulers, eventStatusRepo, this);
        mLocaleController = getApp().getLocaleController();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_event_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        mCalendarView = view.findViewById(R.id.calendar);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeLayout);
        view.findViewById(R.id.calendarBtn).setOnClickListener(v -> getActivity().onBackPressed());
        // Swipe-to-refresh is turned off, so the layout serves only as the spinner that
        // showLoading drives.
        mSwipeRefreshLayout.setEnabled(false);
        setCalendar(mDate);
        // The first load asks for this event id on this date, and its outcome comes back through
        // showResult or the error callbacks.
        mPresenter.loadEvent(getAuthToken(), mDate, mEventId);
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
    public void showLoading(boolean isShow) {
        LogManager.printLog(TAG, "showLoading -> " + isShow, true);
        // Posting defers setRefreshing to the view's UI-thread queue, so it still applies when
        // called before layout or from another thread.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(isShow));
    }

    @Override
    public void showResult(String authToken, List<Event> list) {
        LogManager.printLog(TAG, "showResult", true);
        setAdapter(list);
    }

    @Override
    public void openMap(String token, Event event) {
        LogManager.printLog(TAG, "openMap", true);
        Intent mapIntent = new Intent(getActivity(), MapActivity.class);
        // MapActivity receives only the event's coordinates, under the extra keys latitude and
        // longitude.
        mapIntent.putExtra("latitude", event.latitude);
        mapIntent.putExtra("longitude", event.longitude);
        startActivity(mapIntent);
    }

    @Override
    public void showStatusChangeLoading(boolean isShow) {
        LogManager.printLog(TAG, "showStatusChangeLoading", true);
        showProgressDialog(null, isShow);
    }

    @Override
    public void showStatusChangeError(ErrorResponse error) {
        LogManager.printLog(TAG, "showStatusChangeError", true);
        // Dismissing the error dialog leaves the screen through back navigation. getActivity is
        // checked because the fragment may have been detached while the dialog was open.
        showErrorDialog(error, (dialog, which) -> {
            LogManager.printLog(TAG, "errorDialogResult", true);
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onItemClick(View view, int param, int position, Bundle bundle) {
        LogManager.printLog(TAG, "onItemClick -> " + position, true);
        // param is one of the EventListAdapter action codes, and position is the row index the
        // adapter last bound. Any other param value is ignored.
        if (param == EventListAdapter.SHOW_ON_MAP) {
            mPresenter.onOpenMapClick(position);
        } else if (param == EventListAdapter.ACCEPT) {
            mPresenter.onAcceptClick(getAuthToken(), position);
        } else if (param == EventListAdapter.DECLINE) {
            mPresenter.onDeclineClick(getAuthToken(), position);
        }
    }

    private void setAdapter(List<Event> list) {
        // The adapter and RecyclerView setup run only on the first result. Later results just
        // replace the adapter's contents, so the divider decoration is never added twice.
        if (mAdapter == null && getContext() != null) {
            mAdapter = new EventListAdapter(this, mLocaleController);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                    DividerItemDecoration.VERTICAL));
            mRecyclerView.setAdapter(mAdapter);
        }
        mAdapter.updateContent(list);
    }

    private void setCalendar(String date) {
        // A tap on the calendar reloads the list for the tapped item's dateString.
        mCalendarAdapter = new HorizontalCalendarAdapter(getContext(), (view, param, position, bundle) -> {
            LogManager.printLog(TAG, "onItemClick -> " + position, true);
            switchShift(mCalendarAdapter.getItem(position).dateString);
        });
        // The strip holds exactly one CustomDate, built from the fragment's date after DateUtils
        // splits it into date, month and day parts.
        CustomDate calendarItem = new CustomDate();
        calendarItem.dateString = DateUtils.extractDate(date);
        calendarItem.month = DateUtils.extractMonth(date);
        calendarItem.day = DateUtils.extractDay(date);
        List<CustomDate> list = new ArrayList<>();
        list.add(calendarItem);
        mCalendarView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mCalendarView.setAdapter(mCalendarAdapter);
        mCalendarAdapter.updateContent(list, date, false);
    }

    private void switchShift(String date) {
        // The list scrolls back to its first row before reloading. loadEvents asks for every event
        // on that date rather than for the single event loaded at start.
        mRecyclerView.scrollToPosition(0);
        mPresenter.loadEvents(getAuthToken(), date);
    }
}
