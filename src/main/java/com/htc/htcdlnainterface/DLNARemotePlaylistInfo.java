package com.htc.htcdlnainterface;

import android.os.Parcel;

/**
 * A playlist held on a DLNA server; its fields are not read here.
 * DLNARemotePlaylistInfoCreator makes it from a parcel.
 */
public class DLNARemotePlaylistInfo {

    public DLNARemotePlaylistInfo(Parcel source) {
    }

}
