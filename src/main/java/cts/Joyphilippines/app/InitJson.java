/*
 * Fetches an initialization JSON document on a background thread and sends its four sections to
 * different places: "app" entries go into the application config map, "menu" and "favorite"
 * entries go to the database through DBOpenHelper, and "banners" become DataBannerList objects
 * added to the application's banner list. The constructor clears the application's shared lists
 * and then starts FetchDataThread. Its run method reads the whole response into a string and then
 * calls dataArrange, which makes its DBOpenHelper setup calls before parsing. The result is
 * reported only through the static IntroActivity.initJsonState, set to "DOWNLOADING_DONE" or
 * "DOWNLOADING_ERROR". The parsing scratch state is held in instance fields that every section
 * reuses, which is why each loop clears it.
 */
package cts.Joyphilippines.app;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitJson {
    /**
     * Scratch list of the current JSON object's keys; it is refilled for each object and cleared
     * afterwards.
     */
    private ArrayList<String> objectKeyList = new ArrayList<>();
    /**
     * Value of the key being processed, kept as a string; a JSON null becomes "" (or "0" in one
     * favorite case).
     */
    private String tempObjectKeyValue = "";
    /**
     * Row being built for one menu or favorite entry; it is passed to the database and then
     * cleared, so the next entry never inherits keys it lacks.
     */
    private HashMap<String, String> tempConfigMenu = new HashMap<>();
    private DataBannerList dataBannerList = null;
    private ArrayList<DataBannerImageList> dataBannerImageArrayList = null;
    /**
     * Refers to the application's own banner list, so each banner added here is visible wherever
     * that list is read.
     */
    private ArrayList<DataBannerList> bannerArrayList = null;

    String url;
    Context context;
    GlobalApplication globalApplication;

    // Config map
    HashMap<String, String> getConfigMap;

    public InitJson(Context context, String url){
        this.context = context;
        this.url = url;

        // Requires the application object to be a GlobalApplication.
        globalApplication = (GlobalApplication)context.getApplicationContext();
        getConfigMap = globalApplication.getConfigMap();

        // Reset Array List
        globalApplication.getBannerArrayList().clear();
        globalApplication.getValideBannerArrayList().clear();
        globalApplication.getCategoryArrayList().clear();
        globalApplication.getFavoritesArrayList().clear();
        globalApplication.getDataReplyArrayList().clear();
        globalApplication.getAodContentIdArrayList().clear();
        globalApplication.getAodContentArrayList().clear();


        // Fetch init data
        fetchdData();
    }

    /**
     * Returns immediately; the caller learns the outcome only by watching
     * IntroActivity.initJsonState.
     */
    public void fetchdData(){
        FetchDataThread th = new FetchDataThread(url);
        th.start();
    }

    public class FetchDataThread extends Thread{
        /**
         * Collects the whole response body before any parsing begins.
         */
        String data = "";
        String url;

        public FetchDataThread(String url){
            this.url = url;
        }

        public void run(){
            HttpURLConnection conn = null;
            BufferedReader reader = null;
            try{
                // Connect http server
                URL u = new URL(url);
                conn = (HttpURLConnection)u.openConnection();
                // Get Input Stream Data.
                InputStream is = conn.getInputStream();
                // Read response text
                reader = new BufferedReader(new InputStreamReader(is));
                String line = "";
                // readLine drops line endings and the lines are joined with no separator, so the
                // JSON is parsed as one continuous string; this is fine because JSON does not need
                // line breaks between tokens.
                while(line != null){
                    line = reader.readLine();
                    data = data + line;
                }

                // data parsing
                dataArrange();

            } catch(MalformedURLException e) {
                e.printStackTrace();
                handleErrorMessage();
            } catch(IOException e) {
                e.printStackTrace();
                handleErrorMessage();
            } finally {
                // Runs after both success and failure; closing the reader also closes the
                // connection's input stream.
                if(reader != null){
                    try{
                        reader.close();
                    } catch(IOException e) {
                        e.printStackTrace();
                    }
                }
                if(conn != null){
                    conn.disconnect();
                }
            }
        }

        public void dataArrange(){
            DBOpenHelper dbOpenHelper = DBOpenHelper.getInstance(context);

            // Database 초기화.
            dbOpenHelper.initCategoryMenu();
            dbOpenHelper.deleteHit();

            dbOpenHelper.arrangeCustomizedPermission();


            try{
                // Create JSON Object
                JSONObject obj = new JSONObject(data);
                JSONArray arr = null;

                // 환경설정 정보 파싱----------------------------------------------------------------
                arr = (JSONArray)obj.get("app");
                // 환경설정 배열
                for(int i = 0 ; i < arr.length() ; i++){
                    JSONObject tempObject = (JSONObject)arr.get(i);

                    // Arrange Key List from Object
                    objectKeyList.clear();
                    // JSONObject key order is not defined, but each key is handled on its own, so
                    // the order does not affect the result.
                    Iterator<?> keys= tempObject.keys();
                    while(keys.hasNext()){
                        String key = keys.next().toString();
                        objectKeyList.add(key);
                    }

                    // Copies every key of the object into the config map. Each value must be a
                    // JSON string or null, because of the String cast. If two objects share a key,
                    // the later one wins; for example, two entries with the same key leave the
                    // second value in the map.
                    for(int j = 0 ; j < objectKeyList.size() ; j++){
                        if(tempObject.isNull(objectKeyList.get(j))){
                            tempObjectKeyValue = "";
                        }else{
                            tempObjectKeyValue = (String)tempObject.get(objectKeyList.get(j));
                        }

                        // Put data to "getConfigMap"
                        getConfigMap.put(objectKeyList.get(j), tempObjectKeyValue);
                    }
                    // End

                    // clear "objectKeyList"
                    objectKeyList.clear();
                }

                // 메뉴 정보 파싱--------------------------------------------------------------------
                arr = (JSONArray)obj.get("menu");
                // 메뉴 배열
                for(int i = 0 ; i < arr.length() ; i++){
                    JSONObject tempObject = (JSONObject)arr.get(i);

                    // Arrange Key List from Object
                    objectKeyList.clear();
                    Iterator<?> keys= tempObject.keys();
                    while(keys.hasNext()){
                        String key = keys.next().toString();
                        objectKeyList.add(key);
                    }

                    for(int j = 0 ; j < objectKeyList.size() ; j++){
                        if(tempObject.isNull(objectKeyList.get(j))){
                            tempObjectKeyValue = "";
                        }else{
                            tempObjectKeyValue = (String)tempObject.get(objectKeyList.get(j));
                        }

                        // Put data to "tempConfigMenu"
                        if(objectKeyList.get(j).equals("men_id")){
                            tempConfigMenu.put(objectKeyList.get(j), tempObjectKeyValue);
                        }else if(objectKeyList.get(j).equals("cate_name")){
                            tempConfigMenu.put(objectKeyList.get(j), tempObjectKeyValue);
                        }else if(objectKeyList.get(j).equals("cate_color")){
                            tempConfigMenu.put(objectKeyList.get(j), tempObjectKeyValue);
                        }else if(objectKeyList.get(j).equals("cate_url")){
                            tempConfigMenu.put(objectKeyList.get(j), tempObjectKeyValue);
                        }else if(objectKeyList.get(j).equals("men_level")){
                            tempConfigMenu.put(objectKeyList.get(j), tempObjectKeyValue);
                        }else if(objectKeyList.get(j).equals("menu_name")){
                            tempConfigMenu.put(objectKeyList.get(j), tempObjectKeyValue);
                        }else if(objectKeyList.get(j).equals("menu_basic")){
                            tempConfigMenu.put(objectKeyList.get(j), tempObjectKeyValue);
                        }else if(objectKeyList.get(j).equals("menu_type")){
                            tempConfigMenu.put(objectKeyList.get(j), tempObjectKeyValue);
                        }else if(objectKeyList.get(j).equals("menu_board_type")){
                            tempConfigMenu.put(objectKeyList.get(j), tempObjectKeyValue);
                        }else if(objectKeyList.get(j).equals("menu_move_url")){
                            tempConfigMenu.put(objectKeyList.get(j), tempObjectKeyValue);
                        }else if(objectKeyList.get(j).equals("menu_cate")){
                            tempConfigMenu.put(objectKeyList.get(j), tempObjectKeyValue);
                        }else if(objectKeyList.get(j).equals("menu_order")){
                            tempConfigMenu.put(objectKeyList.get(j), tempObjectKeyValue);
                        }else if(objectKeyList.get(j).equals("menu_favorite")){
                            tempConfigMenu.put(objectKeyList.get(j), "");
                        }else if(objectKeyList.get(j).equals("menu_favorite_use")){
                            tempConfigMenu.put(objectKeyList.get(j), "");
                        }else if(objectKeyList.get(j).equals("menu_favorite_order")){
                            tempConfigMenu.put(objectKeyList.get(j), "");
                        }else if(objectKeyList.get(j).equals("menu_img")){
                            tempConfigMenu.put(objectKeyList.get(j), tempObjectKeyValue);
                        }else if(objectKeyList.get(j).equals("menu_board_comment")){
                            tempConfigMenu.put(objectKeyList.get(j), tempObjectKeyValue);
                        }else if(objectKeyList.get(j).equals("file_type")){
                            tempConfigMenu.put(objectKeyList.get(j), tempObjectKeyValue);
                        }
                    }
                    // End

                    // put "tempConfigMenu" to Database
                    dbOpenHelper.insertCategoryMenuFromJson(tempConfigMenu);
                    tempConfigMenu.clear();

                    // clear "objectKeyList"
                    objectKeyList.clear();
                }

                // 즐겨찾기 정보 파싱--------------------------------------------------------------
                arr = (JSONArray)obj.get("favorite");
                // 즐겨찾기 배열
                for(int i = 0 ; i < arr.length() ; i++){
                    JSONObject tempObject = (JSONObject)arr.get(i);

                    // Arrange Key List from Object
                    objectKeyList.clear();
                    Iterator<?> keys= tempObject.keys();
                    while(keys.hasNext()){
                        String key = keys.next().toString();
                        objectKeyList.add(key);
                    }

                    for(int j = 0 ; j < objectKeyList.size() ; j++){
                        if(tempObject.isNull(objectKeyList.get(j))){
                            // 메뉴 순서일때 값이 널이면 '0'을 넣는다.
                            if(objectKeyList.get(j).equals("menu_favorite_order")){
                                tempObjectKeyValue = "0";
                            }else{
                                tempObjectKeyValue = "";
                            }
                        }else{
                            tempObjectKeyValue = (String)tempObject.get(objectKeyList.get(j));
                        }

                        // Put data to "tempConfigMenu"
                        if(objectKeyList.get(j).equals("men_id")){
                            tempConfigMenu.put(objectKeyList.get(j), tempObjectKeyValue);
                        }else if(objectKeyList.get(j).equals("cate_name")){
                            tempConfigMenu.put(objectKeyList.get(j), tempObjectKeyValue);
                        }else if(objectKeyList.get(j).equals("cate_color")){
                            tempConfigMenu.put(objectKeyList.get(j), tempObjectKeyValue);
                        }else if(objectKeyList.get(j).equals("cate_url")){
                            tempConfigMenu.put(objectKeyList.get(j), tempObjectKeyValue);
                        }else if(objectKeyList.get(j).equals("men_level")){
                            tempConfigMenu.put(objectKeyList.get(j), tempObjectKeyValue);
                        }else if(objectKeyList.get(j).equals("menu_name")){
                            tempConfigMenu.put(objectKeyList.get(j), tempObjectKeyValue);
                        }else if(objectKeyList.get(j).equals("menu_type")){
                            tempConfigMenu.put(objectKeyList.get(j), tempObjectKeyValue);
                        }else if(objectKeyList.get(j).equals("menu_board_type")){
                            tempConfigMenu.put(objectKeyList.get(j), tempObjectKeyValue);
                        }else if(objectKeyList.get(j).equals("menu_move_url")){
                            tempConfigMenu.put(objectKeyList.get(j), tempObjectKeyValue);
                        }else if(objectKeyList.get(j).equals("menu_cate")){
                            tempConfigMenu.put(objectKeyList.get(j), tempObjectKeyValue);
                        }else if(objectKeyList.get(j).equals("menu_order")){
                            tempConfigMenu.put(objectKeyList.get(j), tempObjectKeyValue);
                        }else if(objectKeyList.get(j).equals("menu_favorite")){
                            tempConfigMenu.put(objectKeyList.get(j), tempObjectKeyValue);
                        }else if(objectKeyList.get(j).equals("menu_favorite_use")){
                            tempConfigMenu.put(objectKeyList.get(j), tempObjectKeyValue);
                        }else if(objectKeyList.get(j).equals("menu_favorite_order")){
                            tempConfigMenu.put(objectKeyList.get(j), tempObjectKeyValue);
                        }else if(objectKeyList.get(j).equals("menu_img")){
                            tempConfigMenu.put(objectKeyList.get(j), tempObjectKeyValue);
                        }else if(objectKeyList.get(j).equals("menu_board_comment")){
                            tempConfigMenu.put(objectKeyList.get(j), tempObjectKeyValue);
                        }
                    }
                    // End

                    // Save Favorites in the Database
                    dbOpenHelper.insertFavoritesFromJson(tempConfigMenu);
                    tempConfigMenu.clear();

                    // clear "objectKeyList"
                    objectKeyList.clear();
                }

                // 배너 정보 파싱-------------------------------------------------------------------
                JSONObject bannerList = (JSONObject)obj.get("banners");
                String bannerShowType = "";
                String bannerImgViewType = "";

                // Both settings must be present as strings; they are stored in the config map
                // under the keys "bannerShowType" and "bannerImgViewType".
                bannerShowType = (String)bannerList.get("img_group_type");
                bannerImgViewType = (String)bannerList.get("img_view_type");

                // Put Banner Show Type
                globalApplication.getConfigMap().put("bannerShowType", bannerShowType);
                globalApplication.getConfigMap().put("bannerImgViewType", bannerImgViewType);

                //배너 정보 배열 가져오기.
                bannerArrayList = globalApplication.getBannerArrayList();

                // 배너 배열
                arr = (JSONArray)bannerList.get("list");

                for(int i = 0 ; i < arr.length() ; i++){
                    JSONObject tempObject = (JSONObject)arr.get(i);

                    // Arrange Key List from Object
                    objectKeyList.clear();
                    Iterator<?> keys= tempObject.keys();
                    String key = "";
                    while(keys.hasNext()){
                        key = keys.next().toString();
                        objectKeyList.add(key);
                    }

                    // 배너 객체 생성.
                    dataBannerList = new DataBannerList();
                    // 배너이미지 정보 저장할 목록 가져오기.
                    dataBannerImageArrayList = dataBannerList.getDataBannerImageArrayList();
                    // 배너 index 백업.
                    dataBannerList.setBannerIdx(i + 1);

                    for(int j = 0 ; j < objectKeyList.size() ; j++){
                        // img_list 가 아닐때만 데이타 추출.
                        // img_list is the Array.
                        // So it causes Crash if the data is parsed like the way above.
                        if(objectKeyList.get(j).equalsIgnoreCase("img_list") != true){
                            if(tempObject.isNull(objectKeyList.get(j))){
                                tempObjectKeyValue = "";
                            }else{
                                tempObjectKeyValue = (String)tempObject.get(objectKeyList.get(j));
                            }
                        }

                        // Put data to "dataBannerList"
                        if(objectKeyList.get(j).equals("img_use")){
                            dataBannerList.setBannerImgUse(tempObjectKeyValue);
                        }else if(objectKeyList.get(j).equals("img_type")){
                            dataBannerList.setBannerImgType(tempObjectKeyValue);
                        }else if(objectKeyList.get(j).equals("img_adver_type")){
                            dataBannerList.setBannerImgAdverType(tempObjectKeyValue);
                        }else if(objectKeyList.get(j).equals("img_time")){
                            dataBannerList.setBannerImgTime(tempObjectKeyValue);
                        }else if(objectKeyList.get(j).equals("img_view_order")){
                            dataBannerList.setBannerImgOrder(tempObjectKeyValue);
                        }else if(objectKeyList.get(j).equals("img_starttime")){
                            dataBannerList.setBannerImgStartTime(tempObjectKeyValue);
                        }else if(objectKeyList.get(j).equals("img_endtime")){
                            dataBannerList.setBannerImgEndTime(tempObjectKeyValue);
                        }else if(objectKeyList.get(j).equals("img_list")){
                            // Each element of img_list becomes a DataBannerImageList holding its
                            // image, URL option, URL and identity.
                            JSONArray tempArray = (JSONArray)tempObject.get("img_list");

                            for(int k = 0; k < tempArray.length() ; k++){
                                JSONObject imageObject = (JSONObject)tempArray.get(k);

                                // Arrange Key List from Object
                                ArrayList<String> tempKeyList = new ArrayList<>();
                                Iterator<?> tempKeys= imageObject.keys();
                                String tempKey = "";

                                while(tempKeys.hasNext()){
                                    tempKey = tempKeys.next().toString();
                                    tempKeyList.add(tempKey);
                                }

                                // Banner Image list 생성.
                                DataBannerImageList dataBannerImageList = new DataBannerImageList();

                                for(int l = 0 ; l < tempKeyList.size() ; l++){
                                    if(imageObject.isNull(tempKeyList.get(l))){
                                        tempObjectKeyValue = "";
                                    }else{
                                        tempObjectKeyValue = (String)imageObject.get(tempKeyList.get(l));
                                    }

                                    if(tempKeyList.get(l).equals("img_image")){
                                        dataBannerImageList.setBannerImgImage(tempObjectKeyValue);
                                    }else if(tempKeyList.get(l).equals("img_url_option")){
                                        dataBannerImageList.setBannerImgUrlOption(tempObjectKeyValue);
                                    }else if(tempKeyList.get(l).equals("img_url")){
                                        dataBannerImageList.setBannerImgUrl(tempObjectKeyValue);
                                    }else if(tempKeyList.get(l).equals("img_identity")){
                                        dataBannerImageList.setBannerImgIdentity(tempObjectKeyValue);
                                    }
                                }

                                // 배너이미지 정보 저장.
                                dataBannerImageArrayList.add(dataBannerImageList);

                            } // End of for

                        } // End of else if
                    }

                    // 배너 이미지 정보 저장.
                    dataBannerList.setDataBannerImageArrayList(dataBannerImageArrayList);
                    // 배너 정보 저장.
                    bannerArrayList.add(dataBannerList);

                }
                // End

                // clear "objectKeyList"
                objectKeyList.clear();

                // Arrange database's information
                dbOpenHelper.arrangeInfo();

            } catch(JSONException e) {
                e.printStackTrace();
                handleErrorMessage();
                // Returning here skips the success assignment below, so the error state stays
                // visible to pollers.
                return;
            }

            // DOWNLOADING DONE
            IntroActivity.initJsonState = "DOWNLOADING_DONE";
        }
    }

    /**
     * Used for both network failures and JSON failures, so the state does not tell the two apart.
     */
    private void handleErrorMessage(){
        IntroActivity.initJsonState = "DOWNLOADING_ERROR";
    }
}
