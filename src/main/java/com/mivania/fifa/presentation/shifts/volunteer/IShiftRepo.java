package com.mivania.fifa.presentation.shifts.volunteer;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.MapListResult;
import com.mivania.fifa.data.api.response_entity.MatchDay;
import com.mivania.fifa.data.api.response_entity.Shift;
import com.mivania.fifa.data.api.response_entity.event.Event;
import com.mivania.fifa.data.db.ServiceNotification;

import io.reactivex.Single;

import java.util.List;

/**
 * Data source for the shift screens. Cloud calls wrap their lists in RequestResult; cache calls
 * return plain lists. Both are keyed by the user's auth token.
 */
public interface IShiftRepo {
    Single<RequestResult<List<Shift>>> getShiftsFromCloud(String token, String userId);

    Single<List<Shift>> getShiftFromCache(String token);

    /**
     * Events are fetched by token alone.
     */
    Single<RequestResult<List<Event>>> getEventsFromCloud(String token);

    Single<List<Event>> getEventsFromCache(String token);

    Single<RequestResult<List<MatchDay>>> getMatchDaysFromCloud(String token, String userId);

    Single<List<MatchDay>> getMatchDaysFromCache(String token);

    Single<RequestResult<MapListResult>> getLocations();

    /**
     * Reminders are fetched by token and have no cache counterpart here.
     */
    Single<RequestResult<List<ServiceNotification>>> getReminderNotifications(String token);
}
