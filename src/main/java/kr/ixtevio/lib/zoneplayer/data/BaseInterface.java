/*
 * Shared constants that implementing classes inherit: result codes, a notification action and ID,
 * retry and list limits, integer IDs for dialogs, and a header key and value.
 */
package kr.ixtevio.lib.zoneplayer.data;

public interface BaseInterface {
    public int RESULT_CODE_OK = 0;
    public int RESULT_CODE_UNKNOWN_ERROR = -9999;
    public String ACTION_RELEASE_NOTIFICATION = "intent.action.kr.ixtevio.lib.zoneplayer.ReleaseNotificationReceiver";
    public int NOTIFICATION_ID = 0x0400;

    public int MAX_HOUR = 3600;
    public int MAX_RETRY = 5;
    public int DELAY_RETRY = 1000;
    public int MAX_IS_RETRY = 30;
    /**
     * BookmarkSimpleList uses this only as the initial capacity of its list, not as a limit on how
     * many bookmarks it holds.
     */
    public int MAX_LIST_BOOKMARK = 20;

    /**
     * Dialog IDs run from 1 to 42, and 15 is not used. A new entry needs a number that does not
     * collide with these.
     */
    public int DIALOG_NETWORK_WARNING = 1;
    public int DIALOG_FINISH_YES_NO = 2;
    public int DIALOG_END_REACHED = 3;
    public int DIALOG_ERROR_FINISH = 4;
    public int DIALOG_CONTINUE_YES_NO = 5;
    public int DIALOG_BOOKMARK_LIST = 6;
    public int DIALOG_NETWORK_CHANGE = 7;
    public int DIALOG_UPDATE_YES_NO = 8;
    public int DIALOG_MEDIA_ERROR = 9;
    public int DIALOG_DATA_INFO_ERROR = 10;
    public int DIALOG_NETWORK_FAIL = 11;
    public int DIALOG_MIRACAST_DETECT = 12;
    public int DIALOG_DOWNLOAD_DELETE_ALL = 13;
    public int DIALOG_DOWNLOAD_CANCEL_ITEM = 14;
    public int DIALOG_DOWNLOAD_DELETE_ITEM = 16;
    public int DIALOG_DOWNLOAD_COMPLETE = 17;
    public int DIALOG_DOWNLOAD_CANCEL = 18;
    public int DIALOG_NO_DOWNLOAD_CONTENTS = 19;
    public int DIALOG_INVALID_CERT_TERM = 20;
    public int DIALOG_ROOTING_DETECT = 21;
    public int DIALOG_DRM_ERROR = 21;
    public int DIALOG_GO_FOLDER = 22;
    public int DIALOG_NO_DOWNLOAD = 23;
    public int DIALOG_PLAY_ALERT = 24;
    public int DIALOG_NO_EXT_SDCARD = 25;
    public int DIALOG_DETECT_CAPTURE = 26;
    public int DIALOG_CONFIRM_DELETE_ACTIVE_DOWNLOAD = 27;
    public int DIALOG_CONFIRM_DELETE_ALL = 28;
    public int DIALOG_CONFIRM_DELETE_ITEM = 29;
    public int DIALOG_DOWNLOAD_COUNT = 30;
    public int DIALOG_UNUSABLE_SPACE = 31;
    public int DIALOG_EXIST_ACTIVE_DOWNLOAD = 32;
    public int DIALOG_NO_NETWORK = 33;
    public int DIALOG_MEDIA_MOUNT_ERROR = 34;
    public int DIALOG_NOT_MATCHING_LOCATION = 35;
    public int DIALOG_REMOVE_JUNK_FILE = 36;
    public int DIALOG_NO_JUNK_FILE = 37;
    public int DIALOG_DOWNLOAD_STATUS = 38;
    public int DIALOG_NO_SELECT = 39;
    public int DIALOG_PERMISSION_OVERLAY_INFO = 40;
    public int DIALOG_PERMISSION_NEED = 41;
    public int DIALOG_OVERLAY_PERMISSION = 42;
    /////////// LMS Media Player ////////////


    public String HEADER_KEY_PLAYER = "player";
    public String HEADER_VALUE_PLAYER = "zoneplayer";
}
