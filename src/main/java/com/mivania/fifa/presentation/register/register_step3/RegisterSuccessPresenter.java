/*
 * Loads everything a user needs after registration in one combined request and reports the profile
 * outcome to a view. Depending on the token's role, it runs parallel calls for maps, match days
 * and the profile, plus events and reminder notifications for volunteers. Each call's failure is
 * turned into an error-carrying result, so one failing call does not cancel the others. The
 * combined result goes through handleResult, which holds it while the view is paused and replays
 * it on resume. The view must call resume, pause and destroy in step with its lifecycle.
 */
package com.mivania.fifa.presentation.register.register_step3;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.ManagerProfile;
import com.mivania.fifa.data.api.response_entity.MapListResult;
import com.mivania.fifa.data.api.response_entity.MatchDayResult;
import com.mivania.fifa.data.api.response_entity.UserToken;
import com.mivania.fifa.data.api.response_entity.event.Event;
import com.mivania.fifa.data.api.response_entity.volunteer_profile.VolunteerProfile;
import com.mivania.fifa.data.db.ServiceNotification;
import com.mivania.fifa.presentation.base.BasePresenter;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.map.IMapRepo;
import com.mivania.fifa.presentation.shifts.volunteer.IShiftRepo;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RxSchedulers;

import io.reactivex.Single;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

public class RegisterSuccessPresenter extends BasePresenter {

    private static final String TAG = "RegisterSuccessPresenter";

    private IProfileRepo mRepo;
    private IMapRepo mMapRepo;
    private IShiftRepo mShiftRepo;
    private ViewContract mViewContract;

    /**
     * Holds at most one result that arrived while the view was inactive; a newer one overwrites
     * it, and it is cleared once delivered.
     */
    private RequestResult<ResultHolder> mLastResult;

    public RegisterSuccessPresenter(RxSchedulers schedulers, IProfileRepo repo, IMapRepo mapRepo, IShiftRepo shiftRepo, ViewContract viewContract) {
        super(schedulers);
        LogManager.printLog(TAG, "new instance", true);
        mRepo = repo;
        mMapRepo = mapRepo;
        mShiftRepo = shiftRepo;
        mViewContract = viewContract;
    }

    @Override
    public void resume() {
        LogManager.printLog(TAG, "resume", true);
        // The active flag must be set before replaying, since handleResult would otherwise store
        // the result again instead of delivering it.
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
        // Dropping the view reference means any callback arriving after destroy reaches no view,
        // because handleSuccess and handleError check for null.
        mViewContract = null;
    }


    /**********************************************************************************************
     * Login
     *********************************************************************************************/
    public void loadUserProfile (UserToken token) {
        // Example: a token with isManager true runs the three-call manager flow; otherwise the
        // five-call volunteer flow starts. Both pass only the token string on.
        if (token.isManager) {
            loadManagerProfile(token.token);
        } else {
            loadVolunteerProfile(token.token);
        }
    }

