/*
 * Fetches the shifts for a venue, function and date as one asynchronous result that carries either
 * data or an error.
 */
package com.mivania.fifa.presentation.notifications.filter.shift_filter;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.PushShiftResult;

import io.reactivex.Single;

public interface IPushShiftRepo {

    Single<RequestResult<PushShiftResult>> loadShifts(String authToken, String venueId, String functionId, String date);
}
