/*
 * Fetches shifts, match days, events, map locations and reminder notifications from the remote API
 * through ApiDataSource, caches successful results in DbDataSource, and serves cached copies back,
 * mostly keyed by the token. Cloud methods wrap the API answer in a RequestResult that carries the
 * syncTime and error, while cache methods read the database when subscribed inside Single.create.
 * Match days from either source are filtered by the venues in the volunteer profile from
 * SettingsDataSource. Reminder notifications are stored in the database, not returned, and a
 * settings flag set after a non-null response makes later calls skip the network.
 */
package com.mivania.fifa.presentation.shifts.volunteer;

import com.google.gson.Gson;
import com.mivania.fifa.data.api.ApiDataSource;
import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.MapListResult;
import com.mivania.fifa.data.api.response_entity.MatchDay;
import com.mivania.fifa.data.api.response_entity.MatchDayResult;
import com.mivania.fifa.data.api.response_entity.Shift;
import com.mivania.fifa.data.api.response_entity.ShiftResult;
import com.mivania.fifa.data.api.response_entity.Venue;
import com.mivania.fifa.data.api.response_entity.alerts.Alert;
import com.mivania.fifa.data.api.response_entity.alerts.AlertWrapper;
import com.mivania.fifa.data.api.response_entity.event.Event;
import com.mivania.fifa.data.api.response_entity.event.EventListResult;
import com.mivania.fifa.data.api.response_entity.volunteer_profile.VolunteerProfile;
import com.mivania.fifa.data.db.DbDataSource;
import com.mivania.fifa.data.db.ServiceNotification;
import com.mivania.fifa.data.settings.SettingsDataSource;
import com.mivania.fifa.utils.DateUtils;
import com.mivania.fifa.utils.LogManager;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.exceptions.Exceptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShiftRepoImpl implements IShiftRepo {
    private static final String TAG = ShiftRepoImpl.class.getSimpleName();

    private ApiDataSource mApiDataSource;
    private DbDataSource mDbDataSource;
    private SettingsDataSource mSettingsDataSource;

    /**
     * Only stores the three data sources; no request is made until a method's Single is
     * subscribed.
     */
    public ShiftRepoImpl(ApiDataSource apiDataSource, DbDataSource dbDataSource, SettingsDataSource settingsDataSource) {
        LogManager.printLog(TAG, "new instance", true);
        this.mApiDataSource = apiDataSource;
        this.mDbDataSource = dbDataSource;
        this.mSettingsDataSource = settingsDataSource;
    }

    @Override
    public Single<RequestResult<List<Shift>>> getShiftsFromCloud(String token, String userId) {
        return mApiDataSource.getApi().loadShifts(token).flatMap(result -> {
            // A failed or empty answer yields a result with syncTime and error but a null list,
            // and nothing is cached, so the previously cached shifts stay as they were.
            if (!result.isSuccess() || result.result == null) {
                RequestResult<List<Shift>> failed = new RequestResult<>();
                failed.syncTime = result.syncTime;
                failed.error = result.error;
                return Single.just(failed);
            }
            // Times are converted to local time before caching, so the cache and the returned list
            // hold the same converted values; check-in and coupon times are optional and converted
            // only when present.
            for (Shift shift : result.result.shifts) {
                shift.startDateTime = DateUtils.convertToLocalDateTime(shift.startDateTime);
                shift.endDateTime = DateUtils.convertToLocalDateTime(shift.endDateTime);
                if (shift.checkInDateTime != null) {
                    shift.checkInDateTime = DateUtils.convertToLocalDateTime(shift.checkInDateTime);
                }
                if (shift.couponDateTime != null) {
                    shift.couponDateTime = DateUtils.convertToLocalDateTime(shift.couponDateTime);
                }
            }

            // The converted list is cached under the token together with the server syncTime.
            this.mDbDataSource.cacheShifts(token, result.result.shifts, result.syncTime);
            RequestResult<List<Shift>> requestResult = new RequestResult<>();
            requestResult.syncTime = result.syncTime;
            requestResult.error = result.error;
            requestResult.result = result.result.shifts;
            return Single.just(requestResult);
        });
    }

    @Override
    public Single<List<Shift>> getShiftFromCache(String token) {
        // The database read runs on each subscription, and its list is emitted as it comes back,
        // without filtering.
        return Single.create(e -> {
            List<Shift> shifts = mDbDataSource.getShifts(token);
            e.onSuccess(shifts);
        });
    }

    @Override
    public Single<RequestResult<List<MatchDay>>> getMatchDaysFromCloud(String token, String userId) {
        // The API call takes no token; the token is only the key under which match days are
        // cached.
        return mApiDataSource.getApi().getMatchDays().flatMap(result -> {
            RequestResult<List<MatchDay>> requestResult = new RequestResult<>();
            requestResult.syncTime = result.syncTime;
            requestResult.error = result.error;

            // On failure the result list stays null while syncTime and error are still copied.
            if (result.isSuccess()) {
                for (MatchDay matchDay : result.result.matches) {
                    matchDay.startDateTime = DateUtils.convertToLocalDateTime(matchDay.startDateTime);
                }

                // The cache keeps the full unfiltered list; only the returned list is filtered,
                // and getMatchDaysFromCache applies the same filter again on every read.
                mDbDataSource.cacheMatchDays(result.result.matches, token);

                List<MatchDay> finalList = new ArrayList<>();
                VolunteerProfile profile = mSettingsDataSource.getVolunteerProfile();

                // A missing profile or empty venue list means no filtering. Example: profile
                // venues A and B, days at A, C, B gives the days at A and B, in server order.
                if (profile == null || profile.venue == null || profile.venue.isEmpty()) {
                    finalList.addAll(result.result.matches);
                } else {
                    for (MatchDay day : result.result.matches) {
                        for (Venue venue : profile.venue) {
                            if (venue.id.equals(day.venueId)) {
                                finalList.add(day);
                                // The break stops a day from being added twice when the profile
                                // lists its venue more than once.
                                break;
                            }
                        }
                    }
                }

                requestResult.result = finalList;
            }

            return Single.just(requestResult);
        });
    }

    @Override
    public Single<List<MatchDay>> getMatchDaysFromCache(String token) {
        // Same venue filter as the cloud path, so both sources give the volunteer the same subset.
        return Single.create(e -> {
            List<MatchDay> matchDays = mDbDataSource.getMatchDays(token);
            List<MatchDay> finalList = new ArrayList<>();
            VolunteerProfile profile = mSettingsDataSource.getVolunteerProfile();

            if (profile == null || profile.venue == null || profile.venue.isEmpty()) {
                finalList.addAll(matchDays);
            } else {
                for (MatchDay day : matchDays) {
                    for (Venue venue : profile.venue) {
                        if (venue.id.equals(day.venueId)) {
                            finalList.add(day);
                            break;
                        }
                    }
                }
            }

            e.onSuccess(finalList);
        });
    }

    @Override
    public Single<RequestResult<List<Event>>> getEventsFromCloud(String token) {
        return mApiDataSource.getApi().getEvents(token).flatMap(result -> {
            RequestResult<List<Event>> requestResult = new RequestResult<>();
            requestResult.syncTime = result.syncTime;
            requestResult.error = result.error;

            // Events are cached only on success; on failure the result list stays null.
            if (result.isSuccess()) {
                mDbDataSource.cacheEvents(token, result.result.events);
                requestResult.result = result.result.events;
            }

            return Single.just(requestResult);
        });
    }

    @Override
    public Single<List<Event>> getEventsFromCache(String token) {
        return Single.create(e -> {
            List<Event> events = mDbDataSource.getEvents(token);
            e.onSuccess(events);
        });
    }

    @Override
    public Single<RequestResult<MapListResult>> getLocations() {
        // The API result is passed on unchanged; doOnSuccess only caches the locations as a side
        // effect, and a failed or null result is forwarded without touching the cache.
        return mApiDataSource.getApi()
                .getMapList()
                .doOnSuccess(result -> {
                    if (result != null && result.isSuccess()) {
                        mDbDataSource.cacheMaps((result.result).locations);
                    }
                });
    }

    @Override
    public Single<RequestResult<List<ServiceNotification>>> getReminderNotifications(String token) {
        // The flag is read when this method is called, not when the returned Single is subscribed.
        if (mSettingsDataSource.isNotificationLoaded()) {
            // Emits a result with an empty list and no error, without any network call.
            return new Single<RequestResult<List<ServiceNotification>>>() {
                @Override
                protected void subscribeActual(SingleObserver<? super RequestResult<List<ServiceNotification>>> observer) {
                    RequestResult<List<ServiceNotification>> result = new RequestResult<>();
                    result.result = new ArrayList<>();
                    observer.onSuccess(result);
                }
            };
        }
        // One request is made with the arguments 1 and 200; no further requests follow.
        return mApiDataSource.getApi().getReminderNotifications(token, 1, 200)
                .flatMap(response -> {
                    if (response != null) {
                        List<ServiceNotification> notifications = new ArrayList<>();

                        // A parse failure ends this Single with an error before the flag is set,
                        // so the next call tries the network again.
                        for (AlertWrapper wrapper : parse(response)) {
                            if (isValid(wrapper)) {
                                notifications.add(convertToNotification(wrapper.id, wrapper.alert, token));
                            }
                        }

                        // The flag is set only after the notifications are stored; a null response
                        // leaves it unset.
                        mDbDataSource.addNotifications(notifications);
                        mSettingsDataSource.setNotificationLoadStatus(true);
                    }
                    // The returned list is always empty; the fetched notifications are reached
                    // through the database.
                    RequestResult<List<ServiceNotification>> result = new RequestResult<>();
                    result.result = new ArrayList<>();
                    return Single.just(result);
                });
    }

    /**
     * Requires a wrapper with an alert, a non-empty id and a non-empty type. For event_created and
     * event_updated the count must be empty and the eventDate present; then only a fixed set of
     * types passes. Example: event_created with count "2" gives false, news with any count gives
     * true, an unknown type gives false.
     */
    private boolean isValid(AlertWrapper wrapper) {
        if (wrapper == null) {
            return false;
        }

        Alert alert = wrapper.alert;

        if (alert == null) {
            return false;
        }

        if (alert.id == null || alert.id.isEmpty()) {
            return false;
        }

        if (alert.type == null || alert.type.isEmpty()) {
            return false;
        }

        if (alert.type.equals("event_created")) {
            if (alert.count != null && !alert.count.isEmpty()) {
                return false;
            }
        }

        if (alert.type.equals("event_updated")) {
            if (alert.count != null && !alert.count.isEmpty()) {
                return false;
            }
        }

        if (alert.type.equals("event_created")) {
            if (alert.eventDate == null || alert.eventDate.isEmpty()) {
                return false;
            }
        }

        if (alert.type.equals("event_updated")) {
            if (alert.eventDate == null || alert.eventDate.isEmpty()) {
                return false;
            }
        }

        if (alert.type.equals("shift_created")) {
            return true;
        }

        if (alert.type.equals("shift_updated")) {
            return true;
        }

        if (alert.type.equals("day_to_shift")) {
            return true;
        }

        if (alert.type.equals("three_hour_shift")) {
            return true;
        }

        if (alert.type.equals("one_hour_shift")) {
            return true;
        }

        if (alert.type.equals("register_to_shift")) {
            return true;
        }

        if (alert.type.equals("check_in")) {
            return true;
        }

        if (alert.type.equals("news")) {
            return true;
        }

        if (alert.type.equals("event_created")) {
            return true;
        }

        if (alert.type.equals("event_updated")) {
            return true;
        }

        if (alert.type.equals("useful_material")) {
            return true;
        }

        return false;
    }

    /**
     * The title is the fixed text "title", the notification is stored as active and already read,
     * and the token is stored in userId; id comes from the wrapper, not the alert.
     */
    private ServiceNotification convertToNotification(String id, Alert alert, String token) {
        ServiceNotification notification = new ServiceNotification();
        notification.id = id;
        notification.objectId = alert.getObjectId();
        notification.isActive = true;
        notification.date = alert.getObjectDate();
        notification.title = "title";
        notification.isRead = true;
        notification.type = alert.type;
        notification.createdAt = alert.date;
        notification.userId = token;
        return notification;
    }

    /**
     * Returns an empty list for a null body or a missing or null result or notifications. A JSON
     * or IO failure is passed on as an error. A failure on any one item discards the whole list,
     * not just that item.
     */
    private List<AlertWrapper> parse(ResponseBody response) {
        // A null body yields an empty list rather than an error.
        if (response == null) {
            return new ArrayList<>();
        }
        try {
            // The body is consumed here and cannot be read a second time.
            String json = response.string();
            JSONObject responseJson = new JSONObject(json);
            // isNull is true both for a missing key and for a JSON null value, so either case ends
            // in an empty list.
            JSONObject result = (responseJson.isNull("result")) ? null : responseJson.getJSONObject("result");
            if (result == null) {
                return new ArrayList<>();
            }
            Gson gson = new Gson();
            List<AlertWrapper> resultList = new ArrayList<>();
            JSONArray jsonList = (result.isNull("notifications")) ? null : result.getJSONArray("notifications");
            if (jsonList == null) {
                return new ArrayList<>();
            }
            for (int i = 0, arraySize = jsonList.length(); i < arraySize; i++) {
                JSONObject jsonItem = jsonList.getJSONObject(i);
                // Items without an id or data are skipped; the rest are mapped by Gson from their
                // JSON text into AlertWrapper.
                if (jsonItem != null && !jsonItem.isNull("id") && !jsonItem.isNull("data")) {
                    resultList.add(gson.fromJson(jsonItem.toString(), AlertWrapper.class));
                }
            }
            return resultList;
        } catch (JSONException | IOException e) {
            e.printStackTrace();
            // Exceptions.propagate wraps the checked exception in a RuntimeException, which the
            // caller's flatMap turns into an onError of the Single.
            throw Exceptions.propagate(e);
        }
    }
}
