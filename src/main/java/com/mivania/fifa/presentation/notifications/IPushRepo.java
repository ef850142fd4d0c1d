/*
 * Declares the data operations behind push notifications and alerts, with PushRepoImpl as its
 * shown implementation. Every method except the two status updates returns a Single of
 * RequestResult, so callers choose the schedulers and see failures either as a Single error or as
 * an error code in the result.
 */
package com.mivania.fifa.presentation.notifications;

import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.request_entity.CreatePush;
import com.mivania.fifa.data.api.response_entity.Push;
import com.mivania.fifa.data.api.response_entity.PushList;
import com.mivania.fifa.data.api.response_entity.PushVolunteerResult;
import com.mivania.fifa.data.db.ServiceNotification;

import io.reactivex.Single;

import java.util.List;

public interface IPushRepo {

    Single<RequestResult<PushList>> getSentPushes(String token, int page, int size, String locationId);

    Single<RequestResult<PushVolunteerResult>> getVolunteers(String token, int page, int size, String locationId,
                                                             String membershipId, String city, String country,
                                                             String sort, String order);

    Single<RequestResult<Push>> sendPush(CreatePush push);

    /**
     * page is not used by PushRepoImpl, which derives the page from how many pushes are already
     * cached.
     */
    Single<RequestResult<PushList>> getNotifications(String token, int page, int size, String locationId);

    Single<RequestResult<List<ServiceNotification>>> loadAlerts(String token);

    void updateStatus(String id);

    void updateAlertStatus(String id);

    Single<RequestResult<Push>> getPushDetails(String token, String pushId, int page, int size);

    Single<RequestResult<Push>> getPushDetailsFromCache(String token, String pushId);

    Single<RequestResult<PushList>> getNotificationsFromCache(String token);

}
