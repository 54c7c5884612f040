/*
 * Process-wide application object that holds the app's shared state. This covers config maps and
 * banner, menu, reply, subscription, block-list, AOD, VOD and lock-screen data. It also keeps
 * references to several live activities and a service. Most getters return the field's own
 * instance, so callers read and change those maps and lists in place, and every holder of the
 * reference sees the change. Setters that replace a whole list or object leave earlier holders
 * with the old instance. attachBaseContext installs MultiDex as the context is attached.
 */
package cts.Joyphilippines.app;

import android.content.Context;

import androidx.multidex.MultiDex;

import java.util.ArrayList;
import java.util.HashMap;

import kr.ixtevio.lib.zoneplayer.IMGApplication;

public class GlobalApplication extends IMGApplication {

    /**
     * String settings keyed by name. FileLoader reads app_lock_screen_bible_db_version from here
     * to record the bible database version, and a missing key yields null.
     */
    private HashMap<String, String> configMap = new HashMap<>();
    private HashMap<String, String> deviceConfigMap = new HashMap<>();
    /**
     * Null until setNowReachAbility is called.
     */
    private String nowReachAbility;
    // 배너
    private ArrayList<DataBannerList> bannerArrayList = new ArrayList<>();
    /**
     * A second banner list kept beside bannerArrayList; both start empty and are filled through
     * their getters.
     */
    private ArrayList<DataBannerList> valideBannerArrayList = new ArrayList<>();

    /**
     * One DataInfo instance with no setter, so every reader shares it. DrawerReplyListAdapter
     * skips block checks when its user id is empty.
     */
    private DataInfo dataInfo = new DataInfo();

    /**
     * Public and null until assigned, so any reader must handle null; the same holds for
     * aodService.
     */
    public MainActivity mainActivity = null;

    public AodService aodService = null;

    private ArrayList<DataCategoryList> categoryArrayList = new ArrayList<>();

    /**
     * Maps a String key to its menu list; get returns null for a missing key, not an empty list.
     */
    private HashMap<String, ArrayList<DataMenuList>> menuMap = new HashMap<>();

    // 즐겨찾기
    private ArrayList<DataFavoritesList> favoritesArrayList = new ArrayList<>();

    // 댓글
    private ArrayList<DataReplyList> dataReplyArrayList = new ArrayList<>();
    /**
     * Null until setReplyJson stores an instance.
     */
    private ReplyJson replyJson = null;
    /**
     * Starts as "INIT". Any other value is whatever is passed to setReplyJsonState, which applies
     * no check.
     */
    private String replyJsonState = "INIT";

    // 마이페이지 댓글
    private ArrayList<DataReplyList> dataMyPageReplyArrayList = new ArrayList<>();
    /**
     * Starts as "INIT" and, like replyJsonState, takes any string passed to its setter.
     */
    private String myPageReplyJsonState = "INIT";

    // 구독
    private ArrayList<DataMyPageSubscribeList> dataMyPageSubscribeArrayList = new ArrayList<>();

    // 차단 목록
    private DataReplyBlockList dataReplyBlockList = new DataReplyBlockList();

    // AOD배너
    private DataAodPlayerBanner dataAodPlayerBanner = new DataAodPlayerBanner();
    /**
     * Filled through getDataAodPlayerBannerArrayList and paired with
     * valideAodPlayerBannerArrayList, as the main banner lists are.
     */
    private ArrayList<DataAodPlayerBannerList> DataAodPlayerBannerArrayList = new ArrayList<>();
    private ArrayList<DataAodPlayerBannerList> valideAodPlayerBannerArrayList = new ArrayList<>();

    // AOD 컨텐츠
    private ArrayList<String> aodContentIdArrayList = new ArrayList<>();
    private ArrayList<DataAodContentList> aodContentArrayList = new ArrayList<>();

    // AOD 프로그램
    private DataAodProgram dataAodProgram = new DataAodProgram();

    // VOD 컨텐츠 id
    private ArrayList<String> vodContentIdArrayList = new ArrayList<>();
    // VOD 컨텐츠list
    private ArrayList<DataVodContentList> vodContentArrayList = new ArrayList<>();

