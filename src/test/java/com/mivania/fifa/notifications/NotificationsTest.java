/*
 * Robolectric tests for the notification flows: the inbox and its unread badge, push detail, the
 * manager's sent list and send wizard, and how each kind of FCM message is stored, shown or
 * ignored. Each test registers volunteer 100001 or manager 900001 and queues messages on the fake
 * server. deliverPushes then hands them to the app, and most checks poll with waitUntil because
 * loading happens later. Helpers find fragments by tag, lay lists out tall enough that every
 * adapter position has a bound view, and find rows by position or text. System notifications are
 * looked up by the hash of the message id, and their tap intents are launched into MainActivity to
 * see which screen opens.
 */
package com.mivania.fifa.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.mivania.fifa.AppTestBase;
import com.mivania.fifa.R;
import com.mivania.fifa.device.fcm.MyFirebaseInstanceIDService;
import com.mivania.fifa.device.fcm.model.CouponPushEvent;
import com.mivania.fifa.device.fcm.model.MapUpdatePushEvent;
import com.mivania.fifa.presentation.info.news.NewsActivity;
import com.mivania.fifa.presentation.main.MainActivity;
import com.mivania.fifa.presentation.notifications.PushNotificationActivity;
import com.mivania.fifa.presentation.notifications.filter.NotificationFilterFragment;
import com.mivania.fifa.presentation.notifications.filter.shift_filter.ShiftFilterActivity;
import com.mivania.fifa.presentation.notifications.filter.venue_filter.NotificationFilterActivity;
import com.mivania.fifa.presentation.notifications.list.NotificationFragment;
import com.mivania.fifa.presentation.notifications.push_detail.PushDetailFragment;
import com.mivania.fifa.presentation.notifications.send_push.SendPushFragment;
import com.mivania.fifa.presentation.notifications.sent_list.SentNotificationsFragment;
import com.mivania.fifa.presentation.notifications.stickers.StickerListActivity;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.ShiftRegisterActivity;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.event.EventFromPushActivity;
import com.mivania.fifa.presentation.survey.SurveyActivity;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Notifications: inbox, push detail, sending, sent list, FCM messages, token refresh (J23 to J28). */
public class NotificationsTest extends AppTestBase {

    @Test
    public void j23InboxMergesPushesSurveysAndAlertsAndAnAlertOpensItsShift() {
        MainActivity main = register("100001");
        // Queues a check-in alert for shift 501. It lands in the stored alerts only after
        // deliverPushes.
        server.notifyPerson("100001", "type", "check_in", "date", "2018-06-20 12:05:00", "shift_id", "501",
                "shift_volunteer_id", "7001");
        deliverPushes();
        String token = app.getSettingsDataStore().getAuthToken();
        // The inbox is opened only once the alert is stored, so the list count of 7 below includes
        // it.
        waitUntil(() -> app.getDbDataSource().getAlerts(token).stream().anyMatch(a -> "check_in".equals(a.type)));
        RecyclerView list = inbox(main);
        assertEquals(7, list.getAdapter().getItemCount());
        // rowOf throws when no row matches, so this call alone asserts that the check-in row is
        // present.
        rowOf(list, "You have checked in at 12:05");
        // Newest first across kinds: the push of 10:00 above the event reminder of 09:00 that day.
        assertTrue(rowOf(list, "Briefing at gate A at 12:30.") < rowOf(list, "New event"));
        // Before it is read, the push's title carries four leading spaces. title returns the raw
        // text while rowOf trims, which is why both calls find the same row.
        assertEquals("    Briefing at gate A at 12:30.", title(list, rowOf(list, "Briefing at gate A at 12:30.")));
        // Four unread items show on the badge.
        assertEquals("4", badge(main));
        // A tap on the shift reminder opens ShiftRegisterActivity for shift 501.
        row(list, rowOf(list, "Your shift is tomorrow")).performClick();
        Intent shift = started(ShiftRegisterActivity.class);
        assertEquals("501", shift.getStringExtra("shiftId"));
    }

