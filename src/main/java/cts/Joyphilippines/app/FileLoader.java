/*
 * Downloads one URL to a local file on a background thread that the constructor starts at once,
 * after creating the target directory. The thread streams the response body into the file. For the
 * lock-screen bible database kinds it also records completion and the configured database version
 * in shared preferences. Results go back as "OK" or an error code through
 * OnFileLoaderResultListener, posted on the Handler of the thread that built the object. They are
 * sent only when returnMode is set and downloadKind is one of three kinds. Any caught failure
 * closes what was opened and deletes the local file.
 */
package cts.Joyphilippines.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

public class FileLoader {
    Context context;
    String serverUrl;
    String localPath;
    String downloadKind;
    boolean returnMode;
    Utility utility;

    /**
     * Assigned by downloadFile, which the constructor calls, so setDownloadThreadInterrupt has a
     * thread to interrupt once construction has finished.
     */
    private DownloadThread downloadThread = null;
    /**
     * The connection and both streams are fields so the catch blocks in DownloadThread can close
     * whichever of them was opened before the failure.
     */
    HttpURLConnection conn;
    InputStream is;
    FileOutputStream fos;

    /**
     * Bound to the Looper of the constructing thread, which therefore must have one; listener
     * callbacks run on that thread.
     */
    Handler handler = new Handler();

    private OnFileLoaderResultListener onFileLoaderResultListener = null;
    public interface OnFileLoaderResultListener{
        void fileLoaderResultListener(String resultMessage);
    }

    /**
     * With a non-empty fileName, path is a directory and the file goes inside it. With an empty
     * fileName, path is already the full file path.
     */
    public FileLoader(Context context, String serverUrl, String path, String fileName, String downloadKind, boolean returnMode){
        this.context = context;
        this.serverUrl = serverUrl;
        this.localPath = path;
        this.downloadKind = downloadKind;
        this.returnMode = returnMode;
        utility = new Utility();

        if(!fileName.equalsIgnoreCase("")){
            File dir = new File(path);
            if(!dir.exists()){
                dir.mkdirs();
            }
            this.localPath = this.localPath + "/" + fileName;

        }else{
            // The directory is everything before the last slash, so "/a/b/c.pdf" gives "/a/b".
            // Path must contain a '/', because with none lastIndexOf returns -1 and substring
            // throws.
            String pathOnly = this.localPath.substring(0, this.localPath.lastIndexOf("/"));
            File dir = new File(pathOnly);
            if(!dir.exists()){
                dir.mkdirs();
            }
        }

        // The download starts before the caller can attach a listener. Results are posted to the
        // handler, and the listener field is read only when the posted runnable runs, so setting
        // it right after construction on the same thread is in time.
        downloadFile();
    }

    public void setOnFileLoaderResultListener(OnFileLoaderResultListener onFileLoaderResultListener){
        this.onFileLoaderResultListener = onFileLoaderResultListener;
    }

    public void setDownloadThreadInterrupt(){
        // Interrupts the thread. While the thread is still in the read loop, the next sleep throws
        // InterruptedException, the file is deleted and THREAD_INTERRUPT is reported.
        downloadThread.interrupt();
    }

    public void downloadFile(){
        // Each call starts a fresh thread that shares the same fields and target file, and
        // replaces the reference setDownloadThreadInterrupt uses.
        downloadThread = new DownloadThread();
        downloadThread.start();
    }

