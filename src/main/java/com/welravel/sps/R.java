package com.welravel.sps;

public final class R {
    /**
     * Generated resource ID; must match the compiled resource table.
     */
    public static final class drawable {
        public static final int sps_authenticator_icon = 0x7f02011b;
    }

    public static final class string {
        /**
         * Generated string IDs from the resource compiler; do not edit by hand.
         */
        public static final int account_name = 0x7f080064;

        public static final int app_name = 0x7f08006f;

        public static final int sps_authenticator = 0x7f0801c6;
    }

    public static final class xml {

        /**
         * Generated ID of the authenticator XML resource; do not edit by hand.
         */
        public static final int authenticator = 0x7f060000;
    }
}
