/*
 * Rebuilds DLNAStatusBarData from a Parcel for the Parcelable contract; both overrides forward to
 * typed helpers that call the Parcel constructor or allocate a null-filled array.
 */
package com.htc.htcdlnainterface;

import android.os.Parcel;
import android.os.Parcelable;

final class DLNAStatusBarDataCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return newStatusBarData(source);
    }
    
    public DLNAStatusBarData newStatusBarData(Parcel in) {
        return new DLNAStatusBarData(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newStatusBarDataArray(size);
    }

    public DLNAStatusBarData[] newStatusBarDataArray(int size) {
        return new DLNAStatusBarData[size];
    }

}