    private void handleErrorMessage(final String msg){
        if(returnMode){
            // Error codes follow the same returnMode and downloadKind rules as the success path.
            // PdfList is compared case-sensitively and the other two kinds ignore case.
            // LOCK_SCREEN_BIBLE_DB_UPDATE gets no callback.
            if(downloadKind.equals("PdfList") || downloadKind.equalsIgnoreCase("LockScreenBannerImage") || downloadKind.equalsIgnoreCase("LOCK_SCREEN_BIBLE_DB")){
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        onFileLoaderResultListener.fileLoaderResultListener(msg);
                    }
                };
                handler.post(runnable);
            }
        }
    }

    public class DownloadThread extends Thread {
        public void run() {
            try {
                URL url = new URL(serverUrl);
                conn = (HttpURLConnection) url.openConnection();

                int fileSize = 0;
                byte[] tmpByte;
                int cnt;

                // getContentLength returns -1 when the server sends no length. A length of 0, or
                // any other negative value, falls to the else branch and reports
                // FILE_URL_NOT_FOUND_ERROR.
                fileSize = conn.getContentLength();
                if(fileSize > 0 || fileSize == -1){
                    // A known length sizes the buffer to the whole file, so a 5,000,000-byte file
                    // uses one 5,000,000-byte array. An unknown length uses 8192 bytes.
                    tmpByte = new byte[fileSize > 0 ? fileSize : 8192];

                    is = conn.getInputStream();

                    //파일다운로드
                    File file = new File(localPath);
                    int downloadSize = 0;
                    fos = new FileOutputStream(file);

                    // read returns -1 at the end of the stream, which ends the loop.
                    while ((cnt = is.read(tmpByte)) > 0){
                        downloadSize += cnt;
                        fos.write(tmpByte, 0, cnt);
                        // The one-millisecond sleep is where an interrupt from
                        // setDownloadThreadInterrupt takes effect, as InterruptedException.
                        Thread.sleep(1);
                    }

                    // A download counts as complete when the byte count equals the advertised
                    // length, or when the length was unknown and at least one byte arrived; only
                    // then are preferences written. With a length of 1000, writing 1000 bytes
                    // passes and 900 does not.
                    if(fileSize == downloadSize || (fileSize == -1 && downloadSize > 0)){
                        if(downloadKind.equalsIgnoreCase("LOCK_SCREEN_BIBLE_DB") || downloadKind.equalsIgnoreCase("LOCK_SCREEN_BIBLE_DB_UPDATE")){
                            GlobalApplication globalApplication = (GlobalApplication)context.getApplicationContext();
                            SharedPreferences lockScreenBibleDbSharedPreferences = context.getSharedPreferences("LOCK_SCREEN_BIBLE_DB", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = lockScreenBibleDbSharedPreferences.edit();
                            // Marks in the LOCK_SCREEN_BIBLE_DB preferences that the database file
                            // arrived. The version key is added only when the config map holds a
                            // non-empty value for it.
                            editor1.putString("dbDownload","Y");

                            if(globalApplication.getConfigMap().get("app_lock_screen_bible_db_version") != null){
                                if(!Objects.requireNonNull(globalApplication.getConfigMap().get("app_lock_screen_bible_db_version")).equalsIgnoreCase("")){
                                    editor1.putString("bibleDbVersion", globalApplication.getConfigMap().get("app_lock_screen_bible_db_version"));
                                }
                            }

                            // apply commits both keys together and writes them to disk
                            // asynchronously.
                            editor1.apply();
                        }
                    }

                    is.close();
                    fos.close();
                    conn.disconnect();


                    // The OK callback is posted after the streams close and does not depend on the
                    // size check above.
                    if(returnMode){
                        if(downloadKind.equals("PdfList") || downloadKind.equalsIgnoreCase("LockScreenBannerImage") || downloadKind.equalsIgnoreCase("LOCK_SCREEN_BIBLE_DB")){
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    onFileLoaderResultListener.fileLoaderResultListener("OK");
                                }
                            };
                            handler.post(runnable);
                        }
                    }

                }else{
                    // No stream was opened on this branch, so only the connection is closed before
                    // the local file is removed.
                    conn.disconnect();
                    File file = new File(localPath);
                    file.delete();

                    handleErrorMessage("FILE_URL_NOT_FOUND_ERROR");
                }

            }catch (MalformedURLException e){
                // MalformedURLException and FileNotFoundException are subclasses of IOException,
                // so their handlers must stay ahead of the IOException handler to be reached. All
                // three report DOWNLOADING_ERROR.
                e.printStackTrace();
                try{
                    if(is != null) is.close();
                    if(fos != null) fos.close();
                    if(conn != null) conn.disconnect();
                }catch (IOException ioe){
                    ioe.printStackTrace();
                }
                File file = new File(localPath);
                file.delete();
                handleErrorMessage("DOWNLOADING_ERROR");
            }catch (FileNotFoundException e){
                e.printStackTrace();
                try{
                    if(is != null) is.close();
                    if(conn != null) conn.disconnect();
                }catch (IOException ioe){
                    ioe.printStackTrace();
                }
                File file = new File(localPath);
                file.delete();
                handleErrorMessage("DOWNLOADING_ERROR");
            }catch (IOException e){
                e.printStackTrace();
                try{
                    if(is != null) is.close();
                    if(fos != null) fos.close();
                    if(conn != null) conn.disconnect();
                }catch (IOException ioe){
                    ioe.printStackTrace();
                }
                File file = new File(localPath);
                file.delete();
                handleErrorMessage("DOWNLOADING_ERROR");
            }catch (InterruptedException e) {
                // Reached when the thread is interrupted during the sleep in the read loop.
                // Cleanup matches the I/O handlers, but the reported code differs from
                // DOWNLOADING_ERROR.
                e.printStackTrace();
                try{
                    if(is != null) is.close();
                    if(fos != null) fos.close();
                    if(conn != null) conn.disconnect();
                }catch (IOException ioe){
                    ioe.printStackTrace();
                }
                File file = new File(localPath);
                file.delete();
                handleErrorMessage("THREAD_INTERRUPT");
            }
        }
    }
}
