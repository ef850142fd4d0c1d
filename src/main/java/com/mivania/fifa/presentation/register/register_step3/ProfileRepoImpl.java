/*
 * Fetches user profiles from the remote API and, when the calls succeed, stores them through the
 * settings source, while logout clears those settings. The manager fetch runs two API calls in
 * parallel and saves only when both report success. The volunteer fetch saves a single result.
 */
package com.mivania.fifa.presentation.register.register_step3;

import com.mivania.fifa.data.api.ApiDataSource;
import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.request_entity.Token;
import com.mivania.fifa.data.api.response_entity.LogOutResult;
import com.mivania.fifa.data.api.response_entity.ManagerData;
import com.mivania.fifa.data.api.response_entity.ManagerProfile;
import com.mivania.fifa.data.api.response_entity.volunteer_profile.VolunteerProfile;
import com.mivania.fifa.data.settings.SettingsDataSource;
import com.mivania.fifa.utils.LogManager;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public class ProfileRepoImpl implements IProfileRepo {

    private static final String TAG = "ProfileRepoImpl";

    private ApiDataSource mApiDataSource;
    private SettingsDataSource mSettingsDataSource;

    public ProfileRepoImpl(ApiDataSource apiDataSource, SettingsDataSource settingsDataSource) {
        LogManager.printLog(TAG, "new instance", true);
        this.mApiDataSource = apiDataSource;
        this.mSettingsDataSource = settingsDataSource;
    }

    @Override
    public Single<RequestResult<ManagerProfile>> getManagerProfile(String token) {
        Single<RequestResult<ManagerProfile>> managerProfileRequest = mApiDataSource.getApi().getManagerProfile(token);
        // The manager data request uses the same token, which is also passed to saveManagerData
        // alongside the data.
        Single<RequestResult<ManagerData>> managerDataRequest = mApiDataSource.getApi().getManagerData(token);
        // zip waits for both requests, each subscribed on the io scheduler so they run
        // concurrently; if either Single errors, the combined Single errors and nothing is saved.
        return Single.zip(
                managerProfileRequest.subscribeOn(Schedulers.io()),
                managerDataRequest.subscribeOn(Schedulers.io()),
                (managerProfileResult, managerDataResult) -> {
                    if (managerProfileResult.isSuccess() && managerDataResult.isSuccess()) {
                        mSettingsDataSource.saveManagerProfile(managerProfileResult.result);
                        mSettingsDataSource.saveManagerData(token, managerDataResult.result);
                    }
                    // The caller only ever sees the profile result; an unsuccessful manager data
                    // call just skips saving and is not reported.
                    return managerProfileResult;
                });
    }

    @Override
    public Single<RequestResult<VolunteerProfile>> getVolunteerProfile(String token) {
        return mApiDataSource.getApi().getVolunteerProfile(token)
                .doOnSuccess(volunteerProfileRequestResult -> {
                    if (volunteerProfileRequestResult.isSuccess()) {
                        mSettingsDataSource.saveVolunteerProfile(volunteerProfileRequestResult.result);
                    }
                });
    }


    @Override
    public Single<RequestResult<LogOutResult>> logout(Token token) {
        return mApiDataSource.getApi().logOut(token)
                .doOnSuccess(logOutResult -> {
                    // Runs whenever logOut emits a result, with no isSuccess check; an error
                    // signal leaves the settings untouched.
                    mSettingsDataSource.clear();
                });
    }
}
