/*
 * Checks the beacon check-in on a shift page of the day screen for person 100001 on 20 June.
 * page(...) waits until the page of a given shift has loaded. checkIn(...) taps the check-in
 * button and plays the shift's iBeacon until the result dialog shows. The tests then read what the
 * server recorded and what the page and dialog show. Order matters: the check-in dialog is closed
 * before the finish dialog appears, and coupons open only after both are closed.
 */
package com.mivania.fifa.shifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.presentation.shifts.volunteer.shift_calendar_horiz.ShiftListFragment;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.ShiftRegisterActivity;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.check_in.ShiftDetailFragment;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.coupons.CouponsFragment;
import com.mivania.fifa.presentation.ui.SpsDialog;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CheckInTest extends CalendarTestBase {
    /**
     * The UUID of shift 501's beacon; the foreign beacon in aBeaconNotOfTheShiftGivesNoCheckIn
     * uses another.
     */
    private static final String SHIFT_UUID = "f7826da6-4fa2-4e98-8024-bc5b71e0893e";

    /** The page of a shift in the shift list that the screen shows, once it has loaded. */
    private ShiftDetailFragment page(ShiftRegisterActivity activity, String shiftId) {
        // A one-element array lets the polled lambda hand the found fragment out.
        ShiftDetailFragment[] detail = new ShiftDetailFragment[1];
        waitUntil(() -> {
            Fragment pages = activity.getSupportFragmentManager().findFragmentByTag(ShiftListFragment.TAG);
            if (pages == null) {
                return false;
            }
            // Pages sit in the pager's child fragment manager. A page counts only once it is
            // resumed and its city text is filled, which marks its shift as loaded; the last match
            // wins.
            for (Fragment f : pages.getChildFragmentManager().getFragments()) {
                if (f instanceof ShiftDetailFragment && shiftId.equals(f.getArguments().getString("param2"))
                        && f.isResumed() && f.getView() != null
                        && ((TextView) f.getView().findViewById(R.id.city)).length() > 0) {
                    detail[0] = (ShiftDetailFragment) f;
                }
            }
            return detail[0] != null;
        });
        return detail[0];
    }

    private static boolean shown(View page, int id) {
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Anna's shift 501 (13:00-21:00 today): check-in opened, its beacon 100_8 heard. */
    private ShiftDetailFragment checkIn(ShiftRegisterActivity activity) {
        ShiftDetailFragment detail = page(activity, "501");
        View page = detail.getView();
        // Tapping check-in shows the scanning hint, and the beacon is heard only after that.
        page.findViewById(R.id.signUp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(page, R.id.registrationHintView));
        // hear waits on the given condition, here a showing SpsDialog with the check-in result.
        hear(iBeacon(SHIFT_UUID, 100, 8), () -> ShadowDialog.getLatestDialog() instanceof SpsDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return detail;
    }

    @Test
    public void theShiftsBeaconChecksInWithItsMajorMinorAndTheAwardsFollow() {
        ShiftRegisterActivity activity = openJuneDay("100001", 20);
        View page = page(activity, "501").getView();
        // before check-in: the check-in button, and no coupon offered
        assertTrue(shown(page, R.id.signUp));
        assertFalse(shown(page, R.id.couponBtn));
        checkIn(activity);
        // The server stores the beacon as major_minor, so major 100 and minor 8 give 100_8.
        assertEquals("100_8", server.checkInBeacon("7001"));

        SpsDialog dialog = (SpsDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.check_in_success), text(dialog.findViewById(R.id.subTitle)));
        // Closing the success dialog leads, 600 ms later, to the same dialog showing the finish
        // message.
        dialog.findViewById(R.id.closeBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // the shift's motivation gives the flag
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.finish_shift_success), text(dialog.findViewById(R.id.subTitle)));
        assertTrue(shown(page, R.id.spsContainer));
        // The coupon button's text has its @ replaced by the count, 1.
        assertEquals(app.getString(R.string.get_talon1).replace("@", "1"), text(page.findViewById(R.id.couponBtn)));
    }

    @Test
    public void aBeaconNotOfTheShiftGivesNoCheckIn() {
        View page = page(openJuneDay("100001", 20), "501").getView();
        page.findViewById(R.id.signUp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // shift 503's beacon, in Moscow
        hear(iBeacon("e2c56db5-dffb-48d2-b060-d0f5a71096e0", 200, 1), () -> ranged >= 3);
        // Nothing was checked in, and the page still shows the scanning hint.
        assertNull(server.checkInBeacon("7001"));
        assertTrue(shown(page, R.id.registrationHintView));
    }

    @Test
    public void checkInIsNotOfferedOutsideTheShiftsWindow() {
        // shift 502 starts on 22 June at 10:00
        View page = page(openJuneDay("100001", 20), "502").getView();
        // Outside the window the check-in button is hidden and the time-window note shows instead.
        assertFalse(shown(page, R.id.signUp));
        assertTrue(shown(page, R.id.registerTimeInfo));
    }

    @Test
    public void withBluetoothOffTheAlertShowsUntilItIsOn() {
        View page = page(openJuneDay("100001", 20), "501").getView();
        // With Bluetooth off, tapping check-in shows the Bluetooth alert in place of the scanning
        // hint.
        shadowOf(adapter).setEnabled(false);
        page.findViewById(R.id.signUp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(page, R.id.bluetooth));
        assertFalse(shown(page, R.id.registrationHintView));

        shadowOf(adapter).setEnabled(true);
        // Turning the shadow adapter on is paired with a state-change broadcast sent by the test,
        // and the page reacts on the next looper turn.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown(page, R.id.bluetooth));
        assertTrue(shown(page, R.id.registrationHintView));
    }

    @Test
    public void couponsOfTheCheckedInShiftShowTheCodeAndTheTakeCouponPushMarksItTaken() {
        ShiftRegisterActivity activity = openJuneDay("100001", 20);
        ShiftDetailFragment detail = checkIn(activity);
        // Two dialogs are closed in turn: the check-in success, then the finish message that
        // follows 600 ms later.
        ShadowDialog.getLatestDialog().findViewById(R.id.closeBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ShadowDialog.getLatestDialog().findViewById(R.id.closeBtn).performClick();
        detail.getView().findViewById(R.id.couponBtn).performClick();
        // The coupon screen is ready once its code is filled and no dialog covers it.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(CouponsFragment.TAG) != null
                && text(activity.getSupportFragmentManager().findFragmentByTag(CouponsFragment.TAG).getView()
                        .findViewById(R.id.code)).length() > 0
                && !ShadowDialog.getLatestDialog().isShowing());
        View coupons = activity.getSupportFragmentManager().findFragmentByTag(CouponsFragment.TAG).getView();
        // There is one coupon, with a six-character code.
        assertEquals(6, text(coupons.findViewById(R.id.code)).length());
        assertEquals("1", text(coupons.findViewById(R.id.couponCount)));

        // Waits for the take-coupon push from the server. Once it is delivered, the page shows the
        // success text, compared by its first five characters only, and no coupon button.
        waitUntil(() -> deliverPushes() > 0);
        View page = page(activity, "501").getView();
        assertTrue(text(page.findViewById(R.id.bottomTextView)).startsWith(
                app.getString(R.string.sps_success_message).substring(0, 5)));
        assertFalse(shown(page, R.id.couponBtn));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
