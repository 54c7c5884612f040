/*
 * Collects helpers for an Android app: building mem_id and app_id query suffixes and loading
 * WebView pages by page type, producing and comparing date and time strings in UTC-offset, Seoul
 * or device time, formatting numbers and text, reading display and package data, shaping bitmaps,
 * listing and deleting files in one directory, toggling system UI flags, and filtering EditText
 * input. Methods that read the `context` field need the one-argument constructor, since the
 * no-argument one leaves it null. getWebPageParameterAndWebviewLoad reads the logged-in user from
 * GlobalApplication's DataInfo, and its YouTube branch calls isAppBeforeBirth, which compares
 * getAppVersion with the configured "app_android_version" through isNumeric and
 * compareVersionSegments. The static date helpers share no state except the `dateFormat` field,
 * whose time zone isKoreaTimeEqual resets on every call.
 */
package cts.Joyphilippines.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Collator;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utility {

    /**
     * Context read by most instance helpers (package info, resources, GlobalApplication, the
     * toasts in the input filters); it is null when the no-argument constructor is used.
     */
    Context context;
    /**
     * Leaves `context` null, so only methods that take their own Context or Activity argument, or
     * that touch no context, work on an instance built this way.
     */
    public Utility(){

    }

    public Utility(Context context){
        this.context = context;
    }

    //로그인 한 상태에서 doGet할때 붙일 mem_id 파라미터를 만드는 메소드이다.(웹뷰 로딩은 하지 않는다.)
    public String getLoginAuthParameter(String pageUrl, DataInfo dataInfo){
        // Stays empty when no user is logged in, so a caller that appends the result to its URL
        // gets the URL unchanged; only the suffix is returned, never the full URL.
        String webPageUrl = "";

        // A logged-out state is an empty user id; a null id would make this call throw
        // NullPointerException.
        if(!dataInfo.getUserId().equalsIgnoreCase("")){
            if(pageUrl.contains("?")){ //반드시 pageUrl에 ?가 없는경우 있으므로 ?가 있는지 체크해야한다.
                // Example: pageUrl "list?page=2" and mem id "15" give "&mem_id=15&app_id=71",
                // while "list" would give "?mem_id=15&app_id=71".
                webPageUrl = "&mem_id=" + dataInfo.getMemId() + "&app_id=71";
            }else{
                webPageUrl = "?mem_id=" + dataInfo.getMemId() + "&app_id=71";
            }
        }

        return webPageUrl;
    }

    //해당 웹페이지에 붙일 mem_id 파라미터를 만드는 메소드이다.(웹뷰 로딩은 하지 않는다.)
    public String getMemIdParameter(String pageUrl, DataInfo dataInfo){
        // Unlike getLoginAuthParameter this ignores the login state and adds no app_id, so a
        // logged-out user still gets "?mem_id=" followed by whatever getMemId returns.
        String webPageUrl = "";

        if(pageUrl.contains("?")){ //반드시 pageUrl에 ?가 없는경우 있으므로 ?가 있는지 체크해야한다.
            webPageUrl = "&mem_id=" + dataInfo.getMemId();
        }else{
            webPageUrl = "?mem_id=" + dataInfo.getMemId();
        }

        return webPageUrl;
    }

    //mem id에 대한 파라미터가 필요한 경우 : memIdRequiredWebPage
    //로그인 상태이면 세션인증을 시켜야하는 경우 : loginRequiredwebPage
    //로그인 상태이면 로그아웃 처리가 필요한 경우 : loginOutOptionWebPage
    public boolean getWebPageParameterAndWebviewLoad(String pageType, WebView webViewObj, String pageUrl, Activity activityObj, FragmentActivity fragmentActivityObj, String callType, Library gcmLibraryObj){

        // Requires `context` to be set and the application object to be a GlobalApplication, or
        // the cast throws; pageType is matched case-insensitively and every branch ends by
        // returning true, with unknown types falling to the final else.
        GlobalApplication globalApplication = (GlobalApplication)context.getApplicationContext();
        DataInfo dataInfo = globalApplication.getDataInfo();

        //로그인 상태이면 mem_id와 app_id를 붙인다.
        if (pageType.equalsIgnoreCase("loginOutOptionWebPage")) {
            // Logged in: the URL gets mem_id and app_id; logged out: the URL is loaded as given.
            String webPageUrl = "";
            if(!dataInfo.getUserId().equalsIgnoreCase("")){
                if(pageUrl.contains("?")){ //반드시 pageUrl에 ?가 없는경우 있으므로 ?가 있는지 체크해야한다.
                    webPageUrl = pageUrl + "&mem_id=" + dataInfo.getMemId() + "&app_id=71";
                }else{
                    webPageUrl = pageUrl + "?mem_id=" + dataInfo.getMemId() + "&app_id=71";
                }
            }else{
                webPageUrl = pageUrl;
            }

            webViewObj.loadUrl(webPageUrl);
            return true;
        }
        //로그인 전,후 관계없이 mem_id가 파라미터안에 들어가는 것.
        else if (pageType.equalsIgnoreCase("memIdRequiredWebPage")) {
            //click_type 파라미터를 제거한다.
            final String pageUrl2 = pageUrl.replace("&click_type=memIdRequiredWebPage", "").replace("?click_type=memIdRequiredWebPage", "");

            String webPageUrl = "";
            if(pageUrl2.contains("?")){ //반드시 pageUrl2에 ?가 없는경우 있으므로 ?가 있는지 체크해야한다.
                webPageUrl = pageUrl2 + "&mem_id=" + dataInfo.getMemId();
            }else{
                webPageUrl = pageUrl2 + "?mem_id=" + dataInfo.getMemId();
            }

            webViewObj.loadUrl(webPageUrl);
            return true;
        }
        //로그인을 반드시 해서 인증을 시킬 필요가 있는 경우이다.
        else if (pageType.equalsIgnoreCase("loginRequiredWebPage")) {
            //LeftMenuFragment_Init, WebViewClient에서 호출된 경우에만 웹뷰에 로딩하고 그 외에는 초기 페이지로 이동한다.
            if(callType.equalsIgnoreCase("LeftMenuFragment_Init") || callType.equalsIgnoreCase("WebViewClient")){
                // Only calls from LeftMenuFragment_Init or WebViewClient reach the login check;
                // any other callType goes straight to the initialize page below.
                if(!dataInfo.getUserId().equalsIgnoreCase("")){
                    String webPageUrl = "";
                    if(pageUrl.contains("?")){ //반드시 pageUrl에 ?가 없는경우 있으므로 ?가 있는지 체크해야한다.
                        webPageUrl = pageUrl + "&mem_id=" + dataInfo.getMemId() + "&app_id=71";
                    }else{
                        webPageUrl = pageUrl + "?mem_id=" + dataInfo.getMemId() + "&app_id=71";
                    }

                    webViewObj.loadUrl(webPageUrl);
                    return true;
                }else{
                    // 로그인하기 페이지 띄우는 부분
                    if(fragmentActivityObj != null){
                        // The FragmentActivity is preferred whenever it is non-null; the plain
                        // Activity is used only otherwise, and true is returned although nothing
                        // is loaded into the WebView.
                        gcmLibraryObj.openLoginActivity("", null, fragmentActivityObj); //로그인하기 페이지 호출하기
                    }else{
                        gcmLibraryObj.openLoginActivity("", activityObj, null); //로그인하기 페이지 호출하기
                    }
                    return true;
                }
            }else {
                // The cast requires fragmentActivityObj to be a MainActivity or null, otherwise
                // ClassCastException is thrown.
                gcmLibraryObj.gotoInitializePage((MainActivity) fragmentActivityObj);
                return true;
            }
        }
        //유튜브 웹페이지를 여는 경우
        else if (pageType.equalsIgnoreCase("innerYoutubeWeb")) {
            // When isAppBeforeBirth reports a version newer than the configured one, the URL opens
            // through an ACTION_VIEW intent outside the WebView instead of inside it.
            if(isAppBeforeBirth(context)) { //심사 미진행시 외부 브라우저로 연다
                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                webIntent.setData(Uri.parse(pageUrl));
                context.startActivity(webIntent);

                //메인페이지로 이동하는 명렁을 위한 것임.
                globalApplication.mainActivity.drawMenuFragmentBroker(globalApplication.getHomeMap().get("menuType"), globalApplication.getHomeMap().get("menId"), globalApplication.getHomeMap().get("menuUrl"), "");
                return true;
            }else{
                webViewObj.loadUrl(pageUrl);
                return true;
            }
        }
        else{
            // Both branches below produce pageUrl unchanged, so any other pageType loads the URL
            // exactly as passed.
            String webPageUrl = "";
            if(pageUrl.contains("?")){
                webPageUrl = "" + pageUrl;
            }else{
                webPageUrl = "" + pageUrl;
            }

            webViewObj.loadUrl(webPageUrl);
            return true;
        }
    }

    /**
     * Returns the date "yyyy-MM-dd" at UTC shifted by timeZone whole hours; an empty timeZone
     * means +9, and a non-numeric one throws NumberFormatException, which the ParseException catch
     * does not handle.
     */
    public static String getDayWithTimeZoneCompareWithUtc(String timeZone) {
        Date date = new Date();

        // The pattern has no space between date and time, so the date always occupies indexes 0 to
        // 9 and the time starts at index 10, which the substring calls rely on.
        SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
        sim.setTimeZone(TimeZone.getTimeZone("UTC"));
        String getUTCTime = sim.format(date);

        try {
            int timeZoneInt = 9;
            if(!timeZone.isEmpty()){
                timeZoneInt = Integer.parseInt(timeZone);
            }

            // The UTC string is parsed back into an instant, shifted by the offset, and
            // reformatted in UTC, which yields the wall clock of that offset; example: UTC 23:30
            // with "9" gives 08:30 on the next day's date.
            Date d = sim.parse(getUTCTime);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            cal.add(Calendar.HOUR, timeZoneInt); // 시간대만큼 add (대한민국이면 + 9)
            getUTCTime = sim.format(cal.getTime());

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Cuts the date part from the "yyyy-MM-ddHH:mm:ss" string.
        return getUTCTime.substring(0, 10);
    }

    /**
     * Same offset calculation as getDayWithTimeZoneCompareWithUtc but keeps the "HH:mm:ss" part;
     * example: UTC 15:00:05 with timeZone "-5" gives "10:00:05".
     */
    public static String getTimeWithTimeZoneCompareWithUtc(String timeZone) {
        Date date = new Date();

        SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
        sim.setTimeZone(TimeZone.getTimeZone("UTC"));
        String getUTCTime = sim.format(date);

        try {
            int timeZoneInt = 9;
            if(!timeZone.isEmpty()){
                timeZoneInt = Integer.parseInt(timeZone);
            }

            Date d = sim.parse(getUTCTime);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            cal.add(Calendar.HOUR, timeZoneInt); // 시간대만큼 add (대한민국이면 + 9)
            getUTCTime = sim.format(cal.getTime());

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return getUTCTime.substring(10);
    }

    /**
     * True only when the offset-shifted current time equals "targetDay targetTime" to the second,
     * so callers must poll within that exact second; the joining space matches the spaced pattern
     * below.
     */
    public static boolean validateBetweenTimeZoneCompareWithUtc(String targetDay, String targetTime, String timeZone) {
        String userTargetTime = targetDay + " " + targetTime;
        Date date = new Date();

        // This pattern has a space, unlike the two methods above, so its output can be compared
        // directly with userTargetTime.
        SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sim.setTimeZone(TimeZone.getTimeZone("UTC"));
        String getUTCTime = sim.format(date);

        try {
            int timeZoneInt = 9;
            if(!timeZone.isEmpty()){
                timeZoneInt = Integer.parseInt(timeZone);
            }

            Date d = sim.parse(getUTCTime);
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            cal.add(Calendar.HOUR, timeZoneInt); // 시간대만큼 add (대한민국이면 + 9)
            getUTCTime = sim.format(cal.getTime());

        } catch (ParseException e) {
            e.printStackTrace();
            // Clearing the string makes the comparison below false, since userTargetTime always
            // contains at least the joining space.
            getUTCTime = "";
        }

        if(getUTCTime.equalsIgnoreCase(userTargetTime)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Shared static formatter used only by isKoreaTimeEqual, which sets its zone to Asia/Seoul
     * before every format.
     */
    static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Compares the current Seoul wall-clock time with "mDay mTime" to the second,
     * case-insensitively; any other second gives false.
     */
    public static boolean isKoreaTimeEqual(String mDay, String mTime) {
        String mResult = mDay + " " + mTime;

        Date date = new Date();
        TimeZone seoul = TimeZone.getTimeZone("Asia/Seoul");
        dateFormat.setTimeZone(seoul);
        String nowStr = dateFormat.format(date);
        if (nowStr.equalsIgnoreCase(mResult)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the Seoul date regardless of the device's own time zone.
     */
    public static String getKoreaDay() {
        Date date = new Date();
        TimeZone seoul = TimeZone.getTimeZone("Asia/Seoul");

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat.setTimeZone(seoul);
        String nowStr = dateFormat.format(date);
        return nowStr;
    }

    /**
     * Returns the Seoul time of day as "HH:mm:ss", independent of the device time zone.
     */
    public static String getKoreaTime() {
        Date date = new Date();
        TimeZone seoul = TimeZone.getTimeZone("Asia/Seoul");

        DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        dateFormat.setTimeZone(seoul);
        String nowStr = dateFormat.format(date);
        return nowStr;
    }

    /**
     * Uses the device default time zone, unlike the Seoul and UTC-offset helpers above.
     */
    public String getNowTime() {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowStr = dateFormat.format(date);

        return nowStr;
    }

    /**
     * Device-time date only, formatted as "yyyy-MM-dd".
     */
    public String getNowDate(){
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        SimpleDateFormat CurDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        return CurDateFormat.format(date);
    }

    /**
     * Reads mStartDate and mEndDate as Seoul "yyyy-MM-dd HH:mm:ss" times and is true only when now
     * lies strictly between them; a now equal to either bound, a null or empty bound, or an
     * unparseable bound gives false.
     */
    public boolean validateBetweenDates(String mStartDate, String mEndDate) {

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
            // Formatting and reparsing with the same Seoul formatter keeps the same instant but
            // drops milliseconds, so comparisons work at one-second precision.
            Date nowDate = dateFormat.parse(dateFormat.format(date));

            if(mStartDate == null || mEndDate == null || mStartDate.equalsIgnoreCase("") || mEndDate.equalsIgnoreCase("")){
                return false;
            }else{
                Date startDate = dateFormat.parse(mStartDate);
                Date endDate = dateFormat.parse(mEndDate);

                if (nowDate.after(startDate) && nowDate.before(endDate)) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    //두개 일자의 차이를 얻어내는 것이다.
    public long getDifferenceBetweenDates(String mStartDate, String mEndDate) {
        // Returns whole days from mStartDate to mEndDate ("yyyy-MM-dd", device zone); milliseconds
        // are divided by 86,400,000 and truncated toward zero, so two dates three days apart give
        // 3 and reversed order gives -3.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        long diffDays = 0;
        try {
            if(mStartDate == null || mEndDate == null || mStartDate.equalsIgnoreCase("") || mEndDate.equalsIgnoreCase("")){
                // Null, empty or unparseable input all yield 0, which callers cannot tell apart
                // from the same date.
                diffDays = 0;
            }else{
                Date startDate = dateFormat.parse(mStartDate);
                Date endDate = dateFormat.parse(mEndDate);

                long diff = endDate.getTime() - startDate.getTime();
                diffDays = diff / (24 * 60 * 60 * 1000);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return diffDays;
    }

    /**
     * Despite the variable name the result is in seconds: two "yyyy-MM-dd HH:mm:ss" strings 90
     * seconds apart give 90; null, empty or unparseable input gives 0.
     */
    public long getDifferenceBetweenTimes(String targetDay, String mStartDate, String mEndDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        long diffHour = 0;
        try {
            if(mStartDate == null || mEndDate == null || mStartDate.equalsIgnoreCase("") || mEndDate.equalsIgnoreCase("")){
                diffHour = 0;
            }else{
                Date startDate = dateFormat.parse(mStartDate);
                Date endDate = dateFormat.parse(mEndDate);

                long diff = endDate.getTime() - startDate.getTime();
                diffHour = diff / 1000;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return diffHour;
    }

    /**
     * Returns device-local time shifted by timeInt units: "MINUTE" or "HOUR" (case-insensitive),
     * any other timeType shifts by days; example ("HOUR", -2) gives the time two hours ago.
     */
    public String getBeforeAfterTimeWithNow(String timeType, int timeInt){
        Date nowTime = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Calendar cal = Calendar.getInstance();
        cal.setTime(nowTime);
        String getMiddleTime = "";

        if(timeType.equalsIgnoreCase("MINUTE")){
            cal.add(Calendar.MINUTE, timeInt);
        }else if(timeType.equalsIgnoreCase("HOUR")){
            cal.add(Calendar.HOUR, timeInt);
        }else{
            cal.add(Calendar.DAY_OF_MONTH, timeInt);
        }

        getMiddleTime = dateFormat.format(cal.getTime());
        return getMiddleTime;
    }

    //일요일이 1, 토요일이 7
    public static int getDayOfWeek(String targetDay) {
        // Parses in the device zone; the returned number follows Calendar.DAY_OF_WEEK.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        int dayNum = 0;
        try {
            Date nDate = format.parse(targetDay);
            Calendar cal = Calendar.getInstance();
            cal.setTime(nDate);
            dayNum = cal.get(Calendar.DAY_OF_WEEK);
        } catch (ParseException e) {
            e.printStackTrace();
            // -1 marks an unparseable date so it cannot be confused with a real day number.
            dayNum = -1;
        }
        return dayNum;
    }

    /**
     * Turns seconds into "m:ss"-style text; example: 3725 gives hours 1, minutes 62 % 60 = 2,
     * seconds 5, so "1:02:05", while 65 gives "01:05" with no hour part; minutes and seconds are
     * zero-padded to two digits, hours are not.
     */
    public String convertTimeFormat(int second) {
        int seconds = second % 60;
        int minutes = second / 60;
        int hours = minutes / 60;
        minutes %= 60;

        String tempResult = "";
        if (hours > 0)
            tempResult += hours + ":";
        if (minutes < 10)
            tempResult += "0" + minutes + ":";
        else
            tempResult += minutes + ":";
        if (seconds < 10)
            tempResult += "0" + seconds;
        else
            tempResult += seconds;
        return tempResult;
    }

    //문자열에 숫자만 포함되어 있는지 여부를 체크하는 부분이다.
    public static boolean validateNumber(String strValue) {
        // Trims first, so surrounding spaces are ignored; an empty or all-space string leaves the
        // loop unrun and returns false.
        strValue = strValue.trim();
        boolean checkLength = false;

        for (int i = 0; i < strValue.length(); i++) {
            String singleByte = strValue.substring(i, i + 1);
            if (singleByte.equals("0") || singleByte.equals("1") || singleByte.equals("2") || singleByte.equals("3") || singleByte.equals("4") || singleByte.equals("5") || singleByte.equals("6")
                    || singleByte.equals("7") || singleByte.equals("8") || singleByte.equals("9")) {
                // True only while every character is an ASCII digit; the first other character
                // sets false and stops the scan.
                checkLength = true;
            } else {
                checkLength = false;
                break;
            }
        }

        return checkLength;
    }

    //숫자를 받아서 이에 해당하는 숫자에 , 붙여서 리턴하는 함수이다.
    public static String toNumFormat(int num) {
        // Example: 1234567 gives "1,234,567"; the grouping separator comes from the default
        // locale.
        DecimalFormat df = new DecimalFormat("#,###");
        return df.format(num);
    }

    //문자열 숫자를 받아서 넘버로 변환하고 그에 해당하는 숫자에 , 붙여서 리턴하는 함수이다.
    public static String stringToNumFormat(String stringNum) {
        // "0" is returned for empty or non-digit input; a digit string above 2147483647 makes
        // parseInt throw NumberFormatException, which nothing here catches.
        String numFormatValue = "0";

        if (!stringNum.isEmpty()) {
            if (validateNumber(stringNum)) { //숫자검증
                int num = Integer.parseInt(stringNum); //파라미터 값 숫자로 형변환
                DecimalFormat df = new DecimalFormat("#,###");
                numFormatValue = df.format(num);
            }
        }

        return numFormatValue;
    }

    //SD카드가 마운트 되어 있는지 알아보는 부분이다.
    public boolean isExternalStorage() {
        String state = Environment.getExternalStorageState();
        // Only a fully mounted, writable state counts; read-only and every other state return
        // false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return false;
        } else {
            return false;
        }
    }

    //App 버전을 String 형식으로 리턴해주는 부분이다.
    public String getAppVersion() {
        // Reads versionName through the `context` field; stays null if the lookup fails, which
        // isAppBeforeBirth treats as not-before-release.
        String version = null;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        return version;
    }

    //App 패킨지명을 String 형식으로 리턴해주는 부분이다.
    public String getAppApplicationId() {
        // Returns the package name from PackageInfo, or null when the lookup fails.
        String version = null;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.packageName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        return version;
    }

    //App의 패킨지명을 가지고 오는것이다.
    public String getAppPackageName(){
        // Returns "" rather than null when the context reports no package name.
        String pkgName = "";

        if(context.getPackageName() != null){
            pkgName = context.getPackageName();
        }

        return pkgName;
    }

    //현재 앱 버전이 설정의 app_android_version보다 높은지(심사 전 상태인지) 여부를 체크한다.
    public boolean isAppBeforeBirth(Context context){
        // True only when both versions exist, both are numeric once dots are removed, the
        // installed version is greater than the configured one, and the configured one is greater
        // than 0; example: installed "1.2.10" against config "1.2.9" is true, while config "0"
        // always gives false.
        GlobalApplication globalApplication = (GlobalApplication)context.getApplicationContext();

        String appProdVersion = globalApplication.getConfigMap().get("app_android_version");
        // getAppVersion reads the `context` field, not the parameter, so both contexts must belong
        // to the same app.
        String appVersion = getAppVersion();

        if(appProdVersion != null && appVersion != null){
            if(isNumeric(appProdVersion.replace(".", "")) && isNumeric(appVersion.replace(".", ""))){
                if(compareVersionSegments(appVersion, appProdVersion) > 0 && compareVersionSegments(appProdVersion, "0") > 0){
                    return true;
                }
            }
        }

        return false;
    }

    //점(.)으로 구분된 버전을 구간별 숫자로 비교한다.
    public int compareVersionSegments(String v1, String v2){
        // Splits on literal dots and compares each segment as an integer, so ("1.10", "1.9")
        // returns 1 where a text comparison would not; missing or empty segments count as 0,
        // making "1.2" equal "1.2.0", and a non-numeric segment throws NumberFormatException.
        String[] p1 = v1.split("\\.");
        String[] p2 = v2.split("\\.");
        for(int i = 0; i < Math.max(p1.length, p2.length); i++){
            int n1 = (i < p1.length && !p1[i].isEmpty()) ? Integer.parseInt(p1[i]) : 0;
            int n2 = (i < p2.length && !p2[i].isEmpty()) ? Integer.parseInt(p2[i]) : 0;
            if(n1 != n2){
                return n1 < n2 ? -1 : 1;
            }
        }
        return 0;
    }

    // 상태바 높이를 가져오는 메소드
    public int getStatusbarHeight(){
        int result = 0;
        Resources resources = context.getResources();
        // Looks up the platform dimension by name; when the device has none, 0 is returned.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    public int getSoftNavigationHeight(){
        int result = 0;
        Resources resources = context.getResources();
        // A navigation bar height is returned only when the platform flag says the bar is shown
        // and the height resource exists; otherwise 0.
        int resourceId2 = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean showNavigationBar = resourceId2 > 0 && context.getResources().getBoolean(resourceId2);
        resourceId2 = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (showNavigationBar && resourceId2 > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId2);
        }

        return result;
    }

    public int getDeviceWidth(Activity activityObj) {
        DisplayMetrics dm = new DisplayMetrics();
        // Measures through the default display, so the values reflect that display's metrics
        // rather than a specific view.
        activityObj.getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm.widthPixels;
    }

    public int getDeviceHeight(Activity activityObj) {
        DisplayMetrics dm = new DisplayMetrics();
        activityObj.getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm.heightPixels;
    }

    //api31 이상 기기 화면 size 체크를 위함
    public void getDeviceSizeAboveApi31(Activity activity) {
        // Only logs the window bounds on API 31 and higher; nothing is returned and older versions
        // do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Rect bounds = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getCurrentWindowMetrics().getBounds();
            Log.d("cts","introactivity===> : " + (double)bounds.width() + " / " + (double)bounds.height());
        }
    }

    public int getDensity(Activity activityObj) {
        DisplayMetrics dm = new DisplayMetrics();
        activityObj.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.densityDpi;
    }

    public double getPixelRatio(Activity activityObj) {
        double pixelRatio = 1;
        int density = getDensity(activityObj);
        if (density > 0) {
            // Ratio against 320 dpi, so a 480 dpi screen gives 1.5; a zero density keeps 1.
            pixelRatio = (double) density / (double) 320;
        }
        return pixelRatio;
    }

    public double getStandardPixelRatio(Activity activityObj) {
        double pixelRatio = 1;
        int density = getDensity(activityObj);
        if (density > 0) {
            // Ratio against 160 dpi, so a 480 dpi screen gives 3.0; a zero density keeps 1.
            pixelRatio = (double) density / (double) 160;
        }
        return pixelRatio;
    }

    public float getStandardPixelRatios(Activity activityObj){
        // Reads the density scale directly from the activity's resources rather than computing it
        // from densityDpi.
        float density = activityObj.getResources().getDisplayMetrics().density;
        return density;
    }

    //view의 가로,세로 Size를 가져오는 부분이다.
    public int[] getViewSize(View viewObj) {
        // Index 0 is the width and index 1 the height; both are 0 until the view has been laid
        // out.
        int[] size = new int[2];
        size[0] = viewObj.getWidth();
        size[1] = viewObj.getHeight();
        return size;
    }

    //기준 퍼센트와 기준갯수(&&기준높이)를 통해서 계산된 기준높이를 얻어내는 것이다.
    public int getHeightByPercentage(int baseHeight, int baseCount, int mHeight) {
        int resultHeight = 0;
        if (baseHeight > 0 && baseCount > 0 && mHeight > 0) {
            // Integer arithmetic with the multiplication first: baseHeight 1000, baseCount 300,
            // mHeight 1920 gives 300 * 1920 / 1000 = 576, truncated; any non-positive argument
            // returns 0.
            resultHeight = (baseCount * mHeight) / baseHeight;
        }
        return resultHeight;
    }

    public Bitmap getRoundedCornerBitmapOld(Bitmap bitmap) {
        // Draws an opaque rounded rectangle of radius 250 px as a mask, then draws the bitmap with
        // SRC_IN so only pixels inside the mask survive; the mask must be drawn before the
        // transfer mode is set.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 250;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;

    }

    public RoundedBitmapDrawable getRoundedCornerBitmap(Bitmap bitmap) {
        // setCircular makes the drawable clip the bitmap to a circle; system resources supply the
        // density used for the drawable.
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(Resources.getSystem(), bitmap);
        roundedBitmapDrawable.setCircular(true);

        return roundedBitmapDrawable;

    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 원본 이미지의 폭과 높이
        final int height = options.outHeight;
        // The options must already hold the source size, as filled by a bounds-only decode, or
        // both sizes read 0 and the result is 1.
        final int width = options.outWidth;
        int inSampleSize = 1;

        // 크기를 비교할 사이즈(보통 View의 크기를 넣으면 된다.)
        if (height > reqHeight || width > reqWidth) {
            // Doubling stops once either half dimension divided by the sample would no longer
            // exceed its target, so both decoded sides stay at least as large as requested;
            // example: 4000x3000 toward 1000x750 gives 2.
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // 계산된 샘플 inSampleSize 는 2의 제곱수로 반환됩니다.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static int calculateInSampleSizeOnlyWidth(BitmapFactory.Options options, int reqWidth) {
        // 원본 이미지의 폭
        final int width = options.outWidth;
        // Only the width is checked, and doubling continues until width / inSampleSize is at most
        // reqWidth; example: 3000 toward 1000 goes 2, then 4 (750), so the result can be narrower
        // than requested.
        int inSampleSize = 1;

        if (width > reqWidth) {
            // 계산된 샘플 inSampleSize 는 2의 제곱수로 반환됩니다.
            while ((width / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    // InputStream 에서 OutStream 으로 카피
    public static void CopyStream(InputStream is, OutputStream os) {
        try {
            // Copies in 1024-byte chunks until read returns -1; neither stream is closed here, so
            // closing stays with the caller.
            byte[] buffer = new byte[1024];
            while (true) {
                int len = is.read(buffer, 0, 1024);
                if (len == -1)
                    break;
                os.write(buffer, 0, len);
            }
        } catch (Exception ex) {
        }
    }

    public void hideVirtualKyboard(Activity activityObj, EditText editTextObj) {
        // Hides the keyboard through the EditText's window token, then sets the window's soft
        // input mode so the keyboard also stays hidden when focus returns.
        InputMethodManager imm = (InputMethodManager) activityObj.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editTextObj.getWindowToken(), 0);
        }
        activityObj.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public String getUniqueID(Context context){
        String deviceID = "";

        // Starts from ANDROID_ID; in the fallback below a random UUID is used, so that path yields
        // a new value on every call and a caller needing a stable id must store it.
        deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        //ANDROID_ID가 비어있거나 여러 기기에서 중복되는 값이면 UUID와 현재시각으로 대체한다.
        if(deviceID.equalsIgnoreCase("9774d56d682e549c") || deviceID.equalsIgnoreCase("")){
            Date date = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
            String getDate = dateFormat.format(date);

            // The fallback joins a random UUID and the current "yyyyMMddHHmmss" time with a
            // hyphen.
            deviceID = UUID.randomUUID().toString() + "-" + getDate;
        }

        return deviceID;
    }

    //주소에서 파일이름만을 가져오는 부분이다.
    public String getFileNameFromStringUrl(String url){
        String fileName = "";

        if(!url.equalsIgnoreCase("")){
            // Keeps the text after the last slash; with no slash lastIndexOf is -1, so the whole
            // string comes back, and a query string stays attached, as in "a/b/c.pdf?x=1" giving
            // "c.pdf?x=1".
            fileName = url.substring(url.lastIndexOf('/') + 1, url.length() );
        }

        return fileName;
    }

    //텍스트 데이터에 대해서 부분 디자인 속성을 주기 위함
    public SpannableString getTextSpan(String strValue, String keyword, int firstIndex, int lastIndex, String spanType) {
        // The span ends at keyword.length() + lastIndex: for "Hello world" with keyword "world" at
        // 6, passing firstIndex 6 and lastIndex 6 bolds 6 to 11; COLOR and SIZE always start at 0,
        // other types add no span, and an end past the text makes setSpan throw.
        SpannableString ts = new SpannableString(strValue);
        if (spanType.equalsIgnoreCase("BOLD")) {
            ts.setSpan(new StyleSpan(Typeface.BOLD), firstIndex, keyword.length() + lastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (spanType.equalsIgnoreCase("COLOR")) {
            ts.setSpan(new ForegroundColorSpan(Color.parseColor("#0000ff")), 0, keyword.length() + lastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (spanType.equalsIgnoreCase("SIZE")) {
            // The size is 24 device-independent pixels because the second argument is true.
            ts.setSpan(new AbsoluteSizeSpan(24, true), 0, keyword.length() + lastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ts;
    }

    public static String getMultiNewLineToSingleNewLineJsonData(String strValue) {
        // Literal backslash-n pairs become real newlines, empty lines are dropped, and the rest
        // are rejoined and escaped again; example: "a\\n\\n\\nb" gives "a\\nb".
        String dataContents 	= strValue.replace("\\n", "\n"); //다중 개행을 처리하기 위해
        String[] splitDataContents = dataContents.split("\n");   // string 배열에 담는다

        if(splitDataContents.length > 0){
            dataContents = "";
            for(int i = 0; i < splitDataContents.length; i++) {
                if(!splitDataContents[i].equalsIgnoreCase("")) { //다중개행 처리를 제외하고
                    // Only the first segment joins without a separator, so input that begins with
                    // a newline keeps one leading newline before the first non-empty line.
                    if(i == 0){
                        dataContents = dataContents + splitDataContents[i];
                    }else{
                        dataContents = dataContents + "\n" + splitDataContents[i];
                    }
                }
            }
        }

        return dataContents.replace("\n", "\\n");
    }

    public static String getMultiNewLineToSingleNewLineTextData(String strValue) {
        // Same collapsing as the JSON variant, but the joined lines end up separated by "\r\n"
        // instead of an escaped newline.
        String dataContents = strValue.replace("\\n", "\n"); //다중 개행을 처리하기 위해
        String[] splitDataContents = dataContents.split("\n");// string 배열에 담는다

        if(splitDataContents.length > 0){
            dataContents = "";
            for(int i = 0; i < splitDataContents.length; i++) {
                if(!splitDataContents[i].equalsIgnoreCase("")) { //다중개행 처리를 제외하고
                    if(i == 0){
                        dataContents = dataContents + splitDataContents[i];
                    }else{
                        dataContents = dataContents + "\n" + splitDataContents[i];
                    }
                }
            }
        }

        return dataContents.replace("\n", "\r\n");
    }

    //minValue~maxValue 사이의 무작위 정수 얻기
    public int getRandomNumber(int minValue, int maxValue){
        // Inclusive at both ends because Math.random is below 1: (1, 6) yields 1 to 6.
        return (int)( Math.random()*(maxValue-minValue+1)) + minValue;
    }

    public String getStringFromStringValue(Context context,int resourceInt){
        // An unknown resource id makes getString throw Resources.NotFoundException.
        String strValue = context.getResources().getString(resourceInt);

        return strValue;
    }

    //directoryPath에 특정 crwalName를 포함하는 파일들만 지우는 메소드이다.
    public void deleteSpecificWordContainFiles(String directoryPath, String deleteCrawlName){
        // Creates the directory when missing, then deletes every top-level entry whose name
        // contains deleteCrawlName, case-sensitively; an empty deleteCrawlName matches every name,
        // and delete results are ignored.
        File dirFile = new File(directoryPath);

        //폴더가 존재하지 않는경우 생성
        if( !dirFile.exists() ) {
            dirFile.mkdirs();
        }

        String fileList[] = dirFile.list(); // directoryPath 안의 파일명 얻기

        for(int i=0; i<fileList.length; i++) {
            String tempName = fileList[i];

            //해당 파일에 특정 crawlName가 들어가 있는 경우 해당 파일의 이름을 얻고 이 파일에 대해서 실제 파일이 지워지게 된다.
            if(tempName.contains(deleteCrawlName)){
                File tempFile = new File(directoryPath + "/" + tempName);
                tempFile.delete();
            }
        }
    }

    //directoryPath 경로의 파일개수를 세어보는 것이다.
    public int countFileInDirectory(String directoryPath){
        // Counts every entry, subdirectories included; an empty path or a missing directory gives
        // 0.
        int fileCount = 0;

        if(!directoryPath.equalsIgnoreCase("")){
            File dirFile = new File(directoryPath);

            //폴더가 존재하는 경우만 적용
            if(dirFile.exists()) {
                String fileList[] = dirFile.list(); // directoryPath 안의 파일명 얻기
                fileCount = fileList.length;
            }
        }

        return fileCount;
    }

    //directoryPath에 특정 파일들만 지우는 메소드이다.
    public void deleteFileInDirectory(String directoryPath, String deleteFileName){
        // An empty deleteFileName deletes every top-level entry; otherwise only names equal to it
        // ignoring case are deleted, and an empty path or missing directory does nothing.
        if(!directoryPath.equalsIgnoreCase("")) {
            File dirFile = new File(directoryPath);

            //폴더가 존재하는 경우만 적용
            if(dirFile.exists()) {
                String fileList[] = dirFile.list(); // directoryPath 안의 파일명 얻기

                for (int i = 0; i < fileList.length; i++) {
                    String tempName = fileList[i];

                    if(deleteFileName.equalsIgnoreCase("")){ //파일리스트 전부 다 지워버리는 부분
                        //파일 이름 그대로
                        File tempFile = new File(directoryPath + "/" + tempName);
                        tempFile.delete();
                    }else{ //이름이 deleteFileName로 일치하는 부분만 해당 파일지우는 부분
                        if(deleteFileName.equalsIgnoreCase(tempName)){
                            //파일 이름 그대로
                            File tempFile = new File(directoryPath + "/" + tempName);
                            tempFile.delete();
                        }
                    }
                }
            }
        }
    }

    //directoryPath에 특정 파일명이 들어가있는지 여부 체크
    public boolean existFileNameInDirectory(String directoryPath, String targetFileName){
        // tempName ends holding the matching name or the last name examined, so one check after
        // the loop covers both outcomes; an empty directory leaves it "" which never equals the
        // non-empty target, and matching ignores case.
        boolean existStatus = false;
        String tempName = "";

        if(!directoryPath.equalsIgnoreCase("") && !targetFileName.equalsIgnoreCase("")) {
            File dirFile = new File(directoryPath);

            //폴더가 존재하는 경우만 적용
            if(dirFile.exists()) {
                String fileList[] = dirFile.list(); // directoryPath 안의 파일명 얻기

                for (int i = 0; i < fileList.length; i++) {
                    tempName = fileList[i];

                    if(targetFileName.equalsIgnoreCase(tempName)){
                        break;
                    }
                }

                if(targetFileName.equalsIgnoreCase(tempName)){
                    existStatus = true;
                }else{
                    existStatus = false;
                }
            }
        }

        return existStatus;
    }

    //숫자로 된것인지 여부체크
    public boolean isNumeric(String str){
        // Uses Double.parseDouble, so "1.5", "-3", "1e3", " 7 ", "NaN" and "Infinity" all count as
        // numeric; isAppBeforeBirth calls it on versions with the dots removed.
        if (str == null) {
            return false;
        }
        try {
            double d = Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }

        return true;
    }

    public String getPackageNameWithMimeType(String downloadUrl, String mimeType){
        // Finds activities that can VIEW this URL as this MIME type, records each app's package
        // file modification time in milliseconds, sorts the list with the comparator below, and
        // returns the first package name; no match gives "".
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(downloadUrl), mimeType);
        List<DataPdfPackageList> packageLIst = new ArrayList<DataPdfPackageList>();
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, 0);

        String packageName = "";
        //해당 mimeType을 처리할 수 있는 패키지 중 하나를 골라낸다.
        if( resolveInfo.size() > 0 ) {
            for (ResolveInfo pkg : resolveInfo) {
                packageName = pkg.activityInfo.applicationInfo.packageName;
                ApplicationInfo applicationInfo;
                try {
                    applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                    final String fullPath = applicationInfo.sourceDir;
                    final File fullPathFile = new File(fullPath);

                    DataPdfPackageList dataPackageList = new DataPdfPackageList();
                    dataPackageList.setPackageName(packageName);
                    dataPackageList.setPackageLastModifyDate(String.valueOf(fullPathFile.lastModified()));
                    packageLIst.add(dataPackageList);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            //lastModifyDate로 정렬하는 부분이다.
            if(packageLIst.size() > 1){
                Collections.sort(packageLIst, sortByPackageLastModifyDate);
            }

            packageName = packageLIst.get(0).getPackageName();
            return packageName;
        }else{
            return "";
        }
    }

    /**
     * Orders packages by their modification-time strings through a Collator for the default
     * locale, so the sort is textual rather than numeric.
     */
    private static final Comparator<DataPdfPackageList> sortByPackageLastModifyDate 	= new Comparator<DataPdfPackageList>() {
        @Override
        public int compare(DataPdfPackageList ob1, DataPdfPackageList ob2) {
            return Collator.getInstance().compare(ob1.getPackageLastModifyDate(), ob2.getPackageLastModifyDate());
        }
    };

    //앱 오류로 인한 재시작 부분
    public void restartApplication(Bundle savedInstanceState, Activity activityObj){
        // Acts only on API 23 and higher when the saved state carries IS_NEED_RESTART_APPLICATION
        // "YES"; the relaunch carries the same flag in a Bundle under APPLICATION_INFORMATION.
        if(Build.VERSION.SDK_INT >= 23) {
            if (savedInstanceState != null) {
                if (savedInstanceState.getString("IS_NEED_RESTART_APPLICATION") != null) {
                    if (savedInstanceState.getString("IS_NEED_RESTART_APPLICATION").equalsIgnoreCase("YES")) {
                        Intent rebootIntent = activityObj.getPackageManager().getLaunchIntentForPackage(getAppPackageName());
                        Bundle arguments = new Bundle();
                        arguments.putString("IS_NEED_RESTART_APPLICATION", "YES");
                        rebootIntent.putExtra("APPLICATION_INFORMATION", arguments);
                        // Finishes the task's activities and issues the relaunch before
                        // System.exit ends the process, so the new launch is requested before the
                        // old process goes.
                        activityObj.finishAffinity(); //stack 쌓여있는 activity 전부 다 종료해버림
                        activityObj.startActivity(rebootIntent);
                        System.exit(0);
                    }
                }
            }
        }
    }

    //full screen mode 진입시
    public void hideSystemUI(Activity activityObj, final DrawerLayout drawer) {
        // Set the IMMERSIVE flag.
        // Set the content to appear under the system bars so that the content
        // doesn't resize when the system bars hide and show.
        View decorView = activityObj.getWindow().getDecorView();
        // Lets the drawer's content extend under the system bars instead of being padded by their
        // insets.
        drawer.setFitsSystemWindows(false);
        decorView.getSystemUiVisibility();
        int flags = 0;
        // API 16 and higher also hide the status bar and keep a stable full-screen layout; older
        // versions only hide the navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        } else {
            flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // Immersive mode on API 19 and higher keeps the bars hidden until the user swipes them
            // back.
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE;
        }
        decorView.setSystemUiVisibility(flags);
    }

    // Shows the system bars by removing all the flags
// except for the ones that make the content appear
// under the system bars.
    public void showSystemUI(Activity activityObj, DrawerLayout drawer) {
        View decorView = activityObj.getWindow().getDecorView();
        // Restores inset padding on the drawer; the visibility flags are reset only on API 16 and
        // higher, so older versions get just the drawer change.
        drawer.setFitsSystemWindows(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    public void lockScreenTopDisplay(Activity activityObj){
        // API 27 and higher use the activity methods, older versions the equivalent window flags;
        // the keyguard-dismiss flag is added on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activityObj.setShowWhenLocked(true);
            activityObj.setTurnScreenOn(true);
        } else {
            activityObj.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            activityObj.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }

        activityObj.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    //사용자가 지정한 이 서비스가 실행되어 있는지 여부 체크
    public Boolean isServiceRunning(Context context, Class<?> serviceClass) {
        // Compares the fully qualified class name with each running service; from Android 8 the
        // platform returns only the caller's own services here.
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }

        for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }

        return false;
    }

    //String 에서 null이 들어오는 경우 ""로 처리된다.
    public static String getNullConvert(String dataValue){
        // Returns the same string for non-null input, so only null is replaced by "".
        String returnValue = "";
        if(dataValue == null){
            returnValue = "";
        }else{
            returnValue = dataValue;
        }

        return returnValue;
    }

    /**
     * Each typed or pasted chunk must consist entirely of ASCII letters and digits; otherwise the
     * whole chunk is dropped and a toast keyed NUMBER_ALPHABET is shown through Library, so
     * pasting "ab-c" rejects all four characters; returning null keeps the input as typed.
     */
    public InputFilter filterInputCheck = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
            Pattern pattern = Pattern.compile("^[a-zA-Z0-9]+$");
            Matcher match = pattern.matcher(charSequence);
            if(!match.matches()) {
                if(charSequence != "") {
                    // Library is built from the outer `context` field, so the filter needs an
                    // instance created with a Context.
                    Library libraryObj = new Library(context);
                    libraryObj.showToastMessage("EditText", "NUMBER_ALPHABET", "NO");
                }
                return "";
            }

            return null;
        }
    };

    public InputFilter spaceFilterInputCheck = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned spanned, int dstart, int dend) {
            // Rejects only chunks made entirely of spaces; a mixed chunk such as "a b" passes
            // unchanged.
            Pattern pattern = Pattern.compile("^[ ]+$");
            Matcher match = pattern.matcher(source);

            if(match.matches()) {
                if(source != "") {
                    Library libraryObj = new Library(context);
                    libraryObj.showToastMessage("EditText", "SPACE", "YES");
                }
                return "";
            }

            return null;
        }


    };

    public InputFilter noKoreanFilterInputCheck = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned spanned, int dstart, int dend) {
            // The range covers Unicode Hangul compatibility jamo through Hangul syllables and
            // everything between; only chunks made entirely of those characters are rejected, so
            // mixed input like "a가" passes.
            Pattern pattern = Pattern.compile("^[\u3131-\ud7a3]+$");
            Matcher match = pattern.matcher(source);

            if(match.matches()) {
                if(source != "") {
                    Library libraryObj = new Library(context);
                    libraryObj.showToastMessage("EditText", "NOKOREAN", "YES");
                }
                return "";
            }

            return null;
        }
    };

}
