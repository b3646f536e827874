/*
 * Stand-in for the outside list-merging adapter library (obfuscated com.a.a.a.a_2, the name
 * SearchActivity uses): one ListAdapter over a sequence of pieces, each a single view (a(View),
 * e.g. a section header, not clickable) or a whole adapter (a(ListAdapter)), in the order added.
 * Changes in an added adapter are passed on to this adapter's observers.
 */
package com.a.a.a;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class a_2 extends BaseAdapter {

    private final List<Object> pieces = new ArrayList<Object>();
    /** The row within the piece that pieceAt last found. */
    private int local;

    private final DataSetObserver forward = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    /** Adds one view as its own row. */
    public void a(View view) {
        pieces.add(view);
        notifyDataSetChanged();
    }

    /** Adds every row of the adapter. */
    public void a(ListAdapter adapter) {
        pieces.add(adapter);
        adapter.registerDataSetObserver(forward);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Object piece : pieces) {
            count += piece instanceof ListAdapter ? ((ListAdapter) piece).getCount() : 1;
        }
        return count;
    }

    /**
     * The piece holding the position; {@link #local} is set to the row within it.
     */
    private Object pieceAt(int position) {
        int offset = position;
        for (Object piece : pieces) {
            int size = piece instanceof ListAdapter ? ((ListAdapter) piece).getCount() : 1;
            if (offset < size) {
                local = offset;
                return piece;
            }
            offset -= size;
        }
        throw new IndexOutOfBoundsException("position " + position + " of " + getCount());
    }

    @Override
    public Object getItem(int position) {
        Object piece = pieceAt(position);
        return piece instanceof ListAdapter ? ((ListAdapter) piece).getItem(local) : piece;
    }

    @Override
    public long getItemId(int position) {
        Object piece = pieceAt(position);
        return piece instanceof ListAdapter ? ((ListAdapter) piece).getItemId(local) : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object piece = pieceAt(position);
        return piece instanceof ListAdapter ? ((ListAdapter) piece).getView(local, convertView, parent) : (View) piece;
    }

    /**
     * Each adapter's view types follow those of the adapters before it; a single view is never
     * recycled into another row.
     */
    @Override
    public int getItemViewType(int position) {
        int base = 0;
        int offset = position;
        for (Object piece : pieces) {
            if (piece instanceof ListAdapter) {
                ListAdapter adapter = (ListAdapter) piece;
                if (offset < adapter.getCount()) {
                    int type = adapter.getItemViewType(offset);
                    return type < 0 ? type : base + type;
                }
                offset -= adapter.getCount();
                base += adapter.getViewTypeCount();
            } else {
                if (offset == 0) {
                    return AdapterView.ITEM_VIEW_TYPE_IGNORE;
                }
                offset--;
            }
        }
        throw new IndexOutOfBoundsException("position " + position + " of " + getCount());
    }

    @Override
    public int getViewTypeCount() {
        int count = 0;
        for (Object piece : pieces) {
            if (piece instanceof ListAdapter) {
                count += ((ListAdapter) piece).getViewTypeCount();
            }
        }
        return Math.max(1, count);
    }

    @Override
    public boolean areAllItemsEnabled() {
        for (Object piece : pieces) {
            if (!(piece instanceof ListAdapter) || !((ListAdapter) piece).areAllItemsEnabled()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        Object piece = pieceAt(position);
        return piece instanceof ListAdapter && ((ListAdapter) piece).isEnabled(local);
    }
}
