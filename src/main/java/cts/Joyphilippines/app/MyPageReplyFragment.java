/*
 * Lists the signed-in user's own replies, fetched through ReplyJson and drawn by
 * MyPageReplyListAdapter from the reply list held in GlobalApplication. A single state listener
 * handles every response: UPDATE for the first load and pull-to-refresh, MORE for paging when the
 * list is scrolled to its end with a footer spinner, and DELETE started from the adapter's delete
 * callback. isReplyLoading is raised before each request and cleared on any finished response, and
 * refresh and paging are skipped while it is set; isLastReply stops paging. After a successful
 * delete, matching reply counters on other cached content objects are lowered by one.
 */
package cts.Joyphilippines.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class MyPageReplyFragment extends Fragment {
    GlobalApplication globalApplication;
    /**
     * Argument keys stored by newInstance; MyPageActivity passes null for both.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    ProgressBar myPageReplyProgressBar;
    ListView myPageReplyListView;
    SwipeRefreshLayout myPageReplySwipeRefreshLayout;

    TextView myPageReplyTopTextView;

    MyPageReplyListAdapter myPageReplyListAdapter = null;
    /**
     * Footer row with a spinner, inflated once and attached only while a MORE page is loading.
     */
    View moreListView = null;
    ProgressBar replyMoreProgressBar;

    ReplyJson myPageReplyJson = null;

    /**
     * True from the moment a request is sent until a response whose fetch state lacks
     * "__PROCESSING" arrives, whatever its result.
     */
    boolean isReplyLoading = false;
    /**
     * "NO" while more pages may exist; replaced by the value from every UPDATE or MORE response,
     * and any other value stops paging.
     */
    String isLastReply = "NO";

    /**
     * Row index of the reply whose delete is pending; set by the delete callback and read when the
     * DELETE response comes back OK.
     */
    int selectedRplyIdArrayIndex = 0;

    int replyTotalCount = 0;

    Utility utility = new Utility(getContext());

    public MyPageReplyFragment() {
        // Required empty public constructor
    }

    /**
     * MyPageActivity's adapter calls this with two nulls, so both arguments read back as null in
     * onCreate.
     */
    public static MyPageReplyFragment newInstance(String param1, String param2) {
        MyPageReplyFragment fragment = new MyPageReplyFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_my_page_reply, container, false);

        // Needs the fragment attached to an activity, which holds while onCreateView runs.
        globalApplication = (GlobalApplication)getActivity().getApplicationContext();

        myPageReplyTopTextView = (TextView)v.findViewById(R.id.myPageReplyTopTextView);
        
        myPageReplySwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.myPageReplySwipeRefreshLayout);

        myPageReplyListView = (ListView)v.findViewById(R.id.myPageReplyListView);
        myPageReplyProgressBar = (ProgressBar)v.findViewById(R.id.myPageReplyProgressBar) ;

        moreListView = getLayoutInflater().inflate(R.layout.more_list_view, null);
        replyMoreProgressBar = (ProgressBar) moreListView.findViewById(R.id.replyMoreProgressBar);

        if (myPageReplyJson == null) {
            myPageReplyJson = new ReplyJson(getActivity().getApplicationContext());
        }

        // 푸터 뷰 붙이고
        myPageReplyListView.addFooterView(moreListView);

        // 어댑터 연결
        myPageReplyListAdapter = new MyPageReplyListAdapter(((MyPageActivity)getActivity()).activity);
        // The footer is added before setAdapter so the ListView wraps the adapter to allow footers
        // later, then removed right after so no spinner shows until paging starts.
        myPageReplyListView.setAdapter(myPageReplyListAdapter);

        // 푸터 뷰 제거 (보이지 않도록)
        myPageReplyListView.removeFooterView(moreListView);


        // Any fetch state containing "__PROCESSING" means the request is still running; every
        // other state is a finished response handled in the first branch.
        myPageReplyJson.setOnReplyJsonStateListener(new ReplyJson.OnReplyJsonStateListener() {
            @Override
            public void replyJsonState(String fetchState, String dataState, String resultCode, String totalCount, String isLastReply, String requestType) {
                // 조회에 대한 응답 결과를 받았다면..
                if (!fetchState.contains("__PROCESSING") ) {

                    // 리플 조회(UPDATE, MORE) 응답일 경우..
                    if ((requestType.equalsIgnoreCase("UPDATE") || requestType.equalsIgnoreCase("MORE"))) {
                        // List and swipe refresh are re-enabled and the refresh spinner stopped
                        // for both fetch types.
                        myPageReplyListView.setEnabled(true);
                        myPageReplySwipeRefreshLayout.setEnabled(true);
                        myPageReplySwipeRefreshLayout.setRefreshing(false);

                        // 더 보기(가장 하단) UI 에서 '로딩' 중이었다면 표시를 제거..
                        if (requestType.equalsIgnoreCase("MORE")) {

                            // 푸터 뷰(가장 하단) 제거
                            myPageReplyListView.removeFooterView(moreListView);
                        }

                        // 댓글 리스트 갱신
                        myPageReplyListAdapter.showMyPageReplyList();


                        // 전체 코멘트가 로딩된 상태인지 유무 파라미터 저장..
                        // 더 이상 코멘트가 로딩될 것이 없으면 더 보기는 표시하지 않아야 한다.
                        MyPageReplyFragment.this.isLastReply = isLastReply;

                    }
                    // 댓글 삭제 요청의 응답에서는 해당 댓글 항목만 삭제해 줌.
                    else if (resultCode.equalsIgnoreCase("OK")) {
                        // 다른 화면의 해당 댓글 수를 줄이고, 선택된 인덱스의 항목을 리스트에서 삭제
                        ArrayList<DataReplyList> commentArr = globalApplication.getDataMyPageReplyArrayList();
                        // The id is read before the row is removed, because remove shifts the
                        // later rows and the stored index would then point at the wrong reply.
                        deleteReplyData(commentArr.get(selectedRplyIdArrayIndex).getReplyMenId()); // 다른 탭 삭제처리

                        commentArr.remove(selectedRplyIdArrayIndex);
                        myPageReplyListAdapter.showMyPageReplyList();
                    }

                    // 프로그래스바 제거
                    if (myPageReplyProgressBar.getVisibility() == View.VISIBLE) {
                        myPageReplyProgressBar.setVisibility(View.GONE);
                    }

                    // 댓글 수에 대한 상단 UI 문구 크기 처리.
                    String _totalCount = Utility.stringToNumFormat((totalCount));
                    // The total count is formatted and placed into the localized header, then
                    // getTextSpan bolds the count inside that text.
                    String replyTxt = String.format(utility.getStringFromStringValue(getContext(), R.string.class_Common__replyTopTextView), _totalCount);
                    myPageReplyTopTextView.setText(utility.getTextSpan(replyTxt, _totalCount, 2, 3, "BOLD"));

                    // Cleared after any finished response, success or failure, so refresh and
                    // paging work again.
                    isReplyLoading = false;


                    if(requestType.equalsIgnoreCase("UPDATE") || requestType.equalsIgnoreCase("MORE")){

                        //no data 발생시 토스트 표시
                        if(dataState.equalsIgnoreCase("NODATA")) {
                            Library library = new Library(getContext());
                            library.showToastMessage("reply", requestType, dataState);

                        }
                    }
                    // 삭제 성공, 실패인지 각각의 경우에 따른 정보 메시지 표현.
                    else if(requestType.equalsIgnoreCase("DELETE")) {
                        // Both outcomes show a toast keyed by the result code, so success and
                        // failure get different messages from Library.
                        if (resultCode.equalsIgnoreCase("OK")) {
                            Library library = new Library(getContext());
                            library.showToastMessage("reply", requestType, resultCode);
                        } else {
                            Library library = new Library(getContext());
                            library.showToastMessage("reply", requestType, resultCode);
                        }

                    }

                }
                // 코멘트 조회를 요청 중이라면..
                else {
                    // Marks a fetch in flight so onScroll and onRefresh do not send a second
                    // request.
                    isReplyLoading = true;
                }
            }
        });

        // 프로그래스바 오픈 및 코멘트 리스트 조회 요청
        myPageReplyProgressBar.setVisibility(View.VISIBLE);

        Library library = new Library(getContext());

        // "MYREPLY" asks for the user's own replies; every other field is empty because the first
        // page needs no paging cursor.
        HashMap<String, String> requestParameters = library.getReplyParameter("","","","","MYREPLY","");

        isReplyLoading = true;
        // The flag is set before sending, so onScroll events fired while the list fills cannot
        // start a MORE request.
        myPageReplyJson.requestWithParameterAndFetchData("https://cms.media-service.example/api/app_proc/app_comment", "MyPageReply", "UPDATE", requestParameters, true);

        myPageReplySwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_light);
        myPageReplySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulls made during a running fetch send nothing; the spinner stays until the
                // pending response clears it.
                if(!isReplyLoading) {
                    Library library = new Library(getContext());

                    HashMap<String, String> requestParameters = library.getReplyParameter("","","","","MYREPLY","");

                    isReplyLoading = true;
                    myPageReplyJson.requestWithParameterAndFetchData("https://cms.media-service.example/api/app_proc/app_comment", "MyPageReply", "UPDATE", requestParameters, true);
                }
            }
        });

        myPageReplyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 총 아이템의 수 totalItemCount
                // 현재 화면 최하단 아이템 번호

                int count = totalItemCount - 1;
                // count is the index of the last row, so with 20 rows the check fires when
                // position 19 becomes visible; the footer only appears while loading, when the
                // flag already blocks this.
                if(absListView.getLastVisiblePosition() == count && !isReplyLoading) {
                    if (isLastReply.equalsIgnoreCase("NO")) {

                        // 푸터 뷰 붙이고
                        myPageReplyListView.addFooterView(moreListView);

                        String lastReplyId = "";

                        Library library = new Library(getContext());


                        // Library supplies the id of the last loaded reply under the "MyPageReply"
                        // key, sent as the cursor for the next page.
                        lastReplyId = library.getLastReplyId("MyPageReply");


                        HashMap<String,String> requestParameters = library.getReplyParameter("","", lastReplyId, "", "MYREPLY","");
                        isReplyLoading = true;
                        myPageReplyJson.requestWithParameterAndFetchData("https://cms.media-service.example/api/app_proc/app_comment", "MyPageReply", "MORE", requestParameters, true);
                    }

                }
            }
        });

        // The adapter reports the reply id and its row index; the index is kept for the response
        // handler because the response itself does not carry it.
        myPageReplyListAdapter.setOnMyPageReplyDeleteListener(new MyPageReplyListAdapter.OnMyPageReplyDeleteListener() {
            @Override
            public void myPageReplyDelete(String replyMenId,int selectedRplyIdArrayIndex) {

                myPageReplyProgressBar.setVisibility(View.VISIBLE);

                MyPageReplyFragment.this.selectedRplyIdArrayIndex = selectedRplyIdArrayIndex;

                Library library = new Library(getContext());
                // "DELETE_MYREPLY" mode with the reply id in the last slot tells the server which
                // reply to remove.
                HashMap<String, String> requestParameters = library.getReplyParameter("","","","","DELETE_MYREPLY", replyMenId);
                isReplyLoading = true;
                myPageReplyJson.requestWithParameterAndFetchData("https://cms.media-service.example/api/app_proc/app_comment", "MyPageReplyDelete", "DELETE", requestParameters, true);

            }
        });

        return v;
    }

    /**
     * Checks five cached content objects; each whose id equals replyMenId, ignoring case, has its
     * reply count lowered by one and kept at zero or above, so "3" becomes "2" and "0" stays "0".
     * A count string that is not a number makes Integer.parseInt throw NumberFormatException.
     */
    public void deleteReplyData(String replyMenId){ // 다른 탭 해당 댓글 유무처리
        DataAodProgram dataAodProgram = globalApplication.getDataAodProgram(); // 인기/최신
        DataVodProgram dataVodProgram = globalApplication.getDataVodProgram(); // 1차
        DataLiveAod dataLiveAod = globalApplication.getDataLiveAod(); // 라이브
        DataScheduleLiveContent dataScheduleLiveContent = globalApplication.getDataScheduleLiveContent(); // 스케줄
        DataLiveVod dataLiveVod = globalApplication.getDataLiveVod(); // 라이브vc

        if(dataAodProgram.getProgramId() != null && dataAodProgram.getProgramId().equalsIgnoreCase(replyMenId)){
            int reply = Integer.parseInt(dataAodProgram.getProgramReply());
            if(reply > 0) dataAodProgram.setProgramReply(String.valueOf(reply-1));
            else dataAodProgram.setProgramReply("0");
        }
        if(dataVodProgram.getProgramId() != null && dataVodProgram.getProgramId().equalsIgnoreCase(replyMenId)){
            int reply = Integer.parseInt(dataVodProgram.getProgramReply());
            if(reply > 0) dataVodProgram.setProgramReply(String.valueOf(reply-1));
            else dataVodProgram.setProgramReply("0");
        }
        if(dataLiveAod.getMenId() != null && dataLiveAod.getMenId().equalsIgnoreCase(replyMenId)){
            int reply = Integer.parseInt(dataLiveAod.getMenuReply());
            if(reply > 0) dataLiveAod.setMenuReply(String.valueOf(reply-1));
            else dataLiveAod.setMenuReply("0");
        }
        if(dataScheduleLiveContent.getMenId() != null && dataScheduleLiveContent.getMenId().equalsIgnoreCase(replyMenId)){
            int reply = Integer.parseInt(dataScheduleLiveContent.getMenuReply());
            if(reply > 0) dataScheduleLiveContent.setMenuReply(String.valueOf(reply-1));
            else dataScheduleLiveContent.setMenuReply("0");
        }
        if(dataLiveVod.getMenId() != null && dataLiveVod.getMenId().equalsIgnoreCase(replyMenId)){
            int reply = Integer.parseInt(dataLiveVod.getMenuReply());
            if(reply > 0) dataLiveVod.setMenuReply(String.valueOf(reply-1));
            else dataLiveVod.setMenuReply("0");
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
