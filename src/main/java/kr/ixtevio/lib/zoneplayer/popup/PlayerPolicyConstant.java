package kr.ixtevio.lib.zoneplayer.popup;

// 컨트롤러가 사라지는 시간(4s)
// 댓글 더 가져오기 남은 아이템 개수
// 밝기 최대 100%
// 되돌리기 버튼을 클릭하면 30초 되돌리기

public class PlayerPolicyConstant {
    public static final int PLAYER_CONTROLLER_VISIBLE_TIME_MS = 4 * 1000;
    public static final int PLAYER_CONTROLLER_COMMENT_LOADMORE_REMAIN_COUNT = 3;
    public static final int PLAYER_CONTROLLER_BRIGHTNESS_MAX = 100;
    public static final int PLAYER_SEEKING_BUTTON_SEEK_TIME_MS = 30 * 1000;
    public final static int PLAYER_FEEDBACK_VISIBLE_TIME_MS = 500;
}
