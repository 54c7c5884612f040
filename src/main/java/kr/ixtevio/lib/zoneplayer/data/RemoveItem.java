/*
 * Groups the site, user, course and lecture identifiers, a callback URL and extra info for one
 * item to remove. result starts as "1" and is the only field the constructor does not set.
 */
package kr.ixtevio.lib.zoneplayer.data;

public class RemoveItem {
    public String siteID;
    public String userID;
    public String callbackURL;
    public String courseID;
    public String lectureID;
    public String extInfo;

    public String result = "1";

    public RemoveItem(String siteID, String userID, String callbackURL, String courseID, String lectureID, String extInfo) {
        this.siteID = siteID;
        this.userID = userID;
        this.callbackURL = callbackURL;
        this.courseID = courseID;
        this.lectureID = lectureID;
        this.extInfo = extInfo;
    }
}
