package com.htc.htcdlnainterface;

import android.os.Parcel;

/**
 * What the status bar shows while playing to a renderer; its fields are not read here.
 * DLNAStatusBarDataCreator makes it from a parcel.
 */
public class DLNAStatusBarData {

    public DLNAStatusBarData(Parcel source) {
    }

}
