/*
 * Implements the push repository on top of the server API and a local database, caching server
 * results for sent and received pushes per token. On success, received pushes come back as the
 * whole cached list instead of just the fetched page, with each push's read flag set from the
 * stored notification ids. Detail lookups try the cache first and fetch another notification page
 * on a miss, while alert and status calls touch only the database.
 */
package com.mivania.fifa.presentation.notifications;

import com.mivania.fifa.data.api.ApiDataSource;
import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.request_entity.CreatePush;
import com.mivania.fifa.data.api.response_entity.Push;
import com.mivania.fifa.data.api.response_entity.PushList;
import com.mivania.fifa.data.api.response_entity.PushVolunteerResult;
import com.mivania.fifa.data.db.DbDataSource;
import com.mivania.fifa.data.db.ServiceNotification;
import com.mivania.fifa.utils.ErrorCodes;
import com.mivania.fifa.utils.LogManager;

import io.reactivex.Single;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PushRepoImpl implements IPushRepo {

    private static final String TAG = "PushRepoImpl";

    private ApiDataSource mApi;
    private DbDataSource mDb;

    public PushRepoImpl(ApiDataSource api, DbDataSource db) {
        LogManager.printLog(TAG, "new instance", true);
        mApi = api;
        mDb = db;
    }

    @Override
    public Single<RequestResult<PushList>> getSentPushes(String token, int page, int size, String locationId) {
        // The result passes through unchanged; only a successful response is cached under the
        // token, so a failure leaves the cache as it was.
        return mApi.getApi().getManagerPushData(token, page, size, locationId).flatMap(result -> {
            if (result.isSuccess()) {
                mDb.cacheSentNotifications(token, result.result);
            }
            return Single.just(result);
        });
    }

    @Override
    public Single<RequestResult<PushList>> getNotifications(String token, int page, int size, String locationId) {
        // The cached count is read when the Single is subscribed, not when this method is called.
        return Single.fromCallable(() -> mDb.getPushCount(token)).flatMap(count -> {
            // The page to fetch follows the cached count instead of the page argument. Example: 45
            // cached and size 20 give 45 / 20 + 1 = 3. size must not be zero, or the division
            // throws.
            int page1 = count / size + 1;
            return mApi.getApi().getVolunteerPushData(token, page1, size, locationId);
        }).doOnSuccess(result -> {
            if (result.isSuccess()) {
                mDb.cacheVolunteerNotifications(token, result.result.pushes);
            }
        }).flatMap(result -> {
            if (result.isSuccess()) {
                // The response's own page is replaced by every cached push for the token, so the
                // caller gets the accumulated list, with read flags taken from the stored
                // notification ids.
                result.result.pushes = mDb.getVolunteerPushes(token);
                HashSet<String> ids = mDb.getNotificationIds();
                for (Push push : result.result.pushes) {
                    push.isRead = ids.contains(push.id);
                }
            }
            return Single.just(result);
        });
    }

    @Override
    public Single<RequestResult<List<ServiceNotification>>> loadAlerts(String token) {
        // Reads alerts from the database only when subscribed; the shown code sets no error code
        // on this result.
        return Single.create(emitter -> {
            RequestResult<List<ServiceNotification>> result = new RequestResult<>();
            result.result = mDb.getAlerts(token);
            emitter.onSuccess(result);
        });
    }

    @Override
    public Single<RequestResult<Push>> sendPush(CreatePush push) {
        return mApi.getApi().sendPush(push);
    }

    @Override
    public Single<RequestResult<PushVolunteerResult>> getVolunteers(String token, int page, int size,
                                                                    String locationId, String membershipId,
                                                                    String city, String country,
                                                                    String sort, String order) {
        return mApi.getApi().getVolunteerList(token, page, size, locationId, membershipId, city, country, sort, order);
    }

    @Override
    public Single<RequestResult<Push>> getPushDetails(String token, String pushId, int page, int size) {
        return mApi.getApi().getPushDetail(pushId, token, page, size);
    }

    @Override
    public Single<RequestResult<Push>> getPushDetailsFromCache(String token, String pushId) {
        return Single.<RequestResult<Push>>create(emitter -> {
            RequestResult<Push> result = new RequestResult<>();
            Push push = mDb.getVolunteerPushes(token, pushId);
            if (push == null) {
                // A missing push becomes DATA_NOT_FOUND, which the flatMap below treats as a cache
                // miss.
                result.error = ErrorCodes.DATA_NOT_FOUND;
            }
            result.result = push;
            emitter.onSuccess(result);
        }).flatMap(result -> {
            if (result.isSuccess()) {
                return Single.just(result);
            }
            // Not cached yet: load the next page of notifications and look for the push there
            return getNotifications(token, (mDb.getPushCount(token) / 100) + 1, 100, null)
                    .flatMap(result1 -> {
                        RequestResult<Push> result2 = new RequestResult<>();
                        if (result1.isSuccess()) {
                            mDb.cacheVolunteerNotifications(token, result1.result.pushes);
                            for (Push push : result1.result.pushes) {
                                if (push.id.equals(pushId)) {
                                    push.isRead = mDb.getNotificationIds().contains(push.id);
                                    result2.result = push;
                                    break;
                                }
                            }
                        }
                        // A failed request and a push absent from the fetched data both end as
                        // DATA_NOT_FOUND; the request's own error code is not passed on.
                        if (result2.result == null) {
                            result2.error = ErrorCodes.DATA_NOT_FOUND;
                        }
                        return Single.just(result2);
                    });
        });
    }

    @Override
    public Single<RequestResult<PushList>> getNotificationsFromCache(String token) {
        // Builds the list from the database alone, with read flags set the same way as in
        // getNotifications, so nothing reaches the server.
        return Single.fromCallable(() -> {
            RequestResult<PushList> result = new RequestResult<>();
            result.result = new PushList();
            result.result.pushes = mDb.getVolunteerPushes(token);
            Set<String> ids = mDb.getNotificationIds();
            for (Push push : result.result.pushes) {
                push.isRead = ids.contains(push.id);
            }
            return result;
        });
    }

    @Override
    public void updateStatus(String id) {
        // Runs the database write on the caller's thread, since no Single wraps it.
        mDb.setNotificationStatus(id);
    }

    @Override
    public void updateAlertStatus(String id) {
        mDb.setAlertStatus(id);
    }

}
