/*
 * Empty body type for the logout reply, which maps no fields.
 */
package com.welravel.sps.api.logout;

public class SpsLogoutResponsePayload {
}
