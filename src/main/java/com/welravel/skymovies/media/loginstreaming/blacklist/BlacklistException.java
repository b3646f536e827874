/*
 * Checked exception for blacklist data that could not be decoded or came back empty.
 */
package com.welravel.skymovies.media.loginstreaming.blacklist;

class BlacklistException extends Exception {
    public BlacklistException(String detailMessage) {
        super(detailMessage);
    }

    public BlacklistException(Throwable throwable) {
        super(throwable);
    }
}
