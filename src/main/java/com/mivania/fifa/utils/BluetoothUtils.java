/*
 * Static checks for whether a Bluetooth adapter is switched on and whether the device supports BLE
 * scanning through AltBeacon.
 */
package com.mivania.fifa.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import org.altbeacon.beacon.BeaconManager;

public class BluetoothUtils {
    public static boolean isBluetoothActive() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public static boolean isBleAvailable(Context context) {
        try {
            BeaconManager beaconManager = BeaconManager.getInstanceForApplication(context);
            // Its boolean result is ignored, so true here only means no exception was thrown.
            beaconManager.checkAvailability();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

}
