package com.htc.htcdlnainterface;

import android.os.Parcel;

/**
 * One media item of a DLNA server; its fields are not read here.
 * DLNAContentItemDetailsCreator makes it from a parcel.
 */
public class DLNAContentItemDetails {

    public DLNAContentItemDetails(Parcel source) {
    }

}
