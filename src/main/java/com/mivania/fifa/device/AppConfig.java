package com.mivania.fifa.device;

/**
 * These are constants that callers inline, so changing a value requires rebuilding everything that
 * reads it.
 */
public class AppConfig {
    public static final int VERSION = 15;
    /**
     * The system property use_beacon_simulator turns the beacon simulator on for a run; its beacons
     * are the system property simulated_beacons, a JSON list in the form of a shift's ibeacons.
     */
    public static final boolean USE_BEACON_SIMULATOR = Boolean.parseBoolean(System.getProperty("use_beacon_simulator", "false"));
    public static final String SIMULATED_BEACONS = System.getProperty("simulated_beacons", "[]");
    public static final boolean ADD_MOCK_BEACON_ID = false;
    public static final boolean BLOCK_NON_BLE_DEVICE = true;

    public static final boolean IS_RELEASE = true;
    public static final boolean LOG_ENABLED = false;


    /**
     * The backend's base URL. The system property api_end_point points a run at another server.
     */
    public static final String API_END_POINT = System.getProperty("api_end_point", "https://mivania.com");

    public static final boolean USE_MOCK_BEACONS = false;
    public static final boolean IS_SHIFT_DATE_CHECK = true;
}
