/*
 * Turns a numeric error code into a message taken from the app's string resources through the
 * given Context. A single method walks an if/else chain over ErrorCodes constants. Several codes
 * share one message, and any code not listed falls through to a generic data-load message, so
 * every call yields some string.
 */
package com.mivania.fifa.utils;

import android.content.Context;

import com.mivania.fifa.R;

public class ErrorUtils {

    /**
     * The context must be non-null, because every branch reads its message through
     * context.getString. Branches are tested top to bottom and the first match wins, so if two
     * ErrorCodes constants ever held the same value, only the earlier branch's message would be
     * shown.
     */
    public static String getErrorDescription(int errorCode, Context context) {
        // The null start is overwritten by every branch, including the final else.
        String errorMsg = null;
        // Both authentication codes share one message and are checked before everything else.
        if (errorCode == ErrorCodes.AUTH_ERROR || errorCode == ErrorCodes.AUTH_ERROR2) {
            errorMsg = context.getString(R.string.error_auth);
        } else {
            // Codes for missing request fields, such as an empty device id or FCM token, are shown
            // to the user as an unknown error rather than a field-specific one.
            if (errorCode == ErrorCodes.EMPTY_ID ||
                    errorCode == ErrorCodes.EMPTY_DEVICE_ID ||
                    errorCode == ErrorCodes.DEVICE_TYPE_EMPTY ||
                    errorCode == ErrorCodes.FCM_TOKEN_EMPTY) {
                errorMsg = context.getString(R.string.error_unknown);
            } else if (errorCode == ErrorCodes.VOLUNTEER_ID_NOT_FOUND) {
                errorMsg = context.getString(R.string.error_vol_not_found);
            } else if (errorCode == ErrorCodes.VOLUNTEER_ID_IS_EMPTY) {
                errorMsg = context.getString(R.string.error_vol_id_empty);
            } else if (errorCode == ErrorCodes.VOLUNTEER_NOT_FOUND) {
                errorMsg = context.getString(R.string.error_vol_not_found);
            } else if (errorCode == ErrorCodes.CONFIRMATION_CODE_IS_EMPTY) {
                errorMsg = context.getString(R.string.error_confirm_code_empty);
            } else if (errorCode == ErrorCodes.BEACON_ID_IS_EMPTY ||
                    errorCode == ErrorCodes.LOCATION_ID ||
                    errorCode == ErrorCodes.BEACON_NOT_FOUND ||
                    errorCode == ErrorCodes.CHECK_IN_BEACON_IS_EMPTY ||
                    errorCode == ErrorCodes.CHECK_IN_SHIFT_ID_IS_EMPTY ||
                    errorCode == ErrorCodes.CHECK_IN_BEACON_NOT_FOUND) {
                // This one beacon message covers six codes, including LOCATION_ID and
                // CHECK_IN_SHIFT_ID_IS_EMPTY.
                errorMsg = context.getString(R.string.error_beacon);
            } else if (errorCode == ErrorCodes.CHECK_IN_BEACON_NOT_LINKED_TO_LOCATION ||
                    errorCode == ErrorCodes.CHECK_IN_SHIFT_AND_BEACON_LOCATION_MISMATCH) {
                errorMsg = context.getString(R.string.error_beacon_location_mismatch);
            } else if (errorCode == ErrorCodes.CHECK_IN_JOB_STATUS_NOT_ACTIVE ||
                    errorCode == ErrorCodes.CHECK_IN_JOB_NOT_FOUND) {
                errorMsg = context.getString(R.string.error_job_not_active);
            } else if (errorCode == ErrorCodes.CHECK_IN_REGISTER_TIME_MISMATCH) {
                errorMsg = context.getString(R.string.error_checkin_time_mismatch);
            } else if (errorCode == ErrorCodes.COUPON_CHECK_IN_NOT_FINISHED) {
                errorMsg = context.getString(R.string.error_check_in_not_finished);
            } else if (errorCode == ErrorCodes.COUPON_IS_ALREADY_GIVEN) {
                errorMsg = context.getString(R.string.error_coupon_is_already_given);
            } else if (errorCode == ErrorCodes.MANAGER_NOT_HAVE_FUNCTION) {
                errorMsg = context.getString(R.string.error_manager_function);
            } else if (errorCode == ErrorCodes.MANAGER_NOT_HAVE_VENUE) {
                errorMsg = context.getString(R.string.error_manager_venue);
            } else if (errorCode == ErrorCodes.MANAGER_TYPE_NOT_FOUND) {
                // MANAGER_TYPE_NOT_FOUND reuses the message of MANAGER_NOT_HAVE_FUNCTION.
                errorMsg = context.getString(R.string.error_manager_function);
            } else if (errorCode == ErrorCodes.VOL_SHIFT_STATUS_ERROR) {
                errorMsg = context.getString(R.string.error_vol_shift_status);
            } else if (errorCode == ErrorCodes.SURVEY_NOT_FOUND) {
                errorMsg = context.getString(R.string.error_survey_not_found);
            } else if (errorCode == ErrorCodes.SURVEY_QUESTION_NOT_FOUND) {
                // A missing question is reported with the same text as a missing survey.
                errorMsg = context.getString(R.string.error_survey_not_found);
            } else if (errorCode == ErrorCodes.SURVEY_TIME_NOT_STARTED) {
                errorMsg = context.getString(R.string.error_survey_time_not_started);
            } else if (errorCode == ErrorCodes.SURVEY_TIME_FINISHED) {
                errorMsg = context.getString(R.string.error_survey_time_finished);
            } else if (errorCode == ErrorCodes.NO_SHIFTS) {
                errorMsg = context.getString(R.string.error_no_shifts);
            } else if (errorCode == ErrorCodes.ALREADY_CHECK_IN) {
                errorMsg = context.getString(R.string.error_checkin_already_finished);
            } else if (errorCode == ErrorCodes.NOT_ASSIGNED) {
                errorMsg = context.getString(R.string.error_status_not_assigned);
            } else if (errorCode == ErrorCodes.FCM_ERROR) {
                errorMsg = context.getString(R.string.error_fcm);
            } else if (errorCode == ErrorCodes.DATA_NOT_FOUND) {
                errorMsg = context.getString(R.string.error_data_not_found);
            } else {
                // Any code not matched above, including codes added to ErrorCodes later, gets the
                // generic data-load message.
                errorMsg = context.getString(R.string.error_data_load);
            }
        }
        return errorMsg;
    }
}
