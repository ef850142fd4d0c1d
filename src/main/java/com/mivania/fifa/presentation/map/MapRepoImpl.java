/*
 * Implements IMapRepo on top of the API data source. Map-list and match-day responses are written
 * to the database as a side effect of the returned Single, while marker requests pass straight
 * through. Because the caching lives in doOnSuccess, nothing is requested or cached until a caller
 * subscribes. Each subscription runs the request and the caching again.
 */
package com.mivania.fifa.presentation.map;

import com.mivania.fifa.data.api.ApiDataSource;
import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.MapListResult;
import com.mivania.fifa.data.api.response_entity.MapMarkersResult;
import com.mivania.fifa.data.api.response_entity.MatchDayResult;
import com.mivania.fifa.data.db.DbDataSource;
import com.mivania.fifa.utils.LogManager;

import io.reactivex.Single;

public class MapRepoImpl implements IMapRepo {

    private static final String TAG = "MapRepoImpl";

    private ApiDataSource mApi;
    private DbDataSource mDb;

    public MapRepoImpl(ApiDataSource api, DbDataSource db) {
        LogManager.printLog(TAG, "new instance", true);
        mApi = api;
        mDb = db;
    }

    @Override
    public Single<RequestResult<MapListResult>> getMapList() {
        return mApi.getApi().getMapList()
                .doOnSuccess(result -> {
                    if (result.isSuccess()) {
                        mDb.cacheMaps(result.result.locations);
                    }
                });
    }

    @Override
    public Single<RequestResult<MapMarkersResult>> getMarkers(String locationId) {
        return mApi.getApi().getMapMarkers(locationId);
    }

    @Override
    public Single<RequestResult<MatchDayResult>> getMatchDaysFromCloud(String lang, String code) {
        return mApi.getApi().getMatchDays().doOnSuccess(result -> {
            // Both a null result and an unsuccessful one skip caching. The match days are stored
            // under the given lang.
            if (result != null && result.isSuccess()) {
                mDb.cacheMatchDays(result.result.matches, lang);
            }
        });
    }
}
