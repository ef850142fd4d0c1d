/*
 * Turns beacon records from the API response into AltBeacon objects, one per record and in the
 * same order, for use as mock beacons. Each record's id becomes the first identifier. Its
 * majorMinor string is split at the last underscore into the second and third identifiers. Every
 * beacon gets a fixed RSSI and transmit power of -55. The split parts are also logged.
 */
package com.mivania.fifa.mock;

import com.mivania.fifa.data.api.response_entity.Beacon;
import com.mivania.fifa.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.altbeacon.beacon.AltBeacon;

public class BeaconGenerator {

    private static final String TAG = "BeaconGenerator";

    public static List<org.altbeacon.beacon.Beacon> generateBeacons(List<com.mivania.fifa.data.api.response_entity.Beacon> beaconsList) {
        List<org.altbeacon.beacon.Beacon> beaconList = new ArrayList<>();
        for (com.mivania.fifa.data.api.response_entity.Beacon b : beaconsList
                ) {
            LogManager.printLog(TAG,
                    "beaconId -> " + b.id, true);
            LogManager.printLog(TAG,
                    "beaconMajor -> " + b.majorMinor.substring(0, b.majorMinor.lastIndexOf("_")), true);
            LogManager.printLog(TAG,
                    "beaconMinor -> " + b.majorMinor.substring(b.majorMinor.lastIndexOf("_") + 1),
                    true);
            beaconList.add(new AltBeacon.Builder().setId1(b.id)
                    .setId2(b.majorMinor.substring(0, b.majorMinor.lastIndexOf("_")))
                    .setId3(b.majorMinor.substring(b.majorMinor.lastIndexOf("_") + 1,
                            b.majorMinor.length())).setRssi(-55).setTxPower(-55).build());
        }
        return beaconList;
    }
}
