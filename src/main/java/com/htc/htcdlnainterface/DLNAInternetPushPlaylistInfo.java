package com.htc.htcdlnainterface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A playlist of internet addresses pushed to a renderer, and the index playing.
 * Fields travel through the parcel in one fixed order, shared by the write and read methods.
 */
public class DLNAInternetPushPlaylistInfo implements Parcelable {
    
    private String playlistId = null;
    private String title = null;
    private String[] urls = null;
    private int currentIndex = 0;
    
    public static final Parcelable.Creator<DLNAInternetPushPlaylistInfo> CREATOR = new DLNAInternetPushPlaylistInfoCreator();
    
    public DLNAInternetPushPlaylistInfo(Parcel source) {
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
            dest.writeString(title);
            dest.writeStringArray(urls);
            dest.writeInt(currentIndex);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void readFromParcel(Parcel source) {
        try {
            playlistId = source.readString();
            title = source.readString();
            urls = source.createStringArray();
            currentIndex = source.readInt();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

}
