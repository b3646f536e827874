/*
 * Turns integer status codes from three kinds of vgDRM call (general status, initialization and
 * activation) into their constant names. Each method is a static switch over an int that assigns a
 * local string in exactly one branch and returns it, so the methods share no state and any int,
 * negative ones included, gives a non-null string. Several numbers appear in more than one method
 * under different names, and the activation OK code, the initialization success code and
 * VGDRM_SUCCESS are all 0, so the caller must choose the method that matches the call the code
 * came from.
 */
package com.welravel.skymovies.media.loginstreaming.drm;

/**
 * Converts vgDRM status codes into human readable strings.
 */
public final class StatusMessages {

    /**
     * Maps a vgDRM status code to its constant name. Case order has no effect because a switch
     * matches by value, and each code may appear only once because duplicate case labels do not
     * compile.
     */
    public static String vgdrmStatusMessage(int statusCode) {
        // value starts unassigned; the return below compiles only because every case, default
        // included, assigns it before its break.
        String value;
        // Lookup is by exact int value with nothing masked or shifted first, so a code must match
        // a label exactly to get its name.
        switch (statusCode) {
            case 0:
                value = "VGDRM_SUCCESS";
                // Every case ends with break; without this one, code 0 would fall through into the
                // next case and return VGDRM_FAILURE instead of VGDRM_SUCCESS.
                break;
            case 1:
                value = "VGDRM_FAILURE";
                break;
            case -41942936:
                value = "VGDRM_DOWNLOAD_ERROR";
                break;
            case -41942919:
                value = "VGDRM_STATUS_LOCALIZATION_FAILED";
                break;
            case -41942917:
                value = "VGDRM_STATUS_USER_NOT_ENTITLED";
                break;
            case -41942916:
                value = "VGDRM_STATUS_ENTITLEMENT_EXPIRED";
                break;
            case -41942913:
                value = "VGDRM_STATUS_USER_NOT_ACTIVATED";
                break;
            case -41942901:
                value = "VGDRM_DOWNLOAD_DISK_FULL";
                break;
            case -41942894:
                value = "VGDRM_STATUS_THIRD_PARTY_SERVER_ERROR";
                break;
            case -41942893:
                value = "VGDRM_STATUS_CONCURRENCY_ERROR";
                break;
            case -41942891:
                value = "VGDRM_STATUS_DEVICE_IS_ROOTED";
                break;
            case -41942878:
                value = "VGDRM_VIEWING_IS_NOT_ALLOWED";
                break;
            case -41942857:
                value = "VGDRM_STATUS_PROXIMITY_CHECK_ERROR";
                break;
            case -41942856:
                value = "VGDRM_STATUS_PROXIMITY_SECURITY_FAILURE";
                break;
            case -41942854:
                value = "VGDRM_STATUS_CONNECTIVITY_UNAUTHORIZED";
                break;
            case -41942853:
                value = "VGDRM_STATUS_DEVICE_TYPE_UNAUTHORIZED";
                break;
            case -41942850:
                value = "VGDRM_STATUS_PROXIMITY_PEER_DEVICE_NOT_ACTIVATED";
                break;
            case -41942849:
                value = "VGDRM_STATUS_PROXIMITY_DOMAIN_MISMATCH";
                break;
            case -41942847:
                value = "VGDRM_STATUS_GEO_UNAUTHORIZED";
                break;
            case -41942844:
                value = "VGDRM_STATUS_OUTPUT_PROTECTION_HDCP_ERROR";
                break;
            case -41942902:
                value = "VGDRM_DOWNLOAD_WRITE_FAILED";
                break;
            case -41942858:
                value = "VGDRM_STATUS_PROXIMITY_COMMUNICATION_ERROR";
                break;
            case -41942852:
                value = "VGDRM_STATUS_COULD_NOT_VERIFY_ENTITLEMENTS";
                break;
            case 1032585360:
                value = "VGDRM_STATUS_PLAYBACK_READY";
                break;
            case -1115684667:
                value = "VGDRM_STATUS_EXTERNAL_OUTPUT_BLOCKED";
                break;
            case -41942935:
                value = "VGDRM_STATUS_SESSION_ERROR";
                break;
            case -41942915:
                value = "VGDRM_STATUS_DRM_SERVER_CONNECTION_PROBLEM";
                break;
            case -41942914:
                value = "VGDRM_STATUS_WRONG_CLIENT_VERSION";
                break;
            case -41942911:
                value = "VGDRM_STATUS_DRM_AGENT_INTERNAL_ERROR";
                break;
            case -41942881:
                value = "VGDRM_STATUS_CDN_MANAGER_SERVICE_NOT_AVAILABLE";
                break;
            case -41942879:
                value = "VGDRM_STATUS_CDN_MANAGER_HTTP_ERROR";
                break;
            case -41942877:
                value = "VGDRM_STATUS_CDN_MANAGER_FAILURE";
                break;
            case -41942876:
                value = "VGDRM_STATUS_DRMS_SERVICE_NOT_AVAILABLE";
                break;
            case -41942875:
                value = "VGDRM_STATUS_DRMS_CONNECTION_TIMED_OUT";
                break;
            case -41942874:
                value = "VGDRM_STATUS_DRMS_HTTP_ERROR";
                break;
            case -41942873:
                value = "VGDRM_STATUS_DRMS_FAILURE";
                break;
            case -41942872:
                value = "VGDRM_STATUS_DRMS_EDGE_SERVICE_NOT_AVAILABLE";
                break;
            case -41942871:
                value = "VGDRM_STATUS_DRMS_EDGE_CONNECTION_TIMED_OUT";
                break;
            case -41942870:
                value = "VGDRM_STATUS_DRMS_EDGE_HTTP_ERROR";
                break;
            case -41942869:
                value = "VGDRM_STATUS_DRMS_EDGE_FAILURE";
                break;
            case -41942868:
                value = "VGDRM_STATUS_DCCS_SERVICE_NOT_AVAILABLE";
                break;
            case -41942867:
                value = "VGDRM_STATUS_DCCS_CONNECTION_TIMED_OUT";
                break;
            case -41942866:
                value = "VGDRM_STATUS_DCCS_HTTP_ERROR";
                break;
            case -41942865:
                value = "VGDRM_STATUS_DCCS_FAILURE";
                break;
            // From here down the codes are the same numbers as the SGW cases in
            // activationStatusMessage. The same number gives a VGDRM_ name here and an ACTIVATION_
            // name there, so the caller must pick the method that matches where the code came
            // from.
            case -35651576:
                // activationStatusMessage has no case for this number, so passing -35651576 there
                // gives "UNKNOWN_ACTIVATION_STATUS: -35651576" rather than an activation name.
                value = "VGDRM_STATUS_ACTIVATION_REQUIRED";
                break;
            case -35651558:
                value = "VGDRM_STATUS_SGW_SERVICE_NOT_AVAILABLE";
                break;
            case -35651557:
                value = "VGDRM_STATUS_SGW_CONNECTION_TIMED_OUT";
                break;
            case -35651556:
                value = "VGDRM_STATUS_SGW_HTTP_ERROR";
                break;
            case -35651555:
                value = "VGDRM_STATUS_SGW_FAILURE";
                break;
            // Unlisted codes keep their number in the text, so -5 gives "Unknown VGDRM status
            // code: -5".
            default:
                value = "Unknown VGDRM status code: " + statusCode;
                break;
        }
        // A single return after the switch is why each case needs its break: a missing one lets a
        // later case overwrite value.
        return value;
    }

