package com.htc.htcdlnainterface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A playlist held on a DLNA server: its id, server, title and item count.
 * Fields travel through the parcel in one fixed order, shared by the write and read methods.
 */
public class DLNARemotePlaylistInfo implements Parcelable {
    
    private String playlistId = null;
    private String serverUdn = null;
    private String title = null;
    private int itemCount = 0;
    
    public static final Parcelable.Creator<DLNARemotePlaylistInfo> CREATOR = new DLNARemotePlaylistInfoCreator();
    
    public DLNARemotePlaylistInfo(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            dest.writeString(playlistId);
            dest.writeString(serverUdn);
            dest.writeString(title);
            dest.writeInt(itemCount);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void readFromParcel(Parcel source) {
        try {
            playlistId = source.readString();
            serverUdn = source.readString();
            title = source.readString();
            itemCount = source.readInt();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

}
