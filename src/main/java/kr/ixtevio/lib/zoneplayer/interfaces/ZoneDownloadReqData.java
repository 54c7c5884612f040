/*
 * Extends the download record with download-request state: IDs, URLs, subtitle, bookmark and index
 * data as JSON strings, status and result codes, sizes, times and a certificate code and message.
 * Its parcel methods replace the parent's and do not call them. They carry only this class's
 * fields plus the inherited subtitle list. After a round trip, every other inherited field holds
 * the default from the no-arg superclass constructor, such as fileID -1, empty strings and empty
 * lists.
 */
package kr.ixtevio.lib.zoneplayer.interfaces;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import kr.ixtevio.lib.zoneplayer.data.SubtitlesData;

public class ZoneDownloadReqData extends ZoneDownloadData implements Parcelable {

	public int downloadID;						// 다운로드 아이디
	public String courseImageURL;				// 과목이미지 URL
	public String jsonStringSubtitles; 			// 자막 정보
	public String jsonStringBookmark; 			// 북마크 정보
	public String jsonStringIndex;				// 목차 정보
	public String downURL;						// 과목URL
	public int downloadIndex;					// 다운로드 Index
	
	/**
	 * Both start at 0 explicitly, which is also Java's default for an int field.
	 */
	public int downloadStatus = 0;				// 다운로드 상태
	public int downloadResult = 0;				// 다운로드 결과값
	public int downloadLocation;				// 다운로드 위치
	public String downloadMsg;					// 다운로드 실패 사유
	public long downloadTime;					// 다운로드 시작 시간
	public long downloadSize;					// 다운로드 완료 파일 사이즈

	public int certificateCode;					// 상태 코드
	public String certificateMsg;				// 상태 메시지
	
	public ZoneDownloadReqData() {
	}
	
	/**
	 * Runs the no-arg ZoneDownloadData constructor implicitly, not the parent's parcel
	 * constructor. readFromParcel then resolves to this class's override.
	 */
	public ZoneDownloadReqData(Parcel parcel) {
		readFromParcel(parcel);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Does not call super.writeToParcel. The order written here must match this class's
	 * readFromParcel exactly.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flag) {
		
		dest.writeInt(downloadID);
		// The inherited subtitle list goes second, right after downloadID, and readFromParcel
		// reads it back at that same position.
		dest.writeList(arrayListSubtitles);
		dest.writeString(courseImageURL);
		dest.writeString(jsonStringSubtitles);
		dest.writeString(jsonStringBookmark);
		dest.writeString(jsonStringIndex);
		dest.writeString(downURL);
		dest.writeInt(downloadIndex);
		
		dest.writeInt(downloadStatus);
		dest.writeInt(downloadResult);
		dest.writeInt(downloadLocation);
		dest.writeString(downloadMsg);
		dest.writeLong(downloadTime);
		dest.writeLong(downloadSize);
		
		dest.writeInt(certificateCode);
		dest.writeString(certificateMsg);
		
	}
	
	/**
	 * Overrides the parent's method, so the parent's long field sequence is never read for this
	 * type.
	 */
	@SuppressWarnings("unchecked")
	public void readFromParcel(Parcel in) {
		
		downloadID = in.readInt();
		// Appends into the inherited list that the superclass field initializer created empty.
		in.readList(arrayListSubtitles, SubtitlesData.class.getClassLoader());		
		courseImageURL = in.readString();
		jsonStringSubtitles = in.readString();
		jsonStringBookmark = in.readString();
		jsonStringIndex = in.readString();		
		downURL = in.readString();
		downloadIndex = in.readInt();
		
		downloadStatus = in.readInt();
		downloadResult = in.readInt();
		downloadLocation = in.readInt();
		downloadMsg = in.readString();
		downloadTime = in.readLong();
		downloadSize = in.readLong();
		
		certificateCode = in.readInt();
		certificateMsg = in.readString();
		
	}

	/**
	 * Parcel resolves CREATOR on the concrete class it recorded, so this field, not the parent's,
	 * rebuilds objects of this type.
	 */
	public static final Parcelable.Creator<ZoneDownloadReqData> CREATOR = new Parcelable.Creator<ZoneDownloadReqData>() {  
        public ZoneDownloadReqData createFromParcel(Parcel in) {  
            return new ZoneDownloadReqData(in);  
        }
    	
		@Override
		public ZoneDownloadReqData[] newArray(int size) {
			 return new ZoneDownloadReqData[size];  
		}  
    	
	};  
	
	@Override
	public String toString() {
		// Gson also walks superclass fields, so the JSON includes every inherited field, not just
		// the ones this class parcels.
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		String json = gson.toJson(this);
		return json;	
	}
	
}
