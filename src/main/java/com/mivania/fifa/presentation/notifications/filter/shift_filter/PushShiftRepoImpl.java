/*
 * Fetches shifts for a venue and function from the API. When the call succeeds and a non-empty
 * date is given, it keeps only the shifts whose start date matches that date. Otherwise the result
 * passes through unchanged, including error results and a null or empty date.
 */
package com.mivania.fifa.presentation.notifications.filter.shift_filter;

import com.mivania.fifa.data.api.ApiDataSource;
import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.PushShift;
import com.mivania.fifa.data.api.response_entity.PushShiftResult;
import com.mivania.fifa.data.db.DbDataSource;
import com.mivania.fifa.utils.DateUtils;
import com.mivania.fifa.utils.LogManager;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class PushShiftRepoImpl implements IPushShiftRepo {
    // Internals
    private ApiDataSource mApiDataSource;
    private DbDataSource mDbDataSource;

    // Constants
    private final static String TAG = "PushShiftRepoImpl";

    // ===========================================================================================================
    // METHODS
    // ===========================================================================================================
    public PushShiftRepoImpl(ApiDataSource dataSource, DbDataSource db) {
        LogManager.printLog(TAG, "new instance", true);

        mApiDataSource = dataSource;
        mDbDataSource = db;
    }

    @Override
    public Single<RequestResult<PushShiftResult>> loadShifts(String authToken, String venueId, String functionId, String date) {
        // The shift list inside the successful result is replaced in place, and the same result
        // object is sent on.
        return mApiDataSource.getApi().getPushShift(authToken, venueId, functionId)
                .flatMap(result -> {
                    // keep only the shifts starting on the requested date
                    if (result != null
                            && result.isSuccess()
                            && date != null
                            && !date.isEmpty()) {

                        List<PushShift> filteredList = new ArrayList<>();
                        for (PushShift item : result.result.shifts ) {
                            // An exact string comparison, so date must use the same form that
                            // DateUtils.extractDate returns for a start date. A shift starting on
                            // another day, or a date in another format, is dropped.
                            if (DateUtils.extractDate(item.startDate).equals(date)) {
                                filteredList.add(item);
                            }
                        }
                        result.result.shifts = filteredList;
                    }

                    return Single.just(result);
                });
    }
}
