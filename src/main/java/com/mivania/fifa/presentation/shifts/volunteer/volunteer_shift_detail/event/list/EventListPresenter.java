package com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.event.list;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.request_entity.EventResult;
import com.mivania.fifa.data.api.response_entity.event.Event;
import com.mivania.fifa.presentation.base.BasePresenter;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.shifts.model.CustomDate;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RxSchedulers;

import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the events of a date and changes the user's going status for one event. A single-event
 * result that arrives while the view is paused is held and delivered on resume.
 */
public class EventListPresenter extends BasePresenter{
	private static final String TAG = EventListPresenter.class.getSimpleName();

	private ViewContract mViewContract;
	private IChangeEventStatusRepo mRepo;
	private RequestResult<Event> mLastResult;
	/**
	 * Adapter positions index into this list. A list load replaces its content in place, and the
	 * same instance is always handed to the view.
	 */
	private List<Event> mItems;
	private String mDate;

	public interface ViewContract {
		/**
		 * Update loading status
		 * @param isLoading loading or not
		 */
		void showLoading(boolean isLoading);

		/**
		 * Update event status change loading
		 * @param isLoading loading or not
		 */
		void showStatusChangeLoading(boolean isLoading);

		/**
		 * Update list result
		 * @param items result
		 */
		void showResult(String date, List<Event> items);

		/**
		 * Can not update event status
		 * @param response error
		 */
		void showStatusChangeError(ErrorResponse response);


		/**
		 * Open map
		 * @param event clicked event
		 */
		void openMap(String date, Event event);
    }

	public EventListPresenter(RxSchedulers mScheduler, IChangeEventStatusRepo repo,
							  ViewContract contract) {
        super(mScheduler);
        LogManager.printLog(TAG, "new instance", true);
        mViewContract = contract;
        mItems = new ArrayList<>();
        mRepo = repo;
    }

    @Override
    public void resume() {
    	LogManager.printLog(TAG, "resume", true);
        // Replays a status-change result that arrived while the view was paused.
        mIsViewActive = true;
        handleResult(mLastResult);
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
        cancelTasks();
        mViewContract = null;
    }

	/**
	 * Open map for the event
	 */
	public void onOpenMapClick(int position) {
		Event event = mItems.get(position);
		mViewContract.openMap(mDate, event);
	}

	/**
	 * Decline volunteer status for event
	 * @param token user token
	 * @param position event position
	 */
	public void onDeclineClick(String token, int position) {
		Event event = mItems.get(position);
		mViewContract.showStatusChangeLoading(true);

		EventResult result = new EventResult();
		result.token = token;
		result.id = event.id;
		// The status is sent as a type string, "not_going" here and "going" on accept.
		result.type = "not_going";

		addTask(mRepo.changeEventStatus(result)
				.subscribeOn(getScheduler().getIOScheduler())
				.observeOn(getScheduler().getMainThreadScheduler())
				.subscribeWith(new DisposableSingleObserver<RequestResult<Event>>() {
                    @Override
                    public void onSuccess(RequestResult<Event> item) {
                        LogManager.printLog(TAG, "onSuccess", true);
                        handleResult(item);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog(TAG, "onError", true);
                        // A failure is wrapped as a RequestResult error, so it goes through the
                        // same paused/active handling as a server-side error.
                        RequestResult<Event> value =  new RequestResult<>();
                        value.error = getCodeFromException(e);
                        handleResult(value);
                        e.printStackTrace();
                    }
                }));
	}

	/**
	 * Accept volunteer status for event
	 * @param token user token
	 * @param position event position
	 */
	public void onAcceptClick(String token, int position) {
		Event event = mItems.get(position);
		mViewContract.showStatusChangeLoading(true);

		EventResult result = new EventResult();
		result.token = token;
		result.id = event.id;
		result.type = "going";

		addTask(mRepo.changeEventStatus(result)
				.subscribeOn(getScheduler().getIOScheduler())
				.observeOn(getScheduler().getMainThreadScheduler())
				.subscribeWith(new DisposableSingleObserver<RequestResult<Event>>() {
					@Override
					public void onSuccess(RequestResult<Event> item) {
						LogManager.printLog(TAG, "onSuccess", true);
						handleResult(item);
					}

					@Override
					public void onError(Throwable e) {
						LogManager.printLog(TAG, "onError", true);
						RequestResult<Event> value =  new RequestResult<>();
						value.error = getCodeFromException(e);
						handleResult(value);
						e.printStackTrace();
					}
				}));
	}

