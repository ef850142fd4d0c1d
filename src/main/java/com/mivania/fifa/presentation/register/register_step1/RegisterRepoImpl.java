/*
 * Implements the registration contract by passing the request straight to the API taken from the
 * data source, with no caching or mapping.
 */
package com.mivania.fifa.presentation.register.register_step1;

import com.mivania.fifa.data.api.ApiDataSource;
import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.request_entity.RegisterUser;
import com.mivania.fifa.data.api.response_entity.RegisterResult;
import com.mivania.fifa.utils.LogManager;

import io.reactivex.Single;

public class RegisterRepoImpl implements IRegisterRepo {
    private final static String TAG = "RegisterRepoImpl";
    private ApiDataSource mApiDataSource;


    public RegisterRepoImpl(ApiDataSource dataSource) {
        LogManager.printLog(TAG, "new instance", true);

        mApiDataSource = dataSource;
    }


    @Override
    public Single<RequestResult<RegisterResult>> register(RegisterUser user) {
        // getApi is asked for on each call rather than stored, and the Single is returned without
        // subscribing, so the caller picks its schedulers.
        return mApiDataSource.getApi().register(user);
    }
}
