package com.mivania.fifa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.mivania.fifa.device.App;
import com.mivania.fifa.device.fcm.MyFirebaseInstanceIDService;
import com.mivania.fifa.device.fcm.MyFirebaseMessagingService;
import com.mivania.fifa.presentation.change_locale.SelectLocaleActivity;
import com.mivania.fifa.presentation.info.tutorial.TutorialActivity;
import com.mivania.fifa.presentation.main.MainActivity;
import com.mivania.fifa.presentation.register.RegisterActivity;
import com.mivania.fifa.presentation.register.register_step2.RegisterConfirmFragment;
import com.mivania.fifa.presentation.register.register_step3.RegisterSuccessFragment;
import com.mivania.fifa.presentation.start_page.StartActivity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.altbeacon.beacon.BeaconIntentProcessor;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.service.BeaconService;
import org.altbeacon.beacon.service.MonitoringStatus;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import stubserver.BackendServer;

/**
 * The host's part of every job test: the backend replacement on 127.0.0.1 (restarted for each test
 * from stubs/server/data.json), a device with Bluetooth LE, and FCM messages taken from the
 * server's outbox and handed to the app's MyFirebaseMessagingService.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer server;
    protected App app;
    protected BluetoothAdapter adapter;
    private BeaconService beaconService;
    /** The ranging results that the library has handed to the app. */
    protected int ranged;

    @Before
    public void startHost() throws Exception {
        // Each test is a fresh process: no default locale, EventBus, BeaconManager, beacon region
        // state or Glide left from the one before (a Glide load whose end the last test's looper never ran would hold
        // every later load of the same picture).
        Locale.setDefault(Locale.US);
        clear(EventBus.class, "defaultInstance");
        clear(BeaconManager.class, "sInstance");
        clear(BeaconManager.class, "beaconSimulator");
        clear(MonitoringStatus.class, "sInstance");
        clear(Glide.class, "glide");
        Field manager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
        manager.setAccessible(true);
        manager.set(RequestManagerRetriever.get(), null);
        String endPoint = System.getProperty("api_end_point");
        int port;
        if (endPoint == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            System.setProperty("api_end_point", "http://127.0.0.1:" + port);
        } else {
            port = Integer.parseInt(endPoint.substring(endPoint.lastIndexOf(':') + 1));
        }
        server = BackendServer.start(port, Paths.get("stubs/server/data.json"));
        app = (App) RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // The host's part of the beacon library: its BeaconService built here and handed to the
        // app's bind.
        BeaconManager.getInstanceForApplication(app).setEnableScheduledScanJobs(false);
        beaconService = Robolectric.buildService(BeaconService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BeaconService.class),
                beaconService.onBind(new Intent(app, BeaconService.class)));
        // As Firebase does on a new install: the token is made and the app's service told.
        Robolectric.buildService(MyFirebaseInstanceIDService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
    }

    private static void clear(Class<?> type, String field) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    @After
    public void stopHost() {
        server.stop();
    }

    /**
     * The registration as a user goes through it from the app's start: English, the tutorial
     * skipped, the person's id sent, the code from the "register" push taken at a beacon, the
     * profile loaded.
     */
    protected MainActivity register(String personId) {
        return register(personId, R.id.englishBtn);
    }

    /** The same with the language of that button chosen. */
    protected MainActivity register(String personId, int languageButton) {
        RegisterActivity registration = codeScreen(personId, languageButton);
        waitUntil(() -> deliverPushes() > 0);
        // A volunteer's code screen takes the push once a beacon is in range: Anna's venue's.
        hear(iBeacon("f7826da6-4fa2-4e98-8024-bc5b71e0893e", 100, 7), () -> registration
                .getSupportFragmentManager().findFragmentByTag(RegisterSuccessFragment.TAG) != null);
        shadowOf(Looper.getMainLooper()).idle();
        registration.findViewById(R.id.englishBtn).performClick();
        return next(MainActivity.class);
    }

    /** From the app's start to the registration code screen, with the person's id sent. */
    protected RegisterActivity codeScreen(String personId, int languageButton) {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        launch(StartActivity.class, null);
        SelectLocaleActivity locale = next(SelectLocaleActivity.class);
        locale.findViewById(languageButton).performClick();
        ShadowActivity.IntentForResult tutorial = shadowOf(locale).getNextStartedActivityForResult();
        shadowOf(app).getNextStartedActivity();
        launch(TutorialActivity.class, tutorial.intent).findViewById(R.id.skipBtn).performClick();
        shadowOf(locale).receiveResult(tutorial.intent, Activity.RESULT_CANCELED, null);
        RegisterActivity registration = next(RegisterActivity.class);
        ((EditText) registration.findViewById(R.id.personalId)).setText(personId);
        registration.findViewById(R.id.registerBtn).performClick();
        // The code screen first: the app takes the "register" push only there.
        waitUntil(() -> registration.getSupportFragmentManager()
                .findFragmentByTag(RegisterConfirmFragment.TAG) != null);
        return registration;
    }

    /** An iBeacon advertisement as a radio would hear it. */
    protected static byte[] iBeacon(String uuid, int major, int minor) {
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
    protected void hear(byte[] record, BooleanSupplier until) {
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        // On a device the bind creates the service, which then reads the parsers the app has set;
        // here it was created before, so it reads them now.
        beaconService.reloadParsers();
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
                    callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, scanRecord, -55, System.nanoTime()));
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (BeaconIntentProcessor.class.getName().equals(started.getComponent().getClassName())) {
                    Robolectric.buildService(BeaconIntentProcessor.class, started).create().startCommand(0, 1);
                    ranged++;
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

    /** A new start of the backend replacement on the same port: the tokens it gave are gone. */
    protected void restartServer(Path data) throws Exception {
        int port = server.port();
        server.stop();
        server = BackendServer.start(port, data);
    }

    /** Runs the main looper until the condition holds, while the app's io threads work. */
    protected void waitUntil(BooleanSupplier condition) {
        long end = System.nanoTime() + 60_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands this install's FCM messages from the server's outbox to the app's service. */
    protected int deliverPushes() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        int count = 0;
        for (Map<String, String> data : server.takeOutbox(FirebaseInstanceId.getInstance().getToken())) {
            service.onMessageReceived(new RemoteMessage(data));
            count++;
        }
        shadowOf(Looper.getMainLooper()).idle();
        return count;
    }

    /** Waits for the next activity that the app starts, and starts it. */
    protected <T extends Activity> T next(Class<T> type) {
        Intent[] intent = new Intent[1];
        waitUntil(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        if (!intent[0].getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent[0].getComponent().getClassName());
        }
        return launch(type, intent[0]);
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }
}
