/*
 * Builds DLNAContentItemDetails objects and arrays for Android's Parcelable contract: the untyped
 * createFromParcel and newArray overrides forward to typed helpers that call the Parcel
 * constructor or allocate an array whose elements start null.
 */
package com.htc.htcdlnainterface;

import android.os.Parcel;
import android.os.Parcelable;

final class DLNAContentItemDetailsCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return newDetails(source);
    }
    
    public DLNAContentItemDetails newDetails(Parcel in) {
        return new DLNAContentItemDetails(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newDetailsArray(size);
    }
    
    public DLNAContentItemDetails[] newDetailsArray(int size) {
        return new DLNAContentItemDetails[size];
    }

}