	/**
	 * Load dates for the horizontal calendar
	 * @param token user token
	 * @param fullDate opened date
	 * @return list of horizontal calendar dates
	 */
	public List<CustomDate> getShiftDates(String token, String fullDate) {
		return mRepo.getEventDates(token, fullDate);
	}

	/**
	 * Load list of events for current date
	 * @param token user token
	 */
	public void loadEvents(String token, String date) {
		mDate = date;
		// Unlike loadEvent, this shows no loading state. A result for a date that is no longer the
		// selected one is dropped.
		addTask(mRepo.getEvents(token, mDate)
				.subscribeOn(getScheduler().getIOScheduler())
				.observeOn(getScheduler().getMainThreadScheduler())
				.subscribeWith(new DisposableSingleObserver<RequestResult<List<Event>>>() {
					@Override
					public void onSuccess(RequestResult<List<Event>> item) {
						LogManager.printLog(TAG, "onSuccess", true);
						if (date == null ? mDate != null : !date.equals(mDate)) return;
						if (item.isSuccess()) handleListSuccess(item.result);
						else handleError(createErrorFromCode(item.error));
					}

					@Override
					public void onError(Throwable e) {
						LogManager.printLog(TAG, "onError", true);
						// A failed list load is reported through the status-change error dialog.
						RequestResult<Event> value =  new RequestResult<>();
						value.error = getCodeFromException(e);
						handleResult(value);
						e.printStackTrace();
					}
				}));
	}

	/**
	 * Fetches one event by id. The response is a list, and on success it replaces the whole item
	 * list for this date.
	 */
	public void loadEvent(String token, String date, String id) {
		mDate = date;
		mViewContract.showLoading(true);
		addTask(mRepo.getEvent(token, id)
				.subscribeOn(getScheduler().getIOScheduler())
				.observeOn(getScheduler().getMainThreadScheduler())
				.subscribeWith(new DisposableSingleObserver<RequestResult<List<Event>>>() {
					@Override
					public void onSuccess(RequestResult<List<Event>> item) {
						LogManager.printLog(TAG, "onSuccess", true);
						if (item.isSuccess()) handleListSuccess(item.result);
						else handleError(createErrorFromCode(item.error));
					}

					@Override
					public void onError(Throwable e) {
						LogManager.printLog(TAG, "onError", true);
						RequestResult<Event> value =  new RequestResult<>();
						value.error = getCodeFromException(e);
						handleResult(value);
						e.printStackTrace();
					}
				}));
	}

	/**
	 * Get success or error result
	 * @param result change event status result
	 */
	private void handleResult(RequestResult<Event> result) {
		// null means nothing is pending, e.g. resume with no stored result.
		if (result == null) return;

        //If not active view remember result value to handle next
        if (!mIsViewActive) {
            // Only the latest result is kept; a newer one overwrites any still pending.
            mLastResult = result;
        } else {
            if (result.isSuccess()) {
                handleSuccess(result.result);
			} else {
                handleError(createErrorFromCode(result.error));
            }
            // Cleared after delivery, so the next resume does not show it again.
            mLastResult = null;
        }
    }

	/**
	 * Handle event status change success
	 * @param event changed event
	 */
	private void handleSuccess(Event event) {
		if (mViewContract != null) {
			for (int i = 0; i < mItems.size(); i++) {
				// Events are matched by id, and only isGoing is copied from the returned event.
				// With no match the list is unchanged but still re-shown.
				if (mItems.get(i).id.equals(event.id)) {
					mItems.get(i).isGoing = event.isGoing;
					break;
				}
			}
			// Both loading indicators are cleared, because this path serves both single-event and
			// status-change requests.
			mViewContract.showLoading(false);
			mViewContract.showStatusChangeLoading(false);
			mViewContract.showResult(mDate, mItems);
        }
    }

    /**
     * Handle error
     * @param error ErrorObject
     */
    private void handleError(ErrorResponse error) {
        if (mViewContract != null) {
			mViewContract.showLoading(false);
			mViewContract.showStatusChangeLoading(false);
            mViewContract.showStatusChangeError(error);
        }
    }

    /**
     * Handle list success
     * @param events items
     */
    private void handleListSuccess(List<Event> events) {
        // A null list is ignored, so the previously shown items stay on screen.
        if (mViewContract != null && events != null) {
            mItems.clear();
            mItems.addAll(events);
            mViewContract.showLoading(false);
            mViewContract.showResult(mDate, mItems);
        }
    }
}
