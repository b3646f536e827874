/*
 * Carries one renderer's name, Udn and Uri strings, a type, an active flag, width, height and a
 * timestamp through a Parcel. A Parcel stores no field names, so writeToParcel and readFromParcel
 * must visit these eight fields in the same order and with the same primitive sizes. CREATOR
 * rebuilds instances through the Parcel constructor.
 */
package com.htc.htcdlnainterface;

import android.os.Parcel;
import android.os.Parcelable;

public class DLNARendererData implements Parcelable {
    
    private String rendererName = null;
    private String rendererUdn = null;
    private String rendererUri = null;
    private int rendererType = 0;
    private boolean rendererActive = false;
    private int rendererWidth = 0;
    private int rendererHeight = 0;
    private long rendererTimestamp = 0;
    
    public static final Parcelable.Creator<DLNARendererData> CREATOR = new DLNARendererDataCreator();
    
    /**
     * Leaves every field at its default: null strings, zero numbers and false.
     */
    public DLNARendererData() {
    }
    
    public DLNARendererData(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            dest.writeString(rendererName);
            dest.writeString(rendererUdn);
            dest.writeString(rendererUri);
            dest.writeInt(rendererType);
            // The boolean travels as one byte, 1 for true and 0 for false; readFromParcel treats
            // any byte other than 1 as false.
            dest.writeByte((byte) (rendererActive ? 1 : 0));
            dest.writeInt(rendererWidth);
            dest.writeInt(rendererHeight);
            dest.writeLong(rendererTimestamp);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Overwrites all eight fields starting at the parcel's current position, so it must read data
     * written by writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        try {
            rendererName = source.readString();
            rendererUdn = source.readString();
            rendererUri = source.readString();
            rendererType = source.readInt();
            rendererActive = source.readByte() == 1;
            rendererWidth = source.readInt();
            rendererHeight = source.readInt();
            rendererTimestamp = source.readLong();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

}
