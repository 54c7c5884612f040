/*
 * Holds one menu entry's twelve values as plain text, among them id, name, type settings, target
 * URL, image, level, order, category, board comment and file type. Each field has one setter and
 * one getter that store and return the value unchanged; nothing is validated and every field is
 * null until set.
 */
package cts.Joyphilippines.app;

//종합메뉴
public class DataMenuList {
	private String menuId;
	private String menuName;
	private String menuBasic;
	private String menuType;
	private String menuBoardType;
	/**
	 * menuMoveUrl is stored as given, with no check that it is non-empty or a well-formed URL.
	 */
	private String menuMoveUrl;
	private String menuImg;
	/**
	 * menuLevel and menuOrder are strings, so sorting or comparing them as text puts "10" before
	 * "9"; parse them first.
	 */
	private String menuLevel;
	private String menuOrder;
	private String menuCate;
	private String menuBoardComment;
    /**
     * fileType also appears in DataMyPageSubscribeList, and both classes hold it as unchecked
     * text.
     */
    private String fileType;

    public void setMenuId(String menuId) {
        this.menuId = menuId;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public void setMenuBasic(String menuBasic) {
		this.menuBasic = menuBasic;
	}

	public void setMenuType(String menuType) {
		this.menuType = menuType;
	}

	public void setMenuBoardType(String menuBoardType) {
		this.menuBoardType = menuBoardType;
	}

	public void setMenuMoveUrl(String menuMoveUrl) {
		this.menuMoveUrl = menuMoveUrl;
	}

	public void setMenuImg(String menuImg) {
		this.menuImg = menuImg;
	}

	public void setMenuLevel(String menuLevel) {
		this.menuLevel = menuLevel;
	}

	public void setMenuCate(String menuCate) {
		this.menuCate = menuCate;
	}

	public void setMenuOrder(String menuOrder) {
		this.menuOrder = menuOrder;
	}

    public void setMenuBoardComment(String menuBoardComment) {
        this.menuBoardComment = menuBoardComment;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getMenuId() {
        return menuId;
	}

	public String getMenuName() {
		return menuName;
	}

	public String getMenuBasic() {
		return menuBasic;
	}

	public String getMenuType() {
		return menuType;
	}

	public String getMenuBoardType() {
		return menuBoardType;
	}

	public String getMenuMoveUrl() {
		return menuMoveUrl;
	}

	public String getMenuImg() {
		return menuImg;
	}

	public String getMenuLevel() {
		return menuLevel;
	}

	public String getMenuOrder() {
		return menuOrder;
	}

	public String getMenuCate() {
		return menuCate;
	}

	public String getMenuBoardComment() {
		return menuBoardComment;
	}

	public String getFileType() {
		return fileType;
	}
}
