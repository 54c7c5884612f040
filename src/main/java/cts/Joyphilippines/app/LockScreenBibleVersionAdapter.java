/*
 * Lists the names from the bible_version string array and marks the selected one by showing an
 * image in its row. The selected index starts from the saved versionIdx in the "LOCK_SCREEN_BIBLE"
 * preferences. updateBibleVersionData moves it and redraws the list.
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

public class LockScreenBibleVersionAdapter extends BaseAdapter {

    /**
     * One row per entry; a row's position is the versionIdx it stands for.
     */
    private String[] bibleVersionArray = null;

    private LayoutInflater layoutInflater = null;

    Context context;

    /**
     * Zero-based index of the marked row; a value outside the array marks no row.
     */
    int versionIdx = 0;

    public LockScreenBibleVersionAdapter(Context context){
        this.context = context;

        bibleVersionArray =  context.getResources().getStringArray(R.array.bible_version);

        layoutInflater = LayoutInflater.from(context);

        SharedPreferences sharedPreferences = context.getSharedPreferences("LOCK_SCREEN_BIBLE", Context.MODE_PRIVATE);
        versionIdx = sharedPreferences.getInt("versionIdx", 0);

    }

    /**
     * The activity calls this on each tap. The adapter only redraws and saves nothing, so the
     * choice is lost unless the activity saves it.
     */
    public void updateBibleVersionData(int idx){
        versionIdx = idx;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bibleVersionArray.length;
    }

    @Override
    public Object getItem(int position) {
        return bibleVersionArray[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BibleVersionViewHolder bibleVersionViewHolder;

        if(convertView == null){
            // 어댑터 안에서는 layoutInflater로 항목 뷰를 생성한다.
            convertView = layoutInflater.inflate(R.layout.lock_screen_bible_version_list_view, null);

            bibleVersionViewHolder = new BibleVersionViewHolder();
            bibleVersionViewHolder.bibleVersionTextView = (TextView) convertView.findViewById(R.id.bibleVersionTextView);
            bibleVersionViewHolder.bibleVersionImageView = (ImageView) convertView.findViewById(R.id.bibleVersionImageView);

            convertView.setTag(bibleVersionViewHolder);
        }else{
            bibleVersionViewHolder = (BibleVersionViewHolder) convertView.getTag();
        }

        bibleVersionViewHolder.bibleVersionTextView.setText(bibleVersionArray[position]);
        // The image is set in both branches because rows are recycled. GONE rather than INVISIBLE
        // also frees its space on unmarked rows.
        if(position == versionIdx){
            bibleVersionViewHolder.bibleVersionImageView.setVisibility(View.VISIBLE);
        }else{
            bibleVersionViewHolder.bibleVersionImageView.setVisibility(View.GONE);
        }

        return convertView;
    }

    class BibleVersionViewHolder{
        ImageView bibleVersionImageView;
        TextView bibleVersionTextView;
    }

}
