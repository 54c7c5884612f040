/*
 * Holds one content item's values as plain text through paired setters and getters, with no logic
 * between them. Every field is a String that starts null and stays null until its setter runs, so
 * callers must check before using one. Values that look like counts or flags, such as contentNum,
 * contentPlayHit, isFirstContent and isLastContent, are stored exactly as given and never parsed
 * or validated here, so any number conversion or flag comparison happens at the caller.
 */
package cts.Joyphilippines.app;

public class DataAodContentList {

	/**
	 * Fields can be set in any order and overwritten freely; no setter checks for null, empty or
	 * repeated values.
	 */
	private String contentId;
	private String contentTitle;
	private String contentMc;
    private String contentNum;
	private String contentImage;
	private String contentUrl;
    private String contentExplain;
    private String contentPlayHit;
    private String contentFavorite;
    private String contentReply;
    /**
     * isFirstContent and isLastContent are independent text values, and nothing here keeps them
     * consistent with each other or with contentNum.
     */
    private String isFirstContent;
    private String isLastContent;

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public void setContentMc(String contentMc) {
        this.contentMc = contentMc;
    }

    public void setContentNum(String contentNum) {
        this.contentNum = contentNum;
    }

    public void setContentImage(String contentImage) {
        this.contentImage = contentImage;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setContentExplain(String contentExplain) {
        this.contentExplain = contentExplain;
    }

    public void setContentPlayHit(String contentPlayHit) {
        this.contentPlayHit = contentPlayHit;
    }

    public void setContentFavorite(String contentFavorite) {
        this.contentFavorite = contentFavorite;
    }

    public void setContentReply(String contentReply) {
        this.contentReply = contentReply;
    }

    public void setIsFirstContent(String isFirstContent) {
        this.isFirstContent = isFirstContent;
    }

    public void setIsLastContent(String isLastContent) {
        this.isLastContent = isLastContent;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getContentMc() {
        return contentMc;
    }

    public String getContentNum() {
        return contentNum;
    }

    public String getContentImage() {
        return contentImage;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getContentExplain() {
        return contentExplain;
    }

    public String getContentPlayHit() {
        return contentPlayHit;
    }

    public String getContentFavorite() {
        return contentFavorite;
    }

    public String getContentReply() {
        return contentReply;
    }

    public String getIsFirstContent() {
        return isFirstContent;
    }

    public String getIsLastContent() {
        return isLastContent;
    }
}
