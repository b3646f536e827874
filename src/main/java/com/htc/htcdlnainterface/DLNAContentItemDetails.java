package com.htc.htcdlnainterface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One media item of a DLNA server: its id, title, address, MIME type and length in ms.
 * Fields travel through the parcel in one fixed order, shared by the write and read methods.
 */
public class DLNAContentItemDetails implements Parcelable {
    
    private String itemId = null;
    private String title = null;
    private String uri = null;
    private String mimeType = null;
    private long duration = 0;
    
    public static final Parcelable.Creator<DLNAContentItemDetails> CREATOR = new DLNAContentItemDetailsCreator();
    
    public DLNAContentItemDetails(Parcel source) {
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
            dest.writeString(mimeType);
            dest.writeLong(duration);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void readFromParcel(Parcel source) {
        try {
            itemId = source.readString();
            title = source.readString();
            uri = source.readString();
            mimeType = source.readString();
            duration = source.readLong();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

}
