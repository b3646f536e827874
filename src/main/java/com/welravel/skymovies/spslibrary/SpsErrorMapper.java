/*
 * Maps SPS error codes to Android string resources for a title and a message, and writes the
 * resolved text into a Bundle. Integer codes and string codes live in separate tables, filled once
 * in the constructor. Each lookup falls back to the generic unknown-error title or message when a
 * code is absent. The argument's type picks the overload and so the table: "10001" as a String
 * does not find the integer entry 10001.
 */
package com.welravel.skymovies.spslibrary;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseIntArray;

import com.welravel.skymovies.R;

import java.util.HashMap;

public class SpsErrorMapper {
    /**
     * Integer code to title resource and to message resource, kept as two parallel tables with the
     * same keys.
     */
    private SparseIntArray titleByCode;
    private SparseIntArray messageByCode;
    /**
     * String code to a two-element array, where index 0 is the title resource and index 1 the
     * message resource.
     */
    private HashMap<String ,int[]> stringsByErrorCode;

    public SpsErrorMapper() {
        titleByCode = new SparseIntArray();
        messageByCode = new SparseIntArray();
        stringsByErrorCode = new HashMap<String, int[]>();
        // Both tables must be filled before any lookup. The constructor is the only place that
        // fills them, so a mapper is complete as soon as it exists.
        this.populateCodeTable();
        this.populateStringTable();
    }

    private void populateCodeTable() {
        // Each row is {code, title resource, message resource}. 10002 and 10003 share the same
        // pair. A repeated code would keep the last row's values, because put replaces an existing
        // value.
        int[][] errors = new int[][]{{10001, R.string.blacklist_failure_error_title, R.string.blacklist_device_error_message}, {10002, R.string.blacklist_unexpected_error_title, R.string.blacklist_unexpected_error_message}, {10003, R.string.blacklist_unexpected_error_title, R.string.blacklist_unexpected_error_message}, {-3, R.string.error_no_connection_title_app, R.string.error_sign_in_network_error_app}, {-4, R.string.error_no_connection_title, R.string.error_sign_in_network_error}, {-999999998, R.string.streaming_error_title, R.string.streaming_unavailable_message}, {-999999997, R.string.nexplayer_timeout_title, R.string.nexplayer_timeout_message}, {-999999996, R.string.hdmi_blocked_title, R.string.hdmi_blocked_message}, {-41942891, R.string.error_rooted_device_title, R.string.error_rooted_device_message}};

        for (int[] error : errors) {
            this.titleByCode.put(error[0], error[1]);
            this.messageByCode.put(error[0], error[2]);
        }
    }

