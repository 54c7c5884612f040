package cts.Joyphilippines.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.Description;
import org.junit.runner.RunWith;
import org.junit.runners.model.Statement;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's HTTP client on its error paths: a NODATA answer of the backend stand-in, and a network error
 * (no server: surefire's proxy setting points at a closed local port).
 */
@RunWith(RobolectricTestRunner.class)
public class RequestJsonTest {
    private final AppDriver driver = new AppDriver();
    private final GlobalApplication global = (GlobalApplication) driver.app;

    /** A fresh process's state (the driver resets the app's static singletons); the device's info as the app reads it. */
    @Before
    public void freshProcess() {
        DBOpenHelper.getInstance(driver.app).arrangeInfo();
    }

    @Test
    public void requestJsonCallsBackWithWhatItsCallersCheckOnNodataAndOnANetworkError() throws Throwable {
        RequestJson requestJson = new RequestJson(driver.app);
        List<String> got = new ArrayList<>();
        requestJson.setOnRequestMyPageSubscribeListResultListener(
            (dataState, result, message, lastPage, mode) -> got.add(String.join("|", dataState, lastPage, mode)));
        CustomerCenterActivity[] center = new CustomerCenterActivity[1];
        withServer(() -> {
            MainActivity main = driver.startApp();
            // NODATA: the first page of a new member without subscriptions, as MyPageSubscribeFragment asks for it
            global.getDataMyPageSubscribeArrayList().add(new DataMyPageSubscribeList());
            requestJson.requestWithParameterAndFetchData("http://cms.example/api/app_proc/subscribe_proc2", "MyPageSubscribeList", "UPDATE",
                new Library(driver.app).getMySubscribeParameter("", "", "", "", ""), true);
            driver.runUntil(() -> !got.isEmpty(), 20000);

            touch(main.findViewById(R.id.drawerMenuFooterCustomerCenterRelativeLayout));
            center[0] = driver.runUntilActivity(CustomerCenterActivity.class, 10000);
        });
        assertEquals("[NODATA|YES|UPDATE]", got.toString());
        assertTrue(global.getDataMyPageSubscribeArrayList().isEmpty());

        // network error (the server is gone): the customer center's push switch (app_alarm) goes back and says so
        Switch fcmSwitch = center[0].findViewById(R.id.fcmSwitch);
        assertTrue(fcmSwitch.isChecked());
        fcmSwitch.performClick();
        driver.runUntil(() -> fcmSwitch.isChecked(), 20000);
        assertEquals(driver.app.getString(R.string.toast_infofcmyn_update_no), ShadowToast.getTextOfLatestToast());
        assertEquals("Y", global.getDataInfo().getFcm_YN());
    }

    @Test
    public void replyJsonCallsBackWithWhatItsCallersCheckOnANetworkErrorAndOnAnEmptyPage() throws Throwable {
        // the reply drawer's first page of a program without replies (MainActivity's reply link)
        ReplyJson replyJson = new ReplyJson(driver.app);
        List<String> got = new ArrayList<>();
        replyJson.setOnReplyJsonStateListener(
            (state, dataState, resultCode, totalCount, lastPage, mode) -> got.add(String.join("|", state, dataState, totalCount, lastPage, mode)));
        Runnable firstPage = () -> replyJson.requestWithParameterAndFetchData("http://cms.media-server.example/api/app_proc/app_comment", "Reply", "UPDATE",
            new Library(driver.app).getReplyParameter("103", "", "", "", "", ""), true);

        firstPage.run();
        driver.runUntil(() -> got.size() == 2, 20000);
        assertEquals("[Reply__PROCESSING||||UPDATE, Reply__ERROR|JSON_ERROR||YES|UPDATE]", got.toString());

        got.clear();
        global.getDataReplyArrayList().add(new DataReplyList());
        withServer(() -> {
            firstPage.run();
            driver.runUntil(() -> got.size() == 2, 20000);
        });
        assertEquals("[Reply__PROCESSING||||UPDATE, Reply__DONE|NODATA|0|YES|UPDATE]", got.toString());
        assertTrue(global.getDataReplyArrayList().isEmpty());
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
