/*
 * Shows the user's subscriptions in a swipe-refreshable ListView. The list itself is the one held
 * by GlobalApplication, which the adapter draws and these handlers change. onCreateView sends the
 * first list request through RequestJson. Pull-to-refresh and scrolling to the bottom send more
 * requests, and these are skipped while isSubscribeLoading is set. The result listeners registered
 * on RequestJson clear that flag, hide the progress bar and tell the adapter to redraw. Delete and
 * notification-toggle taps come back from the adapter, and tapping a row hands that item to the
 * hosting activity as its result and finishes it.
 */
package cts.Joyphilippines.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.HashMap;

public class MyPageSubscribeFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    GlobalApplication globalApplication;

    SwipeRefreshLayout myPageSubscribeSwipeRefreshLayout;
    ProgressBar myPageSubscribeProgressBar;
    ListView myPageSubscribeListView;

    MyPageSubscribeListAdapter myPageSubscribeListAdapter = null;
    ListViewOriginImageLoader listViewOriginImageLoader = null;

    View moreListView = null;
    ProgressBar replyMoreProgressBar;

    RequestJson requestJson = null;

    /**
     * Set to true just before each request and set back to false in each result listener. Refresh
     * and scroll paging return early while it is true, so repeated onScroll calls cannot stack
     * MORE requests.
     */
    boolean isSubscribeLoading = false;
    /**
     * Copied from each list result. Scroll paging asks for more only while this equals "NO" (any
     * case), so any other value stops paging.
     */
    String isLastSubscribe = "NO";
    /**
     * Row index saved by the delete and notification tap handlers. The notification result handler
     * uses it to find which item to update, because that callback gets no index.
     */
    int selectedSubscribeIdArrayIndex = 0;
    /**
     * Menu id of the row being deleted, kept for the local-table delete after the server answers
     * OK.
     */
    String selectedSubscribeId = "0";

    Library library = null;

    /**
     * Puts both strings into the argument bundle, so onCreate can read them back with the same
     * keys even after the fragment is recreated.
     */
    public static MyPageSubscribeFragment newInstance(String param1, String param2) {
        MyPageSubscribeFragment fragment = new MyPageSubscribeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_page_subscribe, container, false);

        // The cast requires the application class to be GlobalApplication.
        globalApplication = (GlobalApplication)getActivity().getApplicationContext();
        library = new Library(getContext());

        myPageSubscribeListView = (ListView)view.findViewById(R.id.myPageSubscribeListView);
        myPageSubscribeSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.myPageSubscribeSwipeRefreshLayout);
        myPageSubscribeProgressBar = (ProgressBar) view.findViewById(R.id.myPageSubscribeProgressBar);
        // One footer view is inflated here and reused. The paging code attaches it while a MORE
        // request runs, and the list result handler detaches it.
        moreListView = getLayoutInflater().inflate(R.layout.more_list_view, null);
        replyMoreProgressBar = (ProgressBar) moreListView.findViewById(R.id.replyMoreProgressBar);

        // The cast means this fragment must be hosted by MyPageActivity.
        listViewOriginImageLoader = new ListViewOriginImageLoader(((MyPageActivity)getActivity()).activity,"SubscribeImageList");

        //--Json 라이브러리 생성
        requestJson = new RequestJson(this.getActivity().getApplicationContext());

        //--More 버튼 추가.
        myPageSubscribeListView.addFooterView(moreListView);

        //--ListView에 Adapter연결
        myPageSubscribeListAdapter =  new MyPageSubscribeListAdapter(this.getActivity().getApplicationContext(),listViewOriginImageLoader);
        // The footer is attached before setAdapter and removed right after, so the ListView wraps
        // the adapter in its header/footer-aware adapter. Older Android releases do not allow
        // addFooterView after setAdapter otherwise, and the paging code needs to add it later.
        myPageSubscribeListView.setAdapter(myPageSubscribeListAdapter);

        //--More 버튼 제거.
        myPageSubscribeListView.removeFooterView(moreListView);

        //-- set ListView Listener
        myPageSubscribeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // No header views are added, so the tapped position maps directly to an index in
                // the global subscription list.
                DataMyPageSubscribeList listItem = globalApplication.getDataMyPageSubscribeArrayList().get(position);

                String menuType = listItem.getMenuType();
                String menuId = listItem.getMenId();
                String fileType = listItem.getFileType();

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("menuType", menuType);
                bundle.putString("menuId", menuId);
                // The view address is built by appending the item's menu id as the men_id query
                // value.
                bundle.putString("menuUrl", "http://cms.example/front/view?app_id=71&men_id=" + menuId);
                bundle.putString("fileType", fileType);

                intent.putExtra("BUNDLE_DATA", bundle);
                // -1 is Activity.RESULT_OK, and the caller reads the values from the bundle stored
                // under BUNDLE_DATA.
                getActivity().setResult(-1, intent);

                getActivity().finish();
                // Called after finish so the closing transition uses these two animation
                // resources.
                getActivity().overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
            }
        });

        //--- Set MyPageSubscribeListAdapter Listener
        myPageSubscribeListAdapter.setOnMyPageSubscribeDeleteListener(new MyPageSubscribeListAdapter.OnMyPageSubscribeDeleteListener() {
            @Override
            public void myPageSubscribeDelete(String menuId, String menuType, int selectedArrayIndex) {

                // Spinner stays visible until the delete result handler hides it.
                myPageSubscribeProgressBar.setVisibility(View.VISIBLE);

                //--선택된 구독삭제 무방향번호 보관함.
                selectedSubscribeIdArrayIndex = selectedArrayIndex;
                // Both the index and the id are remembered here, because the result callback only
                // brings back the menu id.
                selectedSubscribeId = menuId;

                // Delete parameters carry only the menu type, the DELETE action and the menu id.
                // The other two slots are left empty.
                HashMap<String,String> jsonData = library.getMySubscribeParameter(menuType,"","","DELETE",menuId);

                isSubscribeLoading = true;

                requestJson.requestWithParameterAndFetchData("http://cms.example/api/app_proc/subscribe_proc2","MyPageSubscribeListDELETE","DELETE", jsonData,true);
            }
        });

        requestJson.setOnRequestMyPageSubscribeListDeleteResultListener(new RequestJson.OnRequestMyPageSubscribeListDeleteResultListener(){
            @Override
            public void requestMyPageSubscribeListDeleteResult(String result, String resultCode, String menId, String requestType) {

                // The item is removed only when both the result and the result code are OK. Any
                // other answer leaves the list untouched.
                if(result.equalsIgnoreCase("OK") && resultCode.equalsIgnoreCase("OK")){
                    //--선택된 구독삭제 무방향번호로 삭제.

                    //--전역변수 구독 알 삭제.
                    for(int i = 0; i < globalApplication.getDataMyPageSubscribeArrayList().size(); i++){
                        // Removes the first entry whose menId matches the returned id, ignoring
                        // case, then stops. If nothing matches, the list stays as it was.
                        if(menId.equalsIgnoreCase(globalApplication.getDataMyPageSubscribeArrayList().get(i).getMenId())){
                            globalApplication.getDataMyPageSubscribeArrayList().remove(i);
                            break;
                        }
                    }

                    //--List View 갱신
                    myPageSubscribeListAdapter.showMyPageSubscribeList();

                    if(myPageSubscribeProgressBar.getVisibility() == View.VISIBLE){
                        myPageSubscribeProgressBar.setVisibility(View.GONE);
                    }

                    //--현재 가입되어 있는 구독 정보들이 학습된 Data 삭제 Logic
                    deleteSubscribeData(menId);

                    //--로컬 구독 디비 삭제.
                    new Library(getContext()).deleteFromSubscribeTable(selectedSubscribeId);

                    isSubscribeLoading = false;
                }

                // Runs for every result, OK or not, so the spinner is hidden and the loading flag
                // cleared even when the delete failed.
                if(myPageSubscribeProgressBar.getVisibility() == View.VISIBLE){
                    myPageSubscribeProgressBar.setVisibility(View.GONE);
                }
                isSubscribeLoading = false;

                //--Toast Message
                if(requestType.equalsIgnoreCase("DELETE")){

                    // Both branches pass the same arguments, and the result code passed along is
                    // what differs between success and failure.
                    if(resultCode.equalsIgnoreCase("OK")) {
                        library.showToastMessage("MyPageSubscribe", requestType, resultCode);
                    }else{
                        library.showToastMessage("MyPageSubscribe", requestType, resultCode);
                    }
                }
            }
        });

        //--- Set MyPageFcmChangeListner
        myPageSubscribeListAdapter.setOnMyPageFcmChangeListener(new MyPageSubscribeListAdapter.OnMyPageFcmChangeListener() {
            @Override
            public void myPageFcmChange(String menId, String menuType, int selectedArrayIndex) {

                myPageSubscribeProgressBar.setVisibility(View.VISIBLE);

                //--선택된 구독 무방향번호 보관함.
                selectedSubscribeIdArrayIndex = selectedArrayIndex;

                //--현재 구독 Y,N값 구한다.
                String fcmYN = globalApplication.getDataMyPageSubscribeArrayList().get(selectedArrayIndex).getFcmYN();

                //--fcm 값 교체 Y <-> N
                String fcmReverseYN = "";
                // Only "Y" (any case) becomes "N", and any other value, "N" or empty alike,
                // becomes "Y". For example, "y" gives "N" and "" gives "Y".
                if(fcmYN.equalsIgnoreCase("Y")){
                    fcmReverseYN = "N";
                }else{
                    fcmReverseYN = "Y";
                }

                // Sends the reversed value, so the server is asked for the new state rather than
                // the current one.
                HashMap<String,String> jsonData = library.getFcmChangeParameter(menuType, "UPDATE",menId,fcmReverseYN);

                isSubscribeLoading = true;

                requestJson.requestWithParameterAndFetchData("http://cms.example/api/app_proc/alarm","FcmChange","UPDATE", jsonData,true);
            }
        });

        requestJson.setOnRequestFcmChangeResultListener(new RequestJson.OnRequestFcmChangeResultListener(){
            @Override
            public void requestFcmChangeResult(String s, String code, String msg, String type, String reverseYN) {

                // Set visible only for the update below and hidden again a few lines later.
                myPageSubscribeProgressBar.setVisibility(View.VISIBLE);

                //--fcm 수신 유무 Y/N값 갱신.
                globalApplication.getDataMyPageSubscribeArrayList().get(selectedSubscribeIdArrayIndex).setFcmYN(reverseYN);

                //--List View 갱신
                myPageSubscribeListAdapter.showMyPageSubscribeList();

                if(myPageSubscribeProgressBar.getVisibility() == View.VISIBLE){
                    myPageSubscribeProgressBar.setVisibility(View.GONE);
                }

                isSubscribeLoading = false;

                //--Toast Message
                //--fcm 값 교체 Y <-> N. ReverseYN
                if(reverseYN.equalsIgnoreCase("Y")){
                    library.showToastMessage("Fcm","WRITE","OK");
                }else{
                    library.showToastMessage("Fcm","DELETE","OK");
                }
            }
        });


        // First load on view creation: all five parameters empty, request type UPDATE, and the
        // spinner shown until the list result handler hides it.
        myPageSubscribeProgressBar.setVisibility(View.VISIBLE);
        HashMap<String,String> jsonData = library.getMySubscribeParameter("","","","","");

        isSubscribeLoading = true;

        requestJson.requestWithParameterAndFetchData("http://cms.example/api/app_proc/subscribe_proc2","MyPageSubscribeList","UPDATE", jsonData,true);


        //--Swipe Refresh Layout
        myPageSubscribeSwipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_green_light);

        // Refresh sends the same request as the first load. It returns at once if any request
        // still has the loading flag set.
        myPageSubscribeSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //-- 이전 로딩중일때 종료
                if(isSubscribeLoading == false){

                }else{
                    return;
                }

                HashMap<String,String> jsonData = library.getMySubscribeParameter("","","","","");

                isSubscribeLoading = true;

                requestJson.requestWithParameterAndFetchData("http://cms.example/api/app_proc/subscribe_proc2","MyPageSubscribeList","UPDATE", jsonData,true);
            }
        });

        myPageSubscribeListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //-- 이전 로딩중일때 종료
                if(isSubscribeLoading == false){
                    //noAction.
                }else{
                    return;
                }
                // True when the last row, the footer included if attached, is on screen. Together
                // with the loading check, this sends one MORE request per arrival at the bottom.
                if ((view.getLastVisiblePosition() == totalItemCount - 1)) {
                    //-- 마지막 페이지가 아닐 경우.
                    if(isLastSubscribe.equalsIgnoreCase("NO")) {
                        //-- add MoreListView
                        myPageSubscribeListView.addFooterView(moreListView);

                        //-- Request Json
                        String schedulePageOffset = library.getLastSubscribeId();
                        HashMap<String, String> jsonData = library.getMySubscribeParameter("", "", schedulePageOffset, "", "");

                        isSubscribeLoading = true;

                        requestJson.requestWithParameterAndFetchData("http://cms.example/api/app_proc/subscribe_proc2", "MyPageSubscribeList", "MORE", jsonData, true);
                    }else{

                    }
                }
            }
        });

        requestJson.setOnRequestMyPageSubscribeListResultListener(new RequestJson.OnRequestMyPageSubscribeListResultListener(){

            // Handles first load, refresh, MORE and updateMySubscribeList results alike. Only MORE
            // detaches the footer, and every type redraws, clears the flag and records the
            // last-page marker.
            public void requestMyPageSubscribeListResult(String s, String code, String msg, String lastSubscribe, String requestType) {

                //-- 구독 스와이프 삭제
                myPageSubscribeSwipeRefreshLayout.setEnabled(true);
                // Stops the pull-to-refresh spinner whether or not a refresh started the request.
                myPageSubscribeSwipeRefreshLayout.setRefreshing(false);

                //-- 구독 더보기 삭제.
                if(requestType.equalsIgnoreCase("MORE")){

                    //--More 버튼 재거.
                    myPageSubscribeListView.removeFooterView(moreListView);
                }

                //--ListView갱신
                myPageSubscribeListAdapter.showMyPageSubscribeList();

                //--Progress Bar Gone
                if(myPageSubscribeProgressBar.getVisibility() == View.VISIBLE){
                    myPageSubscribeProgressBar.setVisibility(View.GONE);
                }

                isSubscribeLoading = false;

                // Decides whether the next scroll to the bottom asks for another page.
                isLastSubscribe = lastSubscribe;

                //--NODATA가 리턴된 상태에서는 없음 팝업출력.
                if((requestType.equalsIgnoreCase("UPDATE") || requestType.equalsIgnoreCase("MORE")) && s.equalsIgnoreCase("NODATA")){
                    library.showToastMessage("MyPageSubscribe",requestType,s);
                }
            }
        });


        return view;
    }

    //--내 구독 리스트 갱신.
    public void updateMySubscribeList(){

        //--라이브러리 호출.
        HashMap<String,String> jsonData = library.getMySubscribeParameter("","","","","");

        // Same request as pull-to-refresh, but it neither checks the loading flag nor shows the
        // progress bar. It needs onCreateView to have run, since library and requestJson are
        // created there.
        isSubscribeLoading = true;

        requestJson.requestWithParameterAndFetchData("http://cms.example/api/app_proc/subscribe_proc2","MyPageSubscribeList","UPDATE", jsonData,true);
    }

    /**
     * Checks five cached objects from GlobalApplication and blanks the subscribe id of each whose
     * program or menu id equals id, ignoring case. Ids that are null are skipped, but the five
     * objects themselves must not be null.
     */
    public void deleteSubscribeData(String id){

        DataAodProgram dataAodProgram = globalApplication.getDataAodProgram();
        DataVodProgram dataVodProgram = globalApplication.getDataVodProgram();
        DataLiveAod dataLiveAod = globalApplication.getDataLiveAod();
        DataScheduleLiveContent dataScheduleLiveContent = globalApplication.getDataScheduleLiveContent();
        DataLiveVod dataLiveVod = globalApplication.getDataLiveVod();

        if(dataAodProgram.getProgramId() != null && dataAodProgram.getProgramId().equalsIgnoreCase(id)){
            dataAodProgram.setProgramSubscribeId("");
        }
        if(dataVodProgram.getProgramId() != null && dataVodProgram.getProgramId().equalsIgnoreCase(id)){
            dataVodProgram.setProgramSubscribeId("");
        }
        if(dataLiveAod.getMenId() != null && dataLiveAod.getMenId().equalsIgnoreCase(id)){
            dataLiveAod.setSubscribeId("");
        }
        if(dataScheduleLiveContent.getMenId() != null && dataScheduleLiveContent.getMenId().equalsIgnoreCase(id)){
            dataScheduleLiveContent.setSubscribeId("");
        }
        if(dataLiveVod.getMenId() != null && dataLiveVod.getMenId().equalsIgnoreCase(id)){
            dataLiveVod.setSubscribeId("");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
