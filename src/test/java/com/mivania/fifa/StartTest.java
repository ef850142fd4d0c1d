/*
 * Each test drives the app from StartActivity against the backend replacement set up by
 * AppTestBase, follows the activities the app starts with next(), and then checks stored settings,
 * visible views or the latest dialog. The registration tests go through register or codeScreen,
 * which take the server's "register" push and feed an iBeacon advertisement until the app acts on
 * it. Other tests change the server first: a copy of data.json with a higher app_version, or a
 * restart that forgets the tokens it gave out. The app's requests run on io threads while only the
 * main looper is driven here, so results are awaited with waitUntil rather than read straight
 * after a click.
 */
package com.mivania.fifa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.mivania.fifa.data.api.response_entity.UserToken;
import com.mivania.fifa.device.fcm.model.NotificationCountEvent;
import com.mivania.fifa.presentation.change_locale.SelectLocaleActivity;
import com.mivania.fifa.presentation.info.InfoFragment;
import com.mivania.fifa.presentation.info.news.NewsActivity;
import com.mivania.fifa.presentation.info.tutorial.TutorialActivity;
import com.mivania.fifa.presentation.main.MainActivity;
import com.mivania.fifa.presentation.map.detail.MapFragment;
import com.mivania.fifa.presentation.notifications.list.NotificationFragment;
import com.mivania.fifa.presentation.phrasebook.list.PhraseBookFragment;
import com.mivania.fifa.presentation.register.RegisterActivity;
import com.mivania.fifa.presentation.shifts.manager.venues.ManagerVenueFragment;
import com.mivania.fifa.presentation.shifts.volunteer.ShiftFragment;
import com.mivania.fifa.presentation.start_page.StartActivity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J1 to J8: start, language, tutorial, registration, forced logout, main screen. */
public class StartTest extends AppTestBase {

    /**
     * startHost clears the backend and app singletons before each test and nothing stores a token
     * first, so the start screen has no session and sends the user to the language choice.
     */
    @Test
    public void withoutTokenTheLanguageChoiceOpens() {
        // A null intent starts the activity as a plain launch, with no extras.
        StartActivity start = launch(StartActivity.class, null);
        // next() fails with "started ..." unless the first activity the app starts is
        // SelectLocaleActivity, and it times out after 60 s if none is started.
        next(SelectLocaleActivity.class);
        assertTrue(start.isFinishing());
    }

    /**
     * The server must report a version above the app's own: 16 against the 15 in the stock data.
     */
    @Test
    public void aServerVersionAbove15ShowsTheOldVersionAlert() throws Exception {
        // A temporary copy is used, so the shared stubs/server/data.json stays unchanged for the
        // other tests.
        Path data = Files.createTempFile("data", ".json");
        // The replace only matches the exact text "app_version": 15, so the number in the copy
        // goes from 15 to 16 only where the file is written that way.
        Files.write(data, new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8")
                .replace("\"app_version\": 15", "\"app_version\": 16").getBytes("UTF-8"));
        // The server restarts on the same port, so the api_end_point the app already holds still
        // reaches it.
        restartServer(data);
        StartActivity start = launch(StartActivity.class, null);
        // The version answer arrives from an io thread, so the alert is awaited rather than read
        // at once.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(start.getString(R.string.error_version_is_old),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // While the alert is up, the start screen has not moved on to any other activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Idling after the click runs the work the button posts, which finishes the start
        // activity.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(start.isFinishing());
    }

    /**
     * register() picks English by default and returns once MainActivity has been started from the
     * registration screen.
     */
    @Test
    public void aVolunteerRegistersInEnglishAndReachesTheMainScreen() {
        MainActivity main = register("100001");
        // The token is stored only after the code from the push has been taken at a beacon, so a
        // non-null value shows the whole flow ran.
        assertNotNull(app.getSettingsDataStore().getAuthToken());
        assertEquals("100001", app.getSettingsDataStore().getUserId());
        assertEquals("Anna Smirnova", app.getSettingsDataStore().getVolunteerProfile().name);
        // Account 100001 is a volunteer, so only the volunteer profile is filled and the manager
        // one stays null.
        assertNull(app.getSettingsDataStore().getManagerProfile());
        assertEquals("en", app.getLocaleController().getLocale());
        // The volunteer's main screen opens on the shift tab; the manager test expects the venue
        // list instead.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(ShiftFragment.TAG));
    }

