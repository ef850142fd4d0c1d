/*
 * Serves event data from the local database first and falls back to the API, caching API results
 * under the user's token. changeEventStatus sends a status change to the API and, when it
 * succeeds, copies the new isGoing flag into the cached events. getEvents and getEvent return
 * Singles that read the cache first and query the API when the cache gives no usable result.
 * getEventDates builds a calendar strip from the cache alone. Every cached list is stored and read
 * by the token passed in.
 */
package com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.event.list;

import com.mivania.fifa.data.api.ApiDataSource;
import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.request_entity.EventResult;
import com.mivania.fifa.data.api.response_entity.event.Event;
import com.mivania.fifa.data.api.response_entity.event.EventListResult;
import com.mivania.fifa.data.db.DbDataSource;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.shifts.model.CustomDate;
import com.mivania.fifa.utils.DateUtils;
import com.mivania.fifa.utils.ErrorCodes;
import com.mivania.fifa.utils.LogManager;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class ChangeEventStatusRepoImpl implements IChangeEventStatusRepo {
    private final static String TAG = "ChangeEventStatusRepoImpl";
    private ApiDataSource mApiDataSource;
    private DbDataSource mDbDataSource;

    public ChangeEventStatusRepoImpl(ApiDataSource apiDataSource, DbDataSource dbDataSource) {
        LogManager.printLog(TAG, "new instance", true);
        mApiDataSource = apiDataSource;
        mDbDataSource = dbDataSource;
    }

    @Override
    public Single<RequestResult<Event>> changeEventStatus(EventResult result) {
        // doOnSuccess updates the cache as a side effect before flatMap reshapes the response. As
        // a result, the database already holds the new flag when subscribers receive the event.
        return mApiDataSource.getApi().changeEventStatus(result)
                .doOnSuccess(eventStatusResultResp -> {
                    if (eventStatusResultResp.isSuccess()) {
                        List<Event> dbEvents = mDbDataSource.getEvents(result.token);
                        for (Event event : dbEvents) {
                            // Only isGoing on the event whose id matches the response is changed.
                            // The whole list is then written back under the same token.
                            if (event.id.equals(eventStatusResultResp.result.event.id)) {
                                event.isGoing = eventStatusResultResp.result.event.isGoing;
                            }
                        }
                        mDbDataSource.cacheEvents(result.token, dbEvents);
                    }
                })
                .flatMap(eventStatusResultResp -> {
                    // Unwraps the response into a RequestResult of Event, carrying the error over
                    // and leaving result null when the response has no body.
                    RequestResult<Event> rr = new RequestResult<>();
                    rr.error = eventStatusResultResp.error;
                    rr.result = eventStatusResultResp.result != null ? eventStatusResultResp.result.event : null;
                    return Single.just(rr);
                });
    }

    @Override
    public Single<RequestResult<List<Event>>> getEvents(String token, String date) {
        // Single.create defers the database read until subscription, so it runs on whichever
        // scheduler the caller subscribes on.
        return Single.create((SingleEmitter<RequestResult<List<Event>>> emitter) -> {
            List<Event> events = mDbDataSource.getEvents(token);
            List<Event> filteredEvents = new ArrayList<>();
            String d = date;
            if (date != null) {
                d = DateUtils.extractDate(date);
            }
            for (Event event : events) {
                // An event matches when the date, reduced by DateUtils.extractDate, appears as a
                // substring of its startDateTime.
                if (event.startDateTime.contains(d)) {
                    filteredEvents.add(event);
                }
            }
            RequestResult<List<Event>> rr = new RequestResult<>();
            rr.result = filteredEvents;
            // When no event matches, the result becomes DATA_NOT_FOUND with a null result, so the
            // isSuccess check below can send the request to the API.
            if (filteredEvents.isEmpty()) {
                rr.error = ErrorCodes.DATA_NOT_FOUND;
                rr.result = null;
            }
            emitter.onSuccess(rr);
        }).flatMap((Function<RequestResult<List<Event>>, Single<RequestResult<List<Event>>>>) requestResult -> {
            if (requestResult.isSuccess()) {
                return Single.just(requestResult);
            } else {
                // On fallback the full event list is fetched, cached under the token, then reread
                // from the database and filtered by the same date rule. The API error is passed
                // through, and an empty match is returned as an empty list rather than as
                // DATA_NOT_FOUND.
                return mApiDataSource.getApi().getEvents(token)
                        .flatMap(eventListResultResp -> {
                            String d = date;
                            if (date != null) {
                                d = DateUtils.extractDate(date);
                            }
                            List<Event> filteredEvents = new ArrayList<>();
                            if (eventListResultResp.isSuccess()) {
                                mDbDataSource.cacheEvents(token, eventListResultResp.result.events);
                                List<Event> events = mDbDataSource.getEvents(token);
                                for (Event event : events) {
                                    if (event.startDateTime.contains(d)) {
                                        filteredEvents.add(event);
                                    }
                                }
                            }
                            RequestResult<List<Event>> rr = new RequestResult<>();
                            rr.result = filteredEvents;
                            rr.error = eventListResultResp.error;
                            return Single.just(rr);
                        });
            }
        });
    }

    @Override
    public List<CustomDate> getEventDates(String token, String currentDate) {
        // Returns up to five distinct event days from the cache, starting at currentDate. For
        // example, cached events on days A, A, B and C with currentDate B give the distinct list
        // [A, B, C], startIndex 1 and the result [B, C]. If currentDate is not among them, the
        // strip starts at the first cached day.
        String d = currentDate;
        if (currentDate != null) {
            d = DateUtils.extractDate(currentDate);
        }
        List<Event> dates = mDbDataSource.getEvents(token);
        List<CustomDate> filteredDates = new ArrayList<>();
        if (dates == null) {
            dates = new ArrayList<>();
        }
        List<String> distinctDates = new ArrayList<>();
        for (Event event : dates) {
            CustomDate date = new CustomDate();
            date.dateString = DateUtils.extractDate(event.startDateTime);
            date.month = DateUtils.extractMonth(event.startDateTime);
            date.day = DateUtils.extractDay(event.startDateTime);
            // Keeps the first event seen for each day. Days follow the cached order, because
            // nothing here sorts them.
            if (distinctDates.contains(date.dateString)) {
                continue;
            }
            distinctDates.add(date.dateString);
            filteredDates.add(date);
        }
        int startIndex = 0;
        for (int i = 0; i < filteredDates.size(); i++) {
            if (filteredDates.get(i).dateString.equals(d)) {
                startIndex = i;
                break;
            }
        }
        // up to 5 dates, starting from the current one
        List<CustomDate> last5 = new ArrayList<>();
        // With an empty cache nothing is added, and after the increment startIndex is 1, which is
        // not below a size of 0, so the empty list is returned.
        if (!filteredDates.isEmpty()) {
            last5.add(filteredDates.get(startIndex));
        }
        startIndex++;
        // The loop stops at the end of the list or when five dates have been collected, whichever
        // comes first.
        while (startIndex < filteredDates.size() && last5.size() != 5) {
            last5.add(filteredDates.get(startIndex));
            startIndex++;
        }
        return last5;
    }

    @Override
    public Single<RequestResult<List<Event>>> getEvent(final String token, final String eventId) {
        // fromCallable reads the cache at subscription. An empty or missing cache sets result to
        // null, and a cache without the id leaves result as the new RequestResult holds it.
        return Single.fromCallable(() -> {
            List<Event> events = mDbDataSource.getEvents(token);
            RequestResult<List<Event>> result = new RequestResult<>();
            if (events != null && !events.isEmpty()) {
                for (Event event : events) {
                    if (event.id.equals(eventId)) {
                        List<Event> resultList = new ArrayList<>();
                        resultList.add(event);
                        result.result = resultList;
                        break;
                    }
                }
            } else {
                result.result = null;
            }
            return result;
        }).flatMap(new Function<RequestResult<List<Event>>, SingleSource<RequestResult<List<Event>>>>() {
            @Override
            public SingleSource<RequestResult<List<Event>>> apply(RequestResult<List<Event>> requestResult) {
                // The cached answer is used only when it is a successful, non-empty list;
                // otherwise the full list is fetched from the API.
                if (requestResult.isSuccess() && requestResult.result != null && !requestResult.result.isEmpty()) {
                    return Single.just(requestResult);
                } else {
                    return mApiDataSource.getApi().getEvents(token).flatMap(new Function<RequestResult<EventListResult>, SingleSource<RequestResult<List<Event>>>>() {
                        @Override
                        public SingleSource<RequestResult<List<Event>>> apply(RequestResult<EventListResult> resultResp) {
                            RequestResult<List<Event>> result = new RequestResult<>();
                            result.error = resultResp.error;
                            // The fresh list is cached whether or not it contains eventId, and a
                            // missing id yields DATA_NOT_FOUND. If the API call fails or returns
                            // no events, only the API error is passed on.
                            if (resultResp.isSuccess() && resultResp.result.events != null && !resultResp.result.events.isEmpty()) {
                                mDbDataSource.cacheEvents(token, resultResp.result.events);
                                List<Event> resultList = null;
                                for (Event event : resultResp.result.events) {
                                    if (event.id.equals(eventId)) {
                                        resultList = new ArrayList<>();
                                        resultList.add(event);
                                        break;
                                    }
                                }
                                result.result = resultList;
                                if (result.result == null) {
                                    result.error = ErrorCodes.DATA_NOT_FOUND;
                                }
                            }
                            return Single.just(result);
                        }
                    });
                }
            }
        });
    }

}
