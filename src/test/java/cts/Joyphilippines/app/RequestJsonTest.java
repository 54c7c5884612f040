package cts.Joyphilippines.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import org.junit.Test;
import org.junit.runner.Description;
import org.junit.runner.RunWith;
import org.junit.runners.model.Statement;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's HTTP client on a network error (no server: surefire's proxy setting points at a closed local port).
 */
@RunWith(RobolectricTestRunner.class)
public class RequestJsonTest {
    private final AppDriver driver = new AppDriver();
    private final GlobalApplication global = (GlobalApplication) driver.app;

    @Test
    public void onANetworkErrorThePushSwitchGoesBackAndSaysSo() throws Throwable {
        CustomerCenterActivity[] center = new CustomerCenterActivity[1];
        withServer(() -> {
            MainActivity main = driver.startApp();
            touch(main.findViewById(R.id.drawerMenuFooterCustomerCenterRelativeLayout));
            center[0] = driver.runUntilActivity(CustomerCenterActivity.class, 10000);
        });

        // network error (the server is gone): the customer center's push switch (app_alarm) goes back and says so
        Switch fcmSwitch = center[0].findViewById(R.id.fcmSwitch);
        assertTrue(fcmSwitch.isChecked());
        fcmSwitch.performClick();
        driver.runUntil(() -> fcmSwitch.isChecked(), 20000);
        assertEquals(driver.app.getString(R.string.toast_infofcmyn_update_no), ShadowToast.getTextOfLatestToast());
        assertEquals("Y", global.getDataInfo().getFcm_YN());
    }

    private static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Runs the steps while the backend stand-in answers. */
    private static void withServer(Runnable steps) throws Throwable {
        new CmsServerRule().apply(new Statement() {
            @Override
            public void evaluate() {
                steps.run();
            }
        }, Description.EMPTY).evaluate();
    }
}
