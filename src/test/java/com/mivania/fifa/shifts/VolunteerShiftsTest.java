/*
 * Walks person 100001's June calendar and the day screen it opens, plus person 100004's match day,
 * the SPS card and the map screen. calendar(...) and juneDay(...) from the base class find a day's
 * cell. The day screen's container then holds a fragment chosen by what the day has, and
 * shown(...) returns it once it is set. Cells are checked by the visibility of marks found through
 * visibility(...), times through localTime(...), and maps through map(...), which waits for the
 * GoogleMap handed to the MapView callback.
 */
package com.mivania.fifa.shifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.Location;
import com.mivania.fifa.presentation.main.MainActivity;
import com.mivania.fifa.presentation.map.list.MapListFragment;
import com.mivania.fifa.presentation.shifts.volunteer.shift_calendar_horiz.ShiftListFragment;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.ShiftRegisterActivity;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.event.EventSelectFragment;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.event.list.EventListFragment;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.map.MapActivity;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.match.MatchDayFragment;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.match.MatchEventSelectFragment;
import com.mivania.fifa.presentation.sps_card.SpsActivity;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import org.junit.Test;

/**
 * Issue 7: the volunteer's calendar (J9), the day router (J10), the match day (J15), the SPS card
 * (J16) and the one-place map (J17), from the app's start against the backend replacement.
 * Anna (100001, St Petersburg): match 06-19, shift 06-20, event 06-21, shift + event + match
 * 06-22, nothing 06-23. Pavel (100004): match + event, no shift, on 06-22.
 */
public class VolunteerShiftsTest extends CalendarTestBase {
    /**
     * Searches depth-first for the first descendant whose resource entry name starts with the
     * prefix and returns its visibility. It returns -1 when nothing matches, so a missing mark
     * fails the equality checks rather than throwing.
     */
    private int visibility(View cell, String idPrefix) {
        for (int i = 0; i < ((android.view.ViewGroup) cell).getChildCount(); i++) {
            View child = ((android.view.ViewGroup) cell).getChildAt(i);
            if (child.getId() != View.NO_ID
                    && cell.getResources().getResourceEntryName(child.getId()).startsWith(idPrefix)) {
                return child.getVisibility();
            }
            // A nested group is searched, and searched again for the value, only when it holds a
            // match.
            if (child instanceof android.view.ViewGroup && visibility(child, idPrefix) != -1) {
                return visibility(child, idPrefix);
            }
        }
        return -1;
    }