    // VOD 프로그램
    private DataVodProgram dataVodProgram = new DataVodProgram();

    private DataScheduleLive dataScheduleLive = new DataScheduleLive();

    private DataScheduleLiveContent dataScheduleLiveContent = new DataScheduleLiveContent();

    // LIVE VOD
    private DataLiveVod dataLiveVod = new DataLiveVod();

    // LIVE AOD
    private DataLiveAod dataLiveAod = new DataLiveAod();

    /**
     * String map with no setter, filled and read through getHomeMap.
     */
    private HashMap<String, String> homeMap = new HashMap<>();

    /**
     * These activity references default to null and change only through their setters. While set,
     * they keep the activity reachable until the setter is called with null.
     */
    private MyPageActivity myPageActivity = null;
    private VodPlayerActivity vodPlayerActivity = null;
    private VodHorizontalVerticalPlayerActivity vodHorizontalVerticalPlayerActivity = null;

    /**
     * Starts as an empty string, not null.
     */
    private String customizedPermissionList = "";

    /**
     * Public and also wrapped by a getter and setter, so it can be changed either way; the setter
     * swaps in a new list instance.
     */
    public ArrayList<String> tabMenuFragmentLoginPaymentStateArrayList = new ArrayList<>();
    public String leftMenuFragmentLoginPaymentState = "";

    private DataLockScreen dataLockScreen = new DataLockScreen();
    private ArrayList<LockScreenDataBannerImageList> lockScreenDataBannerImageArrayList = new ArrayList<>();
    /**
     * Only its getter and setter touch this field, and it is null until set.
     */
    private String LockScreenNowReachAbility;

    public HashMap<String, String> getConfigMap(){
        return configMap;
    }

    public HashMap<String, String> getDeviceConfigMap(){
        return deviceConfigMap;
    }

    public ArrayList<DataBannerList> getBannerArrayList(){
        return bannerArrayList;
    }

    public ArrayList<DataBannerList> getValideBannerArrayList(){
        return valideBannerArrayList;
    }

    public void setNowReachAbility(String nowReachAbility){
        this.nowReachAbility = nowReachAbility;
    }

    public DataInfo getDataInfo(){
        return dataInfo;
    }

    public String getNowReachAbility(){
        return nowReachAbility;
    }

    public ArrayList<DataCategoryList> getCategoryArrayList(){
        return categoryArrayList;
    }

    public HashMap<String, ArrayList<DataMenuList>> getMenuMap(){
        return menuMap;
    }

    public ArrayList<DataFavoritesList> getFavoritesArrayList(){
        return favoritesArrayList;
    }

    public ArrayList<DataReplyList> getDataReplyArrayList(){
        return dataReplyArrayList;
    }

    public void setReplyJson(ReplyJson replyJson){
        this.replyJson = replyJson;
    }

    public ReplyJson getReplyJson(){
        return replyJson;
    }

    public void setReplyJsonState(String replyJsonState){
        this.replyJsonState = replyJsonState;
    }

    public String getReplyJsonState(){
        return replyJsonState;
    }

    public ArrayList<DataReplyList> getDataMyPageReplyArrayList(){
        return dataMyPageReplyArrayList;
    }

    public void setMyPageReplyJsonState(String myPageReplyJsonState){
        this.myPageReplyJsonState = myPageReplyJsonState;
    }

    public String getMyPageReplyJsonState(){
        return myPageReplyJsonState;
    }

    /**
     * Returns the shared block list that DrawerReplyListAdapter reads on every row bind and on
     * every icon release.
     */
    public DataReplyBlockList getDataReplyBlockList(){
        return dataReplyBlockList;
    }

    public ArrayList<DataMyPageSubscribeList> getDataMyPageSubscribeArrayList(){
        return dataMyPageSubscribeArrayList;
    }

    public DataAodPlayerBanner getDataAodPlayerBanner(){
        return dataAodPlayerBanner;
    }

    public ArrayList<DataAodPlayerBannerList> getDataAodPlayerBannerArrayList(){
        return DataAodPlayerBannerArrayList;
    }

    public ArrayList<DataAodPlayerBannerList> getValideAodPlayerBannerArrayList(){
        return valideAodPlayerBannerArrayList;
    }

