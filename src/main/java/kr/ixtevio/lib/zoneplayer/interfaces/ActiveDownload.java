/*
 * Carries one download request and its progress listener through a Parcel; the listener goes as a
 * binder, so a receiver in another process calls back through a proxy.
 */
package kr.ixtevio.lib.zoneplayer.interfaces;

import android.os.Parcel;
import android.os.Parcelable;

// The item DownloadService4 downloads now, with the listener that receives its progress
public class ActiveDownload implements Parcelable {

	public ZoneDownloadReqData DOWNLOAD_REQ_DATA;
	public IDownloadItemListener DOWNLOAD_LISTENER;

	public ActiveDownload(ZoneDownloadReqData reqData, IDownloadItemListener listener) {
		DOWNLOAD_REQ_DATA = reqData;
		DOWNLOAD_LISTENER = listener;
	}

	public ActiveDownload(Parcel in) {
		// Must read in the order writeToParcel writes: the request first, then the binder.
		DOWNLOAD_REQ_DATA = in.readParcelable(ZoneDownloadReqData.class.getClassLoader());
		DOWNLOAD_LISTENER = IDownloadItemListener.Stub.asInterface(in.readStrongBinder());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(DOWNLOAD_REQ_DATA, flags);
		// A null listener goes as a null binder, and asInterface(null) restores null.
		dest.writeStrongBinder(DOWNLOAD_LISTENER != null ? DOWNLOAD_LISTENER.asBinder() : null);
	}

	public static final Parcelable.Creator<ActiveDownload> CREATOR = new Parcelable.Creator<ActiveDownload>() {
		@Override
		public ActiveDownload createFromParcel(Parcel in) {
			return new ActiveDownload(in);
		}

		@Override
		public ActiveDownload[] newArray(int size) {
			return new ActiveDownload[size];
		}
	};
}
