package com.welravel.sps;

public final class R$string {
        /**
         * Generated string IDs from the resource compiler; do not edit by hand.
         */
        public static final int account_name = 0x7f080064;

        public static final int app_name = 0x7f08006f;

        public static final int sps_authenticator = 0x7f0801c6;
}
