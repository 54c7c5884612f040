/*
 * Describes one banner with its display settings and the images that belong to it. The scalar
 * settings are stored and returned unchanged, while the image entries live in an ArrayList of
 * DataBannerImageList created empty when the object is built. Callers fill it either by adding to
 * the list the getter returns or by replacing it through the setter.
 */
package cts.Joyphilippines.app;

import java.util.ArrayList;

//홈화면 배너이미지
public class DataBannerList {
	/**
	 * Unlike the other fields this one is an int, so an unset index reads as 0 rather than null.
	 */
	private int bannerIdx; //배너 인덱스
	private String bannerImgUse; //사용 유무
	private String bannerImgType; //가로세로 구분
	private String bannerImgAdverType; //광고 구분 변수
	private String bannerImgTime; //배너 보여주는 시간
	private String bannerImgOrder; //출력순서
	private String bannerImgStartTime; //시작일
	private String bannerImgEndTime; //종료일
	/**
	 * Starting empty means the getter returns a usable list before any setter call; passing null
	 * to the setter removes that guarantee.
	 */
	private ArrayList<DataBannerImageList> dataBannerImageArrayList = new ArrayList<>(); //이미지 리스트

	public int getBannerIdx() {
		return bannerIdx;
	}

	public void setBannerIdx(int bannerIdx) {
		this.bannerIdx = bannerIdx;
	}

	public String getBannerImgUse() {
		return bannerImgUse;
	}

	public void setBannerImgUse(String bannerImgUse) {
		this.bannerImgUse = bannerImgUse;
	}

	public String getBannerImgType() {
		return bannerImgType;
	}

	public void setBannerImgType(String bannerImgType) {
		this.bannerImgType = bannerImgType;
	}

	public String getBannerImgAdverType() {
		return bannerImgAdverType;
	}

	public void setBannerImgAdverType(String bannerImgAdverType) {
		this.bannerImgAdverType = bannerImgAdverType;
	}

	public String getBannerImgTime() {
		return bannerImgTime;
	}

	public void setBannerImgTime(String bannerImgTime) {
		this.bannerImgTime = bannerImgTime;
	}

	public String getBannerImgOrder() {
		return bannerImgOrder;
	}

	public void setBannerImgOrder(String bannerImgOrder) {
		this.bannerImgOrder = bannerImgOrder;
	}

	public String getBannerImgStartTime() {
		return bannerImgStartTime;
	}

	public void setBannerImgStartTime(String bannerImgStartTime) {
		this.bannerImgStartTime = bannerImgStartTime;
	}

	public String getBannerImgEndTime() {
		return bannerImgEndTime;
	}

	public void setBannerImgEndTime(String bannerImgEndTime) {
		this.bannerImgEndTime = bannerImgEndTime;
	}

	public ArrayList<DataBannerImageList> getDataBannerImageArrayList() {
		return dataBannerImageArrayList;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes made through either reference
	 * are seen by both.
	 */
	public void setDataBannerImageArrayList(ArrayList<DataBannerImageList> dataBannerImageArrayList) {
		this.dataBannerImageArrayList = dataBannerImageArrayList;
	}
}
