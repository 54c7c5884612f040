/*
 * Stores player settings as separate entries in the application's default SharedPreferences, with
 * one static setter and one getter per key. Each setter opens an editor, writes a single value and
 * calls apply(), which updates the in-memory copy at once and writes to disk in the background, so
 * a getter called right afterwards already sees the new value. Each getter supplies its own
 * default for a key that was never written. Every caller passing a Context of the same app shares
 * this one store, and each key must be written and read with the same type.
 */
package kr.ixtevio.lib.zoneplayer.util;

import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class ConfigurationManager {
	/**
	 * These names are the keys on disk; renaming one leaves values saved under the old name
	 * unreachable, and the matching getter then falls back to its default.
	 */
	private final static String KEY_ALLOW_DATA_NETWORK = "allow_data_network";
	private final static String KEY_HEADSET_DETECT = "headset_detect";
	private final static String KEY_RESTORE_HARDWARE_SETTINGS = "restore_hardware_settings";
	private final static String KEY_DECODER_MODE = "decoder_mode";
	private final static String KEY_MODE_VERSION = "mode_version";
	private final static String KEY_ROTATION = "rotation";
	private final static String KEY_USE_EXT_SDCARD = "use_ext_sdcard";
	private final static String KEY_IS_ADMIN = "is_admin";
	private final static String KEY_ALLOW_MIRACAST = "allow_miracast";
	private final static String KEY_ALLOW_CAPTURE = "allow_capture";
	private final static String KEY_ALLOW_RATE4X = "allow_rate4x";
	private final static String KEY_ALLOW_NON_DRM_AUTH = "allow_non_drm_auth";
	private final static String KEY_PAUSE_PROGRESS = "pause_progress";
	private final static String KEY_SUBTITLES_FILE = "subtitles_file";
	private final static String KEY_FAST_SEEK_TIME = "fast_seek_time";
	private final static String KEY_PLAY_END_ALERT = "play_end_alert";
	private final static String KEY_USE_DOWNLOAD_NOTIFICATION = "use_download_notification";
	private final static String KEY_USE_SUBTITLES = "use_subtitles";
	private final static String KEY_PLAY_RATE = "play_rate";
	private final static String KEY_FIRST_PLAYER_GUIDE = "first_player_guide";
	private final static String KEY_DEBUG = "debug";
	private final static String KEY_SUBTITLES_TRACK = "subtitles_track";
	private final static String KEY_WINDOW_PLAYER = "window_player";
	private final static String KEY_SCREEN_OFF_PLAY = "screen_off_play";
	private final static String KEY_HOME_KEY_CLOSE = "home_key_close";
	private final static String KEY_PLAYER_BRIGHTNESS = "player_brightness";

	public static void setAllowDataNetwork(Context context, boolean value) {
		Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		edit.putBoolean(KEY_ALLOW_DATA_NETWORK, value);
		// apply() returns without waiting for the disk write and reports no result; the same holds
		// for every setter below.
		edit.apply();
	}

	public static boolean getAllowDataNetwork(Context context) {
		// Returns true until false has been stored.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_ALLOW_DATA_NETWORK, true);
	}

	public static void setHeadsetDetect(Context context, boolean value) {
		Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		edit.putBoolean(KEY_HEADSET_DETECT, value);
		edit.apply();
	}

	public static boolean getHeadsetDetect(Context context) {
		// Returns false until true has been stored.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_HEADSET_DETECT, false);
	}

	public static void setRestoreHardwareSettings(Context context, boolean value) {
		Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		edit.putBoolean(KEY_RESTORE_HARDWARE_SETTINGS, value);
		edit.apply();
	}

	public static boolean getRestoreHardwareSettings(Context context) {
		// Returns true when nothing has been stored.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_RESTORE_HARDWARE_SETTINGS, true);
	}

	public static void setModeVersion(Context context, int value) {
		Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		edit.putInt(KEY_MODE_VERSION, value);
		edit.apply();
	}

	public static int getModeVersion(Context context) {
		// Returns 99 while no mode version has been stored.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_MODE_VERSION, 99);
	}

	public static void setDecoderMode(Context context, int value) {
		Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		edit.putInt(KEY_DECODER_MODE, value);
		edit.apply();
	}

	/**
	 * Reports whether setDecoderMode has ever stored a value, which getDecoderMode cannot show,
	 * because an unset key and a stored 1 both come back as 1.
	 */
	public static boolean alreadyDecoderMode(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).contains(KEY_DECODER_MODE);
	}

	public static int getDecoderMode(Context context) {
		// Read with getInt; if this key were ever written with another type, SharedPreferences
		// would throw ClassCastException here rather than return the default.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_DECODER_MODE, 1);
	}

	public static void setRotation(Context context, int value) {
		Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		edit.putInt(KEY_ROTATION, value);
		edit.apply();
	}

	public static int getRotation(Context context) {
		// Returns 0 when unset; the setter stores any int without a range check, so the caller
		// must keep values in whatever range it expects.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_ROTATION, 0);
	}

	public static void setUseExtSDCard(Context context, boolean value) {
		Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		edit.putBoolean(KEY_USE_EXT_SDCARD, value);
		edit.apply();
	}

	public static boolean getUseExtSDCard(Context context) {
		// Returns false until true has been stored.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_USE_EXT_SDCARD, false);
	}

	/**
	 * The admin, Miracast, capture, 4x-rate and non-DRM-auth flags in this group all read false
	 * until their setter stores true.
	 */
	public static void setIsAdmin(Context context, boolean value) {
		Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		edit.putBoolean(KEY_IS_ADMIN, value);
		edit.apply();
	}

	public static boolean getIsAdmin(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_IS_ADMIN, false);
	}

	public static void setAllowMiracast(Context context, boolean value) {
		Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		edit.putBoolean(KEY_ALLOW_MIRACAST, value);
		edit.apply();
	}

	public static boolean getAllowMiracast(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_ALLOW_MIRACAST, false);
	}
	
	public static void setAllowCapture(Context context, boolean value) {
		Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		edit.putBoolean(KEY_ALLOW_CAPTURE, value);
		edit.apply();
	}

	public static boolean getAllowCapture(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_ALLOW_CAPTURE, false);
	}

	public static void setAllowRate4x(Context context, boolean value) {
		Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		edit.putBoolean(KEY_ALLOW_RATE4X, value);
		edit.apply();
	}

	public static boolean getAllowRate4x(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_ALLOW_RATE4X, false);
	}


	public static void setAllowNonDRMAuth(Context context, boolean value) {
		Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		edit.putBoolean(KEY_ALLOW_NON_DRM_AUTH, value);
		edit.apply();
	}

	public static boolean getAllowNonDRMAuth(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_ALLOW_NON_DRM_AUTH, false);
	}

	/**
	 * Stored as a long, so values beyond the int range survive the round trip, and reading this
	 * key with getInt would throw ClassCastException.
	 */
	public static void setPauseProgress(Context context, long value) {
		Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		edit.putLong(KEY_PAUSE_PROGRESS, value);
		edit.apply();
	}

	public static long getPauseProgress(Context context) {
		// Returns 0 when no value has been stored.
		return PreferenceManager.getDefaultSharedPreferences(context).getLong(KEY_PAUSE_PROGRESS, 0);
	}

	public static void setSubTitlesFile(Context context, String value) {
		Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		edit.putString(KEY_SUBTITLES_FILE, value);
		edit.apply();
	}

	public static String getSubtitlesFile(Context context) {
		// Returns an empty string instead of null when no file name has been stored.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_SUBTITLES_FILE, "");
	}

	public static void setFastSeekTime(Context context, int value) {
		Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		edit.putInt(KEY_FAST_SEEK_TIME, value);
		edit.apply();
	}

	public static int getFastSeekTime(Context context) {
		// Returns 10 until setFastSeekTime stores another value; negative or zero values are
		// stored as given.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_FAST_SEEK_TIME, 10);
	}

	/**
	 * The play-end alert, download notification and subtitles flags in this group all read true
	 * until their setter stores false.
	 */
	public static void setPlayEndAlert(Context context, boolean value) {
		Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		edit.putBoolean(KEY_PLAY_END_ALERT, value);
		edit.apply();
	}

	public static boolean getPlayEndAlert(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_PLAY_END_ALERT, true);
	}

	public static void setUseDownloadNotification(Context context, boolean value) {
		Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		edit.putBoolean(KEY_USE_DOWNLOAD_NOTIFICATION, value);
		edit.apply();
	}

	public static boolean getUseDownloadNotification(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_USE_DOWNLOAD_NOTIFICATION, true);
	}

	public static void setUseSubtitles(Context context, boolean value) {
		Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		edit.putBoolean(KEY_USE_SUBTITLES, value);
		edit.apply();
	}

	public static boolean getUseSubtitles(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_USE_SUBTITLES, true);
	}

	/**
	 * Stored as a float, so a value such as 1.25f comes back exactly, while one such as 1.1f comes
	 * back as the nearest float.
	 */
	public static void setPlayRate(Context context, float value) {
		Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		edit.putFloat(KEY_PLAY_RATE, value);
		edit.apply();
	}

	public static float getPlayRate(Context context) {
		// Returns 1.0f when no rate has been stored.
		return PreferenceManager.getDefaultSharedPreferences(context).getFloat(KEY_PLAY_RATE, 1.0f);
	}

	public static void setFirstPlayerGuide(Context context, boolean value) {
		Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		edit.putBoolean(KEY_FIRST_PLAYER_GUIDE, value);
		edit.apply();
	}

	public static boolean getFirstPlayerGuide(Context context) {
		// Returns true until setFirstPlayerGuide stores false, after which it returns false on
		// every call until true is stored again.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_FIRST_PLAYER_GUIDE, true);
	}

	public static void setDebug(Context context, boolean value) {
		Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		edit.putBoolean(KEY_DEBUG, value);
		edit.apply();
	}

	public static boolean getDebug(Context context) {
		// Returns false until true has been stored.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_DEBUG, false);
	}

	/**
	 * Stored as a boolean under this key, so it must also be read with getBoolean.
	 */
	public static void setSubtitlesTrack(Context context, boolean value) {
		Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		edit.putBoolean(KEY_SUBTITLES_TRACK, value);
		edit.apply();
	}

	public static boolean getSubtitlesTrack(Context context) {
		// Returns true when nothing has been stored.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_SUBTITLES_TRACK, true);
	}

	public static void setWindowPlayer(Context context, boolean value) {
		Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		edit.putBoolean(KEY_WINDOW_PLAYER, value);
		edit.apply();
	}

	public static boolean getWindowPlayer(Context context) {
		// Returns false until true has been stored.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_WINDOW_PLAYER, false);
	}

	public static void setScreenOffPlay(Context context, boolean value) {
		Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		edit.putBoolean(KEY_SCREEN_OFF_PLAY, value);
		edit.apply();
	}

	public static boolean getScreenOffPlay(Context context) {
		// Returns false until true has been stored.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_SCREEN_OFF_PLAY, false);
	}

	public static void setHomeKeyClose(Context context, boolean value) {
		Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		edit.putBoolean(KEY_HOME_KEY_CLOSE, value);
		edit.apply();
	}

	public static boolean getHomeKeyClose(Context context) {
		// Returns true when nothing has been stored.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_HOME_KEY_CLOSE, true);
	}

	/**
	 * The float is stored without clamping, so the caller must keep it inside whatever range it
	 * later applies.
	 */
	public static void setPlayerBrightness(Context context, float value) {
		Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		edit.putFloat(KEY_PLAYER_BRIGHTNESS, value);
		edit.apply();
	}

	/**
	 * Unlike the other getters, the caller supplies the default: with nothing stored,
	 * getPlayerBrightness(ctx, 0.5f) returns 0.5f, and after setPlayerBrightness(ctx, 0.8f) it
	 * returns 0.8f whatever default is passed.
	 */
	public static float getPlayerBrightness(Context context, float value) {
		return PreferenceManager.getDefaultSharedPreferences(context).getFloat(KEY_PLAYER_BRIGHTNESS, value);
	}
}
