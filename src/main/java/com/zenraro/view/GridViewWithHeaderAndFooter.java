/*
 * addHeaderView wraps each header in a FrameLayout row and stores it. If headers exist, setAdapter
 * then wraps the caller's adapter in HeaderAdapter, which places mColumns cells per header ahead
 * of the real items and shifts every other position by that count. HeaderAdapter's observer relays
 * the wrapped adapter's changes. setNumColumns keeps mColumns current so the number of header
 * cells follows the column count.
 */
package com.zenraro.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A GridView with header views above its items. Each header fills a whole row: its cell is
 * measured as wide as the grid, and the other cells of that row are empty spacers as tall as the
 * header. Headers must be added before setAdapter.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final ArrayList<FrameLayout> mHeaders = new ArrayList<FrameLayout>();
    /**
     * The column count used to reserve header cells; it is kept at least 1 so the division and
     * modulo in getView never see 0.
     */
    private int mColumns = 1;
    private HeaderAdapter mHeaderAdapter;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public void addHeaderView(View view) {
        FrameLayout row = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // The row takes the grid's width minus its padding, not the cell's width, so the
                // header spans all columns; before the grid has a measured width, this is 0.
                int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth() - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                        - GridViewWithHeaderAndFooter.this.getPaddingRight();
                super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        };
        row.addView(view);
        mHeaders.add(row);
    }

    @Override
    public void setNumColumns(int numColumns) {
        mColumns = Math.max(numColumns, 1);
        super.setNumColumns(numColumns);
        if (mHeaderAdapter != null) {
            mHeaderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // With no headers or no adapter, the caller's adapter goes in unwrapped.
        mHeaderAdapter = mHeaders.isEmpty() || adapter == null ? null : new HeaderAdapter(adapter);
        super.setAdapter(mHeaderAdapter != null ? mHeaderAdapter : adapter);
    }

    /** Puts the header rows before the wrapped adapter's items. */
    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;

        HeaderAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int headerCells() {
            // Each header claims a full row: 2 headers in a 3-column grid take positions 0 to 5,
            // and item 0 of the wrapped adapter sits at position 6.
            return mHeaders.size() * mColumns;
        }

        @Override
        public int getCount() {
            return headerCells() + mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < headerCells() ? null : mAdapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : mAdapter.getItemId(position - headerCells());
        }

        @Override
        public boolean isEnabled(int position) {
            // Header cells are never clickable.
            return position >= headerCells() && mAdapter.isEnabled(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // AbsListView does not recycle the header/footer view type, so the stored header rows
            // are never handed to the wrapped adapter as convert views.
            return position < headerCells() ? ITEM_VIEW_TYPE_HEADER_OR_FOOTER : mAdapter.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return mAdapter.getView(position - headerCells(), convertView, parent);
            }
            // position / mColumns picks the header row. With 3 columns, position 3 is header 1
            // itself, and position 4 (3 + 1) gets a fresh spacer.
            final FrameLayout header = mHeaders.get(position / mColumns);
            if (position % mColumns == 0) {
                return header;
            }
            return new View(getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // The spacer copies the header's measured height so the row is as tall as its
                    // header.
                    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
                }
            };
        }
    }
}
