package com.welravel.skymovies.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravel.skymovies.views.asyncimgview.AsyncImageView;

/**
 * Cells of the movie grid, one per row of the movie cursor: the key art ("key_art_url") with the
 * title ("title") over it. The row's "_id" is the item id. The adapter remembers the selected
 * cell.
 */
public class MovieGridAdapter extends BaseAdapter {

    private final Context context;
    private Cursor cursor;
    private int selectedIndex = 0;
    private View selectedView;
    private int generation = 0;

    public MovieGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * Shows the rows of the given cursor; null empties the grid.
     *
     * @param closePrevious whether the cursor shown before is closed here
     * @param forceReload   whether cells already built are rebuilt rather than reused
     */
    public void setCursor(Cursor newCursor, boolean closePrevious, boolean forceReload) {
        if (closePrevious && cursor != null && cursor != newCursor && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = newCursor;
        if (forceReload) {
            generation++;
            selectedView = null;
        }
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Marks the cell at the position as selected and clears the mark of the one before. A null
     * view only moves the index.
     */
    public void setSelectedItem(int position, View view) {
        if (selectedView != null && selectedView != view) {
            selectedView.setSelected(false);
        }
        selectedIndex = position;
        selectedView = view;
        if (view != null) {
            view.setSelected(true);
        }
    }

    /**
     * Drops the cursor and the selected cell; the cursor itself belongs to the caller.
     */
    public void release() {
        cursor = null;
        selectedView = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    @Override
    public Object getItem(int position) {
        return getCount() > position && cursor.moveToPosition(position) ? cursor : null;
    }

    @Override
    public long getItemId(int position) {
        if (getItem(position) == null) {
            return -1;
        }
        return cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        if (cell == null || !(cell.getTag() instanceof MovieGridItem)
                || ((MovieGridItem) cell.getTag()).generation != generation) {
            cell = newCell();
        }
        MovieGridItem item = (MovieGridItem) cell.getTag();
        if (getItem(position) != null) {
            item.setTitle(readString("title"));
            item.image.setUrl(readString("key_art_url"));
        }
        boolean selected = position == selectedIndex;
        cell.setSelected(selected);
        if (selected) {
            selectedView = cell;
        }
        return cell;
    }

    private String readString(String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    private View newCell() {
        FrameLayout cell = new FrameLayout(context);
        AsyncImageView image = new AsyncImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(0x99000000);
        title.setPadding(6, 4, 6, 4);
        title.setSingleLine(true);
        cell.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        MovieGridItem item = new MovieGridItem(image, title);
        item.generation = generation;
        cell.setTag(item);
        return cell;
    }
}
