/*
 * Shows a bottom-sheet menu whose rows come from resource arrays, with subtitles taken from the
 * two strings passed to getInstance. getInstance builds a fresh sheet, keeps it in a static field,
 * and stores the strings and the listener on it. setupDialog inflates the list, attaches
 * MoreAdapter and forwards each row tap to the listener with the row position. MoreAdapter reads
 * icons and titles by position from arr_more_icon and arr_more_menu, and uses ViewHolder to reuse
 * row views.
 */
package kr.ixtevio.lib.zoneplayer.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.interfaces.BottomSheetListener;
import kr.ixtevio.lib.zoneplayer.util.StringUtil;

public class MoreBottomSheet extends BottomSheetDialogFragment {

	public static final String TAG = "MoreBottomSheet";
	/**
	 * Holds the most recent sheet made by getInstance; each call replaces it.
	 */
	private static MoreBottomSheet instance;

	private String mMediaInfo;
	private String mPlayerInfo;
	
	private ListView mListMore;
	
	private BottomSheetListener mBottomSheetListener;

	public static MoreBottomSheet getInstance(String _dmi, String _dpi, BottomSheetListener _listener) {
		
		if (instance != null) {
			instance = null;
		}
		
		MoreBottomSheet items = new MoreBottomSheet();
		
		instance = items;
		
		instance.mMediaInfo    = _dmi;
		instance.mPlayerInfo    = _dpi;
		
		instance.mBottomSheetListener = _listener;
		
		return items;
	}

	@SuppressLint("RestrictedApi")
	@Override
	public void setupDialog(Dialog dialog, int style) {
		
		View root = View.inflate(getContext(), R.layout.bottomsheet_more, null);
		mListMore = root.findViewById(R.id.list_more);
		mListMore.setAdapter(new MoreAdapter(getContext()));
		mListMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				if (mBottomSheetListener != null) {
					// The first argument is always 0, and the second is the tapped position, which
					// is also the index into arr_more_menu.
					mBottomSheetListener.onBottomSheetListen(0, pos);
				}
			}
		});

		dialog.setContentView(root);
	}

	//--------------------------------------------------
	// 메뉴 Adapter
	//--------------------------------------------------
	private final class MoreAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;

		MoreAdapter(Context _context) {
			this.context = _context;
			this.inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);;
		}
		
		@Override
		public int getCount() {
			// The row count is the length of arr_more_menu; arr_more_icon needs at least as many
			// entries, because getView indexes both arrays with the same position.
			return this.context.getResources().getIntArray(R.array.arr_more_menu).length;
		}

		@Override
		public Object getItem(int pos) {
			// Rows are built straight from resources in getView, so no item object is returned.
			return null;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ImageView rowIcon;
			TextView  rowTitle;
			TextView  rowSub;
			
			if (convertView == null) {
				
				convertView = inflater.inflate(R.layout.row_more, parent, false);
				
				rowIcon  = convertView.findViewById(R.id.row_icon);
				rowTitle = convertView.findViewById(R.id.row_title);
				rowSub   = convertView.findViewById(R.id.row_sub);
				
				// index keeps the position the row was first inflated for and is not updated when
				// the row is reused for another position.
				convertView.setTag(new ViewHolder(pos, rowIcon, rowTitle, rowSub));
				
			} else {
				ViewHolder rowHolder = (ViewHolder)convertView.getTag();
				rowIcon  = rowHolder.ivIcon;
				rowTitle = rowHolder.tvMenu;
				rowSub   = rowHolder.tvSub;
			}

			// The typed array is obtained and recycled on every bind, so it is released before
			// getView returns.
			TypedArray obtainTypedArray = this.context.getResources().obtainTypedArray(R.array.arr_more_icon);
			rowIcon.setImageDrawable(obtainTypedArray.getDrawable(pos));
			obtainTypedArray.recycle();

			rowTitle.setText(this.context.getResources().getStringArray(R.array.arr_more_menu)[pos]);

			// Position 1 shows the player info and every other position shows the media info; with
			// three menu rows, for example, rows 0 and 2 both get mMediaInfo.
			switch(pos) {
				default:
					// When the string is blank, setText is skipped, and the row keeps whatever
					// text it already had from the layout or from an earlier bind.
					if (StringUtil.isNotBlank(mMediaInfo)) {
						rowSub.setText(mMediaInfo);
					}
					break;
				case 1:
					if (StringUtil.isNotBlank(mPlayerInfo)) {
						rowSub.setText(mPlayerInfo);
					}
					break;
			}
			
			return convertView;
		}
	}

	private final class ViewHolder {
		int index;
		ImageView ivIcon;
		TextView  tvMenu;
		TextView  tvSub;

		ViewHolder(int i, ImageView icon, TextView menu, TextView sub) {
			this.index  = i;
			this.ivIcon = icon;
			this.tvMenu = menu;
			this.tvSub  = sub;
		}
	}
}