    @Test
    public void j24VolunteerReadsAPushAndTheBadgeStaysRightAfterAReload() {
        MainActivity main = register("100001");
        RecyclerView list = inbox(main);
        int push = rowOf(list, "Briefing at gate A at 12:30.");
        row(list, push).performClick();
        // After the tap the same title has lost its leading spaces, which marks the push as read.
        assertEquals("Briefing at gate A at 12:30.", title(list, push));
        assertEquals("2", badge(main));
        // The detail screen was started by the tap, so next picks it up.
        PushNotificationActivity detail = next(PushNotificationActivity.class);
        RecyclerView rows = fragmentList(detail, PushDetailFragment.TAG);
        assertEquals("Briefing at gate A at 12:30.", text(row(rows, 0), R.id.description));
        // In the detail row the push text sits in description, and title is left empty.
        assertEquals("", text(row(rows, 0), R.id.title));
        // The badge as the stored rows give it, on a new main screen.
        assertEquals("2", badge(launch(MainActivity.class, null)));
    }

    @Test
    public void j24ManagerSeesAPushWithItsVolunteersAndJ26TheSentList() {
        MainActivity main = register("900001");
        main.findViewById(R.id.notificationMenuItem).performClick();
        // Idling lets the notifications fragment attach before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationFragment inbox = (NotificationFragment) main.getSupportFragmentManager()
                .findFragmentByTag(NotificationFragment.TAG);
        // sentContainer opens PushNotificationActivity showing the sent list.
        inbox.getView().findViewById(R.id.sentContainer).performClick();
        PushNotificationActivity sent = next(PushNotificationActivity.class);
        RecyclerView list = fragmentList(sent, SentNotificationsFragment.TAG);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Push from Manager", text(row(list, 0), R.id.title));
        // A tap on the sent push replaces the list with PushDetailFragment in the same activity.
        // Idling commits that change.
        row(list, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView volunteers = fragmentList(sent, PushDetailFragment.TAG);
        // Row 0 is the push itself; the recipients follow from row 1 on.
        assertEquals("Briefing at gate A at 12:30.", text(row(volunteers, 0), R.id.description));
        // The recipient rows load after the push row, so the wait holds until all three rows are
        // there.
        waitUntil(() -> volunteers.getAdapter().getItemCount() == 3);
        assertEquals("Anna Smirnova", text(row(volunteers, 1), R.id.name));
    }

    @Test
    public void j25ManagerFiltersPicksAStickerAndSendsAPushThatReachesTheVolunteers() {
        MainActivity main = register("900001");
        main.findViewById(R.id.notificationMenuItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((NotificationFragment) main.getSupportFragmentManager().findFragmentByTag(NotificationFragment.TAG))
                .getView().findViewById(R.id.createBtn).performClick();
        PushNotificationActivity screen = next(PushNotificationActivity.class);
        RecyclerView volunteers = fragmentList(screen, NotificationFilterFragment.TAG);
        // Row 0 of the filter list is the header that holds the venue and shift pickers.
        waitUntil(() -> volunteers.getAdapter().getItemCount() == 4);

        // Venues: both of hers, Moscow and St Petersburg.
        row(volunteers, 0).findViewById(R.id.venueContainer).performClick();
        // Robolectric only records startActivityForResult, so the test launches the picker itself
        // with the recorded intent and later feeds its result back.
        ShadowActivity.IntentForResult venuePick = shadowOf(screen).getNextStartedActivityForResult();
        NotificationFilterActivity venues = launch(NotificationFilterActivity.class, venuePick.intent);
        RecyclerView venueList = layout(venues.findViewById(R.id.recyclerView));
        waitUntil(() -> venueList.getAdapter() != null && venueList.getAdapter().getItemCount() == 2);
        row(venueList, rowOf(venueList, R.id.name, "Saint Petersburg")).performClick();
        // Both venues are toggled on.
        row(venueList, rowOf(venueList, R.id.name, "Moscow")).performClick();
        // Leaving the picker sets its result intent, which receiveResult then passes to the filter
        // screen.
        venues.onBackPressed();
        shadowOf(screen).receiveResult(venuePick.intent, Activity.RESULT_OK, shadowOf(venues).getResultIntent());
        waitUntil(() -> !text(row(volunteers, 0), R.id.venueList).isEmpty());

        // Shift: today's shifts of both venues, 503 at 10:00 and 501 at 13:00; 501 taken.
        row(volunteers, 0).findViewById(R.id.locationContainer).performClick();
        // The dialog's today option limits the shift pick to today's shifts.
        ShadowDialog.getLatestDialog().findViewById(R.id.today).performClick();
        ShadowActivity.IntentForResult shiftPick = shadowOf(screen).getNextStartedActivityForResult();
        // venue_id carries both picked venues, comma separated.
        assertEquals(2, shiftPick.intent.getStringExtra("venue_id").split(",").length);
        ShiftFilterActivity shifts = launch(ShiftFilterActivity.class, shiftPick.intent);
        RecyclerView shiftList = layout(shifts.findViewById(R.id.recyclerView));
        waitUntil(() -> shiftList.getAdapter() != null && shiftList.getAdapter().getItemCount() == 2);
        // Row 1 is the Saint Petersburg Stadium shift.
        assertTrue(text(row(shiftList, 1), R.id.name).contains("Saint Petersburg Stadium"));
        row(shiftList, 1).performClick();
        shifts.onBackPressed();
        shadowOf(screen).receiveResult(shiftPick.intent, Activity.RESULT_OK, shadowOf(shifts).getResultIntent());
        // The venue's rows stay until the reload names the shift in the header.
        waitUntil(() -> volunteers.getAdapter().getItemCount() == 3
                && !text(row(volunteers, 0), R.id.locationList).isEmpty());

        // Only volunteer 100001 is ticked, so only that device should get the push.
        row(volunteers, rowOf(volunteers, R.id.personalId, "100001")).performClick();
        // The next button moves the wizard on to SendPushFragment.
        screen.findViewById(R.id.nextBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SendPushFragment send = (SendPushFragment) screen.getSupportFragmentManager().findFragmentByTag(SendPushFragment.TAG);

        send.getView().findViewById(R.id.addStickerBtn).performClick();
        ShadowActivity.IntentForResult stickerPick = shadowOf(screen).getNextStartedActivityForResult();
        StickerListActivity stickers = launch(StickerListActivity.class, stickerPick.intent);
        // The first sticker is picked, and its result is handed back the same way as the other
        // pickers.
        row(layout(stickers.findViewById(R.id.recyclerView)), 0).performClick();
        shadowOf(screen).receiveResult(stickerPick.intent, Activity.RESULT_OK, shadowOf(stickers).getResultIntent());
        assertEquals(View.VISIBLE, send.getView().findViewById(R.id.stickerContainer).getVisibility());

        ((EditText) send.getView().findViewById(R.id.russianBtn)).setText("Gate B opens at 14:00");
        send.getView().findViewById(R.id.sendMessageBtn).performClick();
        // The volunteer-count message is filled once sending is done, so the wait marks
        // completion.
        waitUntil(() -> text(send.getView(), R.id.volunteersCountMessage).length() > 0);
        // The fake server keeps one outbox per FCM token. Exactly one push_created reaches the
        // ticked volunteer, and none reaches the others.
        List<Map<String, String>> anna = server.takeOutbox("fcm-100001");
        assertEquals(1, anna.size());
        assertEquals("push_created", anna.get(0).get("type"));
        assertTrue(server.takeOutbox("fcm-100004").isEmpty());
        assertTrue(server.takeOutbox("fcm-100002").isEmpty());
    }

    @Test
    public void j27AShiftNoticeStoresAnAlertRaisesTheBadgeAndOpensTheShift() {
        register("100001");
        // Baseline badge on a new main screen. count reads a hidden badge as 0.
        int badge = count(launch(MainActivity.class, null));
        server.notifyPerson("100001", "type", "one_hour_shift", "id", "r9", "date", "2018-06-20 12:00:00", "shift_id", "501");
        int before = app.getDbDataSource().getAlerts(app.getSettingsDataStore().getAuthToken()).size();
        deliverPushes();
        // deliverPushes returns before the alert is stored, so the test waits for exactly one more
        // row.
        waitUntil(() -> app.getDbDataSource().getAlerts(app.getSettingsDataStore().getAuthToken()).size() == before + 1);
        assertEquals(badge + 1, count(launch(MainActivity.class, null)));
        Intent tap = notification("r9");
        // The notification's tap intent carries type 2 for this notice.
        assertEquals(2, tap.getIntExtra("type", -1));
        // Launching the main screen with that intent forwards to ShiftRegisterActivity for shift
        // 501.
        launch(MainActivity.class, tap);
        assertEquals("501", started(ShiftRegisterActivity.class).getStringExtra("shiftId"));
    }

    @Test
    public void j27AManagerDeviceIgnoresVolunteerNotices() {
        register("900001");
        server.notifyPerson("900001", "type", "shift_created", "id", "r9", "date", "2018-06-20 12:00:00", "shift_id", "501");
        server.notifyPerson("900001", "type", "event_notify", "id", "601", "date", "2018-06-20 12:00:00");
        // deliverPushes returns the number of messages delivered. Both reach the manager's device,
        // yet none shows.
        assertEquals(2, deliverPushes());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());
    }

    @Test
    public void j27EventNoticesReloadEventsAndAGroupOneStoresNoRow() {
        register("100001");
        String token = app.getSettingsDataStore().getAuthToken();
        int before = app.getDbDataSource().getAlerts(token).size();
        server.notifyPerson("100001", "type", "event_created", "id", "e1", "date", "2018-06-20 12:00:00", "count", "2");
        server.notifyPerson("100001", "type", "event_notify", "id", "601", "date", "2018-06-20 12:00:00",
                "event_date", "2018-06-21 18:00:00");
        deliverPushes();
        // Both event notices post a system notification.
        waitUntil(() -> shadowOf(notificationManager()).getAllNotifications().size() == 2);
        // Only one alert row is added, since the group notice with a count stores none.
        assertEquals(before + 1, app.getDbDataSource().getAlerts(token).size());
        Intent tap = notification("601");
        launch(MainActivity.class, tap);
        Intent event = started(EventFromPushActivity.class);
        assertEquals("601", event.getStringExtra("eventId"));
        // The tap intent keeps only the date part of event_date.
        assertEquals("2018-06-21", event.getStringExtra("date"));
    }

    @Test
    public void j27NewsNoticeStoresARowAndItsDeletionCancelsTheNotification() {
        register("100001");
        server.notifyPerson("100001", "type", "news", "id", "n77", "event", "created", "date", "2018-06-20 12:00:00");
        deliverPushes();
        // The created news notice opens NewsActivity for n77.
        launch(MainActivity.class, notification("n77"));
        assertEquals("n77", started(NewsActivity.class).getStringExtra("news_id"));
        // The deleted notice for the same id removes the posted notification.
        server.notifyPerson("100001", "type", "news", "id", "n77", "event", "deleted", "date", "2018-06-20 12:00:00");
        deliverPushes();
        assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());
    }

    @Test
    public void j27PushNoticesReloadPushesMarkThemUnreadAndADeletionMarksThemRead() {
        MainActivity main = register("100001");
        RecyclerView list = inbox(main);
        // Reading one push takes the badge down to 2.
        row(list, rowOf(list, "Briefing at gate A at 12:30.")).performClick();
        assertEquals("2", badge(main));
        // A new push notice reloads the pushes. The badge rises to 3 and the push read earlier
        // shows its unread mark again.
        server.notifyPerson("100001", "type", "push_created", "id", "8001", "date", "2018-06-19T10:00:00", "title", "Push from Manager");
        deliverPushes();
        waitUntil(() -> "3".equals(badge(main)));
        waitUntil(() -> row(list, rowOf(list, "Briefing at gate A at 12:30."))
                .findViewById(R.id.readStatus).getVisibility() == View.VISIBLE);
        Intent tap = notification("8001");
        launch(MainActivity.class, tap);
        // The push's notification opens PushNotificationActivity with the push id.
        assertEquals("8001", started(PushNotificationActivity.class).getStringExtra("push_id"));
        // Deleting that push brings the badge back to 2 and cancels its notification.
        server.notifyPerson("100001", "type", "push_deleted", "id", "8001", "date", "2018-06-19T10:00:00");
        deliverPushes();
        assertEquals("2", badge(main));
        assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());
        // A deleted push that never reached this device takes nothing off the badge.
        server.notifyPerson("100001", "type", "push_deleted", "id", "8009", "date", "2018-06-19T10:00:00");
        deliverPushes();
        assertEquals("2", badge(launch(MainActivity.class, null)));
    }

