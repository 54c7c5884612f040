/*
 * Holds one category menu entry as six String fields. Each field is set and read through plain
 * accessors with no checks or conversion, so a null or empty value comes back exactly as it was
 * set.
 */
package cts.Joyphilippines.app;

//카테고리 메뉴 (menu_table, men_level = 0)
public class DataCategoryList {
    private String categoryId;
    private String categoryName;
    /**
     * The colour is kept as text and is not parsed here; whoever draws the menu must convert it.
     */
    private String categoryColor;
    private String categoryUrl;
    /**
     * The order value is stored as a String, so sorting on it would compare text, not numbers.
     */
    private String categoryOrder;
    private String categoryImg;

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryColor(String categoryColor) {
        this.categoryColor = categoryColor;
    }

    public void setCategoryUrl(String categoryUrl) {
        this.categoryUrl = categoryUrl;
    }

    public void setCategoryOrder(String categoryOrder) {
        this.categoryOrder = categoryOrder;
    }

    public void setCategoryImg(String categoryImg) {
        this.categoryImg = categoryImg;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryColor() {
        return categoryColor;
    }

    public String getCategoryUrl() {
        return categoryUrl;
    }

    public String getCategoryImg() {
        return categoryImg;
    }
}
