/*
 * Finds an internal and an external storage root, picks one from a saved setting and a size check,
 * and creates, names, lists and deletes download folders and files under "/.zoneplayer/" on the
 * picked root. getInstance refreshes one shared instance on every call: it recomputes both roots,
 * adds the app data folder to the external root when it lacks it, reapplies the setting through
 * initialize and ensures a thumbnails folder. Every path builder reads mUseExtSDPath, so they rely
 * on initialize or setUseExtSDCard having run. Download folders follow root + DIR_NAME + site +
 * "_" + certificateCode + "/", with an optional course or book folder below.
 */
package kr.ixtevio.lib.zoneplayer.gui.download;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.util.StringUtil;

public class ContentFileManager {
    
    /**
     * One shared instance, created lazily; every getInstance call overwrites its context and
     * paths.
     */
    private static ContentFileManager instance = null;
    private Context context;
    /**
     * Starts and ends with a slash so callers can concatenate it directly, e.g. "/x/files" +
     * DIR_NAME + "s_c/" gives "/x/files/.zoneplayer/s_c/".
     */
    private final String DIR_NAME = "/.zoneplayer/";
    
    /**
     * True when the external root is in use; setUseExtSDCard only sets it when the external root
     * passes isAvailSpace.
     */
    private boolean mUseExtSDPath;
    
    public String mIntSDCardPath;
    public String mExtSDCardPath;
    
    /**
     * Suffix built from the package name in getInstance; used to tell whether a detected external
     * root is already the app's own folder.
     */
    private String APP_DIR_NAME;
    
    private ContentFileManager() {
    }
    
    public static ContentFileManager getInstance(Context context) {
        if (instance == null) {
            instance = new ContentFileManager();
        }
        // The context is replaced on each call, so the instance keeps the last caller's context.
        instance.context = context;
        instance.APP_DIR_NAME = "/Android/data/" + context.getPackageName() + "/files";
        instance.mIntSDCardPath = instance.getIntSDCardPath();
        // getMountPath and getStoragePath can return a bare volume root; getExternalFilesDirs
        // entries already end in Android/data/<package>/files, so only bare roots get the app
        // folder appended and created here.
        instance.mExtSDCardPath = instance.getExtSDCardPath2();
        if(StringUtil.isNotBlank(instance.mExtSDCardPath)) {
            if(!StringUtil.contains(instance.mExtSDCardPath, instance.APP_DIR_NAME)) {
                instance.mExtSDCardPath = instance.createExtAppDir(instance.mExtSDCardPath);
            }
        }
        // Must follow the path setup above, because setUseExtSDCard tests mExtSDCardPath and the
        // folder is made under whichever root wins.
        instance.initialize();
        initThumbnailDirectory(context);
        return instance;
    }
    
    // 데이터 관리 스토리지 저장 폴더 지정.
    public void initialize() {
        // If the saved setting asks for external storage but it fails the 1 GiB check, this falls
        // back to the internal root.
        setUseExtSDCard(ConfigurationManager.getUseExtSDCard(context));
        if (mUseExtSDPath) {
            // makeDirectoryFullPath uses mkdir, which creates one level only, so this works only
            // when the root itself already exists.
            makeDirectoryFullPath(mExtSDCardPath + DIR_NAME);
        } else {
            makeDirectoryFullPath(mIntSDCardPath + DIR_NAME);
        }
    }
    
    // 외장메모리 존재 여부 반환.
    public boolean existExtSDCard() {
        // Only tells whether an external path was found; it does not check its size or that it is
        // writable.
        return StringUtil.isNotBlank(mExtSDCardPath);
    }

    // 현재 사용될 Storage 정보 반환
    public String getCurrentStorage() {
        if (mUseExtSDPath) {
            return mExtSDCardPath;
        }
        return mIntSDCardPath;
    }

    // 현재 사용될 Storage 공간 반환
    public long getCurrentTotalSpace() {
        File tmpFile = null;
        if (mUseExtSDPath) {
            tmpFile = new File(mExtSDCardPath);
        } else {
            tmpFile = new File(mIntSDCardPath);
        }
        // Returns -1 when the chosen root does not exist, so callers must handle a negative size.
        if (tmpFile.exists()) {
            return tmpFile.getTotalSpace();
        }
        return -1;
    }

    // 현재 사용될 Storage 남은 공간 반환
    public long getCurrentUsableSpace() {
        File tmpFile = null;
        if (mUseExtSDPath) {
            tmpFile = new File(mExtSDCardPath);
        } else {
            tmpFile = new File(mIntSDCardPath);
        }
        // Same -1 rule as getCurrentTotalSpace; usable space reflects what this process may write.
        if (tmpFile.exists()) {
            return tmpFile.getUsableSpace();
        }
        return -1;
    }

