package com.welravel.skymovies.gallery.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welravel.skymovies.model.BaseDao;

import java.util.List;

/**
 * DAO for the galleries kept on the device, with the checksum each was stored with.
 */
public class GalleryDAO extends BaseDao {

    public GalleryDAO(Context context) {
        super(context);
    }

    /**
     * Every stored gallery's GALLERY_ID and CHECKSUM. The caller closes the cursor.
     */
    public Cursor loadIdHash() {
        return mDatabase.getWritableDatabase().query("galleries",
                new String[] { "GALLERY_ID", "CHECKSUM" }, null, null, null, null, null);
    }

    public void deleteIds(List<String> ids) {
        SQLiteDatabase db = mDatabase.getWritableDatabase();
        db.beginTransaction();
        try {
            for (String id : ids) {
                db.delete("galleries", "GALLERY_ID=?", new String[] { id });
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
