/*
 * Robolectric tests of the manager's shift screens against the stub BackendServer: the venue list
 * or a direct calendar, the calendar's day marks, and the detail screen's chain from functional
 * areas to shifts to volunteers, where statuses and ratings are sent. openDay, openArea and
 * openShift build that path one step at a time, each waiting for its fragment's view and its
 * adapter. This file has its own text (no trimming) and row/layout helpers: the list is laid out
 * 20000 px high whenever its last position has no holder, so in practice every row is bound.
 * Server-side results are read back by reflection on the stub server's private store.
 */
package com.mivania.fifa.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivania.fifa.AppTestBase;
import com.mivania.fifa.R;
import com.mivania.fifa.presentation.main.MainActivity;
import com.mivania.fifa.presentation.register.RegisterActivity;
import com.mivania.fifa.presentation.shifts.manager.calendar.ManagerShiftFragment;
import com.mivania.fifa.presentation.shifts.manager.functions.ShiftFunctionsFragment;
import com.mivania.fifa.presentation.shifts.manager.shifts.ManagerShiftDetailActivity;
import com.mivania.fifa.presentation.shifts.manager.shifts.shift_list.ManagerShiftListFragment;
import com.mivania.fifa.presentation.shifts.manager.shifts.volunteer_list.VolunteerListFragment;
import com.mivania.fifa.presentation.shifts.manager.venues.ManagerVenueFragment;
import com.mivania.fifa.presentation.shifts.volunteer.CalendarFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.file.Paths;

import stubserver.BackendServer;

/**
 * Manager shift screens from the app's start (J18 to J22): manager 900001 has Moscow and Saint
 * Petersburg, 900002 only Saint Petersburg (shift 501 on 06-20 with Anna 7001 and Pavel 7004).
 */
public class ManagerTest extends AppTestBase {

