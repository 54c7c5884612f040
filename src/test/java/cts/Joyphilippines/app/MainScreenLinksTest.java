/*
 * Tests how LeftMenuFragment's WebViewClient handles links in the main screen's web page, and how
 * the page's userInfo request is answered. Each test starts the app and hands URLs to the left
 * WebView through MainScreenTest.click. The boolean it returns is checked as the client's answer:
 * false means the link stays in the page. Links that open screens are checked through the shadow
 * application's queue of started activities. AOD player links start nothing, so they are checked
 * through MainActivity fields instead.
 */
package cts.Joyphilippines.app;

import static cts.Joyphilippines.app.MainScreenTest.click;
import static cts.Joyphilippines.app.MainScreenTest.leftFragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The links of the main screen's web page (LeftMenuFragment's WebViewClient, by click_type)
 * and the page's userInfo request (WebAppInterface). The host's part: the WebView hands a tapped link to the client.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenLinksTest {
    /**
     * Each link adds its parameters to this page URL with "&", and click_type selects what the
     * client does.
     */
    static final String PAGE = "http://cms.example/front/view?app_id=71";

    @Rule
    public CmsServerRule cms = new CmsServerRule();

    AppDriver driver;
    MainActivity main;
    /** The left content page (the home menu, 101). */
    WebView left;

    @Before
    public void startApp() {
        driver = new AppDriver();
        main = driver.startApp();
        left = leftFragment(main).webView;
    }

    /**
     * Takes the next recorded start off the queue and fails with "nothing started" when the queue
     * is empty.
     */
    Intent started() {
        Intent intent = shadowOf(driver.app).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    void nothingStarted() {
        assertNull(shadowOf(driver.app).getNextStartedActivity());
    }

    @Test
    public void playerLinksReachThePlayers() {
        shadowOf(driver.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(click(left, PAGE + "&click_type=vodPlayer&men_id=201&con_id=2001&player_mode=ONE"));
        Intent vod = started();
        assertEquals(VodPlayerActivity.class.getName(), vod.getComponent().getClassName());
        assertEquals("vod", vod.getBundleExtra("VOD_INFORMATION").getString("vodType"));
        assertEquals("2001", vod.getBundleExtra("VOD_INFORMATION").getString("vodContentId"));
        // Only some clicks check the return value; for the rest, the started intent is what the
        // test checks.
        click(left, PAGE + "&click_type=vodLivePlayer&men_id=202");
        assertEquals("live", started().getBundleExtra("VOD_INFORMATION").getString("vodType"));

        click(left, PAGE + "&click_type=vodVerticalPlayer&men_id=201&con_id=2002");
        Intent vertical = started();
        assertEquals(VodHorizontalVerticalPlayerActivity.class.getName(), vertical.getComponent().getClassName());
        assertEquals("vodVertical", vertical.getBundleExtra("VOD_HORIZONTAL_VERTICAL_INFORMATION").getString("vodType"));
        click(left, PAGE + "&click_type=vodLiveHorizontalPlayer&men_id=202");
        assertEquals("vodLiveHorizontal", started().getBundleExtra("VOD_HORIZONTAL_VERTICAL_INFORMATION").getString("vodType"));

        click(left, PAGE + "&click_type=vodHyperLinkHorizontalPlayer&men_id=201&con_id=2001&vod_url=http://vod.example/media/sample.wav&con_title=Day");
        Intent link = started();
        assertEquals(VodHyperLinkPlayerActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://vod.example/media/sample.wav", link.getBundleExtra("VOD_HYPER_LINK_HORIZONTAL_INFORMATION").getString("vodUrl"));

        // AOD links start no activity: MainActivity records the service type and ids and shows its
        // AOD player bar.
        assertTrue(click(left, PAGE + "&click_type=aodPlayer&men_id=102&con_id=1011&player_mode=ONE"));
        assertEquals("aod", main.permissionAodServiceType);
        assertEquals("1011", main.permissionContentId);
        assertEquals(View.VISIBLE, main.aodPlayerRelativeLayout.getVisibility());
        click(left, PAGE + "&click_type=aodLivePlayer&men_id=103");
        assertEquals("aodLive", main.permissionAodServiceType);
        click(left, PAGE + "&click_type=aodScheduleLivePlayer&men_id=104");
        assertEquals("scheduleLive", main.permissionAodServiceType);
        // For the schedule-live link, men_id 104 becomes the program id.
        assertEquals("104", main.permissionProgramId);
    }

    @Test
    public void outerLinksOpenOtherApps() {
        String outer = PAGE + "&click_type=outerWeb&men_id=101";
        assertTrue(click(left, outer));
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(outer, browser.getDataString());
        // outerAppWeb and playStore open move_url as given, while phoneCall turns move_url into a
        // tel: URI under ACTION_DIAL.
        click(left, PAGE + "&click_type=outerAppWeb&move_url=http://share-page.example/app");
        assertEquals("http://share-page.example/app", started().getDataString());
        click(left, PAGE + "&click_type=playStore&move_url=market://details?id=cts.Joyphilippines.app");
        assertEquals("market://details?id=cts.Joyphilippines.app", started().getDataString());
        click(left, PAGE + "&click_type=phoneCall&move_url=0212345678");
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0212345678", dial.getDataString());
        // A bare tel: link is also handled, and its number is opened unchanged.
        assertTrue(click(left, "tel:0298765432"));
        assertEquals("tel:0298765432", started().getDataString());

        // without a target the link does nothing, or stays in the page
        assertTrue(click(left, PAGE + "&click_type=phoneCall"));
        assertFalse(click(left, PAGE + "&click_type=outerAppWeb"));
        nothingStarted();
    }

    @Test
    public void accountLinksReachLoginAndTheDeviceRelease() {
        for (String type : new String[] {"login", "zonePlayer", "loginPaymentRequiredWebPage"}) {
            assertTrue(click(left, PAGE + "&click_type=" + type + "&flg=1"));
            // The type is the assertion message, so a failure names the click_type that did not
            // reach LoginActivity.
            assertEquals(type, LoginActivity.class.getName(), started().getComponent().getClassName());
        }
        assertTrue(click(left, PAGE + "&click_type=loginRequiredWebPage&men_id=101"));
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

        // registerDevice shows a dialog tagged REGISTER_DEVICE; the test dismisses it and waits
        // until the fragment is gone.
        assertTrue(click(left, PAGE + "&click_type=registerDevice&ip=127.0.0.1&connect_type=app"));
        driver.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("REGISTER_DEVICE") != null, 5000);
        ((AlertDialogFragment) main.getSupportFragmentManager().findFragmentByTag("REGISTER_DEVICE")).dismiss();
        driver.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("REGISTER_DEVICE") == null, 5000);
    }

    @Test
    public void pageLinksLoadInThePageWithTheirParameters() {
        // Without a click_type the link stays in the page; memIdRequiredWebPage loads the same URL
        // with &mem_id= and the member id added.
        assertFalse(click(left, PAGE + "&men_id=102"));
        assertTrue(click(left, PAGE + "&men_id=102&click_type=memIdRequiredWebPage"));
        assertEquals(PAGE + "&men_id=102&mem_id=" + ((GlobalApplication) driver.app).getDataInfo().getMemId(),
            shadowOf(left).getLastLoadedUrl());
        assertFalse(click(left, "https://www.youtube.com/watch?v=x&click_type=innerYoutubeWeb"));

        // uploading needs the storage permissions first
        assertTrue(click(left, PAGE + "&click_type=webUpload"));
        assertNotNull(shadowOf(main).getLastRequestedPermission());
        shadowOf(driver.app).grantPermissions(Constant.permissionArrayList);
        assertFalse(click(left, PAGE + "&click_type=webUpload"));
    }

    @Test
    public void replyLinkOpensTheReplyDrawer() {
        assertTrue(click(left, PAGE + "&men_id=101&con_id=1001&click_type=reply"));
        // runFrames advances frames until the drawer's END side is open.
        driver.runFrames(main, () -> main.rootDrawerLayout.isDrawerOpen(Gravity.END), 10000);
        assertEquals(View.VISIBLE, main.replyWriteRelativeLayout.getVisibility());
    }

    @Test
    public void pageAsksForTheUserInfo() {
        // The page's bridge object is the one registered under the name RequestAppInfo.
        Object bridge = shadowOf(left).getJavascriptInterface("RequestAppInfo");
        // a page of another site, reached by a link, is not answered
        // (the host's part: the WebView keeps the pages shown)
        shadowOf(left).pushEntryToHistory(shadowOf(left).getLastLoadedUrl());
        // Pushing a page of another site on top of the history makes that page the current one,
        // and the request from it evaluates no JavaScript.
        shadowOf(left).pushEntryToHistory("https://elsewhere.example/page");
        ((WebAppInterface) bridge).requestAppInfo("userInfo");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(left).getLastEvaluatedJavascript());

        // Going back returns to the app's own page, where the request is answered with
        // responseUserInfo, taking the member id, an empty value, a fixed value and the nickname.
        left.goBack();
        ((WebAppInterface) bridge).requestAppInfo("userInfo");
        driver.runUntil(() -> shadowOf(left).getLastEvaluatedJavascript() != null, 5000);
        DataInfo info = ((GlobalApplication) driver.app).getDataInfo();
        assertEquals("responseUserInfo('" + info.getMemId() + "','','3f2a9c61b0d4e857','" + new Library(driver.app).getNicknameInstance() + "')",
            shadowOf(left).getLastEvaluatedJavascript());
    }
}
