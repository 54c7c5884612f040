/*
 * Feeds the volume picker's ListView. Each row shows one entry of the bible_volume string array
 * plus an image that is visible only on the row whose position equals volumeIdx. volumeIdx starts
 * from the saved LOCK_SCREEN_BIBLE value and is replaced through updateBibleVolumeData, which
 * redraws the visible rows.
 */
package cts.Joyphilippines.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 잠금화면 Bible 권 선택 Adapter Class
 */
public class LockScreenBibleVolumeAdapter extends BaseAdapter {

    Context context;
    private LayoutInflater layoutInflater = null;
    private String[] bibleVolumeArray = null;
    /**
     * 0-based position of the checked row; a value outside the array leaves every row unchecked.
     */
    int volumeIdx = 0;

    public LockScreenBibleVolumeAdapter(Context context) {
        this.context = context;
        bibleVolumeArray = context.getResources().getStringArray(R.array.bible_volume);
        layoutInflater = LayoutInflater.from(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("LOCK_SCREEN_BIBLE", Context.MODE_PRIVATE);
        volumeIdx = sharedPreferences.getInt("volumeIdx", 0);
    }

    /**
     * notifyDataSetChanged makes the ListView call getView again for the visible rows, which is
     * how the check mark moves.
     */
    public void updateBibleVolumeData(int volumeIdx) {
        this.volumeIdx = volumeIdx;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bibleVolumeArray.length;
    }

    @Override
    public Object getItem(int i) {
        return bibleVolumeArray[i];
    }

    @Override
    public long getItemId(int i) {
        // Row ids are plain positions, matching the position the activity receives in onItemClick.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        BibleVolumeViewHolder bibleVolumeViewHolder;

        // Rows are recycled: a new view gets a holder stored as its tag, and a reused view gets
        // its holder back from that tag.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.lock_screen_bible_volume_list_view, null);
            bibleVolumeViewHolder = new BibleVolumeViewHolder();
            bibleVolumeViewHolder.bibleVolumeTextView = view.findViewById(R.id.bibleVolumeTextView);
            bibleVolumeViewHolder.bibleVolumeImageView = view.findViewById(R.id.bibleVolumeImageView);
            view.setTag(bibleVolumeViewHolder);
        } else {
            bibleVolumeViewHolder = (BibleVolumeViewHolder)view.getTag();
        }

        bibleVolumeViewHolder.bibleVolumeTextView.setText(bibleVolumeArray[position]);
        // Both branches set visibility because a recycled row may still show the check from the
        // position it displayed before.
        if(position == volumeIdx) {
            bibleVolumeViewHolder.bibleVolumeImageView.setVisibility(View.VISIBLE);
        } else {
            bibleVolumeViewHolder.bibleVolumeImageView.setVisibility(View.GONE);
        }

        return view;
    }

    class BibleVolumeViewHolder {
        TextView bibleVolumeTextView;
        ImageView bibleVolumeImageView;
    }
}
