/*
 * Shows a day's events for a volunteer shift under a horizontal date strip, and passes list clicks
 * to a presenter. onCreate reads the date and events from the arguments and builds the presenter
 * over a repository of API and database sources. onViewCreated sets up both lists and asks the
 * presenter for the opening date's events. The presenter answers through the ViewContract
 * callbacks, and its resume, pause and destroy follow this fragment's lifecycle, so results that
 * arrive while paused wait until resume.
 */
package com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.event.list;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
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
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.check_in.HorizontalCalendarAdapter;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.map.MapActivity;
import com.mivania.fifa.utils.LocaleController;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RecyclerViewListener;
import com.mivania.fifa.utils.RxSchedulers;

import java.util.ArrayList;
import java.util.List;

public class EventListFragment extends BaseFragment implements EventListPresenter.ViewContract,
		RecyclerViewListener {
    /**
     * Bundle keys: the first holds the date string, the second the event list.
     */
    private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	public static final String TAG = EventListFragment.class.getSimpleName();

    private EventListPresenter mPresenter;
    private RecyclerView mRecyclerView, mCalendarView;
    private List<Event> mEvents;
    private String[] mMonths;
	private LocaleController mLocaleController;
	private String mDate;
	private EventListAdapter mAdapter;
	private HorizontalCalendarAdapter mCalendarAdapter;

	public EventListFragment() {
    }

	public static EventListFragment newInstance(String date, List<Event> events) {
		EventListFragment fragment = new EventListFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, date);
		// The cast needs the list to be an ArrayList of Parcelable events at runtime, or it throws
		// ClassCastException.
		args.putParcelableArrayList(ARG_PARAM2, (ArrayList<? extends Parcelable>) events);
		fragment.setArguments(args);
		return fragment;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			mDate = getArguments().getString(ARG_PARAM1);
			mEvents = getArguments().getParcelableArrayList(ARG_PARAM2);
        }

		RxSchedulers scheduler= getApp().getRxSchedulers();
		// The presenter needs this repository before onViewCreated calls loadEvents.
		IChangeEventStatusRepo eventRepo = new ChangeEventStatusRepoImpl(getApp().getApiDataSource(),
				getApp().getDbDataSource());

		mPresenter = new EventListPresenter(scheduler, eventRepo,
				this);

		mLocaleController = getApp().getLocaleController();
		mMonths = getResources().getStringArray(R.array.month_short);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_event_list, container, false);
    }

    @Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		mCalendarView = view.findViewById(R.id.calendar);
		mRecyclerView = view.findViewById(R.id.recyclerView);
		view.findViewById(R.id.calendarBtn).setOnClickListener(v ->
				getActivity().onBackPressed());

		// The calendar is set up first, and its dates come from getShiftDates synchronously on
		// this thread, before the first event request starts.
		setCalendar(mDate);
		mPresenter.loadEvents(getAuthToken(), mDate);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming replays any status-change result the presenter kept while the view was paused.
        if (mPresenter != null) mPresenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) mPresenter.pause();
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
        // Destroy cancels pending requests and clears the presenter's view reference, and its
        // result handlers skip the view once that reference is null.
        if (mPresenter != null) mPresenter.destroy();
    }

	@Override
	public void showLoading(boolean isLoading) {
		LogManager.printLog(TAG, "showLoading -> " + isLoading, true);
	}

	@Override
	public void showResult(String date, List<Event> items) {
		LogManager.printLog(TAG, "showResult", true);
        setAdapter(items);
	}

	@Override
	public void openMap(String date, Event event) {
		LogManager.printLog(TAG, "openMap", true);
		Intent intent = new Intent(getActivity(), MapActivity.class);
		// Only the event's coordinates go to the map screen, under the keys latitude and
		// longitude.
		intent.putExtra("latitude", event.latitude);
		intent.putExtra("longitude", event.longitude);
		startActivity(intent);
	}

	@Override
	public void showStatusChangeLoading(boolean isLoading) {
		LogManager.printLog(TAG, "showStatusChangeLoading", true);
		// Status changes show a progress dialog with no title, while showLoading above only logs.
		showProgressDialog(null, isLoading);
	}

	@Override
	public void showStatusChangeError(ErrorResponse response) {
		LogManager.printLog(TAG, "showStatusChangeError", true);
		showErrorDialog(response, (dialog, which) ->
				LogManager.printLog(TAG, "errorDialogResult", true));
	}

	@Override
	public void onItemClick(View v, int action, int position, Bundle args) {
		LogManager.printLog(TAG, "onItemClick -> " + position, true);
		// Actions from the list adapter: 1 - open map, 3 - accept, 2 - decline
		if (action == 1) {
			mPresenter.onOpenMapClick(position);
		} else if (action == 3) {
			mPresenter.onAcceptClick(getAuthToken(), position);
		} else if (action == 2) {
			mPresenter.onDeclineClick(getAuthToken(), position);
		}
	}

    private void setAdapter(List<Event> items) {
    	// The adapter, layout manager and divider are attached once, on the first result, while
    	// the fragment still has a context; later results reuse them.
    	if (mAdapter == null && getContext() != null) {
			mAdapter = new EventListAdapter(this, mLocaleController);

			mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
			mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
					DividerItemDecoration.VERTICAL));

			mRecyclerView.setAdapter(mAdapter);
		}
		// Each result replaces the whole list with the presenter's own item list, which it clears
		// and refills on every successful load.
		mAdapter.updateContent(items);
    }

	private void setCalendar(String date) {
		mCalendarAdapter = new HorizontalCalendarAdapter(getContext(), (v, action, position, args) -> {
			LogManager.printLog(TAG, "onItemClick -> " + position, true);
			// Picking a day reloads events for that item's date string.
			switchShift(mCalendarAdapter.getItem(position).dateString);
		});
		mCalendarView.setLayoutManager(new LinearLayoutManager(getContext(),
				LinearLayoutManager.HORIZONTAL, false));
		mCalendarView.setAdapter(mCalendarAdapter);
		mCalendarAdapter.updateContent(mPresenter.getShiftDates(getAuthToken(), date),
				date, true);
	}

	private void switchShift(String date) {
		// Scrolling to the top keeps the new day's list from opening at the old offset; the
		// presenter then drops any earlier result whose date no longer matches.
		mRecyclerView.scrollToPosition(0);
		mPresenter.loadEvents(getAuthToken(), date);
	}
}
