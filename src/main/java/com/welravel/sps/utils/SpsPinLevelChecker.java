package com.welravel.sps.utils;

import com.welravel.sps.account.AccountManagerKeys;
import com.welravel.sps.account.SpsAccountManager;
import com.welravel.sps.client.SpsPinLevel;

/**
 * Offline PIN rule: the stored OFFLINE_PIN_LEVEL is the lowest rating that needs the PIN. Without
 * a known stored level the PIN is required.
 */
public class SpsPinLevelChecker {

    public boolean isPinRequired(SpsPinLevel spsPinLevel, SpsAccountManager accountManager) {
        SpsPinLevel threshold = SpsPinLevel.fromKey(accountManager.readValue(AccountManagerKeys.OFFLINE_PIN_LEVEL));
        if (threshold == null) {
            return true;
        }
        return spsPinLevel.ordinal() >= threshold.ordinal();
    }
}
