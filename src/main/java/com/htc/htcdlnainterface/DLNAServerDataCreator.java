/*
 * Serves as DLNAServerData.CREATOR: createFromParcel goes through the Parcel constructor and
 * readFromParcel, and newArray returns an array of nulls of the requested size.
 */
package com.htc.htcdlnainterface;

import android.os.Parcel;
import android.os.Parcelable;

final class DLNAServerDataCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return newServerData(source);
    }
    
    public DLNAServerData newServerData(Parcel in) {
        return new DLNAServerData(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newServerDataArray(size);
    }
    
    public DLNAServerData[] newServerDataArray(int size) {
        return new DLNAServerData[size];
    }

}
