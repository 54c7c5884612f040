/*
 * Serializable record of one course for a site and user. It holds names, an image path or resource
 * ID, end and remaining time as text and as an int, and a sequence number. courseImageResID
 * defaults to -1 instead of 0.
 */
package kr.ixtevio.lib.zoneplayer.data;

import java.io.Serializable;

public class CourseInfoData implements Serializable  {
    private static final long serialVersionUID = 1L;
    public String siteID;
    public String userID;
    public String courseID;
    public String courseName;
    public String teacherName;
    public String courseImagePath;
    public int courseImageResID = -1;
    public String endTime;
    public String remainTime;
    public int intRemainTime;
    public int courseSeq;
    public boolean isCert;
    public int onStudy;
}
