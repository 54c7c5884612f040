package kr.ixtevio.lib.zoneplayer.interfaces;

import kr.ixtevio.lib.zoneplayer.interfaces.ActiveDownload;
import kr.ixtevio.lib.zoneplayer.interfaces.IDownloadItemListener;
import kr.ixtevio.lib.zoneplayer.interfaces.IDownloadServiceCallback;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadData;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadReqData;

interface IDownloadService {
    int startDownloadData(in ZoneDownloadData item, IDownloadItemListener listener);
    void startDownloadReqData(in ZoneDownloadReqData item, IDownloadItemListener listener);
    boolean cancelAllDownload();
    boolean cancelDownload(int nID);
    boolean registerCallback(IDownloadServiceCallback cb);
    boolean unregisterCallback(IDownloadServiceCallback cb);
    int getDownloadCount();
    long getDownloadTotalSize();
    void setActiveDownload(in ActiveDownload ac);
    ActiveDownload getActiveDownload();
    void startDownload();
    void stopDownload();
    void resumeDownload();
}