    /**
     * The push alone must not be enough: the code screen keeps it until a beacon is heard.
     */
    @Test
    public void aVolunteersRegisterPushIsTakenOnlyOnceABeaconIsInRange() {
        // codeScreen stops on the confirm fragment, where the app first takes the "register" push.
        RegisterActivity registration = codeScreen("100001", R.id.englishBtn);
        // deliverPushes returns how many messages it handed on, so this waits until the server's
        // outbox has had the push for this install.
        waitUntil(() -> deliverPushes() > 0);
        // The deadline is computed once and captured, so waitUntil keeps the main looper running
        // for about 2 s with no beacon heard.
        long end = System.nanoTime() + 2_000_000_000L;
        waitUntil(() -> System.nanoTime() > end);
        // the beacon prompt still, and no token asked for
        assertEquals(View.VISIBLE, registration.findViewById(R.id.ibeacon).getVisibility());
        // Still no token after 2 s shows the pushed code was held back without a beacon.
        assertNull(app.getSettingsDataStore().getAuthToken());
        // hear keeps feeding the advertisement to every scan callback until a token is stored; it
        // throws "timed out" after 15 s.
        hear(iBeacon("f7826da6-4fa2-4e98-8024-bc5b71e0893e", 100, 7),
                () -> app.getSettingsDataStore().getAuthToken() != null);
    }

    /**
     * Bluetooth is switched off before registration, so the code screen must first ask for it.
     */
    @Test
    public void withBluetoothOffTheCodeScreenAsksForBluetoothAndThenForTheBeacon() {
        // Same adapter as the base class field, which this local variable shadows.
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(false);
        // With Bluetooth off, the code screen shows only the Bluetooth prompt: both the code view
        // and the beacon prompt are gone.
        RegisterActivity registration = codeScreen("100001", R.id.englishBtn);
        assertEquals(View.VISIBLE, registration.findViewById(R.id.bluetooth).getVisibility());
        assertEquals(View.GONE, registration.findViewById(R.id.code).getVisibility());
        assertEquals(View.GONE, registration.findViewById(R.id.ibeacon).getVisibility());

        // The state-change broadcast is sent here by the test, and idling the main looper delivers
        // it before the checks below.
        shadowOf(adapter).setEnabled(true);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();
        // Once the adapter is on, the Bluetooth prompt goes away and the beacon prompt takes its
        // place.
        assertEquals(View.GONE, registration.findViewById(R.id.bluetooth).getVisibility());
        // No beacon region entered yet: the beacon prompt, still no code.
        assertEquals(View.VISIBLE, registration.findViewById(R.id.ibeacon).getVisibility());
        assertEquals(View.GONE, registration.findViewById(R.id.code).getVisibility());
    }

