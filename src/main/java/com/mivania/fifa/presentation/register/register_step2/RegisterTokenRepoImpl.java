/*
 * Implements the token contract by wrapping the id and code in a RegisterConfirm request and
 * passing it to the API taken from the data source.
 */
package com.mivania.fifa.presentation.register.register_step2;

import com.mivania.fifa.data.api.ApiDataSource;
import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.request_entity.RegisterConfirm;
import com.mivania.fifa.data.api.response_entity.UserToken;
import com.mivania.fifa.data.settings.SettingsDataSource;
import com.mivania.fifa.utils.LogManager;

import io.reactivex.Single;

public class RegisterTokenRepoImpl implements IRegisterTokenRepo {
    private final static String TAG = "RegisterTokenRepoImpl";
    private ApiDataSource mApiDataSource;
    private SettingsDataSource mSettingsDataSource;


    public RegisterTokenRepoImpl(ApiDataSource dataSource, SettingsDataSource settingsDataSource) {
        LogManager.printLog(TAG, "new instance", true);

        mApiDataSource = dataSource;
        mSettingsDataSource = settingsDataSource;
    }


    @Override
    public Single<RequestResult<UserToken>> getToken(String id, String code) {
        // The returned Single is not subscribed here; the presenter chooses schedulers and
        // subscribes. Each call builds a new request body.
        return mApiDataSource.getApi().getToken(new RegisterConfirm(id, code));
    }
}
