/*
 * Builds a fixed catalogue of Sticker objects the first time it is asked for, and lets callers
 * look one up by its string id. Each entry pairs an id, which is a png file name, with an Android
 * drawable resource id. getStickers fills a local list, copies it into the static STICKERS field
 * and returns that cached list on every later call. getSticker always goes through getStickers, so
 * a lookup builds the catalogue if nothing has built it yet. Entries keep the order in which they
 * are added below, and that order decides which entry a lookup finds first.
 */
package com.mivania.fifa.utils;

import com.mivania.fifa.R;
import com.mivania.fifa.presentation.notifications.stickers.Sticker;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members; its one piece of state is the cached list in STICKERS, which is
 * shared by every caller of both methods.
 */
public class StickerUtils {

    /**
     * Stays null until the first call to getStickers and is never cleared afterwards. The list
     * stored here is the same object that every caller receives, so any change a caller makes to
     * it shows up in later getStickers results and in getSticker lookups.
     */
    private static List<Sticker> STICKERS;

    /**
     * Returns the complete catalogue of 79 entries. The first call pays the cost of building it,
     * and every later call returns the cached list without creating any new Sticker objects.
     */
    public static List<Sticker> getStickers() {
        // This null check is the only thing that decides whether to build. Once STICKERS is set,
        // the block below does not run again, so edits to the entries take effect only in a fresh
        // process.
        if (STICKERS == null) {
            // Entries are collected in this local list first and are published to STICKERS only
            // after the last one has been added.
            List<Sticker> stickers = new ArrayList<>();

            // One variable is reused for every entry. Each block assigns a new Sticker before
            // setting its fields, so every list element is a separate object rather than one
            // instance overwritten repeatedly.
            Sticker sticker;

            // The id includes the file extension, and getSticker matches it exactly. For example,
            // getSticker("52.png") returns this entry, while getSticker("52") matches nothing and
            // returns null.
            sticker = new Sticker();
            sticker.id = "52.png";
            sticker.resId = R.drawable.sticker_52;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "54.png";
            sticker.resId = R.drawable.sticker_54;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "55.png";
            sticker.resId = R.drawable.sticker_55;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "56.png";
            sticker.resId = R.drawable.sticker_56;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "57.png";
            sticker.resId = R.drawable.sticker_57;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "58.png";
            sticker.resId = R.drawable.sticker_58;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "67.png";
            sticker.resId = R.drawable.sticker_67;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "68.png";
            sticker.resId = R.drawable.sticker_68;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "69.png";
            sticker.resId = R.drawable.sticker_69;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "70.png";
            sticker.resId = R.drawable.sticker_70;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "80.png";
            sticker.resId = R.drawable.sticker_80;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "81.png";
            sticker.resId = R.drawable.sticker_81;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "82.png";
            sticker.resId = R.drawable.sticker_82;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "83.png";
            sticker.resId = R.drawable.sticker_83;
            stickers.add(sticker);

            sticker = new Sticker();
            // From here the ids are mixed-case words. The match is case-sensitive String.equals,
            // so "airplane.png" does not find this entry; only "Airplane.png" does.
            sticker.id = "Airplane.png";
            sticker.resId = R.drawable.sticker_airplane;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "Airport.png";
            sticker.resId = R.drawable.sticker_airport;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "Bus.png";
            sticker.resId = R.drawable.sticker_bus;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "Railway.png";
            sticker.resId = R.drawable.sticker_railway;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "Train.png";
            sticker.resId = R.drawable.sticker_train;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "Hotel.png";
            sticker.resId = R.drawable.sticker_hotel;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "Car.png";
            sticker.resId = R.drawable.sticker_car;
            stickers.add(sticker);

            sticker = new Sticker();
            // The resource name is the id lowercased without the extension (sticker_ektb for
            // "Ektb.png"). A new entry needs both values written out by hand, because nothing
            // derives one from the other.
            sticker.id = "Ektb.png";
            sticker.resId = R.drawable.sticker_ektb;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "Kazan.png";
            sticker.resId = R.drawable.sticker_kazan;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "Kalina.png";
            sticker.resId = R.drawable.sticker_kalina;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "Luzhniki.png";
            sticker.resId = R.drawable.sticker_luzhniki;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "NN.png";
            sticker.resId = R.drawable.sticker_nn;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "RnD.png";
            sticker.resId = R.drawable.sticker_rnd;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "Samara.png";
            sticker.resId = R.drawable.sticker_samara;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "Saransk.png";
            sticker.resId = R.drawable.sticker_saransk;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "Sochi.png";
            sticker.resId = R.drawable.sticker_sochi;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "SP.png";
            sticker.resId = R.drawable.sticker_sp;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "Spartak.png";
            sticker.resId = R.drawable.sticker_spartak;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "Volgograd.png";
            sticker.resId = R.drawable.sticker_volgograd;
            stickers.add(sticker);

            sticker = new Sticker();
            // The numeric ids that follow are compared as whole strings, not as numbers.
            // getSticker("1001.png") matches only this entry even though "10010.png" and
            // "10011.png" begin with the same characters.
            sticker.id = "1001.png";
            sticker.resId = R.drawable.sticker_1001;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "1002.png";
            sticker.resId = R.drawable.sticker_1002;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "1003.png";
            sticker.resId = R.drawable.sticker_1003;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "1004.png";
            sticker.resId = R.drawable.sticker_1004;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "1005.png";
            sticker.resId = R.drawable.sticker_1005;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "1006.png";
            sticker.resId = R.drawable.sticker_1006;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "1007.png";
            sticker.resId = R.drawable.sticker_1007;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "1008.png";
            sticker.resId = R.drawable.sticker_1008;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "1009.png";
            sticker.resId = R.drawable.sticker_1009;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "10010.png";
            sticker.resId = R.drawable.sticker_10010;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "10011.png";
            sticker.resId = R.drawable.sticker_10011;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "10012.png";
            sticker.resId = R.drawable.sticker_10012;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "10013.png";
            sticker.resId = R.drawable.sticker_10013;
            stickers.add(sticker);

            sticker = new Sticker();
            // The numbered run jumps from "10013.png" to "10015.png". A lookup for an id that has
            // no entry, such as "10014.png", falls through to the null return in getSticker.
            sticker.id = "10015.png";
            sticker.resId = R.drawable.sticker_10015;
            stickers.add(sticker);

            sticker = new Sticker();
            // The remaining ids are three-letter uppercase codes, each mapped to a lowercase
            // drawable name.
            sticker.id = "ARG.png";
            sticker.resId = R.drawable.sticker_arg;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "AUS.png";
            sticker.resId = R.drawable.sticker_aus;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "BEL.png";
            sticker.resId = R.drawable.sticker_bel;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "BRA.png";
            sticker.resId = R.drawable.sticker_bra;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "COL.png";
            sticker.resId = R.drawable.sticker_col;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "CRC.png";
            sticker.resId = R.drawable.sticker_crc;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "CRO.png";
            sticker.resId = R.drawable.sticker_cro;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "DEN.png";
            sticker.resId = R.drawable.sticker_den;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "EGY.png";
            sticker.resId = R.drawable.sticker_egy;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "ENG.png";
            sticker.resId = R.drawable.sticker_eng;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "ESP.png";
            sticker.resId = R.drawable.sticker_esp;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "FRA.png";
            sticker.resId = R.drawable.sticker_fra;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "GER.png";
            sticker.resId = R.drawable.sticker_ger;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "IRN.png";
            sticker.resId = R.drawable.sticker_irn;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "ISL.png";
            sticker.resId = R.drawable.sticker_isl;
            stickers.add(sticker);

            sticker = new Sticker();
            // Here the drawable name does not match the id: "JPN.png" maps to sticker_jap.
            // Resource names therefore cannot be built from the id string.
            sticker.id = "JPN.png";
            sticker.resId = R.drawable.sticker_jap;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "KOR.png";
            sticker.resId = R.drawable.sticker_kor;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "KSA.png";
            sticker.resId = R.drawable.sticker_ksa;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "MAR.png";
            sticker.resId = R.drawable.sticker_mar;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "MEX.png";
            sticker.resId = R.drawable.sticker_mex;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "NGA.png";
            sticker.resId = R.drawable.sticker_nga;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "PAN.png";
            sticker.resId = R.drawable.sticker_pan;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "PER.png";
            sticker.resId = R.drawable.sticker_per;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "POL.png";
            sticker.resId = R.drawable.sticker_pol;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "POR.png";
            sticker.resId = R.drawable.sticker_por;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "SEN.png";
            sticker.resId = R.drawable.sticker_sen;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "SRB.png";
            sticker.resId = R.drawable.sticker_srb;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "RUS.png";
            sticker.resId = R.drawable.sticker_rus;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "SUI.png";
            sticker.resId = R.drawable.sticker_sui;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "SWE.png";
            sticker.resId = R.drawable.sticker_swe;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "TUN.png";
            sticker.resId = R.drawable.sticker_tun;
            stickers.add(sticker);

            sticker = new Sticker();
            sticker.id = "URU.png";
            sticker.resId = R.drawable.sticker_uru;
            stickers.add(sticker);

            // Copies the local list into a new ArrayList. The copy holds the same Sticker
            // references in the same order, so STICKERS.size() is 79 once this line runs.
            STICKERS = new ArrayList<>(stickers);
        }
        // After the first call, this returns the identical list instance every time, whether the
        // build happened on this call or an earlier one.
        return STICKERS;
    }

    /**
     * Finds a sticker by a linear scan in insertion order and returns the first entry whose id
     * equals the argument. A miss costs one comparison per entry, 79 in all. A null argument
     * matches nothing, because String.equals(null) is false, so the method returns null.
     * sticker.id is the receiver of equals, which requires every entry to have a non-null id; each
     * entry built above sets one.
     */
    public static Sticker getSticker(String id) {
        // Calling getStickers here rather than reading STICKERS directly means a lookup works even
        // when it is the first access to this class.
        for (Sticker sticker : getStickers()) {
            // If two entries ever shared an id, the one added earlier would always be returned and
            // the later one could never be reached through this method.
            if (sticker.id.equals(id)) {
                return sticker;
            }
        }
        // A miss returns null instead of throwing, so callers have to check the result before
        // using resId or any other field.
        return null;
    }
}