    /**
     * 900001 is the manager account in the stub data, whose main screen opens on the venue list.
     */
    @Test
    public void aManagerRegistersAndGetsTheVenueList() {
        MainActivity main = register("900001");
        assertNotNull(app.getSettingsDataStore().getManagerProfile());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(ManagerVenueFragment.TAG));
    }

    /**
     * The two "sent" flags are cleared after registering, so the second start has to send the
     * locale and the FCM token again.
     */
    @Test
    public void withATokenTheVolunteerDataIsLoadedAndTheLocaleSentBeforeTheMainScreen() {
        register("100001");
        app.getSettingsDataStore().setLocaleSend(false);
        app.getSettingsDataStore().setFcmTokenSend(false);
        // The stored token is still valid on the same running server, so the start screen loads
        // the user's data instead of opening registration.
        StartActivity start = launch(StartActivity.class, null);
        next(MainActivity.class);
        // These are checked once the main screen has been started.
        assertTrue(app.getSettingsDataStore().isLocaleSent());
        assertTrue(app.getSettingsDataStore().isFcmTokenSent());
        assertTrue(start.isFinishing());
    }

    /**
     * The language is switched twice in one process, so a locale kept from the first choice would
     * fail the last check.
     */
    @Test
    public void russianIsAppliedAndEnglishAfterItInTheSameProcess() {
        launch(StartActivity.class, null);
        SelectLocaleActivity locale = next(SelectLocaleActivity.class);
        locale.findViewById(R.id.russianBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both the application and its locale controller must report the new language straight
        // after the click and idle.
        assertEquals("ru", app.getLocale());
        assertEquals("ru", app.getLocaleController().getLocale());
        TutorialActivity tutorial = next(TutorialActivity.class);
        // The activity started next must already be built with Russian resources, not only have
        // the setting stored.
        assertEquals("ru", tutorial.getResources().getConfiguration().getLocales().get(0).getLanguage());

        // Only the controller is checked after switching back to English.
        app.storeLocale("en");
        assertEquals("en", app.getLocaleController().getLocale());
    }

    /**
     * Opened from the info menu, the tutorial hides its skip button, shows one page per tutorial
     * title, and is left with the close button.
     */
    @Test
    public void theTutorialFromTheInfoMenuClosesWithClose() {
        MainActivity main = register("100001");
        main.findViewById(R.id.infoMenuItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tutorial).performClick();
        TutorialActivity tutorial = next(TutorialActivity.class);
        // INVISIBLE, not GONE: the button still takes up its place in the layout.
        assertEquals(View.INVISIBLE, tutorial.findViewById(R.id.skipBtn).getVisibility());
        assertEquals(tutorial.getResources().getStringArray(R.array.tutorial_titles).length,
                ((android.support.v4.view.ViewPager) tutorial.findViewById(R.id.viewPager)).getAdapter().getCount());
        tutorial.findViewById(R.id.closeBtn).performClick();
        assertTrue(tutorial.isFinishing());
    }

    /**
     * A token the server no longer knows must log the user out to registration and clear the
     * stored session.
     */
    @Test
    public void anEndedTokenLogsOutToRegistration() throws Exception {
        register("100001");
        // A restart with the same data keeps the port but drops every token given before, so the
        // stored token is now unknown to the server.
        restartServer(Paths.get("stubs/server/data.json"));
        launch(StartActivity.class, null);
        // isShowing is checked as well, so only an alert that is on screen ends the wait.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button leads to RegisterActivity, after which the token and the volunteer
        // profile are both null.
        next(RegisterActivity.class);
        assertNull(app.getSettingsDataStore().getAuthToken());
        assertNull(app.getSettingsDataStore().getVolunteerProfile());
    }

    /**
     * Each bottom menu item is clicked in turn and idled, and then the fragment for that tab must
     * be found under its tag.
     */
    @Test
    public void theMainScreenHasFiveTabsAPushRouteAndTheBadge() {
        MainActivity main = register("100001");
        main.findViewById(R.id.notificationMenuItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(NotificationFragment.TAG));
        main.findViewById(R.id.mapMenuItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(MapFragment.TAG));
        main.findViewById(R.id.translateMenuItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(PhraseBookFragment.TAG));
        main.findViewById(R.id.infoMenuItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(InfoFragment.TAG));
        main.findViewById(R.id.shiftMenuItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(ShiftFragment.TAG));

        // A push with type 7 and a news_id, routed through onNewIntent, starts the news screen.
        main.onNewIntent(new Intent(app, MainActivity.class).putExtra("type", 7).putExtra("news_id", "1"));
        assertEquals(NewsActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        String token = app.getSettingsDataStore().getAuthToken();
        // Notifications are written to the local database from an io thread, so the wait lasts
        // until this user has at least one unread.
        waitUntil(() -> app.getDbDataSource().getUnreadNotificationCount(token) > 0);
        // The badge is refreshed by this sticky event; posted sticky, it would also reach a
        // subscriber that registers later.
        EventBus.getDefault().postSticky(new NotificationCountEvent());
        shadowOf(Looper.getMainLooper()).idle();
        TextView badge = main.findViewById(R.id.notificationCount);
        // The badge shows the unread count read from the database, and it is visible once the
        // count is above zero.
        assertEquals(String.valueOf(app.getDbDataSource().getUnreadNotificationCount(token)),
                badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    /**
     * An intent with is_log_out set sends the main screen to registration and finishes it.
     */
    @Test
    public void aLogOutIntentOpensRegistration() {
        MainActivity main = register("100001");
        main.onNewIntent(new Intent(app, MainActivity.class).putExtra("is_log_out", true));
        next(RegisterActivity.class);
        assertTrue(main.isFinishing());
    }
}
