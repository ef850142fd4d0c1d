/*
 * Receives push messages, reads the "type" key from each message's data map, and turns the message
 * into a sticky EventBus event, a stored status change or a system notification. Registration,
 * coupon and map messages go straight to EventBus. Most other types first require a stored auth
 * token and no manager profile. Many then reload shifts, events, surveys or pushes from the API on
 * an IO thread and cache them, and on the main thread pass the same type and map to a handle
 * method, which stores a record or status, posts a NotificationCountEvent and calls a show method.
 * Most show methods key the notification by the hash of an id from the payload, so deleteAlert can
 * later cancel it by the same string.
 */
package com.mivania.fifa.device.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mivania.fifa.R;
import com.mivania.fifa.data.api.ApiDataSource;
import com.mivania.fifa.data.api.RequestResult;
import com.mivania.fifa.data.api.response_entity.PushList;
import com.mivania.fifa.data.api.response_entity.ShiftResult;
import com.mivania.fifa.data.api.response_entity.event.EventListResult;
import com.mivania.fifa.data.api.response_entity.survey.SurveySnippetListResult;
import com.mivania.fifa.data.db.DbDataSource;
import com.mivania.fifa.data.db.ServiceNotification;
import com.mivania.fifa.device.App;
import com.mivania.fifa.device.fcm.model.CheckInPush;
import com.mivania.fifa.device.fcm.model.CouponPushEvent;
import com.mivania.fifa.device.fcm.model.ManagerMessagePush;
import com.mivania.fifa.device.fcm.model.MapUpdatePushEvent;
import com.mivania.fifa.device.fcm.model.NotificationCountEvent;
import com.mivania.fifa.device.fcm.model.RegisterPushEvent;
import com.mivania.fifa.device.fcm.model.ShiftPushEvent;
import com.mivania.fifa.device.fcm.model.ShiftReminderPush;
import com.mivania.fifa.presentation.main.MainActivity;
import com.mivania.fifa.presentation.notifications.PushRepoImpl;
import com.mivania.fifa.utils.DateUtils;
import com.mivania.fifa.utils.LogManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * The platform creates this service and runs onCreate before any message arrives.
 * onMessageReceived runs off the main thread, so the inline database calls in the news and
 * useful-material branches run there too, while the load callbacks deliver their alerts on the
 * main thread.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Tag for this service's own log lines. The load callbacks log under "FCM" instead.
     */
    private static final String LOG_TAG = "MyFirebaseMessagingService";

    /**
     * Collects the subscriptions started by the four load methods. It is null until onCreate
     * assigns it, and each load method checks for null and disposal before adding.
     */
    private CompositeDisposable mCompositeDisposable;

    @Override
    public void onCreate() {
        super.onCreate();
        LogManager.printLog(LOG_TAG, "FCM SERVICE CREATED", true);
        // From here on, each load adds its subscription. A request started while the field is null
        // or disposed still runs; it is only left untracked.
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(LOG_TAG, "Received: " + remoteMessage.toString());

        String from = remoteMessage.getFrom();
        Log.e(LOG_TAG, "From: " + remoteMessage.getFrom());

        Map<String, String> data = remoteMessage.getData();
        // Messages sent to a topic are logged and dropped here. Only messages addressed to this
        // device reach the type switch below.
        if (from != null) {
            if (from.startsWith("/topics/")) {
                LogManager.printLog(LOG_TAG, from, true);
                return;
            }
        }

        // An empty payload is only skipped for logging. It still falls through and ends at the
        // null type check.
        if (!data.isEmpty()) {
            LogManager.printLog(LOG_TAG, data.toString(), true);
        }


        /*
        / Payload examples:
        /
        / "type": "register",
        / "code" : "123456",
        / "confirm" : "..."
        /
        / "type": "take_coupon",
        / "date": "2018-05-26 13:00:00"
        / "shift_id": 1234,
        / "shift_volunteer_id": 133
        /
        / "type": "map_updated",
        / "date": "2018-05-26 13:00:00"
        / "location_id": 1234,
         */



        String type = data.get("type");
        // Without a type the message is ignored. Every branch below compares this value with
        // equals, so the match is exact and case-sensitive.
        if (type == null) {
            return;
        }
        // Registration payload: code is parsed as an int and posted with the confirm string as a
        // sticky event, so a subscriber that registers after the push arrived still receives it.
        // No token or role check applies to this branch.
        if (type.equals("register")) {
            String codeStr = data.get("code");
            String confirmationCode = data.get("confirm");

            RegisterPushEvent event = new RegisterPushEvent();
            event.code = Integer.parseInt(codeStr);
            event.type = type;
            event.confirmationCode = confirmationCode;

            EventBus.getDefault().postSticky(event);

        } else if (type.equals("take_coupon")) {
            String date = data.get("date");
            String shiftId = data.get("shift_id");
            String shiftVolunteerId = data.get("shift_volunteer_id");


            CouponPushEvent event = new CouponPushEvent();
            event.shiftId = shiftId;
            event.type = type;
            event.date = date;
            event.shiftVolunteerId = shiftVolunteerId;
            EventBus.getDefault().postSticky(event);

        } else if (type.equals("map_updated")) {
            String date = data.get("date");
            String locationId = data.get("location_id");


            MapUpdatePushEvent event = new MapUpdatePushEvent();
            event.locationId = locationId;
            event.type = type;
            event.date = date;

            EventBus.getDefault().postSticky(event);

        } else if (type.equals("day_to_shift")) {
            String userToken = getUserToken();

            // A null or empty token means no signed-in session, so the message is dropped before
            // any network call. Every later branch that needs a session starts with this same
            // test.
            if (TextUtils.isEmpty(userToken)) {
                return;
            }
            // A stored manager profile makes isManager true, and managers get no shift reminder.
            // The check runs again in handleShiftAlerts when the reload finishes.
            if (isManager()) {
                return;
            }

            String pushId = data.get("id");
            String date = data.get("date");
            String shiftId = data.get("shift_id");


            ShiftReminderPush pushEvent = new ShiftReminderPush();
            pushEvent.id = pushId;
            pushEvent.shiftId = shiftId;
            pushEvent.type = type;
            pushEvent.date = date;

            // The raw type and data map are handed on unchanged. The alert is shown only from the
            // load callback, after a successful reload or after a network error.
            loadShifts(type, data);

        } else if (type.equals("three_hour_shift")) {
            String userToken = getUserToken();

            if (TextUtils.isEmpty(userToken)) {
                return;
            }
            if (isManager()) {
                return;
            }

            String pushId = data.get("id");
            String date = data.get("date");
            String shiftId = data.get("shift_id");


            ShiftReminderPush pushEvent = new ShiftReminderPush();
            pushEvent.id = pushId;
            pushEvent.shiftId = shiftId;
            pushEvent.type = type;
            pushEvent.date = date;

            loadShifts(type, data);

        } else if (type.equals("one_hour_shift")) {
            String userToken = getUserToken();

            if (TextUtils.isEmpty(userToken)) {
                return;
            }
            if (isManager()) {
                return;
            }

            String pushId = data.get("id");
            String date = data.get("date");
            String shiftId = data.get("shift_id");


            ShiftReminderPush pushEvent = new ShiftReminderPush();
            pushEvent.id = pushId;
            pushEvent.shiftId = shiftId;
            pushEvent.type = type;
            pushEvent.date = date;

            loadShifts(type, data);

        } else if (type.equals("register_to_shift")) {
            String userToken = getUserToken();

            if (TextUtils.isEmpty(userToken)) {
                return;
            }
            if (isManager()) {
                return;
            }

            String pushId = data.get("id");
            String date = data.get("date");
            String shiftId = data.get("shift_id");


            ShiftReminderPush pushEvent = new ShiftReminderPush();
            pushEvent.id = pushId;
            pushEvent.shiftId = shiftId;
            pushEvent.type = type;
            pushEvent.date = date;

            loadShifts(type, data);

        } else if (type.equals("push_created")) {

            String userToken = getUserToken();

            if (TextUtils.isEmpty(userToken)) {
                return;
            }
            if (isManager()) {
                return;
            }

            loadPushes(type, data);

        } else if (type.equals("push_deleted")) {

            String userToken = getUserToken();

            if (TextUtils.isEmpty(userToken)) {
                return;
            }

            String pushId = data.get("id");
            String date = data.get("date");
            String title = data.get("title");


            ManagerMessagePush pushEvent = new ManagerMessagePush();
            pushEvent.id = pushId;
            pushEvent.type = type;
            pushEvent.date = date;
            pushEvent.title = title;

            // The database update and the count event need the Application. deleteAlert below runs
            // whether or not it is present.
            if (getApplication() != null) {
                ((App) getApplication()).getDbDataSource().setNotificationStatus(pushEvent.id);
                EventBus.getDefault().postSticky(new NotificationCountEvent());
            }

            // Cancels the notification that showMessageAlert posted for this id, because both use
            // id.hashCode() as the notification id. For example, an id of "42" yields the same int
            // in both places.
            deleteAlert(pushEvent.id);

        } else if (type.equals("check_in")) {
            String userToken = getUserToken();

            if (TextUtils.isEmpty(userToken)) {
                return;
            }
            if (isManager()) {
                return;
            }

            String volunteerShiftId = data.get("shift_volunteer_id");
            String shiftId = data.get("shift_id");
            String date = data.get("date");

            CheckInPush checkInEvent = new CheckInPush();

            checkInEvent.type = type;
            checkInEvent.date = date;
            checkInEvent.volunterShiftId = volunteerShiftId;
            checkInEvent.shiftId = shiftId;

            loadShifts(type, data);


        } else if (type.equals("shift_created")) {
            String userToken = getUserToken();

            if (TextUtils.isEmpty(userToken)) {
                return;
            }
            if (isManager()) {
                return;
            }

            String pushId = data.get("id");
            String date = data.get("date");
            String shiftId = data.get("shift_id");

            ShiftPushEvent pushEvent = new ShiftPushEvent();
            pushEvent.id = pushId;
            pushEvent.shiftId = shiftId;
            pushEvent.type = type;
            pushEvent.date = date;

            loadShifts(type, data);

        } else if (type.equals("shift_updated")) {
            String userToken = getUserToken();

            if (TextUtils.isEmpty(userToken)) {
                return;
            }
            if (isManager()) {
                return;
            }

            String pushId = data.get("id");
            String date = data.get("date");
            String shiftId = data.get("shift_id");

            ShiftPushEvent pushEvent = new ShiftPushEvent();
            pushEvent.id = pushId;
            pushEvent.shiftId = shiftId;
            pushEvent.type = type;
            pushEvent.date = date;

            loadShifts(type, data);

        } else
        if (type.equals("news")) {
            String userToken = getUserToken();

            if (TextUtils.isEmpty(userToken)) {
                return;
            }

            if (isManager()) {
                return;
            }

            String pushId = data.get("id");
            String date = data.get("date");
            String status = data.get("event");
            // The alert text comes from resources, not from the payload. Only id, date and the
            // "event" status are read from the news payload.
            String message = getString(R.string.news_new_push_message);

            // A news id is required because its hash keys both the notification and its
            // PendingIntent. Without it, later cancellation by id would have nothing to match.
            if (TextUtils.isEmpty(pushId)) {
                return;
            }

            // Only the values created, updated and deleted are acted on. Any other non-null event
            // value leaves the branch without storing or showing anything.
            if (status.equals("created") || status.equals("updated")) {

                if (getApplication() != null) {

                    App app = (App) getApplication();
                    (app).getDbDataSource().updateNewsReadStatus(pushId);

                    DbDataSource db = app.getDbDataSource();

                    // The row points at the news item through objectId, while its own id is a
                    // fresh random UUID, so each push gets its own record id. userId holds the
                    // auth token, and createdAt is the current date rather than the payload date.
                    ServiceNotification serviceNotification = new ServiceNotification();
                    serviceNotification.id = UUID.randomUUID().toString();
                    serviceNotification.objectId = pushId;
                    serviceNotification.isActive = true;
                    serviceNotification.date = date;
                    serviceNotification.title = "title";
                    serviceNotification.isRead = false;
                    serviceNotification.type = type;
                    serviceNotification.createdAt = DateUtils.getCurrentDate();
                    serviceNotification.userId = getUserToken();

                    db.addNotification(serviceNotification);

                }

                // Posted sticky so a badge or list that subscribes later still receives it. It is
                // sent even when the Application was missing and nothing was stored.
                EventBus.getDefault().postSticky(new NotificationCountEvent());
                // Shows the alert with the news id and the payload date. The alert's type value 7
                // and its "news_id" extra are what MainActivity receives on tap.
                showNewsAlert(pushId, date, message);
            } else if (status.equals("deleted")) {
                // Cancels the alert that showNewsAlert posted for the same id, since both use
                // pushId.hashCode() as the notification id.
                deleteAlert(pushId);
            }

        } else if (type.equals("event_created")) {
            String userToken = getUserToken();

            if (TextUtils.isEmpty(userToken)) {
                return;
            }

            if (isManager()) {
                return;
            }

            String pushId = data.get("id");
            String date = data.get("date");
            String eventDate = data.get("event_date");
            String eventsCount = data.get("count");

            // Fallback order: event_date, then date, then DateUtils.getDate(). With event_date
            // missing and date "2018-05-26 13:00:00", the result is DateUtils.extractDate of that
            // date; with both keys missing it is the current date.
            String eventDateStr = null;
            if (!TextUtils.isEmpty(eventDate)) {
                eventDateStr = DateUtils.extractDate(eventDate);
            }
            if (TextUtils.isEmpty(eventDateStr)) {
                if (!TextUtils.isEmpty(date)) {
                    eventDateStr = DateUtils.extractDate(date);
                }
            }
            if (TextUtils.isEmpty(eventDateStr)) {
                eventDateStr = DateUtils.getDate();
            }

            // The alert itself is shown once the events are reloaded
            loadEvents(type, data);

        } else if (type.equals("event_updated")) {
            String userToken = getUserToken();

            if (TextUtils.isEmpty(userToken)) {
                return;
            }

            if (isManager()) {
                return;
            }

            String pushId = data.get("id");
            String date = data.get("date");
            String eventDate = data.get("event_date");

            String eventDateStr = null;
            if (!TextUtils.isEmpty(eventDate)) {
                eventDateStr = DateUtils.extractDate(eventDate);
            }
            if (TextUtils.isEmpty(eventDateStr)) {
                if (!TextUtils.isEmpty(date)) {
                    eventDateStr = DateUtils.extractDate(date);
                }
            }
            if (TextUtils.isEmpty(eventDateStr)) {
                eventDateStr = DateUtils.getDate();
            }

            loadEvents(type, data);

        } else if (type.equals("event_notify")) {
            String userToken = getUserToken();

            if (TextUtils.isEmpty(userToken)) {
                return;
            }

            if (isManager()) {
                return;
            }

            String pushId = data.get("id");
            String date = data.get("date");
            String eventDate = data.get("event_date");

            String eventDateStr = null;
            if (!TextUtils.isEmpty(eventDate)) {
                eventDateStr = DateUtils.extractDate(eventDate);
            }
            if (TextUtils.isEmpty(eventDateStr)) {
                if (!TextUtils.isEmpty(date)) {
                    eventDateStr = DateUtils.extractDate(date);
                }
            }
            if (TextUtils.isEmpty(eventDateStr)) {
                eventDateStr = DateUtils.getDate();
            }

            loadEvents(type, data);

        } else if (type.equals("useful_material")) {
            String userToken = getUserToken();

            if (TextUtils.isEmpty(userToken)) {
                return;
            }

            if (isManager()) {
                return;
            }

            String pushId = data.get("id");
            String date = data.get("date");
            String status = data.get("event");
            String message = getString(R.string.useful_mat_new_push_message);

            if (TextUtils.isEmpty(pushId)) {
                return;
            }

            // The same three status values apply as for news. Only created and updated store a row
            // and show an alert.
            if (status.equals("created") || status.equals("updated")) {

                if (getApplication() != null) {

                    App app = (App) getApplication();
                    (app).getDbDataSource().updateNewsReadStatus(pushId);

                    DbDataSource db = app.getDbDataSource();

                    ServiceNotification serviceNotification = new ServiceNotification();
                    serviceNotification.id = UUID.randomUUID().toString();
                    serviceNotification.objectId = pushId;
                    serviceNotification.isActive = true;
                    serviceNotification.date = date;
                    serviceNotification.title = "title";
                    serviceNotification.isRead = false;
                    serviceNotification.type = type;
                    serviceNotification.createdAt = DateUtils.getCurrentDate();
                    serviceNotification.userId = getUserToken();

                    db.addNotification(serviceNotification);

                }

                EventBus.getDefault().postSticky(new NotificationCountEvent());
                showUsefulMaterialsAlert(pushId, date, message);
            } else if (status.equals("deleted")) {
                deleteAlert(pushId);
            }
        } else if (type.equals("survey_created")) {

            String userToken = getUserToken();

            if (TextUtils.isEmpty(userToken)) {
                return;
            }

            if (isManager()) {
                return;
            }

            loadSurveys(type, data);

        } else if (type.equals("survey_updated")) {
            String userToken = getUserToken();

            if (TextUtils.isEmpty(userToken)) {
                return;
            }

            if (isManager()) {
                return;
            }

            loadSurveys(type, data);

        } else if (type.equals("survey_deleted")) {
            String userToken = getUserToken();
            if (TextUtils.isEmpty(userToken)) {
                return;
            }

            loadSurveys(type, data);
        }
    }

    /**
     * Fetches the survey list for the current token, caches it, then runs handleSurveyAlerts on
     * the main thread. A network error still leads to the alert, but a delivered response whose
     * isSuccess() is false stops it.
     */
    private void loadSurveys(String type, Map<String, String> data) {
        // Without an Application there is neither API nor database, so nothing is loaded and no
        // alert follows for this push.
        if (getApplication() == null) {
            return;
        }
        ApiDataSource api = ((App) getApplication()).getApiDataSource();
        final DbDataSource dbDataSource = ((App) getApplication()).getDbDataSource();

        // doOnSuccess sits before observeOn, so caching runs on the IO scheduler and completes
        // before onSuccess is delivered on the main thread. The alert therefore sees the refreshed
        // cache.
        Disposable t = api.getApi().getSurveyList(getUserToken())
                .subscribeOn(Schedulers.io())
                .doOnSuccess(new Consumer<RequestResult<SurveySnippetListResult>>() {
                    @Override
                    public void accept(RequestResult<SurveySnippetListResult> surveySnippetRequestResult) throws Exception {
                        if (surveySnippetRequestResult != null && dbDataSource != null) {
                            // getUserToken is read again on the IO thread, so the cache is keyed
                            // by the token that is current when the response arrives.
                            dbDataSource.cacheSurveys(getUserToken(), surveySnippetRequestResult.result.surveys);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<RequestResult<SurveySnippetListResult>>() {
                    @Override
                    public void onSuccess(RequestResult<SurveySnippetListResult> surveySnippetListResultRequestResult) {
                        LogManager.printLog("FCM", "survey success", true);
                        if (surveySnippetListResultRequestResult != null &&
                                surveySnippetListResultRequestResult.isSuccess()) {
                            handleSurveyAlerts(type, data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog("FCM", "survey error", true);
                        e.printStackTrace();
                        // After an error the alert still runs and relies on whatever survey data
                        // was cached earlier.
                        handleSurveyAlerts(type, data);
                    }
                });
        // subscribeWith has already started the request. This only decides whether the container
        // tracks it, so a null or disposed container leaves the request running untracked.
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.add(t);
        }
    }

    /**
     * Same pattern as loadSurveys for the shift list. handleShiftAlerts runs after success only
     * when isSuccess() holds, and always after an error.
     */
    private void loadShifts(String type, Map<String, String> map) {
        if (getApplication() == null) {
            return;
        }
        ApiDataSource api = ((App) getApplication()).getApiDataSource();
        final DbDataSource dbDataSource = ((App) getApplication()).getDbDataSource();

        Disposable t = api.getApi().loadShifts(getUserToken())
                .subscribeOn(Schedulers.io())
                .doOnSuccess(new Consumer<RequestResult<ShiftResult>>() {
                    @Override
                    public void accept(RequestResult<ShiftResult> shiftResultRequestResult) throws Exception {
                        if (shiftResultRequestResult != null && dbDataSource != null) {
                            // Besides the shift list, the response's syncTime is passed to the
                            // cache with the same token.
                            dbDataSource.cacheShifts(getUserToken(), shiftResultRequestResult.result.shifts, shiftResultRequestResult.syncTime);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<RequestResult<ShiftResult>>() {
                    @Override
                    public void onSuccess(RequestResult<ShiftResult> shiftResultRequestResult) {
                        LogManager.printLog("FCM", "shift success", true);
                        if (shiftResultRequestResult != null && shiftResultRequestResult.isSuccess()) {
                            handleShiftAlerts(type, map);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog("FCM", "shift error", true);
                        e.printStackTrace();
                        // A failed reload still shows the shift alert. Reminders and check-ins
                        // therefore arrive even when the network request fails.
                        handleShiftAlerts(type, map);
                    }
                });
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.add(t);
        }
    }

    /**
     * Same pattern for events, except that onSuccess does not check isSuccess(). Any delivered
     * response, like any error, leads to handleEventAlert.
     */
    private void loadEvents(String type, Map<String, String> map) {
        if (getApplication() == null) {
            return;
        }
        ApiDataSource api = ((App) getApplication()).getApiDataSource();
        final DbDataSource dbDataSource = ((App) getApplication()).getDbDataSource();

        Disposable t = api.getApi().getEvents(getUserToken())
                .subscribeOn(Schedulers.io())
                .doOnSuccess(new Consumer<RequestResult<EventListResult>>() {
                    @Override
                    public void accept(RequestResult<EventListResult> eventListResultRequestResult) throws Exception {
                        if (eventListResultRequestResult != null && dbDataSource != null) {
                            // The event list is cached under the token read at that moment, on the
                            // IO thread, before the main-thread callback runs.
                            dbDataSource.cacheEvents(getUserToken(), eventListResultRequestResult.result.events);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<RequestResult<EventListResult>>() {
                    @Override
                    public void onSuccess(RequestResult<EventListResult> eventListResultRequestResult) {
                        LogManager.printLog("FCM", "event success", true);
                        handleEventAlert(type, map);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog("FCM", "event error", true);
                        e.printStackTrace();
                        handleEventAlert(type, map);
                    }
                });
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.add(t);
        }
    }

    /**
     * Goes through PushRepoImpl rather than the raw API and has no doOnSuccess step, so this
     * method itself writes nothing to the database. The repository is called with 0, 100 and null.
     */
    private void loadPushes(String type, Map<String, String> map) {
        if (getApplication() == null) {
            return;
        }
        ApiDataSource api = ((App) getApplication()).getApiDataSource();
        final DbDataSource dbDataSource = ((App) getApplication()).getDbDataSource();
        PushRepoImpl repo = new PushRepoImpl(api, dbDataSource);

        // subscribeOn places the whole repository call on the IO scheduler, and the observer below
        // receives the result on the main thread.
        Disposable t = repo.getNotifications(getUserToken(), 0, 100, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<RequestResult<PushList>>() {
                    @Override
                    public void onSuccess(RequestResult<PushList> notificationListResultRequestResult) {
                        LogManager.printLog("FCM", "pushes success", true);

                        // A delivered response that is not successful ends without an alert. An
                        // error, by contrast, still shows it through onError below.
                        if (notificationListResultRequestResult != null && notificationListResultRequestResult.isSuccess()) {
                            handlePushAlert(type, map);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog("FCM", "pushes error", true);
                        e.printStackTrace();
                        handlePushAlert(type, map);
                    }
                });
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.add(t);
        }
    }

    /**
     * Runs on the main thread after the shift reload. The token and manager checks repeat because
     * time passes between the push and the end of the reload, so they reflect the session at
     * display time.
     */
    private void handleShiftAlerts(String type, Map<String, String> map) {
        if (type.equals("day_to_shift")) {
            String userToken = getUserToken();

            if (TextUtils.isEmpty(userToken)) {
                return;
            }
            if (isManager()) {
                return;
            }

            String pushId = map.get("id");
            String date = map.get("date");
            String shiftId = map.get("shift_id");

            // The push id keys the notification and request code in the show methods, so a message
            // without an id stores and shows nothing.
            if (TextUtils.isEmpty(pushId)) {
                return;
            }

            ShiftReminderPush pushEvent = new ShiftReminderPush();
            pushEvent.id = pushId;
            pushEvent.shiftId = shiftId;
            pushEvent.type = type;
            pushEvent.date = date;

            // objectId is the shift id, not the push id, so the stored row points at the shift
            // while the shown notification is keyed by the push id. The row is skipped, but the
            // alert still appears, when the Application is missing.
            if (getApplication() != null) {
                DbDataSource db = ((App) getApplication()).getDbDataSource();

                ServiceNotification serviceNotification = new ServiceNotification();
                serviceNotification.id = UUID.randomUUID().toString();
                serviceNotification.objectId = shiftId;
                serviceNotification.isActive = true;
                serviceNotification.date = date;
                serviceNotification.title = "title";
                serviceNotification.isRead = false;
                serviceNotification.type = type;
                serviceNotification.createdAt = DateUtils.getCurrentDate();
                serviceNotification.userId = getUserToken();

                db.addNotification(serviceNotification);
            }
            // Day reminder: fixed title, day-reminder text, and a tap target carrying the shift id
            // and date.
            showDayReminder(pushEvent);

        } else if (type.equals("three_hour_shift")) {
            String userToken = getUserToken();

            if (TextUtils.isEmpty(userToken)) {
                return;
            }
            if (isManager()) {
                return;
            }

            String pushId = map.get("id");
            String date = map.get("date");
            String shiftId = map.get("shift_id");

            if (TextUtils.isEmpty(pushId)) {
                return;
            }

            ShiftReminderPush pushEvent = new ShiftReminderPush();
            pushEvent.id = pushId;
            pushEvent.shiftId = shiftId;
            pushEvent.type = type;
            pushEvent.date = date;

            if (getApplication() != null) {
                DbDataSource db = ((App) getApplication()).getDbDataSource();

                ServiceNotification serviceNotification = new ServiceNotification();
                serviceNotification.id = UUID.randomUUID().toString();
                serviceNotification.objectId = shiftId;
                serviceNotification.isActive = true;
                serviceNotification.date = date;
                serviceNotification.title = "title";
                serviceNotification.isRead = false;
                serviceNotification.type = type;
                serviceNotification.createdAt = DateUtils.getCurrentDate();
                serviceNotification.userId = getUserToken();

                db.addNotification(serviceNotification);
            }
            // three_hour_shift maps to showTwoHour and the shift_two_hours_push_message text, not
            // a three-hour resource.
            showTwoHour(pushEvent);

        } else if (type.equals("one_hour_shift")) {
            String userToken = getUserToken();

            if (TextUtils.isEmpty(userToken)) {
                return;
            }
            if (isManager()) {
                return;
            }

            String pushId = map.get("id");
            String date = map.get("date");
            String shiftId = map.get("shift_id");

            if (TextUtils.isEmpty(pushId)) {
                return;
            }

            ShiftReminderPush pushEvent = new ShiftReminderPush();
            pushEvent.id = pushId;
            pushEvent.shiftId = shiftId;
            pushEvent.type = type;
            pushEvent.date = date;

            if (getApplication() != null) {
                DbDataSource db = ((App) getApplication()).getDbDataSource();

                ServiceNotification serviceNotification = new ServiceNotification();
                serviceNotification.id = UUID.randomUUID().toString();
                serviceNotification.objectId = shiftId;
                serviceNotification.isActive = true;
                serviceNotification.date = date;
                serviceNotification.title = "title";
                serviceNotification.isRead = false;
                serviceNotification.type = type;
                serviceNotification.createdAt = DateUtils.getCurrentDate();
                serviceNotification.userId = getUserToken();

                db.addNotification(serviceNotification);
            }
            // Shows the one-hour reminder, keyed like the others by the push id's hash.
            showOneHourReminder(pushEvent);

        } else if (type.equals("register_to_shift")) {
            String userToken = getUserToken();

            if (TextUtils.isEmpty(userToken)) {
                return;
            }
            if (isManager()) {
                return;
            }

            String pushId = map.get("id");
            String date = map.get("date");
            String shiftId = map.get("shift_id");

            if (TextUtils.isEmpty(pushId)) {
                return;
            }

            ShiftReminderPush pushEvent = new ShiftReminderPush();
            pushEvent.id = pushId;
            pushEvent.shiftId = shiftId;
            pushEvent.type = type;
            pushEvent.date = date;

            if (getApplication() != null) {
                DbDataSource db = ((App) getApplication()).getDbDataSource();

                ServiceNotification serviceNotification = new ServiceNotification();
                serviceNotification.id = UUID.randomUUID().toString();
                serviceNotification.objectId = shiftId;
                serviceNotification.isActive = true;
                serviceNotification.date = date;
                serviceNotification.title = "title";
                serviceNotification.isRead = false;
                serviceNotification.type = type;
                serviceNotification.createdAt = DateUtils.getCurrentDate();
                serviceNotification.userId = getUserToken();

                db.addNotification(serviceNotification);
            }
            // register_to_shift maps to showShiftCheckInTime, which shows the shift-register
            // message.
            showShiftCheckInTime(pushEvent);

        } else if (type.equals("shift_created")) {
            String userToken = getUserToken();

            if (TextUtils.isEmpty(userToken)) {
                return;
            }
            if (isManager()) {
                return;
            }

            String pushId = map.get("id");
            String date = map.get("date");
            String shiftId = map.get("shift_id");

            // In this branch the event object is built before the id check. This has no effect,
            // because nothing is stored or shown until the check passes.
            ShiftPushEvent pushEvent = new ShiftPushEvent();
            pushEvent.id = pushId;
            pushEvent.shiftId = shiftId;
            pushEvent.type = type;
            pushEvent.date = date;

            if (TextUtils.isEmpty(pushId)) {
                return;
            }
            if (getApplication() != null) {
                DbDataSource db = ((App) getApplication()).getDbDataSource();

                ServiceNotification serviceNotification = new ServiceNotification();
                serviceNotification.id = UUID.randomUUID().toString();
                serviceNotification.objectId = shiftId;
                serviceNotification.isActive = true;
                serviceNotification.date = date;
                serviceNotification.title = "title";
                serviceNotification.isRead = false;
                serviceNotification.type = type;
                serviceNotification.createdAt = DateUtils.getCurrentDate();
                serviceNotification.userId = getUserToken();

                db.addNotification(serviceNotification);
            }
            // true selects shift_new_push_message in showShiftAlert.
            showShiftAlert(pushEvent, true);

        } else if (type.equals("shift_updated")) {
            String userToken = getUserToken();

            if (TextUtils.isEmpty(userToken)) {
                return;
            }
            if (isManager()) {
                return;
            }

            String pushId = map.get("id");
            String date = map.get("date");
            String shiftId = map.get("shift_id");

            if (TextUtils.isEmpty(pushId)) {
                return;
            }

            ShiftPushEvent pushEvent = new ShiftPushEvent();
            pushEvent.id = pushId;
            pushEvent.shiftId = shiftId;
            pushEvent.type = type;
            pushEvent.date = date;

            if (getApplication() != null) {
                DbDataSource db = ((App) getApplication()).getDbDataSource();

                ServiceNotification serviceNotification = new ServiceNotification();
                serviceNotification.id = UUID.randomUUID().toString();
                serviceNotification.objectId = shiftId;
                serviceNotification.isActive = true;
                serviceNotification.date = date;
                serviceNotification.title = "title";
                serviceNotification.isRead = false;
                serviceNotification.type = type;
                serviceNotification.createdAt = DateUtils.getCurrentDate();
                serviceNotification.userId = getUserToken();

                db.addNotification(serviceNotification);
            }
            // false selects shift_update_push_message. The notification id is still the push id's
            // hash, so an update push with a new id adds a second notification.
            showShiftAlert(pushEvent, false);

        } else if (type.equals("check_in")) {
            String userToken = getUserToken();

            if (TextUtils.isEmpty(userToken)) {
                return;
            }
            if (isManager()) {
                return;
            }

            // shift_volunteer_id goes into the field volunterShiftId as it is spelled.
            // showCheckInAlert reads only shiftId and date from the event.
            String volunteerShiftId = map.get("shift_volunteer_id");
            String shiftId = map.get("shift_id");
            String date = map.get("date");

            // Check-in needs the shift id, since its hash keys the notification and the request code.
            if (TextUtils.isEmpty(shiftId)) {
                return;
            }

            CheckInPush checkInEvent = new CheckInPush();
            checkInEvent.type = type;
            checkInEvent.date = date;
            checkInEvent.volunterShiftId = volunteerShiftId;
            checkInEvent.shiftId = shiftId;

            if (getApplication() != null) {
                DbDataSource db = ((App) getApplication()).getDbDataSource();

                ServiceNotification serviceNotification = new ServiceNotification();
                serviceNotification.id = UUID.randomUUID().toString();
                serviceNotification.objectId = shiftId;
                serviceNotification.isActive = true;
                serviceNotification.date = date;
                serviceNotification.title = "title";
                serviceNotification.isRead = false;
                serviceNotification.type = type;
                serviceNotification.createdAt = DateUtils.getCurrentDate();
                serviceNotification.userId = getUserToken();

                db.addNotification(serviceNotification);
            }
            // showCheckInAlert appends the time extracted from date to the check-in text and keys
            // the notification by shiftId's hash.
            showCheckInAlert(checkInEvent);


        }
    }

    /**
     * Runs on the main thread after the event reload. It shows either one grouped count alert or a
     * single event alert, with token and role checked again at display time.
     */
    private void handleEventAlert(String type, Map<String, String> map) {
        if (type.equals("event_created")) {
            String userToken = getUserToken();

            if (TextUtils.isEmpty(userToken)) {
                return;
            }

            if (isManager()) {
                return;
            }

            String pushId = map.get("id");
            String date = map.get("date");
            String eventDate = map.get("event_date");
            String eventsCount = map.get("count");

            String eventDateStr = null;
            if (!TextUtils.isEmpty(eventDate)) {
                eventDateStr = DateUtils.extractDate(eventDate);
            }
            if (TextUtils.isEmpty(eventDateStr)) {
                if (!TextUtils.isEmpty(date)) {
                    eventDateStr = DateUtils.extractDate(date);
                }
            }
            if (TextUtils.isEmpty(eventDateStr)) {
                eventDateStr = DateUtils.getDate();
            }

            // A positive, digits-only count switches to one summary alert and returns before the
            // id check, and no ServiceNotification is stored. Example: count "3" shows the summary
            // with "@" replaced by 3. "0" fails the positive test and "-2" is not digits-only, so
            // both fall through to the single-event path.
            if (!TextUtils.isEmpty(eventsCount) && TextUtils.isDigitsOnly(eventsCount)) {
                int count = Integer.parseInt(eventsCount);
                if (count > 0) {
                    showGroupEventAlert(count);
                    return;
                }
            }

            // The single-event path needs an id, since its hash keys the notification and the
            // intent.
            if (TextUtils.isEmpty(pushId)) {
                return;
            }

            if (getApplication() != null) {
                DbDataSource db = ((App) getApplication()).getDbDataSource();

                ServiceNotification serviceNotification = new ServiceNotification();
                serviceNotification.id = UUID.randomUUID().toString();
                serviceNotification.objectId = pushId;
                serviceNotification.isActive = true;
                // The row stores the raw event_date string, while the alert receives the derived
                // eventDateStr.
                serviceNotification.date = eventDate;
                serviceNotification.title = "title";
                serviceNotification.isRead = false;
                serviceNotification.type = type;
                serviceNotification.createdAt = DateUtils.getCurrentDate();
                serviceNotification.userId = getUserToken();

                db.addNotification(serviceNotification);
            }

            // true selects event_new_push_message. The notification id is eventId's hash, the same
            // one showEventNotify uses for this event.
            showEventAlert(pushId, eventDateStr, true);
        } else if (type.equals("event_updated")) {
            String userToken = getUserToken();

            if (TextUtils.isEmpty(userToken)) {
                return;
            }

            if (isManager()) {
                return;
            }

            String pushId = map.get("id");
            String date = map.get("date");
            String eventDate = map.get("event_date");
            String eventsCount = map.get("count");

            String eventDateStr = null;
            if (!TextUtils.isEmpty(eventDate)) {
                eventDateStr = DateUtils.extractDate(eventDate);
            }
            if (TextUtils.isEmpty(eventDateStr)) {
                if (!TextUtils.isEmpty(date)) {
                    eventDateStr = DateUtils.extractDate(date);
                }
            }
            if (TextUtils.isEmpty(eventDateStr)) {
                eventDateStr = DateUtils.getDate();
            }

            // Update pushes with a positive count show the grouped update text instead, again
            // without storing a row.
            if (!TextUtils.isEmpty(eventsCount) && TextUtils.isDigitsOnly(eventsCount)) {
                int count = Integer.parseInt(eventsCount);
                if (count > 0) {
                    showGroupEventUpdateAlert(count);
                    return;
                }
            }

            if (TextUtils.isEmpty(pushId)) {
                return;
            }

            if (getApplication() != null) {
                DbDataSource db = ((App) getApplication()).getDbDataSource();

                ServiceNotification serviceNotification = new ServiceNotification();
                serviceNotification.id = UUID.randomUUID().toString();
                serviceNotification.objectId = pushId;
                serviceNotification.isActive = true;
                serviceNotification.date = eventDate;
                serviceNotification.title = "title";
                serviceNotification.isRead = false;
                serviceNotification.type = type;
                serviceNotification.createdAt = DateUtils.getCurrentDate();
                serviceNotification.userId = getUserToken();

                db.addNotification(serviceNotification);
            }

            // false selects event_update_push_message. An update for the same id replaces the
            // created alert, because the notification ids are equal.
            showEventAlert(pushId, eventDateStr, false);
        } else if (type.equals("event_notify")) {
            String userToken = getUserToken();

            if (TextUtils.isEmpty(userToken)) {
                return;
            }

            if (isManager()) {
                return;
            }

            // event_notify reads no count, so a reminder is always a single alert. The id check
            // comes before the date fallback.
            String pushId = map.get("id");
            String date = map.get("date");
            String eventDate = map.get("event_date");

            if (TextUtils.isEmpty(pushId)) {
                return;
            }

            String eventDateStr = null;
            if (!TextUtils.isEmpty(eventDate)) {
                eventDateStr = DateUtils.extractDate(eventDate);
            }
            if (TextUtils.isEmpty(eventDateStr)) {
                if (!TextUtils.isEmpty(date)) {
                    eventDateStr = DateUtils.extractDate(date);
                }
            }
            if (TextUtils.isEmpty(eventDateStr)) {
                eventDateStr = DateUtils.getDate();
            }

            if (getApplication() != null) {
                DbDataSource db = ((App) getApplication()).getDbDataSource();

                ServiceNotification serviceNotification = new ServiceNotification();
                serviceNotification.id = UUID.randomUUID().toString();
                serviceNotification.objectId = pushId;
                serviceNotification.isActive = true;
                serviceNotification.date = eventDate;
                serviceNotification.title = "title";
                serviceNotification.isRead = false;
                serviceNotification.type = type;
                serviceNotification.createdAt = DateUtils.getCurrentDate();
                serviceNotification.userId = getUserToken();

                db.addNotification(serviceNotification);
            }

            // The reminder reuses eventId's hash, so it replaces any created or updated alert
            // still shown for that event.
            showEventNotify(pushId, eventDateStr);
        }
    }

    /**
     * Unlike the other handlers, this one does not re-check token or role. It updates the push's
     * stored status, posts the count event and shows the alert; the payload title is copied into
     * the event, but showMessageAlert uses a fixed resource text.
     */
    private void handlePushAlert(String type, Map<String, String> map) {
        String pushId = map.get("id");
        String date = map.get("date");
        String title = map.get("title");

        if (TextUtils.isEmpty(pushId)) {
            return;
        }

        ManagerMessagePush pushEvent = new ManagerMessagePush();
        pushEvent.id = pushId;
        pushEvent.type = type;
        pushEvent.date = date;
        pushEvent.title = title;

        // The status update and the count event depend on the Application. The alert below is
        // shown either way.
        if (getApplication() != null) {
            ((App) getApplication()).getDbDataSource().updateNotificationStatus(pushEvent.id);
            EventBus.getDefault().postSticky(new NotificationCountEvent());
        }

        showMessageAlert(pushEvent);
    }

    /**
     * Runs after the survey reload. Created and updated surveys mark their stored status and show
     * an alert; deleted surveys cancel the alert and change the status through a different
     * database call.
     */
    private void handleSurveyAlerts(String type, Map<String, String> map) {
        if (type.equals("survey_created")) {
            String userToken = getUserToken();

            if (TextUtils.isEmpty(userToken)) {
                return;
            }

            if (isManager()) {
                return;
            }

            String surveyId = map.get("id");

            if (TextUtils.isEmpty(surveyId)) {
                return;
            }

            // updateSurveyStatus is keyed by survey id and the current token, and the sticky count
            // event follows so listeners refresh.
            if (getApplication() != null) {
                ((App) getApplication()).getDbDataSource().updateSurveyStatus(surveyId, getUserToken());
                EventBus.getDefault().postSticky(new NotificationCountEvent());
            }

            // isEdit false selects survey_new_push_message.
            showSurveyAlert(surveyId, false);
        } else if (type.equals("survey_updated")) {
            String userToken = getUserToken();

            if (TextUtils.isEmpty(userToken)) {
                return;
            }

            if (isManager()) {
                return;
            }

            String surveyId = map.get("id");

            if (TextUtils.isEmpty(surveyId)) {
                return;
            }

            if (getApplication() != null) {
                ((App) getApplication()).getDbDataSource().updateSurveyStatus(surveyId, getUserToken());
                EventBus.getDefault().postSticky(new NotificationCountEvent());
            }

            // isEdit true selects survey_update_push_message. The same surveyId hash replaces an
            // earlier new-survey alert.
            showSurveyAlert(surveyId, true);
        } else if (type.equals("survey_deleted")) {
            String userToken = getUserToken();

            if (TextUtils.isEmpty(userToken)) {
                return;
            }

            String surveyId = map.get("id");

            if (TextUtils.isEmpty(surveyId)) {
                return;
            }

            // The notification is cancelled first, using surveyId.hashCode() as showSurveyAlert
            // does, and it is cancelled even without an Application. setSurveyStatus and the count
            // event then run only if the Application exists.
            deleteAlert(surveyId);
            if (getApplication() != null) {
                ((App) getApplication()).getDbDataSource().setSurveyStatus(surveyId, getUserToken());
                EventBus.getDefault().postSticky(new NotificationCountEvent());
            }

        }
    }

    /**
     * Builds the reminder with the app name as title, resource text, default sound and vibration,
     * and auto-cancel so that tapping removes it. Tapping opens MainActivity with type 2 and the
     * shift id and date; the push id's hash is both the request code and the notification id, so a
     * repeat of the same push replaces the earlier notification.
     */
    private void showTwoHour(ShiftReminderPush pushEvent) {
        String title = getString(R.string.app_name);
        String text = getString(R.string.shift_two_hours_push_message);

        // The builder names the channel by id. On Android O and later the channel is created below
        // before notify, so the id must match.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                .setSmallIcon(getReminderIcon())
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("id", pushEvent.shiftId);
        intent.putExtra("date", pushEvent.date);
        // Clears any activities stacked above an existing MainActivity, so that it ends up on top
        // to receive these extras.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Distinct request codes keep one PendingIntent per id. With an equal code,
        // FLAG_CANCEL_CURRENT drops the old PendingIntent, so the extras delivered on tap are the
        // newest ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, pushEvent.id.hashCode() /* Request code */, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(pendingIntent);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String channelId = getString(R.string.default_notification_channel_id);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with this id does not reset the user's
            // settings for it, so running this for every alert has no further effect.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "FIFA",
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        // String.hashCode gives equal ints for equal strings, so deleteAlert with the same id
        // recomputes this value.
        int notifyId = pushEvent.id.hashCode() /* ID of notification */;
        // If the manager service is unavailable, the notification is silently not shown.
        if (notificationManager != null) {
            notificationManager.notify(notifyId, notificationBuilder.build());
        }

    }

    /**
     * Same construction as showTwoHour, with the one-hour text. It shares intent type 2 and the
     * push-id hash key.
     */
    private void showOneHourReminder(ShiftReminderPush pushEvent) {
        String title = getString(R.string.app_name);
        String text = getString(R.string.shift_one_hour_push_message);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                .setSmallIcon(getReminderIcon())
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("id", pushEvent.shiftId);
        intent.putExtra("date", pushEvent.date);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, pushEvent.id.hashCode() /* Request code */, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(pendingIntent);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String channelId = getString(R.string.default_notification_channel_id);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "FIFA",
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        int notifyId = pushEvent.id.hashCode() /* ID of notification */;
        if (notificationManager != null) {
            notificationManager.notify(notifyId, notificationBuilder.build());
        }

    }

    /**
     * Same construction as showTwoHour, with the day-reminder text.
     */
    private void showDayReminder(ShiftReminderPush pushEvent) {
        String title = getString(R.string.app_name);
        String text = getString(R.string.shift_day_reminder_push_message);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                .setSmallIcon(getReminderIcon())
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("id", pushEvent.shiftId);
        intent.putExtra("date", pushEvent.date);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, pushEvent.id.hashCode() /* Request code */, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(pendingIntent);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String channelId = getString(R.string.default_notification_channel_id);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "FIFA",
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        int notifyId = pushEvent.id.hashCode() /* ID of notification */;
        if (notificationManager != null) {
            notificationManager.notify(notifyId, notificationBuilder.build());
        }

    }

    /**
     * Same construction as the shift reminders, with the shift-register text.
     */
    private void showShiftCheckInTime(ShiftReminderPush pushEvent) {
        String title = getString(R.string.app_name);
        String text = getString(R.string.shift_register_push_message);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                .setSmallIcon(getReminderIcon())
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("id", pushEvent.shiftId);
        intent.putExtra("date", pushEvent.date);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, pushEvent.id.hashCode() /* Request code */, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(pendingIntent);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String channelId = getString(R.string.default_notification_channel_id);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "FIFA",
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        int notifyId = pushEvent.id.hashCode() /* ID of notification */;
        if (notificationManager != null) {
            notificationManager.notify(notifyId, notificationBuilder.build());
        }

    }

    /**
     * Manager message alert: intent type 3 carrying only the push id, with no date extra. Its
     * notification id matches what deleteAlert computes for a push_deleted message with the same
     * id.
     */
    private void showMessageAlert(ManagerMessagePush pushEvent) {
        String title = getString(R.string.app_name);
        String text = getString(R.string.new_message);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                .setSmallIcon(getNotificationIcon())
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("type", 3);
        intent.putExtra("id", pushEvent.id);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, pushEvent.id.hashCode() /* Request code */, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(pendingIntent);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String channelId = getString(R.string.default_notification_channel_id);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "FIFA",
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        int notifyId = pushEvent.id.hashCode() /* ID of notification */;
        if (notificationManager != null) {
            notificationManager.notify(notifyId, notificationBuilder.build());
        }
    }

    /**
     * Check-in alert. The text is the resource message plus a space and
     * DateUtils.extractTime(date). Both the request code and the notification id come from
     * shiftId's hash, so a second check-in for the same shift replaces the first.
     */
    private void showCheckInAlert(CheckInPush pushEvent) {
        String title = getString(R.string.app_name);
        String text = getString(R.string.check_in_push_message) + " "
                + DateUtils.extractTime(pushEvent.date);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                .setSmallIcon(getCheckInSuccessIcon())
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("id", pushEvent.shiftId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, pushEvent.shiftId.hashCode() /* Request code */, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(pendingIntent);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String channelId = getString(R.string.default_notification_channel_id);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "FIFA",
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        int notifyId = pushEvent.shiftId.hashCode() /* ID of notification */;
        if (notificationManager != null) {
            notificationManager.notify(notifyId, notificationBuilder.build());
        }
    }

    /**
     * Cancels by the hash of the given string. Only a notification posted with the same string's
     * hash is removed, and an id with no matching notification changes nothing.
     */
    private void deleteAlert(String pushId) {
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nMgr != null) {
            nMgr.cancel(pushId.hashCode());
        }
    }

    /**
     * Shift alert for created or updated shifts. isCreated picks the text, and the intent carries
     * type 2, shift id and date, keyed by the push id's hash.
     */
    private void showShiftAlert(ShiftPushEvent pushEvent, boolean isCreated) {

        String title = getString(R.string.app_name);
        String text;
        if (isCreated) {
            text = getString(R.string.shift_new_push_message);
        } else {
            text = getString(R.string.shift_update_push_message);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                .setSmallIcon(getShiftIcon())
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("id", pushEvent.shiftId);
        intent.putExtra("date", pushEvent.date);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, pushEvent.id.hashCode() /* Request code */, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(pendingIntent);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String channelId = getString(R.string.default_notification_channel_id);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "FIFA",
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        int notifyId = pushEvent.id.hashCode() /* ID of notification */;
        if (notificationManager != null) {
            notificationManager.notify(notifyId, notificationBuilder.build());
        }
    }

    /**
     * News alert: intent type 7 with the id under "news_id" rather than "id", plus the payload
     * date. Message text is supplied by the caller.
     */
    private void showNewsAlert(final String newsId, final String date, String message) {
        String title = getString(R.string.app_name);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                .setSmallIcon(getNewsIcon())
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("type", 7);
        intent.putExtra("news_id", newsId);
        intent.putExtra("date", date);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, newsId.hashCode() /* Request code */, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(pendingIntent);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String channelId = getString(R.string.default_notification_channel_id);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "FIFA",
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        int notifyId = newsId.hashCode() /* ID of notification */;
        if (notificationManager != null) {
            notificationManager.notify(notifyId, notificationBuilder.build());
        }

    }

    /**
     * Useful-material alert: the same layout as showNewsAlert, but with intent type 8 and its own
     * icon getter. The id still travels under the "news_id" key.
     */
    private void showUsefulMaterialsAlert(final String newsId, final String date, String message) {
        String title = getString(R.string.app_name);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                .setSmallIcon(getUsefulMaterialIcon())
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("type", 8);
        intent.putExtra("news_id", newsId);
        intent.putExtra("date", date);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, newsId.hashCode() /* Request code */, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(pendingIntent);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String channelId = getString(R.string.default_notification_channel_id);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "FIFA",
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        int notifyId = newsId.hashCode() /* ID of notification */;
        if (notificationManager != null) {
            notificationManager.notify(notifyId, notificationBuilder.build());
        }

    }

    /**
     * Single event alert: intent type 10 with event id and derived date. isCreated picks the new
     * or update text.
     */
    private void showEventAlert(String eventId, String date, boolean isCreated) {
        String title = getString(R.string.app_name);

        String message;
        if (isCreated) {
            message = getString(R.string.event_new_push_message);
        } else {
            message = getString(R.string.event_update_push_message);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                .setSmallIcon(getEventIcon())
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("type", 10);
        intent.putExtra("id", eventId);
        intent.putExtra("date", date);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, eventId.hashCode() /* Request code */, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(pendingIntent);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String channelId = getString(R.string.default_notification_channel_id);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "FIFA",
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        int notifyId = eventId.hashCode() /* ID of notification */;
        if (notificationManager != null) {
            notificationManager.notify(notifyId, notificationBuilder.build());
        }
    }

    /**
     * Summary alert for several new events. The "@" placeholder in the resource text is replaced
     * by the count. The intent has no extras, so a tap only opens MainActivity.
     */
    private void showGroupEventAlert(int eventsCount) {
        String title = getString(R.string.app_name);
        String message = getString(R.string.event_new_total_push_message)
                .replace("@", String.valueOf(eventsCount));

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                .setSmallIcon(getEventIcon())
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // A random UUID keys this alert, so each summary is a new notification that never replaces
        // another and cannot be cancelled through deleteAlert.
        String eventId = UUID.randomUUID().toString();


        PendingIntent pendingIntent = PendingIntent.getActivity(this, eventId.hashCode() /* Request code */, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(pendingIntent);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String channelId = getString(R.string.default_notification_channel_id);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "FIFA",
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        int notifyId = eventId.hashCode() /* ID of notification */;
        if (notificationManager != null) {
            notificationManager.notify(notifyId, notificationBuilder.build());
        }
    }

    /**
     * Same as showGroupEventAlert, but with the updated-events text. It is also keyed by a random
     * UUID, so every summary stays separate.
     */
    private void showGroupEventUpdateAlert(int eventsCount) {
        String title = getString(R.string.app_name);
        String message = getString(R.string.event_updated_total_push)
                .replace("@", String.valueOf(eventsCount));

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                .setSmallIcon(getEventIcon())
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        String eventId = UUID.randomUUID().toString();


        PendingIntent pendingIntent = PendingIntent.getActivity(this, eventId.hashCode() /* Request code */, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(pendingIntent);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String channelId = getString(R.string.default_notification_channel_id);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "FIFA",
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        int notifyId = eventId.hashCode() /* ID of notification */;
        if (notificationManager != null) {
            notificationManager.notify(notifyId, notificationBuilder.build());
        }
    }

    /**
     * Event reminder with intent type 10, like showEventAlert, but with the reminder text. Sharing
     * the event id's hash makes it replace that event's earlier alert.
     */
    private void showEventNotify(String eventId, String date) {
        String title = getString(R.string.app_name);
        String message = getString(R.string.event_reminder_push_message);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                .setSmallIcon(getEventIcon())
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("type", 10);
        intent.putExtra("id", eventId);
        intent.putExtra("date", date);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, eventId.hashCode() /* Request code */, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(pendingIntent);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String channelId = getString(R.string.default_notification_channel_id);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "FIFA",
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        int notifyId = eventId.hashCode() /* ID of notification */;
        if (notificationManager != null) {
            notificationManager.notify(notifyId, notificationBuilder.build());
        }
    }

    /**
     * Survey alert: intent type 9 with the survey id. The surveyId hash keys both the notification
     * and the request code, matching the cancellation for survey_deleted.
     */
    private void showSurveyAlert(String surveyId, boolean isEdit) {
        String title = getString(R.string.app_name);
        String text;
        if (isEdit) {
            text = getString(R.string.survey_update_push_message);
        } else {
            text = getString(R.string.survey_new_push_message);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                .setSmallIcon(getSurveyIcon())
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("type", 9);
        intent.putExtra("id", surveyId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, surveyId.hashCode() /* Request code */, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(pendingIntent);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String channelId = getString(R.string.default_notification_channel_id);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "FIFA",
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        int notifyId = surveyId.hashCode() /* ID of notification */;
        if (notificationManager != null) {
            notificationManager.notify(notifyId, notificationBuilder.build());
        }

    }

    /**
     * Reads the auth token from the settings store on each call, so a change between calls is
     * seen. It returns null without an Application, which the TextUtils.isEmpty checks treat as no
     * session.
     */
    private String getUserToken() {
        App app = (App) getApplication();
        if (app != null) {
            return app.getSettingsDataStore().getAuthToken();
        }

        return null;
    }

    /**
     * A missing Application counts as a manager, which makes every caller that checks the role
     * return early. Otherwise any stored manager profile counts.
     */
    private boolean isManager() {
        App app = (App) getApplication();
        if (app == null) {
            return true;
        }

        return app.getSettingsDataStore().getManagerProfile() != null;
    }

    /**
     * API 21 and later get the dedicated notification drawable; older versions fall back to the
     * launcher mipmap. The seven icon getters below apply the same rule, and this one serves the
     * four shift reminders.
     */
    private int getReminderIcon() {
        if (isAndroid5()) {
            return R.drawable.ic_notification_img;
        } else {
            return R.mipmap.ic_launcher;
        }
    }

    /**
     * Icon for manager message alerts.
     */
    private int getNotificationIcon() {
        if (isAndroid5()) {
            return R.drawable.ic_notification_img;
        } else {
            return R.mipmap.ic_launcher;
        }
    }

    /**
     * Icon for news alerts.
     */
    private int getNewsIcon() {
        if (isAndroid5()) {
            return R.drawable.ic_notification_img;
        } else {
            return R.mipmap.ic_launcher;
        }
    }


    /**
     * Icon shared by single, grouped and reminder event alerts.
     */
    private int getEventIcon() {
        if (isAndroid5()) {
            return R.drawable.ic_notification_img;
        } else {
            return R.mipmap.ic_launcher;
        }
    }

    /**
     * Icon for survey alerts.
     */
    private int getSurveyIcon() {
        if (isAndroid5()) {
            return R.drawable.ic_notification_img;
        } else {
            return R.mipmap.ic_launcher;
        }
    }



    /**
     * Icon for check-in confirmations.
     */
    private int getCheckInSuccessIcon() {
        if (isAndroid5()) {
            return R.drawable.ic_notification_img;
        } else {
            return R.mipmap.ic_launcher;
        }
    }

    /**
     * Icon for shift created and updated alerts.
     */
    private int getShiftIcon() {
        if (isAndroid5()) {
            return R.drawable.ic_notification_img;
        } else {
            return R.mipmap.ic_launcher;
        }
    }

    /**
     * Icon for useful-material alerts.
     */
    private int getUsefulMaterialIcon() {
        if (isAndroid5()) {
            return R.drawable.ic_notification_img;
        } else {
            return R.mipmap.ic_launcher;
        }
    }

    /**
     * True from API 21 upward. Every icon getter uses it to choose between the drawable and the
     * launcher mipmap.
     */
    private static boolean isAndroid5() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    }
}
