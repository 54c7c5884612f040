/*
 * Sends reply list, reply delete and reply block requests through RequestJson.post, and parses
 * their answers on the main thread. Before sending, a request reports "name__PROCESSING", except
 * for "ReplyBlock". fetchData then stores any block list in GlobalApplication, fills the shared
 * reply list in the UPDATE, MORE and WRITE_UPDATE modes, and reports "name__DONE". A missing or
 * malformed answer reports "name__ERROR" instead. "ReplyBlock" answers go only to the block
 * listener.
 */
package cts.Joyphilippines.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Replies (app_comment) and reply blocking; the request goes through RequestJson.post
public class ReplyJson {
    Context context;
    GlobalApplication globalApplication;
    /**
     * RequestJson.post delivers every answer through this main-looper handler, so fetchData and
     * both listeners run on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    private OnReplyJsonStateListener onReplyJsonStateListener;
    private OnReplyBlockJsonStateListener onReplyBlockJsonStateListener;

    // state: name + "__PROCESSING" when sent, name + "__DONE" / "__ERROR" when answered;
    // dataState "OK" / "NODATA" (empty page); lastPage "YES" / "NO"; mode as requested
    public interface OnReplyJsonStateListener {
        void replyJsonState(String state, String dataState, String resultCode, String totalCount, String lastPage, String mode);
    }

    public interface OnReplyBlockJsonStateListener {
        void replyBlockJsonState(String result);
    }

    public ReplyJson(Context context) {
        this.context = context;
        this.globalApplication = (GlobalApplication) context.getApplicationContext();
    }

    public void setOnReplyJsonStateListener(OnReplyJsonStateListener listener) {
        onReplyJsonStateListener = listener;
    }

    public void setOnReplyBlockJsonStateListener(OnReplyBlockJsonStateListener listener) {
        onReplyBlockJsonStateListener = listener;
    }

    // name: Reply, MyPageReply (mode UPDATE, MORE, WRITE_UPDATE), ReplyDelete, MyPageReplyDelete (DELETE), ReplyBlock
    public void requestWithParameterAndFetchData(String url, final String name, final String mode, HashMap<String, String> params, boolean isFetchData) {
        // "ReplyBlock" gets no PROCESSING state, because its only report goes through the separate
        // block listener.
        if (!name.equals("ReplyBlock") && onReplyJsonStateListener != null) {
            onReplyJsonStateListener.replyJsonState(name + "__PROCESSING", "", "", "", "", mode);
        }

        RequestJson.OnAnswerListener onAnswerListener = null;
        // When isFetchData is false, no answer listener is passed and the answer is dropped. No
        // DONE or ERROR state then follows the PROCESSING one.
        if (isFetchData) {
            onAnswerListener = new RequestJson.OnAnswerListener() {
                @Override
                public void answer(String data) {
                    fetchData(name, mode, data);
                }
            };
        }
        RequestJson.post(url, params, handler, onAnswerListener);
    }

    private void fetchData(String name, String mode, String data) {
        try {
            // post gives null for a network failure or a non-success status. Turning it into a
            // JSONException sends it down the same error path as unparsable text.
            if (data == null) {
                throw new JSONException("No answer");
            }
            JSONObject obj = new JSONObject(data);
            String result = RequestJson.getString(obj, "result");

            // The block list is applied before the name check. Any answer that carries
            // "block_list", whether it is a list answer or a block answer, refreshes the shared
            // block string.
            if (!obj.isNull("block_list")) {
                fetchBlockList(obj.getJSONArray("block_list"));
            }

            if (name.equals("ReplyBlock")) {
                if (onReplyBlockJsonStateListener != null) onReplyBlockJsonStateListener.replyBlockJsonState(result);
                return;
            }

            String dataState = "OK";
            // Only the list modes read "list"; a DELETE answer just passes its result through with
            // dataState "OK". A list-mode answer without "list" throws and is reported as an
            // error.
            if (mode.equals("UPDATE") || mode.equals("MORE") || mode.equals("WRITE_UPDATE")) {
                JSONArray list = obj.getJSONArray("list");
                ArrayList<DataReplyList> arrayList;
                if (name.equals("MyPageReply")) {
                    arrayList = globalApplication.getDataMyPageReplyArrayList();
                } else {
                    arrayList = globalApplication.getDataReplyArrayList();
                }
                // MORE appends the next page, while UPDATE and WRITE_UPDATE replace the list.
                // Example: with 20 replies held, a MORE page of 10 gives 30, but an UPDATE page of
                // 10 gives 10.
                if (!mode.equals("MORE")) {
                    arrayList.clear();
                }
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    DataReplyList dataReplyList = new DataReplyList();
                    dataReplyList.setReplyId(RequestJson.getString(item, "reply_id"));
                    dataReplyList.setReplyMenId(RequestJson.getString(item, "men_id"));
                    dataReplyList.setReplyConId(RequestJson.getString(item, "con_id"));
                    dataReplyList.setReplyUserId(RequestJson.getString(item, "user_id"));
                    dataReplyList.setReplynickName(RequestJson.getString(item, "user_nickname"));
                    dataReplyList.setReplyContents(RequestJson.getString(item, "contents"));
                    dataReplyList.setReplyDate(RequestJson.getString(item, "reg_date"));
                    dataReplyList.setReplyMemId(RequestJson.getString(item, "mem_id"));
                    arrayList.add(dataReplyList);
                }
                // An empty page reports "NODATA", but result, total_count and last_page are still
                // taken from the answer.
                if (list.length() == 0) {
                    dataState = "NODATA";
                }
            }

            if (onReplyJsonStateListener != null) {
                onReplyJsonStateListener.replyJsonState(name + "__DONE", dataState, result,
                        RequestJson.getString(obj, "total_count"), RequestJson.getString(obj, "last_page"), mode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (name.equals("ReplyBlock")) {
                if (onReplyBlockJsonStateListener != null) onReplyBlockJsonStateListener.replyBlockJsonState("JSON_ERROR");
            } else if (onReplyJsonStateListener != null) {
                // On an error the total count is empty and lastPage is "YES", with the mode echoed
                // back as it was requested.
                onReplyJsonStateListener.replyJsonState(name + "__ERROR", "JSON_ERROR", "JSON_ERROR", "", "YES", mode);
            }
        }
    }

    // Writers blocked by this member, as ",memId,memId" (DrawerReplyListAdapter)
    private void fetchBlockList(JSONArray blockList) throws JSONException {
        // Example: blocks with post_mem_id "12" and "34" give ",12,34", with a comma before every
        // entry. An empty array stores "", which replaces any earlier block list.
        StringBuilder blockMemId = new StringBuilder();
        for (int i = 0; i < blockList.length(); i++) {
            blockMemId.append(",").append(RequestJson.getString(blockList.getJSONObject(i), "post_mem_id"));
        }
        globalApplication.getDataReplyBlockList().setBlockMemId(blockMemId.toString());
    }
}
