/*
 * Makes the back key close the activity only when it is pressed twice within 2000 ms. The first
 * press records the time and shows a toast. A second press inside that window cancels the toast
 * and finishes the activity.
 */
package cts.Joyphilippines.app;

import android.app.Activity;
import android.widget.Toast;

// 뒤로가기 두 번(2초 안)에 종료
public class BackPressCloseHandler {
    private long backKeyPressedTime = 0;
    private Toast toast;
    private Activity activity;

    public BackPressCloseHandler(Activity activity) {
        this.activity = activity;
    }

    public void onBackPressed() {
        if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
            backKeyPressedTime = System.currentTimeMillis();
            toast = Toast.makeText(activity, R.string.toast_back_press_close, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            toast.cancel();
            activity.finish();
        }
    }
}
