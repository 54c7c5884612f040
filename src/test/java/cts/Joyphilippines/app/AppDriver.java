package cts.Joyphilippines.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import androidx.test.platform.app.InstrumentationRegistry;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app under Robolectric as the system would: creates the activities and services that the
 * app starts, binds its bound services, and pumps the main looper while its worker threads (and the
 * backend stand-in) answer.
 */
public class AppDriver {
    public final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    public Activity current;

    /**
     * Starts from a fresh process (the app's static singletons outlive each test's Application), gives the device
     * an ANDROID_ID and creates the content providers of the manifest (FirebaseInitProvider among them), as
     * Android does before the app runs.
     */
    public AppDriver() {
        ReflectionHelpers.setStaticField(DBOpenHelper.class, "dbOpenHelper", null);
        ReflectionHelpers.setStaticField(DBOpenHelper.class, "database", null);
        ReflectionHelpers.setStaticField(LockScreenDBOpenHelper.class, "lockScreenDBOpenHelper", null);
        ReflectionHelpers.setStaticField(LockScreenDBOpenHelper.class, "database", null);
        ReflectionHelpers.setStaticField(AlertDialogFragment.class, "alertDialogFragment", new AlertDialogFragment());
        MainActivity.isRequestLoading = false;
        // opened at once, so that work left over from an earlier test can't open it with its own context
        DBOpenHelper.getInstance(app);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c61b0d4e857");
        try {
            for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.setupContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class), p.authority);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Creates the service as a bind with BIND_AUTO_CREATE would, so that the app's bindService reaches it. */
    public <T extends Service> T bindable(Class<T> cls) {
        Intent intent = new Intent(app, cls);
        ServiceController<T> controller = Robolectric.buildService(cls, intent).create();
        IBinder binder = controller.get().onBind(intent);
        shadowApp.setComponentNameAndServiceForBindService(new ComponentName(app, cls), binder);
        return controller.get();
    }

    /** Starts an activity from this intent (as a launcher or a link would). */
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            current = controller.get();
            return current;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public Activity start(Class<? extends Activity> cls) {
        return start(new Intent(app, cls));
    }

    /** Starts the app from its launcher activity, closes the startup banner and returns the main screen (bound to AodService). */
    public MainActivity startApp() {
        return startApp(intro -> { });
    }

    /** The same, handing the intro screen to atBanner while the startup banner shows. */
    public MainActivity startApp(Consumer<IntroActivity> atBanner) {
        bindable(AodService.class);
        IntroActivity intro = (IntroActivity) start(IntroActivity.class);
        runUntil(() -> current instanceof MainActivity || intro.bannerFrameLayout.getVisibility() == View.VISIBLE, 30000);
        if (!(current instanceof MainActivity)) {
            atBanner.accept(intro);
            intro.bannerCloseButton.performClick();
        }
        return runUntilActivity(MainActivity.class, 30000);
    }

    /** Runs the app until the condition holds: follows the activities and services it starts. */
    public void runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            followStarted();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out; current activity: " + current);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the app until an activity of this class is the current one. */
    public <T extends Activity> T runUntilActivity(Class<T> cls, long timeoutMillis) {
        runUntil(() -> cls.isInstance(current), timeoutMillis);
        return cls.cast(current);
    }

    /** Runs until a new (not finishing) activity of this class is the current one. */
    public <T extends Activity> T runUntilFreshActivity(Class<T> cls, long timeoutMillis) {
        runUntil(() -> cls.isInstance(current) && !current.isFinishing(), timeoutMillis);
        return cls.cast(current);
    }

    /** Runs the app with the display's frames of this activity (drawer slides, list layout and scrolls) until the condition holds. */
    public void runFrames(Activity activity, BooleanSupplier condition, long timeoutMillis) {
        runUntil(() -> {
            View decor = activity.getWindow().getDecorView();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888)));
            return condition.getAsBoolean();
        }, timeoutMillis);
    }

    /** The display creates the surface of this view. */
    public void surfaceCreated(SurfaceView surfaceView) {
        SurfaceHolder holder = surfaceView.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /**
     * The finished activity's result goes to the activity that started it for a result, which comes back to the
     * front, as Android does.
     */
    public void returnResult(Activity caller, Activity finished, long timeoutMillis) {
        runUntil(finished::isFinishing, timeoutMillis);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(caller);
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        resume(caller);
    }

    /** The activity comes back to the front (pause, then resume with its fragments), as when the one above it closes. */
    public void backTo(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        resume(activity);
    }

    private void resume(Activity activity) {
        try {
            java.lang.reflect.Method performResume = Activity.class.getDeclaredMethod("performResume", boolean.class, String.class);
            performResume.setAccessible(true);
            performResume.invoke(activity, false, "test");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        current = activity;
        runUntil(() -> true, 1000);
    }

    private void followStarted() {
        Intent next;
        while ((next = shadowApp.getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                next.setPackage(null);
                List<android.content.pm.ResolveInfo> found = app.getPackageManager().queryIntentActivities(next, 0);
                if (found.isEmpty()) continue;
                next.setComponent(new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name));
            }
            if (!next.getComponent().getPackageName().equals(app.getPackageName())) continue;
            start(next);
        }
    }
}
