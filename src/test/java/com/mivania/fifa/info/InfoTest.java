package com.mivania.fifa.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.mivania.fifa.AppTestBase;
import com.mivania.fifa.R;
import com.mivania.fifa.presentation.info.profile.ProfileActivity;
import com.mivania.fifa.presentation.main.MainActivity;
import com.mivania.fifa.presentation.register.RegisterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class InfoTest extends AppTestBase {

    private MainActivity openInfo(String personId) {
        MainActivity main = register(personId);
        main.findViewById(R.id.infoMenuItem).performClick();
        waitUntil(() -> main.findViewById(R.id.profile) != null);
        return main;
    }

    /** Clicks an entry of the info menu and gives the screen it starts. */
    private String open(MainActivity main, int entry) {
        main.findViewById(entry).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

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

    @Test
    public void theManagerMenuOpensEachScreen() {
        MainActivity main = openInfo("900001");
        assertEquals(View.VISIBLE, main.findViewById(R.id.managerMenu).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.volunteerMenu).getVisibility());
        assertEquals(".presentation.info.profile.ProfileActivity", open(main, R.id.profile1));
        assertEquals(".presentation.info.contacts.ContactsActivity", open(main, R.id.sos));
        assertEquals(".presentation.info.important_persons.ImportantPersonsActivity", open(main, R.id.vips1));
        main.findViewById(R.id.faq).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("isFaq", false));
        main.findViewById(R.id.sustainabilty).performClick();
        assertFalse(shadowOf(app).getNextStartedActivity().getBooleanExtra("isFaq", false));
        // News is a volunteer's screen only.
        assertNull(open(main, R.id.news));
    }

    private ProfileActivity openProfile(MainActivity main, int entry) {
        main.findViewById(entry).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(app).getNextStartedActivity();
        ProfileActivity profile = launch(ProfileActivity.class, started.intent);
        waitUntil(() -> profile.findViewById(R.id.profile).getVisibility() == View.VISIBLE);
        return profile;
    }

    @Test
    public void theVolunteerSeesTheProfileWithAwardsAndLogsOut() {
        MainActivity main = openInfo("100001");
        ProfileActivity profile = openProfile(main, R.id.profile);
        assertEquals("Anna Smirnova", ((TextView) profile.findViewById(R.id.name)).getText().toString());
        assertEquals("Saint Petersburg", ((TextView) profile.findViewById(R.id.venue)).getText().toString());
        assertEquals("Spectator Services", ((TextView) profile.findViewById(R.id.function)).getText().toString());
        assertEquals("2", ((TextView) profile.findViewById(R.id.ball)).getText().toString());
        assertEquals("1", ((TextView) profile.findViewById(R.id.finish)).getText().toString());
        assertEquals(View.GONE, profile.findViewById(R.id.cupContainer).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.surveyContainer).getVisibility());
        profile.findViewById(R.id.ballContainer).performClick();
        assertEquals(profile.getString(R.string.check_in_success), message(dialog()));
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        profile.findViewById(R.id.finishContainer).performClick();
        assertEquals(profile.getString(R.string.finish_shift_success), message(dialog()));
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        profile.findViewById(R.id.logOut).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(profile::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        assertNull(app.getSettingsDataStore().getAuthToken());
        shadowOf(main).receiveResult(profile.getIntent(), Activity.RESULT_OK, null);
        next(RegisterActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theManagerSeesTheProfileAndData() {
        MainActivity main = openInfo("900001");
        ProfileActivity profile = openProfile(main, R.id.profile1);
        assertEquals("Maria Volkova", ((TextView) profile.findViewById(R.id.name)).getText().toString());
        assertEquals("Moscow, Saint Petersburg", ((TextView) profile.findViewById(R.id.venue)).getText().toString());
        assertEquals(View.INVISIBLE, profile.findViewById(R.id.awardContainer).getVisibility());
    }

    @Test
    public void aLogoutAnsweredWithAnErrorKeepsTheSession() {
        MainActivity main = openInfo("100001");
        ProfileActivity profile = openProfile(main, R.id.profile);
        server.stop();
        profile.findViewById(R.id.logOut).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> dialog() != null && profile.getString(R.string.error_data_load) != null
                && dialog().getButton(DialogInterface.BUTTON_POSITIVE) == null);
        assertFalse(profile.isFinishing());
        assertEquals("token-100001", app.getSettingsDataStore().getAuthToken());
    }
}
