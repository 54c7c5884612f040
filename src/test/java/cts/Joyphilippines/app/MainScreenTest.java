/*
 * Drives the app's main screen under Robolectric against the server that a CmsServerRule runs with
 * a copied data folder. The tests cover the drawer menu, favorite tabs, back handling, top bar,
 * drawer entries, share targets and the PDF viewer. Each test first calls start, which builds the
 * AppDriver and launches the app, and keeps both in fields that the helpers read, so settle,
 * showsPage, started and library need start to have run. Page checks read the URL of the WebView
 * in the fragment that the content container holds. Links are tried by calling the page's own
 * WebViewClient directly, and data builds the temporary data copy, with an added PDF and a JSON
 * edit, that a rule then serves.
 */
package cts.Joyphilippines.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Stream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's jobs: drawer menu, favorite tabs, back, top bar and drawer entries, share, PDF. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The file name guide.pdf matches the file that data writes into docs, and the viewer tests
     * look for that same name in the viewer's cache folder.
     */
    static final String PDF_URL = "http://cms.example/docs/guide.pdf";

    /** The sample data with a PDF file to link to. */
    static final File DATA = data(json -> { });

    /**
     * Serves DATA for each test; logoTextAndTopImageFromTheConfig builds and starts a second rule
     * by hand with its own edited copy.
     */
    @Rule
    public CmsServerRule cms = new CmsServerRule(DATA);

    /**
     * Null until start runs, so a helper that reads it before start throws a NullPointerException.
     */
    AppDriver driver;
    MainActivity main;

    /** A copy of stubs/cms/data (plus docs/guide.pdf) whose cms.json is changed by edit. */
    static File data(Consumer<JsonObject> edit) {
        // Any IOException is rethrown as UncheckedIOException, so data can run in the static DATA
        // initializer and inside lambdas without a throws clause.
        try {
            Path from = Paths.get("stubs/cms/data");
            // Each call gets a new directory, so one test's edit never reaches DATA's copy or
            // another test's copy.
            Path to = Files.createTempDirectory("cms-data");
            // Try-with-resources closes the directory stream that Files.walk holds open.
            try (Stream<Path> files = Files.walk(from)) {
                // Files.walk visits a directory before its entries, so each subfolder is created
                // in the copy before any file is copied into it.
                for (Path p : (Iterable<Path>) files::iterator) {
                    // The root itself is skipped because the temporary directory already exists,
                    // and copying onto it would throw FileAlreadyExistsException.
                    if (!p.equals(from)) Files.copy(p, to.resolve(from.relativize(p).toString()));
                }
            }
            Files.createDirectories(to.resolve("docs"));
            // A minimal PDF header and end marker, enough for the download tests to find a real
            // file. It is not a renderable document.
            Files.write(to.resolve("docs/guide.pdf"), "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII));
            Path json = to.resolve("cms.json");
            // The top level of cms.json must be a JSON object, or getAsJsonObject throws.
            JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(json), StandardCharsets.UTF_8)).getAsJsonObject();
            // The edit changes the parsed tree in place. DATA passes an edit that does nothing, so
            // its cms.json is written back with the same content.
            edit.accept(data);
            Files.write(json, data.toString().getBytes(StandardCharsets.UTF_8));
            return to.toFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    MainActivity start() {
        driver = new AppDriver();
        main = driver.startApp();
        return main;
    }

    /** The page that the main screen's content area shows now. */
    static LeftMenuFragment leftFragment(MainActivity main) {
        // The container can hold some other fragment or none at all, and both cases give null
        // here.
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.content_fragment_container);
        return f instanceof LeftMenuFragment ? (LeftMenuFragment) f : null;
    }

    static String leftPage(MainActivity main) {
        LeftMenuFragment f = leftFragment(main);
        // Null while there is no LeftMenuFragment or its WebView is not yet made, so polling
        // conditions can run before the page exists.
        return f == null || f.webView == null ? null : f.webView.getUrl();
    }

    /** What a page's link does: the host's WebView asks the page's WebViewClient. */
    static boolean click(WebView page, String link) {
        // Robolectric's shadow keeps the client that the app set on the view. Calling
        // shouldOverrideUrlLoading runs the app's link handling, and true means the app handled
        // the link itself.
        WebViewClient client = shadowOf(page).getWebViewClient();
        return client.shouldOverrideUrlLoading(page, link);
    }

    /** A finger's tap on a view that acts on its touch (down, then up). */
    static void tap(View v) {
        // Both events go to position 0,0 at time 0. performClick would reach only an
        // OnClickListener, not a listener that acts on the touch.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** The activity the app started last, taken off the queue. */
    Intent started() {
        // getNextStartedActivity removes the intent it returns, so each call yields the next start
        // in order, and a tap that starts nothing fails the assertion.
        Intent intent = shadowOf(driver.app).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    /** Lets the display draw frames (the drawer's slide) until done holds. */
    void settle(BooleanSupplier done) {
        // Polls frames until done holds, with 10000 as the limit passed to the driver.
        driver.runFrames(main, done, 10000);
    }

    void showsPage(String url) {
        // url is the receiver of equals, so a null page during loading counts as not yet shown.
        driver.runUntil(() -> url.equals(leftPage(main)), 5000);
    }

    void chooseMenu(ExpandableListView list, int group, int child) {
        // The group is expanded first so that its child rows are in the flat list and have a flat
        // position to click.
        list.expandGroup(group);
        // A negative child picks the group row itself. For example, chooseMenu(list, 2, -1) packs
        // only group 2 and clicks its header row.
        long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
            : ExpandableListView.getPackedPositionForChild(group, child);
        // performItemClick goes through the list's own click handling, which calls the child or
        // group click listener. Neither the view nor the id is needed for that.
        list.performItemClick(null, list.getFlatListPosition(packed), 0);
    }

    @Test
    public void drawerListsTheMenusAndOpensWebMenus() {
        start();
        // The drawer slides open over several frames, so the test waits until it reports open.
        main.navigationDrawerImageView.performClick();
        settle(() -> main.rootDrawerLayout.isDrawerOpen(Gravity.START));

        ExpandableListView list = main.findViewById(R.id.drawerMenuExpandableListView);
        // Group 0 of the sample data holds 5 menus.
        assertEquals(5, list.getExpandableListAdapter().getChildrenCount(0));
        // The row is built straight from the adapter to check its name, text color and icon
        // without scrolling the list.
        View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        TextView name = row.findViewById(R.id.menuNameTextView);
        assertEquals("Morning Prayer", name.getText().toString());
        assertEquals(0xFF2E7D32, name.getCurrentTextColor());
        ImageView icon = row.findViewById(R.id.menuImageImageView);
        // The icon is loaded after the row is bound, so the test waits for a drawable.
        driver.runUntil(() -> icon.getDrawable() != null, 10000);

        // Choosing menu 0 of group 2 closes the drawer and loads its page. One settle checks both
        // because the slide needs frames to finish.
        chooseMenu(list, 2, 0);
        settle(() -> !main.rootDrawerLayout.isDrawerOpen(Gravity.START)
            && "http://cms.media-server.example/board/app/301".equals(leftPage(main)));
        chooseMenu(list, 2, 1);
        showsPage("http://share-page.example/");
        // The header of group 2 opens a page of its own.
        chooseMenu(list, 2, -1);
        showsPage("http://cms.example/front/view?app_id=71&men_id=300");
        chooseMenu(list, 1, 0);
        showsPage("http://cms.media-server.example/front/view?app_id=71&men_id=201");
    }

    @Test
    public void favoriteTabsShowTheirPagesWithTheSubscription() {
        start();
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals("Worship Videos", String.valueOf(tabs.getTabAt(1).getText()));
        assertEquals("Notices", String.valueOf(tabs.getTabAt(2).getText()));
        assertEquals(0xFFFFFFFF, ((ColorDrawable) tabs.getBackground()).getColor());

        // Selecting a favorite tab shows the ViewPager and hides the left-menu container with
        // INVISIBLE, not GONE.
        tabs.getTabAt(1).select();
        driver.runUntil(() -> main.viewPager.getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.content_fragment_container).getVisibility());
        assertEquals(0xFF1565C0, tabs.getTabTextColors().getColorForState(new int[] {android.R.attr.state_selected}, 0));
        assertEquals(0xFF616161, tabs.getTabTextColors().getDefaultColor());
        TabMenuFragment worship = main.tabMenuFragmentArrayList.get(1);
        assertEquals("http://cms.example/front/view?app_id=71&men_id=201", worship.initMenuUrl);
        // Once shown, the tab's page gets responseSubscribe with its menu id and an empty
        // subscription id, because nothing has been subscribed yet.
        assertEquals("javascript:responseSubscribe('201','')", shadowOf(worship.webView).getLastLoadedUrl());

        // subscribed from the page: the tab pushes the new subscription when it is chosen again
        click(worship.webView, "http://cms.example/front/view?app_id=71&men_id=201&click_type=subscribe&sub_id=");
        // The subscription is stored after the link is handled, so the test polls the database
        // until a subscription id for menu 201 appears.
        driver.runUntil(() -> !library().getSubscribeIdOfMenIdFromDb("201").isEmpty(), 10000);
        String subId = library().getSubscribeIdOfMenIdFromDb("201");
        // After tab 0 is chosen, the last script on this same WebView names menu 101. Choosing tab
        // 1 again then sends 201 together with the stored id.
        tabs.getTabAt(0).select();
        assertEquals("javascript:responseSubscribe('101','')", shadowOf(worship.webView).getLastLoadedUrl());
        tabs.getTabAt(1).select();
        assertEquals("javascript:responseSubscribe('201','" + subId + "')", shadowOf(worship.webView).getLastLoadedUrl());
    }

    Library library() {
        // A new Library over the application is made for each call, so every read goes to the
        // database.
        return new Library(driver.app);
    }

    @Test
    public void backClosesTheDrawerThenAsksThenEnds() {
        start();
        main.navigationDrawerImageView.performClick();
        settle(() -> main.rootDrawerLayout.isDrawerOpen(Gravity.START));

        // The first back press only closes the drawer: it shows no toast and does not finish the
        // activity.
        main.onBackPressed();
        settle(() -> !main.rootDrawerLayout.isDrawerOpen(Gravity.START));
        assertNull(ShadowToast.getLatestToast());
        assertFalse(main.isFinishing());

        // The second press warns with the toast and keeps the activity open. The third press
        // finishes it.
        main.onBackPressed();
        assertEquals(main.getString(R.string.toast_back_press_close), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void topBarFollowsTheConfigAndItsLogoLeadsHome() {
        start();
        // With the default data the top bar takes this color, shows the image logo and hides the
        // text logo.
        assertEquals(0xFF1565C0, ((ColorDrawable) main.topRelativeLayout.getBackground()).getColor());
        assertEquals(View.VISIBLE, main.topLogoImageView.getVisibility());
        assertEquals(View.GONE, main.topLogoTextView.getVisibility());
        assertNotNull(((BitmapDrawable) main.topLogoImageView.getDrawable()).getBitmap());
        assertNotNull(((BitmapDrawable) main.navigationDrawerImageView.getDrawable()).getBitmap());
        // The page shown at start is the home page that the logo click must bring back.
        String home = leftPage(main);
        assertEquals("http://cms.appvendor.example/front/view?app_id=71&men_id=101", home);

        chooseMenu(main.findViewById(R.id.drawerMenuExpandableListView), 2, 0);
        showsPage("http://cms.media-server.example/board/app/301");
        main.topLogoImageView.performClick();
        showsPage(home);
    }

    @Test
    public void logoTextAndTopImageFromTheConfig() throws Throwable {
        // With app_logo_type 0 and app_top_type 1 in the copy, the test expects the text logo and
        // an image background on the top bar.
        CmsServerRule other = new CmsServerRule(data(json -> {
            json.getAsJsonObject("app").addProperty("app_logo_type", "0");
            json.getAsJsonObject("app").addProperty("app_top_type", "1");
        }));
        // This rule is started and stopped by hand, and after runs in finally even when an
        // assertion fails.
        other.before();
        try {
            start();
            assertEquals(View.VISIBLE, main.topLogoTextView.getVisibility());
            assertEquals(View.GONE, main.topLogoImageView.getVisibility());
            assertEquals("Joy Philippines", main.topLogoTextView.getText().toString());
            assertEquals(0xFFFFFFFF, main.topLogoTextView.getCurrentTextColor());
            assertTrue(main.topRelativeLayout.getBackground() instanceof BitmapDrawable);
        } finally {
            other.after();
        }
    }

    @Test
    public void drawerEntriesOpenMyPageAndCustomerCenter() {
        start();
        main.navigationDrawerImageView.performClick();
        settle(() -> main.rootDrawerLayout.isDrawerOpen(Gravity.START));
        // The drawer header shows the login text from the string resource.
        assertEquals(main.getString(R.string.xml_activity_main_drawer_header__login), main.drawerMenuTitleTextView.getText().toString());

        // These drawer entries act on touch events, so a tap is used rather than performClick.
        tap(main.drawerMenuMyPageRelativeLayout);
        driver.runUntilActivity(MyPageActivity.class, 10000);
        // Opening the page also closes the drawer.
        settle(() -> !main.rootDrawerLayout.isDrawerOpen(Gravity.START));

        // The drawer is opened again before the footer entry can be tapped.
        main.navigationDrawerImageView.performClick();
        settle(() -> main.rootDrawerLayout.isDrawerOpen(Gravity.START));
        tap(main.drawerMenuFooterCustomerCenterRelativeLayout);
        driver.runUntilActivity(CustomerCenterActivity.class, 10000);
        settle(() -> !main.rootDrawerLayout.isDrawerOpen(Gravity.START));
    }

    @Test
    public void shareLinkOffersTheTargetsAndCopiesTheLink() {
        start();
        // A click_type=share link is handled by the app (true) and opens ShareListActivity.
        assertTrue(click(leftFragment(main).webView, "http://cms.example/front/view?app_id=71&men_id=101&click_type=share"));
        ShareListActivity share = driver.runUntilActivity(ShareListActivity.class, 10000);

        // Copying puts the share link on the clipboard without a trailing slash, shows the success
        // toast and finishes the share list.
        tap(share.linkCopyImageView);
        ClipboardManager clipboard = (ClipboardManager) driver.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://share-page.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(main.getString(R.string.toast_share_clipboard_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }

    ShareListActivity shareList() {
        // Each call starts a new ShareListActivity, so every target is tried on its own instance.
        return (ShareListActivity) driver.start(new Intent(driver.app, ShareListActivity.class));
    }

    static ResolveInfo app(String packageName, String activity) {
        // Holds only the package and activity name of an installed app that the package manager
        // returns for an intent.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = activity;
        return info;
    }

    @Test
    public void shareTargetsUseTheirAppsOrSayTheyAreMissing() {
        start();
        // With no matching apps installed, the first two targets show their missing toasts. The
        // third opens the web sharer URL with the share link.
        tap(shareList().kakaoTalkImageView);
        assertEquals(main.getString(R.string.toast_share_kakaotalk_no), ShadowToast.getTextOfLatestToast());
        tap(shareList().smsImageView);
        assertEquals(main.getString(R.string.toast_share_sms_no), ShadowToast.getTextOfLatestToast());
        tap(shareList().faceBookImageView);
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=http://share-page.example", started().getDataString());

        // Both apps are registered for a plain-text ACTION_SEND, so the targets can now find them.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        shadowOf(driver.app.getPackageManager()).addResolveInfoForIntent(send, app("com.kakao.talk", "com.kakao.talk.activity.Share"));
        shadowOf(driver.app.getPackageManager()).addResolveInfoForIntent(send, app("com.facebook.katana", "com.facebook.katana.Share"));
        tap(shareList().kakaoTalkImageView);
        // The first target now wraps its send intent in a chooser, aimed at its package and
        // carrying the link as EXTRA_TEXT.
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent kakao = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.kakao.talk", kakao.getPackage());
        assertEquals("http://share-page.example", kakao.getStringExtra(Intent.EXTRA_TEXT));
        // The third target now starts the registered share activity directly.
        tap(shareList().faceBookImageView);
        assertEquals("com.facebook.katana.Share", started().getComponent().getClassName());
    }

    @Test
    public void pdfLinkDownloadsTheFileForTheViewer() {
        start();
        // A click_type=PDF link with a move_url is handled by the app and opens the viewer for
        // that URL.
        assertTrue(click(leftFragment(main).webView, "http://cms.example/front/view?app_id=71&click_type=PDF&move_url=" + PDF_URL));
        PdfViewerActivity viewer = driver.runUntilActivity(PdfViewerActivity.class, 10000);
        // The progress bar hides once the download ends, and the file is saved under the last part
        // of the URL.
        driver.runUntil(() -> viewer.progressBar.getVisibility() == View.GONE, 10000);
        assertTrue(new File(viewer.cacheSavePath, "guide.pdf").isFile());
        // handed to PDFView, whose native renderer (the host's part) is missing here
        driver.runUntil(() -> !ShadowLog.getLogsForTag("PDFView").isEmpty(), 10000);
    }

    @Test
    public void pdfViewerReusesAndLimitsItsCacheAndReportsErrors() throws IOException {
        start();
        // The viewer reads pdfUrl from a Bundle stored under PDF_VIEWER_INFORMATION.
        Intent intent = new Intent(driver.app, PdfViewerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("pdfUrl", PDF_URL);
        intent.putExtra("PDF_VIEWER_INFORMATION", bundle);
        PdfViewerActivity first = (PdfViewerActivity) driver.start(intent);
        File cache = new File(first.cacheSavePath);
        driver.runUntil(() -> new File(cache, "guide.pdf").isFile() && first.progressBar.getVisibility() == View.GONE, 10000);

        // the cached file is shown at once, without a download
        PdfViewerActivity again = (PdfViewerActivity) driver.start(intent);
        // No fileLoader means that no download was started for the cached file.
        assertNull(again.fileLoader);
        assertEquals(View.GONE, again.progressBar.getVisibility());

        // more than 10 files: the cache is emptied before the download
        for (int i = 0; i < 10; i++) Files.write(new File(cache, "old" + i + ".pdf").toPath(), new byte[] {1});
        // guide.pdf plus old0 to old9 makes 11 files. A loader is made even though guide.pdf is
        // cached, and afterward only the new guide.pdf remains, so the count is 1.
        PdfViewerActivity full = (PdfViewerActivity) driver.start(intent);
        assertNotNull(full.fileLoader);
        driver.runUntil(() -> full.progressBar.getVisibility() == View.GONE, 10000);
        assertEquals(1, cache.list().length);

        // The same Bundle is reused with a URL that has no file. A failed download shows the error
        // toast and leaves no file behind.
        bundle.putString("pdfUrl", "http://cms.example/docs/missing.pdf");
        intent.putExtra("PDF_VIEWER_INFORMATION", bundle);
        PdfViewerActivity missing = (PdfViewerActivity) driver.start(intent);
        driver.runUntil(() -> missing.progressBar.getVisibility() == View.GONE, 10000);
        assertEquals(main.getString(R.string.toast_pdfview_update_downloading_error), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(cache, "missing.pdf").exists());
    }
}
