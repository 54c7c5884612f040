/*
 * Plain holder for one lock-screen banner entry: four String fields, each with a getter and a
 * setter. There is no validation and no default, so each field reads null until it is set, and the
 * fields are filled and read independently.
 */
package cts.Joyphilippines.app;

/**
 * 잠금화면 Banner String 을 위한 Data Class
 */
public class LockScreenDataBannerImageList {
    private String bannerImgId;
    private String bannerImgImage;
    private String bannerImgUrl;
    private String bannerImgUrlOption;

    public String getBannerImgId() {
        return bannerImgId;
    }

    public void setBannerImgId(String bannerImgId) {
        this.bannerImgId = bannerImgId;
    }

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
}
