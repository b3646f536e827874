package com.htc.htcdlnainterface;

import android.os.Parcel;

/**
 * The play state a renderer reports; its fields are not read here.
 * DLNAControllerStatusCreator makes it from a parcel.
 */
public class DLNAControllerStatus {

    public DLNAControllerStatus(Parcel source) {
    }

}
