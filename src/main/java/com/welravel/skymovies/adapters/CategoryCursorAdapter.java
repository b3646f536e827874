package com.welravel.skymovies.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welravel.skymovies.model.v2.Genre;

/**
 * The genre spinner: "All" first, then one {@link Genre} per row of the genre cursor (its "name"
 * column). "All" is the value the grid and pager loads read as "no genre filter".
 */
public class CategoryCursorAdapter extends BaseAdapter {

    static final String ALL_GENRES = "All";

    private final Context context;
    private Cursor cursor;

    public CategoryCursorAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the cursor and closes the previous one; null leaves only "All".
     */
    public void setCursor(Cursor newCursor) {
        if (cursor != null && cursor != newCursor && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = newCursor;
        notifyDataSetChanged();
    }

    /**
     * The genre name at the position; position 0 is "All".
     */
    public String getTitle(int position) {
        return getItem(position).getName();
    }

    @Override
    public int getCount() {
        return 1 + (cursor == null || cursor.isClosed() ? 0 : cursor.getCount());
    }

    @Override
    public Genre getItem(int position) {
        if (position == 0 || cursor == null || cursor.isClosed() || !cursor.moveToPosition(position - 1)) {
            return new Genre(ALL_GENRES);
        }
        return new Genre(cursor.getString(cursor.getColumnIndexOrThrow("name")));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layout, parent, false));
        view.setText(getTitle(position));
        return view;
    }
}
