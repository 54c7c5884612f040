/*
 * Holds the metadata for one downloaded lecture file as a flat record of strings, numbers, two
 * bitmaps and three lists, and carries it between Android components as a Parcelable.
 * writeToParcel and readFromParcel together define the wire format, and the two must write and
 * read the same types in the same order. The parcel constructor and CREATOR rebuild an instance by
 * running readFromParcel on a fresh object whose field initializers have already run. toString
 * renders every field as pretty-printed JSON through Gson.
 */
package kr.ixtevio.lib.zoneplayer.interfaces;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import kr.ixtevio.lib.zoneplayer.data.BookmarkData;
import kr.ixtevio.lib.zoneplayer.data.IndexData;
import kr.ixtevio.lib.zoneplayer.data.SubtitlesData;

public class ZoneDownloadData implements Parcelable {
	
	/**
	 * Both this and lmsID start at -1, so an object built with the no-arg constructor holds -1
	 * here until it is assigned.
	 */
	public int fileID = -1;						// 파일 식별자
	
	public String siteID;						// 사이트 ID	
	public String siteName;						// 사이트명
	public String userID;						// user ID
	
	/**
	 * These and the play and study time strings start empty rather than null, but readFromParcel
	 * overwrites them with whatever was written, which may be null.
	 */
	public String userKey = "";					// 사용자키
	public String etcInfo = "";					// 기타 정보
	public String extInfo = "";					// 확장 정보1

	public String fileName;						// 파일명
	public String videoQuality;					// 다운로드 화질
	public String videoQualityName;				// 화질명
	public String flag;							// 언어
	public String courseID;						// 과목ID
	public String courseName;					// 과목명
	/**
	 * Both bitmaps are written inline with writeParcelable, so the parcel's size grows with the
	 * image's pixel data.
	 */
	public Bitmap courseImage;					// 과목 이미지
	public String courseImagePath;				// 과목이미지 경로
	public String durationTime;					// 재생시간
	public int onStudy;							// 수강 / 열람 / 제한
	public String tcd;							// TCD	
	public String filePath;						// 파일 경로
	public Bitmap picture;						// CAS snapshot
	/**
	 * Stored as a byte and moved with writeByte and readByte, like isCert.
	 */
	public byte pictureParsed;					// CAS snapshot 되었는지
	public long totalSize;						// 과목 전체 파일 크기	
	public byte isCert;							// 수료증
	public long createTime;						// 다운로드 시작 시간
	public long certStartTime;					// 수료증 발급 시작 시간
	public long certEndTime;					// 수료증 발급 종료 시간	
	public String playURL;						// 실제 다운로드 URL 정보
	public String playMaxTime;					// DRM 정책에서 정의한 재생시간 제한
	
	public String lectureID;					// 강의ID
	public String lectureName;					// 강의명
	public String teacherName;					// 교수명				
	public int courseSeq;						// 과목 전체에서 강의 수
	public int lectureSeq;						// 강의 순서
	public int lectureAllSeq;					// 강의의 전체 순서
	/**
	 * The three lists are created at construction because readFromParcel fills them in place with
	 * readList instead of assigning new lists.
	 */
	public ArrayList<SubtitlesData> arrayListSubtitles = new ArrayList<SubtitlesData>();			// 자막

	public String drmURL;						// DRM URL
	public String drmTime;						// DRM 갱신 시간

	public int lmsID = -1;						// 수강정보
	public String lmsURL;						// LMS URL
	public String lmsTime;						// LMS 갱신 시간
	public String playCurTime = "";				// 현재 재생 시간
	public String studyTime = "";				// 수강 시간
	public String progressTime = "";			// 진행률
	public int progressRate;					// 수료증 발급 조건 체크할 진행률
	
	public ArrayList<BookmarkData> arrayListBookmark = new ArrayList<BookmarkData>();		// 북마크 리스트	
	public ArrayList<IndexData> arrayListIndex = new ArrayList<IndexData>();				// 목차 리스트
	
	public long fileSize;						// 파일 다운로드 시 실 파일 사이즈
	
	public ZoneDownloadData() {
	}
	
	/**
	 * Field initializers have run before this body, so the lists readFromParcel appends to already
	 * exist and are empty.
	 */
	public ZoneDownloadData(Parcel parcel) {
		readFromParcel(parcel);
	}	
	
	@Override
	public int describeContents() {
		// Returns 0, so no special contents such as file descriptors are flagged.
		return 0;
	}

