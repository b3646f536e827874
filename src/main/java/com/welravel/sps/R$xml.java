package com.welravel.sps;

public final class R$xml {

        /**
         * Generated ID of the authenticator XML resource; do not edit by hand.
         */
        public static final int authenticator = 0x7f060000;
}
