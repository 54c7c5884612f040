/*
 * Binds the reply list held by GlobalApplication to list rows. Each row shows the reply's nickname
 * and a date cut to at most ten characters. It also shows the reply's contents, or a fixed notice
 * in their place when a user id is set and the author's member id is in the block list. The
 * adapter keeps the very list instance the application object hands out, so callers change that
 * list and then call showReplyList to redraw. Lifting a finger from a row's UGC icon sends the
 * reply's fields, the icon's screen position and size, and a block flag in one OnUgcListener call.
 * OnReplyDeleteListener is only stored here and never called.
 */
package cts.Joyphilippines.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class DrawerReplyListAdapter extends BaseAdapter{
    Context context;
    GlobalApplication globalApplication;
    LayoutInflater layoutInflater = null;
    ArrayList<DataReplyList> dataReplyArrayList;
    DataInfo dataInfo;
    Utility utility;

    public OnReplyDeleteListener onReplyDeleteListener = null;
    public interface OnReplyDeleteListener{
        void replyDelete(String replyId, int position);
    }

    public OnUgcListener onUgcListener = null;
    /**
     * Receives the eight reply strings in the order built in getView, the row position, the icon's
     * on-screen x and y, the array returned by Utility.getViewSize, and whether the author is
     * blocked.
     */
    public interface OnUgcListener{
        void ugc(String[] arrayReplyInfo, int position, int[] replyBtnLocationInfo, int[] replyBtnWidthHeightInfo, boolean block);
    }

    /**
     * Caches a row's four child views so a recycled row skips findViewById; it is stored as the
     * row view's tag.
     */
    class ReplyViewHolder{
        TextView replyUserIdTextView;
        TextView replyDateTextView;
        ImageView replyUgcImageView;
        TextView replyContentsTextView;
    }

    public DrawerReplyListAdapter(Context context){
        this.context = context;
        globalApplication = (GlobalApplication)context.getApplicationContext();
        layoutInflater = LayoutInflater.from(context);
        // Keeps the application's own list instance, so edits made through
        // GlobalApplication.getDataReplyArrayList appear here once showReplyList runs.
        dataReplyArrayList = globalApplication.getDataReplyArrayList();
        dataInfo = globalApplication.getDataInfo();
        utility = new Utility();
    }

    public void setOnReplyDeleteListener(OnReplyDeleteListener onReplyDeleteListener){
        this.onReplyDeleteListener = onReplyDeleteListener;
    }

    public void setOnUgcListener(OnUgcListener onUgcListener){
        this.onUgcListener = onUgcListener;
    }

    /**
     * Only asks the list to redraw, so the shared list must already hold the new data.
     */
    public void showReplyList(){
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataReplyArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataReplyArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row slot and moves to another reply
        // when replies are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReplyViewHolder replyViewHolder;

        // A null convertView means there is no row to recycle, so a row is inflated and its holder
        // attached as the tag. Otherwise the earlier holder is reused, and every view below is set
        // again because it still shows an older reply.
        if(convertView == null){
            convertView = layoutInflater.inflate(R.layout.reply_list_view, null);
            replyViewHolder = new ReplyViewHolder();
            replyViewHolder.replyUserIdTextView = (TextView)convertView.findViewById(R.id.replyUserIdTextView);
            replyViewHolder.replyDateTextView = (TextView)convertView.findViewById(R.id.replyDateTextView);
            replyViewHolder.replyUgcImageView = (ImageView)convertView.findViewById(R.id.replyUgcImageView);
            replyViewHolder.replyContentsTextView = (TextView)convertView.findViewById(R.id.replyContentsTextView);
            convertView.setTag(replyViewHolder);
        }else{
            replyViewHolder = (ReplyViewHolder)convertView.getTag();
        }

        // A date of ten or more characters is cut to its first ten, so a 19-character value shows
        // 10. A shorter string, say 7 characters, is shown unchanged.
        String dateTime = dataReplyArrayList.get(position).getReplyDate().length() >= 10 ?
                dataReplyArrayList.get(position).getReplyDate().substring(0, 10) : dataReplyArrayList.get(position).getReplyDate();

        replyViewHolder.replyUserIdTextView.setText(dataReplyArrayList.get(position).getReplynickName());
        replyViewHolder.replyDateTextView.setText(dateTime);

        // The block check runs only when the user id is non-empty and a block string exists; in
        // every other case the contents are shown as they are.
        if(!dataInfo.getUserId().equalsIgnoreCase("")){
            if(globalApplication.getDataReplyBlockList().getBlockMemId() != null){
                // Appending a comma to the list and wrapping the member id in commas matches whole
                // ids only. With a list of ",12,34", the test string ",12,34," contains ",34," but
                // not ",3,", so id 3 is not blocked. An id matches only when a comma precedes it
                // in the stored list.
                if((globalApplication.getDataReplyBlockList().getBlockMemId() + ",").contains("," + dataReplyArrayList.get(position).getReplyMemId() + ",")){
                    replyViewHolder.replyContentsTextView.setText("차단된 사용자의 댓글입니다.");
                }else{
                    replyViewHolder.replyContentsTextView.setText(dataReplyArrayList.get(position).getReplyContents());
                }
            }else{
                replyViewHolder.replyContentsTextView.setText(dataReplyArrayList.get(position).getReplyContents());
            }
        }else{
            replyViewHolder.replyContentsTextView.setText(dataReplyArrayList.get(position).getReplyContents());
        }

        // A new listener is set on every bind, so a recycled icon reports the position of the
        // reply it now shows.
        replyViewHolder.replyUgcImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A press does nothing, but returning true for it below keeps the following move
                // and release events coming to this view.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {//손가락으로 눌럿을때
                }else if(event.getAction() == MotionEvent.ACTION_UP) {
                    // This element order is what OnUgcListener receives: reply id, MenId, ConId,
                    // user id, nickname, contents, date, MemId.
                    String[] replyInfo = {dataReplyArrayList.get(position).getReplyId(),
                            dataReplyArrayList.get(position).getReplyMenId(),
                            dataReplyArrayList.get(position).getReplyConId(),
                            dataReplyArrayList.get(position).getReplyUserId(),
                            dataReplyArrayList.get(position).getReplynickName(),
                            dataReplyArrayList.get(position).getReplyContents(),
                            dataReplyArrayList.get(position).getReplyDate(),
                            dataReplyArrayList.get(position).getReplyMemId()
                    };

                    int[] location = new int[2];
                    // Fills location with the icon's x at index 0 and y at index 1, in screen
                    // pixels.
                    v.getLocationOnScreen(location);

                    // The row's block test is repeated at release time, so the flag reflects the
                    // block list as it stands when the finger lifts.
                    boolean block = false;

                    if(!dataInfo.getUserId().equalsIgnoreCase("")){
                        if(globalApplication.getDataReplyBlockList().getBlockMemId() != null){
                            if((globalApplication.getDataReplyBlockList().getBlockMemId() + ",").contains("," + dataReplyArrayList.get(position).getReplyMemId() + ",")){
                                block = true;
                            }
                        }
                    }

                    onUgcListener.ugc(replyInfo, position, location, utility.getViewSize(v), block);
                }
                // Returning true for every action consumes the touch, so the icon's own
                // onTouchEvent, and any click handling on it, does not run.
                return true;
            }
        });

        return convertView;
    }
}
