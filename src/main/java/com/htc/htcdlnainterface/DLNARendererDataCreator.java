/*
 * Serves as DLNARendererData.CREATOR: createFromParcel forwards to the Parcel constructor, which
 * runs readFromParcel, and newArray allocates an array of the given size with null elements.
 */
package com.htc.htcdlnainterface;

import android.os.Parcel;
import android.os.Parcelable;

final class DLNARendererDataCreator implements Parcelable.Creator{

    @Override
    public Object createFromParcel(Parcel source) {
        return newRendererData(source);
    }
    
    public DLNARendererData newRendererData(Parcel in) {
        return new DLNARendererData(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newRendererDataArray(size);
    }
    
    public DLNARendererData[] newRendererDataArray(int size) {
        return new DLNARendererData[size];
    }

}
