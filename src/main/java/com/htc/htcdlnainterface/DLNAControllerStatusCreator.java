/*
 * Lets the Parcel machinery rebuild DLNAControllerStatus objects: each untyped override delegates
 * to a typed helper that either invokes the Parcel constructor or allocates an array of nulls.
 */
package com.htc.htcdlnainterface;

import android.os.Parcel;
import android.os.Parcelable;

final class DLNAControllerStatusCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return newStatus(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newStatusArray(size);
    }

    public DLNAControllerStatus[] newStatusArray(int size) {
        return new DLNAControllerStatus[size];
    }

    public DLNAControllerStatus newStatus(Parcel source) {
        return new DLNAControllerStatus(source);
    }

}
