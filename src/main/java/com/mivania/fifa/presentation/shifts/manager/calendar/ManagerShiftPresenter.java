/*
 * Loads a manager's shift dates and the venue's match days together and turns them into date-keyed
 * maps for the calendar view. loadShiftsDates runs both repository requests on the IO scheduler
 * and zips them into one ResultHolder on the main thread. handleResult then either caches that
 * result while the view is paused, for resume to replay, or dispatches it. A result counts as a
 * success only when the shifts request succeeded, and the stored match list is replaced only when
 * its own request succeeded. The stored lists back the map getters and onItemClick.
 */
package com.mivania.fifa.presentation.shifts.manager.calendar;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.MatchDay;
import com.mivania.fifa.data.api.response_entity.event.Event;
import com.mivania.fifa.data.api.response_entity.manager_shifts.ManagerShiftDates;
import com.mivania.fifa.presentation.base.BasePresenter;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.shifts.model.CustomDate;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RxSchedulers;

import io.reactivex.Single;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManagerShiftPresenter extends BasePresenter {

	private static final String TAG = "ManagerShiftPresenter";
	
	/**
	 * The last successful shift response, used as the source of the venue id and name in
	 * onItemClick; it stays null until the first success.
	 */
	private ManagerShiftDates mManagerShiftDates;
	private IManagerShiftRepo mRepo;
	/**
	 * Holds at most one result while the view is inactive; a newer result replaces it, and it is
	 * cleared once handled.
	 */
	private RequestResult<ResultHolder> mLastCachedResult;
	private ViewContract mViewContract;
	/**
	 * These two maps are reused: each create call clears and refills them, so a map returned
	 * earlier changes with later calls.
	 */
	private Map<String, ManagerShiftDates.Dates> mShiftMap;
	private List<ManagerShiftDates.Dates> mShifts;
	private List<MatchDay> mMatchDays;
	private Map<String, List<MatchDay>> mMatchMap;

	public ManagerShiftPresenter(RxSchedulers scheduler, IManagerShiftRepo repo, ViewContract viewContract) {
		super(scheduler);
		LogManager.printLog(TAG, "new instance", true);
		mRepo = repo;
		mViewContract = viewContract;
		mShiftMap = new HashMap<>();
		mShifts = new ArrayList<>();
		mMatchDays = new ArrayList<>();
		mMatchMap = new HashMap<>();
	}

	@Override
	public void resume() {
		LogManager.printLog(TAG, "resume", true);

		mIsViewActive = true;
		// Replays a result that arrived while paused; because handleResult ignores null, resuming
		// with nothing pending does nothing.
		handleResult(mLastCachedResult);
	}

	@Override
	public void pause() {
		LogManager.printLog(TAG, "pause", true);

		mIsViewActive = false;
	}

	@Override
	public void destroy() {
		LogManager.printLog(TAG, "destroy", true);

		mIsViewActive = false;
		// After this the view reference is null, so no call that reaches the view, such as
		// loadShiftsDates or onItemClick, may follow.
		cancelTasks();
		mViewContract = null;
	}

	public void loadShiftsDates(String authHeader, String userId, String venueId) {
		mViewContract.showLoading(true);

		// zip emits only after both requests finish. If either Single fails, onError receives that
		// exception and no holder is built.
		addTask(Single.zip(mRepo.loadShiftDates(authHeader, userId, venueId).subscribeOn(getScheduler().getIOScheduler()), mRepo.getMatchDaysFromCloud(authHeader, userId, venueId).subscribeOn(getScheduler().getIOScheduler()), (shiftDates, matchDays) -> {
            ResultHolder holder = new ResultHolder();
            holder.matches = matchDays;
            holder.shifts = shiftDates;

            return holder;
        }).subscribeOn(getScheduler().getIOScheduler())
        .observeOn(getScheduler().getMainThreadScheduler())
        .subscribeWith(new DisposableSingleObserver<ResultHolder>() {
            @Override
            public void onSuccess(ResultHolder holder) {
                LogManager.printLog(TAG, "onSuccess", true);

                RequestResult<ResultHolder> result = new RequestResult<>();
                result.result = holder;

                handleResult(result);
            }
        
            @Override
            public void onError(Throwable e) {
                LogManager.printLog(TAG, "onError", true);
    
                RequestResult<ResultHolder> result = new RequestResult<>();
                // With no holder, handleError turns this code into the dialog through its first
                // branch.
                result.error = getCodeFromException(e);
	
                handleResult(result);
	
                e.printStackTrace();
            }
        }));
	}

	// VIEW CONTRACT

	public interface ViewContract {

		void showLoading(boolean isLoading);

		void showError(ErrorResponse errorResponse);

		void showResult(Map<String, ManagerShiftDates.Dates> shiftMap, Map<String, List<Event>> events, Map<String, List<MatchDay>> matches, String venueName);

		void openShiftDetails(ManagerShiftDates.Dates dates, String venueId, String name, List<MatchDay> matches);
	}
	
	/**
	 * Looks up the date in freshly rebuilt maps. The venue comes from the last success and is null
	 * if there was none. Without a shift for that date nothing opens, and the match list may be
	 * null.
	 */
	public void onItemClick(CustomDate customDate) {
		
		if (customDate == null) return;
		
		String dateString = customDate.dateString;
		
		ManagerShiftDates.Dates dates = getShifts().get(dateString);
		List<MatchDay> matches = getMatchMap().get(dateString);
		
		String venueId = null;
		String venueName = null;
		
		if (mManagerShiftDates != null) {
			venueId = mManagerShiftDates.venueId;
			venueName = mManagerShiftDates.venueName;
		}
		
		if (dates == null) {
			return;
		}
		
		mViewContract.openShiftDetails(dates, venueId, venueName, matches);
	}
	
	public Map<String, List<Event>> getEvents() {
		return createEventMap();
	}
	
	public Map<String, ManagerShiftDates.Dates> getShifts() {
		return createShiftMap();
	}
	
	public Map<String, List<MatchDay>> getMatchMap() {
		return createMatchMap();
	}
	
	/**
	 * Always returns a new empty map.
	 */
	private Map<String, List<Event>> createEventMap() {
		Map<String, List<Event>> eventMap = new HashMap<>();
		
		return eventMap;
	}

	private Map<String, ManagerShiftDates.Dates> createShiftMap() {
		// If two shifts share a date, the later entry in mShifts overwrites the earlier one.
		mShiftMap.clear();
		String date;

		for (ManagerShiftDates.Dates shiftDate : mShifts) {
			date = shiftDate.date;

			mShiftMap.put(date, shiftDate);
		}

		return mShiftMap;
	}
	
	private Map<String, List<MatchDay>> createMatchMap() {
		mMatchMap.clear();
		String date;
		List<MatchDay> matches;
		
		// group matches by the date part of their start time
		for (MatchDay matchDay : mMatchDays) {
			// The key is the text before the first space: "X Y" gives the key "X". startDateTime
			// must contain a space, otherwise indexOf returns -1 and substring throws
			// StringIndexOutOfBoundsException.
			date = matchDay.startDateTime.substring(0, matchDay.startDateTime.indexOf(' '));
			matches = mMatchMap.get(date);
			
			if (matches == null) {
				matches = new ArrayList<>();
				mMatchMap.put(date, matches);
			}
			
			matches.add(matchDay);
		}
		
		return mMatchMap;
	}
	
	// CONTROL

	private void handleResult(RequestResult<ResultHolder> result) {
		if (result == null) {
			return;
		}

		// While paused, the result is only stored; resume delivers it later.
		if (!mIsViewActive) {
			mLastCachedResult = result;
			return;
		}

		// A failed match request alone does not produce an error; only the shifts request decides.
		if (result.isSuccess() && result.result.shifts.isSuccess()) {
			handleSuccess(result.result);
		} else {
			handleError(result);
		}

		mLastCachedResult = null;
	}

	private void handleSuccess(ResultHolder holder) {
		if (mIsViewActive) {
			mManagerShiftDates = holder.shifts.result;

			mShifts.clear();
			mShifts.addAll(holder.shifts.result.dates);
			
			// If the match request failed, the previously loaded match days are kept.
			if (holder.matches.isSuccess()) {
				mMatchDays.clear();
				mMatchDays.addAll(holder.matches.result);
			}
			
			mViewContract.showLoading(false);
			mViewContract.showResult(createShiftMap(), createEventMap(), getMatchMap(), mManagerShiftDates.venueName);
		}
	}

	private void handleError(RequestResult<ResultHolder> result) {
		if (mIsViewActive) {
			mViewContract.showLoading(false);

			// A failed zip carries no holder and maps the request's error code; a failed
			// shifts request maps its own error code.
			if (result.result == null) {
				mViewContract.showError(createErrorFromCode(result.error));
			} else if (result.result.shifts.isSuccess()) {
				// A holder whose shifts succeeded, while the outer result still reports failure,
				// gets a default ErrorResponse.
				mViewContract.showError(new ErrorResponse());
			} else {
				mViewContract.showError(createErrorFromCode(result.result.shifts.error));
			}
		}
	}

	/**
	 * Pairs the two request results, each with its own success flag and error, so one request can
	 * fail while the other is still used.
	 */
	private static final class ResultHolder {

		RequestResult<ManagerShiftDates> shifts;
		RequestResult<List<MatchDay>> matches;
	}
}
