/*
 * Runs a three-step registration: phone entry, then confirmation code, then success. It swaps
 * fragments in one container as each fragment reports back through its listener interface. For
 * non-managers it checks location permission and BLE support, then binds a BeaconManager that
 * monitors one region. The monitor callbacks set BEACON_STATE and post a sticky String on
 * EventBus, and the activity's own String subscriber forwards that state to the confirmation
 * fragment. The EventBus subscription lasts only from onResume to onPause, while the Bluetooth
 * state receiver lives from onCreate to onDestroy.
 */
package com.mivania.fifa.presentation.register;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.RegisterResult;
import com.mivania.fifa.device.fcm.model.RegisterPushEvent;
import com.mivania.fifa.presentation.base.BaseActivity;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.main.MainActivity;
import com.mivania.fifa.presentation.register.register_step1.RegisterFragment;
import com.mivania.fifa.presentation.register.register_step2.RegisterConfirmFragment;
import com.mivania.fifa.presentation.register.register_step3.RegisterSuccessFragment;
import com.mivania.fifa.utils.BluetoothUtils;
import com.mivania.fifa.utils.LogManager;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterActivity extends BaseActivity implements RegisterFragment.OnFragmentInteractionListener,
        RegisterConfirmFragment.OnFragmentInteractionListener,
        RegisterSuccessFragment.OnFragmentInteractionListener, BeaconConsumer {

    private final static String TAG = "RegisterActivity";

    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to the location
     * request.
     */
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1001;
    /**
     * Used as the region's unique identifier, with all three beacon identifiers passed as null, so
     * the region is not narrowed by beacon id.
     */
    private static final String BEACON_ID = "B9407F30-F5F8-466E-AFF9-25556B57FE6D";

    /**
     * Set by the Quit button of the leave alert so that the re-entrant onBackPressed call takes
     * the default back action instead of opening the alert again. It is reset at once.
     */
    private boolean mFromAlert = false;

    /**
     * Created lazily in initBeaconDetector. It stays null unless a non-manager reaches the code
     * step, which is why onDestroy checks it before unbinding.
     */
    private BeaconManager mBeaconManager;

    // 0 = outside the beacon region, 1 = inside
    private int BEACON_STATE = 0;

    /**
     * Reacts only to ACTION_STATE_CHANGED. STATE_OFF shows the alert, while TURNING_ON or ON hides
     * it. TURNING_OFF and a missing extra (read as -1) change nothing.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            LogManager.printLog(TAG, "BL state -> " +  state, true);

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                if (state == BluetoothAdapter.STATE_OFF) {
                    showBlueToothAlert();
                } else if (state == BluetoothAdapter.STATE_TURNING_ON || state == BluetoothAdapter.STATE_ON) {
                    hideBlueToothAlert();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        showRegisterFragment();
        // Registered here and unregistered in onDestroy, so Bluetooth changes are still seen while
        // the activity is paused.
        registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mBeaconManager != null) {
            mBeaconManager.unbind(this);
        }
        unregisterReceiver(mReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogManager.printLog(TAG, "onResume", true);
        // EventBus rejects registering the same subscriber twice, so registration is guarded.
        // Sticky events posted while paused are delivered on this call.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogManager.printLog(TAG, "onPause", true);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * On the success step, the first press opens the leave alert. Choosing Quit clears settings,
     * sets mFromAlert and calls back again, which this time leaves. On the code step, back returns
     * to the phone step, because no transaction adds to the back stack.
     */
    @Override
    public void onBackPressed() {
        if (isSuccessFragmentShown()) {
            if (mFromAlert) {
                mFromAlert = false;
                super.onBackPressed();
            } else {
                showSuccessLeaveAlert();
            }
        } else if (isCodeFragmentShown()) {
            showRegisterFragment();
        } else {
            super.onBackPressed();
        }
    }

    // Android M permission check
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_COARSE_LOCATION) {
            // An empty grantResults array, which Android sends when the request is interrupted, is
            // treated like a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LogManager.printLog(TAG, "coarse location permission granted", true);
                verifyBluetooth();
            } else {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.location_not_granted_title);
                builder.setMessage(R.string.location_not_granted_message);
                builder.setPositiveButton(android.R.string.ok, (dialog, which) ->
                        showPermissionRationale());
                builder.setOnDismissListener(dialog -> {
                });
                builder.show();
            }
        }
    }

    private void showPermissionRationale() {

    }

    private void showSuccessLeaveAlert() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.auth_not_finished_alert);
        // Acts only when getApp() is non-null. Settings are cleared before leaving, so the partial
        // registration data is dropped. Cancel just closes the dialog.
        builder.setPositiveButton(R.string.quit, (dialog, which) -> {
            if (getApp() != null) {
                getApp().getSettingsDataStore().clear();
                mFromAlert = true;
                onBackPressed();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.setOnDismissListener(dialog -> {
        });
        builder.show();
    }

    @Override
    public void onRegisterPhoneFragmentInteraction(RegisterResult requestCodeResult) {
        LogManager.printLog(TAG, "onRegisterPhoneFragmentInteraction", true);
        // Step 1 to step 2: the server result supplies the id, name, code and manager flag for the
        // confirmation fragment.
        showConfirmationCodeFragment(requestCodeResult);
    }

    @Override
    public void onRegisterConfirmFragmentInteraction() {
        LogManager.printLog(TAG, "onRegisterConfirmFragmentInteraction", true);
        showSuccessFragment();
    }

    @Override
    public void onRegisterSuccessFragmentInteraction() {
        LogManager.printLog(TAG, "onRegisterSuccessFragmentInteraction", true);
        // Marks the locale as sent and finishes, so back from MainActivity does not return to
        // registration.
        startActivity(new Intent(this, MainActivity.class));
        getApp().getSettingsDataStore().setLocaleSend(true);
        finish();
    }

    private void showRegisterFragment() {
        // replace leaves only one registration fragment in the container. The tag is what
        // isCodeFragmentShown and isSuccessFragmentShown look up.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, RegisterFragment.newInstance(), RegisterFragment.TAG).commit();
    }

    private void showConfirmationCodeFragment(RegisterResult requestCodeResult) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container,
                RegisterConfirmFragment.newInstance(requestCodeResult.id,
                        requestCodeResult.name,
                        requestCodeResult.code,
                        requestCodeResult.isManager),
                RegisterConfirmFragment.TAG).commit();

        // Only non-managers go through the location permission, BLE check and beacon monitoring.
        // Managers skip all of it.
        if (!requestCodeResult.isManager) {
            checkBeaconAvailability();
        }
    }

    private void showSuccessFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, RegisterSuccessFragment.newInstance(), RegisterSuccessFragment.TAG).commit();
    }

    private BaseFragment getCurrentFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // Example: with no back-stack entries the index is 0 and the first fragment in the
        // manager's list is returned. With 2 entries it would be the one at index 1.
        int index = fm.getBackStackEntryCount();

        if (fm.getFragments() != null) {
            return (BaseFragment) fm.getFragments().get(index > 0 ? index - 1 : index);
        } else return null;
    }

    private boolean isCodeFragmentShown() {
        return (BaseFragment) getSupportFragmentManager().findFragmentByTag(RegisterConfirmFragment.TAG) != null;
    }

    private boolean isSuccessFragmentShown() {
        return (BaseFragment) getSupportFragmentManager().findFragmentByTag(RegisterSuccessFragment.TAG) != null;
    }

    //BEACONS
    private void checkBeaconAvailability() {
        // Runtime location permission is only requested on Android M and later. Older versions go
        // straight to the Bluetooth check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.location_request_title);
                builder.setMessage(R.string.location_alert_message);
                builder.setPositiveButton(android.R.string.ok, null);
                // Dismissing the explanation, including through OK, triggers the system permission
                // request. Its answer arrives in onRequestPermissionsResult.
                builder.setOnDismissListener(dialog -> {
                   requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                            PERMISSION_REQUEST_COARSE_LOCATION);
                });
                builder.show();
            } else {
                verifyBluetooth();
            }
        } else {
            verifyBluetooth();
        }
    }

    private void verifyBluetooth() {
        // Without BLE, dismissing the dialog finishes the activity and exits the process, so
        // registration cannot continue on such a device.
        if (!BluetoothUtils.isBleAvailable(this)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.ble_not_supported);
            builder.setMessage(R.string.ble_not_supported_message);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.setOnDismissListener(dialog -> {
                finish();
                System.exit(0);
            });
            builder.show();
        } else {
            initBeaconDetector();
        }
    }

    private void initBeaconDetector() {
        // The null guard makes repeated calls do nothing, so the parser is added and bind is
        // called once. bind later leads to onBeaconServiceConnect.
        if (mBeaconManager == null) {
            mBeaconManager = BeaconManager.getInstanceForApplication(this);
            mBeaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
            mBeaconManager.bind(this);
        }
    }

    private void showBlueToothAlert() {
        BaseFragment fragment = getCurrentFragment();

        if (fragment == null) return;
        // Only the confirmation step shows a Bluetooth alert. On other steps, Bluetooth changes
        // are ignored here.
        if (fragment instanceof RegisterConfirmFragment) {
            ((RegisterConfirmFragment) fragment).showBlueToothAlert();
        }
    }

    private void hideBlueToothAlert() {
        BaseFragment fragment = getCurrentFragment();

        if (fragment == null) return;
        if (fragment instanceof RegisterConfirmFragment) {
            ((RegisterConfirmFragment)fragment).hideBlueToothAlert();
        }
    }

    @Override
    public void onBeaconServiceConnect() {
        // The notifier is added before monitoring starts, so the first region callbacks are not
        // missed. A RemoteException is only printed, and then no monitoring runs.
        mBeaconManager.addMonitorNotifier(new MonitorNotifier() {
            @Override
            public void didEnterRegion(Region region) {
                LogManager.printLog(TAG, "I just saw an beacon for the first time!", true);
                BEACON_STATE = 1;

                // The String payload is never inspected. The subscriber reads BEACON_STATE
                // instead, and because the post is sticky the latest change still arrives after a
                // pause.
                EventBus.getDefault().postSticky("eventFromBeacon");
            }

            @Override
            public void didExitRegion(Region region) {
                LogManager.printLog(TAG, "I no longer see an beacon", true);
                BEACON_STATE = 0;
                EventBus.getDefault().postSticky("eventFromBeacon");
            }

            @Override
            public void didDetermineStateForRegion(int state, Region region) {
                LogManager.printLog(TAG, "I have just switched from seeing/not seeing beacons: " + state, true);
                // Any state other than INSIDE counts as outside and sets 0.
                if (MonitorNotifier.INSIDE == state) {
                    LogManager.printLog(TAG, "inside", true);
                    BEACON_STATE = 1;
                    EventBus.getDefault().postSticky("eventFromBeacon");
                } else {
                    LogManager.printLog(TAG, "outside", true);
                    BEACON_STATE = 0;
                    EventBus.getDefault().postSticky("eventFromBeacon");
                }
            }
        });

        try {
            mBeaconManager.startMonitoringBeaconsInRegion(new Region(BEACON_ID, null, null, null));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void updateFragment() {
        // Looks the fragment up by tag rather than by position, and does nothing when the
        // confirmation step is not present.
        RegisterConfirmFragment fragment = (RegisterConfirmFragment) getSupportFragmentManager().findFragmentByTag(RegisterConfirmFragment.TAG);
        if (fragment != null) {
            fragment.updateBeaconState(BEACON_STATE);
        }
    }

    //GETTERS

    public int isActiveBeaconState() {
        return BEACON_STATE;
    }


    //EVENT BUS
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1, sticky = true)
    public void onEvent(RegisterPushEvent event) {
        if (event == null) return;
        // The sticky event is removed so that the next register in onResume does not deliver it
        // again. Only the confirmation step receives it, and other steps drop it.
        EventBus.getDefault().removeStickyEvent(RegisterPushEvent.class);

        LogManager.printLog(TAG, "Service push received", false);

        BaseFragment fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof RegisterConfirmFragment) {
            ((RegisterConfirmFragment) fragment).onGetServicePush(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1, sticky = true)
    public void onEvent(String event) {
        if (event == null) return;
        // Any sticky String triggers a refresh, whatever its content. Removing it stops the event
        // from being replayed on resume.
        EventBus.getDefault().removeStickyEvent(String.class);

        LogManager.printLog(TAG, "Service push received", false);

        updateFragment();
    }
}