    /** ****************************************************
     * 데이터 관리 스토리지 하위 저장 폴더 생성.
     * @param site string, certificateCode string, courseId string.
     *      
     * ***************************************************** */
    public File makeSubDirectory(String site, String certificateCode, String courseId) {
        // A blank certificate code becomes "", so the folder ends in "site_"; e.g. site "abc", no
        // code, course "7" gives root/.zoneplayer/abc_/7/.
        if (StringUtil.isBlank(certificateCode)) {
            certificateCode = "";
        }
        if (StringUtil.isNotBlank(courseId)) {
            // The site folder is made before the course folder because mkdir cannot create missing
            // parents; the returned File may not exist if creation failed.
            if (mUseExtSDPath) {
                makeDirectoryFullPath(mExtSDCardPath + DIR_NAME  + site + "_" + certificateCode + "/");
                return makeDirectoryFullPath(mExtSDCardPath + DIR_NAME  + site + "_" + certificateCode + "/" + courseId + "/");
            } else {
                makeDirectoryFullPath(mIntSDCardPath + DIR_NAME  + site + "_" + certificateCode + "/");
                return makeDirectoryFullPath(mIntSDCardPath + DIR_NAME  + site + "_" + certificateCode + "/" + courseId + "/");
            }
        } else {
            if (mUseExtSDPath) {
                return makeDirectoryFullPath(mExtSDCardPath + DIR_NAME  + site + "_" + certificateCode + "/");
            } else {
                return makeDirectoryFullPath(mIntSDCardPath + DIR_NAME  + site + "_" + certificateCode + "/");
            }
        }
    }

    /** ****************************************************
     * 데이터 관리 스토리지 하위 저장 폴더 삭제.
     * @param site string, certificateCode string.
     *      
     * ***************************************************** */
    public boolean deleteSubDirectory(String site, String certificateCode) {
        if (StringUtil.isBlank(certificateCode)) {
            certificateCode = "";
        }
        File tmpFile = null;
        if (mUseExtSDPath) {
            tmpFile = new File(mExtSDCardPath + DIR_NAME  + site + "_" + certificateCode + "/");
        } else {
            tmpFile = new File(mIntSDCardPath + DIR_NAME + site + "_" + certificateCode + "/");
        }
        // Deletes the site folder and everything in it; false when it was missing or its own
        // deletion failed.
        return delete(tmpFile);
    }

    /** ****************************************************
     * 하위 저장 폴더 목록을 읽을 수 없는지 여부 확인
     * @param site string, certificateCode string.
     *      
     * ***************************************************** */
    public boolean isEmptyDirectory(String site, String certificateCode) {
        if (StringUtil.isBlank(certificateCode)) {
            certificateCode = "";
        }
        File tmpFile = null;
        if (mUseExtSDPath) {
            tmpFile = new File(mExtSDCardPath + DIR_NAME  + site + "_" + certificateCode + "/");
        } else {
            tmpFile = new File(mIntSDCardPath + DIR_NAME + site + "_" + certificateCode + "/");
        }
        // File.list() is null only when the path is missing, is not a directory or cannot be read;
        // an existing empty folder yields an empty array and so returns false.
        return tmpFile.list() == null;
    }

