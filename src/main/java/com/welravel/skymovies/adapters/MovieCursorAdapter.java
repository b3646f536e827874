package com.welravel.skymovies.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The action bar's category list: one row per category of the category cursor (its "_id" and
 * "title" columns). Category 1000 is the shortlist and 2000 the TV guide.
 */
public class MovieCursorAdapter extends CursorAdapter {

    public MovieCursorAdapter(Context context) {
        super(context, null, 0);
    }

    /**
     * Replaces the cursor and closes the previous one; null empties the list.
     */
    public void setCursor(Cursor cursor) {
        changeCursor(cursor);
    }

    /**
     * The category title at the position, or null when there is no such row.
     */
    public String getTitle(int position) {
        Cursor cursor = getCursor();
        if (cursor == null || position < 0 || !cursor.moveToPosition(position)) {
            return null;
        }
        return cursor.getString(cursor.getColumnIndexOrThrow("title"));
    }

    /**
     * The position of the category with the given id, or -1 when it is not listed.
     */
    public int getPositionForId(long id) {
        for (int position = 0; position < getCount(); position++) {
            if (getItemId(position) == id) {
                return position;
            }
        }
        return -1;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
    }

    @Override
    public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view).setText(cursor.getString(cursor.getColumnIndexOrThrow("title")));
    }
}
