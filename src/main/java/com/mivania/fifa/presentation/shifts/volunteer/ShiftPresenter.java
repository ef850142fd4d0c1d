/*
 * Loads a volunteer's shifts, match days and events and passes them to a view as maps keyed by
 * date. loadShifts takes shifts and events from the cloud and match days from cache; updateContent
 * reads all three from cache. Both zip the three sources into one ResultHolder on the IO scheduler
 * and deliver it on the main thread to handleResult. While the view is paused, handleResult keeps
 * the result, and resume replays it. Success replaces the stored lists and calls showResult; any
 * failure becomes a single ErrorResponse passed to showError.
 */
package com.mivania.fifa.presentation.shifts.volunteer;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.MatchDay;
import com.mivania.fifa.data.api.response_entity.Shift;
import com.mivania.fifa.data.api.response_entity.event.Event;
import com.mivania.fifa.presentation.base.BasePresenter;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.shifts.model.CustomDate;
import com.mivania.fifa.utils.DateUtils;
import com.mivania.fifa.utils.ErrorCodes;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RxSchedulers;

import io.reactivex.Single;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShiftPresenter extends BasePresenter {

    private static final String TAG = ShiftPresenter.class.getSimpleName();

    private IShiftRepo mRepo;
    private ViewContract mViewContract;
    /**
     * Result that arrived while the view was inactive. resume passes it to handleResult, which
     * clears it once delivered.
     */
    private RequestResult<ResultHolder> mLastCachedResult;

    /**
     * The lists are replaced only on success. The maps stay null until the first create call, then
     * are reused and refilled from the lists.
     */
    private List<Shift> mShifts;
    private Map<String, Shift> mShiftMap;
    private List<MatchDay> mMatchDays;
    private Map<String, List<MatchDay>> mMatchMap;
    private List<Event> mEvents;
    private Map<String, List<Event>> mEventMap;

    public ShiftPresenter(RxSchedulers rxSchedulers, IShiftRepo repo,
                          ViewContract viewContract) {
        super(rxSchedulers);
        LogManager.printLog(TAG, "new instance", true);
        mRepo = repo;
        mViewContract = viewContract;
        mShifts = new ArrayList<>();
        mShiftMap = null;
        mMatchDays = new ArrayList<>();
        mMatchMap = null;
        mEvents = new ArrayList<>();
        mEventMap = null;
    }

    @Override
    public void resume() {
        LogManager.printLog(TAG, "resume", true);
        mIsViewActive = true;
        // handleResult ignores null, so resuming with nothing pending does nothing.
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
        cancelTasks();
        // The view is marked inactive first, so a result arriving after this is only cached and
        // never touches the cleared view.
        mViewContract = null;
    }

    public void loadShifts(String authToken, String userId) {
        mViewContract.showLoading(true);
        // onErrorReturn turns a shift or event failure into a RequestResult carrying an error
        // code, so zip still completes and the code is reported through ResultHolder.getError. The
        // match-day source has no such handler; its failure fails the whole zip and reaches
        // onError.
        addTask(Single.zip(mRepo.getShiftsFromCloud(authToken, userId)
                        .subscribeOn(getScheduler().getIOScheduler())
                        .onErrorReturn(throwable -> {
                            RequestResult<List<Shift>> error = new RequestResult<>();
                            error.error = getCodeFromException(throwable);
                            return error;
                        }),
                mRepo.getMatchDaysFromCache(authToken)
                        .subscribeOn(getScheduler().getIOScheduler()),
                mRepo.getEventsFromCloud(authToken)
                        .subscribeOn(getScheduler().getIOScheduler())
                        .onErrorReturn(throwable -> {
                            RequestResult<List<Event>> error = new RequestResult<>();
                            error.error = getCodeFromException(throwable);
                            return error;
                        }),
                (result, matches, eventsResult) -> {
                    ResultHolder holder = new ResultHolder();
                    holder.matches = matches;
                    holder.shifts = result;
                    holder.events = eventsResult;
                    return holder;
                })
                .subscribeOn(getScheduler().getIOScheduler())
                .observeOn(getScheduler().getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<ResultHolder>() {
                    @Override
                    public void onSuccess(ResultHolder result) {
                        LogManager.printLog(TAG, "onSuccess", true);
                        RequestResult<ResultHolder> requestResult = new RequestResult<>();
                        requestResult.result = result;
                        handleResult(requestResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog(TAG, "onError", true);
                        RequestResult<ResultHolder> requestResult = new RequestResult<>();
                        // The whole request failed, so only an error code exists; handleError
                        // builds the ErrorResponse from it.
                        requestResult.error = getCodeFromException(e);
                        handleResult(requestResult);
                        e.printStackTrace();
                    }
                }));
    }

    /**
     * The cache sources have no onErrorReturn, so any one failing sends the whole load to onError.
     */
    public void updateContent(String authToken) {
        mViewContract.showLoading(true);
        addTask(Single.zip(mRepo.getShiftFromCache(authToken)
                        .subscribeOn(getScheduler().getIOScheduler()),
                mRepo.getMatchDaysFromCache(authToken)
                        .subscribeOn(getScheduler().getIOScheduler()),
                mRepo.getEventsFromCache(authToken)
                        .subscribeOn(getScheduler().getIOScheduler()),
                (result, matches, eventsResult) -> {
                    ResultHolder holder = new ResultHolder();
                    holder.matches = matches;
                    // Cached shifts and events arrive as plain lists and are wrapped in
                    // RequestResult objects, so the holder has the same shape as on the cloud
                    // path.
                    holder.shifts = new RequestResult<>();
                    holder.shifts.result = result;
                    holder.events = new RequestResult<>();
                    holder.events.result = eventsResult;
                    return holder;
                })
                .subscribeOn(getScheduler().getIOScheduler())
                .observeOn(getScheduler().getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<ResultHolder>() {
                    @Override
                    public void onSuccess(ResultHolder result) {
                        LogManager.printLog(TAG, "onSuccess", true);
                        RequestResult<ResultHolder> requestResult = new RequestResult<>();
                        requestResult.result = result;
                        handleResult(requestResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog(TAG, "onError", true);
                        RequestResult<ResultHolder> requestResult = new RequestResult<>();
                        requestResult.error = getCodeFromException(e);
                        handleResult(requestResult);
                        e.printStackTrace();
                    }
                }));
    }

    public void onItemClick(CustomDate date) {
        if (date == null) {
            return;
        }
        String dateString = date.dateString;
        // Maps are rebuilt on each getter call. Details open when there is a shift, a non-empty
        // event list or a non-empty match list, and only the first match is passed. A date with
        // one event and nothing else gives openShiftDetails(null, [event], null, date).
        Shift shift = getShifts().get(dateString);
        List<Event> events = getEvents().get(dateString);
        List<MatchDay> matches = getMatches().get(dateString);
        if (shift != null || (events != null && !events.isEmpty()) || (matches != null && !matches.isEmpty())) {
            MatchDay match = matches == null || matches.isEmpty() ? null : matches.get(0);
            mViewContract.openShiftDetails(shift, events, match, dateString);
        }
    }

    public Map<String, List<Event>> getEvents() {
        return createEventMap();
    }

    public Map<String, Shift> getShifts() {
        return createShiftMap();
    }

    public Map<String, List<MatchDay>> getMatches() {
        return createMatchMap();
    }

    private void handleResult(RequestResult<ResultHolder> result) {
        if (result == null) {
            return;
        }
        if (!mIsViewActive) {
            mLastCachedResult = result;
            return;
        }
        // Success needs the outer result, the holder (match days present, shifts and events
        // successful) and the shifts to succeed; everything else goes to handleError.
        if (result.isSuccess() && result.result.isSuccess() && result.result.shifts.isSuccess()) {
            handleSuccess(result.result);
        } else {
            handleError(result);
        }
        // Cleared after delivery so a later resume does not replay it.
        mLastCachedResult = null;
    }

    private void handleSuccess(ResultHolder result) {
        if (mIsViewActive) {
            // The lists are cleared and refilled in place because the create methods read from
            // them.
            mShifts.clear();
            mShifts.addAll(result.shifts.result);
            mMatchDays.clear();
            mMatchDays.addAll(result.matches);
            mEvents.clear();
            mEvents.addAll(result.events.result);
            mViewContract.showLoading(false);
            mViewContract.showResult(createShiftMap(), createEventMap(), createMatchMap());
        }
    }

    private void handleError(RequestResult<ResultHolder> result) {
        if (mIsViewActive) {
            mViewContract.showLoading(false);
            ErrorResponse error;
            // A holder is present when zip finished but one part carried an error.
            if (result.result != null) {
                error = result.result.getError();
            } else {
                // the whole request failed, so there is no holder to ask
                error = new ErrorResponse();
                error.code = result.error;
            }
            mViewContract.showError(error);
        }
    }

    /**
     * Groups events by DateUtils.extractDate of startDateTime, keeping mEvents order within each
     * date.
     */
    private Map<String, List<Event>> createEventMap() {
        if (mEventMap == null) {
            mEventMap = new HashMap<>();
        }
        mEventMap.clear();
        String date;
        List<Event> events;
        for (Event event : mEvents) {
            date = DateUtils.extractDate(event.startDateTime);
            events = mEventMap.get(date);
            if (events != null) {
                events.add(event);
            } else {
                events = new ArrayList<>();
                events.add(event);
                mEventMap.put(date, events);
            }
        }
        return mEventMap;
    }

    private Map<String, Shift> createShiftMap() {
        if (mShiftMap == null) {
            mShiftMap = new HashMap<>();
        }
        mShiftMap.clear();
        for (Shift shift : mShifts) {
            // One shift per date; if two shifts share a date, the later one in mShifts replaces
            // the earlier.
            mShiftMap.put(DateUtils.extractDate(shift.startDateTime), shift);
        }
        return mShiftMap;
    }

    private Map<String, List<MatchDay>> createMatchMap() {
        if (mMatchMap == null) {
            mMatchMap = new HashMap<>();
        }
        mMatchMap.clear();
        String date;
        List<MatchDay> matches;
        for (MatchDay match : mMatchDays) {
            // The key is the text before the first space, so "A B" gives "A". Each startDateTime
            // must contain a space: otherwise indexOf returns -1 and substring throws.
            date = match.startDateTime.substring(0, match.startDateTime.indexOf(' '));
            matches = mMatchMap.get(date);
            if (matches == null) {
                matches = new ArrayList<>();
                mMatchMap.put(date, matches);
            }
            matches.add(match);
        }
        return mMatchMap;
    }

    /**
     * The three parts of one load. Match days are a plain list, so only their presence can be
     * checked.
     */
    private static final class ResultHolder {
        RequestResult<List<Shift>> shifts;
        List<MatchDay> matches;
        RequestResult<List<Event>> events;

        public boolean isSuccess() {
            return matches != null && shifts != null && shifts.isSuccess()
                    && events != null && events.isSuccess();
        }

        /**
         * True when either part carries either auth code.
         */
        private boolean hasAuthError() {
            return (shifts != null && (shifts.error == ErrorCodes.AUTH_ERROR
                    || shifts.error == ErrorCodes.AUTH_ERROR2))
                    || (events != null && (events.error == ErrorCodes.AUTH_ERROR
                    || events.error == ErrorCodes.AUTH_ERROR2));
        }

        /**
         * Priority is auth error first, then the shift error, then the event error. Shifts with
         * AUTH_ERROR2 and working events give code AUTH_ERROR. If only match days are missing, the
         * code keeps ErrorResponse's default.
         */
        public ErrorResponse getError() {
            ErrorResponse error = new ErrorResponse();
            if (hasAuthError()) {
                error.code = ErrorCodes.AUTH_ERROR;
            } else if (shifts != null && !shifts.isSuccess()) {
                error.code = shifts.error;
            } else if (events != null && !events.isSuccess()) {
                error.code = events.error;
            }
            return error;
        }
    }

    /**
     * Implemented by the view. onItemClick calls openShiftDetails directly; the other three come
     * from the load paths.
     */
    public interface ViewContract {
        void showLoading(boolean loading);

        void showError(ErrorResponse error);

        void showResult(Map<String, Shift> shifts, Map<String, List<Event>> event,
                        Map<String, List<MatchDay>> matchDays);

        void openShiftDetails(Shift shift, List<Event> events, MatchDay match, String date);
    }

}
