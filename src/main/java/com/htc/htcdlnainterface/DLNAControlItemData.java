package com.htc.htcdlnainterface;

import android.os.Parcel;

/**
 * An item handed to a renderer for playback; its fields are not read here.
 * DLNAControlItemDataCreator makes it from a parcel.
 */
public class DLNAControlItemData {

    public DLNAControlItemData(Parcel source) {
    }

}
