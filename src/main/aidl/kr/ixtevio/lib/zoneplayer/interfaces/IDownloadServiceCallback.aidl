package kr.ixtevio.lib.zoneplayer.interfaces;

interface IDownloadServiceCallback {
    void valueChanged(int downloadID, int downloadResult);
}
