/*
 * Supplies Parcelable creation for DLNAControlItemData: createFromParcel hands the parcel to the
 * class's Parcel constructor through newControlItem, and newArray allocates a typed array whose
 * elements start null.
 */
package com.htc.htcdlnainterface;

import android.os.Parcel;
import android.os.Parcelable;

final class DLNAControlItemDataCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return newControlItem(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newControlItemArray(size);
    }
    
    public DLNAControlItemData newControlItem(Parcel in) {
        return new DLNAControlItemData(in);
    }
    
    public DLNAControlItemData[] newControlItemArray(int size) {
        return new DLNAControlItemData[size];
    }

}
