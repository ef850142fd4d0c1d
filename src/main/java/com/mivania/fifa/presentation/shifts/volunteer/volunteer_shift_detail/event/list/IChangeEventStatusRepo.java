/*
 * Declares the data calls the event list presenter makes: status changes, event lists and single
 * events come back as RxJava Singles of RequestResult, while calendar dates are returned directly
 * on the calling thread.
 */
package com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.event.list;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.request_entity.EventResult;
import com.mivania.fifa.data.api.response_entity.event.Event;
import com.mivania.fifa.presentation.shifts.model.CustomDate;

import io.reactivex.Single;

import java.util.List;

public interface IChangeEventStatusRepo {
    Single<RequestResult<Event>> changeEventStatus(EventResult result);

    List<CustomDate> getEventDates(String token, String currentDate);

    Single<RequestResult<List<Event>>> getEvents(String token, String currentDate);

    Single<RequestResult<List<Event>>> getEvent(String token, String id);
}
