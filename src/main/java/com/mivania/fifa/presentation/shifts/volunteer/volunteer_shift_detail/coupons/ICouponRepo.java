/*
 * Data contract used by the coupon presenter. The coupon and check-in lookups return RxJava
 * Singles that the caller schedules, while shift dates are returned directly on the calling
 * thread.
 */
package com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.coupons;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.CheckInResult;
import com.mivania.fifa.data.api.response_entity.CouponResult;
import com.mivania.fifa.presentation.shifts.model.CustomDate;

import io.reactivex.Single;

import java.util.List;

public interface ICouponRepo {
    Single<RequestResult<CouponResult>> getCoupons(String  checkInId, String accessToken);
    Single<RequestResult<CheckInResult>> getCheckInResult(String accessToken, String shiftId);
    List<CustomDate> getShiftDates(String accessToken, String checkInDate);
}
