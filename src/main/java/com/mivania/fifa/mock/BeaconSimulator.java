/*
 * Feeds the AltBeacon simulator interface a list of beacons that grows over time instead of
 * appearing all at once. The constructor copies the given list into testBeacons and calls
 * createTimedSimulatedBeacons. That method empties the visible list and schedules a task that
 * appends the next beacon from a full copy every 10 seconds, starting immediately. getBeacons
 * returns that live, growing list. Once every beacon is present, the next run shuts the executor
 * down.
 */
package com.mivania.fifa.mock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.altbeacon.beacon.Beacon;

/**
 * Beacon simulator
 */

public class BeaconSimulator implements org.altbeacon.beacon.simulator.BeaconSimulator {

    protected static final String TAG = "BeaconSimulator";

    /**
     * Read only inside createTimedSimulatedBeacons. The constructor already calls that method, so
     * changing this field afterwards affects only later explicit calls.
     */
    public boolean USE_SIMULATED_BEACONS = true;

    private List<Beacon> beacons;
    private List<Beacon> testBeacons;
    private ScheduledExecutorService scheduleTaskExecutor;

    public BeaconSimulator(List<Beacon> beaconsList) {
        testBeacons = new ArrayList<Beacon>(beaconsList);
        createTimedSimulatedBeacons();
    }

    @Override
    public List<Beacon> getBeacons() {
        return beacons;
    }

    public void createBasicSimulatedBeacons() {
    }

    public void createTimedSimulatedBeacons() {

        if (USE_SIMULATED_BEACONS) {

            beacons = new ArrayList<Beacon>();
            beacons.addAll(testBeacons);

            // finalBeacons holds the full set, and beacons is cleared so it can be refilled by
            // index. With 3 beacons, the runs at 0, 10 and 20 seconds add items 0, 1 and 2; the
            // run at 30 seconds finds equal sizes and shuts the executor down.
            final List<Beacon> finalBeacons = new ArrayList<Beacon>(beacons);
            beacons.clear();
            scheduleTaskExecutor = Executors.newScheduledThreadPool(5);

            // adds one more beacon every 10 seconds until all are present
            scheduleTaskExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (finalBeacons.size() > beacons.size()) {
                            beacons.add(finalBeacons.get(beacons.size()));
                        } else {
                            scheduleTaskExecutor.shutdown();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0, 10, TimeUnit.SECONDS);

        }
    }
}
