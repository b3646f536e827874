/*
 * Rebuilds DLNARemotePlaylistInfo from a Parcel for the Parcelable contract; createFromParcel and
 * newArray forward to typed helpers that call the Parcel constructor or allocate a null-filled
 * array.
 */
package com.htc.htcdlnainterface;

import android.os.Parcel;
import android.os.Parcelable;

final class DLNARemotePlaylistInfoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return newRemotePlaylist(source);
    }
    
    public DLNARemotePlaylistInfo newRemotePlaylist(Parcel in) {
        return new DLNARemotePlaylistInfo(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newRemotePlaylistArray(size);
    }
    
    public DLNARemotePlaylistInfo[] newRemotePlaylistArray(int size) {
        return new DLNARemotePlaylistInfo[size];
    }

}
