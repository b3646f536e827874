package com.htc.htcdlnainterface;

import android.os.Parcel;

/**
 * A playlist of internet addresses pushed to a renderer; its fields are not read here.
 * DLNAInternetPushPlaylistInfoCreator makes it from a parcel.
 */
public class DLNAInternetPushPlaylistInfo {

    public DLNAInternetPushPlaylistInfo(Parcel source) {
    }

}
