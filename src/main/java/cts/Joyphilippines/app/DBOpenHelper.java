/*
 * Owns the app's local SQLite database, CTS.db. It holds the menu tree, favorites, subscriptions,
 * liked items, recent-hit timestamps, a single member-info row, custom permission names and a
 * lockscreen flag. getInstance builds one shared helper and a static writable handle, and every
 * query method here runs through that static handle. So getInstance must run before any other
 * method is used. The arrange methods copy table contents into GlobalApplication state: info into
 * DataInfo, menus and favorites into its lists and map, and permissions into a "#"-joined string.
 * Writers such as updateColumnToInfoTable and insertAndDeleteCustomizedPermission call the
 * matching arrange method, so the in-memory copy follows each change.
 */
package cts.Joyphilippines.app;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "CTS.db";
    /**
     * Raising this number makes SQLite run onUpgrade on the next open; onCreate runs only for a
     * missing database file.
     */
    private static final int DB_VERSION = 4;
    private static DBOpenHelper dbOpenHelper;
    /**
     * Static and opened once in getInstance; all instance query methods below use it instead of
     * getWritableDatabase.
     */
    private static SQLiteDatabase database;

    Context context;
    GlobalApplication globalApplication;

    /**
     * The first call creates the helper and opens the writable database; later calls return the
     * same helper and ignore their context argument.
     */
    public static DBOpenHelper getInstance(Context context) {
        if(dbOpenHelper == null) {
            dbOpenHelper = new DBOpenHelper(context, DB_NAME, null, DB_VERSION);
            database = dbOpenHelper.getWritableDatabase();
        }
        return dbOpenHelper;
    }

    // 생성자
    public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                        int version) {
        super(context, name, factory, version);

        this.context = context;
        // The application context must be a GlobalApplication, otherwise this cast throws during
        // construction.
        this.globalApplication = (GlobalApplication) context.getApplicationContext();
    }

    // 최초 DB를 만들때 한번만 호출된다.
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        //category TABLE 생성
        sqLiteDatabase.execSQL("Create table menu_table (men_id integer primary key, cate_name text, cate_color text, cate_url text, men_level text, menu_name text, menu_basic text, menu_type text, menu_board_type text, menu_move_url text, menu_cate text, menu_order integer, menu_favorite text, menu_favorite_use text, menu_favorite_order text, menu_img text, menu_board_comment text, file_type text );");

        //좋아요 TABLE 생성
        sqLiteDatabase.execSQL("Create table goods_table (comId text primary key );");

        //category 즐겨찾기용 TABLE 생성
        sqLiteDatabase.execSQL("Create table favorites_table (men_id integer primary key, cate_name text, cate_color text, cate_url text, men_level text, menu_name text, menu_basic text, menu_type text, menu_board_type text, menu_move_url text, menu_cate text, menu_order integer, menu_favorite text, menu_favorite_use text, menu_favorite_order integer, menu_img text, menu_board_comment text );");

        //전체 구독 정보
        sqLiteDatabase.execSQL("Create table subscribe_table (sub_id integer primary key, men_id text, fcm_YN text );");
        // A plain, non-unique index, so one men_id may appear in several subscription rows while
        // lookups by men_id stay indexed.
        sqLiteDatabase.execSQL("Create index if not exists men_id__index_constraint on subscribe_table(men_id)"); //men_id 중복 허용

        // 60초 이내에 hits table 데이터 생성을 방지하기 위한 테이블
        sqLiteDatabase.execSQL("Create table hits_table (men_id integer, con_id integer, play_time integer, primary key(men_id,con_id) );");

        //info table
        sqLiteDatabase.execSQL("Create table if not exists info_table (idx text primary key, mem_id text, userId text, nickName text, deviceId text, fcmToken text, fcm_YN text );");
        // Seeds the single info row with key '1', empty strings and fcm_YN 'Y'; every info read
        // and write here targets idx '1', so this row must exist.
        sqLiteDatabase.execSQL("delete from info_table");
        sqLiteDatabase.execSQL("Insert into info_table values('1','','','','','','Y')");

        //customized_permission
        sqLiteDatabase.execSQL("Create table if not exists customized_permission_table (idx integer primary key, permission text );");
        sqLiteDatabase.execSQL("Create index if not exists permission__index_constraint on customized_permission_table(permission)"); //permission 중복 허용

        //lockscreen
        sqLiteDatabase.execSQL("Create table if not exists lockscreen_table (idx integer primary key, use_YN text );");
        // Lockscreen use starts enabled with a single row of idx 1.
        sqLiteDatabase.execSQL("Insert into lockscreen_table values(1,'Y')");
    }
    /**
     * Runs for any version increase whatever oldVersion is, so each statement must tolerate tables
     * that already exist. menu, goods, favorites, subscribe and hits tables are left as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        //info table
        sqLiteDatabase.execSQL("Create table if not exists info_table (idx text primary key, mem_id text, userId text, nickName text, deviceId text, fcmToken text, fcm_YN text );");
        // Every upgrade resets the info row, clearing the stored member id, user id and token back
        // to the seed values.
        sqLiteDatabase.execSQL("delete from info_table");
        sqLiteDatabase.execSQL("Insert into info_table values('1','','','','','','Y')");

        //customized_permission
        sqLiteDatabase.execSQL("Create table if not exists customized_permission_table (idx integer primary key, permission text );");

        //lockscreen
        sqLiteDatabase.execSQL("Create table if not exists lockscreen_table (idx integer primary key, use_YN text );");
        // "or ignore" keeps an existing lockscreen setting; only a missing row 1 is seeded.
        sqLiteDatabase.execSQL("Insert or ignore into lockscreen_table values(1,'Y')");
    }

    /**
     * Returns true when a hit for this menu and content pair should count, recording the time;
     * repeats within 60 seconds return false. With stored play_time 1000, now 1061 is past 1060,
     * so the row updates and returns true; now 1060 returns false. An empty men_id returns false
     * with no write, and an empty con_id is stored as "0".
     */
    public boolean isHitApply(String men_id, String con_id) {
        boolean result = false;
        if(men_id.equalsIgnoreCase("") == false) {
            if(con_id.equalsIgnoreCase("")) {
                con_id = "0";
            }
            Integer ten_mins = 60;
            // Seconds since the epoch, truncated to int so it compares directly with the integer
            // play_time column.
            Integer current_time = (int) (System.currentTimeMillis() / 1000);
            Integer play_time = 0;
            String sql = "select play_time from hits_table where men_id = ? and con_id = ?" ;
            Cursor cursor = database.rawQuery(sql, new String[] { men_id, con_id });
            if (cursor != null) {
                // The primary key on (men_id, con_id) allows at most one row; no row leaves
                // play_time at 0, which takes the insert branch.
                while (cursor.moveToNext()) {
                    play_time = cursor.getInt(0);
                }
                cursor.close();
            }

            if( play_time > 0 ) {
                Integer next_time = play_time + ten_mins;
                if( current_time > next_time ) {
                    sql = "Update hits_table set play_time = " + current_time + " where men_id = ? and con_id = ?" ;
                    database.execSQL(sql, new Object[] { men_id, con_id });
                    result = true;
                }
            }
            else
            {
                sql = "Insert into hits_table values(?, ?, " + current_time + ")";
                database.execSQL(sql, new Object[] { men_id, con_id });
                result = true;
            }
        }

        return result;
    }

    /**
     * Drops hit rows older than 60 seconds; for example at now 5000 it deletes rows with play_time
     * below 4940. isHitApply would accept those pairs again anyway.
     */
    public void deleteHit() {
        Integer ten_mins = 60;
        Integer current_time = (int) (System.currentTimeMillis() / 1000);
        String sql = "delete from hits_table where play_time < " + (current_time - ten_mins) ;
        database.execSQL(sql);
    }

    /**
     * Clears both menu and favorites, so a refill must reinsert both through the two insert
     * methods below.
     */
    public void initCategoryMenu() {
        database.execSQL("delete from menu_table");
        database.execSQL("delete from favorites_table");
    }

    public void initSubscribe() {
        database.execSQL("delete from subscribe_table");
    }


    /**
     * Binds the map values in the table's column order; a men_id already present violates the
     * primary key and execSQL throws.
     */
    public void insertCategoryMenuFromJson(HashMap<String, String> map) {
        String sql = "Insert into menu_table values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        database.execSQL(sql, new Object[] {
                map.get("men_id"),
                map.get("cate_name"),
                map.get("cate_color"),
                map.get("cate_url"),
                map.get("men_level"),
                map.get("menu_name"),
                map.get("menu_basic"),
                map.get("menu_type"),
                map.get("menu_board_type"),
                map.get("menu_move_url"),
                map.get("menu_cate"),
                map.get("menu_order"),
                map.get("menu_favorite"),
                map.get("menu_favorite_use"),
                map.get("menu_favorite_order"),
                map.get("menu_img"),
                map.get("menu_board_comment"),
                map.get("file_type")
        });
    }

    /**
     * Same as the menu insert minus file_type, which favorites_table does not have, giving 17
     * values.
     */
    public void insertFavoritesFromJson(HashMap<String, String> map) {
        String sql = "Insert into favorites_table values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        database.execSQL(sql, new Object[] {
                map.get("men_id"),
                map.get("cate_name"),
                map.get("cate_color"),
                map.get("cate_url"),
                map.get("men_level"),
                map.get("menu_name"),
                map.get("menu_basic"),
                map.get("menu_type"),
                map.get("menu_board_type"),
                map.get("menu_move_url"),
                map.get("menu_cate"),
                map.get("menu_order"),
                map.get("menu_favorite"),
                map.get("menu_favorite_use"),
                map.get("menu_favorite_order"),
                map.get("menu_img"),
                map.get("menu_board_comment")
        });
    }

    /**
     * Copies the info row into the GlobalApplication's DataInfo; with no row, DataInfo keeps its
     * previous values.
     */
    public void arrangeInfo() {
        String sql = "select mem_id, userId, fcmToken, fcm_YN from info_table where idx = '1'" ;
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null) {
            DataInfo dataInfo = globalApplication.getDataInfo();
            while (cursor.moveToNext()) {
                String mem_id = cursor.getString(0);
                String userId = cursor.getString(1);
                String fcmToken = cursor.getString(2);
                String fcm_YN = cursor.getString(3);

                dataInfo.setMemId(mem_id);
                dataInfo.setUserId(userId);
                dataInfo.setFcmToken(fcmToken);
                dataInfo.setFcm_YN(fcm_YN);
            }
            cursor.close();
        }
    }

    /**
     * type selects the update. FULL sets mem_id and, only when map's fcm_token is non-empty, the
     * token too, so an empty token keeps the stored one. map must contain fcm_token for FULL.
     * LOGIN sets mem_id and userId, and LOGOUT clears only userId. WITHDRAW clears everything
     * except fcm_YN. Any other type writes value into columnName, which is spliced into the SQL
     * and must be a real column. Each branch then calls arrangeInfo so DataInfo matches the row.
     */
    public void updateColumnToInfoTable(String columnName, String value, HashMap<String, String> map, String type) {

        if(type.equalsIgnoreCase("FULL")) {
            if(map.get("fcm_token").equalsIgnoreCase("") == false) {
                database.execSQL("Update info_table set mem_id = ?, fcmToken = ? where idx = '1'; ",
                        new Object[] { map.get("mem_id"), map.get("fcm_token") });
            } else {
                database.execSQL("Update info_table set mem_id = ? where idx = '1'; ",
                        new Object[] { map.get("mem_id") });
            }

            arrangeInfo();

        } else if(type.equalsIgnoreCase("LOGIN")) {
            String sql = "Update info_table set mem_id = ?, userId = ? where idx = '1'; " ;
            database.execSQL(sql, new Object[] { map.get("mem_id"), map.get("user_id") });
            arrangeInfo();
        } else if(type.equalsIgnoreCase("LOGOUT")) {
            String sql = "Update info_table set userId = '' where idx = '1'; " ;
            database.execSQL(sql);
            arrangeInfo();
        } else if(type.equalsIgnoreCase("WITHDRAW")) {
            String sql = "Update info_table set mem_id = '', userId = '', nickName = '', deviceId = '', fcmToken = '' where idx = '1'; " ;
            database.execSQL(sql);
            arrangeInfo();
        } else {
            String sql = "Update info_table set " + columnName + " = ? where idx = '1' ";
            database.execSQL(sql, new Object[] { value });
            arrangeInfo();
        }
    }

    /**
     * Writes one subscription row from the map; a duplicate sub_id violates the primary key and
     * execSQL throws.
     */
    public void insertMySubscribeAllFromJson(HashMap<String, String> map) {
        String sql = "Insert into subscribe_table values(?, ?, ?)";
        database.execSQL(sql, new Object[] {
                map.get("sub_id"),
                map.get("men_id"),
                map.get("fcm_YN")
        });
    }

    /**
     * Builds a "#"-prefixed string such as "#CAMERA#LOCATION" from the distinct permission names;
     * an empty table stores "". Without an ORDER BY, the order of names is whatever SQLite
     * returns.
     */
    public void arrangeCustomizedPermission() {
        String sql = "select distinct permission from customized_permission_table" ;
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null) {
            String customized_permission_list = "";
            while (cursor.moveToNext()) {
                customized_permission_list += "#" + cursor.getString(0);
            }
            globalApplication.setCustomizedPermissionList(customized_permission_list);
            cursor.close();
        }
    }

    /**
     * Loads level-0 rows as categories, sorted by menu_order. For each one a second query fetches
     * its level 1 and 2 menus whose menu_cate equals the category id, and menuMap stores them
     * under that id. Favorites are loaded afterwards. Rows are appended to the GlobalApplication
     * lists, which this method never clears; a same-id put replaces the earlier menu list.
     */
    public void arrangeCategoryMenu() {
        String sql = "select men_id, cate_name, cate_color, cate_url, menu_order, menu_img from menu_table where men_level = '0' order by menu_order ASC" ;
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null) {
            ArrayList<DataCategoryList> tempList = globalApplication.getCategoryArrayList();
            HashMap<String, ArrayList<DataMenuList>> menuMap = globalApplication.getMenuMap();

            while (cursor.moveToNext()) {
                // men_id is read as an integer and turned into text, e.g. 12 becomes "12", which
                // is both the map key and the menu_cate value matched below.
                String cateId = String.valueOf(cursor.getInt(0));
                String cateName = cursor.getString(1);
                String cateColor = cursor.getString(2);
                String cateUrl = cursor.getString(3);
                String cateOrder = cursor.getString(4);
                String cateImg = cursor.getString(5);

                DataCategoryList dataCategoryList = new DataCategoryList();
                dataCategoryList.setCategoryId(cateId);
                dataCategoryList.setCategoryName(cateName);
                dataCategoryList.setCategoryColor(cateColor);
                dataCategoryList.setCategoryUrl(cateUrl);
                dataCategoryList.setCategoryOrder(cateOrder);
                dataCategoryList.setCategoryImg(cateImg);

                tempList.add(dataCategoryList);

                // cateId comes from an integer column, so only digits end up inside the quoted
                // literal.
                sql = "select men_id, menu_name, menu_basic, menu_type, menu_board_type, menu_move_url, menu_img, men_level, menu_order, menu_cate, menu_board_comment, file_type from menu_table where menu_cate = '" + cateId + "' and men_level IN ('1','2') order by menu_order ASC";
                Cursor cursorChildCate = database.rawQuery(sql, null);
                if (cursorChildCate != null) {
                    ArrayList<DataMenuList> dataMenuList = new ArrayList<DataMenuList>();
                    while (cursorChildCate.moveToNext()) {
                        String menuId = String.valueOf(cursorChildCate.getInt(0));
                        String menuName = cursorChildCate.getString(1);
                        String menuBasic = cursorChildCate.getString(2);
                        String menuType = cursorChildCate.getString(3);
                        String menuBoardType = cursorChildCate.getString(4);
                        String menuMoveUrl = cursorChildCate.getString(5);
                        String menuImg = cursorChildCate.getString(6);
                        String menuLevel = cursorChildCate.getString(7);
                        String menuOrder = cursorChildCate.getString(8);
                        String menuCate = cursorChildCate.getString(9);
                        String menuBoardComment = cursorChildCate.getString(10);
                        String fileType = cursorChildCate.getString(11);

                        DataMenuList dataMenu = new DataMenuList();
                        dataMenu.setMenuId(menuId);
                        dataMenu.setMenuName(menuName);
                        dataMenu.setMenuBasic(menuBasic);
                        dataMenu.setMenuType(menuType);
                        dataMenu.setMenuBoardType(menuBoardType);
                        dataMenu.setMenuMoveUrl(menuMoveUrl);
                        dataMenu.setMenuImg(menuImg);
                        dataMenu.setMenuLevel(menuLevel);
                        dataMenu.setMenuOrder(menuOrder);
                        dataMenu.setMenuCate(menuCate);
                        dataMenu.setMenuBoardComment(menuBoardComment);
                        dataMenu.setFileType(fileType);

                        dataMenuList.add(dataMenu);
                    }
                    menuMap.put(cateId, dataMenuList);
                    cursorChildCate.close();
                }
            }
            cursor.close();
        }


        //즐겨 찾기
        sql = "select men_id, men_level, cate_name, cate_color, cate_url, menu_name, menu_basic, menu_type, menu_board_type, menu_move_url, menu_favorite_order, menu_img, menu_board_comment from favorites_table order by menu_favorite_order ASC" ;
        Cursor cursorFavorite = database.rawQuery(sql, null);
        if (cursorFavorite != null) {
            ArrayList<DataFavoritesList> tempList = globalApplication.getFavoritesArrayList();

            while (cursorFavorite.moveToNext()) {
                String menuId = String.valueOf(cursorFavorite.getInt(0));
                String menuMenuLevel = cursorFavorite.getString(1);
                String cateName = cursorFavorite.getString(2);
                String cateColor = cursorFavorite.getString(3);
                String cateUrl = cursorFavorite.getString(4);
                String menuName = cursorFavorite.getString(5);
                String menuBasic = cursorFavorite.getString(6);
                String menuType = cursorFavorite.getString(7);
                String menuBoardType = cursorFavorite.getString(8);
                String menuMoveUrl = cursorFavorite.getString(9);
                String menuOrder = cursorFavorite.getString(10);
                String menuImg = cursorFavorite.getString(11);
                String menuBoardComment = cursorFavorite.getString(12);

                DataFavoritesList dataFavoritesList = new DataFavoritesList();
                dataFavoritesList.setFavoritesId(menuId);
                dataFavoritesList.setFavoritesLevel(menuMenuLevel);
                dataFavoritesList.setFavoritesCategoryName(cateName);
                dataFavoritesList.setFavoritesCategoryColor(cateColor);
                dataFavoritesList.setFavoritesCategoryUrl(cateUrl);
                dataFavoritesList.setFavoritesMenuName(menuName);
                dataFavoritesList.setFavoritesMenuBasic(menuBasic);
                dataFavoritesList.setFavoritesMenuType(menuType);
                dataFavoritesList.setFavoritesMenuBoardType(menuBoardType);
                dataFavoritesList.setFavoritesMenuMoveUrl(menuMoveUrl);
                dataFavoritesList.setFavoritesOrder(menuOrder);
                dataFavoritesList.setFavoritesImg(menuImg);
                dataFavoritesList.setMenuBoardComment(menuBoardComment);

                tempList.add(dataFavoritesList);
            }
            cursorFavorite.close();
        }

    }

    /**
     * Returns the named column of the row whose men_id matches, or "" when none matches; tableName
     * and column are spliced into the SQL and must be valid names.
     */
    public String queryData(String tableName, String menId, String column) {
        String value = "";
        String sql = "select " + column + " from " + tableName + " where men_id = ?" ;
        Cursor cursor = database.rawQuery(sql, new String[] { menId });
        if (cursor != null) {
            while (cursor.moveToNext()) {
                value = cursor.getString(0);
            }
            cursor.close();
        }

        return value;
    }

    /**
     * Runs the given SQL as-is and returns the first column of the last row, or "" when there are
     * no rows. "int" reads the column with getInt and turns it back into text.
     */
    public String querySingleData(String rawQuery, String type) {
        String value = "";
        String sql = rawQuery ;
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                if(type.equalsIgnoreCase("int")) {
                    value = String.valueOf(cursor.getInt(0));
                } else {
                    value = cursor.getString(0);
                }
            }
            cursor.close();
        }

        return value;
    }

    /**
     * The parameter order is (menId, subId), but the bound values follow the column order sub_id,
     * men_id; fcm_YN starts empty.
     */
    public void insertToSubscribeTable(String menId, String subId) {
        String sql = "Insert into subscribe_table values(?, ?,'')";
        database.execSQL(sql, new Object[] { subId, menId });
    }

    public void deleteData(String tableName, String column, String value, String type) {
        if(type.equalsIgnoreCase("String")) {
            // Table and column names go into the SQL text; only the value is bound.
            String sql = "delete from " + tableName + " where " + column + " = ? ";
            database.execSQL(sql, new Object[] { value });
        } else {
            String sql = "delete from " + tableName + " where " + column + " = ? ";
            database.execSQL(sql, new Object[] { value });
        }
    }


    /**
     * Toggles a like stored as "men_id_con_id", e.g. 5 and 12 give "5_12". is_good "1" deletes the
     * key and returns "0"; any other value inserts it and returns "1". Inserting a key already
     * present violates the primary key and throws.
     */
    public String insertAndDeleteGood(String men_id, String con_id, String is_good) {
        String comId = men_id + "_" + con_id;
        String sql = "";
        if(is_good.equalsIgnoreCase("1") == true) {
            sql = "delete from goods_table where comId = ? ";
            database.execSQL(sql, new Object[] { comId });
            return "0";
        } else {
            sql = "insert into goods_table values(?) ";
            database.execSQL(sql, new Object[] { comId });
            return "1";
        }
    }

    public String queryExistGood(String men_id, String con_id) {
        String is_good = "0";
        String comId = men_id + "_" + con_id;
        // Yields one row holding '1' only when the key exists; no row leaves the default "0".
        String sql = "select '1' where EXISTS (select 'X' from goods_table where comId = ? )";
        Cursor cursor = database.rawQuery(sql, new String[] { comId });
        if (cursor != null) {
            while (cursor.moveToNext()) {
                is_good = cursor.getString(0);
            }
            cursor.close();
        }

        return is_good;
    }

    /**
     * DELETE removes every row with that permission name, and any other mode appends it with the
     * next idx; the permission string is then rebuilt.
     */
    public void insertAndDeleteCustomizedPermission(String permission, String mode) {
        String sql = "";

        if(mode.equalsIgnoreCase("DELETE")) {
            sql = "delete from customized_permission_table where permission = ?; ";
            database.execSQL(sql, new Object[] { permission });
        } else {
            // For example a max of "3" gives idx 4; an empty result, meaning no row came back,
            // gives idx 0.
            String idx = querySingleData("select max(idx) from customized_permission_table", "int");
            Integer maxIdx = 0;
            if(idx.equalsIgnoreCase("") == false) {
                maxIdx = Integer.parseInt(idx) + 1;
            }
            sql = "insert into customized_permission_table values(" + maxIdx + ", ?); ";
            database.execSQL(sql, new Object[] { permission });
        }

        arrangeCustomizedPermission();
    }

    /**
     * Executes the caller's statement unchanged, with no bound arguments, so the caller must build
     * complete and valid SQL.
     */
    public void execUpdateSql(String sql) {
        database.execSQL(sql);
    }


    public void queryCategoryMenu() {
        String sql = "select men_id, menu_name, menu_type, menu_board_type, menu_img, men_level, menu_cate from menu_table where men_level IN ('1','2') order by menu_order ASC" ;
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                String title = cursor.getString(1);
                String status = cursor.getString(2);
                String date = cursor.getString(6);
            }
            cursor.close();
        }
    }

    public void querySubscribe() {
        String sql = "select sub_id, men_id, fcm_YN from subscribe_table" ;
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int sub_id = cursor.getInt(0);
                String men_id = cursor.getString(1);
                String fcm_YN = cursor.getString(2);
            }
            cursor.close();
        }
    }
}
