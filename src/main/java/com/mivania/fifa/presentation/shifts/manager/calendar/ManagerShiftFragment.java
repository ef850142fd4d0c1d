/*
 * Shows a manager's shift calendar for one venue and, once the view exists, asks the presenter to
 * load shift dates and match days. The calendar container stays hidden until the presenter reports
 * either a result or an error; both paths call setTabLayout, which labels the three tabs and picks
 * the month to show. Each tab click highlights that tab and shows one of the month start dates
 * from CalendarUtil. It does this by updating the tagged child CalendarFragment, or by adding that
 * fragment the first time. The public getters hand out maps that the presenter rebuilds on each
 * call. A date picked via onDateSelectionFromChild goes to the presenter, which opens the detail
 * activity only for dates that have a shift.
 */
package com.mivania.fifa.presentation.shifts.manager.calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.MatchDay;
import com.mivania.fifa.data.api.response_entity.event.Event;
import com.mivania.fifa.data.api.response_entity.manager_shifts.ManagerShiftDates;
import com.mivania.fifa.data.settings.SettingsDataSource;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.shifts.manager.shifts.ManagerShiftDetailActivity;
import com.mivania.fifa.presentation.shifts.model.CustomDate;
import com.mivania.fifa.presentation.shifts.volunteer.CalendarFragment;
import com.mivania.fifa.utils.CalendarUtil;
import com.mivania.fifa.utils.DateUtils;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.MapUtils;
import com.mivania.fifa.utils.RxSchedulers;

import java.util.List;
import java.util.Map;

public class ManagerShiftFragment extends BaseFragment implements ManagerShiftPresenter.ViewContract {
	
	public static final String TAG = "ManagerShiftFragment";
	/**
	 * Argument keys for the venue id, the venue name and the flag for being opened from a list;
	 * onCreate reads them back.
	 */
	private static final String ARG_PARAM1 = "arg_param1";
	private static final String ARG_PARAM2 = "arg_param2";
	private static final String ARG_PARAM3 = "arg_param3";
	/**
	 * Background of the selected tab; unselected tabs get 0, which is a fully transparent colour.
	 */
	private static final int COLOR = Color.parseColor("#c0b27f");
	
	private TextView mFirstDate;
	private TextView mSecondDate;
	private TextView mThirdDate;
	private String[] mMonthTitles;
	private CalendarUtil mCalendarUtil;
	private List<CustomDate> mStartDates;
	private ManagerShiftPresenter mPresenter;
	private ManagerShiftFragment.OnFragmentInteractionListener mListener;
	private String mVenueId;
	private String mVenueName;
	private View mToolbar;
	private TextView mTitleView;
	private TextView mToolbarTitleView;
	private boolean mIsFromList;
	/**
	 * Index into mStartDates of the month on screen. Tab clicks keep it in 0..2, but setTabLayout
	 * can set it to any index whose start date matches the current date.
	 */
	private int mSelection = 0;
	private View mContainer;
	
	public static ManagerShiftFragment newInstance(String venueId, String venueName, boolean isFromList) {
		ManagerShiftFragment fragment = new ManagerShiftFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, venueId);
		args.putString(ARG_PARAM2, venueName);
		args.putBoolean(ARG_PARAM3, isFromList);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// The presenter is built here, before the view exists, so that onViewCreated can start the
		// load and the lifecycle callbacks below can reach it.
		RxSchedulers schedulers = getApp().getRxSchedulers();
		IManagerShiftRepo repo = new ManagerShiftRepoImpl(getApp().getApiDataSource(), getApp().getDbDataSource(), getApp().getSettingsDataStore());
	
		mPresenter = new ManagerShiftPresenter(schedulers, repo, this);
		mCalendarUtil = new CalendarUtil();
		mStartDates = mCalendarUtil.getMonthStartDates();
		mMonthTitles = getResources().getStringArray(R.array.month);
		
