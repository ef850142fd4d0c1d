/*
 * Checks the events of 21 June for person 100001, reached three ways: from the calendar day, from
 * an event push notification and from the inbox. Each way ends at a one-row list of River boat
 * trip whose accept and decline buttons send going or not going. A sent answer disables its own
 * button and enables the other. row(...) and eventOf(...) wait for the list and lay it out so that
 * the row's view holder exists.
 */
package com.mivania.fifa.shifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.presentation.main.MainActivity;
import com.mivania.fifa.presentation.notifications.list.NotificationFragment;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.ShiftRegisterActivity;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.event.EventFromPushActivity;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.event.detail.EventDetailFragment;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.event.list.EventListFragment;

import org.junit.Test;

public class EventsTest extends CalendarTestBase {

    /**
     * Uses an exact 1080 by 1800 layout; without a layout pass the list creates no rows.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1800);
    }

    /** The row of the list once the list shows it, laid out. */
    private View row(RecyclerView list, int position) {
        // Lays out on every poll, as the adapter may fill after the first pass.
        waitUntil(() -> {
            layOut(list);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aDaysEventsAreListedAndGoingAndNotGoingAreSent() {
        ShiftRegisterActivity activity = openJuneDay("100001", 21);
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(EventListFragment.TAG) != null);
        RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag(EventListFragment.TAG)
                .getView().findViewById(R.id.recyclerView);
        View row = row(list, 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("River boat trip", ((TextView) row.findViewById(R.id.title)).getText().toString());

        row.findViewById(R.id.acceptBtn).performClick();
        // Row 0 is fetched afresh on each check, so the check follows whatever holder shows
        // position 0 after the answer comes back.
        waitUntil(() -> !row(list, 0).findViewById(R.id.acceptBtn).isEnabled());
        assertTrue(row(list, 0).findViewById(R.id.declineBtn).isEnabled());

        row(list, 0).findViewById(R.id.declineBtn).performClick();
        waitUntil(() -> !row(list, 0).findViewById(R.id.declineBtn).isEnabled());
        assertTrue(row(list, 0).findViewById(R.id.acceptBtn).isEnabled());
    }

    /** The event's row that the screen from a push or the inbox shows. */
    private View eventOf(EventFromPushActivity activity) {
        waitUntil(() -> {
            // The screen puts the event detail in its container, and it is ready once its list has
            // an adapter.
            Fragment detail = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            return detail instanceof EventDetailFragment && detail.getView() != null
                    && ((RecyclerView) detail.getView().findViewById(R.id.recyclerView)).getAdapter() != null;
        });
        RecyclerView list = activity.getSupportFragmentManager().findFragmentById(R.id.container)
                .getView().findViewById(R.id.recyclerView);
        View row = row(list, 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("River boat trip", ((TextView) row.findViewById(R.id.title)).getText().toString());
        return row;
    }

    @Test
    public void anEventPushOpensTheEventWhereGoingIsSent() {
        register("100001");
        // The push data is given as key and value pairs, here an event_notify for event 601.
        server.notifyPerson("100001", "type", "event_notify", "id", "601", "date", "2018-06-20 12:00:00",
                "event_date", "2018-06-21 18:00:00");
        deliverPushes();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under the hash of the event id, 601.
        waitUntil(() -> shadowOf(manager).getNotification("601".hashCode()) != null);
        // The main activity is started with the intent saved in the notification's PendingIntent,
        // as a tap on it would, and it then starts the event screen.
        launch(MainActivity.class, shadowOf(shadowOf(manager).getNotification("601".hashCode()).contentIntent)
                .getSavedIntent());
        EventFromPushActivity activity = next(EventFromPushActivity.class);
        eventOf(activity).findViewById(R.id.acceptBtn).performClick();
        RecyclerView list = activity.getSupportFragmentManager().findFragmentById(R.id.container)
                .getView().findViewById(R.id.recyclerView);
        waitUntil(() -> !row(list, 0).findViewById(R.id.acceptBtn).isEnabled());
    }

    @Test
    public void theInboxsEventNoticeOpensTheEvent() {
        MainActivity main = register("100001");
        main.findViewById(R.id.notificationMenuItem).performClick();
        // A holder array lets the polled lambda keep the list it found.
        RecyclerView[] inbox = new RecyclerView[1];
        waitUntil(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(NotificationFragment.TAG);
            return f != null && f.getView() != null
                    && (inbox[0] = f.getView().findViewById(R.id.recyclerView)).getAdapter() != null;
        });
        String title = app.getString(R.string.event_new_push_message);
        int position = -1;
        // Finds the event notice by its trimmed title; the last matching row wins.
        for (int i = 0; i < inbox[0].getAdapter().getItemCount(); i++) {
            if (((TextView) row(inbox[0], i).findViewById(R.id.title)).getText().toString().trim().equals(title)) {
                position = i;
            }
        }
        row(inbox[0], position).performClick();
        eventOf(next(EventFromPushActivity.class));
    }
}
