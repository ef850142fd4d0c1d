package com.mivania.fifa.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivania.fifa.AppTestBase;
import com.mivania.fifa.R;
import com.mivania.fifa.presentation.main.MainActivity;
import com.mivania.fifa.presentation.shifts.manager.calendar.ManagerShiftFragment;
import com.mivania.fifa.presentation.shifts.manager.functions.ShiftFunctionsFragment;
import com.mivania.fifa.presentation.shifts.manager.shifts.ManagerShiftDetailActivity;
import com.mivania.fifa.presentation.shifts.manager.shifts.shift_list.ManagerShiftListFragment;
import com.mivania.fifa.presentation.shifts.manager.shifts.volunteer_list.VolunteerListFragment;
import com.mivania.fifa.presentation.shifts.manager.venues.ManagerVenueFragment;
import com.mivania.fifa.presentation.shifts.volunteer.CalendarFragment;

import org.junit.Test;

/** Manager: venues, calendar, functional areas, shifts and volunteers (J18 to J22). */
public class ManagerTest extends AppTestBase {

    @Test
    public void j18ManyVenuesListTheVenuesAndTheChoiceOpensItsCalendar() {
        MainActivity main = register("900001");
        Fragment venues = main.getSupportFragmentManager().findFragmentByTag(ManagerVenueFragment.TAG);
        assertNotNull(venues);
        RecyclerView list = venues.getView().findViewById(R.id.recyclerView);
        assertEquals("Total: 2", text(venues.getView(), R.id.totalCountView));
        row(list, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ManagerShiftFragment calendar = calendar(main);
        assertEquals("Schedule: Saint Petersburg", text(calendar.getView(), R.id.titleWithBtn));
    }

    @Test
    public void j18OneVenueGoesStraightToTheCalendar() {
        MainActivity main = register("900002");
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag(ManagerVenueFragment.TAG));
        assertEquals("Schedule: Saint Petersburg", text(calendar(main).getView(), R.id.title));
    }

    // ------------------------------------------------------------------ helpers

    private ManagerShiftFragment calendar(MainActivity main) {
        ManagerShiftFragment[] f = new ManagerShiftFragment[1];
        waitUntil(() -> (f[0] = (ManagerShiftFragment) main.getSupportFragmentManager()
                .findFragmentByTag(ManagerShiftFragment.TAG)) != null
                && f[0].getChildFragmentManager().findFragmentByTag(CalendarFragment.TAG) != null);
        return f[0];
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
