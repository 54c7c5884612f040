/*
 * Keeps a single shared helper over two SQLite databases: a contents database of downloaded files,
 * and a separate database of queued download requests. Each file_info row is the hub of the
 * contents data, and the subtitles, LMS, bookmark and index rows point back to it through file_id.
 * addFileInfo and the full updateFileInfo first upsert the site row, then write the file row, and
 * only after that write the child rows. The readers build ZoneDownloadData by column position from
 * file_info and then fill the related fields with a separate query per table. getInstance must be
 * called first, because the constructor opens both databases, and mLMS_ID_ofCurrentFileID is state
 * shared by every caller of the singleton.
 */
package kr.ixtevio.lib.zoneplayer.gui.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import kr.co.ixtevio.lib.zonedrm.CertificateInfo;
import kr.co.ixtevio.lib.zonedrm.LibZoneDRM;
import kr.ixtevio.lib.zoneplayer.data.BookmarkData;
import kr.ixtevio.lib.zoneplayer.data.CourseInfoData;
import kr.ixtevio.lib.zoneplayer.data.IndexData;
import kr.ixtevio.lib.zoneplayer.data.RemoveItem;
import kr.ixtevio.lib.zoneplayer.data.SiteInfoData;
import kr.ixtevio.lib.zoneplayer.data.SubtitlesData;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadData;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadReqData;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.util.StringUtil;

/**
 * Only the file-writing, update, emptyDatabase and addDownloadReqInfo methods are synchronized on
 * the instance, so the read methods and the LMS save methods can run alongside a write from
 * another thread.
 */
public class ContentsDatabase2 {

    /**
     * The name of the contents database file. The helper uses it to open the database, the
     * fallback path uses it to find the file, and rawQuery uses it to choose the contents
     * database.
     */
    private static final String DB_CONTENTS = "contents.db";
    /**
     * Public, unlike the contents name, so that callers can pass it to rawQuery to run SQL against
     * the download request database.
     */
    public static final String DB_DOWNLOAD_REQUEST = "download.request.db";
    /**
     * Created lazily by getInstance under the class lock. After that, every caller shares the same
     * two open database handles and the same last-LMS-id field.
     */
    private static ContentsDatabase2 instance = null; //Singleton
    /**
     * Both helpers pass this version. The contents upgrade step acts only on a move from a version
     * below 2 to exactly 2, while the request helper's upgrade does nothing.
     */
    private final int DB_VERSION = 2; // DATABASE VERSION
    /**
     * The value used when there is no row. It matches the -1 that SQLiteDatabase.insert returns on
     * failure, so addFileInfo can compare its insert result against this constant directly.
     */
    private final int NO_DATA = -1;

    /**
     * The table names. All eight tables live in the contents database. Subtitles, LMS, bookmark
     * and index rows carry a file_id that points to file_info, while the site, course and latest
     * tables are keyed by their own ids.
     */
    private final String TABLE_SITE_INFO = "site_info";
    private final String TABLE_FILE_INFO = "file_info";
    private final String TABLE_COURSE_INFO = "course_info";
    private final String TABLE_LMS_INFO = "lms_info";
    private final String TABLE_SUBTITLES_INFO = "subtitles_info";
    private final String TABLE_BOOKMARK_INFO = "bookmark_info";
    private final String TABLE_INDEX_INFO = "index_info";
    private final String TABLE_LATEST_INFO = "latest_info";

    // TABLES INFO CONFIGURATION AND INDICES
    private final String SITE_ID = "site_id";
    /**
     * Column names are shared across tables. For example, SITE_ID names a column in site_info,
     * file_info, course_info, latest_info and the request table, so renaming a constant changes
     * every table built from it.
     */
    private final String SITE_NAME = "site_name";
    private final String SITE_INFO = "site_info";

    /**
     * In file_info this is the AUTOINCREMENT primary key. In the subtitles, LMS, bookmark and
     * index tables it is a plain NOT NULL integer that the delete and lookup helpers match by
     * value.
     */
    private final String FILE_ID = "file_id";
    private final String USER_ID = "user_id";
    private final String FILE_NAME = "file_name";
    private final String FILE_PATH = "file_path";
    private final String FILE_SIZE = "file_size";
    private final String VIDEO_QUALITY = "video_quality";
    private final String VIDEO_QUALITY_NAME = "video_quality_name";
    private final String IS_CERT = "is_cert";
    private final String CERT_START_TIME = "cert_start_time";
    private final String CERT_END_TIME = "cert_end_time";
    private final String DURATION_TIME = "duration_time";
    private final String EXT_INFO = "ext_info";
    private final String TCD = "tcd";
    private final String LECTURE_ID = "lecture_id";
    private final String LECTURE_NAME = "lecture_name";
    private final String LECTURE_SEQ = "lecture_seq";
    private final String LECTURE_ALL_SEQ = "lecture_all_seq";
    private final String CREATE_TIME = "create_time";
    private final String DRM_URL = "drm_url";
    private final String DRM_TIME = "drm_time";
    /**
     * Stored as TEXT. getAllFileInfoDetail with a flag argument and getFileInfoByCourseID use it
     * as an optional extra equality filter.
     */
    private final String FLAG = "flag";

    /**
     * The course_info columns. A course row is located by course_id together with site_id, and for
     * updates also user_id. No primary key exists, so uniqueness depends on the check in
     * addCourseInfo.
     */
    private final String COURSE_ID = "course_id";
    private final String COURSE_NAME = "course_name";
    private final String COURSE_IMAGE_PATH = "course_image_path";
    private final String TEACHER_NAME = "teacher_name";
    private final String ON_STUDY = "on_study";
    private final String COURSE_SEQ = "course_seq";

    /**
     * The lms_info columns. The code expects one row per file_id and, when more rows share a file,
     * takes the first row the query returns.
     */
    private final String LMS_ID = "lms_id";
    private final String LMS_URL = "lms_url";
    private final String LMS_TIME = "lms_time";
    private final String PLAY_CUR_TIME = "play_cur_time";
    private final String STUDY_TIME = "study_time";
    private final String PROGRESS_TIME = "progress_time";
    private final String PROGRESS_RATE = "progress_rate";

    private final String SUBTITLES_ID = "subtitles_id";
    private final String SUBTITLES_TITLE = "subtitles_title";
    private final String SUBTITLES_URL = "subtitles_url";
    private final String SUBTITLES_PATH = "subtitles_path";
    private final String SUBTITLES_CHAR = "subtitles_char";

    /**
     * Bookmarks have no natural key besides the row id. addBookmarkData and deleteBookmarkData
     * identify a bookmark by file_id plus bookmark_time.
     */
    private final String BOOKMARK_ID = "bookmark_id";
    private final String BOOKMARK_TITLE = "bookmark_title";
    private final String BOOKMARK_TIME = "bookmark_time";

    /**
     * Index entries are identified by file_id together with both start and end times, so two
     * entries with the same start but different ends are kept separately.
     */
    private final String INDEX_ID = "index_id";
    private final String INDEX_TITLE = "index_title";
    private final String INDEX_START_TIME = "index_start_time";
    private final String INDEX_END_TIME = "index_end_time";

    /**
     * The latest_info columns. addLatestInfo keeps at most one row, whose id is 0.
     */
    private final String LATEST_INFO_ID = "latest_info_id";
    private final String MRL = "mrl";
    private final String PLAY_TITLE = "play_title";
    private final String IS_LOCAL = "is_local";
    private final String PLAY_DATE = "play_date";

    /**
     * These columns exist only in the download request database. The *_STRING columns hold list
     * contents as text, and the DOWNLOAD_* columns hold queue ordering and status values supplied
     * by the caller.
     */
    private final String TABLE_DOWNLOAD_REQ_INFO = "download_req_info";
    private final String DOWNLOAD_ID = "download_id";
    private final String REQ_VERSION = "req_version";
    private final String USER_KEY = "user_key";
    private final String ETC_INFO = "etc_info";
    private final String COURSE_IMAGE_URL = "course_image_url";
    private final String SUBTITLES_STRING = "subtitles_string";
    private final String BOOKMARK_STRING = "bookmark_string";
    private final String INDEX_STRING = "index_string";
    private final String DOWN_URL = "down_url";
    private final String DOWNLOAD_INDEX = "download_index";
    private final String DOWNLOAD_STATUS = "download_status";
    private final String DOWNLOAD_RESULT = "download_result";
    private final String DOWNLOAD_LOCATION = "download_location";
    private final String DOWNLOAD_MSG = "download_msg";
    private final String DOWNLOAD_TIME = "download_time";
    private final String DOWNLOAD_SIZE = "download_size";

    /**
     * Kept so that the helpers' fallback open can resolve database file paths and getCertInfo can
     * construct its DRM helper.
     */
    private Context context;
    /**
     * Handle to the contents database. It is opened once in the constructor, and every contents
     * query in the class goes through it.
     */
    private SQLiteDatabase mDbContents;
    /**
     * Handle to the download request database. It is used only by the request methods and by
     * rawQuery when the request database name is given.
     */
    private SQLiteDatabase mDbDownloadRequest;

    /**
     * The lms_id produced by the most recent addFileInfo or full updateFileInfo call on this
     * shared instance. It is 0 before any such call, and -1 when the LMS insert failed.
     */
    private int mLMS_ID_ofCurrentFileID;

    /**
     * Private so that only getInstance can build the object. Both databases are opened eagerly, so
     * the first getInstance call pays the cost of creating or upgrading them.
     */
    private ContentsDatabase2(Context context) {
        this.context = context;
        // The helper's overridden getWritableDatabase handles an SQLiteException itself by opening
        // the file directly, or, if that also fails, by returning an in-memory database. A failed
        // open therefore does not stop construction.
        mDbContents = new ContentsDatabaseHelper(context).getWritableDatabase();
        mDbDownloadRequest = new DownloadRequestDataBaseHelper(context).getWritableDatabase();
    }

    /**
     * The first caller's Context is the one stored. Later calls return the existing object and
     * ignore their argument.
     */
    public static synchronized ContentsDatabase2 getInstance(Context context) {
        if (instance == null) {
            instance = new ContentsDatabase2(context);
        }
        return instance;
    }

    /**
     * Returns the new file_id, or -1 when the file_info insert fails. It also writes that value
     * into downloadData.fileID, so the caller's object and the return value agree.
     */
    public synchronized int addFileInfo(ZoneDownloadData downloadData) {
        // 사이트 정보 저장
        addSiteInfo(downloadData);

        // 파일 정보 저장
        int fileIndex = NO_DATA;
        // The values are keyed by column name, so their order here does not matter. The readers,
        // however, depend on the column order fixed in createTableFileInfo.
        ContentValues value = new ContentValues();
        value.put(SITE_ID, downloadData.siteID);
        value.put(USER_ID, downloadData.userID);
        value.put(FILE_NAME, downloadData.fileName);
        value.put(FILE_PATH, downloadData.filePath);
        value.put(FILE_SIZE, downloadData.fileSize);
        value.put(VIDEO_QUALITY, downloadData.videoQuality);
        value.put(VIDEO_QUALITY_NAME, downloadData.videoQualityName);
        value.put(FLAG, downloadData.flag);
        value.put(IS_CERT, downloadData.isCert);
        value.put(CERT_START_TIME, downloadData.certStartTime);
        value.put(CERT_END_TIME, downloadData.certEndTime);
        value.put(DURATION_TIME, downloadData.durationTime);
        value.put(EXT_INFO, downloadData.extInfo);
        value.put(TCD, downloadData.tcd);
        value.put(CREATE_TIME, downloadData.createTime);
        value.put(COURSE_ID, downloadData.courseID);
        value.put(LECTURE_ID, downloadData.lectureID);
        value.put(LECTURE_NAME, downloadData.lectureName);
        value.put(LECTURE_SEQ, downloadData.lectureSeq);
        value.put(LECTURE_ALL_SEQ, downloadData.lectureAllSeq);
        value.put(DRM_URL, downloadData.drmURL);
        value.put(DRM_TIME, downloadData.drmTime);
        value.put(LMS_ID, downloadData.lmsID);
        // The empty nullColumnHack is never needed here because the values are never empty. The
        // long row id is cast to int, and on an AUTOINCREMENT key it equals the new file_id.
        fileIndex = (int) mDbContents.insert(TABLE_FILE_INFO, "", value);
        // Written back even when the insert failed, which leaves fileID at -1 in that case.
        downloadData.fileID = fileIndex;

        // 자막, 코스, 학습 시간, 북마크, 인덱스 정보 저장
        if (fileIndex > NO_DATA) {
            // Child rows are written only after a successful insert, because they need the real
            // file_id to link back to the file.
            addSubtitlesInfo(fileIndex, downloadData);
            // Course data is keyed by site and course rather than by file. Adding a second lecture
            // of the same course updates the existing course row instead of adding another.
            addCourseInfo(downloadData);
            // Always inserts a fresh LMS row for the new file. The resulting lms_id, or -1,
            // becomes the value returned by getLMSIDofCurrentFileID.
            mLMS_ID_ofCurrentFileID = addLMSInfo(fileIndex, downloadData);
            // Both list arguments are iterated with for-each, so arrayListBookmark and
            // arrayListIndex must be non-null at this point.
            addBookmarkInfo(fileIndex, downloadData.arrayListBookmark);
            addIndexInfo(fileIndex, downloadData.arrayListIndex);
        }
        return fileIndex;
    }

    /**
     * Matches on user_id plus file_name only, so every row with that pair is changed, whatever its
     * site, course or quality. It returns the number of rows updated.
     */
    public synchronized int updateFileCertEndTime(ZoneDownloadData downloadData){
        ContentValues value = new ContentValues();
        value.put(CERT_END_TIME, downloadData.certEndTime);
        return mDbContents.update(TABLE_FILE_INFO, value, USER_ID + "=? and " + FILE_NAME + "=?",
                new String[]{downloadData.userID, downloadData.fileName});
    }

    /**
     * Changes only the two sequence columns of the row with downloadData.fileID. It returns 0 when
     * no row has that id.
     */
    public synchronized int updateFileInfo(ZoneDownloadData downloadData) {
        ContentValues value = new ContentValues();
        value.put(LECTURE_SEQ, downloadData.lectureSeq);
        value.put(LECTURE_ALL_SEQ, downloadData.lectureAllSeq);
        return mDbContents.update(TABLE_FILE_INFO, value, FILE_ID + "=?",
                new String[]{Integer.toString(downloadData.fileID)});
    }

    /**
     * Writes exactly one sequence column. For example, allIndex true with lectureAllSeq 7 sets
     * lecture_all_seq to 7 and leaves lecture_seq unchanged.
     */
    public synchronized int updateFileInfoIndex(ZoneDownloadData downloadData, boolean allIndex) {
        ContentValues value = new ContentValues();
        if (allIndex) {
            value.put(LECTURE_ALL_SEQ, downloadData.lectureAllSeq);
        } else {
            value.put(LECTURE_SEQ, downloadData.lectureSeq);
        }
        return mDbContents.update(TABLE_FILE_INFO, value, FILE_ID + "=?",
                new String[]{Integer.toString(downloadData.fileID)});
    }

