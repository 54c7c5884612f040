/*
 * Adapts the app-wide category list and the per-category menu lists to an expandable drawer list,
 * with categories as groups and menus as their children. The constructor takes categoryArrayList
 * and menuMap from GlobalApplication once, and every child lookup goes through menuMap keyed by
 * the id of the category at that group position. Each row is inflated once and then recycled, with
 * a view holder kept in its tag. For that reason the bind code resets every size, margin,
 * visibility and color it touches on each call. Images are loaded through the shared
 * ListViewImageLoader from a fixed base path plus the item's image name.
 */
package cts.Joyphilippines.app;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

// Drawer 메뉴부분의 ExpandableListAdapter
public class DrawerMenuExpandableListAdapter extends BaseExpandableListAdapter {
    LayoutInflater layoutInflater = null;
    Activity activity;
    GlobalApplication globalApplication;
    Utility utility = null;
    ListViewImageLoader listViewImageLoader;
    /**
     * Groups appear in categoryArrayList order, and menuMap must hold a list for every category id
     * shown, because the count, child and bind methods all call get and then size on it directly.
     */
    ArrayList<DataCategoryList> categoryArrayList;
    HashMap<String, ArrayList<DataMenuList>> menuMap;

    public DrawerMenuExpandableListAdapter(Activity activity, ListViewImageLoader listViewImageLoader) {
        this.activity = activity;
        this.listViewImageLoader = listViewImageLoader;
        // The application context is cast to GlobalApplication, so the adapter works only when the
        // app's Application class is of that type.
        globalApplication = (GlobalApplication)activity.getApplicationContext();
        layoutInflater = LayoutInflater.from(activity.getApplicationContext());
        categoryArrayList = globalApplication.getCategoryArrayList();
        menuMap = globalApplication.getMenuMap();
        utility = new Utility();
    }

