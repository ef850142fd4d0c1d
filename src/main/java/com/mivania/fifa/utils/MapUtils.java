/*
 * Resolves a venue Location, by its code, to a map overlay drawable, a bounds rectangle and a
 * centre point, and shortens city or stadium names to three-letter tags. Each of the three code
 * lookups is its own if/else chain over the same codes in the same order, so adding or renaming a
 * venue code means editing all three. Two venues accept a second code each. Unknown codes give -1
 * from the overlay lookup and null from the other two.
 */
package com.mivania.fifa.utils;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.Location;

import java.util.ArrayList;
import java.util.List;

public class MapUtils {

    /**
     * Each venue has a centre point and a LatLngBounds built from its southwest then its northeast
     * corner, the order LatLngBounds expects. For every venue here the centre lies inside its own
     * rectangle.
     */
    private static final LatLng MLU = new LatLng(55.715709, 37.553801);
    private static final LatLngBounds MLU_BOUNDS = new LatLngBounds(
            new LatLng(55.71073881895181, 37.54100871631199),
            new LatLng(55.72750282847727, 37.5705043423879));

    private static final LatLng MSP = new LatLng(55.818109, 37.44032);
    private static final LatLngBounds MSP_BOUNDS = new LatLngBounds(
            new LatLng(55.81119738475179, 37.42395967412821),
            new LatLng(55.82262414817826, 37.44546519823346));


    /**
     * PETERS and PETERS_BOUNDS serve both SPB05 and SPBSSPB, just as the MLU pair serves MLU01 and
     * MKSMLU.
     */
    private static final LatLng PETERS = new LatLng(59.97343959977248, 30.22148156074376);
    private static final LatLngBounds PETERS_BOUNDS = new LatLngBounds(
            new LatLng(59.96829861243985, 30.20836694023024),
            new LatLng(59.97789683659489, 30.23176688598003));

    private static final LatLng KAZAN = new LatLng(55.821277, 49.161044);
    private static final LatLngBounds KAZAN_BOUNDS = new LatLngBounds(
            new LatLng(55.81513084130915, 49.13659444552444),
            new LatLng(55.82535771327549, 49.16618206475105));

    private static final LatLng ROSTOV = new LatLng(47.20870227516994, 39.73949801105782);
    private static final LatLngBounds ROSTOV_BOUNDS = new LatLngBounds(
            new LatLng(47.19920460415118, 39.72746730982227),
            new LatLng(47.21298675976544, 39.74651425455861));

    private static final LatLng KALININGRAD = new LatLng(54.69743619033685, 20.53550005061915);
    private static final LatLngBounds KALININGRAD_BOUNDS = new LatLngBounds(
            new LatLng(54.69218207000133, 20.52267361116846),
            new LatLng(54.70497430108374, 20.54653706099321));

    private static final LatLng EKB = new LatLng(56.83100900757392, 60.56667224771421);
    private static final LatLngBounds EKB_BOUNDS = new LatLngBounds(
            new LatLng(56.82648615531325, 60.56199766982384),
            new LatLng(56.83716448832012, 60.58285834379367));

    private static final LatLng NN = new LatLng(56.337745, 43.963261);
    private static final LatLngBounds NN_BOUNDS = new LatLngBounds(
            new LatLng(56.33134414740235, 43.95540370503171),
            new LatLng(56.34188951849053, 43.97426769808151));

    private static final LatLng SAMARA = new LatLng(53.278133, 50.237363);
    private static final LatLngBounds SAMARA_BOUNDS = new LatLngBounds(
            new LatLng(53.27065731382536, 50.22689304237729),
            new LatLng(53.28239381634226, 50.24674005333575));

    private static final LatLng SOCHI = new LatLng(43.401911, 39.956252);
    private static final LatLngBounds SOCHI_BOUNDS = new LatLngBounds(
            new LatLng(43.39883870636343, 39.94772622248318),
            new LatLng(43.4124528196288, 39.96494684823058));

    private static final LatLng SARANSK = new LatLng(54.181713, 45.203637);
    private static final LatLngBounds SARANSK_BOUNDS = new LatLngBounds(
            new LatLng(54.17311871018601, 45.19909820253119),
            new LatLng(54.18448910247734, 45.2144800262638));

    private static final LatLng VOLGOGRAD = new LatLng(48.734102, 44.548383);
    private static final LatLngBounds VOLGOGRAD_BOUNDS = new LatLngBounds(
            new LatLng(48.73118866046121, 44.54047081707431),
            new LatLng(48.73998385806831, 44.55388736426212));

    /**
     * Returns a drawable resource id; for example, code "KGD03" gives R.drawable.map_kgd1. It
     * returns -1 when the code matches no venue, so callers must test for -1 before using the
     * result. The location and its code must be non-null, because code.equals is called without a
     * check.
     */
    public static int getOverlayForLocation(Location location) {
        if (location.code.equals("MLU01") || location.code.equals("MKSMLU")) {
            return R.drawable.map_mlu1;
        } else if (location.code.equals("SPB05") || location.code.equals("SPBSSPB")) {
            return R.drawable.map_spb;
        } else if (location.code.equals("EKT02")) {
            return R.drawable.map_ekt1;
        } else if (location.code.equals("KGD03")) {
            return R.drawable.map_kgd1;
        } else if (location.code.equals("RND04")) {
            return R.drawable.map_rnd1;
        } else if (location.code.equals("VLG06")) {
            return R.drawable.map_vlg1;
        } else if (location.code.equals("SMR04")) {
            return R.drawable.map_smr1;
        } else if (location.code.equals("NNO04")) {
            return R.drawable.map_nn1;
        } else if (location.code.equals("KZN03")) {
            return R.drawable.map_kzn1;
        } else if (location.code.equals("SCH04")) {
            return R.drawable.map_sch1;
        } else if (location.code.equals("MSP01")) {
            return R.drawable.map_msp1;
        } else if (location.code.equals("SRS04")) {
            return R.drawable.map_srs1;
        } else {
            return -1;
        }
    }

