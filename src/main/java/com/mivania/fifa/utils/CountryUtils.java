/*
 * Maps three-letter team codes to flag drawable resource ids and returns -1 for any code not
 * listed; SpsDialog.init treats -1 as no image.
 */
package com.mivania.fifa.utils;

import com.mivania.fifa.R;

public class CountryUtils {

    /**
     * Matching uses String.equals, so it is exact and case-sensitive: "arg" or " ARG" fall through
     * to -1, and a null code throws NullPointerException at the first comparison.
     */
    public static int getCountryFlag(String code) {
        // The 32 codes are tested in order until one matches. Adding a country needs both a
        // drawable and a branch here.
        if (code.equals("ARG")) {
            return R.drawable.ic_arg;
        } else if (code.equals("AUS")) {
            return R.drawable.ic_aus;
        } else if (code.equals("BEL")) {
            return R.drawable.ic_bel;
        } else if (code.equals("BRA")) {
            return R.drawable.ic_bra;
        } else if (code.equals("COL")) {
            return R.drawable.ic_col;
        } else if (code.equals("CRI")) {
            return R.drawable.ic_cri;
        } else if (code.equals("HRV")) {
            return R.drawable.ic_hrv;
        } else if (code.equals("DNK")) {
            return R.drawable.ic_dnk;
        } else if (code.equals("EGY")) {
            return R.drawable.ic_egy;
        } else if (code.equals("ENG")) {
            return R.drawable.ic_eng;
        } else if (code.equals("FRA")) {
            // FRA maps to ic_france, the one drawable not named after its lowercased code, so
            // renaming drawables by code pattern would miss it.
            return R.drawable.ic_france;
        } else if (code.equals("DEU")) {
            return R.drawable.ic_deu;
        } else if (code.equals("ISL")) {
            return R.drawable.ic_isl;
        } else if (code.equals("IRN")) {
            return R.drawable.ic_irn;
        } else if (code.equals("JPN")) {
            return R.drawable.ic_jpn;
        } else if (code.equals("MEX")) {
            return R.drawable.ic_mex;
        } else if (code.equals("MAR")) {
            return R.drawable.ic_mar;
        } else if (code.equals("NGA")) {
            return R.drawable.ic_nga;
        } else if (code.equals("PAN")) {
            return R.drawable.ic_pan;
        } else if (code.equals("PER")) {
            return R.drawable.ic_per;
        } else if (code.equals("POL")) {
            return R.drawable.ic_pol;
        } else if (code.equals("PRT")) {
            return R.drawable.ic_prt;
        } else if (code.equals("RUS")) {
            return R.drawable.ic_rus;
        } else if (code.equals("SAU")) {
            return R.drawable.ic_sau;
        } else if (code.equals("SEN")) {
            return R.drawable.ic_sen;
        } else if (code.equals("SRB")) {
            return R.drawable.ic_srb;
        } else if (code.equals("KOR")) {
            return R.drawable.ic_kor;
        } else if (code.equals("ESP")) {
            return R.drawable.ic_esp;
        } else if (code.equals("SWE")) {
            return R.drawable.ic_swe;
        } else if (code.equals("CHE")) {
            return R.drawable.ic_che;
        } else if (code.equals("TUN")) {
            return R.drawable.ic_tun;
        } else if (code.equals("URY")) {
            return R.drawable.ic_ury;
        }
        // Callers must test for -1 before passing the result to setImageResource, as
        // SpsDialog.init does.
        return -1;
    }
}