    private Fragment shown(ShiftRegisterActivity activity) {
        // Null until the day screen has put its fragment in the container.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** A server time (UTC) as the device shows it, "HH:mm". */
    private static String localTime(String utc) {
        // Reads the string as a UTC date-time and converts it to the device's zone; with a zone of
        // UTC+3, 2018-06-19T21:00:00 gives 00:00.
        return LocalDateTime.parse(utc).atOffset(ZoneOffset.UTC).atZoneSameInstant(ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("HH:mm"));
    }

    // J9: June is chosen, the days carry their marks, and a shift day opens the shift pager.
    @Test
    public void calendarMarksTheVolunteersDaysAndAShiftDayOpensItsShift() {
        MainActivity main = register("100001");
        RecyclerView list = calendar(main);
        // The month button shows June with its fixed background colour.
        assertEquals("June", ((TextView) main.findViewById(R.id.second)).getText().toString());
        assertEquals(0xffc0b27f, ((ColorDrawable) main.findViewById(R.id.second).getBackground()).getColor());
        // On 20 June (the shift) the selection mark shows and no ball; 19 June (the match) has the
        // ball; 21 June (events only) has the event icon and a hidden, not gone, selection.
        assertEquals(View.VISIBLE, visibility(juneDay(list, 20), "selection"));
        assertEquals(View.VISIBLE, visibility(juneDay(list, 19), "ball"));
        assertEquals(View.GONE, visibility(juneDay(list, 20), "ball"));
        assertEquals(View.VISIBLE, visibility(juneDay(list, 21), "eventIcon"));
        assertEquals(View.INVISIBLE, visibility(juneDay(list, 21), "selection"));

        // A shift day passes its date and shift id to the day screen, and no match, and the shift
        // pager is shown.
        juneDay(list, 20).performClick();
        ShiftRegisterActivity day = next(ShiftRegisterActivity.class);
        assertEquals("2018-06-20", day.getIntent().getStringExtra("date"));
        assertEquals("501", day.getIntent().getStringExtra("shiftId"));
        assertNull(day.getIntent().getParcelableExtra("match"));
        assertTrue(shown(day) instanceof ShiftListFragment);
    }

    // J9: a calendar too short for its six weeks, scrolled down and back, shows each week in its row.
    @Test
    public void aShortCalendarScrolledDownAndBackKeepsEachWeekInItsRow() {
        RecyclerView list = calendar(register("100001"));
        // With a list 130 px tall, scrolling to rows 5, 0 and 3 in turn recycles row views; ending
        // at 3 leaves that row attached for the checks.
        for (int position : new int[]{5, 0, 3}) {
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(130, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 130);
        }
        // Row 3 holds cells 21 to 27, which juneDay maps to June 18 to 24, so its first cell must
        // read 18 after recycling. June 20 is in the same row.
        assertEquals("18", ((TextView) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.day1)).getText().toString());
        juneDay(list, 20).performClick();
        assertEquals("2018-06-20", next(ShiftRegisterActivity.class).getIntent().getStringExtra("date"));
    }

    // J10: a day with a shift and events offers the choice; the events button opens their list.
    @Test
    public void aDayWithAShiftAndEventsOffersBothAndOpensTheEvents() {
        ShiftRegisterActivity day = openJuneDay("100001", 22);
        // Day 22, with a shift and events, gets the choice fragment. Its event button swaps in the
        // event list, fed by the one event passed in the events extra.
        assertTrue(shown(day) instanceof EventSelectFragment);
        day.findViewById(R.id.eventBtn).performClick();
        waitUntil(() -> day.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof EventListFragment);
        assertEquals(1, day.getIntent().getParcelableArrayListExtra("events").size());
    }

