/*
 * Holds memId, userId, fcmToken and fcm_YN as text, each null until its setter runs and returned
 * unchanged by its getter, with no checks on format or emptiness.
 */
package cts.Joyphilippines.app;

public class DataInfo {

	/**
	 * memId and userId are separate values; nothing here keeps them in step.
	 */
	private String memId;
	private String userId;
	private String fcmToken;
    private String fcm_YN;

    public void setMemId(String memId) {
        this.memId = memId;
	}

    public void setUserId(String userId) {
        this.userId = userId;
	}

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public void setFcm_YN(String fcm_YN) {
        this.fcm_YN = fcm_YN;
    }

    public String getMemId() {
        return memId;
	}

    public String getUserId() {
        return userId;
	}

    public String getFcmToken() {
        return fcmToken;
    }

    public String getFcm_YN() {
        return fcm_YN;
    }
}