    private void populateStringTable() {
        // HTTP_NO_CONNECTION and HTTP_NETWORK_ERROR resolve to the same resources as integer code
        // -3, so both paths show identical text.
        this.stringsByErrorCode.put("HTTP_NO_CONNECTION", new int[]{R.string.error_no_connection_title_app, R.string.error_sign_in_network_error_app});
        this.stringsByErrorCode.put("HTTP_NETWORK_ERROR", new int[]{R.string.error_no_connection_title_app, R.string.error_sign_in_network_error_app});
        this.stringsByErrorCode.put("SERVICE_UNAVAILABLE", new int[]{R.string.error_no_connection_title, R.string.streaming_unavailable_message});
        // Most OVP codes share streaming_unavailable_title. This code and codes 00002, 00003,
        // 00005, 00011, 00012 and 00014 have their own titles.
        this.stringsByErrorCode.put("OVP_00200", new int[]{R.string.login_required, R.string.your_session_has_expired_please_log_in_again_});
        this.stringsByErrorCode.put("SIGNATURE_VALIDATION_ERROR", new int[]{R.string.streaming_unavailable_title, R.string.SIGNATURE_VALIDATION_ERROR});
        this.stringsByErrorCode.put("OVP_00027", new int[]{R.string.streaming_unavailable_title, R.string.INVALID_PROVIDER_OR_PROPOSITION});
        this.stringsByErrorCode.put("OVP_00006", new int[]{R.string.streaming_unavailable_title, R.string.INVALID_OTT_USER_TOKEN_PROVIDED});
        this.stringsByErrorCode.put("OVP_00007", new int[]{R.string.streaming_unavailable_title, R.string.EXPIRED_OTT_USER_TOKEN_PROVIDED});
        this.stringsByErrorCode.put("LIBRARY_PARSE_ERROR", new int[]{R.string.streaming_unavailable_title, R.string.LIBRARY_PARSE_ERROR});
        this.stringsByErrorCode.put("LIBRARY_UNKNOWN_ERROR", new int[]{R.string.streaming_unavailable_title, R.string.LIBRARY_UNKNOWN_ERROR});
        this.stringsByErrorCode.put("NO_HEARTBEAT_URL", new int[]{R.string.streaming_unavailable_title, R.string.NO_HEARTBEAT_URL});
        this.stringsByErrorCode.put("NO_HEARTBEAT_STOP_URL", new int[]{R.string.streaming_unavailable_title, R.string.NO_HEARTBEAT_STOP_URL});
        this.stringsByErrorCode.put("OVP_00016", new int[]{R.string.streaming_unavailable_title, R.string.DEVICE_TYPE_IS_NOT_ALLOWED_FOR_THIS_HOUSEHOLD});
        this.stringsByErrorCode.put("OVP_00015", new int[]{R.string.streaming_unavailable_title, R.string.ACCESS_FROM_THIS_PLATFORM_IS_BLOCKED});
        this.stringsByErrorCode.put("OVP_00017", new int[]{R.string.streaming_unavailable_title, R.string.TVOD_CONTENT_CAN_ONLY_STREAM_ON_ONE_DEVICE_CONCURRENTLY});
        this.stringsByErrorCode.put("OVP_00009", new int[]{R.string.streaming_unavailable_title, R.string.NO_ASSETS_FOUND_FOR_DEVICE_CAPABILITIES});
        this.stringsByErrorCode.put("OVP_00022", new int[]{R.string.streaming_unavailable_title, R.string.NO_ENDPOINTS_RETURNED_FOR_ASSET});
        this.stringsByErrorCode.put("OVP_00025", new int[]{R.string.streaming_unavailable_title, R.string.COULD_NOT_PRODUCE_A_DRM_TOKEN_FOR_PROTECTION_REQUESTED});
        this.stringsByErrorCode.put("OVP_00306", new int[]{R.string.streaming_unavailable_title, R.string.incorrect_xdate_message});
        this.stringsByErrorCode.put("OVP_00000", new int[]{R.string.streaming_unavailable_title, R.string.INVALID_REQUEST});
        this.stringsByErrorCode.put("OVP_00001", new int[]{R.string.streaming_unavailable_title, R.string.MISSING_MANDATORY_DATA});
        this.stringsByErrorCode.put("OVP_00026", new int[]{R.string.streaming_unavailable_title, R.string.REQUIRED_TERMS_AND_CONDITIONS_NOT_ACCEPTED});
        this.stringsByErrorCode.put("OVP_00201", new int[]{R.string.streaming_unavailable_title, R.string.UNSUPPORTED_AUTHENTICATION_MODE});
        this.stringsByErrorCode.put("OVP_00100", new int[]{R.string.streaming_unavailable_title, R.string.UNEXPECTED_EXCEPTION});
        this.stringsByErrorCode.put("OVP_00101", new int[]{R.string.streaming_unavailable_title, R.string.UNEXPECTED_EXCEPTION});
        this.stringsByErrorCode.put("OVP_00002", new int[]{R.string.error_device_limit_reached_title, R.string.error_device_limit_reached_message});
        this.stringsByErrorCode.put("OVP_00003", new int[]{R.string.error_device_limit_reached_title, R.string.MAXIMUM_ALLOWED_DEVICE_CHANGES_EXCEEDED});
        this.stringsByErrorCode.put("OVP_00004", new int[]{R.string.streaming_unavailable_title, R.string.INVALID_DOWNSTREAM_SERVICE_REQUIRED_DATA});
        this.stringsByErrorCode.put("OVP_00014", new int[]{R.string.concurrency_limit_reached, R.string.MAXIMUM_NUMBER_OF_STREAMING_DEVICES_EXCEEDED});
        this.stringsByErrorCode.put("OVP_00005", new int[]{R.string.not_subscribed_title, R.string.USER_DOES_NOT_HAVE_THE_NECESSARY_ROLE_TO_PERFORM_THIS_ACTION});
        this.stringsByErrorCode.put("OVP_00011", new int[]{R.string.account_suspended_title, R.string.ACCESS_FROM_THIS_HOUSEHOLD_IS_RESTRICTED});
        this.stringsByErrorCode.put("OVP_00012", new int[]{R.string.unsupported_territory_title_app, R.string.wrong_territory_sky_customer_app});
        this.stringsByErrorCode.put("OVP_00013", new int[]{R.string.streaming_unavailable_title, R.string.ACCESS_VIA_THIS_VPN_IS_RESTRICTED});
        this.stringsByErrorCode.put("OVP_00021", new int[]{R.string.streaming_unavailable_title, R.string.CONTENT_REQUESTED_NOT_RECOGNISED});
        this.stringsByErrorCode.put("OVP_00023", new int[]{R.string.streaming_unavailable_title, R.string.NO_RIGHTS_TO_CONTENT});
        // HEARTBEAT_FAILED is the only string code that uses streaming_error_title, which integer
        // code -999999998 also uses.
        this.stringsByErrorCode.put("HEARTBEAT_FAILED", new int[]{R.string.streaming_error_title, R.string.error_concurrency_streaming_error});
    }

