/*
 * Carries two text settings, aodPlayerBanFlag and aodPlayerBanViewType, stored by their setters
 * and returned unchanged; both are null until set, and neither is checked or parsed here.
 */
package cts.Joyphilippines.app;

public class DataAodPlayerBanner {
	private String aodPlayerBanFlag;
	private String aodPlayerBanViewType;

	public void setAodPlayerBanFlag(String aodPlayerBanFlag) {
		this.aodPlayerBanFlag = aodPlayerBanFlag;
	}

	public void setAodPlayerBanViewType(String aodPlayerBanViewType) {
		this.aodPlayerBanViewType = aodPlayerBanViewType;
	}

	public String getAodPlayerBanFlag() {
		return aodPlayerBanFlag;
	}

	public String getAodPlayerBanViewType() {
		return aodPlayerBanViewType;
	}
}
