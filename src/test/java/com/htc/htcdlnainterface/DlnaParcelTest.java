/*
 * Checks that the renderer and server data types rebuild from a hand-written parcel. Each must
 * consume it completely, write back the identical bytes and create correctly typed arrays.
 */
package com.htc.htcdlnainterface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class DlnaParcelTest {

    @Test
    public void rendererAndServerDataRebuildFromAParcel() {
        // The write order here must match the order createFromParcel reads in. Otherwise the
        // consumed-size check or the byte comparison in rebuild fails.
        rebuild(DLNARendererData.CREATOR, DLNARendererData.class, p -> {
            p.writeString("TV"); p.writeString("uuid:tv"); p.writeString("http://127.0.0.1/r"); p.writeInt(1);
            p.writeByte((byte) 1); p.writeInt(1920); p.writeInt(1080); p.writeLong(7L);
        });
        rebuild(DLNAServerData.CREATOR, DLNAServerData.class, p -> {
            p.writeString("NAS"); p.writeString("uuid:nas"); p.writeString("http://127.0.0.1/s");
        });
    }

    private static <T extends Parcelable> void rebuild(Parcelable.Creator<T> creator, Class<T> type,
            Consumer<Parcel> writer) {
        Parcel in = Parcel.obtain();
        writer.accept(in);
        // Snapshot of the input bytes, taken before reading, to compare byte for byte with what
        // writeToParcel produces.
        byte[] written = in.marshall();
        in.setDataPosition(0);
        T item = creator.createFromParcel(in);
        assertEquals(type, item.getClass());
        // Reading must stop exactly at the end. A field left unread, or read twice, leaves the
        // position away from dataSize.
        assertEquals(in.dataSize(), in.dataPosition());

        Parcel out = Parcel.obtain();
        item.writeToParcel(out, 0);
        assertArrayEquals(written, out.marshall());
        // newArray must return an array of the concrete type, not Object[].
        assertEquals(type, creator.newArray(2).getClass().getComponentType());
        in.recycle();
        out.recycle();
    }
}
