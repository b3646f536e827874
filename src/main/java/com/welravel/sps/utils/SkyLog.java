package com.welravel.sps.utils;

/**
 * Logger the client can hand to the library through OptionalParams.setLogger.
 */
public interface SkyLog {
    void v(String tag, String message);

    void i(String tag, String message);

    void e(String tag, String message);

    void e(String tag, String message, Throwable t);

    void w(String tag, String message);

    void d(String tag, String message);
}
