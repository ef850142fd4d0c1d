/*
 * Checks the info tab for a volunteer account (100001) and a manager account (900001) from the
 * stub data, each reached by registering through AppTestBase and opening the tab. Most checks
 * click an entry and read the intent the app started from the Robolectric shadow; where a screen's
 * contents matter, the test launches the target activity itself from that intent. Screens fill
 * from the backend replacement on io threads, so page and row wait for a fragment's view or a list
 * row before reading it, and row also lays the list out itself. Dialog checks read the latest
 * dialog recorded by ShadowDialog, and shownMessage returns null unless that dialog is an
 * AlertDialog still on screen.
 */
package com.mivania.fifa.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.view.View;
import android.widget.TextView;

import com.mivania.fifa.AppTestBase;
import com.mivania.fifa.R;
import com.mivania.fifa.presentation.info.contacts.ContactsActivity;
import com.mivania.fifa.presentation.info.contacts.ContactsFragment;
import com.mivania.fifa.presentation.info.contacts.check_in_point.CheckInPointFragment;
import com.mivania.fifa.presentation.info.contacts.func_manager.FunctionalManagersFragment;
import com.mivania.fifa.presentation.info.contacts.hotline.HotlineFragment;
import com.mivania.fifa.presentation.info.contacts.urgent_message.UrgentMessageFragment;
import com.mivania.fifa.presentation.info.contacts.volunteer_center.VolunteerCenterFragment;
import com.mivania.fifa.presentation.info.important_persons.ImportantPersonsActivity;
import com.mivania.fifa.presentation.info.important_persons.ambassadors.AmbassadorsFragment;
import com.mivania.fifa.presentation.info.important_persons.fifa.FifaPersonsFragment;
import com.mivania.fifa.presentation.info.important_persons.local.LocalPersonsFragment;
import com.mivania.fifa.presentation.info.important_persons.start.ImportantPersonsFragment;
import com.mivania.fifa.presentation.info.profile.ProfileActivity;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.map.MapActivity;
import com.mivania.fifa.presentation.main.MainActivity;
import com.mivania.fifa.presentation.register.RegisterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class InfoTest extends AppTestBase {

    /**
     * Registers the account and switches to the info tab; it returns once the menu's views are
     * inflated.
     */
    private MainActivity openInfo(String personId) {
        MainActivity main = register(personId);
        main.findViewById(R.id.infoMenuItem).performClick();
        // R.id.profile is in the volunteer menu, which is GONE for a manager but still inflated,
        // so this wait works for both accounts.
        waitUntil(() -> main.findViewById(R.id.profile) != null);
        return main;
    }

    /** Clicks an entry of the info menu and gives the screen it starts. */
    private String open(MainActivity main, int entry) {
        // Only the intent is read; the activity itself is not launched, so the main screen stays
        // current for the next entry.
        main.findViewById(entry).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // getShortClassName drops the package name, hence the leading dot in the expected values;
        // null means the click started nothing.
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    private AlertDialog dialog() {
        // The cast throws if the latest dialog is not an AlertDialog, so callers use this only
        // right after something that shows one.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The message of the alert shown last, while it is showing. */
    private String shownMessage() {
        Dialog shown = ShadowDialog.getLatestDialog();
        // Gives null instead of a stale message, so a waitUntil on it only ends once the expected
        // alert is on screen.
        return shown instanceof AlertDialog && shown.isShowing() ? message((AlertDialog) shown) : null;
    }

    private String message(AlertDialog dialog) {
        // Alerts built with a message put it in the platform's android.R.id.message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * A volunteer gets the volunteer menu, and each of its entries starts its own screen.
     */
    @Test
    public void theVolunteerMenuOpensEachScreen() {
        MainActivity main = openInfo("100001");
        assertEquals(View.VISIBLE, main.findViewById(R.id.volunteerMenu).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.managerMenu).getVisibility());
        assertEquals(".presentation.info.profile.ProfileActivity", open(main, R.id.profile));
        assertEquals(".presentation.info.news.NewsActivity", open(main, R.id.news));
        assertEquals(".presentation.info.contacts.ContactsActivity", open(main, R.id.contacts));
        assertEquals(".presentation.info.important_persons.ImportantPersonsActivity", open(main, R.id.vips));
        assertEquals(".presentation.info.useful_material.UsefulMaterialsActivity", open(main, R.id.materials));
    }

    /**
     * A manager gets the other menu, whose entries have their own ids (profile1, vips1, sos).
     */
    @Test
    public void theManagerMenuOpensEachScreen() {
        MainActivity main = openInfo("900001");
        assertEquals(View.VISIBLE, main.findViewById(R.id.managerMenu).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.volunteerMenu).getVisibility());
        assertEquals(".presentation.info.profile.ProfileActivity", open(main, R.id.profile1));
        assertEquals(".presentation.info.contacts.ContactsActivity", open(main, R.id.sos));
        assertEquals(".presentation.info.important_persons.ImportantPersonsActivity", open(main, R.id.vips1));
        // FAQ and sustainability both start a screen told apart by the isFaq extra; a missing
        // extra reads as false because false is the default given.
        main.findViewById(R.id.faq).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("isFaq", false));
        main.findViewById(R.id.sustainabilty).performClick();
        assertFalse(shadowOf(app).getNextStartedActivity().getBooleanExtra("isFaq", false));
        // News is a volunteer's screen only.
        assertNull(open(main, R.id.news));
    }

    /**
     * The profile is started for a result from the main screen and then launched here by hand,
     * since only one activity at a time is driven.
     */
    private ProfileActivity openProfile(MainActivity main, int entry) {
        main.findViewById(entry).performClick();
        // A started-for-result intent is recorded on the activity's own shadow, with its request.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The same start is also in the app's list, and it is taken off here, so a later next() or
        // getNextStartedActivity does not return it.
        shadowOf(app).getNextStartedActivity();
        ProfileActivity profile = launch(ProfileActivity.class, started.intent);
        // The profile view turns visible only once the user's data has arrived, so this waits for
        // the load instead of the layout.
        waitUntil(() -> profile.findViewById(R.id.profile).getVisibility() == View.VISIBLE);
        return profile;
    }

    /**
     * The volunteer profile shows the stub data's name, venue, function and award counts, each
     * award opens its own alert, and a confirmed logout ends the session.
     */
    @Test
    public void theVolunteerSeesTheProfileWithAwardsAndLogsOut() {
        MainActivity main = openInfo("100001");
        ProfileActivity profile = openProfile(main, R.id.profile);
        assertEquals("Anna Smirnova", ((TextView) profile.findViewById(R.id.name)).getText().toString());
        assertEquals("Saint Petersburg", ((TextView) profile.findViewById(R.id.venue)).getText().toString());
        assertEquals("Spectator Services", ((TextView) profile.findViewById(R.id.function)).getText().toString());
        // The ball and finish counters come from the stub data: 2 check-ins and 1 finished shift.
        assertEquals("2", ((TextView) profile.findViewById(R.id.ball)).getText().toString());
        assertEquals("1", ((TextView) profile.findViewById(R.id.finish)).getText().toString());
        // The cup and survey awards are hidden for this account.
        assertEquals(View.GONE, profile.findViewById(R.id.cupContainer).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.surveyContainer).getVisibility());
        profile.findViewById(R.id.ballContainer).performClick();
        // The negative button closes each alert, so the next click opens a new one and dialog()
        // reads that one.
        assertEquals(profile.getString(R.string.check_in_success), message(dialog()));
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        profile.findViewById(R.id.finishContainer).performClick();
        assertEquals(profile.getString(R.string.finish_shift_success), message(dialog()));
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        profile.findViewById(R.id.logOut).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The logout request goes through an io thread, so the wait lasts until the profile
        // finishes.
        waitUntil(profile::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        assertNull(app.getSettingsDataStore().getAuthToken());
        // The result is handed back by hand, with the same intent the profile was launched with,
        // because Robolectric does not pass it on between separately built activities.
        shadowOf(main).receiveResult(profile.getIntent(), Activity.RESULT_OK, null);
        // Given RESULT_OK from the profile, the main screen starts registration and finishes
        // itself.
        next(RegisterActivity.class);
        assertTrue(main.isFinishing());
    }

    /**
     * The manager's profile joins all their venues with ", " and hides the award counters.
     */
    @Test
    public void theManagerSeesTheProfileAndData() {
        MainActivity main = openInfo("900001");
        ProfileActivity profile = openProfile(main, R.id.profile1);
        assertEquals("Maria Volkova", ((TextView) profile.findViewById(R.id.name)).getText().toString());
        assertEquals("Moscow, Saint Petersburg", ((TextView) profile.findViewById(R.id.venue)).getText().toString());
        // INVISIBLE rather than GONE: the award area keeps its place in the layout.
        assertEquals(View.INVISIBLE, profile.findViewById(R.id.awardContainer).getVisibility());
    }

    /**
     * When the logout request fails, the error alert is shown and the profile and stored token
     * stay as they were.
     */
    @Test
    public void aLogoutAnsweredWithAnErrorKeepsTheSession() {
        MainActivity main = openInfo("100001");
        ProfileActivity profile = openProfile(main, R.id.profile);
        String token = app.getSettingsDataStore().getAuthToken();
        // Stopping the backend makes the logout request fail to connect.
        server.stop();
        profile.findViewById(R.id.logOut).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends only when error_data_load is the message of an alert on screen.
        waitUntil(() -> profile.getString(R.string.error_data_load).equals(shownMessage()));
        assertFalse(profile.isFinishing());
        // The stored token is the same string as before the attempt, so a failed logout clears
        // nothing.
        assertEquals(token, app.getSettingsDataStore().getAuthToken());
    }

    /** The page the activity shows under the tag, once its view is there. */
    private View page(android.support.v4.app.FragmentActivity activity, String tag) {
        // Both checks are needed: the fragment is found under its tag as soon as it is added, but
        // its view exists only after its view creation has run.
        waitUntil(() -> {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return fragment != null && fragment.getView() != null;
        });
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The row at the position of the page's list, after a layout pass, once it is there. */
    private View row(View page, int position) {
        RecyclerView list = page.findViewById(R.id.recyclerView);
        waitUntil(() -> {
            // No window lays the list out here, and a RecyclerView binds rows only in a layout
            // pass, so each try measures and lays it out at 1080 by 1920 pixels.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // Null until the adapter has data and the row at that position falls inside the
            // laid-out area; the first row, position 0, is always inside it once data is there.
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Clicks the view and gives the intent that the app starts. */
    private Intent started(View view) {
        // The click runs its listener at once, so the intent can be read straight after it without
        // idling.
        view.performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Opens the contacts screen as the volunteer, through the info menu.
     */
    private ContactsActivity openContacts() {
        MainActivity main = openInfo("100001");
        main.findViewById(R.id.contacts).performClick();
        return next(ContactsActivity.class);
    }

    /**
     * From the contacts menu, every contact page is opened in turn, and each action button on it
     * is checked through the intent it starts.
     */
    @Test
    public void theVolunteerReachesEveryContact() {
        ContactsActivity contacts = openContacts();
        View menu = page(contacts, ContactsFragment.TAG);

        menu.findViewById(R.id.hotline).performClick();
        Intent dial = started(page(contacts, HotlineFragment.TAG).findViewById(R.id.salvationBtn));
        // The hotline button only fills in the number in the dialer; it does not call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:112"), dial.getData());
        // Back returns from the contact page to the contacts menu, whose view is used again for
        // the next entry.
        contacts.onBackPressed();

        menu.findViewById(R.id.checkInPoint).performClick();
        // The first check-in point's map button opens the in-app MapActivity with the point's
        // coordinates as extras.
        View point = row(page(contacts, CheckInPointFragment.TAG), 0);
        Intent map = started(point.findViewById(R.id.showOnMapBtn));
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // Doubles are compared with a tolerance of 1e-6, enough for coordinates given to four
        // decimal places.
        assertEquals(59.9731, map.getDoubleExtra("latitude", 0), 1e-6);
        contacts.onBackPressed();

        menu.findViewById(R.id.volCenter).performClick();
        View centre = row(page(contacts, VolunteerCenterFragment.TAG), 0);
        // Each button of the volunteer centre row starts its own intent: a tel: number, a mailto:
        // address, and a map with longitude and latitude extras.
        assertEquals(Uri.parse("tel:+78120000000"), started(centre.findViewById(R.id.phoneBtn)).getData());
        assertEquals(Uri.parse("mailto:vc.spb@example.org"), started(centre.findViewById(R.id.emailBtn)).getData());
        assertEquals(30.2196, started(centre.findViewById(R.id.showOnMapBtn)).getDoubleExtra("longitude", 0), 1e-6);
        contacts.onBackPressed();

        menu.findViewById(R.id.funcManagers).performClick();
        View manager = row(page(contacts, FunctionalManagersFragment.TAG), 0);
        // The functional manager row shows the name from the stub data, with phone, email and two
        // messenger buttons.
        assertEquals("Sergey Orlov", text(manager, R.id.name));
        assertEquals(Uri.parse("tel:+79990000902"), started(manager.findViewById(R.id.phoneBtn)).getData());
        assertEquals(Uri.parse("mailto:s.orlov@example.org"), started(manager.findViewById(R.id.emailBtn)).getData());
        Intent telegram = started(manager.findViewById(R.id.telegramBtn));
        assertEquals(Uri.parse("https://telegram.me/@sorlov"), telegram.getData());
        // The messenger intents set a package, so they are meant for that app alone rather than
        // for any handler of the link.
        assertEquals("org.telegram.messenger", telegram.getPackage());
        assertEquals("com.whatsapp", started(manager.findViewById(R.id.whatsappBtn)).getPackage());
    }

    /**
     * Sending a non-empty urgent message shows the success alert, and closing it removes the
     * form's fragment.
     */
    @Test
    public void anUrgentMessageIsSentAndConfirmed() {
        ContactsActivity contacts = openContacts();
        page(contacts, ContactsFragment.TAG).findViewById(R.id.urgentMessageBtn).performClick();
        View form = page(contacts, UrgentMessageFragment.TAG);
        // The message field is looked up through the id the form's layout gives it.
        EditText input = form.findViewById(R.id.russianBtn);
        input.setText("Gate B is blocked");
        form.findViewById(R.id.sendMessageBtn).performClick();
        // The send goes through an io thread, so the wait ends once the success alert is on
        // screen.
        waitUntil(() -> contacts.getString(R.string.urgent_message_success).equals(shownMessage()));
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After the alert is closed and the looper idled, the form's fragment is no longer found
        // under its tag.
        assertNull(contacts.getSupportFragmentManager().findFragmentByTag(UrgentMessageFragment.TAG));
    }

    /**
     * A message of spaces only is refused on the form itself: the field gets an error and no
     * sending dialog shows.
     */
    @Test
    public void anEmptyUrgentMessageIsRefused() {
        ContactsActivity contacts = openContacts();
        page(contacts, ContactsFragment.TAG).findViewById(R.id.urgentMessageBtn).performClick();
        View form = page(contacts, UrgentMessageFragment.TAG);
        EditText input = form.findViewById(R.id.russianBtn);
        input.setText("   ");
        form.findViewById(R.id.sendMessageBtn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // getError returns a CharSequence, or null when no error is set, which String.valueOf
        // turns into "null", so an unset error fails the comparison.
        assertEquals(contacts.getString(R.string.error_add_message), String.valueOf(input.getError()));
        Dialog sending = ShadowDialog.getLatestDialog();
        // A dialog may never have been shown, so null passes as well as a dialog that is not
        // showing.
        assertTrue(sending == null || !sending.isShowing());
    }

    /**
     * For a manager the contacts screen opens straight on the hotline page, with no contacts menu
     * added.
     */
    @Test
    public void theManagersContactsAreTheHotline() {
        MainActivity main = openInfo("900001");
        main.findViewById(R.id.sos).performClick();
        ContactsActivity contacts = next(ContactsActivity.class);
        page(contacts, HotlineFragment.TAG);
        assertNull(contacts.getSupportFragmentManager().findFragmentByTag(ContactsFragment.TAG));
    }

    /**
     * Each of the three lists of important persons is opened from the start page, and its first
     * row is read before going back.
     */
    @Test
    public void theImportantPersonsListsShowTheirPeople() {
        MainActivity main = openInfo("100001");
        main.findViewById(R.id.vips).performClick();
        ImportantPersonsActivity persons = next(ImportantPersonsActivity.class);

        page(persons, ImportantPersonsFragment.TAG).findViewById(R.id.fifa).performClick();
        View first = row(page(persons, FifaPersonsFragment.TAG), 0);
        // Only the FIFA list is checked against exact text from the stub data; the other two lists
        // only need a non-empty name.
        assertEquals("INFANTINO Gianni", text(first, R.id.name));
        assertEquals("FIFA President", text(first, R.id.position));
        persons.onBackPressed();

        page(persons, ImportantPersonsFragment.TAG).findViewById(R.id.localOrg).performClick();
        View local = row(page(persons, LocalPersonsFragment.TAG), 0);
        assertTrue(text(local, R.id.name).length() > 0);
        persons.onBackPressed();

        page(persons, ImportantPersonsFragment.TAG).findViewById(R.id.ambassadors).performClick();
        View ambassador = row(page(persons, AmbassadorsFragment.TAG), 0);
        assertTrue(text(ambassador, R.id.name).length() > 0);
        persons.onBackPressed();
        // After the third back the start page must be there again, and one more back leaves the
        // screen.
        page(persons, ImportantPersonsFragment.TAG);
        persons.onBackPressed();
        assertTrue(persons.isFinishing());
    }
}
