package com.welravel.sps.api.common;

/**
 * Call type for linear, VOD or download stream calls.
 *
 */
public enum SpsCallType {
    LINEAR,
    VOD,
    DOWNLOAD;
}
