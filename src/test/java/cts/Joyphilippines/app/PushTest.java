/*
 * Checks the app's push handling under Robolectric. Data messages given to
 * MyFirebaseMessagingService post notifications on the app's channel, and tapping one reopens the
 * app. The token that Firebase holds reaches the device record that app_start2 writes on the CMS
 * server, and the customer center's push switch sets the fcm_YN that the next app_start2 sends.
 * Before each test, freshProcess clears Firebase's static state and only then builds the
 * AppDriver. info re-reads the app's DataInfo from its database, and device fetches the server's
 * record for a mem_id by calling its private find through reflection.
 */
package cts.Joyphilippines.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cms.CmsServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The image for the big-picture message. The test checks only that a large icon is set from
     * it.
     */
    private static final String IMAGE_URL = "https://s3.ap-northeast-2.amazonaws.com/poc-4-mediaconvert-seoul2/images/71/program/morning.png";

    /**
     * Serves the default data.
     */
    @Rule
    public CmsServerRule cms = new CmsServerRule();

    private AppDriver driver;

    /**
     * Firebase's static singletons outlive the Application that each test gets: start from a fresh process's
     * state (the driver resets the app's own).
     */
    @Before
    public void freshProcess() throws Exception {
        // Both resets run before the driver is built, so no Firebase state from an earlier test's
        // Application is left over.
        FirebaseApp.clearInstancesForTest();
        // store is a private static field, so it is cleared by reflection.
        setStatic(FirebaseInstanceId.class, "store", null);
        driver = new AppDriver();
    }

    @Test
    public void dataMessagesPostNotificationsThatOpenTheApp() throws Exception {
        // create runs the service's onCreate before messages are delivered to it.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) driver.app.getSystemService(Context.NOTIFICATION_SERVICE);
        String channel = driver.app.getString(R.string.push_channel_id);

        // Each message fills all four data keys. Empty strings stand for no style or no image.
        service.onMessageReceived(message("NormalStyle", "Prayer time", "Join us at 9", ""));
        // Each post replaces notification id 0, so after three messages the manager holds 1
        // notification.
        Notification normal = shadowOf(manager).getNotification(0);
        assertNotNull(manager.getNotificationChannel(channel));
        assertEquals(channel, normal.getChannelId());
        assertEquals("Prayer time", normal.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Join us at 9", normal.extras.getString(Notification.EXTRA_TEXT));

        // BigPictureStyle records its template name in the extras, and the image is fetched and
        // set as the large icon.
        service.onMessageReceived(message("BigPictureStyle", "New program", "Morning Prayer is on", IMAGE_URL));
        Notification picture = shadowOf(manager).getNotification(0);
        assertEquals(channel, picture.getChannelId());
        assertEquals("New program", picture.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Morning Prayer is on", picture.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Notification.BigPictureStyle.class.getName(), picture.extras.getString(Notification.EXTRA_TEMPLATE));
        assertNotNull("the image was fetched", picture.getLargeIcon());

        // An empty style gives a notification whose full text is in EXTRA_BIG_TEXT.
        service.onMessageReceived(message("", "Verse", "A long verse of the day", ""));
        Notification text = shadowOf(manager).getNotification(0);
        assertEquals(channel, text.getChannelId());
        assertEquals("Verse", text.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A long verse of the day", String.valueOf(text.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)));
        assertEquals(1, shadowOf(manager).size());

        // the user taps it: the system sends its PendingIntent
        assertEquals(NotificationBrokerActivity.class.getName(), shadowOf(text.contentIntent).getSavedIntent().getComponent().getClassName());
        // AodService is registered with the driver before the notification's intent starts the
        // app.
        driver.bindable(AodService.class);
        // Sending the PendingIntent stands in for the user's tap. The broker then leads to
        // IntroActivity, whose banner must be closed to reach MainActivity.
        text.contentIntent.send();
        IntroActivity intro = driver.runUntilActivity(IntroActivity.class, 30000);
        driver.runUntil(() -> intro.bannerFrameLayout.getVisibility() == View.VISIBLE, 30000);
        intro.bannerCloseButton.performClick();
        driver.runUntilActivity(MainActivity.class, 30000);
    }

    @Test
    public void theFcmTokenIsKeptAndSentWithAppStart() throws Exception {
        // The token is stored before the app starts, so the app finds it at launch.
        hostIssuesToken("token-one");
        driver.startApp();
        String memId = info().getMemId();
        // The token is first kept in the app's own data and then sent to the server.
        driver.runUntil(() -> "token-one".equals(info().getFcmToken()), 10000);
        // IntroActivity and MainActivity both send app_start2: the later one has the token
        driver.runUntil(() -> "token-one".equals(device(memId).get("fcm_token").getAsString()), 10000);
    }

    @Test
    public void theCustomerCentersPushSwitchDecidesTheFcmYnThatAppStartSends() throws Exception {
        MainActivity main = driver.startApp();
        String memId = info().getMemId();
        // The footer entry acts on touch events, so it is touched rather than clicked.
        touch(main.findViewById(R.id.drawerMenuFooterCustomerCenterRelativeLayout));
        CustomerCenterActivity center = driver.runUntilActivity(CustomerCenterActivity.class, 10000);
        Switch fcmSwitch = center.findViewById(R.id.fcmSwitch);
        // Push is on by default.
        assertTrue(fcmSwitch.isChecked());

        fcmSwitch.performClick();
        // The switch change is saved as fcm_YN N in the app's data.
        driver.runUntil(() -> "N".equals(info().getFcm_YN()), 10000);
        assertFalse(fcmSwitch.isChecked());

        // MainActivity sends app_start2 when it is created again
        IntroActivity.initInfoJsonState = "";
        // initInfoJsonState was reset above, so reaching DOWNLOADING_DONE shows that this new
        // MainActivity's app_start2 has finished.
        driver.start(MainActivity.class);
        driver.runUntil(() -> "DOWNLOADING_DONE".equals(IntroActivity.initInfoJsonState), 10000);
        assertEquals("N", device(memId).get("fcm_YN").getAsString());
    }

    private static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Firebase's part: the token that its servers issued, as the SDK keeps it for the app's sender (versionCode 1). */
    private void hostIssuesToken(String token) {
        FirebaseInstanceId.getInstance();
        // The preference key joins |T|, the sender id and |*. The value is a JSON record with the
        // token, appVersion 1 and the current time. commit writes it before startApp runs.
        driver.app.getSharedPreferences("com.google.android.gms.appid", 0).edit()
            .putString("|T|" + driver.app.getString(R.string.gcm_defaultSenderId) + "|*",
                "{\"token\":\"" + token + "\",\"appVersion\":\"1\",\"timestamp\":" + System.currentTimeMillis() + "}")
            .commit();
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws ReflectiveOperationException {
        Field field = cls.getDeclaredField(name);
        // setAccessible lets the helper write private static fields. The null receiver in set
        // marks the field as static.
        field.setAccessible(true);
        field.set(null, value);
    }

    private DataInfo info() {
        // The database helper's arrangeInfo runs before each read, so the polling loops see the
        // values written since the last call.
        DBOpenHelper.getInstance(driver.app).arrangeInfo();
        return ((GlobalApplication) driver.app).getDataInfo();
    }

    /** The stand-in's record of this device (what app_start2 sent). */
    private JsonObject device(String memId) {
        try {
            // find takes a table, a column and a value. Any reflection failure becomes an
            // AssertionError and fails the test.
            Method find = CmsServer.class.getDeclaredMethod("find", String.class, String.class, String.class);
            find.setAccessible(true);
            return (JsonObject) find.invoke(cms.server(), "devices", "mem_id", memId);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static RemoteMessage message(String style, String title, String text, String imageUrl) {
        Map<String, String> data = new HashMap<>();
        data.put("messageStyle", style);
        data.put("title", title);
        data.put("message", text);
        data.put("imageUrl", imageUrl);
        // The message carries only data and no notification payload, so the service's
        // onMessageReceived builds each notification itself.
        return new RemoteMessage.Builder("123456789012@fcm.googleapis.com").setData(data).build();
    }
}
