/*
 * Holds a menu entry with the same eight values as DataLiveAod plus seven programSbanner settings.
 * All fifteen values are plain strings stored by setters and returned unchanged by getters, null
 * until set, and never parsed or checked. The class shares no supertype with DataLiveAod, so
 * moving data between the two means copying field by field.
 */
package cts.Joyphilippines.app;

public class DataLiveVod {

    /**
     * These first eight fields match DataLiveAod by name and type; any change to one class's
     * fields should be weighed against the other.
     */
    private String menId;
    private String menuName;
    private String menuImage;
    private String url;
    private String menuBoardComment;
    private String subscribeId;
    private String menuFavorite;
    private String menuReply;
    /**
     * programSbannerUseYn is text, not a boolean, so callers compare its string value, and null
     * means it was never set.
     */
    private String programSbannerUseYn;
    private String programSbannerImage;
    /**
     * Position, width and top are strings even if they hold numbers, so layout code must parse
     * them and handle null or non-numeric text.
     */
    private String programSbannerPosition;
    private String programSbannerPositionWidth;
    private String programSbannerPositionTop;
    /**
     * programSbannerUrl is kept separate from url; setting one leaves the other unchanged.
     */
    private String programSbannerUrl;
    /**
     * programSbannerInout is stored as given; no set of allowed values is enforced here.
     */
    private String programSbannerInout;


    public void setMenId(String menId) {
        this.menId = menId;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public void setMenuImage(String menuImage) {
        this.menuImage = menuImage;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMenuBoardComment(String menuBoardComment) {
        this.menuBoardComment = menuBoardComment;
    }

    public void setSubscribeId(String subscribeId) {
        this.subscribeId = subscribeId;
    }

    public void setMenuFavorite(String menuFavorite) {
        this.menuFavorite = menuFavorite;
    }

    public void setMenuReply(String menuReply) {
        this.menuReply = menuReply;
    }

    public void setProgramSbannerUseYn(String programSbannerUseYn) {
        this.programSbannerUseYn = programSbannerUseYn;
    }

    public void setPogramSbannerImage(String programSbannerImage) {
        this.programSbannerImage = programSbannerImage;
    }

    public void setProgramSbannerPosition(String programSbannerPosition) {
        this.programSbannerPosition = programSbannerPosition;
    }

    public void setProgramSbannerPositionWidth(String programSbannerPositionWidth) {
        this.programSbannerPositionWidth = programSbannerPositionWidth;
    }

    public void setProgramSbannerPositionTop(String programSbannerPositionTop) {
        this.programSbannerPositionTop = programSbannerPositionTop;
    }

    public void setProgramSbannerUrl(String programSbannerUrl) {
        this.programSbannerUrl = programSbannerUrl;
    }

    public void setProgramSbannerInout(String programSbannerInout) {
        this.programSbannerInout = programSbannerInout;
    }

    public String getMenId() {
        return menId;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getMenuImage() {
        return menuImage;
    }

    public String getUrl() {
        return url;
    }

    public String getMenuBoardComment() {
        return menuBoardComment;
    }

    public String getSubscribeId() {
        return subscribeId;
    }

    public String getMenuFavorite() {
        return menuFavorite;
    }

    public String getMenuReply() {
        return menuReply;
    }

    public String getProgramSbannerUseYn() {
        return programSbannerUseYn;
    }

    public String getProgramSbannerImage() {
        return programSbannerImage;
    }

    public String getProgramSbannerPosition() {
        return programSbannerPosition;
    }

    public String getProgramSbannerPositionWidth() {
        return programSbannerPositionWidth;
    }

    public String getProgramSbannerPositionTop() {
        return programSbannerPositionTop;
    }

    public String getProgramSbannerUrl() {
        return programSbannerUrl;
    }

    public String getProgramSbannerInout() {
        return programSbannerInout;
    }
}
