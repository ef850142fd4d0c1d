/*
 * Turns the remote API calls that the volunteer list needs into Singles that the presenter
 * subscribes to. getVolunteers fetches the shift details and reduces them to the volunteer list.
 * The status and rating calls build a request body that carries the token and the item id, and
 * return the API's Single unchanged.
 */
package com.mivania.fifa.presentation.shifts.manager.shifts.volunteer_list;

import com.mivania.fifa.data.api.ApiDataSource;
import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.request_entity.RatingStatus;
import com.mivania.fifa.data.api.request_entity.ShiftStatus;
import com.mivania.fifa.data.api.response_entity.ManagerShiftDetailResult;
import com.mivania.fifa.data.api.response_entity.ShiftStatusChangeResult;
import com.mivania.fifa.data.api.response_entity.VolunteerData;
import com.mivania.fifa.data.db.DbDataSource;
import com.mivania.fifa.utils.LogManager;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.List;

public class VolunteerListRepo implements IVolunteerListRepo {

    private static final String TAG = "VolunteerListRepo";

    private ApiDataSource mApi;
    private DbDataSource mDb;


    public VolunteerListRepo(ApiDataSource apiSource, DbDataSource dbSource) {
        LogManager.printLog(TAG, "new instance", true);

        mApi = apiSource;
        mDb = dbSource;
    }


    @Override
    public Single<RequestResult<List<VolunteerData>>> getVolunteers(String token, String shiftId) {
        // The shift id comes before the token in this API call, in the reverse order of this
        // method's own parameters.
        return mApi.getApi().getManagerShiftDetails(shiftId, token).flatMap(new Function<RequestResult<ManagerShiftDetailResult>, SingleSource<RequestResult<List<VolunteerData>>>>() {
            @Override
            public SingleSource<RequestResult<List<VolunteerData>>> apply(RequestResult<ManagerShiftDetailResult> result) throws Exception {
                RequestResult<List<VolunteerData>> newResult = new RequestResult<>();
                // On failure, result stays null, but the error and sync time are still copied, so
                // the presenter can route the failure by its error code.
                if (result.isSuccess()) {
                    newResult.result = result.result.volunteers;
                }
                newResult.error = result.error;
                newResult.syncTime = result.syncTime;

                return Single.just(newResult);
            }
        });
    }


    @Override
    public Single<RequestResult<ShiftStatusChangeResult>> updateVolunteerStatus(String token, String id, String statusString) {
        ShiftStatus status = new ShiftStatus();
        status.id = id;
        status.token = token;
        // The status string is sent as the request's type field, unchanged.
        status.type = statusString;

        return mApi.getApi().changeShiftStatus(status);
    }

    @Override
    public Single<RequestResult<ShiftStatusChangeResult>> rateVolunteer(String token, String id, String key, int rating) {
        RatingStatus status = new RatingStatus();
        status.id = id;
        status.token = token;
        // The rating key is sent in the type field, next to the numeric rating.
        status.type = key;
        status.rating = rating;

        return mApi.getApi().rateVolunteer(status);
    }


}