		// Without arguments, the venue id and name stay null and are passed on unchanged to the
		// load and to the title.
		if (getArguments() != null) {
			mVenueId = getArguments().getString(ARG_PARAM1);
			mVenueName = getArguments().getString(ARG_PARAM2);
			mIsFromList = getArguments().getBoolean(ARG_PARAM3);
		}
	}
	
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_manager_shift, container, false);
	}
	
	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		SettingsDataSource dataStore = getApp().getSettingsDataStore();
		
		// The load starts before the tab views are looked up. Only showLoading, which uses a
		// progress dialog rather than these fields, is needed at this point.
		mPresenter.loadShiftsDates(getAuthToken(), dataStore.getUserId(), mVenueId);
		
		mFirstDate = view.findViewById(R.id.first);
		mSecondDate = view.findViewById(R.id.second);
		mThirdDate = view.findViewById(R.id.third);
		mContainer = view.findViewById(R.id.calendar);
		// Kept invisible until setTabLayout reveals it after a success or an error, so no calendar
		// is drawn before the first response.
		mContainer.setVisibility(View.INVISIBLE);
		
		// Each tab sets its index, highlights itself, clears the other two tabs and shows that
		// month's start date.
		mFirstDate.setOnClickListener(v -> {
			mSelection = 0;
			mFirstDate.setBackgroundColor(COLOR);
			mSecondDate.setBackgroundColor(0);
			mThirdDate.setBackgroundColor(0);
			
			setChildView(mStartDates.get(mSelection));
		});
		
		mSecondDate.setOnClickListener(v -> {
			mSelection = 1;
			mSecondDate.setBackgroundColor(COLOR);
			mFirstDate.setBackgroundColor(0);
			mThirdDate.setBackgroundColor(0);
			
			setChildView(mStartDates.get(mSelection));
		});
		
		mThirdDate.setOnClickListener(v -> {
			mSelection = 2;
			mThirdDate.setBackgroundColor(COLOR);
			mFirstDate.setBackgroundColor(0);
			mSecondDate.setBackgroundColor(0);
			
			setChildView(mStartDates.get(mSelection));
		});
		
		view.findViewById(R.id.btn_back).setOnClickListener(v -> {
			if (getActivity() != null) getActivity().onBackPressed();
		});
		
		mToolbar = view.findViewById(R.id.toolbar);
		mTitleView = view.findViewById(R.id.title);
		mToolbarTitleView = view.findViewById(R.id.titleWithBtn);
		
		// A list-opened screen shows the title in the toolbar with its back button; otherwise a
		// plain title is used and the toolbar is gone. In both cases "@" in the placeholder is
		// replaced by the venue's short name.
		if (mIsFromList) {
			mToolbar.setVisibility(View.VISIBLE);
			mTitleView.setVisibility(View.GONE);
			String text = getString(R.string.schedule_placeholder);
			mToolbarTitleView.setText(text.replace("@", MapUtils.getLocationShortName(mVenueName)));
		} else {
			mTitleView.setVisibility(View.VISIBLE);
			mToolbar.setVisibility(View.GONE);
			
			String text = getString(R.string.schedule_placeholder);
			mTitleView.setText(text.replace("@", MapUtils.getLocationShortName(mVenueName)));
		}
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement the listener, otherwise attaching fails with a
		// RuntimeException.
		if (context instanceof ManagerShiftFragment.OnFragmentInteractionListener) {
			mListener = (ManagerShiftFragment.OnFragmentInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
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
		if (mPresenter != null) {
			// The progress dialog is dismissed before the presenter is destroyed, so a load still
			// in progress does not leave the dialog behind.
			showLoading(false);
			mPresenter.destroy();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogManager.printLog(TAG, "onActivityResult -> " + requestCode, true);
	}
	
	@Override
	public void showLoading(boolean isLoading) {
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
		// The calendar is revealed even after an error and shows whatever shift data the presenter
		// already holds.
		setTabLayout();
	}
	
	@Override
	public void showResult(Map<String, ManagerShiftDates.Dates> shiftMap, Map<String, List<Event>> eventMap, Map<String, List<MatchDay>> matchDayMap, String venueName) {
		LogManager.printLog(TAG, "showResult", true);
		// The maps passed in are not stored here; getShifts, getEvents and getMatches rebuild them
		// from the presenter whenever they are called.
		setTabLayout();
	}
	
	@Override
	public void openShiftDetails(ManagerShiftDates.Dates dates, String venueId, String venueName, List<MatchDay> matches) {
		LogManager.printLog(TAG, "openShiftDetails -> " + dates, true);
		
		// Only the date, venue id and venue name go to the detail activity, under the extras keys
		// "date", "venue_id" and "venue_name".
		Intent intent = new Intent(getActivity(), ManagerShiftDetailActivity.class);
		intent.putExtra("date", dates.date);
		intent.putExtra("venue_id", venueId);
		intent.putExtra("venue_name", venueName);
		
		startActivity(intent);
	}
	
	public void onDateSelectionFromChild(CustomDate customDate) {
		LogManager.printLog(TAG, "onDateSelectionFromChild -> " + customDate.dateString, true);
		// The presenter ignores a null date and any date with no shift, so not every selection
		// opens a screen.
		mPresenter.onItemClick(customDate);
	}
	
	public Map<String, List<Event>> getEvents() {
		// The presenter's event map is always a new empty map.
		return mPresenter.getEvents();
	};

	public Map<String, ManagerShiftDates.Dates> getShifts() {
		return mPresenter.getShifts();
	};
	
	private void setChildView(CustomDate customDate) {
		// The child is found by its tag. If it exists it is only given the new date; otherwise it
		// is added to R.id.container under that tag, so later calls update it instead of adding
		// another fragment.
		CalendarFragment fragment = (CalendarFragment) getChildFragmentManager().findFragmentByTag(CalendarFragment.TAG);
		
		if (fragment != null) {
			fragment.updateContent(customDate.dateString);
		} else {
			getChildFragmentManager().beginTransaction()
					.replace(R.id.container, CalendarFragment.newInstance(customDate.dateString, true), CalendarFragment.TAG)
					.commit();
		}
	}
	
	private void setTabLayout() {
		// The labels always come from entries 4, 5 and 6 of R.array.month, whatever dates
		// mStartDates holds.
		mFirstDate.setText(mMonthTitles[4]);
		mSecondDate.setText(mMonthTitles[5]);
		mThirdDate.setText(mMonthTitles[6]);
		mContainer.setVisibility(View.VISIBLE);
		mThirdDate.setBackgroundColor(COLOR);
		mFirstDate.setBackgroundColor(0);
		mSecondDate.setBackgroundColor(0);
		
		// Picks the start date equal to the current month start; the last match wins. With no
		// match, mSelection keeps its earlier value, which is 0 on the first call. Example: if the
		// second start date matches, i is 1 at that point, mSelection becomes 1 and the second tab
		// is highlighted.
		int i = 0;
		
		for (CustomDate customDate : mStartDates) {
			if (customDate.dateString.equals(DateUtils.getCurrentDateStart())) {
				mSelection = i;
			}
			
			i++;
		}
		
		// An index outside 0..2 leaves the third tab highlighted from the lines above, while the
		// calendar still shows that start date.
		if (mSelection == 0) {
			mFirstDate.setBackgroundColor(COLOR);
			mSecondDate.setBackgroundColor(0);
			mThirdDate.setBackgroundColor(0);
		} else if (mSelection == 1) {
			mFirstDate.setBackgroundColor(0);
			mSecondDate.setBackgroundColor(COLOR);
			mThirdDate.setBackgroundColor(0);
		} else if (mSelection == 2) {
			mFirstDate.setBackgroundColor(0);
			mSecondDate.setBackgroundColor(0);
			mThirdDate.setBackgroundColor(COLOR);
		}
		
		setChildView(mStartDates.get(mSelection));
	}
	
	public Map<String, List<MatchDay>> getMatches() {
		return mPresenter.getMatchMap();
	};
	
	/**
	 * Hosts of this fragment must implement this interface, and onAttach enforces it.
	 */
	public interface OnFragmentInteractionListener {
		void onManagerShiftCalendarFragmentInteraction(ManagerShiftDates.Dates dates, String venueId, String venueName);
	}
}
