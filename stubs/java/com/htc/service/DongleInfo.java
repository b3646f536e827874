/*
 * Stand-in for the handset's com.htc.service.DongleInfo: one wireless-display receiver ("dongle")
 * known to the handset's display service (see WirelessDisplayManager here).
 */
package com.htc.service;

public class DongleInfo {

    public final String name;
    public final String ipAddress;
    public final boolean isDiscoveredByWivu;

    public DongleInfo(String name, String ipAddress, boolean isDiscoveredByWivu) {
        this.name = name;
        this.ipAddress = ipAddress;
        this.isDiscoveredByWivu = isDiscoveredByWivu;
    }

    @Override
    public String toString() {
        return "DongleInfo[" + name + ", " + ipAddress + ", wivu=" + isDiscoveredByWivu + "]";
    }
}
