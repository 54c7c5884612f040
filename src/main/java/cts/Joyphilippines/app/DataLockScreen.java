/*
 * Holds the lock-screen use flag as text and returns it exactly as set.
 */
package cts.Joyphilippines.app;

//잠금화면 사용 여부 (lockscreen_table.use_YN)
public class DataLockScreen {
    private String useYn;

    public void setUseYn(String useYn) {
        this.useYn = useYn;
    }

    public String getUseYn() {
        return useYn;
    }
}
