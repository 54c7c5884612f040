/*
 * Places subtitle files in the app's cache directory and removes them. A caller creates a target
 * with createCacheFile or getTempFile, and getSubtitlesFile fills it by HTTP download or by
 * copying a local file, returning 0 on success and -9999 on failure. deleteCacheFile removes the
 * one file whose path ConfigurationManager stores, and deleteAllCacheFile empties the cache
 * directory.
 */
package kr.ixtevio.lib.zoneplayer.subtitles;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

import kr.ixtevio.lib.zoneplayer.data.BaseInterface;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.util.StringUtil;

public class SubtitlesFileManager implements BaseInterface {

	/**
	 * Used for both the connect timeout and the read timeout, in milliseconds.
	 */
	private final int TIME_OUT_CONNECTION = 5000;
	private final int SIZE_BUFFER_TEMP = 1024;
	
	private Context context;

	public SubtitlesFileManager(Context context) {
		this.context = context;
	}
	
	/**
	 * createTempFile adds a unique suffix to the URL's last path segment, so each call makes a new
	 * file. A name shorter than three characters makes it throw IllegalArgumentException, while IO
	 * errors are logged and null is returned.
	 */
	public File getTempFile(Context context, String url) {
		final String fileName = Uri.parse(url).getLastPathSegment();
		final File cache = context.getCacheDir();
		File file = null;
		try {
			file = File.createTempFile(fileName, null, cache);
		} catch (IOException e) {
			Lib.log(e.getMessage());
		}
		return file;
	}

	/**
	 * The name is cut to its last component, so directory parts never enter the path. An existing
	 * file is kept as it is, because createNewFile leaves it alone, and getSubtitlesFile later
	 * overwrites it. Creation errors are only logged.
	 */
	public File createCacheFile(Context context, String url) {
		final String fileName = Uri.parse(url).getLastPathSegment();
		final File cache = context.getCacheDir();
		final File file = new File(cache, new File(fileName).getName());
		try {
			file.createNewFile();
		} catch (IOException e) {
			Lib.log(e.getMessage());
		}
		return file;
	}

	public void deleteCacheFile() {
		// Deletes the file at the stored path, then clears that path so it is not used again.
		String subtitlesFileName = ConfigurationManager.getSubtitlesFile(context);
		File file = new File(subtitlesFileName);
		if(file.exists()) {
			file.delete();
		}
		ConfigurationManager.setSubTitlesFile(context, null);
	}
	
	/**
	 * Deletes each top-level entry of the cache directory; File.delete does not remove a directory
	 * that still has contents.
	 */
	public void deleteAllCacheFile(Context context) {
		final File cache = context.getCacheDir();
		for (File file : cache.listFiles()) {
			if (file != null && file.exists()) {
				file.delete();
			}
		}
	}
	
	
	/**
	 * Returns -9999 for a blank URL, a failed connection or read, or a missing local file. A URL
	 * starting with http, which includes https, is fetched with GET; anything else is copied as a
	 * local path.
	 */
	public int getSubtitlesFile(String subtitlesUrl, File cacheFile) {
		if (StringUtil.isBlank(subtitlesUrl)) {
			return -9999;
		}
		if (StringUtil.startsWith(subtitlesUrl, "http")) {
			FileOutputStream fos = null;
			URL subtitlesURL = null;
			HttpURLConnection conn = null;
			try {
				subtitlesURL = new URL(subtitlesUrl);
				conn = (HttpURLConnection) subtitlesURL.openConnection();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			if (conn == null) {
				return -9999;
			}

			try {
				conn.setConnectTimeout(TIME_OUT_CONNECTION);
				conn.setReadTimeout(TIME_OUT_CONNECTION);
				// A ProtocolException here is only printed, and the download still goes ahead.
				conn.setRequestMethod("GET");
			} catch (ProtocolException e) {
				e.printStackTrace();
			}

			int readSize;
			byte[] buffer = new byte[SIZE_BUFFER_TEMP];
			BufferedOutputStream bufferedOutputStream = null;
			try {
				// Opened with append false, so any earlier content of cacheFile is replaced; the
				// loop copies the body in 1024-byte chunks.
				fos = new FileOutputStream(cacheFile, false);
				BufferedInputStream bufferedInputStream = new BufferedInputStream(
						conn.getInputStream());
				bufferedOutputStream = new BufferedOutputStream(fos,
						SIZE_BUFFER_TEMP);
				while ((readSize = bufferedInputStream.read(buffer, 0,
						SIZE_BUFFER_TEMP)) != -1) {
					bufferedOutputStream.write(buffer, 0, readSize);
				}
			} catch (IOException e) {
				e.printStackTrace();
				conn.disconnect();
				return -9999;
			} finally {
				try {
					if (bufferedOutputStream != null) {
						bufferedOutputStream.flush();
						bufferedOutputStream.close();
					}
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		} else {
			File file = new File(subtitlesUrl);
			if (file.exists()) {
				FileInputStream fis = null;
				FileOutputStream fos = null;
				try {
					fis = new FileInputStream(file);

					fos = new FileOutputStream(cacheFile);
					int readSize;
					byte[] buffer = new byte[SIZE_BUFFER_TEMP];
					while ((readSize = fis.read(buffer, 0, SIZE_BUFFER_TEMP)) != -1) {
						fos.write(buffer, 0, readSize);
					}
					fos.close();

					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
					return -9999;
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						if (fis != null) {
							fis.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				return -9999;
			}
		}
		return 0;
	}

}
