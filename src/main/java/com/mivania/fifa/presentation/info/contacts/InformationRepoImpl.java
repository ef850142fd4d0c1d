/*
 * Fetches information for a locale straight from the API data source's service, returning the
 * request outcome to the caller unchanged.
 */
package com.mivania.fifa.presentation.info.contacts;

import com.mivania.fifa.data.api.ApiDataSource;
import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.information.InformationResult;
import com.mivania.fifa.data.db.DbDataSource;
import com.mivania.fifa.utils.LogManager;

import io.reactivex.Single;

public class InformationRepoImpl implements IInformationRepo {

    private static final String TAG = "InformationRepoImpl";

    private ApiDataSource mApiDataSource;
    private DbDataSource mDbDataSource;

    public InformationRepoImpl(ApiDataSource apiDataSource,
                               DbDataSource dbDataSource) {
        LogManager.printLog(TAG, "new instance", true);
        this.mApiDataSource = apiDataSource;
        this.mDbDataSource = dbDataSource;
    }

    @Override
    public Single<RequestResult<InformationResult>> loadInformation(String locale) {
        // Threading is left to the caller. The presenter subscribes on the IO scheduler and
        // observes on the main thread.
        return mApiDataSource.getApi().getInformationData(locale);
    }
}