    // J15: a match day alone shows the match: flags, kick-off in local time, venue.
    @Test
    public void aMatchDayShowsTheTeamsKickOffAndVenue() {
        ShiftRegisterActivity day = openJuneDay("100001", 19);
        // Day 19, a match only, shows the match fragment.
        assertTrue(shown(day) instanceof MatchDayFragment);
        assertEquals("19", ((TextView) day.findViewById(R.id.day)).getText().toString());
        assertEquals(localTime("2018-06-19T21:00:00"),
                ((TextView) day.findViewById(R.id.matchStartTime)).getText().toString());
        assertEquals("Saint Petersburg", ((TextView) day.findViewById(R.id.city)).getText().toString());
        // Flags are checked by the drawable resource each ImageView was created from.
        assertEquals(R.drawable.ic_rus, shadowOf(((android.widget.ImageView) day.findViewById(R.id.hostFlag))
                .getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_egy, shadowOf(((android.widget.ImageView) day.findViewById(R.id.guestFlag))
                .getDrawable()).getCreatedFromResId());
        // The calendar button closes the day screen.
        day.findViewById(R.id.calendarBtn).performClick();
        assertTrue(day.isFinishing());
    }

    // A match day with events and no shift offers the match and the events.
    @Test
    public void aMatchDayWithEventsOffersTheMatch() {
        ShiftRegisterActivity day = openJuneDay("100004", 22);
        // Person 100004 has no shift on 22 June; the choice fragment's shiftBtn opens the match.
        assertTrue(shown(day) instanceof MatchEventSelectFragment);
        day.findViewById(R.id.shiftBtn).performClick();
        waitUntil(() -> day.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof MatchDayFragment);
        assertEquals("Saint Petersburg", ((TextView) day.findViewById(R.id.city)).getText().toString());
    }

    // A day with events only lists them; a day with nothing opens nothing.
    @Test
    public void anEventDayListsItsEventsAndAnEmptyDayOpensNothing() {
        RecyclerView list = calendar(register("100001"));
        juneDay(list, 23).performClick();
        // The looper is run so that any start the tap queues would be recorded before checking
        // that none was.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        juneDay(list, 21).performClick();
        ShiftRegisterActivity day = next(ShiftRegisterActivity.class);
        assertTrue(shown(day) instanceof EventListFragment);
    }

    // J16: the SPS card of a cached shift.
    @Test
    public void spsCardShowsTheCachedShift() {
        // Loading the calendar first fills the cache that the card reads shift 501 from.
        calendar(register("100001"));
        SpsActivity card = launch(SpsActivity.class,
                new Intent(app, SpsActivity.class).putExtra("shiftId", "501"));
        assertEquals("20", ((TextView) card.findViewById(R.id.date)).getText().toString());
        assertEquals("June", ((TextView) card.findViewById(R.id.month)).getText().toString());
        assertEquals("Wednesday", ((TextView) card.findViewById(R.id.weekDay)).getText().toString());
        assertEquals("B12", ((TextView) card.findViewById(R.id.sps)).getText().toString());
        assertEquals("A", ((TextView) card.findViewById(R.id.gate)).getText().toString());
        assertEquals("PAVEL SIDOROV", ((TextView) card.findViewById(R.id.teamLeaderVal)).getText().toString());
        assertEquals(localTime("2018-06-20T13:00:00"),
                ((TextView) card.findViewById(R.id.startTime)).getText().toString());
        // A shift with no match keeps the match block invisible.
        assertEquals(View.INVISIBLE, card.findViewById(R.id.matchContainer).getVisibility());
    }

    /** The map that the activity's MapView hands out. */
    private GoogleMap map(MapActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        // Also waits for a camera position, which is set once the screen has placed the map.
        waitUntil(() -> map[0] != null && map[0].getCameraPosition() != null);
        return map[0];
    }

    // J17: a location picked from the map tab opens on that place.
    @Test
    public void mapOfALocationFromTheMapTab() {
        // Person 100002 is used, and the first row of the map tab opens the map screen with that
        // location.
        MainActivity main = register("100002");
        main.findViewById(R.id.mapMenuItem).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MapListFragment maps = (MapListFragment) main.getSupportFragmentManager()
                .findFragmentByTag(MapListFragment.TAG);
        RecyclerView list = maps.getView().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        MapActivity activity = next(MapActivity.class);
        Location location = activity.getIntent().getParcelableExtra("location");
        // The expected latitude is chosen by the picked location's code and compared within 0.001.
        double latitude = location.code.equals("MLU01") ? 55.715709 : 55.818109;
        assertEquals(latitude, map(activity).getCameraPosition().target.latitude, 0.001);
    }

    // J17: latitude, longitude and title put one titled marker there.
    @Test
    public void mapOfAPointShowsItsTitledMarker() {
        MapActivity activity = launch(MapActivity.class, new Intent(app, MapActivity.class)
                .putExtra("latitude", 59.9731).putExtra("longitude", 30.2201)
                .putExtra("title", "Check-in point"));
        GoogleMap map = map(activity);
        // The point's extras yield exactly one marker with the title and position, and the camera
        // centres on it.
        assertEquals(1, map.getMarkers().size());
        assertEquals("Check-in point", map.getMarkers().get(0).getTitle());
        assertEquals(30.2201, map.getMarkers().get(0).getPosition().longitude, 1e-6);
        assertEquals(59.9731, map.getCameraPosition().target.latitude, 1e-6);
    }
}
