/*
 * Builds the grid of jang numbers for the lock screen Bible picker and sizes each cell to one
 * fifth of the screen width left after the side padding. The constructor reads the saved volumeIdx
 * and jangIdx from the "LOCK_SCREEN_BIBLE" preferences. It looks up how many jangs that volume has
 * and fills the list with "1" up to that count. getView draws each cell and paints the cell at
 * jangIdx as a red rounded badge with white text. updateBibleJangData moves that highlight and
 * redraws the grid.
 */
package cts.Joyphilippines.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class LockScreenBibleJangAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater = null;

    /**
     * Holds the labels "1" to "N" as strings, so position p shows the number p+1 and matches a
     * zero-based jangIdx.
     */
    ArrayList<String> jangArrayList;

    // 뷰의 넓이
    int gridViewWidth = 0;
    /**
     * Cell margin in pixels: 5 scaled by the standard pixel ratio, so a ratio of 3 gives 15.
     */
    int gridViewMargin = 0;

    // 현재 장을 표시해주기 위한 idx
    int jangIdx = 0;

    Activity activity;

    // 유틸리티 객체
    Utility utility = null;

    public LockScreenBibleJangAdapter(Context context, Activity activity){
        this.activity = activity;
        jangArrayList = new ArrayList<>();

        layoutInflater = LayoutInflater.from(context);

        utility = new Utility();
        double standardPixelRatio = utility.getStandardPixelRatio(activity);

        double deviceWidth = utility.getDeviceWidth(activity);

        // 좌,우 패팅값이 45씩 있으므로...
        deviceWidth -= (45.0d * standardPixelRatio ) * 2d;
        // Example: a width of 1080 pixels with ratio 3 loses 2 × 135 = 270 pixels of padding. That
        // leaves 810, so each cell slot is 162 pixels wide.
        deviceWidth /= 5;

        gridViewWidth = (int) deviceWidth;

        gridViewMargin = (int) ( 5 * standardPixelRatio);

        SharedPreferences sharedPreferences = context.getSharedPreferences("LOCK_SCREEN_BIBLE", Context.MODE_PRIVATE);
        int volumeIdx = sharedPreferences.getInt("volumeIdx", 0);
        jangIdx = sharedPreferences.getInt("jangIdx", 0);
        /*
           현재 권의 최대 장을 얻기위한 배열 변수
           성경의 권(volume) idx로 최대 장 수를 찾는다.
         */
        int[] bibleVolumeMaxJangArray = context.getResources().getIntArray(R.array.bible_volume_max_jang);
        // volumeIdx must be a valid index into the bible_volume_max_jang array, or this lookup
        // throws. The value at that index decides how many cells the grid has.
        int bibleVolumeMaxJang = bibleVolumeMaxJangArray[volumeIdx];
        for(int i =1; i<=bibleVolumeMaxJang; i++){
            jangArrayList.add(i +"");
        }
    }

    /**
     * Takes a zero-based position, the same index the grid reports on click, and redraws so only
     * that cell is highlighted.
     */
    public void updateBibleJangData(int idx){
        jangIdx = idx;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return jangArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return jangArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BibleJangViewHolder bibleJangViewHolder;
        if(convertView == null){
            convertView = layoutInflater.inflate(R.layout.lock_screen_bible_jang_grid_view, null);

            bibleJangViewHolder = new BibleJangViewHolder();
            bibleJangViewHolder.jangRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.jangRelativeLayout);
            bibleJangViewHolder.jangTextView = (TextView) convertView.findViewById(R.id.jangTextView);

            convertView.setTag(bibleJangViewHolder);
        }else{
            bibleJangViewHolder = (BibleJangViewHolder) convertView.getTag();
        }

        ViewGroup.LayoutParams jangRelativeLayoutParams = bibleJangViewHolder.jangRelativeLayout.getLayoutParams();
        // The cell is drawn inside its slot minus the margins: a 162 slot with margin 15 gives a
        // cell 147 wide and 132 high.
        jangRelativeLayoutParams.width = gridViewWidth - gridViewMargin;
        jangRelativeLayoutParams.height = gridViewWidth - (gridViewMargin * 2);
        bibleJangViewHolder.jangRelativeLayout.setLayoutParams(jangRelativeLayoutParams);

        // This is the same params object fetched above, so setMargins edits it in place. The cast
        // needs the parent to hand out margin-capable params.
        ViewGroup.MarginLayoutParams jangRelativeLayoutParams1 = (ViewGroup.MarginLayoutParams) bibleJangViewHolder.jangRelativeLayout.getLayoutParams();
        jangRelativeLayoutParams1.setMargins(gridViewMargin, gridViewMargin, gridViewMargin, gridViewMargin);

        // The margins changed after setLayoutParams, so a new layout pass is requested for them to
        // take effect.
        bibleJangViewHolder.jangRelativeLayout.requestLayout();

        // Both branches set the background and the text colour because convertView is reused.
        // Without that, a cell that was once highlighted would keep its red badge at another
        // position.
        if(position == jangIdx){
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Color.RED);
            // The corner radius is half the cell width, 73.5 for a 147-wide cell, so the red badge
            // has round ends rather than square corners.
            shape.setCornerRadius(jangRelativeLayoutParams.width / 2.0f);
            bibleJangViewHolder.jangRelativeLayout.setBackground(shape);
            bibleJangViewHolder.jangTextView.setTextColor(Color.parseColor("#ffffff"));
        }else{
            bibleJangViewHolder.jangRelativeLayout.setBackgroundColor(Color.TRANSPARENT);
            bibleJangViewHolder.jangTextView.setTextColor(Color.parseColor("#000000"));
        }

        bibleJangViewHolder.jangTextView.setText(jangArrayList.get(position));

        return convertView;
    }

    class BibleJangViewHolder{
        RelativeLayout jangRelativeLayout;
        TextView jangTextView;
    }
}
