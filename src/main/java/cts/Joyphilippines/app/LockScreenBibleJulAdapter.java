/*
 * Supplies the grid of jul numbers, which starts empty and is refilled each time the jang changes.
 * The activity passes in the jul count from its database query through
 * updateBibleVolumeMaxJulData. That method rebuilds the labels "1" up to that count and sets the
 * highlighted index; updateBibleJulData moves only the highlight. Cells use the same geometry as
 * the jang grid: one fifth of the width left after side padding, less a margin scaled by the
 * standard pixel ratio.
 */
package cts.Joyphilippines.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class LockScreenBibleJulAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater = null;

    /**
     * Empty until the first updateBibleVolumeMaxJulData call, so getCount returns 0 and the grid
     * shows nothing before the query result arrives.
     */
    ArrayList<String> julArrayList;

    // 뷰의 넓이
    int gridViewWidth = 0;
    int gridViewMargin = 0;

    // 현재 절이 몇번째 절인지를 알려주기 위한 변수
    int julIdx = 0;

    Activity activity;

    // 유틸리티 객체
    Utility utility = null;

    public LockScreenBibleJulAdapter(Context context, Activity activity){
        this.activity = activity;
        julArrayList = new ArrayList<>();

        layoutInflater = LayoutInflater.from(context);

        utility = new Utility();
        double standardPixelRatio = utility.getStandardPixelRatio(activity);

        double deviceWidth = utility.getDeviceWidth(activity);

        // 좌,우 패팅값이 45씩 있으므로...
        deviceWidth -= (45.0d * standardPixelRatio ) * 2d;
        // Same sizing as the jang grid: a width of 1080 pixels with ratio 3 leaves 810 after
        // padding, so each slot is 162 wide.
        deviceWidth /= 5;

        gridViewWidth = (int) deviceWidth;

        gridViewMargin = (int) ( 5 * standardPixelRatio);
    }

    public void updateBibleVolumeMaxJulData(int bibleVolumeMaxJul, int tempJulIdx){
        // 이전 장의 절 목록을 지우고 현재 장의 최대 절수만큼 다시 채운다.
        julArrayList.clear();
        // A count of 0 or less leaves the list empty. tempJulIdx is not checked against the new
        // count, so an index past the end highlights no cell.
        for(int i=1; i<=bibleVolumeMaxJul; i++){
            julArrayList.add(i + "");
        }

        julIdx = tempJulIdx;
        notifyDataSetChanged();
    }

    /**
     * Changes only the highlight; the labels stay as the last query left them.
     */
    public void updateBibleJulData(int idx){
        julIdx = idx;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return julArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return julArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BibleJulViewHolder bibleJulViewHolder;
        if(convertView == null){
            convertView = layoutInflater.inflate(R.layout.lock_screen_bible_jul_grid_view, null);

            bibleJulViewHolder = new BibleJulViewHolder();
            bibleJulViewHolder.julRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.julRelativeLayout);
            bibleJulViewHolder.julTextView = (TextView) convertView.findViewById(R.id.julTextView);

            convertView.setTag(bibleJulViewHolder);
        }else{
            bibleJulViewHolder = (BibleJulViewHolder) convertView.getTag();
        }

        ViewGroup.LayoutParams julRelativeLayoutParams = bibleJulViewHolder.julRelativeLayout.getLayoutParams();
        // The slot minus the margins: 162 and 15 give a cell 147 wide and 132 high.
        julRelativeLayoutParams.width = gridViewWidth - gridViewMargin;
        julRelativeLayoutParams.height = gridViewWidth - (gridViewMargin * 2);
        bibleJulViewHolder.julRelativeLayout.setLayoutParams(julRelativeLayoutParams);

        ViewGroup.MarginLayoutParams julRelativeLayoutParams1 = (ViewGroup.MarginLayoutParams) bibleJulViewHolder.julRelativeLayout.getLayoutParams();
        julRelativeLayoutParams1.setMargins(gridViewMargin, gridViewMargin, gridViewMargin, gridViewMargin);

        // Requests layout so that the margins set after setLayoutParams are applied.
        bibleJulViewHolder.julRelativeLayout.requestLayout();

        // Both branches reset the background and the text colour so a recycled cell does not carry
        // an old highlight to a new position.
        if(position == julIdx){
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Color.RED);
            shape.setCornerRadius(julRelativeLayoutParams.width / 2.0f);
            bibleJulViewHolder.julRelativeLayout.setBackground(shape);
            bibleJulViewHolder.julTextView.setTextColor(Color.parseColor("#ffffff"));
        }else{
            bibleJulViewHolder.julRelativeLayout.setBackgroundColor(Color.TRANSPARENT);
            bibleJulViewHolder.julTextView.setTextColor(Color.parseColor("#000000"));
        }

        bibleJulViewHolder.julTextView.setText(julArrayList.get(position));

        return convertView;
    }

    class BibleJulViewHolder{
        RelativeLayout julRelativeLayout;
        TextView julTextView;
    }
}