	/**
	 * The order here is the wire format, and it does not follow declaration order (for example,
	 * fileSize comes right after flag). A new field must go in at the same position here and in
	 * readFromParcel, or every later read will be shifted.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeString(siteID);
		dest.writeString(siteName);
		dest.writeString(userID);
		
		dest.writeInt(fileID);
		dest.writeString(fileName);
		dest.writeString(videoQuality);
		dest.writeString(videoQualityName);
		dest.writeString(flag);		
		dest.writeLong(fileSize);
		dest.writeString(durationTime);
		
		dest.writeString(userKey);
		dest.writeString(etcInfo);
		dest.writeString(extInfo);

		dest.writeString(courseID);
		dest.writeString(courseName);
		// writeParcelable records the class name before the bitmap and also accepts null, which
		// reads back as null.
		dest.writeParcelable(courseImage, flags);
		dest.writeString(courseImagePath);
		dest.writeString(teacherName);
		dest.writeInt(onStudy);
		
		dest.writeString(lectureID);
		dest.writeString(lectureName);
		dest.writeInt(courseSeq);
		dest.writeInt(lectureSeq);
		dest.writeInt(lectureAllSeq);
		// writeList writes each element with writeValue, so every list element must be a type
		// Parcel can write, such as a Parcelable.
		dest.writeList(arrayListSubtitles);
		
		dest.writeString(drmURL);
		dest.writeString(drmTime);
		
		dest.writeInt(lmsID);		
		dest.writeString(lmsURL);
		dest.writeString(lmsTime);
		dest.writeString(playCurTime);
		dest.writeString(studyTime);
		dest.writeString(progressTime);
		dest.writeInt(progressRate);

		dest.writeList(arrayListBookmark);
		dest.writeList(arrayListIndex);

		dest.writeString(tcd);
		dest.writeString(filePath);	
		dest.writeParcelable(picture, flags);
		dest.writeByte(pictureParsed);
		dest.writeByte(isCert);
		dest.writeLong(createTime);
		dest.writeLong(certStartTime);
		dest.writeLong(certEndTime);
		dest.writeLong(totalSize);
		dest.writeString(playURL);
		dest.writeString(playMaxTime);

	}
	
	/**
	 * Reads back exactly what writeToParcel wrote, value by value. The warning suppression covers
	 * the raw-typed list reads.
	 */
	@SuppressWarnings("unchecked")
	public void readFromParcel(Parcel in) {

		siteID = in.readString();
		siteName = in.readString();
		userID = in.readString();
		
		fileID = in.readInt();
		fileName = in.readString();
		videoQuality = in.readString();
		videoQualityName = in.readString();
		flag = in.readString();
		fileSize = in.readLong();
		durationTime = in.readString();
		
		userKey = in.readString();
		etcInfo = in.readString();
		extInfo = in.readString();
		
		courseID = in.readString();
		courseName = in.readString();
		// The class loader lets Parcel resolve the Bitmap class name that writeParcelable stored.
		courseImage = in.readParcelable(Bitmap.class.getClassLoader());
		courseImagePath = in.readString();
		teacherName = in.readString();
		onStudy = in.readInt();
		
		lectureID = in.readString();
		lectureName = in.readString();
		courseSeq = in.readInt();
		lectureSeq = in.readInt();
		lectureAllSeq = in.readInt();
		// readList appends to the list it is given, so calling this on an object whose lists
		// already hold entries adds to them rather than replacing them.
		in.readList(arrayListSubtitles, SubtitlesData.class.getClassLoader());

		drmURL = in.readString();
		drmTime = in.readString();
		
		lmsID = in.readInt();
		lmsURL = in.readString();
		lmsTime = in.readString();
		playCurTime = in.readString();
		studyTime = in.readString();
		progressTime = in.readString();
		progressRate = in.readInt();
		
		in.readList(arrayListBookmark, BookmarkData.class.getClassLoader());
		in.readList(arrayListIndex, IndexData.class.getClassLoader());
		
		tcd = in.readString();
		filePath = in.readString();		
		picture = in.readParcelable(Bitmap.class.getClassLoader());
		pictureParsed = in.readByte();
		isCert = in.readByte();
		
		createTime = in.readLong();
		certStartTime = in.readLong();
		certEndTime = in.readLong();
		totalSize = in.readLong();
		playURL = in.readString();
		playMaxTime = in.readString();

	}

	/**
	 * Parcel finds this static field by reflection to rebuild instances. createFromParcel goes
	 * through the parcel constructor, and newArray sizes typed arrays.
	 */
	public static final Parcelable.Creator<ZoneDownloadData> CREATOR = new Parcelable.Creator<ZoneDownloadData>() {  
        public ZoneDownloadData createFromParcel(Parcel in) {  
            return new ZoneDownloadData(in);  
        }

		@Override
		public ZoneDownloadData[] newArray(int size) {
			 return new ZoneDownloadData[size];  
		}  
	};  
	
	@Override
	public String toString() {
		// Builds a new Gson on every call and serializes all fields by reflection, including the
		// bitmaps and lists.
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		String json = gson.toJson(this);
		return json;	
	}
	
}
