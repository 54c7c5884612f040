/*
 * Downloads one image from a URL into savePath/fileName on a background thread, then reports the
 * result by writing "DOWNLOADING_DONE" or "DOWNLOADING_ERROR" into static state fields of
 * IntroActivity or MainActivity. The field is chosen by imageKind and, for banner kinds, by
 * bannerIdx. The constructor stores its arguments and immediately calls downloadFile, which makes
 * sure the directory exists and starts a DownloadThread. Nothing is returned to the caller, so the
 * outcome can only be seen by polling those shared static fields.
 */
package cts.Joyphilippines.app;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageLoader {
    GlobalApplication globalApplication;
    Context context;

    String fileName;
    String url;
    String savePath;
    String imageKind;
    /**
     * Index into the static banner state arrays, used only for the "BannerImage" and
     * "AodPlayerBannerImage" kinds; it must lie within those arrays' bounds or the worker thread
     * throws when it records the state.
     */
    int bannerIdx;
    String bannerImageId;

    // 저장될 파일 이름
    // 파일 주소
    // 저장 경로
    // 이미지 종류
    // 배너 인덱스 넘버
    // 배너이미지 인덱스 넘버

    File dir;

    SharedPreferences sharedPreferencesCtstvAdBanner1 = null;
    SharedPreferences sharedPreferencesCtstvAdBanner2 = null;

    /**
     * The download starts as a side effect of construction, so every field must be assigned before
     * downloadFile runs, because the worker thread later reads imageKind and bannerIdx.
     */
    public ImageLoader(Context context, String fileName, String url, String savePath, String imageKind, int bannerIdx, String bannerImageId) {
        this.context = context;
        this.fileName = fileName;
        this.url = url;
        this.savePath = savePath;
        this.imageKind = imageKind;
        this.bannerIdx = bannerIdx;
        this.bannerImageId = bannerImageId;

        // Download image file
        downloadFile();
    }

    // 파일 다운로드 시작
    public void downloadFile(){
        // Requires the application object to be a GlobalApplication, otherwise this cast throws
        // ClassCastException.
        globalApplication = (GlobalApplication)context.getApplicationContext();

        // 다운로드 폴더 생성
        dir = new File(savePath);
        // mkdirs also creates missing parent folders; its result is not checked, so a folder that
        // could not be made shows up later as an IOException when the file is opened, which leads
        // to handleErrorMessage.
        if(!dir.exists()){
            dir.mkdirs();
        }

        String start_url = this.url;
        // For example, savePath "/data/img" and fileName "logo.png" give "/data/img/logo.png".
        String local_file = savePath + "/" + fileName;

        // 스레드 객체 생성하고 다운로드 시작.
        DownloadThread th = new DownloadThread(start_url, local_file);
        // start returns at once, so the constructor finishes while the download is still running.
        th.start();
    }

    // 다운로드 처리 스레드
    public class DownloadThread extends Thread{
        String fileUrl;
        String localPath;

        public DownloadThread(String fileUrl, String localPath){
            this.fileUrl = fileUrl;
            this.localPath = localPath;
        }

        // 실제 다운로드 시작.
        public void run(){
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(fileUrl);
                conn = (HttpURLConnection) url.openConnection();

                // getContentLength returns -1 when the length is unknown; the buffer is capped at
                // 8192 bytes, so a 500-byte body gets a 500-byte buffer, a 1 MB body gets 8192,
                // and -1 or 0 gets 8192.
                int size = conn.getContentLength();
                // Content length may be unknown (-1) or zero
                byte[] temp = new byte[size > 0 ? Math.min(size, 8192) : 8192];
                // 커넥션된 파일을 읽어 올 인풋 스트림 지정.
                is = conn.getInputStream();
                // 저장할 파일 이름 지정.
                File file = new File(this.localPath);

                // 쓰기를 하기 위한 출력 스트림 생성
                fos = new FileOutputStream(file);

                // Copies until read reports the end of the stream with -1; a 0 is also treated as
                // the end.
                while(true){
                    // 쓰기작업
                    int len = is.read(temp);
                    if(len <= 0){
                        break;
                    }else{
                        fos.write(temp, 0, len);
                    }
                }
                // Closing here, before the state flag is set, means the file is fully written by
                // the time a poller sees "DOWNLOADING_DONE"; the finally block handles the
                // exception path.
                is.close();
                fos.close();

                // Disconnect HttpURLConnection
                conn.disconnect();

                // DOWNLOADING DONE
                if(imageKind.equals("BannerImage")){
                    // The "BannerImage" check is separate from the else-if chain below; the kinds
                    // are distinct strings, so at most one flag is set.
                    IntroActivity.bannerImageDownloadingState[bannerIdx] = "DOWNLOADING_DONE";
                }
                if(imageKind.equals("AppLogoImg")){
                    IntroActivity.appLogoImgDownloadingState = "DOWNLOADING_DONE";
                }else if(imageKind.equals("AppTopImg")){
                    IntroActivity.appTopImgDownloadingState = "DOWNLOADING_DONE";
                }else if(imageKind.equals("AppLeftImg")){
                    IntroActivity.appLeftImgDownloadingState = "DOWNLOADING_DONE";
                }else if(imageKind.equals("AppMenuIcon")) {
                    IntroActivity.appMenuIconDownloadingState = "DOWNLOADING_DONE";
                }else if(imageKind.equals("AppMypageIcon")) {
                    IntroActivity.appMypageIconDownloadingState = "DOWNLOADING_DONE";
                }

                // Unlike the other kinds, this one is matched case-insensitively and writes to
                // MainActivity's array instead of IntroActivity's.
                if(imageKind.equalsIgnoreCase("AodPlayerBannerImage")){
                    MainActivity.aodPlayerBannerImageDownloadingState[bannerIdx] = "DOWNLOADING_DONE";
                }

            } catch(MalformedURLException e) {
                e.printStackTrace();
                handleErrorMessage();
            } catch(IOException e) {
                e.printStackTrace();
                handleErrorMessage();
            } finally {
                // Errors from closing are swallowed so that they cannot replace the state that was
                // already recorded.
                try { if (is != null) is.close(); } catch (IOException ignored) {}
                try { if (fos != null) fos.close(); } catch (IOException ignored) {}
                if (conn != null) conn.disconnect();
            }
        }
    }

    /**
     * Mirrors the success flags with the error value for the six intro kinds; any other imageKind
     * leaves every flag unchanged.
     */
    private void handleErrorMessage(){
        if(imageKind.equals("BannerImage")){
            IntroActivity.bannerImageDownloadingState[bannerIdx] = "DOWNLOADING_ERROR";
        }

        if(imageKind.equals("AppLogoImg")){
            IntroActivity.appLogoImgDownloadingState = "DOWNLOADING_ERROR";
        }else if(imageKind.equals("AppTopImg")){
            IntroActivity.appTopImgDownloadingState = "DOWNLOADING_ERROR";
        }else if(imageKind.equals("AppLeftImg")){
            IntroActivity.appLeftImgDownloadingState = "DOWNLOADING_ERROR";
        }else if(imageKind.equals("AppMenuIcon")) {
            IntroActivity.appMenuIconDownloadingState = "DOWNLOADING_ERROR";
        }else if(imageKind.equals("AppMypageIcon")) {
            IntroActivity.appMypageIconDownloadingState = "DOWNLOADING_ERROR";
        }
    }
}