    int getMessageResource(int errorCode) {
        // SparseIntArray.get returns 0 for a missing key, and no real resource id is 0. So 0 means
        // the code is unmapped, and the unknown-error message is used.
        int errMsgResource = this.messageByCode.get(errorCode);
        if (errMsgResource == 0) {
            errMsgResource = R.string.error_err_unknown_message;
        }

        return errMsgResource;
    }

    int getMessageResource(String errorCode) {
        int[] messageData = this.stringsByErrorCode.get(errorCode);
        // A null array means the code is not in the table. HashMap accepts null keys, so a null
        // code falls back here rather than throwing.
        int errMsgResource = messageData == null ? R.string.error_err_unknown_message : messageData[1];
        return errMsgResource;
    }

    public void fillErrorBundle(Bundle bundleToFill, int errorCode, Context context) {
        // The integer code is stored as its decimal string. For -3 the bundle holds "-3" with its
        // no-connection title and network-error message, resolved through the Context.
        bundleToFill.putString("ERROR_CODE", String.valueOf(errorCode));
        bundleToFill.putString("ERROR_TITLE", context.getString(this.getTitleResource(errorCode)));
        bundleToFill.putString("ERROR_MESSAGE", context.getString(this.getMessageResource(errorCode)));
    }

    public void fillErrorBundle(Bundle bundleToFill, String errorCode, Context context) {
        // Example: "OVP_00014" yields concurrency_limit_reached as the title and
        // MAXIMUM_NUMBER_OF_STREAMING_DEVICES_EXCEEDED as the message, while an unlisted code such
        // as "XYZ" yields the unknown-error pair. The keys match the int overload's, so readers of
        // the Bundle need not know which overload ran.
        bundleToFill.putString("ERROR_CODE", errorCode);
        bundleToFill.putString("ERROR_TITLE", context.getString(this.getTitleResource(errorCode)));
        bundleToFill.putString("ERROR_MESSAGE", context.getString(this.getMessageResource(errorCode)));
    }

    int getTitleResource(int errorCode) {
        // Uses the same rule as getMessageResource, where 0 means missing, and falls back to the
        // unknown-error title.
        int errTitleResource = this.titleByCode.get(errorCode);
        if (errTitleResource == 0) {
            errTitleResource = R.string.error_err_unknown_title;
        }

        return errTitleResource;
    }

    int getTitleResource(String errorCode) {
        int[] messageData = this.stringsByErrorCode.get(errorCode);
        // Reads index 0 of the same array whose index 1 getMessageResource reads.
        int errTitleResource = messageData == null ? R.string.error_err_unknown_title : messageData[0];
        return errTitleResource;
    }
}
