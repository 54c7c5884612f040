/*
 * Holds one subscription row as text: the subscription id, the menu it refers to with its name,
 * images, type and file type, the registration date, fcmYN and memId. Setters store and getters
 * return each value unchanged, and all ten fields start null.
 */
package cts.Joyphilippines.app;

public class DataMyPageSubscribeList {
	private String subscribeId;
	private String menId;
	private String menuName;
	private String menuThumnail;
	private String menuMainImg;
	private String menuType;
	private String fileType;
	/**
	 * Kept as a string, so comparing dates needs parsing; plain string order matches date order
	 * only when every value uses the same fixed-width format.
	 */
	private String subscribeRegdate;
	/**
	 * fcmYN here is held per row and is separate from fcm_YN in DataInfo; nothing keeps the two in
	 * step.
	 */
	private String fcmYN;
	private String memId;

	public void setSubscribeId(String subscribeId) {
		this.subscribeId = subscribeId;
	}

	public void setMenId(String menId) {
		this.menId = menId;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public void setMenuThumnail(String menuThumnail) {
		this.menuThumnail = menuThumnail;
	}

	public void setMenuMainImg(String menuMainImg) {
		this.menuMainImg = menuMainImg;
	}

	public void setMenuType(String menuType) {
		this.menuType = menuType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setSubscribeRegdate(String subscribeRegdate) {
		this.subscribeRegdate = subscribeRegdate;
	}

	public void setFcmYN(String fcmYN) {
		this.fcmYN = fcmYN;
	}

	public void setMemId(String memId) {
		this.memId = memId;
	}

	public String getSubscribeId() {
		return subscribeId;
	}

	public String getMenId() {
		return menId;
	}

	public String getMenuName() {
		return menuName;
	}

	public String getMenuThumnail() {
		return menuThumnail;
	}

	public String getMenuMainImg() {
		return menuMainImg;
	}

	public String getMenuType() {
		return menuType;
	}

	public String getFileType() {
		return fileType;
	}

	public String getSubscribeRegdate() {
		return subscribeRegdate;
	}

	public String getFcmYN() {
		return fcmYN;
	}

	public String getMemId() {
		return memId;
	}
}