    public ArrayList<String> getAodContentIdArrayList(){
        return aodContentIdArrayList;
    }

    public ArrayList<DataAodContentList> getAodContentArrayList(){
        return aodContentArrayList;
    }

    public DataAodProgram getDataAodProgram(){
        return dataAodProgram;
    }

    public ArrayList<String> getVodContentIdArrayList(){
        return vodContentIdArrayList;
    }

    public ArrayList<DataVodContentList> getVodContentArrayList(){
        return vodContentArrayList;
    }

    public DataVodProgram getDataVodProgram(){
        return dataVodProgram;
    }

    public DataScheduleLive getDataScheduleLive(){
        return dataScheduleLive;
    }

    public DataScheduleLiveContent getDataScheduleLiveContent(){
        return dataScheduleLiveContent;
    }

    public DataLiveVod getDataLiveVod(){
        return dataLiveVod;
    }

    public DataLiveAod getDataLiveAod(){
        return dataLiveAod;
    }

    public HashMap<String, String> getHomeMap(){
        return homeMap;
    }

    public MyPageActivity getMyPageActivity(){
        return myPageActivity;
    }

    public void setMyPageActivity(MyPageActivity myPageActivity){
        this.myPageActivity = myPageActivity;
    }

    public VodPlayerActivity getVodPlayerActivity(){
        return vodPlayerActivity;
    }

    public void setVodPlayerActivity(VodPlayerActivity vodPlayerActivity){
        this.vodPlayerActivity = vodPlayerActivity;
    }

    public VodHorizontalVerticalPlayerActivity getVodHorizontalVerticalPlayerActivity(){
        return vodHorizontalVerticalPlayerActivity;
    }

    public void setVodHorizontalVerticalPlayerActivity(VodHorizontalVerticalPlayerActivity vodHorizontalVerticalPlayerActivity){
        this.vodHorizontalVerticalPlayerActivity = vodHorizontalVerticalPlayerActivity;
    }

    public ArrayList<String> getTabMenuFragmentLoginPaymentStateArrayList(){
        return tabMenuFragmentLoginPaymentStateArrayList;
    }

    public void setTabMenuFragmentLoginPaymentStateArrayList(ArrayList<String> tabMenuFragmentLoginPaymentStateArrayList){
        this.tabMenuFragmentLoginPaymentStateArrayList = tabMenuFragmentLoginPaymentStateArrayList;
    }

    public String getLeftMenuFragmentLoginPaymentState(){
        return leftMenuFragmentLoginPaymentState;
    }

    public void setLeftMenuFragmentLoginPaymentState(String leftMenuFragmentLoginPaymentState){
        this.leftMenuFragmentLoginPaymentState = leftMenuFragmentLoginPaymentState;
    }

    public String getCustomizedPermissionList(){
        return customizedPermissionList;
    }

    public void setCustomizedPermissionList(String customizedPermissionList){
        this.customizedPermissionList = customizedPermissionList;
    }

    public DataLockScreen getDataLockScreen() {
        return dataLockScreen;
    }

    /**
     * Replaces the object, so anyone still holding the previous DataLockScreen keeps the old one.
     */
    public void setDataLockScreen(DataLockScreen dataLockScreen){
        this.dataLockScreen = dataLockScreen;
    }

    public ArrayList<LockScreenDataBannerImageList> getLockScreenDataBannerImageArrayList(){
        return lockScreenDataBannerImageArrayList;
    }

    /**
     * Replaces the list instance, so earlier holders of the old list no longer see updates made
     * through this getter.
     */
    public void setLockScreenDataBannerImageArrayList(ArrayList<LockScreenDataBannerImageList> lockScreenDataBannerImageArrayList){
        this.lockScreenDataBannerImageArrayList = lockScreenDataBannerImageArrayList;
    }

    public String getLockScreenNowReachAbility(){
        return LockScreenNowReachAbility;
    }

    public void setLockScreenNowReachAbility(String lockScreenNowReachAbility){
        this.LockScreenNowReachAbility = lockScreenNowReachAbility;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, so the base context it needs is set, and before
        // onCreate, so classes in the secondary dex files can load from then on.
        MultiDex.install(this);
    }
}