    /**
     * This is the only lookup that accepts a null location, and it returns null for one. An
     * unmatched code also gives null, so a caller cannot tell the two cases apart from the result.
     */
    public static LatLngBounds getBounds(Location location) {

        if (location == null) {
            return null;
        }
        // Each branch tests a different code, so at most one can match and reordering the branches
        // changes nothing.
        if (location.code.equals("MLU01") || location.code.equals("MKSMLU")) {
            return MLU_BOUNDS;
        } else if (location.code.equals("SPB05") || location.code.equals("SPBSSPB")) {
            return PETERS_BOUNDS;
        } else if (location.code.equals("EKT02")) {
            return EKB_BOUNDS;
        } else if (location.code.equals("KGD03")) {
            return KALININGRAD_BOUNDS;
        } else if (location.code.equals("RND04")) {
            return ROSTOV_BOUNDS;
        } else if (location.code.equals("VLG06")) {
            return VOLGOGRAD_BOUNDS;
        } else if (location.code.equals("SMR04")) {
            return SAMARA_BOUNDS;
        } else if (location.code.equals("NNO04")) {
            return NN_BOUNDS;
        } else if (location.code.equals("KZN03")) {
            return KAZAN_BOUNDS;
        } else if (location.code.equals("SCH04")) {
            return SOCHI_BOUNDS;
        } else if (location.code.equals("MSP01")) {
            return MSP_BOUNDS;
        } else if (location.code.equals("SRS04")) {
            return SARANSK_BOUNDS;
        } else {
            // Unlisted codes give null, which callers must handle before using the bounds.
            return null;
        }
    }

    /**
     * Uses the same code chain as getBounds, but location must be non-null; null comes back only
     * for an unmatched code.
     */
    public static LatLng getTarget(Location location) {
        if (location.code.equals("MLU01") || location.code.equals("MKSMLU")) {
            return MLU;
        } else if (location.code.equals("SPB05") || location.code.equals("SPBSSPB")) {
            return PETERS;
        } else if (location.code.equals("EKT02")) {
            return EKB;
        } else if (location.code.equals("KGD03")) {
            return KALININGRAD;
        } else if (location.code.equals("RND04")) {
            return ROSTOV;
        } else if (location.code.equals("VLG06")) {
            return VOLGOGRAD;
        } else if (location.code.equals("SMR04")) {
            return SAMARA;
        } else if (location.code.equals("NNO04")) {
            return NN;
        } else if (location.code.equals("KZN03")) {
            return KAZAN;
        } else if (location.code.equals("SCH04")) {
            return SOCHI;
        } else if (location.code.equals("MSP01")) {
            return MSP;
        } else if (location.code.equals("SRS04")) {
            return SARANSK;
        } else {
            return null;
        }
    }

    /**
     * Maps exact English city or stadium names to three-letter tags. Null or empty input gives "",
     * and any other name is returned unchanged; for example, "Kazan" gives "KZN" but "kazan" stays
     * "kazan".
     */
    public static String getLocationShortName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        } else if (name.equals("Sochi")) {
            return "SCH";
        } else if (name.equals("Rostov-on-Don")) {
            return "RND";
        } else if (name.equals("Saint Petersburg")) {
            return "SPB";
        } else if (name.equals("Kaliningrad")) {
            return "KGD";
        } else if (name.equals("Ekaterinburg")) {
            return "EKT";
        } else if (name.equals("Moscow")) {
            // The city name gives "MSK", while the two stadium names further down each get their
            // own tag.
            return "MSK";
        } else if (name.equals("Kazan")) {
            return "KZN";
        } else if (name.equals("Nizhny Novgorod")) {
            return "NNO";
        } else if (name.equals("Saransk")) {
            return "SRS";
        } else if (name.equals("Samara")) {
            return "SMR";
        } else if (name.equals("Volgograd")) {
            return "VLG";
        } else if (name.equals("Luzhniki Stadium")) {
            return "MLU";
        } else if (name.equals("Spartak Stadium")) {
            return "MSP";
        } else {
            return name;
        }
    }

    /**
     * Keeps, in input order, locations whose code is exactly MLU01 or MSP01; the alternate code
     * MKSMLU accepted by the lookups above is not matched. Returns a new list, empty if nothing
     * matches. The input list and every code in it must be non-null.
     */
    public static List<Location> getMoscowLocations(List<Location> locationList) {
        List<Location> locations = new ArrayList<>();
        for (Location location : locationList) {
            if (location.code.equals("MLU01")) {
                locations.add(location);
            } else if (location.code.equals("MSP01")) {
                locations.add(location);
            }
        }
        return locations;
    }
}
