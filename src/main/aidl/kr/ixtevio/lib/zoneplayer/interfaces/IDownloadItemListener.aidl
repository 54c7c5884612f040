package kr.ixtevio.lib.zoneplayer.interfaces;

// Progress and status of one download item, sent by DownloadService4
interface IDownloadItemListener {
    void onGetFileInformation(int downloadID, int downloadStatus, int downloadResult, long fileSize, long createTime, long certStartTime, long certEndTime);
    void onUpdateProgress(int downloadID, long fileSize, long downloadedSize);
    void onNotifyStatus(int downloadID, int downloadStatus, int downloadResult, String downloadMsg, int resultCode, String certificateMsg);
}
