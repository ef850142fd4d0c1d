package com.mivania.fifa.utils;

import android.content.Context;

import com.mivania.fifa.R;

/**
 * Maps numeric server error codes to user-facing strings from resources. Every code resolves to
 * some message.
 */
public class ErrorUtils {

    /**
     * Never returns null: each branch assigns a string, and unknown codes (0 and negatives
     * included) fall to error_data_load. context must be non-null.
     */
    public static String getErrorDescription(int errorCode, Context context) {
        String errorMsg = null;
        // 401 and 402 are tested before all other codes and share the auth message.
        if (errorCode == 402 || errorCode == 401) {
            errorMsg = context.getString(R.string.error_auth);
        } else {
            if (errorCode == 100 ||
                    errorCode == 101 ||
                    errorCode == 104 ||
                    errorCode == 103) {
                // Several codes share one message: 102 and 112, 160 and 164, and 200 and 202. The
                // shown text alone cannot tell them apart.
                errorMsg = context.getString(R.string.error_unknown);
            } else if (errorCode == 102) {
                errorMsg = context.getString(R.string.error_vol_not_found);
            } else if (errorCode == 110) {
                errorMsg = context.getString(R.string.error_vol_id_empty);
            } else if (errorCode == 112) {
                errorMsg = context.getString(R.string.error_vol_not_found);
            } else if (errorCode == 111) {
                errorMsg = context.getString(R.string.error_confirm_code_empty);
            } else if (errorCode == 120 ||
                    errorCode == 121 ||
                    errorCode == 123 ||
                    errorCode == 130 ||
                    errorCode == 131 ||
                    errorCode == 132) {
                errorMsg = context.getString(R.string.error_beacon);
            } else if (errorCode == 133 ||
                    errorCode == 136) {
                errorMsg = context.getString(R.string.error_beacon_location_mismatch);
            } else if (errorCode == 139 ||
                    errorCode == 138) {
                errorMsg = context.getString(R.string.error_job_not_active);
            } else if (errorCode == 140) {
                errorMsg = context.getString(R.string.error_checkin_time_mismatch);
            } else if (errorCode == 152) {
                errorMsg = context.getString(R.string.error_check_in_not_finished);
            } else if (errorCode == 153) {
                errorMsg = context.getString(R.string.error_coupon_is_already_given);
            } else if (errorCode == 160) {
                errorMsg = context.getString(R.string.error_manager_function);
            } else if (errorCode == 161) {
                errorMsg = context.getString(R.string.error_manager_venue);
            } else if (errorCode == 164) {
                errorMsg = context.getString(R.string.error_manager_function);
            } else if (errorCode == 165) {
                errorMsg = context.getString(R.string.error_vol_shift_status);
            } else if (errorCode == 200) {
                errorMsg = context.getString(R.string.error_survey_not_found);
            } else if (errorCode == 202) {
                errorMsg = context.getString(R.string.error_survey_not_found);
            } else if (errorCode == 203) {
                errorMsg = context.getString(R.string.error_survey_time_not_started);
            } else if (errorCode == 204) {
                errorMsg = context.getString(R.string.error_survey_time_finished);
            } else if (errorCode == 105) {
                errorMsg = context.getString(R.string.error_no_shifts);
            } else if (errorCode == 1360) {
                errorMsg = context.getString(R.string.error_checkin_already_finished);
            } else if (errorCode == 106) {
                errorMsg = context.getString(R.string.error_status_not_assigned);
            } else if (errorCode == 100000) {
                errorMsg = context.getString(R.string.error_fcm);
            } else if (errorCode == 2000) {
                errorMsg = context.getString(R.string.error_data_not_found);
            } else {
                errorMsg = context.getString(R.string.error_data_load);
            }
        }
        return errorMsg;
    }
}
