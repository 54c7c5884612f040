/*
 * Opens one app screen under Robolectric with native graphics so a person can look at it, and
 * reports what that screen holds. The CmsServerRule field is built on the cms.data folder before
 * the single test runs. launch picks how to start the app: a VIEW link first, then a named
 * activity, then the launcher path. It then lets the main looper run for three seconds, prints the
 * front activity's view tree and renders that tree into a PNG file. main runs the class through
 * JUnitCore, so it can start as an ordinary program and exit with 0 or 1.
 */
package cts.Joyphilippines.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program: the backend stand-in on a data folder (-Dcms.data, default stubs/cms/data), then the
 * app under Robolectric as a launcher would (IntroActivity; the startup banner is shown and closed, then
 * MainActivity), or -Dapp.activity=.SomeActivity, or -Dapp.uri=zoneplayer://player?... (a VIEW link).
 * Prints the screen's view tree with its texts and saves a screenshot (-Dapp.screenshot).
 * Not matched by surefire's includes: run through exec:exec@run-app (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    /**
     * When cms.data is not set, the folder is stubs/cms/data, taken relative to the working
     * directory.
     */
    @Rule
    public CmsServerRule cms = new CmsServerRule(new File(System.getProperty("cms.data", "stubs/cms/data")));

    /**
     * Running the class through JUnitCore keeps the RunWith runner in force; each failure's stack
     * trace goes to stderr, and the exit status is 0 only when every test passed.
     */
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(LaunchApp.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        AppDriver driver = new AppDriver();
        String name = System.getProperty("app.activity", "");
        String uri = System.getProperty("app.uri", "");
        // The uri property takes precedence over app.activity; when both are empty, the app starts
        // as the launcher would.
        if (!uri.isEmpty()) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
            // Only activities whose filters accept a BROWSABLE VIEW of this URI are returned; if
            // several match, the first one the package manager lists is used.
            List<ResolveInfo> found = driver.app.getPackageManager().queryIntentActivities(view, 0);
            if (found.isEmpty()) throw new AssertionError("no activity takes " + uri);
            // The resolved class name is set on the same intent, so the started activity still
            // receives the action, data and category.
            driver.start(view.setClassName(driver.app, found.get(0).activityInfo.name));
            settle(driver);
        } else if (!name.isEmpty()) {
            // A name that begins with a dot is relative: ".MainActivity" becomes the package name
            // followed by ".MainActivity"; any other name is used as a full class name.
            driver.start(new Intent().setClassName(driver.app, name.startsWith(".") ? driver.app.getPackageName() + name : name));
            settle(driver);
        } else {
            // The callback gets the intro activity and prints its tree under its own heading, so
            // the banner screen appears in the output as well as the final screen.
            driver.startApp(intro -> {
                System.out.println("== startup banner");
                dump(intro.getWindow().getDecorView(), 0);
            });
            settle(driver);
        }
        // After settling, driver.current is the activity that ended up in front.
        show(driver.current);
    }

    private static void settle(AppDriver driver) {
        // The condition becomes true 3000 ms of wall-clock time after this call, well inside the
        // 10000 passed as runUntil's second argument, so queued work runs for about three seconds.
        long end = System.currentTimeMillis() + 3000;
        driver.runUntil(() -> System.currentTimeMillis() > end, 10000);
    }

    private static void show(Activity a) throws Exception {
        System.out.println("== " + a.getClass().getName());
        View root = a.getWindow().getDecorView();
        dump(root, 0);
        // The tree is dumped before this step, as it stood; measuring and laying it out at exactly
        // 1080 x 1920 gives every view a size before it is drawn into the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // ARGB_8888 uses 4 bytes per pixel, so the bitmap holds 1080 * 1920 * 4 = 8,294,400 bytes.
        Bitmap bmp = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File(System.getProperty("app.screenshot", "target/screenshot.png"));
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /**
     * Prints one line per view, depth first in child order, indented two spaces per level. A GONE
     * view is skipped together with its whole subtree, while an INVISIBLE view is printed with
     * "(hidden)" and its children are still visited.
     */
    private static void dump(View v, int depth) {
        if (v.getVisibility() == View.GONE) return;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws for an id that has no resource entry; the line is
                // then printed without a #name.
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception ignored) {
                // an id without a name
            }
        }
        // Only non-empty texts are added, in double quotes, for example: TextView #title "Hello".
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(" \"").append(((TextView) v).getText()).append('"');
        if (v.getVisibility() != View.VISIBLE) sb.append(" (hidden)");
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }
}
