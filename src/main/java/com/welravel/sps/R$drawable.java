package com.welravel.sps;

/**
 * Generated resource ID; must match the compiled resource table.
 */
public final class R$drawable {
    public static final int sps_authenticator_icon = 0x7f02011b;
}
