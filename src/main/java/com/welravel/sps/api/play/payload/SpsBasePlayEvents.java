/*
 * Holds the events block of a play response, currently only a heartbeat object, and passes it
 * between Android components as a Parcelable. The getters turn a missing heartbeat into defaults,
 * so callers do not need to check for null.
 */
package com.welravel.sps.api.play.payload;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SpsBasePlayEvents implements Parcelable {

    @SerializedName("heartbeat")
    public SpsHeartbeatPayload heartbeat;

    SpsBasePlayEvents(Parcel in) {
        // readValue pairs with writeValue, which tags the value with its type, so a null heartbeat
        // comes back as null. The class loader is needed to rebuild the nested Parcelable.
        heartbeat = (SpsHeartbeatPayload)in.readValue(SpsHeartbeatPayload.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(heartbeat);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<SpsBasePlayEvents> CREATOR = new Parcelable.Creator<SpsBasePlayEvents>() {
        public SpsBasePlayEvents createFromParcel(Parcel in) {
            return new SpsBasePlayEvents(in);
        }

        public SpsBasePlayEvents[] newArray(int size) {
            return new SpsBasePlayEvents[size];
        }
    };

    public Integer getHeartBeatFrequency() {

        // With no heartbeat this returns 0 boxed as an Integer, so it is never null.
        return heartbeat != null ? heartbeat.heartbeatFrequency : 0;
    }

    public String getHeartBeatRefreshUrl() {

        return heartbeat != null ? heartbeat.heartbeatUrl : null;
    }

    public String getHeartBeatStopUrl() {

        return heartbeat != null ? heartbeat.heartbeatUrl : null;
    }
}
