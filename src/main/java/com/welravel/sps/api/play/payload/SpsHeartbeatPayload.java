/*
 * Carries the heartbeat URL and frequency from a play response, and is parcelable so it can sit
 * inside SpsBasePlayEvents when that object is parcelled.
 */
package com.welravel.sps.api.play.payload;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SpsHeartbeatPayload implements Parcelable {

    @SerializedName("url")
    public String heartbeatUrl;

    @SerializedName("frequency")
    public int heartbeatFrequency;

    /**
     * Reads in the same order that writeToParcel writes, string then int. Reordering only one side
     * would mix up the restored values.
     */
    SpsHeartbeatPayload(Parcel in) {
        heartbeatUrl = in.readString();
        heartbeatFrequency = in.readInt();
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(heartbeatUrl);
        parcel.writeInt(heartbeatFrequency);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<SpsHeartbeatPayload> CREATOR = new Parcelable.Creator<SpsHeartbeatPayload>() {
        public SpsHeartbeatPayload createFromParcel(Parcel in) {
            return new SpsHeartbeatPayload(in);
        }

        public SpsHeartbeatPayload[] newArray(int size) {
            return new SpsHeartbeatPayload[size];
        }
    };
}
