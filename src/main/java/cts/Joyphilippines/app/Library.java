/*
 * Builds the string maps that the app sends with its server requests (login, sign-up, replies,
 * subscriptions, favorites, play hits, reports, blocks). Each map takes its member and user ids
 * from the DataInfo held by GlobalApplication, and usually a device id from Utility. The class
 * also keeps shared state in step: it resets login and payment states kept in GlobalApplication,
 * and reads the last reply or subscription id from the application's cached lists to page
 * requests. It mirrors subscriptions into a local table through DBOpenHelper and normalizes
 * lock-screen hide settings in SharedPreferences. It also starts the login screen and an external
 * player intent, maps result codes to toasts, and forwards analytics events.
 */
package cts.Joyphilippines.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

public class Library {

    /**
     * Context used for resources, toasts, SharedPreferences, DBOpenHelper and the device id
     * lookup; it is kept for the life of this object.
     */
    Context context;
    /**
     * Application-wide state holder read by almost every method; the same object is what
     * context.getApplicationContext() returns.
     */
    GlobalApplication globalApplication;

    /**
     * The cast below requires the application class to be GlobalApplication; any other Application
     * fails with ClassCastException when the object is built, not when a method is called later.
     */
    public Library(Context context) {
        this.context = context;
        this.globalApplication = (GlobalApplication) context.getApplicationContext();
    }

    //앱업데이트 및 앱날리기
    public HashMap<String, String> getInfoParameter(String deviceId, final String mode) {
        // Picks the FCM token in two steps. The device config map's "fcmToken" is the default, and
        // a non-empty token in DataInfo replaces it. For example, a config value "abc" with an
        // empty DataInfo token sends "abc", while a DataInfo token "xyz" sends "xyz".
        DataInfo dataInfo = globalApplication.getDataInfo();
        //Fcm
        String tempFcmToken = globalApplication.getDeviceConfigMap().get("fcmToken");
        // The raw config value may be missing from the map, so it is passed through
        // Utility.getNullConvert before the trim at the put below.
        String fcmToken = Utility.getNullConvert(tempFcmToken);
        // fcm_YN defaults to "Y" and is replaced only by a DataInfo value that is non-blank after
        // trimming, so a stored "  " still sends "Y".
        String fcmYn = "Y";
        if (dataInfo.getFcm_YN() != null && !dataInfo.getFcm_YN().trim().equalsIgnoreCase("")) {
            fcmYn = dataInfo.getFcm_YN().trim();
        }
        // Unlike the fcm_YN check, this test does not trim. A DataInfo token made only of spaces
        // passes it and is then sent as an empty string after the trim in the put below.
        if (dataInfo.getFcmToken() != null && !dataInfo.getFcmToken().equalsIgnoreCase("")) {
            fcmToken = dataInfo.getFcmToken();
        }
        HashMap<String, String> infoMap = new HashMap<>();
        // The trims here call methods on memId, userId and deviceId, so each must be non-null or
        // the builder throws NullPointerException before returning a map.
        infoMap.put("mem_id", dataInfo.getMemId().trim());                  //멤버아이디
        // The same literal 71 is written into nearly every map in this class (only
        // getRegisterDeviceParameter omits it), so changing the app id means editing each builder.
        infoMap.put("app_id", String.valueOf(71));                          //앱아이디
        infoMap.put("user_id", dataInfo.getUserId().trim());                //사용자아이디
        infoMap.put("device_id", deviceId.trim());                          //디바이스아이디
        infoMap.put("fcm_token", fcmToken.trim());                          //fcm토큰
        infoMap.put("fcm_YN", fcmYn);                                       //fcm여부
        infoMap.put("device_kind", "Android");                              //단말기종류
        // mode is stored exactly as given, with no trim or validation; the server receives
        // whatever processing keyword the caller passes.
        infoMap.put("mode", mode);                                          //처리방법
        return infoMap;
    }

    //로그인
    public HashMap<String, String> getLoginParameter(final String userId, final String userPassword) {
        // Unlike getInfoParameter, the device id here is not passed in but read from
        // Utility.getUniqueID, and the member id is not trimmed.
        DataInfo dataInfo = globalApplication.getDataInfo();
        Utility utility = new Utility();
        HashMap<String, String> loginMap = new HashMap<>();
        loginMap.put("mem_id", dataInfo.getMemId());                                    //멤버아이디
        loginMap.put("app_id", String.valueOf(71));                                     //앱아이디
        loginMap.put("device_id", utility.getUniqueID(context).trim());                 //디바이스아이디
        loginMap.put("device_kind", "Android");                                         //단말기종류
        // userId and userPassword are both trimmed, so a password with leading or trailing spaces
        // is sent without them; neither may be null.
        loginMap.put("user_id", userId.trim());                                                 //사용자아이디
        loginMap.put("user_password", userPassword.trim());                                     //비밀번호
        return loginMap;
    }

    //로그인탈퇴
    public void setLoginOutPaymentState(String state) {
        //TabMenuFragmentLoginPaymentStateArrayList
        for (int i = 0; i < globalApplication.getTabMenuFragmentLoginPaymentStateArrayList().size(); i++) {
            // Overwrites every slot of the per-tab login/payment state list with the same value,
            // in place, so the list keeps its size. An empty list is left untouched.
            globalApplication.getTabMenuFragmentLoginPaymentStateArrayList().set(i, state);
        }
        //왼쪽메뉴 로그인탈퇴상태 설정
        globalApplication.setLeftMenuFragmentLoginPaymentState(state);
    }