    private void loadManagerProfile (String token) {

        // The loading indicator stays shown until handleSuccess or handleError hides it.
        mViewContract.showLoading(true);

        // Each source is subscribed on the io scheduler so the three calls run concurrently, and
        // zip emits only after all three have produced a value.
        addTask(Single.zip(
                mMapRepo.getMapList()
                        .subscribeOn(getScheduler().getIOScheduler())
                        .onErrorReturn(throwable -> {
                            // Converting an error into a result carrying an error code keeps zip
                            // alive; without it, the first failing call would fail the whole
                            // combination and discard the other results.
                            RequestResult<MapListResult> result = new RequestResult<>();
                            result.error = getCodeFromException(throwable);
                            return result;
                        }),
                mMapRepo.getMatchDaysFromCloud(token, null)
                        .subscribeOn(getScheduler().getIOScheduler())
                        .onErrorReturn(throwable -> {
                            RequestResult<MatchDayResult> result = new RequestResult<>();
                            result.error = getCodeFromException(throwable);
                            return result;
                        }),
                mRepo.getManagerProfile(token)
                        .subscribeOn(getScheduler().getIOScheduler())
                        .onErrorReturn(throwable -> {
                            RequestResult<ManagerProfile> result = new RequestResult<>();
                            result.error = getCodeFromException(throwable);
                            return result;
                        }),
                (mapsResult, matchResult, managerProfileResult) -> {
                    // Argument order follows the sources above: maps, match days, then manager
                    // profile; volunteerProfile stays null, which handleResult uses to reach the
                    // manager branch.
                    final ResultHolder resultHolder = new ResultHolder();
                    resultHolder.matches = matchResult;
                    resultHolder.maps = mapsResult;
                    resultHolder.managerProfile = managerProfileResult;
                    return resultHolder;
                })
                .subscribeOn(getScheduler().getIOScheduler())
                .observeOn(getScheduler().getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<ResultHolder>() {
                    // Runs on the main-thread scheduler chosen above; it wraps the holder in a
                    // result with only result set and passes it to handleResult.
                    @Override
                    public void onSuccess(ResultHolder result) {
                        LogManager.printLog(TAG, "onSuccess", true);
                        RequestResult<ResultHolder> requestResult = new RequestResult<>();
                        requestResult.result = result;
                        handleResult(requestResult);
                    }

                    // Reached only if zip itself fails, for example if the combiner throws,
                    // because each source already turns its own errors into results.
                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog(TAG, "onError", true);
                        RequestResult<ResultHolder> result = new RequestResult<>();
                        result.error = getCodeFromException(e);
                        handleResult(result);
                        e.printStackTrace();
                    }
                })
        );
    }

    private void loadVolunteerProfile (String token) {
        mViewContract.showLoading(true);

        // Same pattern as the manager flow, with five concurrent calls; all five must emit before
        // the combiner runs.
        addTask(Single.zip(
                mMapRepo.getMapList()
                        .subscribeOn(getScheduler().getIOScheduler())
                        .onErrorReturn(throwable -> {
                            RequestResult<MapListResult> result = new RequestResult<>();
                            result.error = getCodeFromException(throwable);
                            return result;
                        }),
                mMapRepo.getMatchDaysFromCloud(token, null)
                        .subscribeOn(getScheduler().getIOScheduler())
                        .onErrorReturn(throwable -> {
                            RequestResult<MatchDayResult> result = new RequestResult<>();
                            result.error = getCodeFromException(throwable);
                            return result;
                        }),
                mRepo.getVolunteerProfile(token)
                        .subscribeOn(getScheduler().getIOScheduler())
                        .onErrorReturn(throwable -> {
                            RequestResult<VolunteerProfile> result = new RequestResult<>();
                            result.error = getCodeFromException(throwable);
                            return result;
                        }),
                mShiftRepo.getEventsFromCloud(token)
                        .subscribeOn(getScheduler().getIOScheduler())
                        .onErrorReturn(throwable -> {
                            RequestResult<List<Event>> result = new RequestResult<>();
                            result.error = getCodeFromException(throwable);
                            return result;
                        }),
                mShiftRepo.getReminderNotifications(token)
                        .subscribeOn(getScheduler().getIOScheduler())
                        .onErrorReturn(throwable -> {
                            RequestResult<List<ServiceNotification>> result = new RequestResult<>();
                            result.error = getCodeFromException(throwable);
                            return result;
                        }),
                (mapsResult, matchResult, volunteerProfileResult, eventResult, alertsResult) -> {
                    // Argument order matches the five sources above; managerProfile stays null, so
                    // handleResult either takes the volunteer branch or reports this profile's
                    // error.
                    final ResultHolder resultHolder = new ResultHolder();
                    resultHolder.matches = matchResult;
                    resultHolder.maps = mapsResult;
                    resultHolder.volunteerProfile = volunteerProfileResult;
                    resultHolder.events = eventResult;
                    return resultHolder;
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
                        RequestResult<ResultHolder> result = new RequestResult<>();
                        result.error = getCodeFromException(e);
                        handleResult(result);
                        e.printStackTrace();
                    }
                })
        );
    }


    private void handleResult(RequestResult<ResultHolder> result) {
        // A null arrives from resume when nothing was stored.
        if (result == null) {
            return; // no data to handle
        }

        // While paused, the result is kept for resume instead of being sent to a view that is not
        // shown.
        if (!mIsViewActive) {
            mLastResult = result;
            return;
        }

        if (result.isSuccess()) {
            // The volunteer check comes first: a holder from the volunteer flow has a non-null
            // volunteerProfile, so success goes to showSuccessVolunteer, while the manager flow
            // leaves it null and falls to the next branch.
            if (result.result.volunteerProfile != null && result.result.volunteerProfile.isSuccess()) {
                handleSuccess(result.result.volunteerProfile.result, null);
            } else if (result.result.managerProfile != null  && result.result.managerProfile.isSuccess()) {
                handleSuccess(null, result.result.managerProfile.result);
            } else {
                // the profile request failed: report its error instead of leaving the loading shown
                RequestResult<?> profileResult = result.result.volunteerProfile != null
                        ? result.result.volunteerProfile : result.result.managerProfile;
                // Example: in the volunteer flow, a failed profile call yields volunteerProfile
                // with error set, so its code becomes an ErrorResponse and is shown; the maps,
                // matches and events results are not checked.
                if (profileResult != null) {
                    handleError(createErrorFromCode(profileResult.error));
                }
            }
        } else {
            // The outer result carries an error only when built in onError, that is, when zip
            // itself failed.
            handleError(createErrorFromCode(result.error));
        }

        // reset last result
        mLastResult = null;
    }


    /**
     * Exactly one argument is expected to be non-null; the volunteer profile wins if set,
     * otherwise the manager profile is shown.
     */
    private void handleSuccess(VolunteerProfile volunteerProfile, ManagerProfile managerProfile) {
        if (mViewContract != null) {
            mViewContract.showLoading(false);
            if (volunteerProfile != null) {
                mViewContract.showSuccessVolunteer(volunteerProfile);
            } else {
                mViewContract.showSuccessManager(managerProfile);
            }
        }
    }

    /**
     * Hides the loading indicator, then shows the error; after destroy both calls are skipped.
     */
    private void handleError(ErrorResponse error) {
        if (mViewContract != null) {
            mViewContract.showLoading(false);
            mViewContract.showError(error);
        }
    }



    /**
     * Collects the per-call results of one combined request; any field a flow does not fill stays
     * null.
     */
    private static final class ResultHolder {
        public RequestResult<MatchDayResult> matches;
        public RequestResult<MapListResult> maps;
        public RequestResult<VolunteerProfile> volunteerProfile;
        public RequestResult<ManagerProfile> managerProfile;
        public RequestResult<List<Event>> events;
        public RequestResult<List<ServiceNotification>> alerts;
    }


    /**
     * Implemented by the screen hosting this presenter; calls made through handleResult arrive on
     * the main thread.
     */
    public interface ViewContract {

        void showLoading(boolean isLoading);
        void showError(ErrorResponse error);
        void showSuccessVolunteer(VolunteerProfile profile);
        void showSuccessManager(ManagerProfile profile);

    }

}
