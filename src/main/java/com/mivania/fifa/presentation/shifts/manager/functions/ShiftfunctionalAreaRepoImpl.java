/*
 * Functional-area repository that forwards each request straight to the remote API. The database
 * source is stored but not used by the loading shown here.
 */
package com.mivania.fifa.presentation.shifts.manager.functions;

import com.mivania.fifa.data.api.ApiDataSource;
import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.manager_shifts.ManagerShiftFunctionalAreas;
import com.mivania.fifa.data.db.DbDataSource;
import com.mivania.fifa.utils.LogManager;

import io.reactivex.Single;

public class ShiftfunctionalAreaRepoImpl implements IShiftFunctionalAreaRepo {
    private static final String TAG = ShiftfunctionalAreaRepoImpl.class.getSimpleName();

    private ApiDataSource mApiDataSource;

    private DbDataSource mDbDataSource;

    public ShiftfunctionalAreaRepoImpl(ApiDataSource apiDataSource, DbDataSource dbDataSource)
    {
        LogManager.printLog(TAG, "new instance", true);
        mApiDataSource = apiDataSource;
        mDbDataSource = dbDataSource;
    }

    @Override
    public Single<RequestResult<ManagerShiftFunctionalAreas>> loadFunctionalAreas(String token, String venueId, String date) {
        // Returns the API's Single as is, with no caching, filtering or time conversion. Argument
        // order changes between the interface and the API call, so keep venueId and date in their
        // places.
        return mApiDataSource.getApi().loadShiftFunctions(token, venueId, date);
    }
}
