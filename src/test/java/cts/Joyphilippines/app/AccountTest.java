/*
 * Robolectric tests that run the app's account screens through AppDriver against the backend given
 * by CmsServerRule. setUp builds a fresh driver and starts the app to its main screen. Each test
 * then taps views, waits with runUntil or runUntilFreshActivity for the activities the app starts,
 * and checks both the in-memory user in GlobalApplication and the persisted info_table row. The
 * screens are reached from the main screen's drawer. Because the driver does not bring main back
 * on its own when a child activity finishes, tests call backTo or returnResult before using main
 * again.
 */
package cts.Joyphilippines.app;

import static cts.Joyphilippines.app.CommunityTest.PAGE;
import static cts.Joyphilippines.app.CommunityTest.dialog;
import static cts.Joyphilippines.app.CommunityTest.link;
import static cts.Joyphilippines.app.CommunityTest.login;
import static cts.Joyphilippines.app.CommunityTest.positive;
import static cts.Joyphilippines.app.CommunityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import java.time.Duration;
import kr.ixtevio.lib.zoneplayer.CustomPlayer;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log in, my page, log out, withdraw, customer center and paid content. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The backend for each test; setPaid switches the member's payment state in the paid-content
     * test.
     */
    @Rule
    public CmsServerRule cms = new CmsServerRule();
    AppDriver driver;
    MainActivity main;
    GlobalApplication global;

    @Before
    public void setUp() {
        driver = new AppDriver();
        global = (GlobalApplication) driver.app;
        main = driver.startApp();
    }

    @Test
    public void loginRefusesShortIdEmptyAndWrongPasswordThenLogsInAMember() {
        MyPageActivity myPage = openMyPage();
        tap(myPage.userInfoLoginImageView);
        LoginActivity login = driver.runUntilFreshActivity(LoginActivity.class, 10000);

        // A four-character id is refused with the LOGIN_ID dialog, which must be confirmed before
        // the next try.
        login.loginIdEditText.setText("joy1");
        login.loginPasswordEditText.setText("pass1234");
        tap(login.loginImageView);
        assertTrue(dialog(login, "LOGIN_ID") != null);
        positive(dialog(login, "LOGIN_ID"));

        login.loginIdEditText.setText("joyuser1");
        login.loginPasswordEditText.setText("");
        tap(login.loginImageView);
        assertTrue(dialog(login, "LOGIN_PASSWORD") != null);
        positive(dialog(login, "LOGIN_PASSWORD"));

        login.loginPasswordEditText.setText("wrong-one");
        tap(login.loginImageView);
        // A wrong password closes the login screen without a user, both in memory and in the
        // database row.
        driver.runUntil(login::isFinishing, 20000);
        assertEquals("", global.getDataInfo().getUserId());
        assertEquals("", infoUserId());

        tap(myPage.userInfoLoginImageView);
        login(driver, "joyuser1", "pass1234");
        assertEquals("joyuser1", global.getDataInfo().getUserId());
        assertEquals("joyuser1", infoUserId());
        // Logging in swaps main's reply prompt for the edit text; the logout test checks the
        // reverse.
        assertEquals(View.VISIBLE, main.replyWriteEditText.getVisibility());
        // My page only finishes after a short delay, so the looper is advanced 100 ms before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(myPage.isFinishing());
    }

    @Test
    public void joinFindPasswordAndModifyPagesCloseOnTheirLinks() {
        MyPageActivity myPage = openMyPage();
        tap(myPage.userInfoJoinImageView);
        MyPageSignUpActivity join = driver.runUntilFreshActivity(MyPageSignUpActivity.class, 10000);
        assertTrue(shadowOf(join.webView).getLastLoadedUrl().contains("/members/join/"));
        signUpLink(join, "userInfoJoinClose");
        assertTrue(join.isFinishing());
        assertTrue(myPage.isFinishing());

        // Main has to be resumed by hand before its drawer can open my page again.
        driver.backTo(main);
        tap(openMyPage().userInfoLoginImageView);
        LoginActivity login = driver.runUntilFreshActivity(LoginActivity.class, 10000);
        tap(login.findIdPawweordImageView);
        MyPageSignUpActivity find = driver.runUntilFreshActivity(MyPageSignUpActivity.class, 10000);
        assertTrue(shadowOf(find.webView).getLastLoadedUrl().contains("/members/findpasswd2/"));
        // the page's login link goes back to the login screen
        signUpLink(find, "login");
        // The find page needs 50 ms of looper time to finish after the link.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(find.isFinishing());
        login(driver, "joyuser1", "pass1234");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        driver.backTo(main);

        myPage = openMyPage();
        tap(myPage.userInfoUpdateImageView);
        MyPageSignUpActivity modify = driver.runUntilFreshActivity(MyPageSignUpActivity.class, 10000);
        assertTrue(shadowOf(modify.webView).getLastLoadedUrl().contains("/members/modify2/"));
        signUpLink(modify, "userInfoUpdateClose");
        assertTrue(modify.isFinishing());
        assertTrue(myPage.isFinishing());
    }

    @Test
    public void myPageListsSubscriptionsAndRepliesOpensAProgramAndDeletesAReply() {
        loginFromMyPage();
        MyPageActivity myPage = openMyPage();
        // Waits until the backend's two subscriptions and two replies are both loaded.
        driver.runUntil(() -> global.getDataMyPageSubscribeArrayList().size() == 2
                && global.getDataMyPageReplyArrayList().size() == 2, 20000);
        assertEquals("201", global.getDataMyPageSubscribeArrayList().get(0).getMenId());

        // delete one of the own replies
        MyPageReplyFragment replies = myPage.myPageReplyFragment;
        // getView builds the first row off-screen, so its delete button can be tapped without a
        // layout pass.
        View row = replies.myPageReplyListAdapter.getView(0, null, replies.myPageReplyListView);
        tap(row.findViewById(R.id.myPageReplyDeleteImageView));
        // The wait also requires isReplyLoading to be false, so the reloaded list is complete.
        driver.runUntil(() -> global.getDataMyPageReplyArrayList().size() == 1 && !replies.isReplyLoading, 20000);
        assertEquals("1", global.getDataMyPageReplyArrayList().get(0).getReplyId());

        // choosing a subscription opens its program in the main screen
        MyPageSubscribeFragment subscriptions = myPage.myPageSubscribeFragment;
        // Position 0 is the subscription with men_id 201; no row view is passed.
        subscriptions.myPageSubscribeListView.performItemClick(null, 0, 0);
        assertTrue(myPage.isFinishing());
        // Delivers my page's result to main, which then loads that program in its web view.
        driver.returnResult(main, myPage, 10000);
        driver.runUntil(() -> main.leftMenuFragment.webView != null
                && String.valueOf(shadowOf(main.leftMenuFragment.webView).getLastLoadedUrl()).contains("men_id=201"), 20000);
    }

    @Test
    public void logoutClearsTheUserAndReplyWritingAsksForLoginAgain() {
        loginFromMyPage();
        MyPageActivity myPage = openMyPage();
        tap(myPage.userInfoLogoutImageView);
        assertTrue(myPage.isFinishing());
        assertEquals("", infoUserId());
        assertEquals("", global.getDataInfo().getUserId());
        assertEquals(View.VISIBLE, main.replyWriteTextView.getVisibility());
    }

    @Test
    public void withdrawRetriesAWrongPasswordThenWipesTheMember() {
        loginFromMyPage();
        // The old member id is kept to show that withdrawal assigns a different one.
        String memberId = global.getDataInfo().getMemId();
        MyPageActivity myPage = openMyPage();
        tap(myPage.userInfoWithdrawImageView);
        WithdrawActivity withdraw = driver.runUntilFreshActivity(WithdrawActivity.class, 10000);

        withdraw.withdrawPasswordEditText.setText("wrong-one");
        withdraw.withdrawPasswordOkButton.performClick();
        // A wrong password shows the no-data layout, and its retry button brings the password form
        // back.
        driver.runUntil(() -> withdraw.withdrawNoDataLinearLayout.getVisibility() == View.VISIBLE, 20000);
        withdraw.withdrawNoDataRetryButton.performClick();
        assertEquals(View.VISIBLE, withdraw.withdrawPasswordLinearLayout.getVisibility());

        withdraw.withdrawPasswordEditText.setText("pass1234");
        withdraw.withdrawPasswordOkButton.performClick();
        driver.runUntil(() -> withdraw.withdrawDoneLinearLayout.getVisibility() == View.VISIBLE, 20000);
        assertEquals("", infoUserId());
        // app_start2 (InfoWithdraw) gave the device a member id of its own again
        assertFalse(global.getDataInfo().getMemId().isEmpty());
        assertFalse(memberId.equals(global.getDataInfo().getMemId()));
        withdraw.withdrawDoneButton.performClick();
        assertTrue(withdraw.isFinishing());
    }

    @Test
    public void customerCenterKeepsVodModeAndOpensTerms() {
        tap(main.drawerMenuFooterCustomerCenterRelativeLayout);
        CustomerCenterActivity center = driver.runUntilFreshActivity(CustomerCenterActivity.class, 10000);
        assertTrue(center.contactInfoTextView.getText().toString().contains("care@joy-philippines.example"));
        // The version line must end with a separator and the package's versionName.
        assertTrue(center.appVersionTextView.getText().toString().endsWith(" : " + versionName()));

        // The choice is stored at once in the CUSTOMER_CENTER preferences.
        center.vodMode2RadioButton.performClick();
        assertEquals("PORTRAIT", center.getSharedPreferences("CUSTOMER_CENTER", 0).getString("vodMode", ""));

        tap(center.termsRelativeLayout);
        CustomerCenterInfoActivity terms = driver.runUntilFreshActivity(CustomerCenterInfoActivity.class, 10000);
        // Terms and privacy both open CustomerCenterInfoActivity, differing only in infoUrl.
        assertEquals("http://cms.example/app_terms?app_id=71", terms.infoUrl);
        tap(center.privacyRelativeLayout);
        CustomerCenterInfoActivity privacy = driver.runUntilFreshActivity(CustomerCenterInfoActivity.class, 10000);
        assertEquals("http://cms.example/app_private?app_id=71", privacy.infoUrl);

        // a contact text whose break is in capitals
        global.getConfigMap().put("app_cscenter", "Listener care<BR>care@joy-philippines.example");
        CustomerCenterActivity upper = (CustomerCenterActivity) driver.start(CustomerCenterActivity.class);
        assertEquals("Listener care\ncare@joy-philippines.example", upper.contactInfoTextView.getText().toString());
    }

    @Test
    public void paidContentAsksLoginThenShowsOnlyThePaymentDialogsUntilPaid() {
        String zonePlayer = "zoneplayer://player?click_type=zonePlayer&med_key=9001"
                + "&info-url=http%3A%2F%2Finfo.example%2Fmobile%2Fmimac%2Fbase_info_url.php&data=eyJjb25faWQiOiI5MDAxIn0%3D";
        String paidPage = PAGE + "&click_type=loginPaymentRequiredWebPage&flg=1";
        WebView webView = main.leftMenuFragment.webView;

        // Logged out, the player link leads to login, which the helper completes.
        link(driver, main, zonePlayer);
        login(driver, "joyuser1", "pass1234");

        link(driver, main, zonePlayer);
        // Logged in but unpaid, both the player link and the paid page only give PAYMENT_INFO: no
        // player opens and the page is not loaded.
        driver.runUntil(() -> dialog(main, "PAYMENT_INFO") != null, 20000);
        dismiss(dialog(main, "PAYMENT_INFO"));
        link(driver, main, paidPage);
        driver.runUntil(() -> dialog(main, "PAYMENT_INFO") != null, 20000);
        dismiss(dialog(main, "PAYMENT_INFO"));
        assertFalse(playerShows());
        assertFalse(String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith(paidPage));

        // Once paid, the page loads and the player opens.
        cms.server().setPaid(true);
        link(driver, main, paidPage);
        driver.runUntil(() -> String.valueOf(shadowOf(main.leftMenuFragment.webView).getLastLoadedUrl()).startsWith(paidPage), 20000);
        link(driver, main, zonePlayer);
        driver.runUntil(this::playerShows, 20000);
        // Remembered to prove that the refused request below does not replace it.
        android.app.Activity player = driver.current;

        // the same member on another device is refused until the registered device is released
        android.provider.Settings.Secure.putString(driver.app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5b7e0c2d9a41f638");
        link(driver, main, zonePlayer);
        driver.runUntil(() -> dialog(main, "REGISTER_DEVICE_INFO") != null, 20000);
        dismiss(dialog(main, "REGISTER_DEVICE_INFO"));
        assertSame(player, driver.current);

        // releasing the registered device logs out here
        link(driver, main, PAGE + "&click_type=registerDevice&ip=10.0.0.2&connect_type=mobile");
        // Confirming the release and then its done dialog logs the member out.
        driver.runUntil(() -> dialog(main, "REGISTER_DEVICE") != null, 5000);
        positive(dialog(main, "REGISTER_DEVICE"));
        driver.runUntil(() -> dialog(main, "DONE_REGISTER_DEVICE") != null, 20000);
        positive(dialog(main, "DONE_REGISTER_DEVICE"));
        assertEquals("", global.getDataInfo().getUserId());
        assertEquals("", infoUserId());
    }

    /** The player library (CustomPlayer and the player it opens) is showing. */
    private boolean playerShows() {
        return driver.current.getClass().getName().startsWith(CustomPlayer.class.getPackage().getName());
    }

    /**
     * Waits for a fresh activity, so a finishing my page left from an earlier step is not
     * returned.
     */
    private MyPageActivity openMyPage() {
        tap(main.drawerMenuMyPageRelativeLayout);
        return driver.runUntilFreshActivity(MyPageActivity.class, 10000);
    }

    /**
     * Ends on main so that later steps start from the main screen.
     */
    private void loginFromMyPage() {
        MyPageActivity myPage = openMyPage();
        tap(myPage.userInfoLoginImageView);
        login(driver, "joyuser1", "pass1234");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(myPage.isFinishing());
        driver.backTo(main);
    }

    /**
     * Calls the page's WebViewClient directly with a URL whose click_type the client acts on, as
     * if the page had navigated.
     */
    private static void signUpLink(MyPageSignUpActivity page, String clickType) {
        shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "http://cms.example/members/done?click_type=" + clickType);
    }

    /**
     * Idling processes the dismissal before the next dialog lookup.
     */
    private static void dismiss(androidx.fragment.app.DialogFragment fragment) {
        fragment.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String versionName() {
        try {
            return driver.app.getPackageManager().getPackageInfo(driver.app.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads the persisted user of row 1, so the tests check the database as well as memory.
     */
    private String infoUserId() {
        return DBOpenHelper.getInstance(driver.app).querySingleData("select userId from info_table where idx = 1", "String");
    }
}
