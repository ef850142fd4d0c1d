/*
 * Loads the map location list from the repository on an IO scheduler and picks which locations to
 * show from the stored manager or volunteer profile, following the rules in the class comment.
 * Results from the request, success or error, go through handleResult, which holds a result in
 * mLastResult while the view is paused and delivers it when resume is called. The picked locations
 * are kept in mItems so that a row position from the view maps back to a Location in onItemClick.
 * destroy cancels pending tasks and drops the view contract.
 */
package com.mivania.fifa.presentation.map.list;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.Location;
import com.mivania.fifa.data.api.response_entity.ManagerProfile;
import com.mivania.fifa.data.api.response_entity.MapListResult;
import com.mivania.fifa.data.api.response_entity.Venue;
import com.mivania.fifa.data.api.response_entity.volunteer_profile.VolunteerProfile;
import com.mivania.fifa.data.settings.SettingsDataSource;
import com.mivania.fifa.presentation.base.BasePresenter;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.map.IMapRepo;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.MapUtils;
import com.mivania.fifa.utils.RxSchedulers;

import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * List display rules:
 * 1. If user is manager:
 * - show all available maps
 * 2. If user is volunteer:
 * 2.1. Maps for Moscow:
 * - show all maps of Moscow
 * 2.2. All other:
 * 2.2.1. If volunteer added his local venues on profile
 * - show maps for those venues
 * 2.2.2. If not venues added:
 * - show all maps
 */
public class MapListPresenter extends BasePresenter {

    private static final String TAG = "MapListPresenter";

    private IMapRepo mRepo;
    private SettingsDataSource mSettingsDataSource;

    private ViewContract mViewContract;

    /**
     * A result that arrived while the view was paused; null once it has been delivered or when
     * none is waiting.
     */
    private RequestResult<MapListResult> mLastResult;

    private List<Location> mItems;
    private boolean mShowMoscow;

    public MapListPresenter(RxSchedulers schedulers, IMapRepo repository, SettingsDataSource dataSource, ViewContract contract) {
        super(schedulers);

        LogManager.printLog(TAG, "new instance", true);

        mViewContract = contract;
        mRepo = repository;
        mSettingsDataSource = dataSource;
        mItems = new ArrayList<>();
    }

    @Override
    public void resume() {
        LogManager.printLog(TAG, "resume", true);
        mIsViewActive = true;
        // Delivers a result held while paused; with none held, this only turns the loading
        // indicator off.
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
        // Cleared so no later callback reaches a destroyed fragment; results arriving after this
        // are only stored, because mIsViewActive is false.
        mViewContract = null;
    }

    public void loadMaps(boolean showMoscow) {
        mShowMoscow = showMoscow;
        mViewContract.showLoading(true);
        addTask(mRepo.getMapList()
                .subscribeOn(getScheduler().getIOScheduler())
                .observeOn(getScheduler().getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<RequestResult<MapListResult>>() {
                    @Override
                    public void onSuccess(RequestResult<MapListResult> result) {
                        LogManager.printLog(TAG, "onSuccess", true);
                        handleResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog(TAG, "onError", true);
                        RequestResult<MapListResult> result = new RequestResult<>();
                        // A failure is turned into an error code and sent through the same path as
                        // a server result, so pausing and error display work alike for both.
                        result.error = getCodeFromException(e);
                        handleResult(result);
                        e.printStackTrace();
                    }
                }));
    }

    public void onItemClick(int position) {
        // position is the adapter row index; it matches mItems because the view's adapter was
        // filled from this same list in showResult.
        mViewContract.openDetails(mItems.get(position));
    }

    private void handleResult(RequestResult<MapListResult> result) {
        if (result == null) {
            if (mIsViewActive && mViewContract != null) {
                mViewContract.showLoading(false);
            }
            return;
        }

        // Example: the request finishes while the fragment is paused, so the result is stored here
        // and shown on the next resume.
        if (!mIsViewActive) {
            mLastResult = result;
            return;
        }

        if (result.isSuccess())
            handleSuccess(result.result);
        else
            handleError(createErrorFromCode(result.error));

        mLastResult = null;
    }

    private void handleError(ErrorResponse error) {
        mViewContract.showLoading(false);
        mViewContract.showError(error);
    }

    /**
     * Order matters: a manager profile wins over the Moscow flag, so a manager asked for Moscow
     * maps still sees every location.
     */
    private void handleSuccess(MapListResult result) {
        mItems.clear();
        ManagerProfile managerProfile = mSettingsDataSource.getManagerProfile();
        VolunteerProfile volunteerProfile = mSettingsDataSource.getVolunteerProfile();

        /*
        If we have manager, show all maps
         */
        if (managerProfile != null) {
            mItems.addAll(result.locations);
        }
        /*
        Moscow maps requested, show only Moscow locations
         */
        else if (mShowMoscow) {
            mItems.addAll(MapUtils.getMoscowLocations(result.locations));
        }
        /*
        Find local maps for volunteer
         */
        else if (volunteerProfile != null && volunteerProfile.venue != null && !volunteerProfile.venue.isEmpty()) {
            // Output follows the order of the profile's venues, taking at most the first matching
            // location per venue; venues with no matching location add nothing. Example: venues
            // [B, A] with locations for A and B give [B's location, A's location].
            for (Venue venue : volunteerProfile.venue) {
                for (Location location : result.locations) {
                    if (location.venueId.equals(venue.id)) {
                        mItems.add(location);
                        break;
                    }
                }
            }
        }
        /*
        If volunteer have no venues in profile, show all maps
         */
        else {
            mItems.addAll(result.locations);
        }

        mViewContract.showLoading(false);
        mViewContract.showResult(mItems);
    }

    //-------------------------
    // ViewContract
    //-------------------------

    public interface ViewContract {
        void showLoading(boolean isLoading);

        void showError(ErrorResponse error);

        void showResult(List<Location> items);

        void openDetails(Location item);
    }

}
