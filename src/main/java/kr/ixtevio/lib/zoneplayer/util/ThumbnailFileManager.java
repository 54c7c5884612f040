/*
 * Manages empty thumbnail files kept under the app's internal files directory in
 * thumbnails/<siteId>. Each file is named after the last path segment of the image URL, with its
 * extension removed. Files are created on demand and deleted by File reference.
 */
package kr.ixtevio.lib.zoneplayer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import java.io.File;
import java.io.IOException;

import kr.ixtevio.lib.zoneplayer.data.BaseInterface;

public class ThumbnailFileManager implements BaseInterface {

	public static File createThumbnailFile(Context mContext, String siteId, String urlImage) {
		String fileName = parseFileName(urlImage, true);

		File fileDir = mContext.getFilesDir();
		File siteIdDir = new File(fileDir+"/thumbnails/"+siteId);
		if (!siteIdDir.exists())
			siteIdDir.mkdirs();

		File thumbFile = new File(siteIdDir, fileName);
		try {
			// createNewFile leaves an existing file as it is. On IOException, the error is only
			// printed and the File is still returned.
			thumbFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return thumbFile;
	}
	
	private static String parseFileName(String urlImage, boolean isExtension) {
		if (StringUtil.isBlank(urlImage)) return null;
		
		int sidx = urlImage.lastIndexOf("/");
		int eidx;
		if (isExtension) {
			eidx = urlImage.lastIndexOf('.');
		} else {
			eidx = urlImage.length();
		}
		// Covers a dot that is missing or only appears before the last slash, as in "h/v1.2/img",
		// so the whole last segment is used.
		if (eidx <= sidx)
			eidx = urlImage.length();
		return urlImage.substring(sidx+1, eidx);
	}

	private Point getThumbnailSize(String urlImage) {
		Point size = new Point();
		// Decode failure leaves the size at (0,0).
		Bitmap b = BitmapFactory.decodeFile(urlImage);
		if (b != null) {
			size.x = b.getWidth();
			size.y = b.getHeight();
		}
		return size;
	}

	/**
	 * 인자의 파일객체 삭제
	 * @param file
	 */
	public static void deleteThumbnailFile(File file) {
		// Does nothing for null or missing files, and ignores the result of delete.
		if (file != null && file.exists())
			file.delete();
	}
}
