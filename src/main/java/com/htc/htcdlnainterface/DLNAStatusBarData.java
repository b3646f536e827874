package com.htc.htcdlnainterface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the status bar shows while playing to a renderer: title, renderer, state, shown flag.
 * Fields travel through the parcel in one fixed order, shared by the write and read methods.
 */
public class DLNAStatusBarData implements Parcelable {
    
    private String title = null;
    private String rendererName = null;
    private int state = 0;
    private boolean showing = false;
    
    public static final Parcelable.Creator<DLNAStatusBarData> CREATOR = new DLNAStatusBarDataCreator();
    
    public DLNAStatusBarData(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            dest.writeString(title);
            dest.writeString(rendererName);
            dest.writeInt(state);
            dest.writeByte((byte) (showing ? 1 : 0));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void readFromParcel(Parcel source) {
        try {
            title = source.readString();
            rendererName = source.readString();
            state = source.readInt();
            showing = source.readByte() == 1;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

}