    /** ****************************************************
     * 동영상과 관련된 모든 파일 삭제
     * @param site string, certificateCode string.
     *      
     * ***************************************************** */
    public void deleteAllFiles(String site, String certificateCode) {
        if (StringUtil.isBlank(certificateCode)) {
            certificateCode = "";
        }
        File tmpFile = null;
        if (mUseExtSDPath) {
            tmpFile = new File(mExtSDCardPath + DIR_NAME  + site + "_" + certificateCode + "/");
        } else {
            tmpFile = new File(mIntSDCardPath + DIR_NAME + site + "_" + certificateCode + "/");
        }
        // Removes every entry inside the site folder but leaves the folder itself in place.
        File[] files = tmpFile.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f != null && f.exists()) {
                delete(f);
            }
        }
    }

    /** ****************************************************
     * file 삭제
     * @param path string.
     *      
     * ***************************************************** */
    public void deleteFile(String path) {
        if (StringUtil.isNotBlank(path)) {
            // Deletion is recursive, so a folder path removes its whole tree; blank paths are
            // ignored.
            delete(new File(path));
        }
    }
    
    /** ****************************************************
     * 빈 파일 생성.
     * @param tempDirectory : 임시 파일이 생성될 폴더.
     * @param lectureId string, filename string, quality string, isNew boolean.
     *      
     * ***************************************************** */
    public File makeFile(File tempDirectory, String lectureId, String filename, String quality, boolean isNew) {
        try {
            // Returns null on an IOException and also when tempDirectory is not an existing
            // directory.
            return makeFileFullPath(tempDirectory, lectureId, filename, quality, isNew);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isFileExist(File tempDirectory, String filename) {
        // tempDirectory must not be null, since its path is read directly.
        File file = new File(tempDirectory.getPath() + "/" + filename);
        return file.exists();
    }

    /** ****************************************************
     * StreamingUrl에서 filename 만 가져오기.
     * @param fullPath string, ext boolean.
     *      
     * ***************************************************** */
    public String parseFileName(String fullPath, boolean ext) {
        if (StringUtil.isBlank(fullPath)) {
            return null;
        }
        int lastIndex = fullPath.lastIndexOf("/");
        int lastEndIndex;
        if(ext)lastEndIndex = fullPath.lastIndexOf('.');
        else  lastEndIndex = fullPath.length();
        if (lastEndIndex <= lastIndex) {
            lastEndIndex = fullPath.length();
        }
        return fullPath.substring(lastIndex + 1, lastEndIndex);
    }
    
    /**
     * Builds only the expected full path and creates nothing; returns null when site is blank. A
     * non-blank id replaces the name taken from the URL, and bitrate is appended after "_": site
     * "s", code "c", book "b", id "10", bitrate "720" gives root/.zoneplayer/s_c/b/10_720.
     */
    public String parseCertificateFileName(String site, String certificateCode, String bookCode, String id, String streamingUrl, String bitrate, boolean ext) {
        String tmpCertificateCode = "";
        if (StringUtil.isNotBlank(certificateCode)) {
            tmpCertificateCode = certificateCode;
        }

        if (StringUtil.isBlank(site)) {
            return null;
        }

        String tmpName =  parseFileName(streamingUrl, ext);
        if (StringUtil.isNotBlank(bitrate)) {
            bitrate = "_" + bitrate;
        } else {
            bitrate = "";
        }

        if (StringUtil.isNotBlank(id)) {
            tmpName = id + bitrate;
        } else {
            tmpName = tmpName + bitrate;
        }

        if(StringUtil.isNotBlank(bookCode)) {
            if (mUseExtSDPath) {
                return mExtSDCardPath + DIR_NAME  + site + "_" + tmpCertificateCode + "/" + bookCode + "/" + tmpName;
            } else {
                return mIntSDCardPath + DIR_NAME + site + "_" + tmpCertificateCode + "/" + bookCode + "/" + tmpName;
            }
        } else {
            if (mUseExtSDPath) {
                return mExtSDCardPath + DIR_NAME  + site + "_" + tmpCertificateCode + "/" + tmpName;
            } else {
                return mIntSDCardPath + DIR_NAME + site + "_" + tmpCertificateCode + "/" + tmpName;
            }
        }
    }

    /** ****************************************************
     * 외장메모리 사용 지정 & 변경.
     * @param useExtSdPath boolean
     *
     * ***************************************************** */
    public boolean setUseExtSDCard(boolean useExtSdPath) {
        // Returns false only when external storage is requested but fails isAvailSpace; in that
        // case internal storage is forced instead of keeping the old choice.
        if(useExtSdPath) {
            if(isAvailSpace(mExtSDCardPath)) {
                mUseExtSDPath = useExtSdPath;
            }
            else {
                mUseExtSDPath = false;
                return false;
            }
        }
        else {
            mUseExtSDPath = false;
        }

        return true;
    }

    public boolean getUseExtSDCard() {
        return mUseExtSDPath;
    }

    public boolean availExtSDCard() {
        // Uses the same 1 GiB total-size rule as setUseExtSDCard; a blank external path gives
        // false.
        if (isAvailSpace(mExtSDCardPath)) {
            return true;
        }
        return false;
    }
    
    // 썸네일 폴더 생성
    private static void initThumbnailDirectory(Context context) {
        // The thumbnails folder lives in the app's internal files dir, not on the chosen storage
        // root, so the storage setting does not move it.
        File filesDir = context.getFilesDir();
        File thumbnail = new File(filesDir + "/thumbnails");
        if (!thumbnail.exists()) thumbnail.mkdir();
    }
    
    /** ****************************************************
     * 디렉토리 존재 여부 확인.
     * @param directory : 확인할 디렉토리.
     *
     * ***************************************************** */
    private boolean isDirectoryExist(File directory) {
        return directory != null && directory.isDirectory();
    }

    private File makeDirectoryFullPath(String fullPath) {
        File file = new File(fullPath);
        // The mkdir result is not checked; the File is returned either way, so callers cannot
        // assume it exists.
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }
    
    /**
     * With a lectureId the name is lectureId + "_" + quality, keeping ".mp4" only when filename
     * ends with it, and filename must then be non-null; without one it is filename + "_" +
     * quality, so "a.mp4" with "hd" gives "a.mp4_hd". The result is null when tempDirectory is not
     * an existing directory.
     */
    private File makeFileFullPath(File tempDirectory, String lectureId, String filename, String quality, boolean isNew) throws IOException {
        String bitrate = "";
        File result = null;

        if (StringUtil.isNotBlank(quality)) {
            bitrate = "_" + quality;
        }
        String fileName = "";
        if (StringUtil.isNotBlank(lectureId)) {
            if (filename.endsWith(".mp4")) fileName = lectureId + bitrate + ".mp4";
            else fileName = lectureId + bitrate;
        } else {
            fileName = filename + bitrate;
        }

        if (isDirectoryExist(tempDirectory)) {
            result = new File(tempDirectory.getPath() + "/" + fileName);

            // isNew forces a fresh empty file by deleting an old one first; with isNew false an
            // existing file is kept as is.
            if (result.exists() && isNew) {
                if (delete(result)) {
                    Lib.log(fileName + " delete ok");
                } else {
                    Lib.log(fileName + " delete fail");
                }
            }
            if (!result.exists()) {
                // A failed creation is only logged; the File is still returned.
                if (result.createNewFile()) {
                    Lib.log(fileName + " createNewFile ok");
                } else {
                    Lib.log(fileName + " createNewFile fail");
                }
            }
        }
        return result;
    }
    
    /**
     * Depth-first: children are removed before their parent because File.delete fails on a
     * non-empty directory. Only the top-level result is returned, and null or missing files give
     * false.
     */
    private boolean delete(File file) {
        if (file != null && file.exists()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
            return file.delete();
        } else {
            return false;
        }
    }
    
    // 내장메모리 PATH 가져오기.
    private String getIntSDCardPath() {
        String result = null;
        // The first entry is the app folder on primary shared storage; a null entry or empty array
        // falls back to the public external storage root.
        File[] files = ContextCompat.getExternalFilesDirs(context, null);
        
        if (files != null && files.length > 0) {
            File mFile = files[0];
            if (mFile != null) {
                result = mFile.getPath();
            } else {
                result = Environment.getExternalStorageDirectory().getPath();
            }
        } else {
            result = Environment.getExternalStorageDirectory().getPath();
        }
        
        return result;
    }

    private String createExtAppDir(String path) {
        File dir = new File(path + APP_DIR_NAME);
        // mkdirs creates every missing level; the absolute path is returned even if creation
        // failed.
        if(!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath();
    }

    // 외장메모리 PATH 가져오기.
    private String getExtSDCardPath2() {
        String result = null;
        File[] files = ContextCompat.getExternalFilesDirs(context, null);
        if (files != null && files.length > 1) {
            File mFile = files[1];
            if (mFile != null) {
                return mFile.getPath();
            }
        }

        result = getMountPath();
        if(StringUtil.isNotBlank(result)) return result;

        result = getStoragePath();
        return result;
    }
    
    // 외장메모리 PATH 가져오기.
    private String getExtSDCardPath() {
        String result = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            File[] files = ContextCompat.getExternalFilesDirs(context, null);
            
            if (files != null && files.length > 1) {
                File mFile = files[1];
                if (mFile != null) {
                    result = mFile.getPath();
                    return result;
                }
            }else { //files == null or 1
                File s = new File("storage/");
                File[] files_ = s.listFiles();
                for(File sdcard: files_){
                    if(sdcard.getName().contains("sd") && sdcard.canRead() && sdcard.canWrite()) {
                        result = sdcard.getPath();
                        break;
                    }
                }
                return result;
            }
        }
        else {
            List<String> filesystems = readMountsFile();
            List<String> policy = readVoidFile();

            for (int i = 0; i < filesystems.size(); i++) {
                String filesystem = filesystems.get(i);
                if (!policy.contains(filesystem)) {
                    // remove(i--) steps the index back so the entry that shifts into slot i is
                    // checked next.
                    filesystems.remove(i--);
                    continue;
                }
                File mFile = new File(filesystem);
                if (!mFile.exists() || !mFile.isDirectory()) {
                    filesystems.remove(i--);
                    continue;
                }
                if (!isAvailFileSystem(filesystem)) {
                    filesystems.remove(i--);
                    continue;
                }
                // 공간 확인
                if (!isAvailSpace(filesystem)) {
                    filesystems.remove(i--);
                }
            }
            if(filesystems.size() == 1) return filesystems.get(0);
        }
        return null;
    }

    // 마운트 정보에서 micro SD 검출
    private String getMountPath() {
        // Applies the same filters as the older path except the vold.fstab check; returns a path
        // only when exactly one mount survives, so several candidates give null.
        List<String> filesystems = readMountsFile();
        for (int i = 0; i < filesystems.size(); i++) {
            String filesystem = filesystems.get(i);
            File mFile = new File(filesystem);
            if (!mFile.exists() || !mFile.isDirectory()) {
                filesystems.remove(i--);
                continue;
            }
            if (!isAvailFileSystem(filesystem)) {
                filesystems.remove(i--);
                continue;
            }
            if (!isAvailSpace(filesystem)) {
                filesystems.remove(i--);
            }
        }
        if(filesystems.size() == 1) return filesystems.get(0);
        return null;
    }

    private String getStoragePath() {
        File s = new File("storage/");
        File[] files = s.listFiles();
        if(files != null) {
            for (File storage : files) {
                // The name match ignores case; a readable, writable folder is still rejected when
                // it looks like the internal volume.
                if (storage.getName().toLowerCase().contains("sd") && storage.canRead() && storage.canWrite() && !checkDuplicatePath(storage)) {
                    return storage.getPath();
                }
            }
        }
        return null;
    }

    // 내장메모리와 같은 저장소인지 확인
    private boolean checkDuplicatePath(File mFile) {
        File intFile = new File(mIntSDCardPath);
        return intFile.getTotalSpace() == mFile.getTotalSpace() && intFile.getUsableSpace() == mFile.getUsableSpace();
    }            

    // 외장메모리 조건에 적합한 파일 검색.
    private List<String> readMountsFile() {
        List<String> filesystems = new ArrayList<String>();
        Scanner scanner = null;
        try {
            scanner = new Scanner(new File("/proc/mounts"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (scanner == null) {
            return filesystems;
        }
        String line;
        while (scanner.hasNext()) {
            line = scanner.nextLine();
            if (line.startsWith("/dev/block/vold/")) {
                String[] lineElements = line.split("[ \t]+");
                String element = lineElements[1];
                filesystems.add(element);
            }
        }
        scanner.close();
        return filesystems;
    }
    
    /**
     * Reads "dev_mount" lines and takes the third field, cutting it at the first ":", so
     * "/mnt/sdcard:auto" becomes "/mnt/sdcard"; a missing file gives an empty list.
     */
    private List<String> readVoidFile() {
        List<String> filesystems = new ArrayList<String>();
        Scanner scanner = null;
        try {
            scanner = new Scanner(new File("/system/etc/vold.fstab"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (scanner == null) {
            return filesystems;
        }
        String line;
        while (scanner.hasNext()) {
            line = scanner.nextLine();
            if (line.startsWith("dev_mount")) {
                String[] lineElements = line.split("[ \t]+");
                String element = lineElements[2];
                if (element.contains(":")) {
                    element = element.substring(0, element.indexOf(":"));
                }
                filesystems.add(element);
            }
        }
        scanner.close();
        return filesystems;
    }
    
    // 전체 공간이 1GB 이상인지 확인
    public boolean isAvailSpace(String filesystem) {
        long sizeOfSmallestFile = 1;
        // 1024 * 1024 * 1024 is evaluated as an int, which still fits because 2^30 is below
        // Integer.MAX_VALUE.
        sizeOfSmallestFile *= 1024 * 1024 * 1024;// 1GB

        return StringUtil.isNotBlank(filesystem) && new File(filesystem).getTotalSpace() >= sizeOfSmallestFile;
    }

    private boolean isAvailFileSystem(String filesystem) {
        String[] UnAvailablesystem = { "/dev", "/mnt/asec", "/mnt/obb", "/system", "/data", "/cache", "/efs", "/firmware" };
        // The match is a substring test anywhere in the path, so any mount containing "/data" or
        // "/dev" is rejected too.
        for (String removeString : UnAvailablesystem)
            if (filesystem.contains(removeString)) return false;

        // The local variable hides the field; the exact primary external storage root is rejected
        // so it is never taken for an SD card.
        String mIntSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (StringUtil.equals(mIntSDCardPath, filesystem)) return false;

        return true;
    }

}
