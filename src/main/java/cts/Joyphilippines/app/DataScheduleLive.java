/*
 * Carries one broadcast schedule entry as six String fields, each with a setter and a getter, and
 * keeps the values as given with no conversion or checks.
 */
package cts.Joyphilippines.app;

public class DataScheduleLive {

    private String menId;
    private String menuName;
    private String menuImage;
    private String url;
    private String scheduleAddr;
    /**
     * broadNo is text like the other fields, so a caller that needs a number must parse it first.
     */
    private String broadNo;

    // 방송의 스케줄 정보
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
    public void setScheduleAddr(String scheduleAddr) {
        this.scheduleAddr = scheduleAddr;
    }
    public void setBroadNo(String broadNo) {
        this.broadNo = broadNo;
    }

    /**
     * A field whose setter was never called reads as null.
     */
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
    public String getScheduleAddr() {
        return scheduleAddr;
    }
    public String getBroadNo() {
        return broadNo;
    }
}
