/*
 * Holds one banner entry's settings as plain text, written by setters and returned unchanged by
 * getters. All twelve fields start null and none is validated, so values such as banUse, banTime
 * and banViewOrder stay strings that callers must null-check and parse themselves.
 */
package cts.Joyphilippines.app;

public class DataAodPlayerBannerList {
	private String banIdx; //배너 인덱스
	private String banUse; //사용 유무
	private String banType; //배너 종류
	private String banImage; //배너 이미지 경로
	private String banImageOrigin; //배너 이미지 원본 경로
	private String banHtml; //HTML 배너 삽입 부분
	/**
	 * banUrlOption and banUrl are stored independently; nothing here checks that a URL is present
	 * when an option is set.
	 */
	private String banUrlOption; //페이지 이동방식
	private String banUrl; //연결 url
	private String banTime; //배너 보여주는 시간
	/**
	 * Kept as text, so sorting by this value compares characters unless the caller parses it
	 * first: "10" sorts before "9".
	 */
	private String banViewOrder; //출력순서
	/**
	 * Start and end are independent strings; nothing here checks that the end comes after the
	 * start or that either is well formed.
	 */
	private String banStartTime; //시작일
	private String banEndTime; //종료일

	public void setBanIdx(String banIdx) {
		this.banIdx = banIdx;
	}

	public void setBanUse(String banUse) {
		this.banUse = banUse;
	}

	public void setBanType(String banType) {
		this.banType = banType;
	}

	public void setBanImage(String banImage) {
		this.banImage = banImage;
	}

	public void setBanImageOrigin(String banImageOrigin) {
		this.banImageOrigin = banImageOrigin;
	}

	public void setBanHtml(String banHtml) {
		this.banHtml = banHtml;
	}

	public void setBanUrlOption(String banUrlOption) {
		this.banUrlOption = banUrlOption;
	}

	public void setBanUrl(String banUrl) {
		this.banUrl = banUrl;
	}

	public void setBanTime(String banTime) {
		this.banTime = banTime;
	}

	public void setBanViewOrder(String banViewOrder) {
		this.banViewOrder = banViewOrder;
	}

	public void setBanStarttime(String banStarttime) {
		this.banStartTime = banStarttime;
	}

	public void setBanEndtime(String banEndtime) {
		this.banEndTime = banEndtime;
	}

	public String getBanIdx() {
		return banIdx;
	}

	public String getBanUse() {
		return banUse;
	}

	public String getBanType() {
		return banType;
	}

	public String getBanImage() {
		return banImage;
	}

	public String getBanImageOrigin() {
		return banImageOrigin;
	}

	public String getBanHtml() {
		return banHtml;
	}

	public String getBanUrlOption() {
		return banUrlOption;
	}

	public String getBanUrl() {
		return banUrl;
	}

	public String getBanTime() {
		return banTime;
	}

	public String getBanViewOrder() {
		return banViewOrder;
	}

	public String getBanStartTime() {
		return banStartTime;
	}

	public String getBanEndTime() {
		return banEndTime;
	}
}
