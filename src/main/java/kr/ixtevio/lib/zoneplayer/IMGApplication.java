/*
 * Sets up the process. A static block enables vector drawables from resources before anything else
 * loads. onCreate stores the instance and context in statics, applies a saved language preference
 * to the default Locale and the base resources, creates the content file manager and contents
 * database singletons, and starts the DRM HTTP server. The server's started flag and port are kept
 * in public statics. onTerminate stops the server, and onLowMemory empties the bitmap cache.
 */
package kr.ixtevio.lib.zoneplayer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatDelegate;

import java.util.Locale;

import kr.co.ixtevio.lib.zonedrm.LibZoneDRM;
import kr.ixtevio.lib.zoneplayer.gui.download.ContentFileManager;
import kr.ixtevio.lib.zoneplayer.gui.download.ContentsDatabase2;
import kr.ixtevio.lib.zoneplayer.util.BitmapCache;
import kr.ixtevio.lib.zoneplayer.util.Lib;

public class IMGApplication extends Application {

    public static final int REQ_CODE_OVERLAY_PERMISSION = 9999;

    /**
     * Set in onCreate and read by getContext and getAppResources, so both return null before
     * onCreate has run.
     */
    private static IMGApplication instance = null;
    public static Context context;
    /**
     * Holds the result of startZoneHttpD. startZoneHttpD returns early while this is true, and
     * destroyZoneHttpD acts only while it is true, so these methods never start or stop the server
     * twice in a row.
     */
    public static boolean mZoneHttpDStart = false;
    /**
     * Port reported by LibZoneDRM after a successful start; it stays 0 if the start failed.
     */
    public static int mZoneHttpDPort = 0;

    // 오래된 단말에서도 vector를 보이게 처리
    // support vector 적용
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();

        // 설정 언어로 지정
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String localeCode = preferences.getString("set_locale", "");
        // An empty or missing set_locale preference leaves the system locale untouched.
        if (!localeCode.equals("")) {
            Locale locale;
            // Examples: zh-TW gives Traditional Chinese; zh-HK or any other zh code gives
            // Locale.CHINA; bn or bn-BD gives bn_IN; pt-BR keeps its region; pt-PT drops its
            // region and becomes plain pt; ko stays ko.
            if (localeCode.equals("zh-TW")) {
                locale = Locale.TRADITIONAL_CHINESE;
            } else if (localeCode.startsWith("zh")) {
                locale = Locale.CHINA;
            } else if (localeCode.equals("pt-BR")) {
                locale = new Locale("pt", "BR");
            } else if (localeCode.equals("bn-IN") || localeCode.startsWith("bn")) {
                locale = new Locale("bn", "IN");
            } else {
                if (localeCode.contains("-")) {
                    String language = localeCode.substring(0, localeCode.indexOf('-'));
                    locale = new Locale(language);
                } else {
                    locale = new Locale(localeCode);
                }
            }
            // Both the JVM default and the base context's resource configuration are updated, so
            // string lookups through these resources use the chosen language.
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }

        // 초기화
        ContentFileManager.getInstance(this);
        ContentsDatabase2.getInstance(this);
        // The server is started from here once per process; a failure shows a toast and leaves the
        // flag false.
        mZoneHttpDStart = startZoneHttpD();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        destroyZoneHttpD();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        BitmapCache.getInstance(getApplicationContext()).clear();
    }

    public static Context getContext() {
        return instance;
    }

    public static Resources getAppResources() {
        IMGApplication app = instance;
        return app == null ? null : app.getResources();
    }

    /**
     * If the flag is already set, this returns true without starting anything. Otherwise a new
     * LibZoneDRM serves from the root path, and any non-zero result counts as failure, with the
     * code shown in a toast. On success it records the port but does not set the flag; the caller
     * stores the return value.
     */
    private boolean startZoneHttpD() {
        if (mZoneHttpDStart) return true;
        LibZoneDRM zoneDrm = new LibZoneDRM(getApplicationContext());
        String strHomeDir = "/";
        int result = zoneDrm.startHttpd(strHomeDir);
        if (result != 0) {
            Lib.toaster(getApplicationContext(), "ZoneHttpD 시작 오류: " + result);
            return false;
        }
        mZoneHttpDPort = zoneDrm.getPort();
        return true;
    }

    /**
     * Does nothing unless the server was started. After stopping, it clears the flag so that a
     * later startZoneHttpD call would start the server again.
     */
    private void destroyZoneHttpD() {
        if (mZoneHttpDStart) {
            LibZoneDRM zoneDrm = new LibZoneDRM(getApplicationContext());
            zoneDrm.stopHttpd();
            mZoneHttpDStart = false;
        }
    }
}
