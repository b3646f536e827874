package com.htc.htcdlnainterface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An item handed to a renderer for playback: its id, title, address and media type.
 * Fields travel through the parcel in one fixed order, shared by the write and read methods.
 */
public class DLNAControlItemData implements Parcelable {
    
    private String itemId = null;
    private String title = null;
    private String uri = null;
    private int mediaType = 0;
    
    public static final Parcelable.Creator<DLNAControlItemData> CREATOR = new DLNAControlItemDataCreator();
    
    public DLNAControlItemData(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            dest.writeString(itemId);
            dest.writeString(title);
            dest.writeString(uri);
            dest.writeInt(mediaType);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void readFromParcel(Parcel source) {
        try {
            itemId = source.readString();
            title = source.readString();
            uri = source.readString();
            mediaType = source.readInt();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

}
