/*
 * Serves the check-in screen from the network API and the local database. checkIn sends a check-in
 * and, on a successful response, caches the result and copies its details into the matching cached
 * shift. getShift finds a cached shift by id and pairs it with the cached match day at the same
 * venue on the same date. getShiftDates builds the distinct start dates of the cached shifts. Only
 * checkIn goes over the network, so the other two methods see data only after shifts and match
 * days have been cached for the token.
 */
package com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.check_in;

import com.mivania.fifa.data.api.ApiDataSource;
import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.request_entity.CheckIn;
import com.mivania.fifa.data.api.response_entity.CheckInResult;
import com.mivania.fifa.data.api.response_entity.MatchDay;
import com.mivania.fifa.data.api.response_entity.Shift;
import com.mivania.fifa.data.db.DbDataSource;
import com.mivania.fifa.presentation.base.BaseThrowable;
import com.mivania.fifa.presentation.shifts.model.CustomDate;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.check_in.model.ShiftAndMatch;
import com.mivania.fifa.utils.DateUtils;
import com.mivania.fifa.utils.LogManager;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class CheckInRepoImpl implements ICheckInRepo {

    private static final String TAG = CheckInRepoImpl.class.getSimpleName();

    private ApiDataSource mApiDataSource;
    private DbDataSource mDbDataSource;

    public CheckInRepoImpl(ApiDataSource apiDataSource, DbDataSource dbDataSource) {
        LogManager.printLog(TAG, "new instance", true);

        mApiDataSource = apiDataSource;
        mDbDataSource = dbDataSource;
    }

    /**
     * The database work runs in doOnSuccess, so it happens on the caller's subscribe scheduler
     * before downstream subscribers receive the result. Unsuccessful results pass through without
     * touching the cache.
     */
    @Override
    public Single<RequestResult<CheckInResult>> checkIn(final CheckIn request) {
        LogManager.printLog(TAG, "checkIn -> " + request.shiftId, true);

        return mApiDataSource.getApi()
                .checkIn(request)
                .doOnSuccess(result -> {
                    if (result.isSuccess()) {
                        // cache the check-in result
                        mDbDataSource.cacheCheckInResult(request.shiftId, result.result);

                        // now update all shifts related to this shiftId
                        List<Shift> shifts = mDbDataSource.getShifts(request.token);

                        // The start, end and check-in times are converted to local time in place
                        // on the response object, so both the shift written below and the result
                        // handed to the caller carry local times; null fields stay null.
                        if (result.result.startDateTime != null) {
                            result.result.startDateTime = DateUtils.convertToLocalDateTime(
                                    result.result.startDateTime);
                        }
                        if (result.result.endDateTime != null) {
                            result.result.endDateTime = DateUtils.convertToLocalDateTime(
                                    result.result.endDateTime);
                        }
                        if (result.result.checkInDateTime != null) {
                            result.result.checkInDateTime = DateUtils.convertToLocalDateTime(
                                    result.result.checkInDateTime);
                        }

                        // Only the first shift whose id equals the request's shift id is changed,
                        // but the whole list is written back with the response's sync time.
                        for (Shift shift : shifts) {
                            if (shift.shiftId.equals(request.shiftId)) {
                                shift.checkInDateTime = result.result.checkInDateTime;

                                // copy the remaining check-in details into the shift
                                shift.spsIndex = result.result.spsIndex;
                                shift.spsLetter = result.result.spsLetter;
                                shift.spsGroup = result.result.spsGroup;
                                shift.spsTeamLeader = result.result.teamLeader;
                                shift.motivation = result.result.motivation;
                                shift.spsPosition = result.result.spsPosition;
                                shift.isTeamLeader = result.result.isTeamLeader;

                                break;
                            }
                        }
                        mDbDataSource.cacheShifts(request.token, shifts, result.syncTime);
                    }
                });
    }

    /**
     * The lookup runs inside Single.create, so it happens on the subscribing thread. It fails when
     * no shifts are cached for the token or none has the given id. A missing match day is not an
     * error, and the result then carries a null matchDay.
     */
    @Override
    public Single<RequestResult<ShiftAndMatch>> getShift(final String token,
            final String shiftId) {
        LogManager.printLog(TAG, "getShift -> " + shiftId, true);

        return Single.create(emitter -> {
            List<Shift> shifts = mDbDataSource.getShifts(token);
            if (shifts.isEmpty()) {
                // show error message
                emitter.onError(createError());
                return;
            }

            // start the search
            Shift selectedShift = null;
            for (Shift shift : shifts) {
                if (shift.shiftId.equals(shiftId)) {
                    selectedShift = shift;
                    break;
                }
            }

            if (selectedShift == null) {
                emitter.onError(createError());
                return;
            }

            // otherwise load every matchDays
            List<MatchDay> matchDays = mDbDataSource.getMatchDays(token);
            // A match day qualifies when its venue equals the shift's venue and the date parts of
            // both start times are equal, with time of day ignored. The first qualifying match day
            // in cached order wins.
            MatchDay selectedMatchDays = null;
            for (MatchDay matchDay : matchDays) {
                if (matchDay.venueId.equals(selectedShift.info.venueId)) {
                    String shiftDate = DateUtils.extractDate(selectedShift.startDateTime);
                    String matchDayDate = DateUtils.extractDate(matchDay.startDateTime);
                    if (shiftDate.equals(matchDayDate)) {
                        selectedMatchDays = matchDay;
                        break;
                    }
                }
            }

            RequestResult<ShiftAndMatch> result = new RequestResult<>();
            result.result = new ShiftAndMatch();
            result.result.shift = selectedShift;
            result.result.matchDay = selectedMatchDays;
            emitter.onSuccess(result);
        });
    }

    /**
     * Builds one CustomDate per distinct start date, in cached shift order, using items to skip
     * dates already seen. For example, three shifts where the first two start on the same day give
     * two entries: one from shift one and one from shift three.
     */
    @Override
    public List<CustomDate> getShiftDates(final String token, final String selected) {
        List<String> items = new ArrayList<>();
        List<Shift> shifts = mDbDataSource.getShifts(token);
        List<CustomDate> dates = new ArrayList<>();

        for (Shift shift : shifts) {
            CustomDate date = new CustomDate();
            date.dateString = DateUtils.extractDate(shift.startDateTime);
            date.month = DateUtils.extractMonth(shift.startDateTime);
            date.day = DateUtils.extractDay(shift.startDateTime);

            if (!items.contains(date.dateString)) {
                items.add(date.dateString);
                dates.add(date);
            }
        }

        // find index of selected
        int index = 0;
        for (int i = 0; i < dates.size(); i++) {
            if (dates.get(i).dateString.equals(selected)) {
                index = i;
                break;
            }
        }

        // populate the week
        List<CustomDate> weekDate = new ArrayList<>();
        if (!dates.isEmpty()) {
            weekDate.add(dates.get(index));
        }
        index++;
        while (index < dates.size() && weekDate.size() != 5) {
            weekDate.add(dates.get(index));
            index++;
        }

        return dates;
    }

    /**
     * getShift emits this for both the empty-cache case and the unknown-id case, so the two share
     * error code 0.
     */
    private BaseThrowable createError() {
        BaseThrowable error = new BaseThrowable();
        error.errorCode = 0;
        return error;
    }
}
