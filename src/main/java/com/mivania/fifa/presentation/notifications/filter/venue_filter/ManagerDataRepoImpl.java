/*
 * Fetches manager data from the API for an auth token and, when the result reports success, saves
 * it through the settings source together with that token before passing the result on unchanged.
 */
package com.mivania.fifa.presentation.notifications.filter.venue_filter;

import com.mivania.fifa.data.api.ApiDataSource;
import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.ManagerData;
import com.mivania.fifa.data.settings.SettingsDataSource;
import com.mivania.fifa.utils.LogManager;

import io.reactivex.Single;

public class ManagerDataRepoImpl implements IManagerDataRepo {
    private static final String TAG = ManagerDataRepoImpl.class.getSimpleName();

    private ApiDataSource mApiDataSource;
    private SettingsDataSource mSettingsDataSource;

    public ManagerDataRepoImpl(ApiDataSource ds, SettingsDataSource setSrc) {
        LogManager.printLog(TAG, "new instance", true);
        mApiDataSource = ds;
        mSettingsDataSource = setSrc;
    }

    @Override
    public Single<RequestResult<ManagerData>> getManagerData(String auth) {
        return mApiDataSource.getApi().getManagerData(auth)
                .doOnSuccess(result -> {
                    if(result.isSuccess()) {
                        mSettingsDataSource.saveManagerData(auth, result.result);
                    }
                });
    }
}
