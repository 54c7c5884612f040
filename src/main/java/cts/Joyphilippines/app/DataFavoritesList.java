/*
 * Holds one favorites entry as plain text: the category it belongs to, the menu it points to, and
 * its id, level, order and image. Each of the thirteen fields has exactly one setter that stores
 * the value and one getter that returns it unchanged, declared in mixed order. Nothing is derived
 * or validated, and every field stays null until set.
 */
package cts.Joyphilippines.app;

public class DataFavoritesList {

	/**
	 * The three category fields describe the grouping and the menu fields describe the target, but
	 * no rule here ties them together, so an entry can carry any mix of them.
	 */
	private String favoritesCategoryName;
	private String favoritesCategoryColor;
	private String favoritesCategoryUrl;
	private String favoritesId;
	private String favoritesLevel;
	private String favoritesMenuName;
	private String favoritesMenuBasic;
	private String favoritesMenuType;
	private String favoritesMenuBoardType;
	private String favoritesMenuMoveUrl;
	/**
	 * favoritesOrder and favoritesLevel are text, so comparing them as strings puts "10" before
	 * "2"; parse them before any numeric sort.
	 */
	private String favoritesOrder;
	private String favoritesImg;
	/**
	 * This field keeps the menu prefix rather than favorites, matching the same name in
	 * DataMenuList and DataLiveAod.
	 */
	private String menuBoardComment;

	public void setFavoritesId(String favoritesId) {
		this.favoritesId = favoritesId;
	}

	public void setFavoritesLevel(String favoritesLevel) {
		this.favoritesLevel = favoritesLevel;
	}

	public String getFavoritesCategoryName() {
		return favoritesCategoryName;
	}

	public void setFavoritesCategoryColor(String favoritesCategoryColor) {
		this.favoritesCategoryColor = favoritesCategoryColor;
	}

	public void setFavoritesCategoryUrl(String favoritesCategoryUrl) {
		this.favoritesCategoryUrl = favoritesCategoryUrl;
	}

	public String getFavoritesMenuName() {
		return favoritesMenuName;
	}

	public void setFavoritesMenuBasic(String favoritesMenuBasic) {
		this.favoritesMenuBasic = favoritesMenuBasic;
	}

	public void setFavoritesMenuType(String favoritesMenuType) {
		this.favoritesMenuType = favoritesMenuType;
	}

	public void setFavoritesMenuBoardType(String favoritesMenuBoardType) {
		this.favoritesMenuBoardType = favoritesMenuBoardType;
	}

	public void setFavoritesMenuMoveUrl(String favoritesMenuMoveUrl) {
		this.favoritesMenuMoveUrl = favoritesMenuMoveUrl;
	}

	public void setFavoritesOrder(String favoritesOrder) {
		this.favoritesOrder = favoritesOrder;
	}

	public void setFavoritesImg(String favoritesImg) {
		this.favoritesImg = favoritesImg;
	}

	public void setMenuBoardComment(String menuBoardComment) {
		this.menuBoardComment = menuBoardComment;
	}

	public String getFavoritesId() {
		return favoritesId;
	}

	public String getFavoritesLevel() {
		return favoritesLevel;
	}

	public void setFavoritesCategoryName(String favoritesCategoryName) {
		this.favoritesCategoryName = favoritesCategoryName;
	}

	public String getFavoritesCategoryColor() {
		return favoritesCategoryColor;
	}

	public String getFavoritesCategoryUrl() {
		return favoritesCategoryUrl;
	}

	public void setFavoritesMenuName(String favoritesMenuName) {
		this.favoritesMenuName = favoritesMenuName;
	}

	public String getFavoritesMenuBasic() {
		return favoritesMenuBasic;
	}

	public String getFavoritesMenuType() {
		return favoritesMenuType;
	}

	public String getFavoritesMenuMoveUrl() {
		return favoritesMenuMoveUrl;
	}

	public String getFavoritesMenuBoardType() {
		return favoritesMenuBoardType;
	}

	public String getFavoritesOrder() {
		return favoritesOrder;
	}

	public String getFavoritesImg() {
		return favoritesImg;
	}

	public String getMenuBoardComment() {
		return menuBoardComment;
	}
}
