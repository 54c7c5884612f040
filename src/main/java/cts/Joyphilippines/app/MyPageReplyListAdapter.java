/*
 * Binds reply records from the application-wide GlobalApplication object into list rows that show
 * a nickname, a shortened date and the reply text. The list is fetched once in the constructor,
 * and getCount, getItem and getView all index into it. showMyPageReplyList calls
 * notifyDataSetChanged so rows are rebuilt from that list. A touch on a row's delete icon is
 * passed to the registered OnMyPageReplyDeleteListener with the reply id and row position, so the
 * listener has to be set before rows are touched.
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

public class MyPageReplyListAdapter extends BaseAdapter {

	Context					context						= null;
	GlobalApplication		globalApplication			= null;
	/**
	 * Positions used by every adapter method are indices into this list.
	 */
	ArrayList<DataReplyList>	dataMyPageReplyArrayList		= null;
	LayoutInflater			layoutInflater				= null;
	
	// Interface
	public interface OnMyPageReplyDeleteListener {
		/**
		 * Gets the reply id and the list position of the row whose delete icon was released.
		 */
		void myPageReplyDelete(String replyId, int position);
	}
	public OnMyPageReplyDeleteListener	onMyPageReplyDeleteListener	= null;
	
	public MyPageReplyListAdapter(Context context) {
		
		this.context				= context;
		this.globalApplication		= (GlobalApplication) this.context.getApplicationContext();
		
		this.layoutInflater			= LayoutInflater.from(this.context);
		this.dataMyPageReplyArrayList	= this.globalApplication.getDataMyPageReplyArrayList();
		
	}

	@Override
	public int getCount() {
		return this.dataMyPageReplyArrayList.size();
	}

	@Override
	public Object getItem(final int position) {
		return this.dataMyPageReplyArrayList.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// The row id is the position itself, not a value taken from the reply.
		return position;
	}
	
	public void setOnMyPageReplyDeleteListener(final OnMyPageReplyDeleteListener onMyPageReplyDeleteListener) {
		this.onMyPageReplyDeleteListener = onMyPageReplyDeleteListener;
	}
	
	/**
	 * Call this after the list's contents change, so the list view asks getCount again and rebinds
	 * its visible rows.
	 */
	public void showMyPageReplyList() {
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		
		MyPageReplyViewHolder	viewHolder			= null;
		
		// Rows are recycled: child views are looked up only when a row is first inflated, and the
		// holder kept in the row's tag is reused after that.
		if (convertView == null) {
			convertView 			= this.layoutInflater.inflate(R.layout.my_page_reply_list_view, null);
			viewHolder				= new MyPageReplyViewHolder();
			viewHolder.myPageReplyUserIdTextView	= (TextView)convertView.findViewById(R.id.myPageReplyUserIdTextView);
			viewHolder.myPageReplyDateTextView		= (TextView)convertView.findViewById(R.id.myPageReplyDateTextView);
			viewHolder.myPageReplyDeleteImageView	= (ImageView)convertView.findViewById(R.id.myPageReplyDeleteImageView);
			viewHolder.myPageReplyContentsTextView	= (TextView)convertView.findViewById(R.id.myPageReplyContentsTextView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder				= (MyPageReplyViewHolder)convertView.getTag();
		}
		
		String replyDate = "";
		
		// Only the first ten characters of the date are kept, e.g. a 19-character value shows
		// characters 0 to 9. Shorter values are shown whole, which also keeps substring from going
		// past the end.
		if (this.dataMyPageReplyArrayList.get(position).getReplyDate().length() >= 10) {
			replyDate = this.dataMyPageReplyArrayList.get(position).getReplyDate().substring(0, 10);
		} else {
			replyDate = this.dataMyPageReplyArrayList.get(position).getReplyDate();
		}
		
		viewHolder.myPageReplyUserIdTextView.setText(this.dataMyPageReplyArrayList.get(position).getReplynickName());
		viewHolder.myPageReplyDateTextView.setText(replyDate);
		viewHolder.myPageReplyContentsTextView.setText(this.dataMyPageReplyArrayList.get(position).getReplyContents());
		
		// The listener is set again on every bind, so a recycled row reports the position it shows
		// now, not the one it was first inflated for. Only ACTION_UP triggers a delete, and
		// returning true consumes the touch.
		viewHolder.myPageReplyDeleteImageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					onMyPageReplyDeleteListener.myPageReplyDelete(MyPageReplyListAdapter.this.dataMyPageReplyArrayList.get(position).getReplyId(), position);
				}
			    return true;
			}
		});
		
		return convertView;
		
	}
	
	/**
	 * Caches the four child views of one row and is stored in that row's tag.
	 */
	class MyPageReplyViewHolder {
		TextView		myPageReplyUserIdTextView;
		TextView		myPageReplyDateTextView;
		ImageView		myPageReplyDeleteImageView;
		TextView		myPageReplyContentsTextView;
	}
	
}
