/*
 * Draws rows from the subscription list held by GlobalApplication, so changes the fragment makes
 * to that list appear once showMyPageSubscribeList calls notifyDataSetChanged. Row views are
 * recycled through a view holder. Each row shows the item's name and an image picked from its main
 * image, then its thumbnail, then the app's default image. Two listener interfaces carry a menu
 * id, menu type and row index back to whoever registers them through the setters.
 */
package cts.Joyphilippines.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class MyPageSubscribeListAdapter extends BaseAdapter {

    Context context;
    LayoutInflater layoutInflater = null;

    ListViewOriginImageLoader listViewOriginImageLoader;

    //--리스트뷰에 표시할 Array
    ArrayList<DataMyPageSubscribeList> dataMyPageSubscribeArrayList;

    GlobalApplication  globalApplication;

    // 삭제버튼 리스너
    public OnMyPageSubscribeDeleteListener onMyPageSubscribeDeleteListener = null;
    /**
     * Both listener fields stay null until their setters are called.
     */
    public OnMyPageFcmChangeListener onMyPageFcmChangeListener = null;

    public MyPageSubscribeListAdapter(Context c, ListViewOriginImageLoader lvoil) {
        context = c;
        listViewOriginImageLoader = lvoil;
        // The cast requires the application context to be GlobalApplication.
        globalApplication = (GlobalApplication)c.getApplicationContext();

        layoutInflater = LayoutInflater.from(context);

        //--전역변수의 구독 Array.List를 가져온다.
        dataMyPageSubscribeArrayList = globalApplication.getDataMyPageSubscribeArrayList();
    }

    // 구독삭제 리스너
    public interface OnMyPageSubscribeDeleteListener{
        public void myPageSubscribeDelete(String menuId, String menuType,int selectedArrayIndex);
    }

    public void setOnMyPageSubscribeDeleteListener( OnMyPageSubscribeDeleteListener listener){
        this.onMyPageSubscribeDeleteListener = listener;
    }

    public interface OnMyPageFcmChangeListener{
        public void myPageFcmChange(String menuId, String menuType,int selectedArrayIndex);
    }

    public void setOnMyPageFcmChangeListener( OnMyPageFcmChangeListener listener){
        this.onMyPageFcmChangeListener = listener;
    }

    public void showMyPageSubscribeList(){
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataMyPageSubscribeArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataMyPageSubscribeArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyPageSubscribeViewHolder myPageSubscribeViewHolder;

        // A new row is inflated only when there is no recycled view. Otherwise the holder stored
        // in the view's tag gives the child views without another lookup.
        if ( convertView == null ) {
            convertView = layoutInflater.inflate(R.layout.my_page_subscribe_list_view, null);
            myPageSubscribeViewHolder = new MyPageSubscribeViewHolder();

            myPageSubscribeViewHolder.subscribeProgramImageImageView = (ImageView) convertView.findViewById(R.id.subscribeProgramImageImageView);
            myPageSubscribeViewHolder.subscribeCategoryProgramNameTextView = (TextView) convertView.findViewById(R.id.subscribeCategoryProgramNameTextView);

            convertView.setTag(myPageSubscribeViewHolder);
        }
        else {
            myPageSubscribeViewHolder = (MyPageSubscribeViewHolder) convertView.getTag();
        }

        //--subscribeProgramImageImageView
        ImageView subscribeProgramImageImageView = myPageSubscribeViewHolder.subscribeProgramImageImageView;

        String url = "";

        // The first non-empty choice wins: main image, then thumbnail, then the default from the
        // config map. For example, an empty main image and a thumbnail of "a.jpg" loads "a.jpg".
        // Both getters must return non-null strings.
        if(! dataMyPageSubscribeArrayList.get(position).getMenuMainImg().equalsIgnoreCase("")){
            url = dataMyPageSubscribeArrayList.get(position).getMenuMainImg();
            listViewOriginImageLoader.DisplayImage(url,subscribeProgramImageImageView);
        }else if(! dataMyPageSubscribeArrayList.get(position).getMenuThumnail().equalsIgnoreCase("") ){
            url =  dataMyPageSubscribeArrayList.get(position).getMenuThumnail();
            listViewOriginImageLoader.DisplayImage(url,subscribeProgramImageImageView);
        }else if(!globalApplication.getConfigMap().get("app_default_full_img").equalsIgnoreCase("")){
            url = globalApplication.getConfigMap().get("app_default_full_img");
            listViewOriginImageLoader.DisplayImage(url,subscribeProgramImageImageView);
        }else{
            //--에러 이미지는 표시하지 않는다.
            listViewOriginImageLoader.imageViews.remove(subscribeProgramImageImageView);
            // With no image at all, the view is taken out of the loader's imageViews and its
            // drawable cleared, so a recycled row does not keep the picture of the item it showed
            // before.
            subscribeProgramImageImageView.setImageDrawable(null);
        }

        //--subscribeCategoryProgramNameTextView
        myPageSubscribeViewHolder.subscribeCategoryProgramNameTextView.setText( dataMyPageSubscribeArrayList.get(position).getMenuName() );

        return convertView;
    }


    /**
     * Caches a row's image and name views in the row's tag, so getView does not look them up again
     * on reuse.
     */
    class MyPageSubscribeViewHolder {
        ImageView subscribeProgramImageImageView;
        TextView subscribeCategoryProgramNameTextView;
    }
}