    @Override
    public int getGroupCount() {
        return categoryArrayList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categoryArrayList.get(groupPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CategoryViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.category_list_view, parent, false);
            viewHolder = new CategoryViewHolder();
            viewHolder.separateLine = convertView.findViewById(R.id.separateLine);
            viewHolder.categoryImageImageView = (ImageView)convertView.findViewById(R.id.categoryImageImageView);
            viewHolder.categoryNameTextView = (TextView)convertView.findViewById(R.id.categoryNameTextView);
            // The colors are captured before any setTextColor call, so the layout's own colors can
            // be restored later on a recycled row.
            viewHolder.categoryNameDefaultColors = viewHolder.categoryNameTextView.getTextColors();
            viewHolder.categoryIndicatorImageView = (ImageView)convertView.findViewById(R.id.categoryIndicatorImageView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CategoryViewHolder)convertView.getTag();
        }
        // A category with at least one menu and an empty URL can expand, so it shows an up arrow
        // when open and a down arrow when closed; a category with a URL or with no menus shows a
        // right arrow instead.
        if (menuMap.get(categoryArrayList.get(groupPosition).getCategoryId()).size() > 0 && categoryArrayList.get(groupPosition).getCategoryUrl().isEmpty()) {
            if (isExpanded)
                viewHolder.categoryIndicatorImageView.setImageResource(R.mipmap.menu_arrow_up);
            else
                viewHolder.categoryIndicatorImageView.setImageResource(R.mipmap.menu_arrow_down);
        } else {
            viewHolder.categoryIndicatorImageView.setImageResource(R.mipmap.menu_arrow_right);
        }
        // The divider is hidden only above the first group; the else branch matters because a view
        // used for the first row may be recycled further down the list.
        if (groupPosition == 0)
            viewHolder.separateLine.setVisibility(View.GONE);
        else
            viewHolder.separateLine.setVisibility(View.VISIBLE);
        ImageView imageView = viewHolder.categoryImageImageView;
        // An empty image name shrinks the icon to 0 by 0 and removes the name's left margin.
        // Otherwise the icon wraps its content and the name gets a left margin of 8 times
        // getPixelRatio. Both cases set a right margin of 10 times the ratio, truncated by the int
        // cast: a ratio of 2.625 gives 26 px on the right and 21 px on the left.
        if (categoryArrayList.get(groupPosition).getCategoryImg().equalsIgnoreCase("")) {
            ViewGroup.LayoutParams layoutParams = viewHolder.categoryImageImageView.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.height = 0;
            viewHolder.categoryImageImageView.setLayoutParams(layoutParams);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)viewHolder.categoryNameTextView.getLayoutParams();
            lp.setMargins(0, 0, (int)(10 * utility.getPixelRatio(activity)), 0);
            viewHolder.categoryNameTextView.requestLayout();
        } else {
            ViewGroup.LayoutParams layoutParams = viewHolder.categoryImageImageView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            viewHolder.categoryImageImageView.setLayoutParams(layoutParams);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)viewHolder.categoryNameTextView.getLayoutParams();
            lp.setMargins((int)(8 * utility.getPixelRatio(activity)), 0, (int)(10 * utility.getPixelRatio(activity)), 0);
            viewHolder.categoryNameTextView.requestLayout();
            // The image name is appended directly to the fixed base path with no separator added.
            listViewImageLoader.DisplayImage("https://s3.ap-northeast-2.amazonaws.com/poc-4-mediaconvert-seoul2/images/71" + categoryArrayList.get(groupPosition).getCategoryImg(), imageView);
        }
        viewHolder.categoryNameTextView.setText(categoryArrayList.get(groupPosition).getCategoryName());
        // A non-empty color is hex digits without the '#', so "3A7BD5" becomes "#3A7BD5";
        // Color.parseColor throws IllegalArgumentException for text it cannot parse. An empty
        // color brings back the colors saved when the row was inflated.
        if (!categoryArrayList.get(groupPosition).getCategoryColor().equalsIgnoreCase(""))
            viewHolder.categoryNameTextView.setTextColor(Color.parseColor("#" + categoryArrayList.get(groupPosition).getCategoryColor()));
        else
            viewHolder.categoryNameTextView.setTextColor(viewHolder.categoryNameDefaultColors);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return menuMap.get(categoryArrayList.get(groupPosition).getCategoryId()).size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return menuMap.get(categoryArrayList.get(groupPosition).getCategoryId()).get(childPosition);
    }

    /**
     * Group and child ids are only their positions, so an id refers to the same item only while
     * the category and menu lists keep their order.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MenuViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.menu_list_view, null);
            viewHolder = new MenuViewHolder();
            viewHolder.menuImageImageView = (ImageView)convertView.findViewById(R.id.menuImageImageView);
            viewHolder.menuNameTextView = (TextView)convertView.findViewById(R.id.menuNameTextView);
            viewHolder.menuNameDefaultColors = viewHolder.menuNameTextView.getTextColors();
            viewHolder.menuSpaceTextView = (TextView)convertView.findViewById(R.id.menuSpaceTextView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MenuViewHolder)convertView.getTag();
        }
        // Only the last menu in a category makes the spacer visible; the else branch hides it
        // again on a recycled row that was last in an earlier bind.
        if (childPosition == menuMap.get(categoryArrayList.get(groupPosition).getCategoryId()).size() - 1)
            viewHolder.menuSpaceTextView.setVisibility(View.VISIBLE);
        else
            viewHolder.menuSpaceTextView.setVisibility(View.GONE);
        ImageView imageView = viewHolder.menuImageImageView;
        // Menu rows follow the same icon rules as category rows: an empty image name collapses the
        // icon, while a non-empty one wraps it, adds the scaled left margin and starts the image
        // load.
        if (menuMap.get(categoryArrayList.get(groupPosition).getCategoryId()).get(childPosition).getMenuImg().equalsIgnoreCase("")) {
            ViewGroup.LayoutParams layoutParams = viewHolder.menuImageImageView.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.height = 0;
            viewHolder.menuImageImageView.setLayoutParams(layoutParams);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)viewHolder.menuNameTextView.getLayoutParams();
            lp.setMargins(0, 0, (int)(10 * utility.getPixelRatio(activity)), 0);
            viewHolder.menuImageImageView.requestLayout();
        } else {
            ViewGroup.LayoutParams layoutParams = viewHolder.menuImageImageView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            viewHolder.menuImageImageView.setLayoutParams(layoutParams);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)viewHolder.menuNameTextView.getLayoutParams();
            lp.setMargins((int)(8 * utility.getPixelRatio(activity)), 0, (int)(10 * utility.getPixelRatio(activity)), 0);
            viewHolder.menuNameTextView.requestLayout();
            listViewImageLoader.DisplayImage("https://s3.ap-northeast-2.amazonaws.com/poc-4-mediaconvert-seoul2/images/71" + menuMap.get(categoryArrayList.get(groupPosition).getCategoryId()).get(childPosition).getMenuImg(), imageView);
        }
        viewHolder.menuNameTextView.setText(menuMap.get(categoryArrayList.get(groupPosition).getCategoryId()).get(childPosition).getMenuName());
        // getMenuBasic supplies the menu's text color as hex digits, and the '#' is added here; an
        // empty value falls back to the default colors saved at inflation.
        if (!menuMap.get(categoryArrayList.get(groupPosition).getCategoryId()).get(childPosition).getMenuBasic().equalsIgnoreCase(""))
            viewHolder.menuNameTextView.setTextColor(Color.parseColor("#" + menuMap.get(categoryArrayList.get(groupPosition).getCategoryId()).get(childPosition).getMenuBasic()));
        else
            viewHolder.menuNameTextView.setTextColor(viewHolder.menuNameDefaultColors);
        return convertView;
    }

    /**
     * Every menu row is selectable, so clicks on child rows reach the list's child click handling.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    //region ##### inner class #####

    class CategoryViewHolder {
        /**
         * These fields cache the category row's views and its default text colors, so a recycled
         * row skips findViewById.
         */
        View separateLine;
        ImageView categoryImageImageView;
        TextView categoryNameTextView;
        ImageView categoryIndicatorImageView;
        ColorStateList categoryNameDefaultColors;
    }

    /**
     * Holds the same cache for menu rows, including the spacer that shows only after a category's
     * last menu.
     */
    class MenuViewHolder {
        ImageView menuImageImageView;
        TextView menuNameTextView;
        TextView menuSpaceTextView;
        ColorStateList menuNameDefaultColors;
    }

    //endregion
}
