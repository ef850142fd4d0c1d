/*
 * Data contract for the shift-detail presenter: a network check-in, a cached shift lookup paired
 * with its match day, and the distinct shift dates for a token.
 */
package com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.check_in;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.request_entity.CheckIn;
import com.mivania.fifa.data.api.response_entity.CheckInResult;
import com.mivania.fifa.presentation.shifts.model.CustomDate;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.check_in.model.ShiftAndMatch;

import io.reactivex.Single;

import java.util.List;

public interface ICheckInRepo {

    Single<RequestResult<CheckInResult>> checkIn(final CheckIn request);

    Single<RequestResult<ShiftAndMatch>> getShift(final String token, final String shiftId);

    List<CustomDate> getShiftDates(final String token, final String selected);
}
