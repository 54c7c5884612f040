/*
 * Turns every incoming Firebase Cloud Messaging message into one system notification, using only
 * the data payload fields messageStyle, title, message and imageUrl. sendNotification builds a
 * launcher-style intent to NotificationBrokerActivity and creates the push channel on API 26 and
 * later. On older versions it sets sound, lights and vibration on the builder instead.
 * messageStyle picks a plain, big-picture or big-text layout, and each notification is posted
 * under ID 0, replacing the previous one.
 */
package cts.Joyphilippines.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		// Both payload checks are empty, so a notification is posted for every message delivered
		// here, whether it carries data, a notification block, or both.
		if (remoteMessage.getData().size() > 0) {
		}
		if (remoteMessage.getNotification() != null) {
		}
		sendNotification(remoteMessage);
	}

	private void sendNotification(RemoteMessage remoteMessage) {
		// Each field passes through Utility.getNullConvert before the equalsIgnoreCase and builder
		// calls below; ticker and title both come from the title key.
		String messageStyle = Utility.getNullConvert(remoteMessage.getData().get("messageStyle"));
		String ticker = Utility.getNullConvert(remoteMessage.getData().get("title"));
		String title = Utility.getNullConvert(remoteMessage.getData().get("title"));
		String message = Utility.getNullConvert(remoteMessage.getData().get("message"));
		String imageUrl = Utility.getNullConvert(remoteMessage.getData().get("imageUrl"));

		// Launcher action and category plus these flags open NotificationBrokerActivity in a new
		// task or bring the existing task forward, clearing activities above an existing instance.
		Intent intent = new Intent(this, NotificationBrokerActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		PendingIntent pendingIntent = null;
		int flag = 0;
		// From API 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
		// there; with FLAG_ONE_SHOT the intent can be sent once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			flag = (PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
			pendingIntent = PendingIntent.getActivity(this, 0, intent, flag);
		} else {
			pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
		}

		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Created on each message; once a channel with this ID exists, the system keeps its
			// original sound and vibration settings, so changes here only reach a channel not yet
			// created.
			NotificationChannel channel = new NotificationChannel(getString(R.string.push_channel_id), getString(R.string.push_notification_name),NotificationManager.IMPORTANCE_HIGH);
			channel.setSound(defaultSoundUri, new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
			channel.enableLights(true);
			channel.setLightColor(Color.BLUE);
			channel.enableVibration(true);
			// Wait 0 ms, then vibrate for 1500 ms.
			channel.setVibrationPattern(new long[]{0, 1500});
			if (notificationManager != null) {
				notificationManager.createNotificationChannel(channel);
			}
		}

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, getString(R.string.push_channel_id))
				.setTicker(ticker)
				.setSmallIcon(R.mipmap.app_icon)
				.setAutoCancel(true)
				.setContentIntent(pendingIntent);

		// Before API 26 there are no channels, so priority, sound, lights (1000 ms on, 6000 ms
		// off) and vibration are set on each notification instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			mBuilder.setPriority(Notification.PRIORITY_MAX);
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			mBuilder.setSound(defaultSoundUri);
			mBuilder.setLights(Color.BLUE, 1000, 6000);
			mBuilder.setVibrate(new long[]{0, 1500});
		}

		if(messageStyle.equalsIgnoreCase("NormalStyle")) {
			mBuilder.setContentTitle(title);
			mBuilder.setContentText(message);
		} else if(messageStyle.equalsIgnoreCase("BigPictureStyle")) {
			// The image is downloaded synchronously on the thread that delivered the message; any
			// failure, such as an empty or unreachable imageUrl, falls back to a plain title and
			// text.
			try {
				URL pictureUrl = new URL(imageUrl);
				URLConnection connection = pictureUrl.openConnection();
				Bitmap imageResult;
				try (InputStream input = connection.getInputStream()) {
					imageResult = BitmapFactory.decodeStream(input);
				}
				NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
				bigPictureStyle.bigPicture(imageResult);
				// Clearing the large icon in the expanded view leaves only the big picture there,
				// while the collapsed view still shows it as the large icon.
				bigPictureStyle.bigLargeIcon((Bitmap) null);
				bigPictureStyle.setBigContentTitle(title);
				bigPictureStyle.setSummaryText(message);
				mBuilder.setStyle(bigPictureStyle);
				mBuilder.setContentTitle(title);
				mBuilder.setContentText(message);
				mBuilder.setLargeIcon(imageResult);
			} catch (Exception e) {
				e.printStackTrace();
				mBuilder.setContentTitle(title);
				mBuilder.setContentText(message);
			}
		} else {
			// Any other messageStyle value, including an empty one, gets the expandable big-text
			// layout.
			NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
			bigTextStyle.setBigContentTitle(title);
			bigTextStyle.bigText(message);
			mBuilder.setStyle(bigTextStyle);
			mBuilder.setContentTitle(title);
		}
		if (notificationManager != null) {
			// The fixed ID 0 makes each new push replace the one still showing.
			notificationManager.notify(0, mBuilder.build());
		}
	}

	/**
	 * Only the superclass sees a refreshed token; nothing here stores or sends it.
	 */
	@Override
	public void onNewToken ( String token ) {
		super.onNewToken ( token );
	}
}