    /**
     * Overwrites the file row with the given id. FILE_PATH is not part of the values, so the
     * stored path stays as it was. It returns the update count, and children are touched only when
     * at least one row changed.
     */
    public synchronized int updateFileInfo(int fileIndex, ZoneDownloadData downloadData) {
        // 사이트 정보 저장
        addSiteInfo(downloadData);

        // 파일 정보 수정
        ContentValues value = new ContentValues();
        value.put(SITE_ID, downloadData.siteID);
        value.put(USER_ID, downloadData.userID);
        value.put(FILE_NAME, downloadData.fileName);
        value.put(FILE_SIZE, downloadData.fileSize);
        value.put(VIDEO_QUALITY, downloadData.videoQuality);
        value.put(VIDEO_QUALITY_NAME, downloadData.videoQualityName);
        value.put(FLAG, downloadData.flag);
        value.put(IS_CERT, downloadData.isCert);
        value.put(CERT_START_TIME, downloadData.certStartTime);
        value.put(CERT_END_TIME, downloadData.certEndTime);
        value.put(DURATION_TIME, downloadData.durationTime);
        value.put(EXT_INFO, downloadData.extInfo);
        value.put(TCD, downloadData.tcd);
        value.put(CREATE_TIME, downloadData.createTime);
        value.put(COURSE_ID, downloadData.courseID);
        value.put(LECTURE_ID, downloadData.lectureID);
        value.put(LECTURE_NAME, downloadData.lectureName);
        value.put(LECTURE_SEQ, downloadData.lectureSeq);
        value.put(LECTURE_ALL_SEQ, downloadData.lectureAllSeq);
        value.put(DRM_URL, downloadData.drmURL);
        value.put(DRM_TIME, downloadData.drmTime);
        value.put(LMS_ID, downloadData.lmsID);
        // The id is bound as a string argument. SQLite compares it against the integer key through
        // type affinity, so "12" matches file_id 12.
        int updateCount = mDbContents.update(TABLE_FILE_INFO, value, FILE_ID + "=?",
                new String[]{Integer.toString(fileIndex)});

        // 파일정보 수정 후 자막, 코스, 학습 시간, 인덱스 정보 수정
        if (updateCount > 0) {
            // Replaces rather than merges: all subtitle rows for the file are deleted, then the
            // new list is inserted.
            updateSubtitlesInfo(fileIndex, downloadData);
            // Only updates an existing course row matched by course, site and user. Unlike
            // addFileInfo, it never inserts a missing course row.
            updateCourseInfo(downloadData);
            // Keeps an existing LMS row's id, or inserts one. Either way, getLMSIDofCurrentFileID
            // then reflects this file.
            mLMS_ID_ofCurrentFileID = updateLMSInfo(fileIndex, downloadData);
            // The old index rows are removed first, so that addIndexData's existence check finds
            // nothing and inserts every entry from the new list. Bookmarks are deliberately left
            // untouched here.
            deleteIndexByFileID(fileIndex);
            addIndexInfo(fileIndex, downloadData.arrayListIndex);
        }
        return updateCount;
    }

