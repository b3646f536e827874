/*
 * Carries a server's name, id and URL strings through a Parcel. writeToParcel and readFromParcel
 * handle the three strings in the same order, and a null string written here reads back as null.
 */
package com.htc.htcdlnainterface;

import android.os.Parcel;
import android.os.Parcelable;

public class DLNAServerData implements Parcelable {

    private String serverName = null;
    private String serverId = null;
    private String serverUrl = null;
    public static final Parcelable.Creator<DLNAServerData> CREATOR = new DLNAServerDataCreator();
    
    public DLNAServerData() {
        serverName = null;
        serverId = null;
        serverUrl = null;
    }
    
    public DLNAServerData(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            dest.writeString(serverName);
            dest.writeString(serverId);
            dest.writeString(serverUrl);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Overwrites all three fields from the parcel's current position, so it must read data written
     * by writeToParcel in the same order.
     */
    public void readFromParcel(Parcel in) {
        try {
            serverName = in.readString();
            serverId = in.readString();
            serverUrl = in.readString();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

}
