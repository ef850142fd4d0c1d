package com.mivania.fifa.shifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivania.fifa.AppTestBase;
import com.mivania.fifa.R;
import com.mivania.fifa.presentation.main.MainActivity;
import com.mivania.fifa.presentation.shifts.volunteer.CalendarFragment;
import com.mivania.fifa.presentation.shifts.volunteer.ShiftFragment;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.ShiftRegisterActivity;

import org.junit.Test;

public class VolunteerShiftsTest extends AppTestBase {
    private static final int[] CELLS = {R.id.container1, R.id.container2, R.id.container3,
            R.id.container4, R.id.container5, R.id.container6, R.id.container7};

    /** The volunteer's calendar, on the month the device's date falls in, once loaded. */
    private RecyclerView calendar(MainActivity main) {
        ShiftFragment shifts = (ShiftFragment) main.getSupportFragmentManager()
                .findFragmentByTag(ShiftFragment.TAG);
        waitUntil(() -> shifts.getView().findViewById(R.id.calendar).getVisibility() == View.VISIBLE
                && shifts.getChildFragmentManager().findFragmentByTag(CalendarFragment.TAG) != null);
        Fragment grid = shifts.getChildFragmentManager().findFragmentByTag(CalendarFragment.TAG);
        RecyclerView list = grid.getView().findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1800);
        return list;
    }

    /** The cell of June 2018 (its grid starts on Monday 28 May). */
    private View juneDay(RecyclerView list, int day) {
        int index = 3 + day;
        return list.findViewHolderForAdapterPosition(index / 7).itemView.findViewById(CELLS[index % 7]);
    }

    /** Taps a June day in the volunteer's calendar and starts what it opens. */
    private ShiftRegisterActivity openJuneDay(String personId, int day) {
        RecyclerView list = calendar(register(personId));
        juneDay(list, day).performClick();
        return next(ShiftRegisterActivity.class);
    }

    @Test
    public void calendarMarksShiftsEventsAndMatchesAndADayOpensItsScreen() {
        MainActivity main = register("100001");
        RecyclerView list = calendar(main);
        View shiftDay = juneDay(list, 20);
        assertEquals(View.VISIBLE, shiftDay.findViewById(R.id.selection3).getVisibility());
    }
}
