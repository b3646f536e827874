/*
 * Stores and reads client values and the web token, and clears tokens on logout or a new login.
 */
package com.welravel.sps.account;

public interface SpsAccountManager {
    void deleteWebOAuthToken();
    String getWebOAuthToken();
    boolean isAuthTokenAvailable();
    String readValue(Object key);
    void requestLogout();
    void saveWebOAuthToken(String tokenValue);
    void writeValue(Object key, String value);
}
