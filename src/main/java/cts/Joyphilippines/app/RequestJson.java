/*
 * Sends backend requests as form POSTs through one shared OkHttpClient and turns each JSON answer
 * into shared app state and listener calls. requestWithParameterAndFetchData wraps fetchData in an
 * OnAnswerListener and hands it to post. post runs the call on OkHttp's thread and posts the body,
 * or null, back through the main-thread handler. fetchData picks a branch by request name, writes
 * parsed values into GlobalApplication, the local database or IntroActivity's static states, then
 * calls that name's listener. fetchError gives the same listener a failure value.
 */
package cts.Joyphilippines.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

// HTTP client of the backend (form POST) and parser of its answers
public class RequestJson {
    /**
     * A single static client is shared by every RequestJson and ReplyJson instance, so all
     * requests reuse one connection pool and one dispatcher.
     */
    private static final OkHttpClient okHttpClient = new OkHttpClient();

    Context context;
    GlobalApplication globalApplication;
    /**
     * Answers are posted through this main-looper handler, so the GlobalApplication lists and all
     * listeners are touched only on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * There is one listener slot per request name, and each setter replaces the earlier listener.
     * When a name's slot is unset, the answer is still parsed and stored, but nobody is called.
     */
    private OnInfoResultListener onInfoResultListener;
    private OnLoginResultListener onLoginResultListener;
    private OnWithdrawResultListener onWithdrawResultListener;
    private OnJoinNicknameIdPasswordResultListener onJoinNicknameIdPasswordResultListener;
    private OnUpdateNicknameResultListener onUpdateNicknameResultListener;
    private OnRequestInfoFcmYnResultListener onRequestInfoFcmYnResultListener;
    private OnRequestFcmChangeResultListener onRequestFcmChangeResultListener;
    private OnRequestMyPageSubscribeResultListener onRequestMyPageSubscribeResultListener;
    private OnRequestMyPageSubscribeListResultListener onRequestMyPageSubscribeListResultListener;
    private OnRequestMyPageSubscribeListDeleteResultListener onRequestMyPageSubscribeListDeleteResultListener;
    private OnRequestFavoriteResultListener onRequestFavoriteResultListener;
    private OnRequestPlayHitResultListener onRequestPlayHitResultListener;
    private OnRequestAodContentResultListener onRequestAodContentResultListener;
    private OnRequestVodContentListResultListener onRequestVodContentListResultListener;
    private OnRequestAodLiveResultListener onRequestAodLiveResultListener;
    private OnRequestLiveResultListener onRequestLiveResultListener;
    private OnRequestScheduleLiveResultListener onRequestScheduleLiveResultListener;
    private OnRequestScheduleLiveContentResultListener onRequestScheduleLiveContentResultListener;
    private OnPaymentAuthResultListener onPaymentAuthResultListener;
    private OnPaymentDeviceAuthResultListener onPaymentDeviceAuthResultListener;
    private OnRegisterDeviceResultListener onRegisterDeviceResultListener;
    private OnLockScreenAdBannerResultListener onLockScreenAdBannerResultListener;

    public interface OnInfoResultListener {
        void infoResult(String result);
    }

    public interface OnLoginResultListener {
        void loginResult(String result);
    }

    public interface OnWithdrawResultListener {
        void withdrawResult(String result);
    }

    public interface OnJoinNicknameIdPasswordResultListener {
        void joinNicknameIdPasswordResult(String result);
    }

    public interface OnUpdateNicknameResultListener {
        void updateNicknameResult(String result);
    }

    /**
     * fcmYn comes from the answer's "fcm_YN" field; mode is echoed back from the request
     * unchanged.
     */
    public interface OnRequestInfoFcmYnResultListener {
        void requestInfoFcmYnResult(String result, String message, String fcmYn, String mode);
    }

    public interface OnRequestFcmChangeResultListener {
        /**
         * state is "OK" for any parsed answer and "JSON_ERROR" on failure; result carries the
         * server's own code.
         */
        void requestFcmChangeResult(String state, String result, String message, String mode, String fcmYn);
    }

    public interface OnRequestMyPageSubscribeResultListener {
        /**
         * This interface's method shares its name with the list listener's method below, but the
         * two are separate interfaces set through separate setters.
         */
        void requestMyPageSubscribeListResult(String state, String result, String menId, String subId, String mode);
    }

    public interface OnRequestMyPageSubscribeListResultListener {
        /**
         * dataState is "OK" or "NODATA" depending on whether the page had items, or "JSON_ERROR"
         * on failure, in which case lastPage is "YES".
         */
        void requestMyPageSubscribeListResult(String dataState, String result, String message, String lastPage, String mode);
    }

    public interface OnRequestMyPageSubscribeListDeleteResultListener {
        void requestMyPageSubscribeListDeleteResult(String state, String result, String menId, String mode);
    }

    public interface OnRequestFavoriteResultListener {
        /**
         * goodsCount is the answer's "goods_count" as text, or "" on failure.
         */
        void requestFavoriteResult(String result, String goodsCount);
    }

    public interface OnRequestPlayHitResultListener {
        void requestPlayHitResult(String result, String mode);
    }