    @Test
    public void j18ManyVenuesListTheVenuesAndTheChoiceOpensItsCalendar() {
        // Manager 900001 has two venues, so the venue list fragment is shown with its total first.
        MainActivity main = register("900001");
        Fragment venues = main.getSupportFragmentManager().findFragmentByTag(ManagerVenueFragment.TAG);
        assertEquals("Total: 2", text(venues.getView(), R.id.totalCountView));
        RecyclerView list = venues.getView().findViewById(R.id.recyclerView);
        assertEquals("Saint Petersburg", text(row(list, 1), R.id.title));
        row(list, 1).performClick();
        // With several venues the calendar title sits in titleWithBtn; with one venue the test
        // below reads it from title.
        assertEquals("Schedule: SPB", text(calendar(main).getView(), R.id.titleWithBtn));
        // back from a chosen venue's calendar returns to the list rather than leaving the app
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(ManagerVenueFragment.TAG));
        assertFalse(main.isFinishing());
    }

    @Test
    public void j18AnEndedTokenOnTheCalendarLogsOutToRegistration() throws Exception {
        MainActivity main = register("900001");
        Fragment venues = main.getSupportFragmentManager().findFragmentByTag(ManagerVenueFragment.TAG);
        RecyclerView list = venues.getView().findViewById(R.id.recyclerView);
        restartServer(Paths.get("stubs/server/data.json"));
        row(list, 1).performClick();
        // Waits both for an AlertDialog to be the latest dialog and for it to be showing before
        // its button is pressed.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        next(RegisterActivity.class);
        assertNull(app.getSettingsDataStore().getAuthToken());
    }

    @Test
    public void j18OneVenueGoesStraightToTheCalendarAndBackLeaves() {
        // With only one venue, 900002 gets no venue list, so back on the calendar closes
        // MainActivity instead of returning anywhere.
        MainActivity main = register("900002");
        assertNull(main.getSupportFragmentManager().findFragmentByTag(ManagerVenueFragment.TAG));
        assertEquals("Schedule: SPB", text(calendar(main).getView(), R.id.title));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void j19TheCalendarMarksShiftDaysAndMatchesAndADayOpensTheDetail() {
        ManagerShiftFragment calendar = calendar(register("900002"));
        // first scrolled down and back at a short height, the rows keep their weeks
        RecyclerView grid = calendar.getChildFragmentManager().findFragmentByTag(CalendarFragment.TAG)
                .getView().findViewById(R.id.recyclerView);
        // The last layout leaves the grid 130 px high; day(...) later goes through row(...), whose
        // layout grows it to 20000 px when the last week has no bound holder.
        for (int position : new int[]{5, 0}) {
            grid.scrollToPosition(position);
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(130, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 130);
        }
        // 06-20: shift 501 with two volunteers, no Saint Petersburg match; 06-22: shift 502 and match 25
        View day20 = day(calendar, "20");
        // The time cell of 06-20 holds the shift's volunteer count, "2".
        assertEquals("2", ((TextView) cell(day20, "time")).getText().toString());
        View day22 = day(calendar, "22");
        View day19 = day(calendar, "19");
        assertEquals(View.VISIBLE, cell(day22, "ball").getVisibility());
        assertEquals(View.VISIBLE, cell(day19, "ball").getVisibility());
        assertEquals(View.GONE, cell(day20, "ball").getVisibility());
        // 06-19 has a match but no shift, so its time cell is invisible rather than gone.
        assertEquals(View.INVISIBLE, cell(day19, "time").getVisibility());

        day20.performClick();
        // The intent is enough here, so nextIntent() waits for the recorded start without running
        // the detail screen; venue_id "2" is the venue of the SPB calendar.
        Intent intent = nextIntent();
        assertEquals(ManagerShiftDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2018-06-20", intent.getStringExtra("date"));
        assertEquals("2", intent.getStringExtra("venue_id"));
    }

    @Test
    public void j20ADayListsItsFunctionalAreas() {
        // Venue index 0 picks the first row of 900001's venue list, Moscow.
        ManagerShiftDetailActivity detail = openDay("900001", 0, "20");
        ShiftFunctionsFragment areas = fragment(detail, ShiftFunctionsFragment.TAG);
        View view = areas.getView();
        assertEquals("Moscow, 20.06", text(view, R.id.title));
        RecyclerView list = view.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null);
        // shift 503 at Luzhniki (Ivan) is the only Moscow shift of the day
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Spectator Services", text(row(list, 0), R.id.title));
        // totalCount is shown with a leading slash, so one scheduled volunteer reads "/1".
        assertEquals("/1", text(view, R.id.totalCount));
        assertEquals("0", text(view, R.id.attendedCount));
    }

    @Test
    public void j21AnAreaListsItsShifts() {
        // -1 skips the venue tap because 900002 goes straight to the calendar.
        ManagerShiftListFragment shifts = openArea(openDay("900002", -1, "20"));
        View view = shifts.getView();
        assertEquals("Saint Petersburg, 20.06", text(view, R.id.title));
        assertEquals("Spectator Services", text(view, R.id.functionName));
        RecyclerView list = view.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = row(list, 0);
        assertEquals("Spectator Steward, Saint Petersburg Stadium", text(row, R.id.title));
        assertEquals("13:00 - 21:00", text(row, R.id.time));
        assertEquals("/2", text(row, R.id.totalCount));
    }

    @Test
    public void j22AShiftListsItsVolunteersAndAStatusIsSetAsTheServerAnswers() {
        ManagerShiftDetailActivity detail = openDay("900002", -1, "20");
        // openArea and openShift both take the first row, so this is shift 501's volunteer list.
        VolunteerListFragment volunteers = openShift(detail, openArea(detail));
        View view = volunteers.getView();
        RecyclerView list = view.findViewById(R.id.recyclerView);
        assertEquals("13:00 - 21:00", text(view, R.id.time));
        assertEquals("Volunteers: 2", text(view, R.id.totalCountView));
        assertEquals("Anna Smirnova", text(row(list, 0), R.id.name));
        assertEquals("scheduled", text(row(list, 0), R.id.mark));

        // The cancel button makes Anna's mark "cancelled" and raises notRegisteredCount to "1".
        setStatus(list, 0, R.id.cancelBtn);
        assertEquals("cancelled", text(row(list, 0), R.id.mark));
        assertEquals("1", text(view, R.id.notRegisteredCount));
    }

    @Test
    public void everyStatusButtonSendsItsStatusAndAttendedIsCounted() {
        ManagerShiftDetailActivity detail = openDay("900002", -1, "20");
        View view = openShift(detail, openArea(detail)).getView();
        RecyclerView list = view.findViewById(R.id.recyclerView);
        // Checking in Pavel (row 1) gives "attended" and noAppCount "1"; marking Anna (row 0) not
        // come gives "absent" with notRegisteredCount back at "0"; totalCount stays "2".
        setStatus(list, 1, R.id.checkInBtn);
        assertEquals("attended", text(row(list, 1), R.id.mark));
        assertEquals("1", text(view, R.id.noAppCount));
        setStatus(list, 0, R.id.notComeBtn);
        assertEquals("absent", text(row(list, 0), R.id.mark));
        assertEquals("0", text(view, R.id.notRegisteredCount));
        assertEquals("2", text(view, R.id.totalCount));
    }

    @Test
    public void aRatingIsSentForTheChosenVolunteer() {
        ManagerShiftDetailActivity detail = openDay("900002", -1, "20");
        View view = openShift(detail, openArea(detail)).getView();
        RecyclerView list = view.findViewById(R.id.recyclerView);
        // Tapping the row opens the sheet, rateBtn there opens the rating dialog for that
        // volunteer, and rate3Btn sends a rating of 3.
        row(list, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rateBtn).performClick();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertEquals("Pavel Sidorov", ((TextView) rating.findViewById(R.id.ratingName)).getText().toString());
        rating.findViewById(R.id.rate3Btn).performClick();
        // The wait is on the stub server's assignment record gaining a rating field, since the
        // row's mark is expected to stay "scheduled".
        waitUntil(() -> assignment("7004").has("rating"));
        assertEquals(3, assignment("7004").get("rating").getAsInt());
        assertEquals("scheduled", text(row(list, 1), R.id.mark));
    }

    // ------------------------------------------------------------------ helpers

    private ManagerShiftFragment calendar(MainActivity main) {
        // Waits for the manager calendar fragment and for its child CalendarFragment, which
        // day(...) reads the grid from.
        ManagerShiftFragment[] f = new ManagerShiftFragment[1];
        waitUntil(() -> (f[0] = (ManagerShiftFragment) main.getSupportFragmentManager()
                .findFragmentByTag(ManagerShiftFragment.TAG)) != null
                && f[0].getChildFragmentManager().findFragmentByTag(CalendarFragment.TAG) != null);
        return f[0];
    }

    /** Registers, picks the venue at that position of the list (-1: none shown) and taps the day. */
    private ManagerShiftDetailActivity openDay(String managerId, int venue, String day) {
        MainActivity main = register(managerId);
        // Any venue index of 0 or more is tapped in the venue list; negative skips it.
        if (venue >= 0) {
            Fragment venues = main.getSupportFragmentManager().findFragmentByTag(ManagerVenueFragment.TAG);
            row(venues.getView().findViewById(R.id.recyclerView), venue).performClick();
        }
        day(calendar(main), day).performClick();
        return next(ManagerShiftDetailActivity.class);
    }

    private ManagerShiftListFragment openArea(ManagerShiftDetailActivity detail) {
        // Waits for the areas adapter, taps the first area and idles the looper so the fragment
        // transaction to the shift list runs before it is looked up.
        RecyclerView areas = fragment(detail, ShiftFunctionsFragment.TAG).getView().findViewById(R.id.recyclerView);
        waitUntil(() -> areas.getAdapter() != null);
        row(areas, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ManagerShiftListFragment shifts = fragment(detail, ManagerShiftListFragment.TAG);
        RecyclerView list = shifts.getView().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null);
        return shifts;
    }

    private VolunteerListFragment openShift(ManagerShiftDetailActivity detail, ManagerShiftListFragment shifts) {
        // Opens the first shift; the wait needs at least one volunteer because the adapter can be
        // set before the list arrives.
        row(shifts.getView().findViewById(R.id.recyclerView), 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VolunteerListFragment volunteers = fragment(detail, VolunteerListFragment.TAG);
        RecyclerView list = volunteers.getView().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return volunteers;
    }

    /** Opens the status sheet of that row, presses the button and waits for the server's answer. */
    private void setStatus(RecyclerView list, int position, int button) {
        // The button must lead to a mark different from the current one, otherwise nothing ever
        // ends the wait.
        String before = text(row(list, position), R.id.mark);
        row(list, position).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        waitUntil(() -> !text(row(list, position), R.id.mark).equals(before));
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T fragment(FragmentActivity activity, String tag) {
        // The one-slot array lets the lambda keep the fragment it found; the cast to T is
        // unchecked, so a wrong type fails only where the caller uses it.
        Fragment[] f = new Fragment[1];
        waitUntil(() -> (f[0] = activity.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && f[0].getView() != null);
        return (T) f[0];
    }

    /** The calendar cell of that day of the shown month (leading and trailing days skipped). */
    private View day(ManagerShiftFragment calendar, String dayOfMonth) {
        RecyclerView grid = calendar.getChildFragmentManager().findFragmentByTag(CalendarFragment.TAG)
                .getView().findViewById(R.id.recyclerView);
        // Each grid row is one week with seven columns, whose views are named day1..day7,
        // container1..container7 and so on.
        int rows = grid.getAdapter().getItemCount();
        for (int r = 0; r < rows; r++) {
            View row = row(grid, r);
            for (int i = 1; i <= 7; i++) {
                int day = Integer.parseInt(((TextView) row.findViewById(id("day" + i))).getText().toString());
                // The first week can begin with the previous month's last days and the last week
                // can end with the next month's first ones; for example a 30 in row 0 or a 2 in
                // the last row is passed over, so only this month's day matches.
                if (day == Integer.parseInt(dayOfMonth) && !(r == 0 && day > 7) && !(r == rows - 1 && day < 22)) {
                    return row.findViewById(id("container" + i));
                }
            }
        }
        throw new AssertionError("no day " + dayOfMonth);
    }

    /** The view of that kind ("time", "ball") in the same column as the cell. */
    private View cell(View container, String kind) {
        // The entry name is e.g. "container3"; climbing parents until a view holds day1 finds the
        // week row, and suffix "3" gives "time3" or "ball3".
        String name = app.getResources().getResourceEntryName(container.getId());
        View row = (View) container.getParent();
        while (row.findViewById(id("day1")) == null) row = (View) row.getParent();
        return row.findViewById(id(kind + name.substring("container".length())));
    }

    private Intent nextIntent() {
        Intent[] intent = new Intent[1];
        // Waits until Robolectric has recorded a started activity and returns that intent.
        waitUntil(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        return intent[0];
    }

    /** The server's record of a volunteer's place on a shift. */
    private JsonObject assignment(String id) {
        try {
            // BackendServer's store and the store's data are private fields, read by reflection,
            // and the store's monitor is held while its assignments array is iterated.
            Field storeField = BackendServer.class.getDeclaredField("store");
            storeField.setAccessible(true);
            Object store = storeField.get(server);
            Field dataField = store.getClass().getDeclaredField("data");
            dataField.setAccessible(true);
            synchronized (store) {
                for (JsonElement a : ((JsonObject) dataField.get(store)).getAsJsonArray("assignments")) {
                    // Assignment ids are compared as strings; the first assignment whose id
                    // matches is returned, and the error below is thrown only when none does.
                    if (id.equals(a.getAsJsonObject().get("id").getAsString())) return a.getAsJsonObject();
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no assignment " + id);
    }

    private int id(String name) {
        // The day, container, time and ball ids are built from strings, so they are resolved by
        // name in the app package.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private static String text(View root, int id) {
        // Unlike the info tests, the text is not trimmed.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void layout(RecyclerView list) {
        // The looper is idled first so that pending adapter updates are applied; the tall layout
        // runs only when the last position has no bound holder.
        shadowOf(Looper.getMainLooper()).idle();
        if (list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1) == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
        }
    }

    private static View row(RecyclerView list, int position) {
        // Throws a NullPointerException if the adapter has no item at that position.
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
