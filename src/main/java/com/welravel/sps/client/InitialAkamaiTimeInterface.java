package com.welravel.sps.client;

/**
 * Used to synchronize Akamai time offset when OptionalParams.useDeviceTime is used
 */
interface InitialAkamaiTimeInterface {
    // When we start using Akamai time instead of device time, get the initial offset
    void syncInitialAkamaiTimeDelta();

    // When device time is used again, reset the offset
    void initializeDeviceTimeDelta();
}