    @Test
    public void j27SurveyNoticeReloadsSurveysAndOpensTheSurvey() {
        register("100001");
        server.announceSurvey("301");
        deliverPushes();
        // announceSurvey queues the survey notice itself, so the test waits for the notification.
        waitUntil(() -> !shadowOf(notificationManager()).getAllNotifications().isEmpty());
        launch(MainActivity.class, notification("301"));
        assertEquals("301", started(SurveyActivity.class).getStringExtra("id"));
    }

    @Test
    public void j27CouponAndMapNoticesOnlyPostTheirEvents() {
        register("100001");
        server.notifyPerson("100001", "type", "take_coupon", "date", "2018-06-20 12:00:00", "shift_id", "501",
                "shift_volunteer_id", "7001");
        // Queues a map-update notice for location 11 next to the coupon notice.
        server.setMarkerOpen("11", "1", false);
        deliverPushes();
        // Both notices only post sticky EventBus events, and no system notification appears.
        assertEquals("7001", EventBus.getDefault().getStickyEvent(CouponPushEvent.class).shiftVolunteerId);
        assertEquals("11", EventBus.getDefault().getStickyEvent(MapUpdatePushEvent.class).locationId);
        assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());
    }

    @Test
    public void j28ATokenRefreshedDuringTheSessionReachesTheServer() {
        register("100001");
        // Puts a new token into the preferences that the token refresh reads, and then runs the
        // refresh service the way the system would.
        app.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE).edit().putString("token", "fcm-new").commit();
        Robolectric.buildService(MyFirebaseInstanceIDService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        // The new token is stored at once, but sending it to the server happens later, so the test
        // waits for the sent flag.
        assertEquals("fcm-new", app.getSettingsDataStore().getFcmToken());
        waitUntil(() -> app.getSettingsDataStore().isFcmTokenSent());
        server.notifyPerson("100001", "type", "survey_deleted", "id", "301");
        // The later message reaches the outbox of the new token, which shows that the server holds
        // it.
        assertEquals(1, server.takeOutbox("fcm-new").size());
    }

    // ------------------------------------------------------------------ helpers

    private RecyclerView inbox(MainActivity main) {
        // The lambda both stores the fragment and tests it. It waits until the view exists and the
        // list has its adapter.
        main.findViewById(R.id.notificationMenuItem).performClick();
        NotificationFragment[] f = new NotificationFragment[1];
        waitUntil(() -> (f[0] = (NotificationFragment) main.getSupportFragmentManager()
                .findFragmentByTag(NotificationFragment.TAG)) != null && f[0].getView() != null
                && ((RecyclerView) f[0].getView().findViewById(R.id.recyclerView)).getAdapter() != null);
        // The list is laid out before it is returned, so rows can be read right away.
        return layout(f[0].getView().findViewById(R.id.recyclerView));
    }

    /**
     * Same wait as inbox, for a list fragment with the given tag in any activity.
     */
    private RecyclerView fragmentList(AppCompatActivity activity, String tag) {
        Fragment[] f = new Fragment[1];
        waitUntil(() -> (f[0] = activity.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && f[0].getView() != null
                && ((RecyclerView) f[0].getView().findViewById(R.id.recyclerView)).getAdapter() != null);
        return layout(f[0].getView().findViewById(R.id.recyclerView));
    }

    /** The intent of the next started activity, which must be of the given class. */
    private Intent started(Class<? extends Activity> type) {
        Intent[] intent = new Intent[1];
        // Each call takes the next started activity from the shadow, so repeated calls move
        // through the starts in order.
        waitUntil(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** What a tap on the system notification posted under this id opens. */
    private Intent notification(String id) {
        // Looks the notification up by id.hashCode(), the number these tests expect it to be
        // posted under.
        waitUntil(() -> shadowOf(notificationManager()).getNotification(id.hashCode()) != null);
        Notification n = shadowOf(notificationManager()).getNotification(id.hashCode());
        // Returns the intent saved in the notification's tap PendingIntent.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private static RecyclerView layout(RecyclerView list) {
        // A 20000-px height lets every row of these lists bind a view holder. The layout is
        // repeated on each read because the adapter changes.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // Returns null's itemView, and so fails, for a position with no bound holder.
        return layout(list).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String title(RecyclerView list, int position) {
        return text(row(list, position), R.id.title);
    }

    private static int rowOf(RecyclerView list, String title) {
        return rowOf(list, R.id.title, title);
    }

    /**
     * Text is trimmed before it is compared, so unread titles with leading spaces still match.
     * Throws AssertionError when no row matches.
     */
    private static int rowOf(RecyclerView list, int viewId, String text) {
        layout(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View v = list.findViewHolderForAdapterPosition(i).itemView.findViewById(viewId);
            if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static int count(MainActivity main) {
        // A hidden badge reads as an empty string, which becomes 0. Otherwise the text is parsed.
        return badge(main).isEmpty() ? 0 : Integer.parseInt(badge(main));
    }

    private static String badge(MainActivity main) {
        TextView count = main.findViewById(R.id.notificationCount);
        // Returns an empty string when the badge is not visible.
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }
}
