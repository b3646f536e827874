/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.welravel.sps.api.heartbeat;

public class SpsHeartbeatExistsException extends RuntimeException {

    public SpsHeartbeatExistsException(String message) {
        super(message);
    }
}