    /**
     * Maps initialization codes. Unlike the other two methods, the default text carries no number,
     * so every unlisted code gives the same string.
     */
    public static String initializationStatusMessage(int statusCode) {
        // As above, value must be set on every path; here the only paths are the three listed
        // codes and default.
        String value;
        switch (statusCode) {
            // This label compiles only because INITIALIZATION_STATUS_SUCCESS is a static final int
            // set from a literal, which makes it a compile-time constant. A value computed at run
            // time is not allowed as a case.
            case INITIALIZATION_STATUS_SUCCESS: /* 0 */
                // The constant in this label is declared at the bottom of the class; a method body
                // may use a static field declared later in the source.
                value = "INITIALIZATION_STATUS_SUCCESS";
                break;
            case -32505343: /* -32505343 */
                value = "INITIALIZATION_STATUS_RESOURCE_ALLOCATION_FAILED";
                break;
            case 2114978302: /* 2114978302 */
                value = "INITIALIZATION_STATUS_ALREADY_INITIALIZED";
                break;
            default:
                value = "UNKNOWN_INIT_STATUS";
                break;
        }
        return value;
    }

    /**
     * Maps activation codes. An unknown code is kept in the text, so 7 gives
     * "UNKNOWN_ACTIVATION_STATUS: 7".
     */
    public static String activationStatusMessage(int statusCode) {
        String value;
        switch (statusCode) {
            // ACTIVATION_STATUS_OK is 0, so activationStatusMessage(0) gives
            // "ACTIVATION_STATUS_OK" while vgdrmStatusMessage(0) gives "VGDRM_SUCCESS" and
            // initializationStatusMessage(0) gives "INITIALIZATION_STATUS_SUCCESS".
            case ACTIVATION_STATUS_OK:
                value = "ACTIVATION_STATUS_OK";
                break;
            case -34668532:
                value = "ACTIVATION_STATUS_USER_ALREADY_ACTIVATED";
                break;
            case -32505350:
                value = "ACTIVATION_STATUS_INVALID_USERNAME_OR_PASSWORD";
                break;
            // No other method here lists -3, so vgdrmStatusMessage(-3) gives "Unknown VGDRM status
            // code: -3" and initializationStatusMessage(-3) gives "UNKNOWN_INIT_STATUS".
            case -3:
                value = "ACTIVATION_STATUS_3RDPARTY_GENERAL_ERROR";
                break;
            case -34668543:
                value = "ACTIVATION_STATUS_NETWORK_DISCONNECTED";
                break;
            case -35651582:
                value = "ACTIVATION_STATUS_WRONG_USERNAME_OR_SECURITY_PARAMETER";
                break;
            case -35651581:
                value = "ACTIVATION_STATUS_3RDPARTY_DEVICE_PROBLEM";
                break;
            case -35651580:
                value = "ACTIVATION_STATUS_NUM_OF_DEVICES_EXCEEDED";
                break;
            case -35651579:
                value = "ACTIVATION_STATUS_INTERNAL_ERROR";
                break;
            case -35651578:
                value = "ACTIVATION_STATUS_COMMUNICATION_ERROR";
                break;
            case -35651577:
                value = "ACTIVATION_STATUS_THIRD_PARTY_SERVER_ERROR";
                break;
            case -35651570:
                value = "ACTIVATION_STATUS_DRM_SERVER_ERROR";
                break;
            case -35651562:
                value = "ACTIVATION_STATUS_3RDPARTY_DEVICE_SUSPENDED";
                break;
            // These four SGW cases repeat numbers from the end of vgdrmStatusMessage, but the
            // switches are independent: a code added to one is not mapped by the other.
            case -35651558:
                value = "ACTIVATION_STATUS_SGW_SERVICE_NOT_AVAILABLE";
                break;
            case -35651557:
                value = "ACTIVATION_STATUS_SGW_CONNECTION_TIMED_OUT";
                break;
            case -35651556:
                value = "ACTIVATION_STATUS_SGW_HTTP_ERROR";
                break;
            case -35651555:
                value = "ACTIVATION_STATUS_SGW_FAILURE";
                break;
            default:
                // The code is appended in signed decimal after the fixed prefix, so -1 gives
                // "UNKNOWN_ACTIVATION_STATUS: -1".
                value  = "UNKNOWN_ACTIVATION_STATUS: " + statusCode;
                break;
        }
        return value;
    }

    /**
     * Both constants are 0, the same value that vgdrmStatusMessage maps to VGDRM_SUCCESS.
     */
    private static final int INITIALIZATION_STATUS_SUCCESS = 0;

    /**
     * Used as the first case label of activationStatusMessage; like the initialization constant,
     * it must stay a static final field set from a constant expression, or that label stops
     * compiling.
     */
    private static final int ACTIVATION_STATUS_OK = 0;
}
