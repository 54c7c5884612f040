/*
 * Holds one reply entry for the board as plain String fields, filled through setters and read back
 * through getters. Nothing is parsed, validated or defaulted, so any field that was never set
 * reads as null.
 */
package cts.Joyphilippines.app;

// 게시판용 DataReplyList
public class DataReplyList {

    /**
     * Every value, the ids and the date included, is kept as text exactly as given; replyMenId and
     * replyMemId are separate fields, each with its own setter and getter.
     */
    private String replyId;
    private String replyMenId;
    private String replyConId;
    private String replyUserId;
    private String replynickName;
    private String replyContents;
    private String replyDate;
    private String replyMemId;

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }
    public void setReplyMenId(String replyMenId) {
        this.replyMenId = replyMenId;
    }
    public void setReplyConId(String replyConId) {
        this.replyConId = replyConId;
    }
    public void setReplyUserId(String replyUserId) {
        this.replyUserId = replyUserId;
    }
    public void setReplynickName(String replynickName) {
        this.replynickName = replynickName;
    }
    public void setReplyContents(String replyContents) {
        this.replyContents = replyContents;
    }
    public void setReplyDate(String replyDate) {
        this.replyDate = replyDate;
    }
    public void setReplyMemId(String replyMemId) {
        this.replyMemId = replyMemId;
    }

    /**
     * Each getter returns the stored reference unchanged.
     */
    public String getReplyId() {return replyId;}
    public String getReplyMenId() {return replyMenId;}
    public String getReplyConId() {return replyConId;}
    public String getReplyUserId() {return replyUserId;}
    public String getReplynickName() {return replynickName;}
    public String getReplyContents() {return replyContents;}
    public String getReplyDate() {return replyDate;}
    public String getReplyMemId() {return replyMemId;}

}
