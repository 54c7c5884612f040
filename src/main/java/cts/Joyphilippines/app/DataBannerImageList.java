/*
 * Holds one image entry's picture, link option, link URL and identity as text, each null until its
 * setter runs and returned unchanged; DataBannerList keeps a list of these objects, one per image
 * of a banner.
 */
package cts.Joyphilippines.app;

public class DataBannerImageList {
	private String bannerImgImage;
	private String bannerImgUrlOption;
	private String bannerImgUrl;
	private String bannerImgIdentity;

	public String getBannerImgImage() {
		return bannerImgImage;
	}

	public void setBannerImgImage(String bannerImgImage) {
		this.bannerImgImage = bannerImgImage;
	}

	public String getBannerImgUrlOption() {
		return bannerImgUrlOption;
	}

	public void setBannerImgUrlOption(String bannerImgUrlOption) {
		this.bannerImgUrlOption = bannerImgUrlOption;
	}

	public String getBannerImgUrl() {
		return bannerImgUrl;
	}

	public void setBannerImgUrl(String bannerImgUrl) {
		this.bannerImgUrl = bannerImgUrl;
	}

	public String getBannerImgIdentity() {
		return bannerImgIdentity;
	}

	public void setBannerImgIdentity(String bannerImgIdentity) {
		this.bannerImgIdentity = bannerImgIdentity;
	}
}
