/*
 * Supplies the coupon screen's data from the remote API and the local shift cache. getCoupons
 * fetches coupons, converts their date-time strings with DateUtils.convertToLocalDateTime and
 * copies the check-in time into the cached shift list. getCheckInResult uses a stored check-in
 * record when there is one and otherwise builds one from the cached shift. getShiftDates builds
 * the calendar strip from cached shift start dates. The Single-returning methods do their database
 * work only when subscribed, so it runs on whatever scheduler the caller picks.
 */
package com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.coupons;

import com.mivania.fifa.data.api.ApiDataSource;
import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.request_entity.CouponData;
import com.mivania.fifa.data.api.response_entity.CheckInResult;
import com.mivania.fifa.data.api.response_entity.CouponResult;
import com.mivania.fifa.data.api.response_entity.Shift;
import com.mivania.fifa.data.db.DbDataSource;
import com.mivania.fifa.presentation.base.BaseThrowable;
import com.mivania.fifa.presentation.shifts.model.CustomDate;
import com.mivania.fifa.utils.DateUtils;
import com.mivania.fifa.utils.LogManager;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class CouponRepoImpl implements ICouponRepo {
    private static final String TAG = "CouponRepoImpl";
    private ApiDataSource mApiDataSource;
    private DbDataSource mDbDataSource;

    public CouponRepoImpl(ApiDataSource apiDataSource,
                          DbDataSource dbDataSource) {
        LogManager.printLog(TAG, "new instance", true);
        mApiDataSource = apiDataSource;
        mDbDataSource = dbDataSource;
    }

    @Override
    public Single<RequestResult<CouponResult>> getCoupons(String  checkInId, String accessToken) {
        LogManager.printLog(TAG, "getCoupons", true);
        return mApiDataSource.getApi().getCoupons(new CouponData(checkInId, accessToken))
                .doOnSuccess(result -> {
                    if (result.isSuccess()) {
                        // Each time field is converted only when present; a null field stays null.
                        if (result.result.checkInDateTime != null) {
                            result.result.checkInDateTime = DateUtils.convertToLocalDateTime(result.result.checkInDateTime);
                        }
                        if (result.result.couponRequestDateTime != null) {
                            result.result.couponRequestDateTime = DateUtils.convertToLocalDateTime(result.result.couponRequestDateTime);
                        }
                        if (result.result.startDateTime != null) {
                            result.result.startDateTime = DateUtils.convertToLocalDateTime(result.result.startDateTime);
                        }
                        if (result.result.endDateTime != null) {
                            result.result.endDateTime = DateUtils.convertToLocalDateTime(result.result.endDateTime);
                        }

                        // Copies the converted check-in time into the cached shift with the same
                        // shiftId, so readers of the cache see it. Only the first match is
                        // changed, and the whole list is cached again with the response's syncTime
                        // even when nothing matched.
                        List<Shift> shifts = mDbDataSource.getShifts(accessToken);
                        for (Shift s : shifts) {
                            if (s.shiftId.equals(result.result.shiftId)) {
                                s.checkInDateTime = result.result.checkInDateTime;
                                break;
                            }
                        }
                        mDbDataSource.cacheShifts(accessToken, shifts, result.syncTime);
                    }
                });
    }

    @Override
    public Single<RequestResult<CheckInResult>> getCheckInResult(String accessToken,
                                                                 String shiftId) {
        LogManager.printLog(TAG, "getCheckInResult -> " + shiftId, true);
        // The lookup sits inside Single.create, so the database is not touched until something
        // subscribes.
        return Single.create(e -> {
            CheckInResult checkInResult = mDbDataSource.getCheckInResult(shiftId);
            // With no stored record, one is assembled from the cached shift. Its checkInId comes
            // from the shift's id field, not from shiftId.
            if (checkInResult == null) {
                LogManager.printLog(TAG, "checkin is empty", true);
                List<Shift> shifts = mDbDataSource.getShifts(accessToken);
                for (Shift s : shifts) {
                    if (s.shiftId.equals(shiftId)) {
                        checkInResult = new CheckInResult();
                        checkInResult.checkInId = s.id;
                        checkInResult.startDateTime = s.startDateTime;
                        checkInResult.checkInDateTime = s.checkInDateTime;
                        checkInResult.spsGroup = s.spsGroup;
                        checkInResult.spsLetter = s.spsLetter;
                        LogManager.printLog(TAG, "check in id -> " + s.id, true);
                        RequestResult<CheckInResult> requestResult = new RequestResult<>();
                        requestResult.result = checkInResult;
                        e.onSuccess(requestResult);
                        return;
                    }
                }
                // When no cached shift matches either, the Single fails with a BaseThrowable whose
                // errorCode is 0. The presenter passes this throwable to getCodeFromException.
                e.onError(createError());

            } else {
                RequestResult<CheckInResult> requestResult = new RequestResult<>();
                requestResult.result = checkInResult;
                e.onSuccess(requestResult);
            }
        });
    }

    private BaseThrowable createError() {
        BaseThrowable throwable = new BaseThrowable();
        throwable.errorCode = 0;
        return throwable;
    }

    /**
     * Makes one CustomDate per distinct start date, in cache order, then takes a window that
     * begins at checkInDate. For example, distinct dates A to G with checkInDate C give C, D, E,
     * F, G. An unknown checkInDate starts the window at the first date, and an empty cache gives
     * an empty list.
     */
    @Override
    public List<CustomDate> getShiftDates(String accessToken, String checkInDate) {
        List<CustomDate> shiftDates = new ArrayList<>();
        List<Shift> shifts = mDbDataSource.getShifts(accessToken);
        List<String> dates = new ArrayList<>();
        for(Shift item : shifts){
            CustomDate date = new CustomDate();
            date.dateString = DateUtils.extractDate(item.startDateTime);
            date.month = DateUtils.extractMonth(item.startDateTime);
            date.day = DateUtils.extractDay(item.startDateTime);
            // Duplicates are matched on the extracted date string, so when several shifts fall on
            // one day only the first one's CustomDate is kept.
            if(dates.contains(date.dateString)){
                continue;
            }
            dates.add(date.dateString);
            shiftDates.add(date);
        }

        // Stays 0 when checkInDate is not found, which keeps get(pos) valid for any non-empty
        // list.
        int pos = 0;
        for (int i = 0; i < shiftDates.size(); i++) {
            if (shiftDates.get(i).dateString.equals(checkInDate)) {
                pos = i;
                break;
            }
        }

        List<CustomDate> datesResult = new ArrayList<>();

        // This guard is needed because get(0) on an empty list would throw.
        if (!shiftDates.isEmpty()) {
            datesResult.add(shiftDates.get(pos));
        }


        // at most five dates, starting from the selected one
        for (int i = pos + 1; i < shiftDates.size(); i++) {
            if (datesResult.size() == 5) {
                break;
            }
            datesResult.add(shiftDates.get(i));
        }


        return datesResult;
    }
}
