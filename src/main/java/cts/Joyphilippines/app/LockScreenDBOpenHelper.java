/*
 * Reads verse text and per-chapter verse counts from app_bible.db and steps a reading position
 * (volume, chapter, verse) forward or back, saving it to the LOCK_SCREEN_BIBLE preferences. One
 * shared instance and its writable database are created on the first getInstance call. Callers
 * pass 0-based chapter and verse indices, which become 1-based in SQL, while volume passes through
 * unchanged. Results of the listener-style queries go to callbacks that must be set beforehand,
 * because they are invoked without a null check.
 */
package cts.Joyphilippines.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 잠금화면 기능 DBOpenHelper Class
 */

public class LockScreenDBOpenHelper extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "app_bible.db";
    /**
     * Static and overwritten on every getInstance call, so preference writes use whichever context
     * asked last.
     */
    private static Context context;
    private static LockScreenDBOpenHelper lockScreenDBOpenHelper;
    private static SQLiteDatabase database;
    private OnBibleJulResultListener onBibleJulResultListener = null;
    private OnBibleVolumeMaxJulResultListener onBibleVolumeMaxJulResultListener = null;

    public LockScreenDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public void setOnBibleJulResultListener(OnBibleJulResultListener onBibleJulResultListener) {
        this.onBibleJulResultListener = onBibleJulResultListener;
    }

    public void setOnBibleVolumeMaxJulResultListener(OnBibleVolumeMaxJulResultListener onBibleVolumeMaxJulResultListener) {
        this.onBibleVolumeMaxJulResultListener = onBibleVolumeMaxJulResultListener;
    }

    // Listener
    public interface OnBibleJulResultListener {
        void bibleJulResult(String bibleJul, String type);
    }

    public interface OnBibleVolumeMaxJulResultListener {
        void bibleVolumeMaxJulResult(int maxJul);
    }

    public static LockScreenDBOpenHelper getInstance(Context ctx) {
        context = ctx;

        if (lockScreenDBOpenHelper == null) {
            lockScreenDBOpenHelper = new LockScreenDBOpenHelper(context, DB_NAME, null, DB_VERSION);
            database = lockScreenDBOpenHelper.getWritableDatabase();
        }

        return lockScreenDBOpenHelper;
    }

    /**
     * No schema is created or migrated; the queried tables must already exist in the database
     * file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void queryBibleJul(int bibleVolumeType, int volumeIdx, int jangIdx, int julIdx, String type) {
        Cursor cursor = null;
        // Fallback text, sent when the query throws or matches no row; if several rows match, the
        // last one read wins.
        String jul = "성경 구절이 없습니다.";

        String biblaTableName = getBibleTable(bibleVolumeType);

        try {
            // Example: volumeIdx 0, jangIdx 2, julIdx 4 queries volume = 0 and jang = 3 and jul =
            // 5.
            String sql = "select content from " + biblaTableName + " where volume = " + volumeIdx + " and jang = " + (jangIdx + 1) + " and jul = " + (julIdx + 1);

            cursor = database.rawQuery(sql, null);
        } catch (Exception e) {

        }

        if (cursor != null) {
            while (cursor.moveToNext()) {
                jul = cursor.getString(0);
            }
            cursor.close();
        }
        // The listener is always called, with either the verse or the fallback, tagged with the
        // caller's type string.
        onBibleJulResultListener.bibleJulResult(jul, type);
    }

    public void queryBibleVolumeMaxJulWithListener(int bibleVolumeType, int volumeIdx, int jangIdx) {
        Cursor cursor = null;
        int maxJul = 0;

        // Negative indices become 0 and any type above 2 becomes 0; a negative type is left as is,
        // and getBibleTable maps it to BIBLE_CONK.
        if(volumeIdx < 0) {
            volumeIdx = 0;
        }

        if(jangIdx < 0) {
            jangIdx = 0;
        }
        
        if(bibleVolumeType > 2) {
            bibleVolumeType = 0;
        }
        // 권, 장의 Max 구절수 query
        String biblaTableName = getBibleTable(bibleVolumeType);
        
        try {
            // IFNULL turns the NULL max of an empty match into 0, so a missing chapter reports 0.
            // A chapter whose last jul is 31 reports 31, a 1-based count.
            String sql = "select IFNULL(max(jul), 0) AS maxJul from " + biblaTableName + " where volume = " + volumeIdx + " and jang = " + (jangIdx + 1);

            cursor = database.rawQuery(sql, null);
        } catch (Exception e) {

        }

        if (cursor != null) {
            while (cursor.moveToNext()) {
                maxJul = cursor.getInt(0);
            }
            cursor.close();
        }

        onBibleVolumeMaxJulResultListener.bibleVolumeMaxJulResult(maxJul);
    }

    /**
     * Synchronous form of the count query: the caller supplies the table name and gets the count
     * back instead of a callback.
     */
    public int queryBibleVolumeMaxJul(String biblaTableName, int bibleVolumeType, int volumeIdx, int jangIdx) {
        Cursor cursor = null;
        int maxJul = 0;

        if(volumeIdx < 0) {
            volumeIdx = 0;
        }
        
        if(jangIdx < 0) {
            jangIdx = 0;
        }

        try {
            String sql = "select IFNULL(max(jul), 0) AS maxJul from " + biblaTableName + " where volume = " + volumeIdx + " and jang = " + (jangIdx + 1);

            cursor = database.rawQuery(sql, null);
        } catch (Exception e) {

        }

        if (cursor != null) {
            while (cursor.moveToNext()) {
                maxJul = cursor.getInt(0);
            }
            cursor.close();
        }

        return maxJul;
    }

    public void getQueryBibleBeforeJul(int bibleVolumeType, int volumeIdx, int jangIdx, int julIdx) {
        // Max 구절수
        String biblaTableName = getBibleTable(bibleVolumeType);
        int maxJul = julIdx;
        // julIdx -1 asks for the chapter's last verse: a count of 31 gives index 30, and a count
        // of 0 leaves index 0. Any other julIdx is stored and queried as given.
        if(julIdx == -1) {
            maxJul = queryBibleVolumeMaxJul(biblaTableName, bibleVolumeType, volumeIdx, jangIdx);
            if(maxJul > 0) {
                julIdx = maxJul - 1;
            } else {
                julIdx = maxJul;
            }
        }

        // 잠금화면 사용 권, 장, 구절 SharedPreferences 저장
        SharedPreferences sharedPreferences = context.getSharedPreferences("LOCK_SCREEN_BIBLE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The position is saved before the verse is queried, and apply() reaches disk
        // asynchronously.
        editor.putInt("volumeIdx", volumeIdx);
        editor.putInt("jangIdx", jangIdx);
        editor.putInt("julIdx", julIdx);

        editor.apply();

        // 권, 장, 구절 Query
        queryBibleJul(bibleVolumeType, volumeIdx, jangIdx, julIdx, "BEFORE_NEXT");
    }

    public void getQueryBibleNextJul(int bibleVolumeType, int volumeIdx, int jangIdx, int jangCount, int julIdx) {
        String biblaTableName = getBibleTable(bibleVolumeType);

        // Max 구절수
        int maxJul = queryBibleVolumeMaxJul(biblaTableName, bibleVolumeType, volumeIdx, jangIdx);
        // Converts the count to the 0-based index of the last verse, so 31 verses gives 30; a
        // chapter with no rows stays 0.
        if(maxJul > 0) {
            maxJul = maxJul - 1;
        }

        // At a chapter's last verse the position wraps to verse 0 of the next chapter, or, on the
        // final chapter (jangCount - 1), to chapter 0 of the next volume. Example: jangCount 50,
        // jangIdx 49, julIdx 30 with 31 verses moves to volume + 1, chapter 0, verse 0.
        if(jangIdx == (jangCount - 1)) {
            if(julIdx != maxJul)
                julIdx = julIdx + 1;
            else {
                julIdx = 0;
                volumeIdx = volumeIdx + 1;
                jangIdx = 0;
            }
        } else {
            if(julIdx != maxJul)
                julIdx = julIdx + 1;
            else {
                julIdx = 0;
                jangIdx = jangIdx + 1;
            }
        }

        // 잠금화면 사용 권, 장, 구절 SharedPreferences 저장
        SharedPreferences sharedPreferences = context.getSharedPreferences("LOCK_SCREEN_BIBLE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("volumeIdx", volumeIdx);
        editor.putInt("jangIdx", jangIdx);
        editor.putInt("julIdx", julIdx);

        editor.apply();

        // 권, 장, 구절 Query
        queryBibleJul(bibleVolumeType, volumeIdx, jangIdx, julIdx, "BEFORE_NEXT");
    }

    /**
     * Queries sqlite_master with a bound name. A single '1' row comes back only when such a table
     * exists; otherwise there are no rows, returnValue stays empty and the result is false.
     */
    public boolean isTableXxist(String tableName) {
        Cursor cursor = null;
        String returnValue = "";
        boolean isTable = true;
        String sql = "";

        sql = "SELECT '1'" +
                " where EXISTS (SELECT 'X' FROM sqlite_master WHERE type='table' AND name=?)";

        cursor = database.rawQuery(sql, new String[]{String.valueOf(tableName)});

        if (cursor != null) {
            while (cursor.moveToNext()) {
                returnValue = cursor.getString(0);
            }
            cursor.close();
        }

        if(returnValue.equalsIgnoreCase("1")) {
            isTable = true;
        } else {
            isTable = false;
        }

        return isTable;
    }

    /**
     * Maps 0 to BIBLE_COTR, 1 to BIBLE_COTK, and every other value, negatives included, to
     * BIBLE_CONK.
     */
    public String getBibleTable(int bibleVolumeType) {
        String biblaTableName = "";

        if(bibleVolumeType == 0) {
            biblaTableName = "BIBLE_COTR";
        } else if(bibleVolumeType == 1) {
            biblaTableName = "BIBLE_COTK";
        } else {
            biblaTableName = "BIBLE_CONK";
        }

        return biblaTableName;
    }
}
