package com.mivania.fifa.shifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivania.fifa.AppTestBase;
import com.mivania.fifa.R;
import com.mivania.fifa.presentation.main.MainActivity;
import com.mivania.fifa.presentation.shifts.volunteer.CalendarFragment;
import com.mivania.fifa.presentation.shifts.volunteer.ShiftFragment;
import com.mivania.fifa.presentation.shifts.volunteer.shift_calendar_horiz.ShiftListFragment;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.ShiftRegisterActivity;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.check_in.ShiftDetailFragment;
import com.mivania.fifa.presentation.ui.SpsDialog;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.UUID;

import org.altbeacon.beacon.BeaconIntentProcessor;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.service.BeaconService;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class CheckInTest extends AppTestBase {
    private static final int[] CELLS = {R.id.container1, R.id.container2, R.id.container3,
            R.id.container4, R.id.container5, R.id.container6, R.id.container7};
    private static final String SHIFT_UUID = "f7826da6-4fa2-4e98-8024-bc5b71e0893e";

    private BluetoothAdapter adapter;

    /**
     * The host's part of the beacon library: a fresh BeaconManager for this test's application,
     * its BeaconService built here and handed to the app's bind.
     */
    @Before
    public void startBeaconService() {
        ReflectionHelpers.setStaticField(BeaconManager.class, "sInstance", null);
        BeaconManager.getInstanceForApplication(app).setEnableScheduledScanJobs(false);
        BeaconService service = Robolectric.buildService(BeaconService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BeaconService.class),
                service.onBind(new Intent(app, BeaconService.class)));
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** Opens June's day from the volunteer's calendar and the shift detail page it shows. */
    private ShiftDetailFragment openShift(String personId, int day) {
        MainActivity main = register(personId);
        ShiftFragment shifts = (ShiftFragment) main.getSupportFragmentManager()
                .findFragmentByTag(ShiftFragment.TAG);
        waitUntil(() -> shifts.getView().findViewById(R.id.calendar).getVisibility() == View.VISIBLE
                && shifts.getChildFragmentManager().findFragmentByTag(CalendarFragment.TAG) != null);
        Fragment grid = shifts.getChildFragmentManager().findFragmentByTag(CalendarFragment.TAG);
        RecyclerView list = grid.getView().findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1800);
        int index = 3 + day;
        list.findViewHolderForAdapterPosition(index / 7).itemView.findViewById(CELLS[index % 7]).performClick();
        ShiftRegisterActivity activity = next(ShiftRegisterActivity.class);
        ShiftListFragment pages = (ShiftListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ShiftListFragment.TAG);
        ShiftDetailFragment[] detail = new ShiftDetailFragment[1];
        waitUntil(() -> {
            for (Fragment f : pages.getChildFragmentManager().getFragments()) {
                if (f instanceof ShiftDetailFragment && f.isResumed()) {
                    detail[0] = (ShiftDetailFragment) f;
                }
            }
            return detail[0] != null;
        });
        return detail[0];
    }

    /** An iBeacon advertisement as a radio would hear it. */
    private static byte[] iBeacon(String uuid, int major, int minor) {
        UUID id = UUID.fromString(uuid);
        ByteBuffer b = ByteBuffer.allocate(30);
        b.put(new byte[]{2, 1, 6, 26, (byte) 0xff, 0x4c, 0, 2, 0x15});
        b.putLong(id.getMostSignificantBits()).putLong(id.getLeastSignificantBits());
        b.putShort((short) major).putShort((short) minor).put((byte) -59);
        return b.array();
    }

    /**
     * Hands the advertisement to every scan the library has running on the adapter, lets its scan
     * cycles end, and runs the library's intent processor on the ranging results it sends.
     */
    private void hear(byte[] record, java.util.function.BooleanSupplier until) {
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        long end = System.nanoTime() + 15_000_000_000L;
        while (!until.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                callback.onLeScan(device, -55, record);
            }
            if (adapter.getBluetoothLeScanner() != null) {
                for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
                    ScanRecord scanRecord = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                            ReflectionHelpers.ClassParameter.from(byte[].class, record));
                    callback.onScanResult(ScanSettingsAll(), new ScanResult(device, scanRecord, -55, System.nanoTime()));
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (BeaconIntentProcessor.class.getName().equals(started.getComponent().getClassName())) {
                    Robolectric.buildService(BeaconIntentProcessor.class, started).create().startCommand(0, 1);
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int ScanSettingsAll() {
        return android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES;
    }

    @Test
    public void theShiftsBeaconChecksInAndShowsTheAward() {
        ShiftDetailFragment detail = openShift("100001", 20);
        View page = detail.getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.signUp).getVisibility());
        page.findViewById(R.id.signUp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.registrationHintView).getVisibility());
        hear(iBeacon(SHIFT_UUID, 100, 8), () -> ShadowDialog.getLatestDialog() instanceof SpsDialog);
    }
}
