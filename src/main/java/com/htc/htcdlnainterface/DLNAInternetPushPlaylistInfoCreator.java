/*
 * Creates DLNAInternetPushPlaylistInfo instances from a Parcel, and arrays of them, for the
 * Parcelable contract; createFromParcel and newArray only forward to newPlaylistInfo and
 * newPlaylistInfoArray.
 */
package com.htc.htcdlnainterface;

import android.os.Parcel;
import android.os.Parcelable;

final class DLNAInternetPushPlaylistInfoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return newPlaylistInfo(source);
    }
    
    public DLNAInternetPushPlaylistInfo newPlaylistInfo(Parcel in) {
        return new DLNAInternetPushPlaylistInfo(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newPlaylistInfoArray(size);
    }

    public DLNAInternetPushPlaylistInfo[] newPlaylistInfoArray(int size) {
        return new DLNAInternetPushPlaylistInfo[size];
    }

}
