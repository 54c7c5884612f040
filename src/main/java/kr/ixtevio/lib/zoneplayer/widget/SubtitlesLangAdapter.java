/*
 * Feeds a list view with subtitle language names, one inflated row per entry, and turns taps on a
 * row's text into a callback carrying the entry's index and name. The setters can replace the list
 * and the callback at any time. Rows that the list view recycles are rebound to their new
 * position.
 */
package kr.ixtevio.lib.zoneplayer.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.interfaces.SubtitlesLangSelectListener;

public class SubtitlesLangAdapter extends BaseAdapter {
    private LayoutInflater li;
    private ArrayList<String> listSubtitlesLang;
    private SubtitlesLangSelectListener subtitlesLangSelectListener;

    public SubtitlesLangAdapter(Context ctx) {
        li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public SubtitlesLangAdapter(Context ctx, ArrayList<String> list) {
        this.listSubtitlesLang = list;
        li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSubtitlesList(ArrayList<String> list){
        this.listSubtitlesLang = list;
    }

    public void setOnSubtitlesLangSelectListener(SubtitlesLangSelectListener subtitlesLangSelectListener) {
        this.subtitlesLangSelectListener = subtitlesLangSelectListener;
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty, so the list view shows no rows instead of
        // failing.
        return listSubtitlesLang == null ? 0 : listSubtitlesLang.size();
    }

    @Override
    public String getItem(int i) {
        // Past the end this returns null, which getView passes to setText and so shows as an empty
        // row.
        return getCount() > i ? listSubtitlesLang.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private View.OnClickListener selectListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(subtitlesLangSelectListener != null){
                // The tag is the position stored by getView, so a recycled row reports the item it
                // currently shows rather than the one it was inflated for.
                subtitlesLangSelectListener.onSelectSubtitlesLang((Integer) view.getTag(), listSubtitlesLang.get((Integer)view.getTag()));
            }
        }
    };

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView tvTitleLang;
        if (view == null) {
            view = li.inflate(R.layout.row_lang, viewGroup, false);
            tvTitleLang = (TextView) view.findViewById(R.id.title_lang);
            // The row's own tag holds the holder while the TextView's tag holds the position, so
            // the two never overwrite each other.
            view.setTag(new ViewHolder(tvTitleLang));
        } else {
            tvTitleLang = ((ViewHolder) view.getTag()).tvTitleLang;
        }
        tvTitleLang.setTag(i);
        tvTitleLang.setOnClickListener(selectListener);
        tvTitleLang.setText(getItem(i));
        return view;
    }

    private class ViewHolder {
        TextView tvTitleLang;
        ViewHolder(TextView tvTitle) {
            this.tvTitleLang = tvTitle;
        }
    }

}
