/*
 * Holds one menu entry's id, name, image, URL, board comment, subscription id, favorite value and
 * reply value as text. Setters store and getters return each value unchanged, and all eight start
 * null.
 */
package cts.Joyphilippines.app;

public class DataLiveAod {

	private String menId;
	private String menuName;
	private String menuImage;
	private String url;
	private String menuBoardComment;
    /**
     * subscribeId is stored independently of menId; nothing here checks that the two belong
     * together.
     */
    private String subscribeId;
    /**
     * menuFavorite and menuReply stay strings even if they hold counts, so callers must parse and
     * null-check them.
     */
    private String menuFavorite;
    private String menuReply;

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

}
