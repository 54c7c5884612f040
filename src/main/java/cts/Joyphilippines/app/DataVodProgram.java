/*
 * Holds the details of one VOD program: its id, title, intro, thumbnail, main image, board
 * comment, goods values, reply, URL and subscription id. A group of programSbanner fields adds a
 * use flag, image, position, width, top offset, URL and programSbannerInout value. Every field is
 * a String passed through a setter and read back by a getter with no parsing, so sizes and offsets
 * stay as text. Any field that was never set reads as null.
 */
package cts.Joyphilippines.app;

// VOD프로그램의 정보
public class DataVodProgram {

    private String programId;
    private String programTitle;
    private String programIntro;
    /**
     * The field and its accessors are spelled Thumnail, so callers must use setProgramThumnail and
     * getProgramThumnail.
     */
    private String programThumnail;
    private String programMainImage;
    private String programBoardComment;
    private String programMenuGoods;
    /**
     * programMenuGoods and programTotalGoods are two independent strings, and neither one is
     * derived from the other here.
     */
    private String programTotalGoods;
    private String programReply;
    private String programUrl;
    private String programSubscribeId;
    /**
     * programSbannerUseYn is stored as given; nothing here checks its value or ties it to the
     * other banner fields.
     */
    private String programSbannerUseYn;
    private String programSbannerImage;
    private String programSbannerPosition;
    /**
     * The width and top values are text, so a layout caller must convert them to numbers before it
     * sizes or places the banner.
     */
    private String programSbannerPositionWidth;
    private String programSbannerPositionTop;
    private String programSbannerUrl;
    private String programSbannerInout;

    public void setProgramId(String programId) {
        this.programId = programId;
    }
    public void setProgramTitle(String programTitle) {
        this.programTitle = programTitle;
    }
    public void setProgramIntro(String programIntro) {
        this.programIntro = programIntro;
    }
    public void setProgramThumnail(String programThumnail) {this.programThumnail = programThumnail;}
    public void setProgramMainImage(String programMainImage) {
        this.programMainImage = programMainImage;
    }
    public void setProgramBoardComment(String programBoardComment) {
        this.programBoardComment = programBoardComment;
    }
    public void setProgramMenuGoods(String programMenuGoods) {
        this.programMenuGoods = programMenuGoods;
    }
    public void setProgramTotalGoods(String programTotalGoods) {
        this.programTotalGoods = programTotalGoods;
    }
    public void setProgramReply(String programReply) {
        this.programReply = programReply;
    }
    public void setProgramUrl(String programUrl) {
        this.programUrl = programUrl;
    }
    public void setProgramSubscribeId(String programSubscribeId) {this.programSubscribeId = programSubscribeId;}
    public void setProgramSbannerUseYn(String programSbannerUseYn) {this.programSbannerUseYn = programSbannerUseYn;}
    /**
     * The setter for programSbannerImage is named setPogramSbannerImage while its getter is
     * getProgramSbannerImage, so writes must use this spelling.
     */
    public void setPogramSbannerImage(String programSbannerImage) {this.programSbannerImage = programSbannerImage;}
    public void setProgramSbannerPosition(String programSbannerPosition) {this.programSbannerPosition = programSbannerPosition;}
    public void setProgramSbannerPositionWidth(String programSbannerPositionWidth) {this.programSbannerPositionWidth = programSbannerPositionWidth;}
    public void setProgramSbannerPositionTop(String programSbannerPositionTop) {this.programSbannerPositionTop = programSbannerPositionTop;}
    public void setProgramSbannerUrl(String programSbannerUrl) {this.programSbannerUrl = programSbannerUrl;}
    public void setProgramSbannerInout(String programSbannerInout) {this.programSbannerInout = programSbannerInout;}

    public String getProgramId() {
        return programId;
    }
    public String getProgramTitle() {
        return programTitle;
    }
    public String getProgramIntro() {
        return programIntro;
    }
    public String getProgramThumnail() {return programThumnail;}
    public String getProgramMainImage() {
        return programMainImage;
    }
    public String getProgramBoardComment() {
        return programBoardComment;
    }
    public String getProgramMenuGoods() {
        return programMenuGoods;
    }
    public String getProgramTotalGoods() {return programTotalGoods;}
    public String getProgramReply() {
        return programReply;
    }
    public String getProgramUrl() {
        return programUrl;
    }
    /**
     * Each banner getter returns null for a field whose setter was never called.
     */
    public String getProgramSubscribeId() {return programSubscribeId;}
    public String getProgramSbannerUseYn() {return programSbannerUseYn;}
    public String getProgramSbannerImage() {return programSbannerImage;}
    public String getProgramSbannerPosition() {return programSbannerPosition;}
    public String getProgramSbannerPositionWidth() {return programSbannerPositionWidth;}
    public String getProgramSbannerPositionTop() {return programSbannerPositionTop;}
    public String getProgramSbannerUrl() {return programSbannerUrl;}
    public String getProgramSbannerInout() {return programSbannerInout;}
}
