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
    public void eachCreatorRebuildsItsTypeFromAParcel() {
        rebuild(DLNAContentItemDetails.CREATOR, DLNAContentItemDetails.class, p -> {
            p.writeString("item-1"); p.writeString("Film"); p.writeString("http://127.0.0.1/f.mp4");
            p.writeString("video/mp4"); p.writeLong(5400000L);
        });
        rebuild(DLNAControlItemData.CREATOR, DLNAControlItemData.class, p -> {
            p.writeString("item-2"); p.writeString(null); p.writeString("http://127.0.0.1/g.mp4"); p.writeInt(2);
        });
        rebuild(DLNAControllerStatus.CREATOR, DLNAControllerStatus.class, p -> {
            p.writeString("uuid:tv"); p.writeInt(3); p.writeLong(1000L); p.writeLong(60000L); p.writeInt(40);
            p.writeByte((byte) 1);
        });
        rebuild(DLNAInternetPushPlaylistInfo.CREATOR, DLNAInternetPushPlaylistInfo.class, p -> {
            p.writeString("pl-1"); p.writeString("Trailers"); p.writeStringArray(new String[] { "a", "b" });
            p.writeInt(1);
        });
        rebuild(DLNARemotePlaylistInfo.CREATOR, DLNARemotePlaylistInfo.class, p -> {
            p.writeString("pl-2"); p.writeString("uuid:server"); p.writeString("Music"); p.writeInt(12);
        });
        rebuild(DLNAStatusBarData.CREATOR, DLNAStatusBarData.class, p -> {
            p.writeString("Film"); p.writeString("Living room"); p.writeInt(1); p.writeByte((byte) 0);
        });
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
        byte[] written = in.marshall();
        in.setDataPosition(0);
        T item = creator.createFromParcel(in);
        assertEquals(type, item.getClass());
        assertEquals(in.dataSize(), in.dataPosition());

        Parcel out = Parcel.obtain();
        item.writeToParcel(out, 0);
        assertArrayEquals(written, out.marshall());
        assertEquals(type, creator.newArray(2).getClass().getComponentType());
        in.recycle();
        out.recycle();
    }
}
