/*
 * Constants for reading launch data: negative error codes for parse failures, an info URL, the
 * string keys looked up in incoming data and extras, code strings, and return values.
 */
package kr.ixtevio.lib.zoneplayer.data;

public interface IntentDataDefine {

    /**
     * Error codes count down from -1001, which keeps them apart from RES_OK (0) and the positive
     * RES_BLANK_DOWNLOAD_INTENT.
     */
    int ERROR_NO_INTENT = -1001;
    int ERROR_INVALID_INTENT = -1002;
    int ERROR_NO_INFO_URL_RESPONSE = -1003;
    int ERROR_INVALID_INFO_URL_RESPONSE = -1004;
    int ERROR_NO_SITE_ID = -1005;
    int ERROR_NO_USER_ID = -1006;
    int ERROR_NO_SITE_NAME = -1007;
    int ERROR_NO_DATA = -1008;
    int ERROR_NO_MRL = -1009;
    int ERROR_NO_TITLE = -1010;
    int ERROR_NO_FILE_NAME = -1011;
    int ERROR_JSON_PARSE = -1012;
    int ERROR_DATA_URL_ENCODE = -1013;
    int ERROR_NO_COOKIE = -1013;

    String URL_INFO = "http://m.vendor.example/mobile/mimac/base_info_url.php";

    // intent명 <==> key , value는 가변임
    String INFO_URL = "info-url";
    String SITE_ID = "site-id";
    String USER_ID = "user-id";
    String USER_KEY = "user-key";
    String DATA = "data";
    String MRL = "mrl";
    String SITE_NAME = "site-name";
    String TITLE = "title";
    String COOKIE = "cookie";
    String FILE_ID = "file-id";
    String END_TIME = "end-time";
    String FLAG = "flag";
    String INDEX_LIST = "index-list";
    String START_TIME = "start-time";
    String END = "end";
    String DRM_TIME = "drm-time";
    String PLAY = "play";
    String START = "start";

    //extra
    String CLOSE = "close";
    String NEXT_DATA = "next-data";
    String LMS_TIME = "lms-time";
    String PREV_DATA = "prev-data";
    String RATE_TIME = "rate-time";
    String STATUS = "status";
    String DOWN_URL = "down-url";
    String PLAY_CUR_TIME = "play-cur-time";
    String FILE_NAME = "file-name";
    String MESSAGE = "message";
    String CODE = "code";
    String COURSE_ID = "course-id";
    String LECTURE_ID = "lecture-id";
    String DEVICE_INFO = "device-info";
    String EXT_INFO = "ext-info";
    String SUBTITLES_LIST = "subtitles-list";
    String SUBTITLES_URL = "subtitles-url";
    String SUBTITLES_PATH = "subtitles-path";
    String SUBTITLES_CHARSET = "subtitles-charset";
    String PLAY_TITLE = "play-title";
    String PROGRESS_TIME = "progress-time";
    String ETC_INFO = "etc-info";
    String DURATION_TIME = "duration-time";
    String COURSE_SEQ = "course-seq";
    String COURSE_NAME = "course-name";
    String TEACHER_NAME = "teacher-name";
    String COURSE_IMAGE = "course-image";
    /**
     * Boolean flags are carried as the strings "0" and "1", not as booleans, so compare against
     * these constants.
     */
    String CODE_FALSE = "0";
    String CODE_TRUE = "1";
    String LECTURE_SEQ = "lecture-seq";
    String LECTURE_NAME = "lecture-name";
    String IS_CERT = "is-cert";
    String CERT_START_TIME = "cert-start-time";
    String CERT_END_TIME = "cert-end-time";
    String NORMAL_TIME = "normal-time";
    String TIME = "time";
    String DRM_URL = "drm-url";
    String LMS_URL = "lms-url";
    String AUTH_KEY = "auth-key";
    String AUTH_URL = "auth-url";
    String AUTH_TIME = "auth-time";
    String REQ_VERSION = "req-version";
    String VIDEO_QUALITY_NAME = "video-quality-name";
    String VIDEO_QUALITY = "video-quality";
    String MODE = "mode";
    String MODE_DRM = "DRM";
    String MODE_STREAMING = "STREAMING";
    String BOOKMARK_LIST = "bookmark-list";
    String CONTENTS = "contents";
    /**
     * "blank" is a literal word used as a code value, like CODE_FALSE and CODE_TRUE, not an empty
     * string.
     */
    String CODE_BLANK = "blank";

    // 리턴값
    int RES_OK = 0;
    /**
     * Positive, unlike the ERROR_ codes, and distinct from RES_OK.
     */
    int RES_BLANK_DOWNLOAD_INTENT = 1001;

}