    public interface OnRequestAodContentResultListener {
        void requestAodContentResult(String result);
    }

    public interface OnRequestVodContentListResultListener {
        void requestVodContentListResult(String result);
    }

    public interface OnRequestAodLiveResultListener {
        void requestAodLiveResult(String result);
    }

    public interface OnRequestLiveResultListener {
        void requestLiveResult(String result);
    }

    public interface OnRequestScheduleLiveResultListener {
        void requestScheduleLiveResult(String result);
    }

    public interface OnRequestScheduleLiveContentResultListener {
        void requestScheduleLiveContentResult(String result);
    }

    public interface OnPaymentAuthResultListener {
        /**
         * On failure, payYn is "N" and message is "".
         */
        void paymentAuthResultListener(String result, String payYn, String message);
    }

    public interface OnPaymentDeviceAuthResultListener {
        /**
         * On failure, both payYn and deviceYn are "N".
         */
        void paymentDeviceAuthResultListener(String result, String payYn, String message, String deviceYn);
    }

    public interface OnRegisterDeviceResultListener {
        void registerDeviceResultListener(String result);
    }

    public interface OnLockScreenAdBannerResultListener {
        void lockScreenAdBannerResultListener(String result);
    }

    // Receives the answer body on the main thread (null: network error)
    interface OnAnswerListener {
        void answer(String data);
    }

    /**
     * The application context is cast to GlobalApplication, so the manifest must declare that
     * class as the application or this cast throws.
     */
    public RequestJson(Context context) {
        this.context = context;
        this.globalApplication = (GlobalApplication) context.getApplicationContext();
    }

    public void setOnInfoResultListener(OnInfoResultListener listener) {
        onInfoResultListener = listener;
    }

    public void setOnLoginResultListener(OnLoginResultListener listener) {
        onLoginResultListener = listener;
    }

    public void setOnWithdrawResultListener(OnWithdrawResultListener listener) {
        onWithdrawResultListener = listener;
    }

    public void setOnJoinNicknameIdPasswordResultListener(OnJoinNicknameIdPasswordResultListener listener) {
        onJoinNicknameIdPasswordResultListener = listener;
    }

    public void setOnUpdateNicknameResultListener(OnUpdateNicknameResultListener listener) {
        onUpdateNicknameResultListener = listener;
    }

    public void setOnRequestInfoFcmYnResultListener(OnRequestInfoFcmYnResultListener listener) {
        onRequestInfoFcmYnResultListener = listener;
    }

    public void setOnRequestFcmChangeResultListener(OnRequestFcmChangeResultListener listener) {
        onRequestFcmChangeResultListener = listener;
    }

    public void setOnRequestMyPageSubscribeResultListener(OnRequestMyPageSubscribeResultListener listener) {
        onRequestMyPageSubscribeResultListener = listener;
    }

    public void setOnRequestMyPageSubscribeListResultListener(OnRequestMyPageSubscribeListResultListener listener) {
        onRequestMyPageSubscribeListResultListener = listener;
    }

    public void setOnRequestMyPageSubscribeListDeleteResultListener(OnRequestMyPageSubscribeListDeleteResultListener listener) {
        onRequestMyPageSubscribeListDeleteResultListener = listener;
    }

    public void setOnRequestFavoriteResultListener(OnRequestFavoriteResultListener listener) {
        onRequestFavoriteResultListener = listener;
    }

    public void setOnRequestPlayHitResultListener(OnRequestPlayHitResultListener listener) {
        onRequestPlayHitResultListener = listener;
    }

    public void setOnRequestAodContentResultListener(OnRequestAodContentResultListener listener) {
        onRequestAodContentResultListener = listener;
    }

    public void setOnRequestVodContentListResultListener(OnRequestVodContentListResultListener listener) {
        onRequestVodContentListResultListener = listener;
    }

    public void setOnRequestAodLiveResultListener(OnRequestAodLiveResultListener listener) {
        onRequestAodLiveResultListener = listener;
    }

    public void setOnRequestLiveResultListener(OnRequestLiveResultListener listener) {
        onRequestLiveResultListener = listener;
    }

    public void setOnRequestScheduleLiveResultListener(OnRequestScheduleLiveResultListener listener) {
        onRequestScheduleLiveResultListener = listener;
    }

    public void setOnRequestScheduleLiveContentResultListener(OnRequestScheduleLiveContentResultListener listener) {
        onRequestScheduleLiveContentResultListener = listener;
    }

    public void setOnPaymentAuthResultListener(OnPaymentAuthResultListener listener) {
        onPaymentAuthResultListener = listener;
    }

    public void setOnPaymentDeviceAuthResultListener(OnPaymentDeviceAuthResultListener listener) {
        onPaymentDeviceAuthResultListener = listener;
    }

    public void setOnRegisterDeviceResultListener(OnRegisterDeviceResultListener listener) {
        onRegisterDeviceResultListener = listener;
    }

    public void setLockScreenAdBannerResultListener(OnLockScreenAdBannerResultListener listener) {
        onLockScreenAdBannerResultListener = listener;
    }