    /**
     * Returns the file_id of the first row whose file_path equals the argument, or -1. There is no
     * ORDER BY, so with duplicate paths the row returned is whichever SQLite yields first.
     */
    public int getFileIndexByFilePath(String filePath) {
        int fileIndex = NO_DATA;
        Cursor cursor = mDbContents.query(TABLE_FILE_INFO, new String[]{FILE_ID},
                FILE_PATH + "=?", new String[]{filePath}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            fileIndex = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return fileIndex;
    }

    /**
     * Reports whether a downloaded file already matches the request on site, user, course, file
     * name and video quality. All five values must be equal, so the same file in a different
     * quality counts as absent.
     */
    public boolean existFileByDownloadReq(ZoneDownloadReqData reqData) {
        boolean result = false;
        Cursor cursor = mDbContents.query(TABLE_FILE_INFO,
                new String[]{SITE_ID, USER_ID},
                SITE_ID + "=? and " + USER_ID + "=? and " + COURSE_ID + "=? and " + FILE_NAME + "=? and " + VIDEO_QUALITY + "=?",
                new String[]{reqData.siteID, reqData.userID, reqData.courseID, reqData.fileName, reqData.videoQuality},
                null, null, null);
        if (cursor != null) {
            // Logs the match count before the cursor is checked for a positive count.
            Lib.log("existFile: " + cursor.getCount());
        }
        if (cursor != null && cursor.getCount() > 0) {
            result = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Returns every file row with the basic fields only. There is no ORDER BY, so lectureSeq
     * numbers the rows in whatever order SQLite returns them, starting at 0.
     */
    public ArrayList<ZoneDownloadData> getAllFileInfo() {
        ArrayList<ZoneDownloadData> downloadFileList = new ArrayList<>();
        // SELECT * follows the column order in createTableFileInfo. Position 0 is file_id and
        // position 23 is lms_id, so adding a column anywhere other than the end would shift every
        // index below.
        Cursor cursor = mDbContents.rawQuery("SELECT * FROM " + TABLE_FILE_INFO, null);
        int listIndex = 0;
        if(cursor.moveToFirst()) {
            do {
                ZoneDownloadData fileData = new ZoneDownloadData();
                fileData.fileID = cursor.getInt(0);
                fileData.siteID = cursor.getString(1);
                fileData.userID = cursor.getString(2);
                fileData.fileName = cursor.getString(3);
                fileData.filePath = cursor.getString(4);
                fileData.fileSize = cursor.getLong(5);
                fileData.videoQuality = cursor.getString(6);
                fileData.videoQualityName = cursor.getString(7);
                fileData.flag = cursor.getString(8);
                // is_cert is a TEXT column. getInt converts numeric text, so a stored "1" becomes
                // 1, and the result is narrowed to byte.
                fileData.isCert = (byte) cursor.getInt(9);
                fileData.certStartTime = cursor.getLong(10);
                fileData.certEndTime = cursor.getLong(11);
                fileData.durationTime = cursor.getString(12);
                fileData.extInfo = cursor.getString(13);
                fileData.tcd = cursor.getString(14);
                fileData.createTime = cursor.getLong(15);
                fileData.courseID = cursor.getString(16);
                fileData.lectureID = cursor.getString(17);
                fileData.lectureName = cursor.getString(18);
                // 목록 내 순서를 lectureSeq 로 사용
                fileData.lectureSeq = listIndex++;
                // Column 19, the stored lecture_seq, is skipped because the list position replaces
                // it. Column 20 is lecture_all_seq and is copied as stored.
                fileData.lectureAllSeq = cursor.getInt(20);
                fileData.drmURL = cursor.getString(21);
                fileData.drmTime = cursor.getString(22);
                // This is the lms_id saved on the file row. The detail readers replace it with the
                // id from lms_info when such a row exists.
                fileData.lmsID = cursor.getInt(23);
                downloadFileList.add(fileData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return downloadFileList;
    }


    /**
     * Builds one fully joined record per file. For each row it runs six more queries (site,
     * subtitles, course, LMS, bookmarks, index), so the cost grows with the number of files times
     * six.
     */
    public ArrayList<ZoneDownloadData> getAllFileInfoDetail() {
        ArrayList<ZoneDownloadData> downloadFileList = new ArrayList<>();
        Cursor cursor = mDbContents.rawQuery("SELECT * FROM " + TABLE_FILE_INFO, null);
        int listIndex = 0;
        if(cursor != null && cursor.moveToFirst()) {
            do {
                // 파일 정보
                ZoneDownloadData fileData = new ZoneDownloadData();
                fileData.fileID = cursor.getInt(0);
                fileData.siteID = cursor.getString(1);
                fileData.userID = cursor.getString(2);
                fileData.fileName = cursor.getString(3);
                fileData.filePath = cursor.getString(4);
                fileData.fileSize = cursor.getLong(5);
                fileData.videoQuality = cursor.getString(6);
                fileData.videoQualityName = cursor.getString(7);
                fileData.flag = cursor.getString(8);
                fileData.isCert = (byte) cursor.getInt(9);
                fileData.certStartTime = cursor.getLong(10);
                fileData.certEndTime = cursor.getLong(11);
                fileData.durationTime = cursor.getString(12);
                fileData.extInfo = cursor.getString(13);
                fileData.tcd = cursor.getString(14);
                fileData.createTime = cursor.getLong(15);
                fileData.courseID = cursor.getString(16);
                fileData.lectureID = cursor.getString(17);
                fileData.lectureName = cursor.getString(18);
                // 목록 내 순서를 lectureSeq 로 사용
                fileData.lectureSeq = listIndex++;
                fileData.lectureAllSeq = cursor.getInt(20);
                fileData.drmURL = cursor.getString(21);
                fileData.drmTime = cursor.getString(22);
                fileData.lmsID = cursor.getInt(23);

                // 사이트
                Cursor cursor2 = mDbContents.query(TABLE_SITE_INFO, new String[]{SITE_NAME}, SITE_ID + "=?", new String[]{fileData.siteID}, null, null, null);
                if (cursor2 != null && cursor2.moveToFirst()) {
                    fileData.siteName = cursor2.getString(0);
                    cursor2.close();

                }

                // 자막
                cursor2 = mDbContents.query(TABLE_SUBTITLES_INFO,
                        new String[]{SUBTITLES_ID, SUBTITLES_TITLE, SUBTITLES_PATH, SUBTITLES_CHAR},
                        FILE_ID + "=?", new String[]{Integer.toString(fileData.fileID)}, null, null, null);
                // A fresh list is assigned before the query, so arrayListSubtitles is an empty
                // list rather than left unset when a file has no subtitles.
                fileData.arrayListSubtitles = new ArrayList<>();
                if (cursor2 != null && cursor2.moveToFirst()) {
                    SubtitlesData subtitlesData;
                    do {
                        subtitlesData = new SubtitlesData();
                        subtitlesData.subtitlesID = cursor2.getInt(0);
                        subtitlesData.subtitlesTitle = cursor2.getString(1);
                        subtitlesData.subtitlesPath = cursor2.getString(2);
                        subtitlesData.subtitlesCharSet = cursor2.getString(3);
                        fileData.arrayListSubtitles.add(subtitlesData);
                    } while (cursor2.moveToNext());
                    cursor2.close();
                }

                // 코스 정보
                if (fileData.courseID != null) {
                    cursor2 = mDbContents.query(TABLE_COURSE_INFO, new String[]{COURSE_NAME, COURSE_IMAGE_PATH, TEACHER_NAME, ON_STUDY, COURSE_SEQ},
                            COURSE_ID + "=?", new String[]{fileData.courseID}, null, null, null);
                    if (cursor2 != null && cursor2.moveToFirst()) {
                        fileData.courseName = cursor2.getString(0);
                        fileData.courseImagePath = cursor2.getString(1);
                        fileData.teacherName = cursor2.getString(2);
                        fileData.onStudy = cursor2.getInt(3);
                        fileData.courseSeq = cursor2.getInt(4);
                        cursor2.close();
                    }
                }

                // 학습 시간 정보
                String queryPlayTime = "SELECT * FROM " + TABLE_LMS_INFO + " WHERE " + FILE_ID + " = " + fileData.fileID;
                cursor2 = mDbContents.rawQuery(queryPlayTime, null);
                if (cursor2 != null && cursor2.moveToFirst()) {
                    // lms_info positions: 0 lms_id, 1 lms_url, 2 lms_time, 3 play_cur_time, 4
                    // study_time, 5 progress_time, 6 progress_rate. A found row overrides the
                    // lmsID read from file_info.
                    fileData.lmsID = cursor2.getInt(0);
                    fileData.lmsURL = cursor2.getString(1);
                    fileData.lmsTime = cursor2.getString(2);
                    fileData.playCurTime = cursor2.getString(3);
                    fileData.studyTime = cursor2.getString(4);
                    fileData.progressTime = cursor2.getString(5);
                    fileData.progressRate = cursor2.getInt(6);
                    cursor2.close();
                }

                // 북마크 정보
                String queryBookmark = "SELECT * FROM " + TABLE_BOOKMARK_INFO + " WHERE " + FILE_ID + " = " + fileData.fileID;
                cursor2 = mDbContents.rawQuery(queryBookmark, null);
                if (cursor2 != null && cursor2.moveToFirst()) {
                    do {
                        BookmarkData bookmarkData = new BookmarkData();
                        bookmarkData.title = cursor2.getString(1);
                        bookmarkData.startTime = cursor2.getString(2);
                        fileData.arrayListBookmark.add(bookmarkData);
                    } while (cursor2.moveToNext());
                }
                if (cursor2 != null) {
                    cursor2.close();
                }

                // 인덱스 정보
                String queryIndex = "SELECT * FROM " + TABLE_INDEX_INFO + " WHERE " + FILE_ID + " = " + fileData.fileID;
                cursor2 = mDbContents.rawQuery(queryIndex, null);
                if (cursor2 != null && cursor2.moveToFirst()) {
                    do {
                        IndexData indexData = new IndexData();
                        indexData.title = cursor2.getString(1);
                        indexData.startTime = cursor2.getString(2);
                        indexData.endTime = cursor2.getString(3);
                        fileData.arrayListIndex.add(indexData);
                    } while (cursor2.moveToNext());
                    cursor2.close();
                }

                // File 정보에 실어서 전달함.
                downloadFileList.add(fileData);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return downloadFileList;
    }

    /**
     * Same joined record as the no-argument version, limited to one site. It returns an empty list
     * when sid is blank or no file matches.
     */
    public ArrayList<ZoneDownloadData> getAllFileInfoDetail(String sid) {
        ArrayList<ZoneDownloadData> downloadFileList = new ArrayList<>();
        if (StringUtil.isNotBlank(sid)) {
            // A null column list selects every column in table order, so the positional reads
            // below line up with SELECT *. Rows are ordered by lecture_all_seq, an INTEGER column,
            // so 2 sorts before 10.
            Cursor cursor = mDbContents.query(TABLE_FILE_INFO, null, SITE_ID + "=?", new String[]{sid}, null, null, LECTURE_ALL_SEQ);
            int listIndex = 0;
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    // 파일 정보
                    ZoneDownloadData fileData = new ZoneDownloadData();
                    fileData.fileID = cursor.getInt(0);
                    fileData.siteID = cursor.getString(1);
                    fileData.userID = cursor.getString(2);
                    fileData.fileName = cursor.getString(3);
                    fileData.filePath = cursor.getString(4);
                    fileData.fileSize = cursor.getLong(5);
                    fileData.videoQuality = cursor.getString(6);
                    fileData.videoQualityName = cursor.getString(7);
                    fileData.flag = cursor.getString(8);
                    fileData.isCert = (byte) cursor.getInt(9);
                    fileData.certStartTime = cursor.getLong(10);
                    fileData.certEndTime = cursor.getLong(11);
                    fileData.durationTime = cursor.getString(12);
                    fileData.extInfo = cursor.getString(13);
                    fileData.tcd = cursor.getString(14);
                    fileData.createTime = cursor.getLong(15);
                    fileData.courseID = cursor.getString(16);
                    fileData.lectureID = cursor.getString(17);
                    fileData.lectureName = cursor.getString(18);
                    // 목록 내 순서를 lectureSeq 로 사용
                    fileData.lectureSeq = listIndex++;
                    fileData.lectureAllSeq = cursor.getInt(20);
                    fileData.drmURL = cursor.getString(21);
                    fileData.drmTime = cursor.getString(22);
                    fileData.lmsID = cursor.getInt(23);

                    // 사이트
                    Cursor cursor2 = mDbContents.query(TABLE_SITE_INFO, new String[]{SITE_NAME}, SITE_ID + "=?", new String[]{fileData.siteID}, null, null, null);
                    if (cursor2 != null && cursor2.moveToFirst()) {
                        fileData.siteName = cursor2.getString(0);
                        cursor2.close();

                    }

                    // 자막
                    cursor2 = mDbContents.query(TABLE_SUBTITLES_INFO,
                            new String[]{SUBTITLES_ID, SUBTITLES_TITLE, SUBTITLES_PATH, SUBTITLES_CHAR},
                            FILE_ID + "=?", new String[]{Integer.toString(fileData.fileID)}, null, null, null);
                    fileData.arrayListSubtitles = new ArrayList<>();
                    if (cursor2 != null && cursor2.moveToFirst()) {
                        SubtitlesData subtitlesData;
                        do {
                            subtitlesData = new SubtitlesData();
                            subtitlesData.subtitlesID = cursor2.getInt(0);
                            subtitlesData.subtitlesTitle = cursor2.getString(1);
                            subtitlesData.subtitlesPath = cursor2.getString(2);
                            subtitlesData.subtitlesCharSet = cursor2.getString(3);
                            fileData.arrayListSubtitles.add(subtitlesData);
                        } while (cursor2.moveToNext());
                        cursor2.close();
                    }

                    // 코스 정보
                    if (fileData.courseID != null) {
                        cursor2 = mDbContents.query(TABLE_COURSE_INFO, new String[]{COURSE_NAME, COURSE_IMAGE_PATH, TEACHER_NAME, ON_STUDY, COURSE_SEQ},
                                COURSE_ID + "=?", new String[]{fileData.courseID}, null, null, null);
                        if (cursor2 != null && cursor2.moveToFirst()) {
                            fileData.courseName = cursor2.getString(0);
                            fileData.courseImagePath = cursor2.getString(1);
                            fileData.teacherName = cursor2.getString(2);
                            fileData.onStudy = cursor2.getInt(3);
                            fileData.courseSeq = cursor2.getInt(4);
                            cursor2.close();
                        }
                    }

                    // 학습 시간 정보
                    String queryPlayTime = "SELECT * FROM " + TABLE_LMS_INFO + " WHERE " + FILE_ID + " = " + fileData.fileID;
                    cursor2 = mDbContents.rawQuery(queryPlayTime, null);
                    if (cursor2 != null && cursor2.moveToFirst()) {
                        fileData.lmsID = cursor2.getInt(0);
                        fileData.lmsURL = cursor2.getString(1);
                        fileData.lmsTime = cursor2.getString(2);
                        fileData.playCurTime = cursor2.getString(3);
                        fileData.studyTime = cursor2.getString(4);
                        fileData.progressTime = cursor2.getString(5);
                        fileData.progressRate = cursor2.getInt(6);
                        cursor2.close();
                    }

                    // 북마크 정보
                    String queryBookmark = "SELECT * FROM " + TABLE_BOOKMARK_INFO + " WHERE " + FILE_ID + " = " + fileData.fileID;
                    cursor2 = mDbContents.rawQuery(queryBookmark, null);
                    if (cursor2 != null && cursor2.moveToFirst()) {
                        do {
                            BookmarkData bookmarkData = new BookmarkData();
                            bookmarkData.title = cursor2.getString(1);
                            bookmarkData.startTime = cursor2.getString(2);
                            fileData.arrayListBookmark.add(bookmarkData);
                        } while (cursor2.moveToNext());
                        cursor2.close();
                    }

                    // 인덱스 정보
                    String queryIndex = "SELECT * FROM " + TABLE_INDEX_INFO + " WHERE " + FILE_ID + " = " + fileData.fileID;
                    cursor2 = mDbContents.rawQuery(queryIndex, null);
                    if (cursor2 != null && cursor2.moveToFirst()) {
                        do {
                            IndexData indexData = new IndexData();
                            indexData.title = cursor2.getString(1);
                            indexData.startTime = cursor2.getString(2);
                            indexData.endTime = cursor2.getString(3);
                            fileData.arrayListIndex.add(indexData);
                        } while (cursor2.moveToNext());
                        cursor2.close();
                    }

                    // File 정보에 실어서 전달함.
                    downloadFileList.add(fileData);
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        return downloadFileList;
    }

    /**
     * Joined records for one course of one site. Site and course are required, and flag adds a
     * third filter only when it is not blank, so a blank flag returns every flag value.
     */
    public ArrayList<ZoneDownloadData> getAllFileInfoDetail(String sid, String cid, String flag) {
        ArrayList<ZoneDownloadData> downloadFileList = new ArrayList<>();
        if (StringUtil.isNotBlank(sid) && StringUtil.isNotBlank(cid)) {
            Cursor cursor;
            if (StringUtil.isNotBlank(flag)) {
                // lecture_id is TEXT. Multiplying it by 1 makes SQLite sort numerically, so "2",
                // "9", "10" come back in that order instead of the text order "10", "2", "9". Ties
                // are broken by video_quality as text.
                cursor = mDbContents.query(TABLE_FILE_INFO, null, SITE_ID + "=? and " + COURSE_ID + "=? and " + FLAG + "=?", new String[]{sid, cid, flag}, null, null, LECTURE_ID + "*1 ASC, " + VIDEO_QUALITY + " ASC");
            } else {
                cursor = mDbContents.query(TABLE_FILE_INFO, null, SITE_ID + "=? and " + COURSE_ID + "=?", new String[]{sid, cid}, null, null, LECTURE_ID + "*1 ASC, " + VIDEO_QUALITY + " ASC");
            }
            int listIndex = 0;
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    // 파일 정보
                    ZoneDownloadData fileData = new ZoneDownloadData();
                    fileData.fileID = cursor.getInt(0);
                    fileData.siteID = cursor.getString(1);
                    fileData.userID = cursor.getString(2);
                    fileData.fileName = cursor.getString(3);
                    fileData.filePath = cursor.getString(4);
                    fileData.fileSize = cursor.getLong(5);
                    fileData.videoQuality = cursor.getString(6);
                    fileData.videoQualityName = cursor.getString(7);
                    fileData.flag = cursor.getString(8);
                    fileData.isCert = (byte) cursor.getInt(9);
                    fileData.certStartTime = cursor.getLong(10);
                    fileData.certEndTime = cursor.getLong(11);
                    fileData.durationTime = cursor.getString(12);
                    fileData.extInfo = cursor.getString(13);
                    fileData.tcd = cursor.getString(14);
                    fileData.createTime = cursor.getLong(15);
                    fileData.courseID = cursor.getString(16);
                    fileData.lectureID = cursor.getString(17);
                    fileData.lectureName = cursor.getString(18);
                    // 목록 내 순서를 lectureSeq 로 사용
                    fileData.lectureSeq = listIndex++;
                    fileData.lectureAllSeq = cursor.getInt(20);
                    fileData.drmURL = cursor.getString(21);
                    fileData.drmTime = cursor.getString(22);
                    fileData.lmsID = cursor.getInt(23);

                    // 사이트
                    Cursor cursor2 = mDbContents.query(TABLE_SITE_INFO, new String[]{SITE_NAME}, SITE_ID + "=?", new String[]{fileData.siteID}, null, null, null);
                    if (cursor2 != null && cursor2.moveToFirst()) {
                        fileData.siteName = cursor2.getString(0);
                        cursor2.close();

                    }

                    // 자막
                    cursor2 = mDbContents.query(TABLE_SUBTITLES_INFO,
                            new String[]{SUBTITLES_ID, SUBTITLES_TITLE, SUBTITLES_PATH, SUBTITLES_CHAR},
                            FILE_ID + "=?", new String[]{Integer.toString(fileData.fileID)}, null, null, null);
                    fileData.arrayListSubtitles = new ArrayList<>();
                    if (cursor2 != null && cursor2.moveToFirst()) {
                        SubtitlesData subtitlesData;
                        do {
                            subtitlesData = new SubtitlesData();
                            subtitlesData.subtitlesID = cursor2.getInt(0);
                            subtitlesData.subtitlesTitle = cursor2.getString(1);
                            subtitlesData.subtitlesPath = cursor2.getString(2);
                            subtitlesData.subtitlesCharSet = cursor2.getString(3);
                            fileData.arrayListSubtitles.add(subtitlesData);
                        } while (cursor2.moveToNext());
                        cursor2.close();
                    }

                    // 코스 정보
                    if (fileData.courseID != null) {
                        cursor2 = mDbContents.query(TABLE_COURSE_INFO, new String[]{COURSE_NAME, COURSE_IMAGE_PATH, TEACHER_NAME, ON_STUDY, COURSE_SEQ},
                                COURSE_ID + "=?", new String[]{fileData.courseID}, null, null, null);
                        if (cursor2 != null && cursor2.moveToFirst()) {
                            fileData.courseName = cursor2.getString(0);
                            fileData.courseImagePath = cursor2.getString(1);
                            fileData.teacherName = cursor2.getString(2);
                            fileData.onStudy = cursor2.getInt(3);
                            fileData.courseSeq = cursor2.getInt(4);
                            cursor2.close();
                        }
                    }

                    // 학습 시간 정보
                    String queryPlayTime = "SELECT * FROM " + TABLE_LMS_INFO + " WHERE " + FILE_ID + " = " + fileData.fileID;
                    cursor2 = mDbContents.rawQuery(queryPlayTime, null);
                    if (cursor2 != null && cursor2.moveToFirst()) {
                        fileData.lmsID = cursor2.getInt(0);
                        fileData.lmsURL = cursor2.getString(1);
                        fileData.lmsTime = cursor2.getString(2);
                        fileData.playCurTime = cursor2.getString(3);
                        fileData.studyTime = cursor2.getString(4);
                        fileData.progressTime = cursor2.getString(5);
                        fileData.progressRate = cursor2.getInt(6);
                        cursor2.close();
                    }

                    // 북마크 정보
                    String queryBookmark = "SELECT * FROM " + TABLE_BOOKMARK_INFO + " WHERE " + FILE_ID + " = " + fileData.fileID;
                    cursor2 = mDbContents.rawQuery(queryBookmark, null);
                    if (cursor2 != null && cursor2.moveToFirst()) {
                        do {
                            BookmarkData bookmarkData = new BookmarkData();
                            bookmarkData.title = cursor2.getString(1);
                            bookmarkData.startTime = cursor2.getString(2);
                            fileData.arrayListBookmark.add(bookmarkData);
                        } while (cursor2.moveToNext());
                        cursor2.close();
                    }

                    // 인덱스 정보
                    String queryIndex = "SELECT * FROM " + TABLE_INDEX_INFO + " WHERE " + FILE_ID + " = " + fileData.fileID;
                    cursor2 = mDbContents.rawQuery(queryIndex, null);
                    if (cursor2 != null && cursor2.moveToFirst()) {
                        do {
                            IndexData indexData = new IndexData();
                            indexData.title = cursor2.getString(1);
                            indexData.startTime = cursor2.getString(2);
                            indexData.endTime = cursor2.getString(3);
                            fileData.arrayListIndex.add(indexData);
                        } while (cursor2.moveToNext());
                        cursor2.close();
                    }

                    // File 정보에 실어서 전달함.
                    downloadFileList.add(fileData);
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        return downloadFileList;
    }

    /**
     * Returns the joined record for the first file matching site, course and lecture, or null when
     * any argument is blank or nothing matches. Unlike the list readers, it keeps the stored
     * lecture_seq.
     */
    public ZoneDownloadData getFileInfoDetail(String sid, String cid, String lid) {
        ZoneDownloadData fileData = new ZoneDownloadData();
        if (StringUtil.isNotBlank(sid) && StringUtil.isNotBlank(cid) && StringUtil.isNotBlank(lid)) {
            // With the lecture fixed, the ordering picks the row with the lowest video_quality
            // text when several qualities of the same lecture are stored.
            Cursor cursor = mDbContents.query(TABLE_FILE_INFO, null, SITE_ID + "=? and " + COURSE_ID + "=? and " + LECTURE_ID + "=?", new String[]{sid, cid, lid}, null, null, LECTURE_ID + " ASC, " + VIDEO_QUALITY + " ASC");
            if (cursor != null && cursor.moveToFirst()) {
                fileData.fileID = cursor.getInt(0);
                fileData.siteID = cursor.getString(1);
                fileData.userID = cursor.getString(2);
                fileData.fileName = cursor.getString(3);
                fileData.filePath = cursor.getString(4);
                fileData.fileSize = cursor.getLong(5);
                fileData.videoQuality = cursor.getString(6);
                fileData.videoQualityName = cursor.getString(7);
                fileData.flag = cursor.getString(8);
                fileData.isCert = (byte) cursor.getInt(9);
                fileData.certStartTime = cursor.getLong(10);
                fileData.certEndTime = cursor.getLong(11);
                fileData.durationTime = cursor.getString(12);
                fileData.extInfo = cursor.getString(13);
                fileData.tcd = cursor.getString(14);
                fileData.createTime = cursor.getLong(15);
                fileData.courseID = cursor.getString(16);
                fileData.lectureID = cursor.getString(17);
                fileData.lectureName = cursor.getString(18);
                // The stored sequence value is read here, because a single result has no list
                // position to use instead.
                fileData.lectureSeq = cursor.getInt(19);
                fileData.lectureAllSeq = cursor.getInt(20);
                fileData.drmURL = cursor.getString(21);
                fileData.drmTime = cursor.getString(22);
                fileData.lmsID = cursor.getInt(23);

                // 사이트
                Cursor cursor2 = mDbContents.query(TABLE_SITE_INFO, new String[]{SITE_NAME}, SITE_ID + "=?", new String[]{fileData.siteID}, null, null, null);
                if (cursor2 != null && cursor2.moveToFirst()) {
                    fileData.siteName = cursor2.getString(0);
                    cursor2.close();

                }

                // 자막
                cursor2 = mDbContents.query(TABLE_SUBTITLES_INFO,
                        new String[]{SUBTITLES_ID, SUBTITLES_TITLE, SUBTITLES_PATH, SUBTITLES_CHAR},
                        FILE_ID + "=?", new String[]{Integer.toString(fileData.fileID)}, null, null, null);
                fileData.arrayListSubtitles = new ArrayList<>();
                if (cursor2 != null && cursor2.moveToFirst()) {
                    SubtitlesData subtitlesData;
                    do {
                        subtitlesData = new SubtitlesData();
                        subtitlesData.subtitlesID = cursor2.getInt(0);
                        subtitlesData.subtitlesTitle = cursor2.getString(1);
                        subtitlesData.subtitlesPath = cursor2.getString(2);
                        subtitlesData.subtitlesCharSet = cursor2.getString(3);
                        fileData.arrayListSubtitles.add(subtitlesData);
                    } while (cursor2.moveToNext());
                    cursor2.close();
                }

                // 코스 정보
                if (fileData.courseID != null) {
                    cursor2 = mDbContents.query(TABLE_COURSE_INFO, new String[]{COURSE_NAME, COURSE_IMAGE_PATH, TEACHER_NAME, ON_STUDY, COURSE_SEQ},
                            COURSE_ID + "=?", new String[]{fileData.courseID}, null, null, null);
                    if (cursor2 != null && cursor2.moveToFirst()) {
                        fileData.courseName = cursor2.getString(0);
                        fileData.courseImagePath = cursor2.getString(1);
                        fileData.teacherName = cursor2.getString(2);
                        fileData.onStudy = cursor2.getInt(3);
                        fileData.courseSeq = cursor2.getInt(4);
                        cursor2.close();
                    }
                }

                // 학습 시간 정보
                String queryPlayTime = "SELECT * FROM " + TABLE_LMS_INFO + " WHERE " + FILE_ID + " = " + fileData.fileID;
                cursor2 = mDbContents.rawQuery(queryPlayTime, null);
                if (cursor2 != null && cursor2.moveToFirst()) {
                    fileData.lmsID = cursor2.getInt(0);
                    fileData.lmsURL = cursor2.getString(1);
                    fileData.lmsTime = cursor2.getString(2);
                    fileData.playCurTime = cursor2.getString(3);
                    fileData.studyTime = cursor2.getString(4);
                    fileData.progressTime = cursor2.getString(5);
                    fileData.progressRate = cursor2.getInt(6);
                    cursor2.close();
                }

                // 북마크 정보
                String queryBookmark = "SELECT * FROM " + TABLE_BOOKMARK_INFO + " WHERE " + FILE_ID + " = " + fileData.fileID;
                cursor2 = mDbContents.rawQuery(queryBookmark, null);
                if (cursor2 != null && cursor2.moveToFirst()) {
                    do {
                        BookmarkData bookmarkData = new BookmarkData();
                        bookmarkData.title = cursor2.getString(1);
                        bookmarkData.startTime = cursor2.getString(2);
                        fileData.arrayListBookmark.add(bookmarkData);
                    } while (cursor2.moveToNext());
                    cursor2.close();
                }

                // 인덱스 정보
                String queryIndex = "SELECT * FROM " + TABLE_INDEX_INFO + " WHERE " + FILE_ID + " = " + fileData.fileID;
                cursor2 = mDbContents.rawQuery(queryIndex, null);
                if (cursor2 != null && cursor2.moveToFirst()) {
                    do {
                        IndexData indexData = new IndexData();
                        indexData.title = cursor2.getString(1);
                        indexData.startTime = cursor2.getString(2);
                        indexData.endTime = cursor2.getString(3);
                        fileData.arrayListIndex.add(indexData);
                    } while (cursor2.moveToNext());
                    cursor2.close();
                }
                cursor.close();
                // The early return is the only path that yields a record. Every other path falls
                // through to null.
                return fileData;
            }

        }
        return null;
    }

    /**
     * Looks up by primary key. A negative id or a missing row returns a new, unfilled
     * ZoneDownloadData instead of null, so callers must inspect its fields to detect a miss.
     */
    public ZoneDownloadData getFileInfoDetail(int fileID) {
        ZoneDownloadData fileData = new ZoneDownloadData();
        if (fileID > -1) {
            // The ORDER BY has no effect on which row is chosen here, because file_id is unique.
            Cursor cursor = mDbContents.query(TABLE_FILE_INFO, null, FILE_ID + "=?", new String[]{Integer.toString(fileID)}, null, null, LECTURE_ID + " ASC, " + VIDEO_QUALITY + " ASC");
            if (cursor != null && cursor.moveToFirst()) {
                fileData.fileID = cursor.getInt(0);
                fileData.siteID = cursor.getString(1);
                fileData.userID = cursor.getString(2);
                fileData.fileName = cursor.getString(3);
                fileData.filePath = cursor.getString(4);
                fileData.fileSize = cursor.getLong(5);
                fileData.videoQuality = cursor.getString(6);
                fileData.videoQualityName = cursor.getString(7);
                fileData.flag = cursor.getString(8);
                fileData.isCert = (byte) cursor.getInt(9);
                fileData.certStartTime = cursor.getLong(10);
                fileData.certEndTime = cursor.getLong(11);
                fileData.durationTime = cursor.getString(12);
                fileData.extInfo = cursor.getString(13);
                fileData.tcd = cursor.getString(14);
                fileData.createTime = cursor.getLong(15);
                fileData.courseID = cursor.getString(16);
                fileData.lectureID = cursor.getString(17);
                fileData.lectureName = cursor.getString(18);
                fileData.lectureSeq = cursor.getInt(19);
                fileData.lectureAllSeq = cursor.getInt(20);
                fileData.drmURL = cursor.getString(21);
                fileData.drmTime = cursor.getString(22);
                fileData.lmsID = cursor.getInt(23);

                // 사이트
                Cursor cursor2 = mDbContents.query(TABLE_SITE_INFO, new String[]{SITE_NAME}, SITE_ID + "=?", new String[]{fileData.siteID}, null, null, null);
                if (cursor2 != null && cursor2.moveToFirst()) {
                    fileData.siteName = cursor2.getString(0);
                    cursor2.close();

                }

                // 자막
                cursor2 = mDbContents.query(TABLE_SUBTITLES_INFO,
                        new String[]{SUBTITLES_ID, SUBTITLES_TITLE, SUBTITLES_PATH, SUBTITLES_CHAR},
                        FILE_ID + "=?", new String[]{Integer.toString(fileData.fileID)}, null, null, null);
                fileData.arrayListSubtitles = new ArrayList<>();
                if (cursor2 != null && cursor2.moveToFirst()) {
                    SubtitlesData subtitlesData;
                    do {
                        subtitlesData = new SubtitlesData();
                        subtitlesData.subtitlesID = cursor2.getInt(0);
                        subtitlesData.subtitlesTitle = cursor2.getString(1);
                        subtitlesData.subtitlesPath = cursor2.getString(2);
                        subtitlesData.subtitlesCharSet = cursor2.getString(3);
                        fileData.arrayListSubtitles.add(subtitlesData);
                    } while (cursor2.moveToNext());
                    cursor2.close();
                }

                // 코스 정보
                if (fileData.courseID != null) {
                    cursor2 = mDbContents.query(TABLE_COURSE_INFO, new String[]{COURSE_NAME, COURSE_IMAGE_PATH, TEACHER_NAME, ON_STUDY, COURSE_SEQ},
                            COURSE_ID + "=?", new String[]{fileData.courseID}, null, null, null);
                    if (cursor2 != null && cursor2.moveToFirst()) {
                        fileData.courseName = cursor2.getString(0);
                        fileData.courseImagePath = cursor2.getString(1);
                        fileData.teacherName = cursor2.getString(2);
                        fileData.onStudy = cursor2.getInt(3);
                        fileData.courseSeq = cursor2.getInt(4);
                        cursor2.close();
                    }
                }

                // 학습 시간 정보
                String queryPlayTime = "SELECT * FROM " + TABLE_LMS_INFO + " WHERE " + FILE_ID + " = " + fileData.fileID;
                cursor2 = mDbContents.rawQuery(queryPlayTime, null);
                if (cursor2 != null && cursor2.moveToFirst()) {
                    fileData.lmsID = cursor2.getInt(0);
                    fileData.lmsURL = cursor2.getString(1);
                    fileData.lmsTime = cursor2.getString(2);
                    fileData.playCurTime = cursor2.getString(3);
                    fileData.studyTime = cursor2.getString(4);
                    fileData.progressTime = cursor2.getString(5);
                    fileData.progressRate = cursor2.getInt(6);
                    cursor2.close();
                }

                // 북마크 정보
                String queryBookmark = "SELECT * FROM " + TABLE_BOOKMARK_INFO + " WHERE " + FILE_ID + " = " + fileData.fileID;
                cursor2 = mDbContents.rawQuery(queryBookmark, null);
                if (cursor2 != null && cursor2.moveToFirst()) {
                    do {
                        BookmarkData bookmarkData = new BookmarkData();
                        bookmarkData.title = cursor2.getString(1);
                        bookmarkData.startTime = cursor2.getString(2);
                        fileData.arrayListBookmark.add(bookmarkData);
                    } while (cursor2.moveToNext());
                    cursor2.close();
                }

                // 인덱스 정보
                String queryIndex = "SELECT * FROM " + TABLE_INDEX_INFO + " WHERE " + FILE_ID + " = " + fileData.fileID;
                cursor2 = mDbContents.rawQuery(queryIndex, null);
                if (cursor2 != null && cursor2.moveToFirst()) {
                    do {
                        IndexData indexData = new IndexData();
                        indexData.title = cursor2.getString(1);
                        indexData.startTime = cursor2.getString(2);
                        indexData.endTime = cursor2.getString(3);
                        fileData.arrayListIndex.add(indexData);
                    } while (cursor2.moveToNext());
                    cursor2.close();
                }
                cursor.close();
            }
        }
        return fileData;
    }


    /**
     * Finds the id and path of a file to remove. It returns an unfilled object when item is null
     * or no row matches.
     */
    public ZoneDownloadData getFileInfo(RemoveItem item) {
        ZoneDownloadData fileData = new ZoneDownloadData();
        if (item != null) {
            Cursor cursor;
            // Picks the narrowest filter the item supports. When extInfo is set it matches site,
            // course, lecture and ext_info. Otherwise, when courseID is set, it matches site,
            // course and lecture. Failing both, it matches site and lecture only.
            if (StringUtil.isNotBlank(item.extInfo)) {
                cursor = mDbContents.query(TABLE_FILE_INFO, new String[]{FILE_ID, FILE_PATH}, SITE_ID + "=? and " + COURSE_ID + "=? and " + LECTURE_ID + "=? and " + EXT_INFO + "=?", new String[]{item.siteID, item.courseID, item.lectureID, item.extInfo}, null, null, LECTURE_ID + " ASC, " + VIDEO_QUALITY + " ASC");
            } else if (StringUtil.isNotBlank(item.courseID)) {
                cursor = mDbContents.query(TABLE_FILE_INFO, new String[]{FILE_ID, FILE_PATH}, SITE_ID + "=? and " + COURSE_ID + "=? and " + LECTURE_ID + "=?", new String[]{item.siteID, item.courseID, item.lectureID}, null, null, LECTURE_ID + " ASC, " + VIDEO_QUALITY + " ASC");
            } else {
                cursor = mDbContents.query(TABLE_FILE_INFO, new String[]{FILE_ID, FILE_PATH}, SITE_ID + "=? and " + LECTURE_ID + "=?", new String[]{item.siteID, item.lectureID}, null, null, LECTURE_ID + " ASC, " + VIDEO_QUALITY + " ASC");
            }
            // Only the first row is used. For example, two qualities of the same lecture return
            // the one with the lower video_quality text.
            if (cursor != null && cursor.moveToFirst()) {
                fileData.fileID = cursor.getInt(0);
                fileData.filePath = cursor.getString(1);
                cursor.close();
            }
        }
        return fileData;
    }

    /**
     * The site ids in table order, with no sorting. It returns an empty list when the table is
     * empty.
     */
    public ArrayList<String> getAllSiteID() {
        ArrayList<String> siteList = new ArrayList<>();
        Cursor siteCursor = mDbContents.rawQuery("SELECT " + SITE_ID + " FROM " + TABLE_SITE_INFO, null);
        if (siteCursor != null && siteCursor.moveToFirst()) {
            do {
                siteList.add(siteCursor.getString(0));
            } while (siteCursor.moveToNext());
            siteCursor.close();
        }
        return siteList;
    }

    /**
     * Sorted by site_id as text. Positions follow createTableSiteInfo: 0 id, 1 name, 2 the
     * site_info text, which the writers in this class always set to "".
     */
    public ArrayList<SiteInfoData> getAllSiteInfo() {
        ArrayList<SiteInfoData> siteList = new ArrayList<>();
        Cursor siteCursor = mDbContents.rawQuery("SELECT * FROM " + TABLE_SITE_INFO + " ORDER BY " + SITE_ID + " ASC", null);
        SiteInfoData siteInfoData;
        if (siteCursor != null && siteCursor.moveToFirst()) {
            do {
                siteInfoData = new SiteInfoData();
                siteInfoData.siteId = siteCursor.getString(0);
                siteInfoData.siteName = siteCursor.getString(1);
                siteInfoData.siteInfo = siteCursor.getString(2);
                siteList.add(siteInfoData);
            } while (siteCursor.moveToNext());
            siteCursor.close();
        }
        return siteList;
    }

    /**
     * The public course update. It matches site, course and user together, and resets
     * course_image_url to "" on each call. on_study is not written, so study state survives. It
     * returns the row count, or -1 when the data or its courseID is null.
     */
    public int updateCourseInfo(CourseInfoData courseInfoData) {
        int result = -1;
        if (courseInfoData != null && courseInfoData.courseID != null) {
            ContentValues value = new ContentValues();
            value.put(COURSE_ID, courseInfoData.courseID);
            value.put(COURSE_NAME, courseInfoData.courseName);
            value.put(COURSE_IMAGE_URL, "");
            value.put(COURSE_IMAGE_PATH, courseInfoData.courseImagePath);
            value.put(TEACHER_NAME, courseInfoData.teacherName);
            value.put(COURSE_SEQ, courseInfoData.courseSeq);
            value.put(SITE_ID, courseInfoData.siteID);
            value.put(USER_ID, courseInfoData.userID);
            result = mDbContents.update(TABLE_COURSE_INFO, value, SITE_ID + "=? and " + COURSE_ID + "=? and " + USER_ID + "=?", new String[]{courseInfoData.siteID, courseInfoData.courseID, courseInfoData.userID});
        }
        return result;
    }

    /**
     * Returns the user's courses on a site in course_seq order, keeping only courses that still
     * have at least one file for that user and flag. For each course it loads the whole file list
     * just to test whether it is empty.
     */
    public ArrayList<CourseInfoData> getCourseInfoDataBySiteID_UserID(String sid, String uid, String flag) {
        ArrayList<CourseInfoData> courseInfoList = new ArrayList<>();
        Cursor courseCursor = mDbContents.query(TABLE_COURSE_INFO, new String[]{COURSE_ID, COURSE_NAME,
                COURSE_IMAGE_PATH, TEACHER_NAME, ON_STUDY, COURSE_SEQ}, SITE_ID + "=? and " + USER_ID + "=?", new String[]{sid, uid}, null, null, COURSE_SEQ);
        CourseInfoData courseData;
        ArrayList<ZoneDownloadData> list;
        if (courseCursor != null && courseCursor.moveToFirst()) {
            do {
                courseData = new CourseInfoData();
                courseData.courseID = courseCursor.getString(0);
                courseData.courseName = courseCursor.getString(1);
                courseData.courseImagePath = courseCursor.getString(2);
                courseData.teacherName = courseCursor.getString(3);
                courseData.onStudy = courseCursor.getInt(4);
                courseData.courseSeq = courseCursor.getInt(5);
                courseData.siteID = sid;
                courseData.userID = uid;
                // getFileInfoByCourseID also runs per-file site and course queries, so the cost
                // grows with the courses times their files.
                list = getFileInfoByCourseID(sid, uid, courseData.courseID, flag);
                if (list.size() > 0) {
                    courseInfoList.add(courseData);
                }
            } while (courseCursor.moveToNext());
            courseCursor.close();
        }
        return courseInfoList;
    }

    /**
     * Every course row of the site, in course_seq order, whatever its user. userID is not filled
     * in, and no file check is made, so courses without files are included.
     */
    public ArrayList<CourseInfoData> getCourseInfoDataBySiteID(String sid) {
        ArrayList<CourseInfoData> courseInfoList = new ArrayList<>();
        Cursor courseCursor = mDbContents.query(TABLE_COURSE_INFO, new String[]{COURSE_ID, COURSE_NAME,
                COURSE_IMAGE_PATH, TEACHER_NAME, ON_STUDY, COURSE_SEQ}, SITE_ID + "=?", new String[]{sid}, null, null, COURSE_SEQ);
        CourseInfoData courseData;
        if (courseCursor != null && courseCursor.moveToFirst()) {
            do {
                courseData = new CourseInfoData();
                courseData.courseID = courseCursor.getString(0);
                courseData.courseName = courseCursor.getString(1);
                courseData.courseImagePath = courseCursor.getString(2);
                courseData.teacherName = courseCursor.getString(3);
                courseData.onStudy = courseCursor.getInt(4);
                courseData.courseSeq = courseCursor.getInt(5);
                courseData.siteID = sid;
                courseInfoList.add(courseData);
            } while (courseCursor.moveToNext());
            courseCursor.close();
        }
        return courseInfoList;
    }

    /**
     * Reads every column by position: 0 id, 1 name, 2 image URL (skipped), 3 image path, 4
     * teacher, 5 on_study, 6 seq, 7 site, 8 user, as created by createTableCourseInfo.
     */
    public ArrayList<CourseInfoData> getAllCourseInfo() {
        ArrayList<CourseInfoData> courseInfoList = new ArrayList<>();
        Cursor courseCursor = mDbContents.rawQuery("SELECT * FROM " + TABLE_COURSE_INFO, null);
        CourseInfoData courseData;
        if (courseCursor != null && courseCursor.moveToFirst()) {
            do {
                courseData = new CourseInfoData();
                courseData.courseID = courseCursor.getString(0);
                courseData.courseName = courseCursor.getString(1);
                courseData.courseImagePath = courseCursor.getString(3);
                courseData.teacherName = courseCursor.getString(4);
                courseData.onStudy = courseCursor.getInt(5);
                courseData.courseSeq = courseCursor.getInt(6);
                courseData.siteID = courseCursor.getString(7);
                courseData.userID = courseCursor.getString(8);
                courseInfoList.add(courseData);
            } while (courseCursor.moveToNext());
            courseCursor.close();
        }
        return courseInfoList;
    }

    /**
     * Deletes via the first file found by getFileInfoDetail. It returns -1 when the lookup fails,
     * otherwise the deleted row count from the overload below.
     */
    public int deleteFileInfoDetail(String sid, String cid, String lid) {
        int updateCount = -1;
        // The full joined lookup is done even though only fileID is needed for the deletion.
        ZoneDownloadData fileData = getFileInfoDetail(sid, cid, lid);
        if (fileData != null) {
            updateCount = deleteFileInfoDetail(fileData);
        }
        return updateCount;
    }

    /**
     * Deletes the file row first and removes its subtitle, LMS, bookmark and index rows only when
     * that delete removed something. Course and site rows are kept.
     */
    public int deleteFileInfoDetail(ZoneDownloadData fileInfoData) {
        int deleteCount = deleteFileInfo(fileInfoData.fileID);
        if (deleteCount > 0) {
            // 학습정보, 북마크등 컨텐츠 정보 삭제
            deleteSubtitlesData(fileInfoData.fileID);
            deleteLMSInfo(fileInfoData.fileID);
            deleteBookmarkByFileID(fileInfoData.fileID);
            deleteIndexByFileID(fileInfoData.fileID);
        }
        return deleteCount;
    }

    /**
     * The id is taken as text and bound as an argument. It returns null when no file has that id.
     */
    public String getCourseIDByFileID(String fileIndex) {
        String courseID = null;
        Cursor cursor = mDbContents.query(TABLE_FILE_INFO, new String[]{COURSE_ID}, FILE_ID + "=?", new String[]{fileIndex}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            courseID = cursor.getString(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return courseID;
    }

    /**
     * Files of one course for one user, with only the site name joined. uid is not checked for
     * blank but is still part of the filter, so a null or unmatched uid gives no rows.
     */
    public ArrayList<ZoneDownloadData> getAllFileSimpleInfoByCourseID(String sid, String uid, String cid) {
        ArrayList<ZoneDownloadData> downloadFileList = new ArrayList<>();
        if (StringUtil.isNotBlank(sid) && StringUtil.isNotBlank(cid)) {
            // lecture_id is sorted as text here, unlike the numeric sort in the flag overload. For
            // example, "10" comes before "2".
            Cursor cursor = mDbContents.query(TABLE_FILE_INFO, null, SITE_ID + "=? and " + USER_ID + "=? and " + COURSE_ID + "=?", new String[]{sid, uid, cid}, null, null, LECTURE_ID + " ASC, " + VIDEO_QUALITY + " ASC");
            int listIndex = 0;
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    // 파일 정보
                    ZoneDownloadData fileData = new ZoneDownloadData();
                    fileData.fileID = cursor.getInt(0);
                    fileData.siteID = cursor.getString(1);
                    fileData.userID = cursor.getString(2);
                    fileData.fileName = cursor.getString(3);
                    fileData.filePath = cursor.getString(4);
                    fileData.fileSize = cursor.getLong(5);
                    fileData.videoQuality = cursor.getString(6);
                    fileData.videoQualityName = cursor.getString(7);
                    fileData.flag = cursor.getString(8);
                    fileData.isCert = (byte) cursor.getInt(9);
                    fileData.certStartTime = cursor.getLong(10);
                    fileData.certEndTime = cursor.getLong(11);
                    fileData.durationTime = cursor.getString(12);
                    fileData.extInfo = cursor.getString(13);
                    fileData.tcd = cursor.getString(14);
                    fileData.createTime = cursor.getLong(15);
                    fileData.courseID = cursor.getString(16);
                    fileData.lectureID = cursor.getString(17);
                    fileData.lectureName = cursor.getString(18);
                    // 목록 내 순서를 lectureSeq 로 사용
                    fileData.lectureSeq = listIndex++;
                    fileData.lectureAllSeq = cursor.getInt(20);
                    fileData.drmURL = cursor.getString(21);
                    fileData.drmTime = cursor.getString(22);
                    fileData.lmsID = cursor.getInt(23);

                    // 사이트
                    Cursor cursor2 = mDbContents.query(TABLE_SITE_INFO, new String[]{SITE_NAME}, SITE_ID + "=?", new String[]{fileData.siteID}, null, null, null);
                    if (cursor2 != null && cursor2.moveToFirst()) {
                        fileData.siteName = cursor2.getString(0);
                        cursor2.close();

                    }

                    // File 정보에 실어서 전달함.
                    downloadFileList.add(fileData);
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        return downloadFileList;
    }

    /**
     * Chooses the lecture_id direction in getDownloadedItem. Any value other than DESC, including
     * null, sorts ascending.
     */
    public enum ORDER {ASC, DESC};
    /**
     * Files of a course with site and course names joined. A blank uid drops the user filter, so
     * every user's files for that course come back.
     */
    public ArrayList<ZoneDownloadData> getDownloadedItem(String sid, String uid, String cid, ORDER orderByLectureID) {
        ArrayList<ZoneDownloadData> downloadFileList = new ArrayList<>();
        if (StringUtil.isNotBlank(sid) && StringUtil.isNotBlank(cid)) {
            Cursor cursor;
            if (StringUtil.isNotBlank(uid)) {
                // Only the lecture_id direction varies. video_quality is always ascending as a
                // tie-break, so with DESC the lectures "3", "2", "1" each list their qualities in
                // ascending order.
                cursor = mDbContents.query(TABLE_FILE_INFO, null, SITE_ID + "=? and " + USER_ID + "=? and " + COURSE_ID + "=?", new String[]{sid, uid, cid}, null, null, LECTURE_ID + (orderByLectureID == ORDER.DESC ? " DESC, " : " ASC, ") + VIDEO_QUALITY + " ASC");
            } else {
                cursor = mDbContents.query(TABLE_FILE_INFO, null, SITE_ID + "=? and " + COURSE_ID + "=?", new String[]{sid, cid}, null, null, LECTURE_ID + (orderByLectureID == ORDER.DESC ? " DESC, " : " ASC, ") + VIDEO_QUALITY + " ASC");
            }

            int listIndex = 0;
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    // 파일 정보
                    ZoneDownloadData fileData = new ZoneDownloadData();
                    fileData.fileID = cursor.getInt(0);
                    fileData.siteID = cursor.getString(1);
                    fileData.userID = cursor.getString(2);
                    fileData.fileName = cursor.getString(3);
                    fileData.filePath = cursor.getString(4);
                    fileData.fileSize = cursor.getLong(5);
                    fileData.videoQuality = cursor.getString(6);
                    fileData.videoQualityName = cursor.getString(7);
                    fileData.flag = cursor.getString(8);
                    fileData.isCert = (byte) cursor.getInt(9);
                    fileData.certStartTime = cursor.getLong(10);
                    fileData.certEndTime = cursor.getLong(11);
                    fileData.durationTime = cursor.getString(12);
                    fileData.extInfo = cursor.getString(13);
                    fileData.tcd = cursor.getString(14);
                    fileData.createTime = cursor.getLong(15);
                    fileData.courseID = cursor.getString(16);
                    fileData.lectureID = cursor.getString(17);
                    fileData.lectureName = cursor.getString(18);
                    // 목록 내 순서를 lectureSeq 로 사용
                    fileData.lectureSeq = listIndex++;
                    fileData.lectureAllSeq = cursor.getInt(20);
                    fileData.drmURL = cursor.getString(21);
                    fileData.drmTime = cursor.getString(22);
                    fileData.lmsID = cursor.getInt(23);

                    // 사이트
                    Cursor cursor2 = mDbContents.query(TABLE_SITE_INFO, new String[]{SITE_NAME}, SITE_ID + "=?", new String[]{fileData.siteID}, null, null, null);
                    if (cursor2 != null && cursor2.moveToFirst()) {
                        fileData.siteName = cursor2.getString(0);
                        cursor2.close();

                    }

                    // 코스 정보
                    if (StringUtil.isNotBlank(fileData.courseID)) {
                        cursor2 = mDbContents.query(TABLE_COURSE_INFO, new String[]{COURSE_NAME, COURSE_IMAGE_PATH, TEACHER_NAME, ON_STUDY, COURSE_SEQ},
                                COURSE_ID + "=?", new String[]{fileData.courseID}, null, null, null);
                        if (cursor2 != null && cursor2.moveToFirst()) {
                            fileData.courseName = cursor2.getString(0);
                            fileData.courseImagePath = cursor2.getString(1);
                            fileData.teacherName = cursor2.getString(2);
                            fileData.onStudy = cursor2.getInt(3);
                            fileData.courseSeq = cursor2.getInt(4);
                            cursor2.close();
                        }
                    }

                    // File 정보에 실어서 전달함.
                    downloadFileList.add(fileData);
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        return downloadFileList;
    }


    /**
     * Files of one user's course with site and course names joined. It is used by
     * getCourseInfoDataBySiteID_UserID to decide whether a course still has downloads. A blank
     * flag means no flag filter.
     */
    public ArrayList<ZoneDownloadData> getFileInfoByCourseID(String sid, String uid, String cid, String flag) {
        ArrayList<ZoneDownloadData> downloadFileList = new ArrayList<>();
        if (StringUtil.isNotBlank(sid) && StringUtil.isNotBlank(cid)) {
            Cursor cursor;
            if (StringUtil.isNotBlank(flag)) {
                cursor = mDbContents.query(TABLE_FILE_INFO, null, SITE_ID + "=? and " + USER_ID + "=? and " + COURSE_ID + "=? and " + FLAG + "=?", new String[]{sid, uid, cid, flag}, null, null, LECTURE_ID + " ASC, " + VIDEO_QUALITY + " ASC");
            } else {
                cursor = mDbContents.query(TABLE_FILE_INFO, null, SITE_ID + "=? and " + USER_ID + "=? and " + COURSE_ID + "=?", new String[]{sid, uid, cid}, null, null, LECTURE_ID + " ASC, " + VIDEO_QUALITY + " ASC");

            }
            int listIndex = 0;
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    // 파일 정보
                    ZoneDownloadData fileData = new ZoneDownloadData();
                    fileData.fileID = cursor.getInt(0);
                    fileData.siteID = cursor.getString(1);
                    fileData.userID = cursor.getString(2);
                    fileData.fileName = cursor.getString(3);
                    fileData.filePath = cursor.getString(4);
                    fileData.fileSize = cursor.getLong(5);
                    fileData.videoQuality = cursor.getString(6);
                    fileData.videoQualityName = cursor.getString(7);
                    fileData.flag = cursor.getString(8);
                    fileData.isCert = (byte) cursor.getInt(9);
                    fileData.certStartTime = cursor.getLong(10);
                    fileData.certEndTime = cursor.getLong(11);
                    fileData.durationTime = cursor.getString(12);
                    fileData.extInfo = cursor.getString(13);
                    fileData.tcd = cursor.getString(14);
                    fileData.createTime = cursor.getLong(15);
                    fileData.courseID = cursor.getString(16);
                    fileData.lectureID = cursor.getString(17);
                    fileData.lectureName = cursor.getString(18);
                    // 목록 내 순서를 lectureSeq 로 사용
                    fileData.lectureSeq = listIndex++;
                    fileData.lectureAllSeq = cursor.getInt(20);
                    fileData.drmURL = cursor.getString(21);
                    fileData.drmTime = cursor.getString(22);
                    fileData.lmsID = cursor.getInt(23);

                    // 사이트
                    Cursor cursor2 = mDbContents.query(TABLE_SITE_INFO, new String[]{SITE_NAME}, SITE_ID + "=?", new String[]{fileData.siteID}, null, null, null);
                    if (cursor2 != null && cursor2.moveToFirst()) {
                        fileData.siteName = cursor2.getString(0);
                        cursor2.close();

                    }

                    // 코스 정보
                    if (StringUtil.isNotBlank(fileData.courseID)) {
                        cursor2 = mDbContents.query(TABLE_COURSE_INFO, new String[]{COURSE_NAME, COURSE_IMAGE_PATH, TEACHER_NAME, ON_STUDY, COURSE_SEQ},
                                COURSE_ID + "=?", new String[]{fileData.courseID}, null, null, null);
                        if (cursor2 != null && cursor2.moveToFirst()) {
                            fileData.courseName = cursor2.getString(0);
                            fileData.courseImagePath = cursor2.getString(1);
                            fileData.teacherName = cursor2.getString(2);
                            fileData.onStudy = cursor2.getInt(3);
                            fileData.courseSeq = cursor2.getInt(4);
                            cursor2.close();
                        }
                    }

                    // File 정보에 실어서 전달함.
                    downloadFileList.add(fileData);
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        return downloadFileList;
    }

    /**
     * Files of one site with no joins, in lecture_id text order then quality, with lectureSeq
     * renumbered from 0.
     */
    public ArrayList<ZoneDownloadData> getFileInfoBySiteID(String sid) {
        ArrayList<ZoneDownloadData> downloadFileList = new ArrayList<>();
        if (StringUtil.isNotBlank(sid)) {
            Cursor cursor = mDbContents.query(TABLE_FILE_INFO, null, SITE_ID + "=?", new String[]{sid}, null, null, LECTURE_ID + " ASC, " + VIDEO_QUALITY + " ASC");
            int listIndex = 0;
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    // 파일 정보
                    ZoneDownloadData fileData = new ZoneDownloadData();
                    fileData.fileID = cursor.getInt(0);
                    fileData.siteID = cursor.getString(1);
                    fileData.userID = cursor.getString(2);
                    fileData.fileName = cursor.getString(3);
                    fileData.filePath = cursor.getString(4);
                    fileData.fileSize = cursor.getLong(5);
                    fileData.videoQuality = cursor.getString(6);
                    fileData.videoQualityName = cursor.getString(7);
                    fileData.flag = cursor.getString(8);
                    fileData.isCert = (byte) cursor.getInt(9);
                    fileData.certStartTime = cursor.getLong(10);
                    fileData.certEndTime = cursor.getLong(11);
                    fileData.durationTime = cursor.getString(12);
                    fileData.extInfo = cursor.getString(13);
                    fileData.tcd = cursor.getString(14);
                    fileData.createTime = cursor.getLong(15);
                    fileData.courseID = cursor.getString(16);
                    fileData.lectureID = cursor.getString(17);
                    fileData.lectureName = cursor.getString(18);
                    // 목록 내 순서를 lectureSeq 로 사용
                    fileData.lectureSeq = listIndex++;
                    fileData.lectureAllSeq = cursor.getInt(20);
                    fileData.drmURL = cursor.getString(21);
                    fileData.drmTime = cursor.getString(22);
                    fileData.lmsID = cursor.getInt(23);

                    // File 정보에 실어서 전달함.
                    downloadFileList.add(fileData);
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        return downloadFileList;
    }

    /**
     * Removes matching course rows and returns how many were removed. The files of that course
     * stay in file_info.
     */
    public int deleteCourseInfo(String sid, String uid, String cid) {
        return mDbContents.delete(TABLE_COURSE_INFO, SITE_ID + "=? and " + USER_ID + "=? and " + COURSE_ID + "=?", new String[]{sid, uid, cid});
    }

    /**
     * Removes the site row only. Files and courses that carry the same site_id are not touched.
     */
    public int deleteSiteInfo(String site_id) {
        return mDbContents.delete(TABLE_SITE_INFO, SITE_ID + "=?", new String[]{site_id});
    }

    /**
     * Upserts the resume position for a file. If an LMS row exists, only play_cur_time changes.
     * Otherwise a new row is inserted that holds just the position and file_id, with the other LMS
     * columns left null.
     */
    public void savePlayCurTime(String fileIndex, String playCurTime) {
        int lmsID = -1;
        // Only the first LMS row's id is used as the update target, which matches how the readers
        // pick a single LMS row per file.
        Cursor cursor = mDbContents.query(TABLE_LMS_INFO, new String[]{LMS_ID}, FILE_ID + "=?", new String[]{fileIndex}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            lmsID = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        ContentValues value = new ContentValues();
        value.put(PLAY_CUR_TIME, playCurTime);
        if (lmsID > -1) {
            mDbContents.update(TABLE_LMS_INFO, value, LMS_ID + "=?", new String[]{Integer.toString(lmsID)});
        } else {
            // fileIndex is text going into an INTEGER column, and SQLite's type affinity stores
            // numeric text such as "12" as the integer 12, so later file_id lookups match.
            value.put(FILE_ID, fileIndex);
            mDbContents.insert(TABLE_LMS_INFO, "", value);
        }
    }

    /**
     * Same upsert pattern as savePlayCurTime, but for study_time alone.
     */
    public void saveStudyTime(String fileIndex, String studyTime) {
        int lmsID = -1;
        Cursor cursor = mDbContents.query(TABLE_LMS_INFO, new String[]{LMS_ID}, FILE_ID + "=?", new String[]{fileIndex}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            lmsID = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        ContentValues value = new ContentValues();
        value.put(STUDY_TIME, studyTime);
        if (lmsID > -1) {
            mDbContents.update(TABLE_LMS_INFO, value, LMS_ID + "=?", new String[]{Integer.toString(lmsID)});
        } else {
            value.put(FILE_ID, fileIndex);
            mDbContents.insert(TABLE_LMS_INFO, "", value);
        }
    }

    /**
     * Same upsert pattern as savePlayCurTime, but for progress_time alone.
     */
    public void saveProgressTime(String fileIndex, String progressTime) {
        int lmsID = -1;
        Cursor cursor = mDbContents.query(TABLE_LMS_INFO, new String[]{LMS_ID}, FILE_ID + "=?", new String[]{fileIndex}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            lmsID = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        ContentValues value = new ContentValues();
        value.put(PROGRESS_TIME, progressTime);
        if (lmsID > -1) {
            mDbContents.update(TABLE_LMS_INFO, value, LMS_ID + "=?", new String[]{Integer.toString(lmsID)});
        } else {
            value.put(FILE_ID, fileIndex);
            mDbContents.insert(TABLE_LMS_INFO, "", value);
        }
    }

    /**
     * Writes all four progress values at once. Blank text arguments are stored as "" rather than
     * skipped, so a call with a blank studyTime clears any earlier value. Afterwards it flags the
     * file's course as being studied.
     */
    public void saveStudyProgress(String fileIndex, String playCurTime, String studyTime, String progressTime, int progressRate) {
        int lmsID = -1;
        Cursor cursor = mDbContents.query(TABLE_LMS_INFO, new String[]{LMS_ID}, FILE_ID + "=?", new String[]{fileIndex}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            lmsID = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        ContentValues value = new ContentValues();
        if (StringUtil.isNotBlank(playCurTime)) {
            value.put(PLAY_CUR_TIME, playCurTime);
        } else {
            value.put(PLAY_CUR_TIME, "");
        }
        if (StringUtil.isNotBlank(studyTime)) {
            value.put(STUDY_TIME, studyTime);
        } else {
            value.put(STUDY_TIME, "");
        }
        if (StringUtil.isNotBlank(progressTime)) {
            value.put(PROGRESS_TIME, progressTime);
        } else {
            value.put(PROGRESS_TIME, "");
        }
        // progressRate is always written, so passing 0 resets the stored rate.
        value.put(PROGRESS_RATE, progressRate);
        if (lmsID > -1) {
            mDbContents.update(TABLE_LMS_INFO, value, LMS_ID + "=?", new String[]{Integer.toString(lmsID)});
        } else {
            value.put(FILE_ID, fileIndex);
            mDbContents.insert(TABLE_LMS_INFO, "", value);
        }

        // 코스의 on study 값을 업데이트한다
        String courseID = getCourseIDByFileID(fileIndex);
        // Files without a course id leave course_info unchanged.
        if (StringUtil.isNotBlank(courseID)) {
            ContentValues value2 = new ContentValues();
            value2.put(ON_STUDY, 1);
            // Matches on course_id alone, so every course row with that id is set to on_study 1,
            // across sites and users.
            mDbContents.update(TABLE_COURSE_INFO, value2, COURSE_ID + "=?", new String[]{courseID});
        }
    }

    // 마지막으로 addFileInfo / updateFileInfo 에서 저장한 lms_id
    public int getLMSIDofCurrentFileID() {
        return mLMS_ID_ofCurrentFileID;
    }

    /**
     * Clears the seven file-related tables in one pass. latest_info and the download request
     * database are left as they are, and the AUTOINCREMENT counters are not reset by DELETE.
     */
    public synchronized void emptyDatabase() {
        if (mDbContents != null) {
            mDbContents.delete(TABLE_SITE_INFO, null, null);
            mDbContents.delete(TABLE_FILE_INFO, null, null);
            mDbContents.delete(TABLE_SUBTITLES_INFO, null, null);
            mDbContents.delete(TABLE_COURSE_INFO, null, null);
            mDbContents.delete(TABLE_LMS_INFO, null, null);
            mDbContents.delete(TABLE_BOOKMARK_INFO, null, null);
            mDbContents.delete(TABLE_INDEX_INFO, null, null);
        }
    }

    /**
     * Tests whether a table has a column by running SELECT * and asking the cursor for the
     * column's index. The table need not hold rows, because the cursor knows its column names
     * either way.
     */
    private boolean queryField(SQLiteDatabase _db, String table, String field) {
        boolean result = false;
        Cursor cursor = _db.rawQuery("SELECT * FROM " + table, null);
        int colIndex = cursor.getColumnIndex(field);
        if (colIndex != -1) {
            result = true;
        }
        cursor.close();
        return result;
    }

    /**
     * A non-static inner class, so it can read the outer table and column constants and the outer
     * context in its fallback path.
     */
    private class ContentsDatabaseHelper extends SQLiteOpenHelper {

        ContentsDatabaseHelper(Context context) {
            super(context, DB_CONTENTS, null, DB_VERSION);
        }

        /**
         * Creates all eight contents tables. Every statement uses IF NOT EXISTS, so running it
         * against a database that already has some of them creates only the missing ones.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // 테이블 생성
            // 사이트 정보
            createTableSiteInfo(db);
            // 파일 정보
            createTableFileInfo(db);
            // 자막 정보
            createTableSubtitlesInfo(db);
            // 코스 정보
            createTableCourseInfo(db);
            // LMS 정보
            createTableLMSInfo(db);
            // 북마크 정보
            createTableBookmarkInfo(db);
            // 인덱스 정보
            createTableIndexInfo(db);
            // 마지막 재생 정보
            createLatestInfo(db);
        }

        /**
         * Rebuilds course_info so it gains the user_id column. The copied rows have a null
         * user_id, so queries that filter on user_id do not return them.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // course_info 테이블 재생성 후 기존 데이터 이전
            if (oldVersion < 2 && newVersion == 2) {
                db.execSQL("BEGIN TRANSACTION;");
                // The rename must come first, because createTableCourseInfo uses IF NOT EXISTS and
                // would otherwise keep the old table without the user_id column.
                db.execSQL("ALTER TABLE course_info RENAME TO course_info_old;");
                createTableCourseInfo(db);
                db.execSQL("INSERT INTO course_info (course_id, course_name, course_image_url, course_image_path, teacher_name, on_study, course_seq, site_id) SELECT course_id, course_name, course_image_url, course_image_path, teacher_name, on_study, course_seq, site_id FROM course_info_old;");
                db.execSQL("DROP TABLE IF EXISTS course_info_old;");
                db.execSQL("COMMIT;");
            }
        }

        /**
         * Extends the default open with two fallbacks: a direct open of the same file, then an
         * in-memory database. With the in-memory database nothing persists after the process ends.
         */
        @Override
        public SQLiteDatabase getWritableDatabase() {
            try {
                return super.getWritableDatabase();
            } catch (SQLiteException e) {
                // 기본 방식으로 열지 못한 경우 직접 열고, 그것도 실패하면 메모리 DB 사용
                SQLiteDatabase db = null;
                try {
                    // Opens the same file the helper uses, but without the helper's own version
                    // handling, which is done by hand below.
                    db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(DB_CONTENTS), null);
                } catch(SQLiteException e1) {
                    Lib.log("SQLite database could not be created! zone.player contents db cannot be saved.");
                    db = SQLiteDatabase.create(null);
                }
                // A version of 0 marks a database that has never been set up, so onCreate runs.
                // Any other mismatch runs onUpgrade; for example, version 1 calls onUpgrade with 1
                // and 2 and rebuilds course_info.
                int version = db.getVersion();
                if (version != DB_VERSION) {
                    // The schema work and setVersion run in one transaction. If anything throws
                    // before setTransactionSuccessful, endTransaction rolls it all back and the
                    // version stays unchanged for the next attempt.
                    db.beginTransaction();
                    try {
                        if (version == 0) {
                            onCreate(db);
                        } else {
                            onUpgrade(db, version, DB_VERSION);
                        }
                        db.setVersion(DB_VERSION);
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                }
                return db;
            }
        }

        // [TABLE] 기기 내 다운로드 파일 정보(SITE)
        private void createTableSiteInfo(SQLiteDatabase _db) {
            // site_id is NOT NULL but not a key. addSiteInfo's existence check is the only thing
            // that keeps one row per site.
            String CREATE_TABLE_FILE = "CREATE TABLE IF NOT EXISTS " + TABLE_SITE_INFO + " ("
                    + SITE_ID + " VARCHAR(256) " + " NOT NULL, "
                    + SITE_NAME + " TEXT, "
                    + SITE_INFO + " TEXT"
                    + ");";
            _db.execSQL(CREATE_TABLE_FILE);
        }

        // [TABLE] 기기 내 다운로드 파일 정보
        private void createTableFileInfo(SQLiteDatabase _db) {
            // The column order here is the contract for every positional reader: 0 file_id, 1
            // site_id, 4 file_path, 9 is_cert, 16 course_id, 17 lecture_id, 19 lecture_seq, 20
            // lecture_all_seq, 23 lms_id. New columns belong at the end.
            String CREATE_TABLE_FILE = "CREATE TABLE IF NOT EXISTS " + TABLE_FILE_INFO + " ("
                                             + FILE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                                             + SITE_ID + " VARCHAR(256), "
                                             + USER_ID + " TEXT, "
                                             + FILE_NAME + " TEXT, "
                                             + FILE_PATH + " TEXT, "
                                             + FILE_SIZE + " BIGINT, "
                                             + VIDEO_QUALITY + " TEXT, "
                                             + VIDEO_QUALITY_NAME + " TEXT, "
                                             + FLAG + " TEXT, "
                                             + IS_CERT + " TEXT, "
                                             + CERT_START_TIME + " BIGINT, "
                                             + CERT_END_TIME + " BIGINT, "
                                             + DURATION_TIME + " TEXT, "
                                             + EXT_INFO + " TEXT, "
                                             + TCD + " TEXT, "
                                             + CREATE_TIME + " BIGINT, "
                                             + COURSE_ID + " TEXT, "
                                             + LECTURE_ID + " TEXT, "
                                             + LECTURE_NAME + " TEXT, "
                                             + LECTURE_SEQ + " INTEGER, "
                                             + LECTURE_ALL_SEQ + " INTEGER, "
                                             + DRM_URL + " TEXT, "
                                             + DRM_TIME + " TEXT, "
                                             + LMS_ID + " INTEGER"
                                             + ");";
            _db.execSQL(CREATE_TABLE_FILE);
        }

        // [TABLE] 기기 내 다운로드 파일 자막 정보
        private void createTableSubtitlesInfo(SQLiteDatabase _db) {
            // subtitles_url is written by addSubtitlesInfo, but the detail readers select only id,
            // title, path and charset.
            String CREATE_TABLE_SUBTITLES = "CREATE TABLE IF NOT EXISTS " + TABLE_SUBTITLES_INFO + " ("
                                                    + SUBTITLES_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                                                    + SUBTITLES_TITLE + " TEXT, "
                                                    + SUBTITLES_URL + " TEXT, "
                                                    + SUBTITLES_PATH + " TEXT, "
                                                    + SUBTITLES_CHAR + " TEXT, "
                                                    + FILE_ID + " INTEGER NOT NULL"
                                                    + ");";
            _db.execSQL(CREATE_TABLE_SUBTITLES);
        }

        // [TABLE] 기기 내 다운로드 코스 정보
        private void createTableCourseInfo(SQLiteDatabase _db) {
            // Has no primary key. The column order, 0 course_id through 8 user_id, is what
            // getAllCourseInfo reads by position, and the onUpgrade copy lists the first eight of
            // these columns by name.
            String CREATE_TABLE_COURSE = "CREATE TABLE IF NOT EXISTS " + TABLE_COURSE_INFO + " ("
                                                 + COURSE_ID + " TEXT NOT NULL, "
                                                 + COURSE_NAME + " TEXT, "
                                                 + COURSE_IMAGE_URL + " TEXT, "
                                                 + COURSE_IMAGE_PATH + " TEXT, "
                                                 + TEACHER_NAME + " TEXT, "
                                                 + ON_STUDY + " INTEGER, "
                                                 + COURSE_SEQ + " INTEGER, "
                                                 + SITE_ID + " VARCHAR(256), "
                                                 + USER_ID + " VARCHAR(256)"
                                                 + ");";
            _db.execSQL(CREATE_TABLE_COURSE);
        }

        // [TABLE] 기기 내 LMS 정보
        private void createTableLMSInfo(SQLiteDatabase _db) {
            // lms_id is listed first because the readers take position 0 as lms_id and position 6
            // as progress_rate.
            String CREATE_TABLE_LMS = "CREATE TABLE IF NOT EXISTS " + TABLE_LMS_INFO + " ("
                                              + LMS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                                              + LMS_URL + " TEXT, "
                                              + LMS_TIME + " TEXT, "
                                              + PLAY_CUR_TIME + " TEXT, "
                                              + STUDY_TIME + " TEXT, "
                                              + PROGRESS_TIME + " TEXT, "
                                              + PROGRESS_RATE + " INTEGER, "
                                              + FILE_ID + " INTEGER NOT NULL"
                                              + ");";
            _db.execSQL(CREATE_TABLE_LMS);
        }

        // [TABLE] 기기 내 다운로드 북마크 정보
        private void createTableBookmarkInfo(SQLiteDatabase _db) {
            // The readers rely on this order: title at position 1 and time at position 2.
            String CREATE_TABLE_BOOKMARK = "CREATE TABLE IF NOT EXISTS " + TABLE_BOOKMARK_INFO + " ("
                                                   + BOOKMARK_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                                                   + BOOKMARK_TITLE + " TEXT, "
                                                   + BOOKMARK_TIME + " TEXT, "
                                                   + FILE_ID + " INTEGER NOT NULL"
                                                   + ");";
            _db.execSQL(CREATE_TABLE_BOOKMARK);
        }

        // [TABLE] 기기 내 다운로드 컨텐츠 인덱스 정보
        private void createTableIndexInfo(SQLiteDatabase _db) {
            // The readers rely on this order: title at 1, start at 2, end at 3.
            String CREATE_TABLE_INDEX = "CREATE TABLE IF NOT EXISTS " + TABLE_INDEX_INFO + " ("
                                                + INDEX_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                                                + INDEX_TITLE + " TEXT, "
                                                + INDEX_START_TIME + " TEXT, "
                                                + INDEX_END_TIME + " TEXT, "
                                                + FILE_ID + " INTEGER NOT NULL"
                                                + ");";
            _db.execSQL(CREATE_TABLE_INDEX);
        }

        // [TABLE] 마지막 재생 정보
        private void createLatestInfo(SQLiteDatabase _db) {
            // latest_info_id is an INTEGER PRIMARY KEY, which SQLite treats as the rowid, so
            // addLatestInfo's fixed id of 0 becomes rowid 0.
            String CREATE_TABLE_LATEST = "CREATE TABLE IF NOT EXISTS " + TABLE_LATEST_INFO + " ("
                                                 + LATEST_INFO_ID + " INTEGER PRIMARY KEY, "
                                                 + SITE_ID + " TEXT, "
                                                 + USER_ID + " TEXT, "
                                                 + MRL + " TEXT, "
                                                 + PLAY_TITLE + " TEXT, "
                                                 + COURSE_ID + " TEXT, "
                                                 + COURSE_NAME + " TEXT, "
                                                 + LECTURE_ID + " TEXT, "
                                                 + LECTURE_NAME + " TEXT, "
                                                 + IS_LOCAL + " TEXT, "
                                                 + FILE_ID + " INTEGER, "
                                                 + PLAY_DATE + " TEXT"
                                                 + ");";
            _db.execSQL(CREATE_TABLE_LATEST);
        }
    }

    /**
     * True when at least one site_info row has this id.
     */
    private boolean isSaveSiteInfo(String siteID) {
        boolean result = false;
        Cursor cursor = mDbContents.query(TABLE_SITE_INFO, new String[]{SITE_ID}, SITE_ID + "=?", new String[]{siteID}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            result = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Upsert for the site row. It returns the updated-row count when the site existed, otherwise
     * the new rowid or -1, so the meaning of the number depends on which branch ran.
     */
    private int addSiteInfo(ZoneDownloadData fileData) {
        int result = -1;
        if (isSaveSiteInfo(fileData.siteID)) {
            result = updateSiteInfo(fileData);
        } else {
            // 콘텐츠 정보 insert
            ContentValues value = new ContentValues();
            value.put(SITE_ID, fileData.siteID);
            value.put(SITE_NAME, fileData.siteName);
            // The site_info column is always written as "" by this class. Only getAllSiteInfo
            // reads it back.
            value.put(SITE_INFO, "");
            result = (int) mDbContents.insert(TABLE_SITE_INFO, "", value);
        }
        return result;
    }

    /**
     * Overwrites the name, and resets the site_info column to "" on every call, for every row with
     * this site id.
     */
    private int updateSiteInfo(ZoneDownloadData fileData) {
        // 콘텐츠 정보 update
        ContentValues value = new ContentValues();
        value.put(SITE_ID, fileData.siteID);
        value.put(SITE_NAME, fileData.siteName);
        value.put(SITE_INFO, "");
        return mDbContents.update(TABLE_SITE_INFO, value, SITE_ID + "=?", new String[]{fileData.siteID});
    }

    /**
     * Returns false without querying when either id fails StringUtil.isNotBlank. The check ignores
     * user_id, so a course saved by another user on the same site counts as present.
     */
    private boolean isCourseInfo(String site_id, String course_id) {
        boolean result = false;
        if (StringUtil.isNotBlank(site_id) && StringUtil.isNotBlank(course_id)) {
            Cursor saveCourseCursor = mDbContents.query(TABLE_COURSE_INFO, new String[]{COURSE_ID}, SITE_ID + "=? and " + COURSE_ID + "=?", new String[]{site_id, course_id}, null, null, null);
            if (saveCourseCursor != null && saveCourseCursor.getCount() > 0) {
                result = true;
            }
            if (saveCourseCursor != null) {
                saveCourseCursor.close();
            }
        }
        return result;
    }

    /**
     * Adds one row per subtitle entry. A negative fileIndex or a null list inserts nothing, while
     * an empty list simply leaves the file without subtitle rows.
     */
    private void addSubtitlesInfo(int fileIndex, ZoneDownloadData fileData) {
        // 파일 저장 후 자막 정보가 존재하는 경우에 insert 한다
        if (fileIndex > -1 && fileData.arrayListSubtitles != null) {
            for (SubtitlesData subtitlesData : fileData.arrayListSubtitles) {
                ContentValues value = new ContentValues();
                value.put(SUBTITLES_TITLE, subtitlesData.subtitlesTitle);
                value.put(SUBTITLES_URL, subtitlesData.subtitlesURL);
                value.put(SUBTITLES_PATH, subtitlesData.subtitlesPath);
                value.put(SUBTITLES_CHAR, subtitlesData.subtitlesCharSet);
                value.put(FILE_ID, fileIndex);
                mDbContents.insert(TABLE_SUBTITLES_INFO, "", value);
            }
        }
    }

    /**
     * Delete-then-insert, so after the call the file's subtitles equal the given list exactly. A
     * null list leaves the file with none.
     */
    private void updateSubtitlesInfo(int fileIndex, ZoneDownloadData fileData) {
        deleteSubtitlesData(fileIndex);
        addSubtitlesInfo(fileIndex, fileData);
    }

    private int deleteSubtitlesData(int fileIndex) {
        return mDbContents.delete(TABLE_SUBTITLES_INFO, FILE_ID + "=?", new String[]{Integer.toString(fileIndex)});
    }

    /**
     * Chooses between update and insert. Because isCourseInfo checks site and course but the
     * update also matches user, a course saved under another user on the same site results in an
     * update that matches zero rows and no insert.
     */
    private int addCourseInfo(ZoneDownloadData fileData) {
        int result = -1;
        if (isCourseInfo(fileData.siteID, fileData.courseID)) {
            result = updateCourseInfo(fileData);
        } else if (StringUtil.isNotBlank(fileData.courseID)) {
            // 새 컨텐츠 정보 insert
            ContentValues value = new ContentValues();
            value.put(COURSE_ID, fileData.courseID);
            value.put(COURSE_NAME, fileData.courseName);
            value.put(COURSE_IMAGE_URL, "");
            value.put(COURSE_IMAGE_PATH, fileData.courseImagePath);
            value.put(TEACHER_NAME, fileData.teacherName);
            value.put(ON_STUDY, fileData.onStudy);
            value.put(COURSE_SEQ, fileData.courseSeq);
            value.put(SITE_ID, fileData.siteID);
            value.put(USER_ID, fileData.userID);
            result = (int) mDbContents.insert(TABLE_COURSE_INFO, "", value);
        }
        return result;
    }

    /**
     * The private course update used during file saves. It changes the name, image path, teacher
     * and sequence only, so on_study and course_image_url keep their stored values.
     */
    private int updateCourseInfo(ZoneDownloadData fileData) {
        int result = -1;
        if (fileData != null && fileData.courseID != null) {
            ContentValues value = new ContentValues();
            value.put(COURSE_NAME, fileData.courseName);
            value.put(COURSE_IMAGE_PATH, fileData.courseImagePath);
            value.put(TEACHER_NAME, fileData.teacherName);
            value.put(COURSE_SEQ, fileData.courseSeq);
            result = mDbContents.update(TABLE_COURSE_INFO, value, COURSE_ID + "=? and " + SITE_ID + "=? and " + USER_ID + "=?", new String[]{fileData.courseID, fileData.siteID, fileData.userID});
        }
        return result;
    }

    /**
     * Always inserts. It returns the new lms_id, or -1 on failure.
     */
    private int addLMSInfo(int fileIndex, ZoneDownloadData fileData) {
        ContentValues value = new ContentValues();
        value.put(LMS_URL, fileData.lmsURL);
        value.put(LMS_TIME, fileData.lmsTime);
        value.put(PLAY_CUR_TIME, fileData.playCurTime);
        value.put(STUDY_TIME, fileData.studyTime);
        value.put(PROGRESS_TIME, fileData.progressTime);
        value.put(PROGRESS_RATE, fileData.progressRate);
        value.put(FILE_ID, fileIndex);
        return (int) mDbContents.insert(TABLE_LMS_INFO, "", value);
    }

    /**
     * Returns the existing first lms_id when one exists, otherwise the id of a newly inserted row.
     * play_cur_time and progress_rate are not written, so a re-save keeps the learner's resume
     * position and rate.
     */
    private int updateLMSInfo(int fileIndex, ZoneDownloadData fileData) {
        int lmsID = -1;
        Cursor cursor = mDbContents.query(TABLE_LMS_INFO, new String[]{LMS_ID}, FILE_ID + "=?", new String[]{Integer.toString(fileIndex)}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            lmsID = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        ContentValues value = new ContentValues();
        value.put(LMS_URL, fileData.lmsURL);
        value.put(LMS_TIME, fileData.lmsTime);
        value.put(STUDY_TIME, fileData.studyTime);
        value.put(PROGRESS_TIME, fileData.progressTime);
        if (lmsID > -1) {
            // This update targets every LMS row with this file_id, not just the one whose id is
            // returned.
            mDbContents.update(TABLE_LMS_INFO, value, FILE_ID + "=?", new String[]{Integer.toString(fileIndex)});
        } else {
            value.put(FILE_ID, fileIndex);
            lmsID = (int) mDbContents.insert(TABLE_LMS_INFO, "", value);
        }
        return lmsID;
    }

    /**
     * The list must be non-null. Each entry is upserted through addBookmarkData.
     */
    private void addBookmarkInfo(int fileIndex, ArrayList<BookmarkData> bookmarkList) {
        for (BookmarkData bookmarkData : bookmarkList) {
            addBookmarkData(fileIndex, bookmarkData);
        }
    }

    /**
     * Upserts a bookmark keyed by file and time. For example, saving time "120" twice with
     * different titles leaves a single row carrying the second title.
     */
    public void addBookmarkData(int fileIndex, BookmarkData bookmarkData) {
        boolean isExist = false;
        Cursor cursor = mDbContents.query(TABLE_BOOKMARK_INFO, new String[]{BOOKMARK_TIME}, FILE_ID + "=? and " + BOOKMARK_TIME + "=?", new String[]{Integer.toString(fileIndex), bookmarkData.startTime}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            isExist = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        ContentValues value = new ContentValues();
        value.put(BOOKMARK_TITLE, bookmarkData.title);
        value.put(BOOKMARK_TIME, bookmarkData.startTime);
        value.put(FILE_ID, fileIndex);
        if (isExist) {
            mDbContents.update(TABLE_BOOKMARK_INFO, value, FILE_ID + "=? and " + BOOKMARK_TIME + "=?", new String[]{Integer.toString(fileIndex), bookmarkData.startTime});
        } else {
            mDbContents.insert(TABLE_BOOKMARK_INFO, "", value);
        }
    }

    /**
     * Deletes the bookmark with this file and time, if one exists. A missing bookmark is a no-op.
     */
    public void deleteBookmarkData(int fileIndex, BookmarkData bookmarkData) {
        boolean isExist = false;
        Cursor cursor = mDbContents.query(TABLE_BOOKMARK_INFO, new String[]{BOOKMARK_TIME}, FILE_ID + "=? and " + BOOKMARK_TIME + "=?", new String[]{Integer.toString(fileIndex), bookmarkData.startTime}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            isExist = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        if (isExist) {
            mDbContents.delete(TABLE_BOOKMARK_INFO, FILE_ID + "=? and " + BOOKMARK_TIME + "=?", new String[]{Integer.toString(fileIndex), bookmarkData.startTime});
        }
    }

    private int deleteBookmarkByFileID(int fileIndex) {
        return mDbContents.delete(TABLE_BOOKMARK_INFO, FILE_ID + "=?", new String[]{Integer.toString(fileIndex)});
    }

    /**
     * The list must be non-null. Each entry is upserted through addIndexData.
     */
    private void addIndexInfo(int fileIndex, ArrayList<IndexData> indexList) {
        for (IndexData indexData : indexList) {
            addIndexData(fileIndex, indexData);
        }
    }

    /**
     * Upserts an index entry keyed by file, start and end. Repeating the same start and end only
     * refreshes the title.
     */
    private void addIndexData(int fileIndex, IndexData indexData) {
        boolean isExist = false;
        Cursor cursor = mDbContents.query(TABLE_INDEX_INFO, new String[]{INDEX_START_TIME, INDEX_END_TIME}, FILE_ID + "=? and " + INDEX_START_TIME + "=? and " + INDEX_END_TIME + "=?", new String[]{Integer.toString(fileIndex), indexData.startTime, indexData.endTime}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            isExist = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        ContentValues value = new ContentValues();
        value.put(INDEX_TITLE, indexData.title);
        value.put(INDEX_START_TIME, indexData.startTime);
        value.put(INDEX_END_TIME, indexData.endTime);
        value.put(FILE_ID, fileIndex);

        if (isExist) {
            mDbContents.update(TABLE_INDEX_INFO, value, FILE_ID + "=? and " + INDEX_START_TIME + "=? and " + INDEX_END_TIME + "=?", new String[]{Integer.toString(fileIndex), indexData.startTime, indexData.endTime});
        } else {
            mDbContents.insert(TABLE_INDEX_INFO, "", value);
        }
    }

    /**
     * Deletes the index entry with this file, start and end, if one exists. A missing entry is a
     * no-op.
     */
    public void deleteIndexData(int fileIndex, IndexData indexData) {
        boolean isExist = false;
        Cursor cursor = mDbContents.query(TABLE_INDEX_INFO, new String[]{INDEX_START_TIME, INDEX_END_TIME}, FILE_ID + "=? and " + INDEX_START_TIME + "=? and " + INDEX_END_TIME + "=?", new String[]{Integer.toString(fileIndex), indexData.startTime, indexData.endTime}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            isExist = true;
        }
        if (cursor != null) {
            cursor.close();
        }

        if (isExist) {
            mDbContents.delete(TABLE_INDEX_INFO, FILE_ID + "=? and " + INDEX_START_TIME + "=? and " + INDEX_END_TIME + "=?", new String[]{Integer.toString(fileIndex), indexData.startTime, indexData.endTime});
        }
    }

    /**
     * Removes all index rows of the file and returns the count. Full updates call it before
     * re-adding the index list.
     */
    private int deleteIndexByFileID(int fileIndex) {
        return mDbContents.delete(TABLE_INDEX_INFO, FILE_ID + "=?", new String[]{Integer.toString(fileIndex)});
    }

    /**
     * Removes all LMS rows of the file and returns the count.
     */
    private int deleteLMSInfo(int fileIndex) {
        return mDbContents.delete(TABLE_LMS_INFO, FILE_ID + "=?", new String[]{Integer.toString(fileIndex)});
    }

    /**
     * Removes the file row by primary key, so the count is 0 or 1.
     */
    private int deleteFileInfo(int fileIndex) {
        return mDbContents.delete(TABLE_FILE_INFO, FILE_ID + "=?", new String[]{Integer.toString(fileIndex)});
    }

    private CertificateInfo getCertInfo(String filePath) {
        return new LibZoneDRM(context).getLocalCertificate(filePath);
    }

    /**
     * Keeps exactly one row. It clears the table, then inserts id 0 with the site, user, mrl,
     * title and the current time in milliseconds as text. It returns the rowid 0 on success, or
     * -1.
     */
    public int addLatestInfo(ZonePlayerData zonePlayerData) {
        mDbContents.execSQL("DELETE FROM " + TABLE_LATEST_INFO);
        ContentValues value = new ContentValues();
        value.put(LATEST_INFO_ID, "0");
        value.put(SITE_ID, zonePlayerData.siteID);
        value.put(USER_ID, zonePlayerData.userID);
        value.put(MRL, zonePlayerData.mrl);
        value.put(PLAY_TITLE, zonePlayerData.playTitle);
        value.put(COURSE_ID, "");
        value.put(COURSE_NAME, "");
        value.put(LECTURE_ID, "");
        value.put(LECTURE_NAME, "");
        value.put(IS_LOCAL, "");
        // Putting "" into the INTEGER file_id column stores empty text, because SQLite affinity
        // only converts text that looks like a number.
        value.put(FILE_ID, "");
        value.put(PLAY_DATE, Long.toString(System.currentTimeMillis()));
        return (int) mDbContents.insert(TABLE_LATEST_INFO, "", value);
    }

    /**
     * Returns an open cursor that the caller must close. With the column's integer affinity, the
     * text '0' in the condition compares equal to the stored id 0.
     */
    public Cursor getLatestInfo() {
        return mDbContents.rawQuery("SELECT * FROM " + TABLE_LATEST_INFO + " WHERE " + LATEST_INFO_ID + " = '0'", null);
    }

    /**
     * Same fallback opening strategy as the contents helper, for the single download request
     * table.
     */
    private class DownloadRequestDataBaseHelper extends SQLiteOpenHelper {

        DownloadRequestDataBaseHelper(Context context) {
            super(context, DB_DOWNLOAD_REQUEST, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTableDownloadReqInfo(db);
        }

        /**
         * Empty, so a change of version only updates the stored version number and leaves the
         * table unchanged.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public SQLiteDatabase getWritableDatabase() {
            try {
                return super.getWritableDatabase();
            } catch (SQLiteException e) {
                // 기본 방식으로 열지 못한 경우 직접 열고, 그것도 실패하면 메모리 DB 사용
                SQLiteDatabase db = null;
                try {
                    db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(DB_DOWNLOAD_REQUEST), null);
                } catch(SQLiteException e1) {
                    Lib.log("SQLite database could not be created! zoneplayer contents db cannot be saved.");
                    db = SQLiteDatabase.create(null);
                }
                int version = db.getVersion();
                if (version != DB_VERSION) {
                    db.beginTransaction();
                    try {
                        if (version == 0) {
                            onCreate(db);
                        } else {
                            onUpgrade(db, version, DB_VERSION);
                        }
                        db.setVersion(DB_VERSION);
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                }
                return db;
            }
        }

        // [TABLE] 다운로드 예약 정보
        private void createTableDownloadReqInfo(SQLiteDatabase _db) {
            // download_id is a plain INTEGER, not a key, and its value comes from the caller. The
            // column order, 0 download_id through 46 download_size, is what the positional readers
            // depend on.
            String CREATE_TABLE_FILE = "CREATE TABLE IF NOT EXISTS " + TABLE_DOWNLOAD_REQ_INFO + " ("
                                               + DOWNLOAD_ID + " INTEGER, "
                                               + SITE_ID + " TEXT, "
                                               + SITE_NAME + " TEXT, "
                                               + USER_ID + " TEXT, "
                                               + FILE_NAME + " TEXT, "
                                               + FILE_PATH + " TEXT, "
                                               + FILE_ID + " INTEGER, "
                                               + LMS_ID + " INTEGER, "
                                               + FILE_SIZE + " TEXT, "
                                               + VIDEO_QUALITY + " TEXT, "
                                               + VIDEO_QUALITY_NAME + " TEXT, "
                                               + FLAG + " TEXT, "
                                               + IS_CERT + " TEXT, "
                                               + DURATION_TIME + " TEXT, "
                                               + USER_KEY + " TEXT, "
                                               + ETC_INFO + " TEXT, "
                                               + EXT_INFO + " TEXT, "
                                               + TCD + " TEXT, "
                                               + CREATE_TIME + " BIGINT, "
                                               + COURSE_ID + " TEXT, "
                                               + COURSE_NAME + " TEXT, "
                                               + COURSE_IMAGE_URL + " TEXT, "
                                               + TEACHER_NAME + " TEXT, "
                                               + LECTURE_ID + " TEXT, "
                                               + LECTURE_NAME + " TEXT, "
                                               + COURSE_SEQ + " TEXT, "
                                               + LECTURE_SEQ + " TEXT, "
                                               + SUBTITLES_STRING + " TEXT, "
                                               + DRM_URL + " TEXT, "
                                               + DRM_TIME + " TEXT, "
                                               + CERT_START_TIME + " BIGINT, "
                                               + CERT_END_TIME + " BIGINT, "
                                               + LMS_URL + " TEXT, "
                                               + LMS_TIME + " TEXT, "
                                               + PLAY_CUR_TIME + " TEXT, "
                                               + STUDY_TIME + " TEXT, "
                                               + PROGRESS_TIME + " TEXT, "
                                               + BOOKMARK_STRING + " TEXT, "
                                               + INDEX_STRING + " TEXT, "
                                               + DOWN_URL + " TEXT, "
                                               + DOWNLOAD_INDEX + " INTEGER, "
                                               + DOWNLOAD_STATUS + " INTEGER, "
                                               + DOWNLOAD_RESULT + " INTEGER, "
                                               + DOWNLOAD_LOCATION + " INTEGER, "
                                               + DOWNLOAD_MSG + " TEXT, "
                                               + DOWNLOAD_TIME + " BIGINT, "
                                               + DOWNLOAD_SIZE + " BIGINT"
                                               + ");";
            _db.execSQL(CREATE_TABLE_FILE);
        }

        // [TABLE] 다운로드 예약 정보 삭제
        private void dropTableDownloadReqInfo(SQLiteDatabase _db) {
            String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_DOWNLOAD_REQ_INFO + ";";
            _db.execSQL(DROP_TABLE);
        }
    }

    /**
     * Stores a queued download. index becomes download_id and order becomes download_index, and
     * both are written back into reqData along with downloadTime. The return is the SQLite rowid,
     * not download_id.
     */
    public synchronized int addDownloadReqInfo(ZoneDownloadReqData reqData, int index, int order, long downloadTime) {
        int downloadID = -1;
        ContentValues value = new ContentValues();
        reqData.downloadID = index;
        reqData.downloadIndex = order;
        reqData.downloadTime = downloadTime;

        value.put(DOWNLOAD_ID, reqData.downloadID);
        value.put(SITE_ID, reqData.siteID);
        value.put(SITE_NAME, reqData.siteName);
        value.put(USER_ID, reqData.userID);
        value.put(FILE_NAME, reqData.fileName);
        value.put(FILE_PATH, reqData.filePath);
        value.put(FILE_ID, reqData.fileID);
        value.put(LMS_ID, reqData.lmsID);
        value.put(FILE_SIZE, reqData.fileSize);
        value.put(VIDEO_QUALITY, reqData.videoQuality);
        value.put(VIDEO_QUALITY_NAME, reqData.videoQualityName);
        value.put(FLAG, reqData.flag);
        value.put(IS_CERT, reqData.isCert);
        value.put(DURATION_TIME, reqData.durationTime);
        value.put(USER_KEY, reqData.userKey);
        value.put(ETC_INFO, reqData.etcInfo);
        value.put(EXT_INFO, reqData.extInfo);
        value.put(TCD, reqData.tcd);
        value.put(CREATE_TIME, reqData.createTime);
        value.put(COURSE_ID, reqData.courseID);
        value.put(COURSE_NAME, reqData.courseName);
        value.put(COURSE_IMAGE_URL, reqData.courseImageURL);
        value.put(TEACHER_NAME, reqData.teacherName);
        value.put(LECTURE_ID, reqData.lectureID);
        value.put(LECTURE_NAME, reqData.lectureName);
        value.put(COURSE_SEQ, reqData.courseSeq);
        value.put(LECTURE_SEQ, reqData.lectureSeq);
        // The three lists are stored as whatever their toString produces, and the readers load
        // that text back into the jsonString fields. The lists must be non-null.
        value.put(SUBTITLES_STRING, reqData.arrayListSubtitles.toString());
        value.put(DRM_URL, reqData.drmURL);
        value.put(DRM_TIME, reqData.drmTime);
        value.put(CERT_START_TIME, reqData.certStartTime);
        value.put(CERT_END_TIME, reqData.certEndTime);
        value.put(LMS_URL, reqData.lmsURL);
        value.put(LMS_TIME, reqData.lmsTime);
        value.put(PLAY_CUR_TIME, reqData.playCurTime);
        value.put(STUDY_TIME, reqData.studyTime);
        value.put(PROGRESS_TIME, reqData.progressTime);
        value.put(BOOKMARK_STRING, reqData.arrayListBookmark.toString());
        value.put(INDEX_STRING, reqData.arrayListIndex.toString());
        value.put(DOWN_URL, reqData.downURL);
        value.put(DOWNLOAD_INDEX, reqData.downloadIndex);
        value.put(DOWNLOAD_STATUS, reqData.downloadStatus);
        value.put(DOWNLOAD_RESULT, reqData.downloadResult);
        value.put(DOWNLOAD_LOCATION, reqData.downloadLocation);
        value.put(DOWNLOAD_MSG, reqData.downloadMsg);
        value.put(DOWNLOAD_TIME, reqData.downloadTime);
        value.put(DOWNLOAD_SIZE, reqData.downloadSize);
        // Despite the variable name, this holds the rowid. For example, a first request stored
        // with index 5 returns 1, while download_id is 5.
        downloadID = (int) mDbDownloadRequest.insert(TABLE_DOWNLOAD_REQ_INFO, "", value);
        return downloadID;
    }

    /**
     * The number of queued request rows. It returns 0 when the cursor is null or the table is
     * empty.
     */
    public int getDownloadReqInfoCount() {
        int count = 0;
        Cursor cursor = mDbDownloadRequest.rawQuery("SELECT " + DOWNLOAD_ID + " FROM " + TABLE_DOWNLOAD_REQ_INFO, null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;

    }

    /**
     * The largest download_id, or -1 when the queue is empty. For example, ids 3, 7 and 5 sort to
     * 3, 5, 7, so moveToLast yields 7.
     */
    public int getLastIndexDownloadReq() {
        int lastIndex = -1;
        Cursor cursor = mDbDownloadRequest.rawQuery("SELECT " + DOWNLOAD_ID + " FROM " + TABLE_DOWNLOAD_REQ_INFO + " ORDER BY " + DOWNLOAD_ID + " ASC", null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToLast();
            lastIndex = cursor.getInt(0);
            cursor.close();
        }
        return lastIndex;
    }

    /**
     * The first request matching site, course and lecture, or null. It reads every column by the
     * order fixed in createTableDownloadReqInfo.
     */
    public ZoneDownloadReqData getDownloadingItem(String sid, String cid, String lid) {
        ZoneDownloadReqData reqData = null;
        Cursor cursor = mDbDownloadRequest.query(TABLE_DOWNLOAD_REQ_INFO, null,
                SITE_ID + "=? and " + COURSE_ID + "=? and " + LECTURE_ID + "=?",
                new String[]{sid, cid, lid}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            reqData = new ZoneDownloadReqData();
            reqData.downloadID = cursor.getInt(0);
            reqData.siteID = cursor.getString(1);
            reqData.siteName = cursor.getString(2);
            reqData.userID = cursor.getString(3);
            reqData.fileName = cursor.getString(4);
            reqData.filePath = cursor.getString(5);
            reqData.fileID = cursor.getInt(6);
            reqData.lmsID = cursor.getInt(7);
            // file_size is a TEXT column here. getLong converts numeric text, for example
            // "1048576" becomes 1048576.
            reqData.fileSize = cursor.getLong(8);
            reqData.videoQuality = cursor.getString(9);
            reqData.videoQualityName = cursor.getString(10);
            reqData.flag = cursor.getString(11);
            reqData.isCert = (byte) cursor.getInt(12);
            reqData.durationTime = cursor.getString(13);
            reqData.userKey = cursor.getString(14);
            reqData.etcInfo = cursor.getString(15);
            reqData.extInfo = cursor.getString(16);
            reqData.tcd = cursor.getString(17);
            reqData.createTime = cursor.getLong(18);
            reqData.courseID = cursor.getString(19);
            reqData.courseName = cursor.getString(20);
            reqData.courseImageURL = cursor.getString(21);
            reqData.teacherName = cursor.getString(22);
            reqData.lectureID = cursor.getString(23);
            reqData.lectureName = cursor.getString(24);
            reqData.courseSeq = cursor.getInt(25);
            reqData.lectureSeq = cursor.getInt(26);
            reqData.jsonStringSubtitles = cursor.getString(27);
            reqData.drmURL = cursor.getString(28);
            reqData.drmTime = cursor.getString(29);
            reqData.certStartTime = cursor.getLong(30);
            reqData.certEndTime = cursor.getLong(31);
            reqData.lmsURL = cursor.getString(32);
            reqData.lmsTime = cursor.getString(33);
            reqData.playCurTime = cursor.getString(34);
            reqData.studyTime = cursor.getString(35);
            reqData.progressTime = cursor.getString(36);
            reqData.jsonStringBookmark = cursor.getString(37);
            reqData.jsonStringIndex = cursor.getString(38);
            reqData.downURL = cursor.getString(39);
            reqData.downloadIndex = cursor.getInt(40);
            reqData.downloadStatus = cursor.getInt(41);
            reqData.downloadResult = cursor.getInt(42);
            reqData.downloadLocation = cursor.getInt(43);
            reqData.downloadMsg = cursor.getString(44);
            reqData.downloadTime = cursor.getLong(45);
            reqData.downloadSize = cursor.getLong(46);
            cursor.close();
        }
        return reqData;
    }

    /**
     * The same five-field match as existFileByDownloadReq, applied to the queue, so the same file
     * in another quality is not considered queued.
     */
    public boolean existDownloadReqInfo(ZoneDownloadReqData reqData) {
        boolean result = false;
        Cursor cursor = mDbDownloadRequest.query(TABLE_DOWNLOAD_REQ_INFO,
                new String[]{SITE_ID, USER_ID},
                SITE_ID + "=? and " + USER_ID + "=? and " + COURSE_ID + "=? and " + FILE_NAME + "=? and " + VIDEO_QUALITY + "=?",
                new String[]{reqData.siteID, reqData.userID, reqData.courseID, reqData.fileName, reqData.videoQuality},
                null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            result = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * The whole queue ordered by download_index, the order value passed to addDownloadReqInfo. It
     * returns an empty list for an empty queue.
     */
    public ArrayList<ZoneDownloadReqData> getDownloadReqInfo() {
        ArrayList<ZoneDownloadReqData> downloadReqList = new ArrayList<>();
        Cursor cursor = mDbDownloadRequest.query(TABLE_DOWNLOAD_REQ_INFO, null, null, null, null, null, DOWNLOAD_INDEX + " ASC");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ZoneDownloadReqData reqData = new ZoneDownloadReqData();
                reqData.downloadID = cursor.getInt(0);
                reqData.siteID = cursor.getString(1);
                reqData.siteName = cursor.getString(2);
                reqData.userID = cursor.getString(3);
                reqData.fileName = cursor.getString(4);
                reqData.filePath = cursor.getString(5);
                reqData.fileID = cursor.getInt(6);
                reqData.lmsID = cursor.getInt(7);
                reqData.fileSize = cursor.getLong(8);
                reqData.videoQuality = cursor.getString(9);
                reqData.videoQualityName = cursor.getString(10);
                reqData.flag = cursor.getString(11);
                reqData.isCert = (byte) cursor.getInt(12);
                reqData.durationTime = cursor.getString(13);
                reqData.userKey = cursor.getString(14);
                reqData.etcInfo = cursor.getString(15);
                reqData.extInfo = cursor.getString(16);
                reqData.tcd = cursor.getString(17);
                reqData.createTime = cursor.getLong(18);
                reqData.courseID = cursor.getString(19);
                reqData.courseName = cursor.getString(20);
                reqData.courseImageURL = cursor.getString(21);
                reqData.teacherName = cursor.getString(22);
                reqData.lectureID = cursor.getString(23);
                reqData.lectureName = cursor.getString(24);
                reqData.courseSeq = cursor.getInt(25);
                reqData.lectureSeq = cursor.getInt(26);
                reqData.jsonStringSubtitles = cursor.getString(27);
                reqData.drmURL = cursor.getString(28);
                reqData.drmTime = cursor.getString(29);
                reqData.certStartTime = cursor.getLong(30);
                reqData.certEndTime = cursor.getLong(31);
                reqData.lmsURL = cursor.getString(32);
                reqData.lmsTime = cursor.getString(33);
                reqData.playCurTime = cursor.getString(34);
                reqData.studyTime = cursor.getString(35);
                reqData.progressTime = cursor.getString(36);
                reqData.jsonStringBookmark = cursor.getString(37);
                reqData.jsonStringIndex = cursor.getString(38);
                reqData.downURL = cursor.getString(39);
                reqData.downloadIndex = cursor.getInt(40);
                reqData.downloadStatus = cursor.getInt(41);
                reqData.downloadResult = cursor.getInt(42);
                reqData.downloadLocation = cursor.getInt(43);
                reqData.downloadMsg = cursor.getString(44);
                reqData.downloadTime = cursor.getLong(45);
                reqData.downloadSize = cursor.getLong(46);
                downloadReqList.add(reqData);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return downloadReqList;
    }

    /**
     * Empties the queue. Downloaded file rows in the contents database are unaffected.
     */
    public void deleteAllDownloadReq() {
        mDbDownloadRequest.execSQL("DELETE FROM " + TABLE_DOWNLOAD_REQ_INFO);
    }

    /**
     * Removes every queued row carrying this download_id and returns how many were removed.
     */
    public int deleteDownloadReq(int downloadID) {
        int result = -1;
        result = mDbDownloadRequest.delete(TABLE_DOWNLOAD_REQ_INFO, DOWNLOAD_ID + "=?", new String[]{Integer.toString(downloadID)});
        return result;
    }

    /**
     * Deletes like deleteDownloadReq but returns the rows left in the queue. For example, with
     * three queued and one removed, it returns 2.
     */
    public int deleteDownloadReqReturnCount(int downloadID) {
        mDbDownloadRequest.delete(TABLE_DOWNLOAD_REQ_INFO, DOWNLOAD_ID + "=?", new String[]{Integer.toString(downloadID)});
        int result = getDownloadReqInfoCount();
        return result;
    }

    /**
     * Runs caller-supplied SQL on the database chosen by file name. An unknown name returns null,
     * and the caller owns and must close any cursor returned.
     */
    public Cursor rawQuery(String dbName, String sql, String[] selectionArgs) {
        if (StringUtil.equals(dbName, DB_CONTENTS)) {
            return mDbContents.rawQuery(sql, selectionArgs);
        } else if (StringUtil.equals(dbName, DB_DOWNLOAD_REQUEST)) {
            return mDbDownloadRequest.rawQuery(sql, selectionArgs);
        } else {
            return null;
        }
    }
}
