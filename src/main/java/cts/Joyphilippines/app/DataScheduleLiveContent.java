/*
 * Bundles a schedule entry with the content tied to it. The menu side holds a name, images, a
 * board comment and a reply value; the content side holds an id, title, image, broadcast date and
 * end time; there are also subscription and favorite values. Each of the twelve fields is a String
 * that is set and read through its own accessor without conversion. Callers that need dates, times
 * or flags must interpret the text themselves, and any field left unset reads as null.
 */
package cts.Joyphilippines.app;

// 방송의 스케줄 및 현재 방송에 대한 정보
public class DataScheduleLiveContent {

    private String menId;
    private String contentId;
    private String menuName;
    private String menuMainImage;
    private String menuBoardComment;
    private String contentTitle;
    private String contentImage;
    /**
     * contentBroadDate and contentEndTime are stored as two separate strings; nothing here
     * combines, parses or compares them.
     */
    private String contentBroadDate;
    private String contentEndTime;
    /**
     * subscribeId and contentFavorite are plain text too, so whatever they mean is decided only by
     * the code that reads them.
     */
    private String subscribeId;
    private String contentFavorite;
    private String menuReply;

    public void setMenId(String menId) {
        this.menId = menId;
    }
    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }
    public void setMenuMainImage(String menuMainImage) {
        this.menuMainImage = menuMainImage;
    }
    public void setMenuBoardComment(String menuBoardComment) {
        this.menuBoardComment = menuBoardComment;
    }
    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }
    public void setContentImage(String contentImage) {
        this.contentImage = contentImage;
    }
    public void setContentBroadDate(String contentBroadDate) {
        this.contentBroadDate = contentBroadDate;
    }
    public void setContentEndTime(String contentEndTime) {
        this.contentEndTime = contentEndTime;
    }
    public void setSubscribeId(String subscribeId) {
        this.subscribeId = subscribeId;
    }
    public void setContentFavorite(String contentFavorite) {
        this.contentFavorite = contentFavorite;
    }
    public void setMenuReply(String menuReply) {
        this.menuReply = menuReply;
    }

    public String getMenId() {
        return menId;
    }
    public String getContentId() {
        return contentId;
    }
    public String getMenuName() {
        return menuName;
    }
    public String getMenuMainImage() {
        return menuMainImage;
    }
    public String getMenuBoardComment() {
        return menuBoardComment;
    }
    public String getContentTitle() {
        return contentTitle;
    }
    public String getContentImage() {
        return contentImage;
    }
    public String getContentBroadDate() {
        return contentBroadDate;
    }
    public String getContentEndTime() {
        return contentEndTime;
    }
    public String getSubscribeId() {return subscribeId; }
    public String getContentFavorite() {
        return contentFavorite;
    }
    public String getMenuReply() {return menuReply; }
}
