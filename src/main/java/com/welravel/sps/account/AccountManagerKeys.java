/*
 * Names of the values stored per client in the device account.
 */
package com.welravel.sps.account;

public enum AccountManagerKeys {
    OTT_TOKEN,
    WEB_TOKEN,
    HEARTBEAT_URL,
    HEARTBEAT_STOP_URL,
    HEARTBEAT_FREQUENCY,
    OFFLINE_PIN,
    OFFLINE_PIN_LEVEL,
    SERVER_URL,
    NETWORK_SILENCE_TIMEOUT
}
