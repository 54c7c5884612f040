/*
 * getView builds a row once through ViewHolder and, on each later bind, writes title, time and
 * position into it. Two shared click listeners, one for the row and one for the delete icon, read
 * the position back from view tags. They pass the bookmark to the listener the player set, and
 * nothing happens while no listener is set.
 */
package kr.ixtevio.lib.zoneplayer.widget;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.ixtevio.lib.zoneplayer.data.BookmarkData;
import kr.ixtevio.lib.zoneplayer.interfaces.BookmarkDeleteListener;
import kr.ixtevio.lib.zoneplayer.interfaces.BookmarkSelectListener;
import kr.ixtevio.lib.zoneplayer.util.Lib;

/**
 * Rows of the bookmark popup: title and time of each bookmark (a tap selects it) and a delete
 * button. The rows are built in code. The list is the player's own: it removes deleted items
 * and calls notifyDataSetChanged.
 */
public class BookmarkAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<BookmarkData> listBookmark;
    private BookmarkSelectListener bookmarkSelectListener;
    private BookmarkDeleteListener bookmarkDeleteListener;

    public BookmarkAdapter(Activity activity, ArrayList<BookmarkData> list) {
        this.activity = activity;
        this.listBookmark = list;
    }

    public void setOnBookmarkSelectListener(BookmarkSelectListener bookmarkSelectListener) {
        this.bookmarkSelectListener = bookmarkSelectListener;
    }

    public void setOnBookmarkDeleteListener(BookmarkDeleteListener bookmarkDeleteListener) {
        this.bookmarkDeleteListener = bookmarkDeleteListener;
    }

    @Override
    public int getCount() {
        return listBookmark == null ? 0 : listBookmark.size();
    }

    @Override
    public BookmarkData getItem(int i) {
        // A position past the end gives null.
        return getCount() > i ? listBookmark.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so ids shift after a delete.
        return i;
    }

    private View.OnClickListener selectListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = ((ViewHolder) view.getTag()).position;
            // A row not rebound since the list shrank may carry a stale position; this check drops
            // such taps.
            if (bookmarkSelectListener != null && position < getCount()) {
                bookmarkSelectListener.onSelectedBookmark(position, listBookmark.get(position));
            }
        }
    };

    private View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The icon's tag is an Integer, while the row's tag is the ViewHolder.
            int position = (Integer) view.getTag();
            if (bookmarkDeleteListener != null && position < getCount()) {
                // The count is the size at the tap, before the player removes the item.
                bookmarkDeleteListener.onDeleteBookmark(position, listBookmark.get(position), getCount());
            }
        }
    };

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Built once; reused rows keep their ViewHolder in the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = holder.build();
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        BookmarkData item = getItem(i);
        holder.tvTitle.setText(item.title != null ? item.title : "");
        long seconds = 0;
        // "90" gives 90 s, shown from 90000 ms; an unparsable value shows as 0.
        try {
            // start times are whole seconds
            seconds = Long.parseLong(item.startTime);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        holder.tvTime.setText(Lib.millisToString(seconds * 1000));
        // Rewritten on every bind because a reused row can show another position.
        holder.position = i;
        holder.row.setOnClickListener(selectListener);
        holder.ivDelete.setTag(i);
        holder.ivDelete.setOnClickListener(deleteListener);
        return view;
    }

    private class ViewHolder {
        LinearLayout row;
        TextView tvTitle;
        TextView tvTime;
        ImageView ivDelete;
        int position;

        View build() {
            int padding = dp(12);
            row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // Full padding at the start, half on the other sides.
            row.setPadding(padding, padding / 2, padding / 2, padding / 2);
            row.setMinimumHeight(dp(48));

            tvTitle = new TextView(activity);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tvTitle.setSingleLine(true);
            // Width 0 with weight 1 lets the title fill whatever the time and icon leave.
            row.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            tvTime = new TextView(activity);
            tvTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvTime.setPadding(padding, 0, padding, 0);
            row.addView(tvTime, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ivDelete = new ImageView(activity);
            ivDelete.setImageResource(android.R.drawable.ic_menu_delete);
            row.addView(ivDelete, new LinearLayout.LayoutParams(dp(40), dp(40)));
            return row;
        }

        int dp(int value) {
            // 12 at density 2.0 gives 24 px and at 1.5 gives 18; fractions are truncated.
            return (int) (value * activity.getResources().getDisplayMetrics().density);
        }
    }
}