    /**
     * Starts LoginActivity by an explicit component built from the app's own package name plus
     * ".LoginActivity". fromWhere is wrapped in a Bundle stored under the extra key
     * "FROM_WHERE_LOGIN_INFORMATION", so the receiver must read that bundle rather than a plain
     * string extra.
     */
    public void openLoginActivity(String fromWhere, Activity activity, FragmentActivity fragmentActivity) {
        Utility utility = new Utility(context);
        Intent i = new Intent();
        i.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + ".LoginActivity"));
        Bundle bundle = new Bundle();
        bundle.putString("fromWhere", fromWhere);
        i.putExtra("FROM_WHERE_LOGIN_INFORMATION", bundle);
        // activity takes priority. fragmentActivity is used only when activity is null, so at
        // least one of the two must be non-null or the else branch throws NullPointerException.
        if (activity != null) {
            activity.startActivity(i);
            // overridePendingTransition is called right after startActivity so the left-to-right
            // slide applies to this transition rather than to a later one.
            activity.overridePendingTransition(R.anim.activity_show_from_left_to_right, R.anim.activity_no_x_animation);
        } else {
            fragmentActivity.startActivity(i);
            fragmentActivity.overridePendingTransition(R.anim.activity_show_from_left_to_right, R.anim.activity_no_x_animation);
        }
    }

    //회원탈퇴
    public HashMap<String, String> getWithdrawParameter(final String withdrawPassword) {
        // Uses the key "mem_userid" for the user id, and unlike getLoginParameter it sends the
        // password untrimmed.
        DataInfo dataInfo = globalApplication.getDataInfo();
        HashMap<String, String> loginMap = new HashMap<>();
        loginMap.put("mem_userid", dataInfo.getUserId());                                    //사용자아이디
        loginMap.put("mem_password", withdrawPassword);                                 //비밀번호
        loginMap.put("app_id", String.valueOf(71));                                     //앱아이디
        return loginMap;
    }

    //결제 fragment 초기화
    public void gotoInitializePage(MainActivity mainActivity) {
        // Consumes the state written by setLoginOutPaymentState. On "Login" or "Logout" the state
        // is cleared to "" first, so the home redraw runs once per change; any other value does
        // nothing. A null state throws here.
        if (globalApplication.getLeftMenuFragmentLoginPaymentState().equalsIgnoreCase("Login")) {
            //로그인 후
            globalApplication.setLeftMenuFragmentLoginPaymentState("");
            // Redraws the home menu from the menuType, menId and menuUrl entries of the home map,
            // with an empty last argument; both branches do the same redraw.
            mainActivity.drawMenuFragmentBroker(globalApplication.getHomeMap().get("menuType"), globalApplication.getHomeMap().get("menId"), globalApplication.getHomeMap().get("menuUrl"), "");
        } else if (globalApplication.getLeftMenuFragmentLoginPaymentState().equalsIgnoreCase("Logout")) {
            //로그아웃 후
            globalApplication.setLeftMenuFragmentLoginPaymentState("");
            mainActivity.drawMenuFragmentBroker(globalApplication.getHomeMap().get("menuType"), globalApplication.getHomeMap().get("menId"), globalApplication.getHomeMap().get("menuUrl"), "");
        }
    }

    //결제 사용가능한지 여부확인
    public HashMap<String, String> getPaymentAuthParameter(String flg) {
        // flg is sent unchanged alongside the member id; no device id is included in this check.
        DataInfo dataInfo = globalApplication.getDataInfo();
        Utility utility = new Utility();
        HashMap<String, String> infoMap = new HashMap<>();
        infoMap.put("mem_id", dataInfo.getMemId());                                 //멤버아이디
        infoMap.put("app_id", String.valueOf(71));                                  //앱아이디
        infoMap.put("flg", flg);                                                    //구분값
        return infoMap;
    }

    //결제 사용자 등록된 디바이스 맞는지 확인
    public HashMap<String, String> getUserPaymentDeviceAuthParameter(String medKey) {
        // Pairs this device's id with the supplied medKey so the server can compare it with the
        // device registered for payment.
        DataInfo dataInfo = globalApplication.getDataInfo();
        Utility utility = new Utility();
        HashMap<String, String> infoMap = new HashMap<>();
        infoMap.put("mem_id", dataInfo.getMemId());                                 //멤버아이디
        infoMap.put("app_id", String.valueOf(71));                                  //앱아이디
        infoMap.put("device_id", utility.getUniqueID(context).trim());              //디바이스아이디
        infoMap.put("med_key", medKey);                                             //MED키
        return infoMap;
    }

    //접속면등록
    public HashMap<String, String> getRegisterDeviceParameter(final String ip, final String connectType) {
        // This map has only three keys and, unlike the other builders, no app_id; ip and
        // connectType go out exactly as passed.
        DataInfo dataInfo = globalApplication.getDataInfo();
        Utility utility = new Utility();
        HashMap<String, String> loginMap = new HashMap<>();
        loginMap.put("mem_id", dataInfo.getMemId());                                    //멤버아이디
        loginMap.put("ip", ip);                                                         //ip
        loginMap.put("connect_type", connectType);                                      //접속종류
        return loginMap;
    }

    //회원가입
    public HashMap<String, String> getUserInfoParameter(String nickName, String userId, String userPassword, final String mode) {
        // Resolves fcmToken and fcmYn with the same precedence rules as getInfoParameter, but
        // writes camelCase keys (appId, userId, deviceId, fcmYn) while the member id and mode keep
        // "mem_id" and "mode".
        DataInfo dataInfo = globalApplication.getDataInfo();
        //Fcm
        String tempFcmToken = globalApplication.getDeviceConfigMap().get("fcmToken");
        String fcmToken = Utility.getNullConvert(tempFcmToken);
        String fcmYn = "Y";
        if (dataInfo.getFcm_YN() != null && !dataInfo.getFcm_YN().trim().equalsIgnoreCase("")) {
            fcmYn = dataInfo.getFcm_YN().trim();
        }
        if (dataInfo.getFcmToken() != null && !dataInfo.getFcmToken().equalsIgnoreCase("")) {
            fcmToken = dataInfo.getFcmToken();
        }
        Utility utility = new Utility();
        HashMap<String, String> userMap = new HashMap<>();
        userMap.put("appId", String.valueOf(71));
        // nickName, userId and userPassword are trimmed and therefore must be non-null.
        userMap.put("nickName", nickName.trim());
        userMap.put("userId", userId.trim());
        userMap.put("userPassword", userPassword.trim());
        userMap.put("deviceId", utility.getUniqueID(context).trim());
        userMap.put("fcmToken", fcmToken.trim());
        userMap.put("fcmYn", fcmYn);
        userMap.put("deviceKind", "Android");
        userMap.put("mem_id", dataInfo.getMemId());
        userMap.put("mode", mode);
        return userMap;
    }

    //회원닉네임수정
    public HashMap<String, String> getNicknameUpdateParameter(String nickName, final String mode) {
        // Same FCM resolution and key naming as getUserInfoParameter. The user id comes from
        // DataInfo rather than from an argument, so it reflects whoever is currently logged in.
        DataInfo dataInfo = globalApplication.getDataInfo();
        //Fcm
        String tempFcmToken = globalApplication.getDeviceConfigMap().get("fcmToken");
        String fcmToken = Utility.getNullConvert(tempFcmToken);
        String fcmYn = "Y";
        if (dataInfo.getFcm_YN() != null && !dataInfo.getFcm_YN().trim().equalsIgnoreCase("")) {
            fcmYn = dataInfo.getFcm_YN().trim();
        }
        if (dataInfo.getFcmToken() != null && !dataInfo.getFcmToken().equalsIgnoreCase("")) {
            fcmToken = dataInfo.getFcmToken();
        }
        Utility utility = new Utility();
        HashMap<String, String> userMap = new HashMap<>();
        userMap.put("appId", String.valueOf(71));
        userMap.put("nickName", nickName.trim());
        userMap.put("userId", dataInfo.getUserId().trim());
        userMap.put("deviceId", utility.getUniqueID(context).trim());
        userMap.put("fcmToken", fcmToken.trim());
        userMap.put("fcmYn", fcmYn);
        userMap.put("deviceKind", "Android");
        userMap.put("mem_id", dataInfo.getMemId());
        userMap.put("mode", mode);
        return userMap;
    }

    //fcm수신여부
    public HashMap<String, String> getInfoFcmYnParameter(final String mode, final String fcmYn) {
        // The fcmYn value sent here comes from the caller, not from DataInfo, so it can differ
        // from what getInfoParameter would report.
        DataInfo dataInfo = globalApplication.getDataInfo();
        HashMap<String, String> infoFcmYnMap = new HashMap<>();
        infoFcmYnMap.put("app_id", String.valueOf(71));                                 //앱아이디
        infoFcmYnMap.put("mem_id", dataInfo.getMemId());                                //멤버아디
        infoFcmYnMap.put("mode", mode);                                                 //모드
        infoFcmYnMap.put("fcmYn", fcmYn);                                               //fcmYn
        return infoFcmYnMap;
    }

    //게시물 팝업광고
    public HashMap<String, String> getLoadBannerParameter(final String imgIdentity) {
        // Keyed by device id rather than member id, so guests with no member id still get a
        // complete map.
        DataInfo dataInfo = globalApplication.getDataInfo();
        Utility utility = new Utility();
        HashMap<String, String> loadBannerMap = new HashMap<>();
        loadBannerMap.put("app_id", String.valueOf(71));                                 //앱아이디
        loadBannerMap.put("device_id", utility.getUniqueID(context).trim());            //디바이스아이디
        loadBannerMap.put("img_identity", imgIdentity);                                 //이미지구분자
        return loadBannerMap;
    }

    //AOD컨텐츠
    public HashMap<String, String> getAodContentParameter(final String menId, final String nowConId, final String playDirection, final String mode) {
        // Sends the current content id and the play direction exactly as given, together with the
        // menu and member ids.
        DataInfo dataInfo = globalApplication.getDataInfo();
        HashMap<String, String> aodContentMap = new HashMap<>();
        aodContentMap.put("app_id", String.valueOf(71));                                 //앱아이디
        aodContentMap.put("men_id", menId);                                             //메뉴아이디
        aodContentMap.put("mem_id", dataInfo.getMemId());                               //멤버아이디
        aodContentMap.put("now_con_id", nowConId);                                      //현재컨텐츠아이디
        aodContentMap.put("play_direction", playDirection);                             //플레이방향
        return aodContentMap;
    }

    //비디오컨텐츠
    public HashMap<String, String> getContentsListParameter(final String menId, final String mode) {
        // Sends only app, menu and member ids; the mode argument does not change the map.
        DataInfo dataInfo = globalApplication.getDataInfo();
        HashMap<String, String> vodContentsListMap = new HashMap<>();
        vodContentsListMap.put("app_id", String.valueOf(71));                           //앱아이디
        vodContentsListMap.put("men_id", menId);                                        //메뉴아이디
        vodContentsListMap.put("mem_id", dataInfo.getMemId());                          //멤버아이디
        return vodContentsListMap;
    }

    //비디오가로세로컨텐츠
    public HashMap<String, String> getVodHorizontalVerticalContentsListParameter(final String menId, final String conId, final String mode) {
        // Same as getContentsListParameter plus the content id of the item being opened.
        DataInfo dataInfo = globalApplication.getDataInfo();
        HashMap<String, String> vodContentsListMap = new HashMap<>();
        vodContentsListMap.put("app_id", String.valueOf(71));                           //앱아이디
        vodContentsListMap.put("men_id", menId);                                        //메뉴아이디
        vodContentsListMap.put("con_id", conId);                                        //컨텐츠아이디
        vodContentsListMap.put("mem_id", dataInfo.getMemId());                          //멤버아이디
        return vodContentsListMap;
    }

    //LIVE스케쥴리스트
    public HashMap<String, String> getScheduleLiveParameter(final String menId, final String mode) {
        // Carries no member or device id, so the map is identical for every user on the same menu
        // and mode.
        HashMap<String, String> scheduleLiveListMap = new HashMap<>();
        scheduleLiveListMap.put("app_id", String.valueOf(71));                          //앱아이디
        scheduleLiveListMap.put("men_id", menId);                                       //메뉴아이디
        scheduleLiveListMap.put("mode", mode);                                          //모드
        return scheduleLiveListMap;
    }

    //LIVE스케쥴컨텐츠
    public HashMap<String, String> getScheduleLiveContentParameter(final String menId, final String startDate, final String startTime, final String broadNo, final String mode) {
        // Identifies one scheduled broadcast by start date, start time and broadcast number, sent
        // as the caller formatted them.
        DataInfo dataInfo = globalApplication.getDataInfo();
        HashMap<String, String> scheduleLiveListMap = new HashMap<>();
        scheduleLiveListMap.put("app_id", String.valueOf(71));                          //앱아이디
        scheduleLiveListMap.put("men_id", menId);                                       //메뉴아이디
        scheduleLiveListMap.put("mem_id", dataInfo.getMemId());                         //멤버아이디
        scheduleLiveListMap.put("start_date", startDate);                               //시작일
        scheduleLiveListMap.put("start_time", startTime);                               //시작시간
        scheduleLiveListMap.put("broad_no", broadNo);                                   //방송번호
        scheduleLiveListMap.put("mode", mode);                                          //모드
        return scheduleLiveListMap;
    }

    //AOD방송리스트
    public HashMap<String, String> getAodLiveParameter(final String menId, final String mode) {
        // Builds the same three keys as getLiveParameter; only the endpoint the caller sends it to
        // differs.
        HashMap<String, String> aodLiveListMap = new HashMap<>();
        aodLiveListMap.put("app_id", String.valueOf(71));                           //앱아이디
        aodLiveListMap.put("men_id", menId);                                        //메뉴아이디
        aodLiveListMap.put("mode", mode);                                           //모드
        return aodLiveListMap;
    }

    //LIVE방송리스트
    public HashMap<String, String> getLiveParameter(final String menId, final String mode) {
        HashMap<String, String> liveListMap = new HashMap<>();
        liveListMap.put("app_id", String.valueOf(71));                              //앱아이디
        liveListMap.put("men_id", menId);                                           //메뉴아이디
        liveListMap.put("mode", mode);                                              //모드
        return liveListMap;
    }

    //댓글
    public HashMap<String, String> getReplyParameter(final String menId, final String conId, final String lastReplyId, final String contents, final String mode, final String reply_id) {
        // Merges values from several sources: the user id from DataInfo, the display name from
        // getNicknameInstance (so guests send "Guest" plus four id characters), the device id from
        // Utility, and the paging cursor from the caller.
        DataInfo dataInfo = globalApplication.getDataInfo();
        Utility utility = new Utility();
        HashMap<String, String> replyMap = new HashMap<>();
        replyMap.put("app_id", String.valueOf(71));                             //앱아이디
        replyMap.put("men_id", menId);                                          //메뉴아이디
        replyMap.put("con_id", conId);                                          //컨텐츠아이디
        replyMap.put("user_id", dataInfo.getUserId().trim());                   //유저아이디
        replyMap.put("user_nickname", getNicknameInstance().trim());            //유저네임
        replyMap.put("device_id", utility.getUniqueID(context).trim());         //디바이스아이디
        // Each page asks for 30 records; getMySubscribeParameter falls back to the same 30 when no
        // count is given.
        replyMap.put("record_count", String.valueOf(30));                       //페이지카운트
        // lastReplyId is normally the value from getLastReplyId, where "" means start from the
        // first page. lastReplyId and contents are trimmed and must be non-null.
        replyMap.put("last_reply_id", lastReplyId.trim());                      //마지막댓글아이디
        replyMap.put("contents", contents.trim());                              //내용
        replyMap.put("mem_id", dataInfo.getMemId());                            //멤버아이디
        replyMap.put("mode", mode);                                             //모드
        replyMap.put("reply_id", reply_id);                                     //댓글아이디
        return replyMap;
    }

    public String getLastReplyId(String kind) {
        // Re-reads GlobalApplication into a local that shadows the field; both refer to the same
        // application object.
        GlobalApplication globalApplication = (GlobalApplication) context.getApplicationContext();
        ArrayList<DataReplyList> dataReplyArrayList;
        // A case-insensitive "reply" selects the content reply list. Any other kind, including "",
        // selects the my-page reply list.
        if (kind.equalsIgnoreCase("reply")) {
            dataReplyArrayList = globalApplication.getDataReplyArrayList();
        } else {
            dataReplyArrayList = globalApplication.getDataMyPageReplyArrayList();
        }
        String lastReplyId;
        // Returns the reply id of the last cached element, which serves as the paging cursor. For
        // example, with three cached replies the id at index 2 is returned; an empty list returns
        // "".
        if (dataReplyArrayList.size() > 0) {
            lastReplyId = dataReplyArrayList.get(dataReplyArrayList.size() - 1).getReplyId();
        } else {
            lastReplyId = "";
        }
        return lastReplyId;
    }

    public boolean isMyReply(String memId) {
        boolean isMine = false;
        DataInfo dataInfo = globalApplication.getDataInfo();
        // An empty memId never counts as the user's own reply, even when DataInfo's member id is
        // also empty. With memId "" and no login the result is therefore false, not true. The
        // comparison ignores case.
        if (!memId.equalsIgnoreCase("") && memId.equalsIgnoreCase(dataInfo.getMemId())) {
            isMine = true;
        }
        return isMine;
    }

    //차단하기
    public HashMap<String, String> getReplyBlockParameter(final String comId, final String postMemId) {
        DataInfo dataInfo = globalApplication.getDataInfo();
        HashMap<String, String> blockMap = new HashMap<>();
        // post_id is always sent as an empty string; the blocked item is identified by comId and
        // the poster's member id.
        blockMap.put("post_id", "");                        //개시물아이디
        blockMap.put("com_id", comId);
        blockMap.put("post_mem_id", postMemId);                 //개시물멤버아이디
        blockMap.put("mem_userid", dataInfo.getUserId());       //사용자아이디
        blockMap.put("write_mem_id", dataInfo.getMemId());      //작성자멤버아이디
        blockMap.put("app_id", String.valueOf(71));             //앱아디
        return blockMap;
    }

    //차단취소하기
    public HashMap<String, String> getReplyCancelBlockParameter(final String postMemId) {
        // Undoes a block by poster and writer member ids only, with no comment id.
        DataInfo dataInfo = globalApplication.getDataInfo();
        HashMap<String, String> blockMap = new HashMap<>();
        blockMap.put("post_mem_id", postMemId);                 //개시물멤버아이디
        blockMap.put("write_mem_id", dataInfo.getMemId());      //작성자멤버아이디
        blockMap.put("app_id", String.valueOf(71));             //앱아디
        return blockMap;
    }

    //신고하기
    public HashMap<String, String> getReplyReportParameter(final String comId, final String postMemId, int reasonId, final String reason) {
        // reasonId is converted with String.valueOf, so 3 becomes "3". post_id, brd_id and con_id
        // are always sent empty, which makes the report target the comment given by comId.
        DataInfo dataInfo = globalApplication.getDataInfo();
        HashMap<String, String> reportMap = new HashMap<>();
        reportMap.put("post_id", "");                        //개시물아이디
        reportMap.put("com_id", comId);
        reportMap.put("post_mem_id", postMemId);                //개시물멤버아이디
        reportMap.put("mem_userid", dataInfo.getUserId());      //사용자아이디
        reportMap.put("write_mem_id", dataInfo.getMemId());     //작성자멤버아이디
        reportMap.put("reason_id", String.valueOf(reasonId));                   //이유아이디
        reportMap.put("reason", reason);                       //이유
        reportMap.put("app_id", String.valueOf(71));                           //앱아디
        reportMap.put("brd_id", "");                       //게시판아이디
        reportMap.put("con_id", "");                       //컨텐츠아이디
        return reportMap;
    }

    //MyPageSubscribe
    public HashMap<String, String> getMySubscribeParameter(final String menId, String recordCount, final String lastSubscribeId, final String mode, final String subscribeId) {
        // An empty recordCount becomes "30", matching the reply page size; any other string, such
        // as "10", is passed through unchecked. A null recordCount throws here.
        if (recordCount.equalsIgnoreCase("")) {
            recordCount = String.valueOf(30);
        }
        DataInfo dataInfo = globalApplication.getDataInfo();
        Utility utility = new Utility();
        HashMap<String, String> subscribeMap = new HashMap<>();
        subscribeMap.put("app_id", String.valueOf(71));                             //앱아이디
        subscribeMap.put("men_id", menId);                                          //메뉴아이디
        subscribeMap.put("user_id", dataInfo.getUserId().trim());                   //유저아이디
        subscribeMap.put("device_id", utility.getUniqueID(context).trim());         //디바이스아이디
        subscribeMap.put("record_count", recordCount);                            //페이지카운트
        subscribeMap.put("last_subscribe_id", lastSubscribeId);                       //마지막구독아이디
        subscribeMap.put("mem_id", dataInfo.getMemId());                            //멤버아이디
        subscribeMap.put("mode", mode);                                            //모드
        subscribeMap.put("subscribe_id", subscribeId);                              //구독아이디
        return subscribeMap;
    }

    public String getLastSubscribeId() {
        // Same cursor rule as getLastReplyId: the last cached subscription's id, or "" when the
        // my-page subscription list is empty.
        GlobalApplication globalApplication = (GlobalApplication) context.getApplicationContext();
        ArrayList<DataMyPageSubscribeList> dataMyPageSubscribeArrayList = globalApplication.getDataMyPageSubscribeArrayList();
        String lastSubscribeId;
        if (dataMyPageSubscribeArrayList.size() > 0) {
            lastSubscribeId = dataMyPageSubscribeArrayList.get(dataMyPageSubscribeArrayList.size() - 1).getSubscribeId();
        } else {
            lastSubscribeId = "";
        }
        return lastSubscribeId;
    }

    public HashMap<String, String> getMySubscribeAllParameter() {
        // Requests the complete subscription list with the fixed mode "FULL_LIST"; no paging
        // cursor or count is sent.
        DataInfo dataInfo = globalApplication.getDataInfo();
        HashMap<String, String> myPageSubscribeListMap = new HashMap<>();
        myPageSubscribeListMap.put("app_id", String.valueOf(71));               //앱아이디
        myPageSubscribeListMap.put("mem_id", dataInfo.getMemId());              //멤버아이디
        myPageSubscribeListMap.put("mode", "FULL_LIST");                        //모드
        return myPageSubscribeListMap;
    }

    public HashMap<String, String> getFcmChangeParameter(String menId, final String mode, String subId, final String fcmYn) {
        // Sends the subscription id and on/off flag exactly as passed; no member id is included in
        // this map.
        DataInfo dataInfo = globalApplication.getDataInfo();
        HashMap<String, String> fcmChangeMap = new HashMap<>();
        fcmChangeMap.put("app_id", String.valueOf(71));                     //앱아이디
        fcmChangeMap.put("men_id", menId);                                  //메뉴아디
        fcmChangeMap.put("mode", mode);                                     //모드
        fcmChangeMap.put("sub_id", subId);                                  //구독아디
        fcmChangeMap.put("fcm_YN", fcmYn);                                  //fcm온오프
        return fcmChangeMap;
    }


    //MySubscribeDB
    public String getSubscribeIdOfMenIdFromDb(String menId) {
        // An empty menId returns "" without opening the database. Otherwise the "sub_id" column of
        // "subscribe_table" is read for that menu id, and the result is whatever
        // DBOpenHelper.queryData returns.
        String subId;
        if (!menId.equalsIgnoreCase("")) {
            DBOpenHelper dbOpenHelper = DBOpenHelper.getInstance(context);
            subId = dbOpenHelper.queryData("subscribe_table", menId, "sub_id");
        } else {
            subId = "";
        }
        return subId;
    }

    public void insertToSubscribeTable(final String menId, final String subId) {
        // Skips the insert silently when menId is empty; subId is stored as given, even if empty.
        if (!menId.equalsIgnoreCase("")) {
            DBOpenHelper dbOpenHelper = DBOpenHelper.getInstance(context);
            dbOpenHelper.insertToSubscribeTable(menId, subId);
        }
    }

    public void deleteFromSubscribeTable(final String subId) {
        // Deletes rows of "subscribe_table" whose "sub_id" matches, passing the type label
        // "Integer" to DBOpenHelper.deleteData. An empty subId skips the call.
        if (!subId.equalsIgnoreCase("")) {
            DBOpenHelper dbOpenHelper = DBOpenHelper.getInstance(context);
            dbOpenHelper.deleteData("subscribe_table", "sub_id", subId, "Integer");
        }
    }

    //FAVORITE
    public HashMap<String, String> getFavoriteParameter(final String menId, final String conId, final String favoriteCount) {
        // An empty conId is sent as "0". The mode toggles on the caller's current count: "0" gives
        // "WRITE" (add the favorite) and any other value, including "1" or "", gives "DELETE".
        DataInfo dataInfo = globalApplication.getDataInfo();
        String dataConId;
        if (conId.equalsIgnoreCase("")) {
            dataConId = "0";
        } else {
            dataConId = conId;
        }
        String mode;
        if (favoriteCount.equalsIgnoreCase("0")) {
            mode = "WRITE";
        } else {
            mode = "DELETE";
        }
        HashMap<String, String> favoriteMap = new HashMap<>();
        favoriteMap.put("app_id", String.valueOf(71));                                      //앱아이디
        favoriteMap.put("men_id", menId);                                                   //메뉴아디
        favoriteMap.put("con_id", dataConId);                                                 //컨텐츠아디
        favoriteMap.put("mem_id", dataInfo.getMemId());                                     //멤버아디
        favoriteMap.put("mode", mode);                                                      //모드
        return favoriteMap;
    }

    public HashMap<String, String> getPlayHitParameter(final String menId, final String conId) {
        // Applies the same empty-to-"0" rule for the content id as getFavoriteParameter.
        String dataConId;
        if (conId.equalsIgnoreCase("")) {
            dataConId = "0";
        } else {
            dataConId = conId;
        }
        HashMap<String, String> playHitMap = new HashMap<>();
        playHitMap.put("app_id", String.valueOf(71));                                       //앱아이디
        playHitMap.put("men_id", menId);                                                    //메뉴아디
        playHitMap.put("con_id", dataConId);                                                //컨텐츠아디
        return playHitMap;
    }

    public void playHit(String menId, String conId, RequestJson requestJson) {
        // The hit update is posted only when DBOpenHelper.isHitApply allows it for this menu and
        // content, so repeated plays may send nothing.
        if (DBOpenHelper.getInstance(context).isHitApply(menId, conId)) {
            requestJson.requestWithParameterAndFetchData("http://content.example/api/app_proc/hits_proc", "PlayHit", "UPDATE", getPlayHitParameter(menId, conId), true);
        }
        // The listener is registered whether or not a request was sent, and its callback ignores
        // the result, so play-hit outcomes never reach the UI.
        requestJson.setOnRequestPlayHitResultListener(new RequestJson.OnRequestPlayHitResultListener() {
            @Override
            public void requestPlayHitResult(String result, String mode) {
            }
        });
    }

    public String getNicknameInstance() {
        // Logged-in users get their user id. Guests get "Guest" plus the last four characters of
        // the device id: an id ending in "c3d4" gives "Guestc3d4", and an empty id gives "Guest".
        // A non-empty id shorter than four characters makes substring throw
        // StringIndexOutOfBoundsException.
        String guestString = "Guest";

        Utility utility = new Utility();
        String uniqueID = utility.getUniqueID(context);
        DataInfo dataInfo = globalApplication.getDataInfo();
        String nickname;

        if (dataInfo.getUserId().equalsIgnoreCase("")) {
            if (!uniqueID.equalsIgnoreCase("")) {
                nickname = guestString + uniqueID.substring(uniqueID.length() - 4, uniqueID.length());
            } else {
                nickname = guestString;
            }
        } else {
            nickname = dataInfo.getUserId();
        }
        return nickname;
    }

    public String getLoginOrMypageTitle(Utility utility) {
        String ret;
        DataInfo dataInfo = globalApplication.getDataInfo();
        // An empty user id means no one is logged in, so the drawer header shows the login string;
        // otherwise it shows the my-page title string.
        if (dataInfo.getUserId().equalsIgnoreCase("")) {
            ret = utility.getStringFromStringValue(context, R.string.xml_activity_main_drawer_header__login);
        } else {
            ret = utility.getStringFromStringValue(context, R.string.class_MainActivity_login__drawerMenuTitleTextView);
        }
        return ret;
    }

    public void showToastMessage(String type, String mode, String returnMsg) {
        // Dispatches first on type, then on mode, then on returnMsg, all case-insensitive. Any
        // combination without a matching branch shows no toast, so unknown types and most success
        // codes are silent.
        if (type.equalsIgnoreCase("Favorite")) {
            if (returnMsg.equalsIgnoreCase("OK")) {
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
            }
        } else if (type.equalsIgnoreCase("Reply")) {
            // For paged reply loads only "NODATA" is reported; other results of UPDATE or MORE
            // show nothing.
            if (mode.equalsIgnoreCase("UPDATE") || mode.equalsIgnoreCase("MORE")) {
                if (returnMsg.equalsIgnoreCase("NODATA")) {
                    Toast.makeText(context, R.string.toast_reply_update_more_nodata, Toast.LENGTH_SHORT).show();
                }
            } else if (mode.equalsIgnoreCase("WRITE_UPDATE")) {
                if (returnMsg.equalsIgnoreCase("OK")) {
                    Toast.makeText(context, R.string.toast_reply_write_update_ok, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.toast_reply_write_update_error, Toast.LENGTH_SHORT).show();
                }
            } else if (mode.equalsIgnoreCase("DELETE_UPDATE")) {
                if (returnMsg.equalsIgnoreCase("OK")) {
                    Toast.makeText(context, R.string.toast_reply_delete_update_ok, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.toast_reply_delete_update_error, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (type.equalsIgnoreCase("ReplyReport")) {
            if (mode.equalsIgnoreCase("WRITE_UPDATE")) {
                if (returnMsg.equalsIgnoreCase("OK")) {
                    Toast.makeText(context, R.string.toast_reply_report_write_update_ok, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.toast_reply_report_write_update_error, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (type.equalsIgnoreCase("MyPageSubscribe")) {
            if (mode.equalsIgnoreCase("UPDATE") || mode.equalsIgnoreCase("MORE")) {
                if (returnMsg.equalsIgnoreCase("NODATA")) {
                    Toast.makeText(context, R.string.toast_mypagesubscribe_update_more_nodata, Toast.LENGTH_SHORT).show();
                }
            } else if (mode.equalsIgnoreCase("WRITE_UPDATE")) {
                if (returnMsg.equalsIgnoreCase("OK")) {
                    Toast.makeText(context, R.string.toast_mypagesubscribe_write_update_ok, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.toast_mypagesubscribe_write_update_error, Toast.LENGTH_SHORT).show();
                }
            } else if (mode.equalsIgnoreCase("DELETE_UPDATE")) {
                if (returnMsg.equalsIgnoreCase("OK")) {
                    Toast.makeText(context, R.string.toast_mypagesubscribe_delete_update_ok, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.toast_mypagesubscribe_delete_update_error, Toast.LENGTH_SHORT).show();
                }
            } else if (mode.equalsIgnoreCase("DELETE")) {
                if (returnMsg.equalsIgnoreCase("OK")) {
                    Toast.makeText(context, R.string.toast_mypagesubscribe_delete_ok, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.toast_mypagesubscribe_delete_error, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (type.equalsIgnoreCase("Fcm")) {
            // Any Fcm mode other than "WRITE" shows the delete message, so a misspelled mode reads
            // as an unsubscribe.
            if (mode.equalsIgnoreCase("WRITE")) {
                Toast.makeText(context, R.string.toast_fcm_write, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.toast_fcm_delete, Toast.LENGTH_SHORT).show();
            }
        } else if (type.equalsIgnoreCase("InfoFcmYn")) {
            if (mode.equalsIgnoreCase("UPDATE")) {
                if (returnMsg.equalsIgnoreCase("NO")) {
                    Toast.makeText(context, R.string.toast_infofcmyn_update_no, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (type.equalsIgnoreCase("Share")) {
            if (mode.equalsIgnoreCase("KAKAOTALK")) {
                if (returnMsg.equalsIgnoreCase("NO")) {
                    Toast.makeText(context, R.string.toast_share_kakaotalk_no, Toast.LENGTH_SHORT).show();
                }
            } else if (mode.equalsIgnoreCase("SMS")) {
                if (returnMsg.equalsIgnoreCase("NO")) {
                    Toast.makeText(context, R.string.toast_share_sms_no, Toast.LENGTH_SHORT).show();
                }
            } else if (mode.equalsIgnoreCase("Clipboard")) {
                if (returnMsg.equalsIgnoreCase("OK")) {
                    Toast.makeText(context, R.string.toast_share_clipboard_ok, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (type.equalsIgnoreCase("Login")) {
            // returnMsg is checked for "JSON_ERROR" only when mode is neither LOGIN_OK nor
            // LOGIN_FAIL, because mode is tested first. A login failure uses a long toast.
            if (mode.equalsIgnoreCase("LOGIN_OK")) {
                Toast.makeText(context, R.string.toast_login_login_ok, Toast.LENGTH_SHORT).show();
            } else if (mode.equalsIgnoreCase("LOGIN_FAIL")) {
                Toast.makeText(context, R.string.toast_login_login_fail, Toast.LENGTH_LONG).show();
            } else if (returnMsg.equalsIgnoreCase("JSON_ERROR")) {
                Toast.makeText(context, R.string.toast_login_json_error, Toast.LENGTH_SHORT).show();
            }
        } else if (type.equalsIgnoreCase("Logout")) {
            if (mode.equalsIgnoreCase("LOGOUT_OK")) {
                Toast.makeText(context, R.string.toast_logout_logout_ok, Toast.LENGTH_SHORT).show();
            }
        } else if (type.equalsIgnoreCase("Withdraw")) {
            // Withdraw ignores mode entirely and reports only FAIL and JSON_ERROR, both as long
            // toasts.
            if (returnMsg.equalsIgnoreCase("FAIL")) {
                Toast.makeText(context, R.string.toast_withdraw_fail, Toast.LENGTH_LONG).show();
            } else if (returnMsg.equalsIgnoreCase("JSON_ERROR")) {
                Toast.makeText(context, R.string.toast_withdraw_json_error, Toast.LENGTH_LONG).show();
            }
        } else if (type.equalsIgnoreCase("EditText")) {
            // Input-check modes report only the offending result: NO for the number/alphabet
            // check, and YES for the space and no-Korean checks.
            if (mode.equalsIgnoreCase("NUMBER_ALPHABET")) {
                if (returnMsg.equalsIgnoreCase("NO")) {
                    Toast.makeText(context, R.string.toast_edittext_number_alphabet_no, Toast.LENGTH_SHORT).show();
                }
            } else if (mode.equalsIgnoreCase("SPACE")) {
                if (returnMsg.equalsIgnoreCase("YES")) {
                    Toast.makeText(context, R.string.toast_edittext_space_yes, Toast.LENGTH_SHORT).show();
                }
            } else if (mode.equalsIgnoreCase("NOKOREAN")) {
                if (returnMsg.equalsIgnoreCase("YES")) {
                    Toast.makeText(context, R.string.toast_edittext_nokorea_yes, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (type.equalsIgnoreCase("AodContent")) {
            // AodContent, VodContent and PdfView each react to exactly one mode and one failure
            // code, with long toasts.
            if (mode.equalsIgnoreCase("PLAY_CONTENT")) {
                if (returnMsg.equalsIgnoreCase("NO_DATA_FOUND")) {
                    Toast.makeText(context, R.string.toast_aodcontent_playcontent_nodatafound, Toast.LENGTH_LONG).show();
                }
            }
        } else if (type.equalsIgnoreCase("VodContent")) {
            if (mode.equalsIgnoreCase("PLAY_CONTENT")) {
                if (returnMsg.equalsIgnoreCase("NO_DATA_FOUND")) {
                    Toast.makeText(context, R.string.toast_vodcontent_playcontent_nodatafound, Toast.LENGTH_LONG).show();
                }
            }
        } else if (type.equalsIgnoreCase("PdfView")) {
            if (mode.equalsIgnoreCase("UPDATE")) {
                if (returnMsg.equalsIgnoreCase("DOWNLOADING_ERROR")) {
                    Toast.makeText(context, R.string.toast_pdfview_update_downloading_error, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    //LockScreen
    public HashMap<String, String> getLockScreenAdBannerParameter() {
        // Lock-screen banner requests carry only the app id.
        HashMap<String, String> lockScreenMap = new HashMap<>();
        lockScreenMap.put("app_id", String.valueOf(71));
        return lockScreenMap;
    }

    public String setSharedPreferencesLockScreen() {
        String settingMode;
        String settingTime;
        // Reads "settingMode" (default "show") and "settingTime" (default "") from the private
        // "LOCK_SCREEN" preferences. It then rewrites them so that an expired or malformed hide
        // setting goes back to "show".
        SharedPreferences sharedPref = context.getSharedPreferences("LOCK_SCREEN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        settingMode = sharedPref.getString("settingMode", "show");
        settingTime = sharedPref.getString("settingTime", "");
        Utility utility = new Utility();
        // For timed hides, a negative difference from Utility.getDifferenceBetweenTimes between
        // now and the stored time switches back to "show". A timed mode with no stored time is
        // reset at once; for example, "hide1Hour" with settingTime "" becomes "show".
        if (settingMode.equalsIgnoreCase("hide10Minute") || settingMode.equalsIgnoreCase("hide1Hour")) {
            if (!settingTime.equalsIgnoreCase("")) {
                long diffTime = utility.getDifferenceBetweenTimes("", utility.getNowTime(), settingTime);
                //숨김시간이 지나면 다시 표시
                if (diffTime < 0) {
                    editor.putString("settingMode", "show");
                    editor.putString("settingTime", "");
                }
            } else {
                editor.putString("settingMode", "show");
                editor.putString("settingTime", "");
            }
            editor.apply();
        } else if (settingMode.equalsIgnoreCase("hideToday")) {
            if (!settingTime.equalsIgnoreCase("")) {
                // "hideToday" compares by date: a day difference of zero or less resets to "show",
                // so the hide holds only while the difference is positive.
                long diffDay = utility.getDifferenceBetweenDates(utility.getNowTime(), settingTime);
                if (diffDay <= 0) {
                    editor.putString("settingMode", "show");
                    editor.putString("settingTime", "");
                }
            } else {
                editor.putString("settingMode", "show");
                editor.putString("settingTime", "");
            }
            editor.apply();
        } else if (settingMode.equalsIgnoreCase("show")) {
            // "show" is rewritten with an empty time, which clears any leftover timestamp.
            editor.putString("settingMode", "show");
            editor.putString("settingTime", "");
            editor.apply();
        } else {
            // Any unrecognised mode, such as "foo", is stored as "hide" with no time. No branch
            // above clears "hide" later, so the lock screen stays hidden until something else
            // rewrites the preference.
            editor.putString("settingMode", "hide");
            editor.putString("settingTime", "");
            editor.apply();
            settingMode = "hide";
        }
        // the mode as saved above: "show" once the hiding time is over
        return sharedPref.getString("settingMode", settingMode);
    }

    //Firebase
    public void setFirebaseAnalyticsLogEvent(FirebaseAnalytics mFirebaseAnalytics, String eventName, String eventKind) {
        // Does nothing when no FirebaseAnalytics instance is given. The event carries one
        // parameter, "event_kind".
        if (mFirebaseAnalytics != null) {
            Bundle eventBundle = new Bundle();
            eventBundle.putString("event_kind", eventKind);
            mFirebaseAnalytics.logEvent(eventName, eventBundle);
        }
    }

    //ZonePlayer
    public void openZoneplayerInFragment(Uri data, FragmentActivity fragmentActivity) {
        // Takes an incoming URI, keeps only its "info-url" and "data" query values, and rebuilds a
        // new URI with the same scheme and authority. Any other query parameters in the incoming
        // link are dropped.
        Utility utility = new Utility(context);

        //다른앱에서 가져온정보 URI 형태에서 최소 필요한 부분만 캡쳐
        String infoUrl = Utility.getNullConvert(data.getQueryParameter("info-url"));
        String jsonData = Utility.getNullConvert(data.getQueryParameter("data"));

        //최소 필요한 부분을 재조합
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(data.getScheme());
        builder.authority(data.getAuthority());
        // site-id is always the literal "100", whatever the incoming link carried.
        builder.appendQueryParameter("site-id", "100");
        builder.appendQueryParameter("info-url", infoUrl);
        builder.appendQueryParameter("data", jsonData);

        try {
            // Parses the rebuilt URI as an intent URI, marks it browsable, and setPackage
            // restricts it to this app's own package, so no other installed app can receive it.
            Intent intentZonePlayerIntent = Intent.parseUri(builder.toString(), Intent.URI_INTENT_SCHEME);
            intentZonePlayerIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            intentZonePlayerIntent.putExtra(Browser.EXTRA_APPLICATION_ID, utility.getAppPackageName());
            intentZonePlayerIntent.setPackage(utility.getAppPackageName());
            // Call Activity or Fragment
            fragmentActivity.startActivity(intentZonePlayerIntent);
        } catch (final ActivityNotFoundException e) {
            // When no activity handles the intent, or the URI fails to parse, the error is only
            // printed; the user sees no message and nothing is rethrown.
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }
}