    // isFetchData false: the request is only sent, its answer is not read (e.g. banner click counts)
    public void requestWithParameterAndFetchData(String url, final String name, final String mode, final HashMap<String, String> params, boolean isFetchData) {
        // With isFetchData false the listener stays null. post still sends the form, but the
        // answer is discarded and no result listener is ever called.
        OnAnswerListener onAnswerListener = null;
        if (isFetchData) {
            onAnswerListener = new OnAnswerListener() {
                @Override
                public void answer(String data) {
                    // name, mode and params are captured, so fetchData and fetchError can read
                    // request values such as "fcm_token" or "men_id" when the answer arrives.
                    fetchData(name, mode, params, data);
                }
            };
        }
        post(url, params, handler, onAnswerListener);
    }

    // Sends params as a form POST on OkHttp's worker thread, hands the body to the main thread
    static void post(String url, HashMap<String, String> params, final Handler handler, final OnAnswerListener onAnswerListener) {
        // A null params map sends an empty form. A null value is sent as "", because the form
        // builder does not accept null values.
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                formBuilder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        // Request.Builder.url throws IllegalArgumentException for a string that is not an http or
        // https URL. That happens here on the caller's thread, before anything is queued.
        Request request = new Request.Builder().url(url).post(formBuilder.build()).build();

        // enqueue returns at once, and both callbacks run on OkHttp's background thread. Only the
        // answer runnable reaches the main thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // A connection failure or timeout reaches the listener as null, the same value a
                // non-success status gives.
                answer(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String data = null;
                // try-with-resources closes the body on every path. A status outside 200–299
                // leaves data null, so a 500 answer is treated as no answer even if it carries
                // JSON.
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        data = body.string();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                answer(data);
            }

            private void answer(final String data) {
                // Without a listener the body is still read and closed, but nothing is posted to
                // the handler.
                if (onAnswerListener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onAnswerListener.answer(data);
                        }
                    });
                }
            }
        });
    }

    /**
     * A missing key or a JSON null gives "". Any other value goes through optString, so numbers
     * and booleans become text. Example: {"total_count": 12} gives "12", while {"total_count":
     * null} gives "".
     */
    static String getString(JSONObject object, String key) {
        if (object.isNull(key)) {
            return "";
        }
        return object.optString(key);
    }

    /**
     * "result" is read first and defaults to "" when absent. A name that matches no branch is
     * parsed and then ignored, with no listener call.
     */
    private void fetchData(String name, String mode, HashMap<String, String> params, String data) {
        try {
            // A null body becomes a JSONException, so a network failure goes to fetchError just
            // like malformed text.
            if (data == null) {
                throw new JSONException("No answer");
            }
            JSONObject obj = new JSONObject(data);
            String result = getString(obj, "result");

            if (name.equals("Info") || name.equals("InfoWithdraw")) {
                // Only an OK answer saves the member row. The fcm_token saved comes from the
                // request's own params, so these names need a non-null params map.
                if (result.equals("OK")) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("mem_id", getString(obj, "mem_id"));
                    map.put("fcm_token", Utility.getNullConvert(params.get("fcm_token")));
                    DBOpenHelper.getInstance(context).updateColumnToInfoTable("", "", map, "FULL");
                    // The banner is parsed only when present; otherwise the earlier banner data
                    // stays. A malformed banner throws into fetchError, so the listener gets
                    // JSON_ERROR after the member row was already updated.
                    if (!obj.isNull("aod_player_banner")) {
                        fetchAodPlayerBanner(obj.getJSONObject("aod_player_banner"));
                    }
                }
                if (name.equals("Info")) {
                    // Only "Info" sets the IntroActivity state. "InfoWithdraw" runs the same saves
                    // but leaves that state alone.
                    IntroActivity.initInfoJsonState = result.equals("OK") ? "DOWNLOADING_DONE" : "DOWNLOADING_ERROR";
                }
                if (onInfoResultListener != null) onInfoResultListener.infoResult(result);

            } else if (name.equals("SubscribeListAll")) {
                // "list" is read before initSubscribe runs, so an answer without it fails before
                // the local subscriptions are touched. A bad item later in the loop fails after
                // some rows were already inserted.
                JSONArray list = obj.getJSONArray("list");
                DBOpenHelper dbOpenHelper = DBOpenHelper.getInstance(context);
                dbOpenHelper.initSubscribe();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("sub_id", getString(item, "sub_id"));
                    map.put("men_id", getString(item, "men_id"));
                    map.put("fcm_YN", getString(item, "fcm_YN"));
                    dbOpenHelper.insertMySubscribeAllFromJson(map);
                }
                // This name has no listener; the only report of success is this static state, and
                // fetchError sets DOWNLOADING_ERROR.
                IntroActivity.initSubscribeJsonState = "DOWNLOADING_DONE";

            } else if (name.equals("Login") || name.equals("nickname_id_password_join")) {
                // The member row is written only when result is "OK" and user_id is non-empty; an
                // OK answer with an empty user_id saves nothing.
                if (result.equals("OK") && !getString(obj, "user_id").equals("")) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("mem_id", getString(obj, "mem_id"));
                    map.put("user_id", getString(obj, "user_id"));
                    DBOpenHelper.getInstance(context).updateColumnToInfoTable("", "", map, "LOGIN");
                }
                if (name.equals("Login")) {
                    // A refused login still answers "OK": LoginActivity then finds no userId
                    if (onLoginResultListener != null) onLoginResultListener.loginResult("OK");
                } else {
                    if (onJoinNicknameIdPasswordResultListener != null) onJoinNicknameIdPasswordResultListener.joinNicknameIdPasswordResult(result);
                }

            } else if (name.equals("nickname_update")) {
                if (onUpdateNicknameResultListener != null) onUpdateNicknameResultListener.updateNicknameResult(result);

            } else if (name.equals("Withdraw")) {
                if (onWithdrawResultListener != null) onWithdrawResultListener.withdrawResult(result);

            } else if (name.equals("InfoFcmYn")) {
                if (onRequestInfoFcmYnResultListener != null) onRequestInfoFcmYnResultListener.requestInfoFcmYnResult(result, getString(obj, "message"), getString(obj, "fcm_YN"), mode);

            } else if (name.equals("FcmChange")) {
                // The "OK" state marks a parsed answer, as opposed to fetchError's "JSON_ERROR".
                // The server's own code travels separately in result.
                if (onRequestFcmChangeResultListener != null) onRequestFcmChangeResultListener.requestFcmChangeResult("OK", result, getString(obj, "message"), mode, getString(obj, "fcm_YN"));

            } else if (name.equals("MyPageSubscribe")) {
                // menId is taken from the request params rather than the answer, so the caller
                // gets back the id it asked about. subId comes from the answer.
                if (onRequestMyPageSubscribeResultListener != null) onRequestMyPageSubscribeResultListener.requestMyPageSubscribeListResult("OK", result, Utility.getNullConvert(params.get("men_id")), getString(obj, "sub_id"), mode);

            } else if (name.equals("MyPageSubscribeList")) {
                JSONArray list = obj.getJSONArray("list");
                ArrayList<DataMyPageSubscribeList> arrayList = globalApplication.getDataMyPageSubscribeArrayList();
                // Only UPDATE clears the list; every other mode appends. Example: 10 entries held
                // plus a page of 10 gives 20 in another mode, but 10 with UPDATE.
                if (mode.equals("UPDATE")) {
                    arrayList.clear();
                }
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    DataMyPageSubscribeList dataMyPageSubscribeList = new DataMyPageSubscribeList();
                    dataMyPageSubscribeList.setSubscribeId(getString(item, "sub_id"));
                    dataMyPageSubscribeList.setMenId(getString(item, "men_id"));
                    dataMyPageSubscribeList.setMenuName(getString(item, "menu_name"));
                    dataMyPageSubscribeList.setMenuThumnail(getString(item, "menu_thumnail"));
                    dataMyPageSubscribeList.setMenuMainImg(getString(item, "menu_main_img"));
                    dataMyPageSubscribeList.setMenuType(getString(item, "menu_type"));
                    dataMyPageSubscribeList.setFileType(getString(item, "file_type"));
                    dataMyPageSubscribeList.setSubscribeRegdate(getString(item, "sub_regdate"));
                    dataMyPageSubscribeList.setFcmYN(getString(item, "fcm_YN"));
                    dataMyPageSubscribeList.setMemId(getString(item, "mem_id"));
                    arrayList.add(dataMyPageSubscribeList);
                }
                // dataState depends only on the item count; result and last_page are passed
                // through as text from the answer.
                if (onRequestMyPageSubscribeListResultListener != null) onRequestMyPageSubscribeListResultListener.requestMyPageSubscribeListResult(list.length() > 0 ? "OK" : "NODATA", result, getString(obj, "message"), getString(obj, "last_page"), mode);

            } else if (name.equals("MyPageSubscribeListDELETE")) {
                if (onRequestMyPageSubscribeListDeleteResultListener != null) onRequestMyPageSubscribeListDeleteResultListener.requestMyPageSubscribeListDeleteResult("OK", result, Utility.getNullConvert(params.get("men_id")), mode);

            } else if (name.equals("Favorite")) {
                if (onRequestFavoriteResultListener != null) onRequestFavoriteResultListener.requestFavoriteResult(result, getString(obj, "goods_count"));

            } else if (name.equals("PlayHit")) {
                if (onRequestPlayHitResultListener != null) onRequestPlayHitResultListener.requestPlayHitResult(result, mode);

            } else if (name.equals("AodContentList")) {
                // Only an OK answer replaces the program and content data. Any other result leaves
                // the previous values in place and is passed to the listener unchanged.
                if (result.equals("OK")) {
                    JSONObject program = obj.getJSONObject("program");
                    JSONArray list = obj.getJSONArray("list");
                    DataAodProgram dataAodProgram = globalApplication.getDataAodProgram();
                    dataAodProgram.setProgramId(getString(program, "men_id"));
                    dataAodProgram.setProgramTitle(getString(program, "menu_name"));
                    dataAodProgram.setProgramIntro(getString(program, "menu_intro"));
                    dataAodProgram.setProgramThumnail(getString(program, "menu_thumnail"));
                    dataAodProgram.setProgramMainImage(getString(program, "menu_main_img"));
                    dataAodProgram.setProgramBoardComment(getString(program, "menu_board_comment"));
                    dataAodProgram.setProgramMenuGoods(getString(program, "menu_goods"));
                    dataAodProgram.setProgramTotalGoods(getString(program, "total_goods"));
                    dataAodProgram.setProgramReply(getString(program, "menu_reply"));
                    dataAodProgram.setProgramUrl(getString(program, "menu_url"));
                    dataAodProgram.setProgramSubscribeId(getString(program, "sub_id"));

                    // The id list and the content list are cleared and filled together, so index i
                    // in one always matches index i in the other. Example: con_id "7" first gives
                    // "7" at index 0 and its content at index 0.
                    globalApplication.getAodContentIdArrayList().clear();
                    globalApplication.getAodContentArrayList().clear();
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject item = list.getJSONObject(i);
                        DataAodContentList dataAodContentList = new DataAodContentList();
                        dataAodContentList.setContentId(getString(item, "con_id"));
                        dataAodContentList.setContentTitle(getString(item, "con_title"));
                        dataAodContentList.setContentMc(getString(item, "con_mc"));
                        dataAodContentList.setContentNum(getString(item, "con_num"));
                        dataAodContentList.setContentImage(getString(item, "con_img"));
                        dataAodContentList.setContentUrl(getString(item, "con_url"));
                        dataAodContentList.setContentExplain(getString(item, "con_explain"));
                        dataAodContentList.setContentPlayHit(getString(item, "con_hit"));
                        dataAodContentList.setContentFavorite(getString(item, "con_goods"));
                        dataAodContentList.setContentReply(getString(item, "con_reply"));
                        dataAodContentList.setIsFirstContent(getString(item, "is_first"));
                        dataAodContentList.setIsLastContent(getString(item, "is_last"));
                        globalApplication.getAodContentIdArrayList().add(dataAodContentList.getContentId());
                        globalApplication.getAodContentArrayList().add(dataAodContentList);
                    }
                }
                if (onRequestAodContentResultListener != null) onRequestAodContentResultListener.requestAodContentResult(result);

            } else if (name.equals("VodContentList") || name.equals("VodHorizontalVerticalContentList")) {
                if (result.equals("OK")) {
                    JSONObject program = obj.getJSONObject("program");
                    JSONArray list = obj.getJSONArray("list");
                    DataVodProgram dataVodProgram = globalApplication.getDataVodProgram();
                    dataVodProgram.setProgramId(getString(program, "men_id"));
                    dataVodProgram.setProgramTitle(getString(program, "menu_name"));
                    dataVodProgram.setProgramIntro(getString(program, "menu_intro"));
                    dataVodProgram.setProgramThumnail(getString(program, "menu_thumnail"));
                    dataVodProgram.setProgramMainImage(getString(program, "menu_main_img"));
                    dataVodProgram.setProgramBoardComment(getString(program, "menu_board_comment"));
                    dataVodProgram.setProgramMenuGoods(getString(program, "menu_goods"));
                    dataVodProgram.setProgramTotalGoods(getString(program, "total_goods"));
                    dataVodProgram.setProgramReply(getString(program, "menu_reply"));
                    dataVodProgram.setProgramUrl(getString(program, "menu_url"));
                    dataVodProgram.setProgramSubscribeId(getString(program, "sub_id"));
                    // Only the VOD program also carries the "sbanner" banner fields, which are
                    // stored as text like the rest.
                    dataVodProgram.setProgramSbannerUseYn(getString(program, "sbanner_use_yn"));
                    dataVodProgram.setPogramSbannerImage(getString(program, "sbanner_image"));
                    dataVodProgram.setProgramSbannerPosition(getString(program, "sbanner_position"));
                    dataVodProgram.setProgramSbannerPositionWidth(getString(program, "sbanner_position_width"));
                    dataVodProgram.setProgramSbannerPositionTop(getString(program, "sbanner_position_top"));
                    dataVodProgram.setProgramSbannerUrl(getString(program, "sbanner_url"));
                    dataVodProgram.setProgramSbannerInout(getString(program, "sbanner_inout"));

                    globalApplication.getVodContentIdArrayList().clear();
                    globalApplication.getVodContentArrayList().clear();
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject item = list.getJSONObject(i);
                        DataVodContentList dataVodContentList = new DataVodContentList();
                        dataVodContentList.setContentId(getString(item, "con_id"));
                        dataVodContentList.setContentTitle(getString(item, "con_title"));
                        dataVodContentList.setContentMc(getString(item, "con_mc"));
                        dataVodContentList.setContentNum(getString(item, "con_num"));
                        dataVodContentList.setContentImage(getString(item, "con_img"));
                        dataVodContentList.setContentUrl(getString(item, "con_url"));
                        dataVodContentList.setContentExplain(getString(item, "con_explain"));
                        dataVodContentList.setContentPlayHit(getString(item, "con_hit"));
                        dataVodContentList.setContentFavorite(getString(item, "con_goods"));
                        dataVodContentList.setContentReply(getString(item, "con_reply"));
                        globalApplication.getVodContentIdArrayList().add(dataVodContentList.getContentId());
                        globalApplication.getVodContentArrayList().add(dataVodContentList);
                    }
                    // For VOD an OK answer with an empty list becomes "NODATA". The AOD branch
                    // above still reports "OK" for an empty list.
                    if (list.length() == 0) {
                        result = "NODATA";
                    }
                }
                if (onRequestVodContentListResultListener != null) onRequestVodContentListResultListener.requestVodContentListResult(result);

            } else if (name.equals("AodLive")) {
                // Only an OK answer overwrites the shared live object; the "live" object must be
                // present then, or the answer goes to fetchError.
                if (result.equals("OK")) {
                    JSONObject live = obj.getJSONObject("live");
                    DataLiveAod dataLiveAod = globalApplication.getDataLiveAod();
                    dataLiveAod.setMenId(getString(live, "men_id"));
                    dataLiveAod.setMenuName(getString(live, "menu_name"));
                    dataLiveAod.setMenuImage(getString(live, "menu_img"));
                    dataLiveAod.setUrl(getString(live, "url"));
                    dataLiveAod.setMenuBoardComment(getString(live, "menu_board_comment"));
                    dataLiveAod.setSubscribeId(getString(live, "sub_id"));
                    dataLiveAod.setMenuFavorite(getString(live, "menu_goods"));
                    dataLiveAod.setMenuReply(getString(live, "menu_reply"));
                }
                if (onRequestAodLiveResultListener != null) onRequestAodLiveResultListener.requestAodLiveResult(result);

            } else if (name.equals("live")) {
                // Same shape as the AOD live branch, plus the banner fields, written into the
                // separate VOD live object.
                if (result.equals("OK")) {
                    JSONObject live = obj.getJSONObject("live");
                    DataLiveVod dataLiveVod = globalApplication.getDataLiveVod();
                    dataLiveVod.setMenId(getString(live, "men_id"));
                    dataLiveVod.setMenuName(getString(live, "menu_name"));
                    dataLiveVod.setMenuImage(getString(live, "menu_img"));
                    dataLiveVod.setUrl(getString(live, "url"));
                    dataLiveVod.setMenuBoardComment(getString(live, "menu_board_comment"));
                    dataLiveVod.setSubscribeId(getString(live, "sub_id"));
                    dataLiveVod.setMenuFavorite(getString(live, "menu_goods"));
                    dataLiveVod.setMenuReply(getString(live, "menu_reply"));
                    dataLiveVod.setProgramSbannerUseYn(getString(live, "sbanner_use_yn"));
                    dataLiveVod.setPogramSbannerImage(getString(live, "sbanner_image"));
                    dataLiveVod.setProgramSbannerPosition(getString(live, "sbanner_position"));
                    dataLiveVod.setProgramSbannerPositionWidth(getString(live, "sbanner_position_width"));
                    dataLiveVod.setProgramSbannerPositionTop(getString(live, "sbanner_position_top"));
                    dataLiveVod.setProgramSbannerUrl(getString(live, "sbanner_url"));
                    dataLiveVod.setProgramSbannerInout(getString(live, "sbanner_inout"));
                }
                if (onRequestLiveResultListener != null) onRequestLiveResultListener.requestLiveResult(result);

            } else if (name.equals("ScheduleLive")) {
                // The "channel" object is read only for an OK answer; any other result keeps the
                // earlier schedule data.
                if (result.equals("OK")) {
                    JSONObject channel = obj.getJSONObject("channel");
                    DataScheduleLive dataScheduleLive = globalApplication.getDataScheduleLive();
                    dataScheduleLive.setMenId(getString(channel, "men_id"));
                    dataScheduleLive.setMenuName(getString(channel, "menu_name"));
                    dataScheduleLive.setMenuImage(getString(channel, "menu_img"));
                    dataScheduleLive.setUrl(getString(channel, "url"));
                    dataScheduleLive.setScheduleAddr(getString(channel, "schedule_addr"));
                    dataScheduleLive.setBroadNo(getString(channel, "broad_no"));
                }
                if (onRequestScheduleLiveResultListener != null) onRequestScheduleLiveResultListener.requestScheduleLiveResult(result);

            } else if (name.equals("ScheduleLiveContent")) {
                // An OK answer must contain "content"; its broadcast date and end time are stored
                // as text without parsing.
                if (result.equals("OK")) {
                    JSONObject content = obj.getJSONObject("content");
                    DataScheduleLiveContent dataScheduleLiveContent = globalApplication.getDataScheduleLiveContent();
                    dataScheduleLiveContent.setMenId(getString(content, "men_id"));
                    dataScheduleLiveContent.setContentId(getString(content, "con_id"));
                    dataScheduleLiveContent.setMenuName(getString(content, "menu_name"));
                    dataScheduleLiveContent.setMenuMainImage(getString(content, "menu_main_img"));
                    dataScheduleLiveContent.setMenuBoardComment(getString(content, "menu_board_comment"));
                    dataScheduleLiveContent.setContentTitle(getString(content, "con_title"));
                    dataScheduleLiveContent.setContentImage(getString(content, "con_img"));
                    dataScheduleLiveContent.setContentBroadDate(getString(content, "broad_date"));
                    dataScheduleLiveContent.setContentEndTime(getString(content, "end_time"));
                    dataScheduleLiveContent.setSubscribeId(getString(content, "sub_id"));
                    dataScheduleLiveContent.setContentFavorite(getString(content, "con_goods"));
                    dataScheduleLiveContent.setMenuReply(getString(content, "menu_reply"));
                }
                if (onRequestScheduleLiveContentResultListener != null) onRequestScheduleLiveContentResultListener.requestScheduleLiveContentResult(result);

            } else if (name.equals("PaymentAuth")) {
                // The listener gets result, pay_yn and message as text, and no state is stored.
                if (onPaymentAuthResultListener != null) onPaymentAuthResultListener.paymentAuthResultListener(result, getString(obj, "pay_yn"), getString(obj, "message"));

            } else if (name.equals("UserPaymentDeviceAuth")) {
                if (onPaymentDeviceAuthResultListener != null) onPaymentDeviceAuthResultListener.paymentDeviceAuthResultListener(result, getString(obj, "pay_yn"), getString(obj, "message"), getString(obj, "device_yn"));

            } else if (name.equals("RegisterDevice")) {
                if (onRegisterDeviceResultListener != null) onRegisterDeviceResultListener.registerDeviceResultListener(result);

            } else if (name.equals("LockScreenAdBanner")) {
                // "result" is not checked here. The list is always cleared and refilled, and the
                // listener gets "OK" or "NODATA" from the item count; a missing "list" goes to
                // fetchError.
                JSONArray list = obj.getJSONArray("list");
                ArrayList<LockScreenDataBannerImageList> arrayList = globalApplication.getLockScreenDataBannerImageArrayList();
                arrayList.clear();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    LockScreenDataBannerImageList lockScreenDataBannerImageList = new LockScreenDataBannerImageList();
                    lockScreenDataBannerImageList.setBannerImgId(getString(item, "img_id"));
                    lockScreenDataBannerImageList.setBannerImgImage(getString(item, "img_image"));
                    lockScreenDataBannerImageList.setBannerImgUrl(getString(item, "img_url"));
                    lockScreenDataBannerImageList.setBannerImgUrlOption(getString(item, "img_url_option"));
                    arrayList.add(lockScreenDataBannerImageList);
                }
                if (onLockScreenAdBannerResultListener != null) onLockScreenAdBannerResultListener.lockScreenAdBannerResultListener(list.length() > 0 ? "OK" : "NODATA");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Only JSONException is caught, and each one is routed to fetchError with the same
            // name, mode and params.
            fetchError(name, mode, params);
        }
    }

    // Network error or bad answer: each listener gets the failure value its callers check
    private void fetchError(String name, String mode, HashMap<String, String> params) {
        // Most names get "JSON_ERROR". AOD and VOD content and live requests get "NODATA",
        // "ScheduleLive" gets "NOMENU" and "ScheduleLiveContent" gets "NO".
        String error = "JSON_ERROR";

        if (name.equals("Info") || name.equals("InfoWithdraw")) {
            if (name.equals("Info")) {
                IntroActivity.initInfoJsonState = "DOWNLOADING_ERROR";
            }
            if (onInfoResultListener != null) onInfoResultListener.infoResult(error);
        } else if (name.equals("SubscribeListAll")) {
            // No listener is called for this name; the static state is its only failure report.
            IntroActivity.initSubscribeJsonState = "DOWNLOADING_ERROR";
        } else if (name.equals("Login")) {
            if (onLoginResultListener != null) onLoginResultListener.loginResult(error);
        } else if (name.equals("nickname_id_password_join")) {
            if (onJoinNicknameIdPasswordResultListener != null) onJoinNicknameIdPasswordResultListener.joinNicknameIdPasswordResult(error);
        } else if (name.equals("nickname_update")) {
            if (onUpdateNicknameResultListener != null) onUpdateNicknameResultListener.updateNicknameResult(error);
        } else if (name.equals("Withdraw")) {
            if (onWithdrawResultListener != null) onWithdrawResultListener.withdrawResult(error);
        } else if (name.equals("InfoFcmYn")) {
            if (onRequestInfoFcmYnResultListener != null) onRequestInfoFcmYnResultListener.requestInfoFcmYnResult(error, "", "", mode);
        } else if (name.equals("FcmChange")) {
            // the subscription keeps its former value, the reverse of the requested one
            String fcmYn = "Y".equalsIgnoreCase(params.get("fcm_YN")) ? "N" : "Y";
            // Example: a request with fcm_YN "y" reports "N", since case is ignored. A request
            // with "N", or with no fcm_YN at all, reports "Y".
            if (onRequestFcmChangeResultListener != null) onRequestFcmChangeResultListener.requestFcmChangeResult(error, error, "", mode, fcmYn);
        } else if (name.equals("MyPageSubscribe")) {
            // On failure, both the menu id and the subscribe id come from the request params, read
            // under "men_id" and "subscribe_id".
            if (onRequestMyPageSubscribeResultListener != null) onRequestMyPageSubscribeResultListener.requestMyPageSubscribeListResult(error, error, Utility.getNullConvert(params.get("men_id")), Utility.getNullConvert(params.get("subscribe_id")), mode);
        } else if (name.equals("MyPageSubscribeList")) {
            // lastPage "YES" goes with the error, so this failure reports no further page.
            if (onRequestMyPageSubscribeListResultListener != null) onRequestMyPageSubscribeListResultListener.requestMyPageSubscribeListResult(error, error, "", "YES", mode);
        } else if (name.equals("MyPageSubscribeListDELETE")) {
            if (onRequestMyPageSubscribeListDeleteResultListener != null) onRequestMyPageSubscribeListDeleteResultListener.requestMyPageSubscribeListDeleteResult(error, error, Utility.getNullConvert(params.get("men_id")), mode);
        } else if (name.equals("Favorite")) {
            if (onRequestFavoriteResultListener != null) onRequestFavoriteResultListener.requestFavoriteResult(error, "");
        } else if (name.equals("PlayHit")) {
            if (onRequestPlayHitResultListener != null) onRequestPlayHitResultListener.requestPlayHitResult(error, mode);
        } else if (name.equals("AodContentList")) {
            if (onRequestAodContentResultListener != null) onRequestAodContentResultListener.requestAodContentResult("NODATA");
        } else if (name.equals("VodContentList") || name.equals("VodHorizontalVerticalContentList")) {
            if (onRequestVodContentListResultListener != null) onRequestVodContentListResultListener.requestVodContentListResult("NODATA");
        } else if (name.equals("AodLive")) {
            if (onRequestAodLiveResultListener != null) onRequestAodLiveResultListener.requestAodLiveResult("NODATA");
        } else if (name.equals("live")) {
            if (onRequestLiveResultListener != null) onRequestLiveResultListener.requestLiveResult("NODATA");
        } else if (name.equals("ScheduleLive")) {
            if (onRequestScheduleLiveResultListener != null) onRequestScheduleLiveResultListener.requestScheduleLiveResult("NOMENU");
        } else if (name.equals("ScheduleLiveContent")) {
            if (onRequestScheduleLiveContentResultListener != null) onRequestScheduleLiveContentResultListener.requestScheduleLiveContentResult("NO");
        } else if (name.equals("PaymentAuth")) {
            if (onPaymentAuthResultListener != null) onPaymentAuthResultListener.paymentAuthResultListener(error, "N", "");
        } else if (name.equals("UserPaymentDeviceAuth")) {
            if (onPaymentDeviceAuthResultListener != null) onPaymentDeviceAuthResultListener.paymentDeviceAuthResultListener(error, "N", "", "N");
        } else if (name.equals("RegisterDevice")) {
            if (onRegisterDeviceResultListener != null) onRegisterDeviceResultListener.registerDeviceResultListener(error);
        } else if (name.equals("LockScreenAdBanner")) {
            if (onLockScreenAdBannerResultListener != null) onLockScreenAdBannerResultListener.lockScreenAdBannerResultListener(error);
        }
    }

    // The AOD player's banner (MainActivity.preparedAodPlayerBanner), at most 3: banIdx 0..2
    private void fetchAodPlayerBanner(JSONObject banner) throws JSONException {
        // A missing "list" throws before the flag and view type are set. A bad item throws after
        // the shared list was cleared, leaving only the items read so far.
        JSONArray list = banner.getJSONArray("list");
        DataAodPlayerBanner dataAodPlayerBanner = globalApplication.getDataAodPlayerBanner();
        dataAodPlayerBanner.setAodPlayerBanFlag(getString(banner, "ban_flag"));
        dataAodPlayerBanner.setAodPlayerBanViewType(getString(banner, "ban_view_type"));

        ArrayList<DataAodPlayerBannerList> arrayList = globalApplication.getDataAodPlayerBannerArrayList();
        arrayList.clear();
        // At most three items are kept. Example: five banners give banIdx "0", "1" and "2", and
        // the last two are dropped. banIdx is the position as text, not a value from the answer.
        for (int i = 0; i < list.length() && i < 3; i++) {
            JSONObject item = list.getJSONObject(i);
            DataAodPlayerBannerList dataAodPlayerBannerList = new DataAodPlayerBannerList();
            dataAodPlayerBannerList.setBanIdx(String.valueOf(i));
            dataAodPlayerBannerList.setBanUse(getString(item, "ban_use"));
            dataAodPlayerBannerList.setBanType(getString(item, "ban_type"));
            dataAodPlayerBannerList.setBanImage(getString(item, "ban_image"));
            dataAodPlayerBannerList.setBanImageOrigin(getString(item, "ban_image_origin"));
            dataAodPlayerBannerList.setBanHtml(getString(item, "ban_html"));
            dataAodPlayerBannerList.setBanUrlOption(getString(item, "ban_url_option"));
            dataAodPlayerBannerList.setBanUrl(getString(item, "ban_url"));
            dataAodPlayerBannerList.setBanTime(getString(item, "ban_time"));
            dataAodPlayerBannerList.setBanViewOrder(getString(item, "ban_view_order"));
            dataAodPlayerBannerList.setBanStarttime(getString(item, "ban_starttime"));
            dataAodPlayerBannerList.setBanEndtime(getString(item, "ban_endtime"));
            arrayList.add(dataAodPlayerBannerList);
        }
    }
}
