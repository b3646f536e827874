package com.htc.htcdlnainterface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The play state a renderer reports: renderer, state, position and length in ms, volume, mute.
 * Fields travel through the parcel in one fixed order, shared by the write and read methods.
 */
public class DLNAControllerStatus implements Parcelable {
    
    private String rendererUdn = null;
    private int state = 0;
    private long position = 0;
    private long duration = 0;
    private int volume = 0;
    private boolean muted = false;
    
    public static final Parcelable.Creator<DLNAControllerStatus> CREATOR = new DLNAControllerStatusCreator();
    
    public DLNAControllerStatus(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            dest.writeString(rendererUdn);
            dest.writeInt(state);
            dest.writeLong(position);
            dest.writeLong(duration);
            dest.writeInt(volume);
            dest.writeByte((byte) (muted ? 1 : 0));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void readFromParcel(Parcel source) {
        try {
            rendererUdn = source.readString();
            state = source.readInt();
            position = source.readLong();
            duration = source.readLong();
            volume = source.readInt();
            muted = source.readByte() == 1;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

}
