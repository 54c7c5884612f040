/*
 * Acts as a launch trampoline. On creation it checks the device with Lib.checkVirtual, picks one
 * of three player activities from the stored decoder mode and the API level, and forwards the
 * incoming data URI to it as an ACTION_VIEW intent limited to this package. It then finishes
 * itself. When the check fails, it finishes and shows a toast instead of launching anything.
 */
package kr.ixtevio.lib.zoneplayer;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import kr.ixtevio.lib.zoneplayer.gui.video.ExoPlayer2Activity;
import kr.ixtevio.lib.zoneplayer.gui.video.MediaPlayer2Activity;
import kr.ixtevio.lib.zoneplayer.gui.video.MediaPlayerActivity;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.Lib;

public class CustomPlayer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // Only a true result from Lib.checkVirtual lets playback go on. finish runs first, and the
        // toast uses the application context, so the message can still appear after this activity
        // is gone.
        if (!Lib.checkVirtual()) {
            // 버추얼 기기 차단
            finish();
            Lib.toaster(getApplicationContext(), R.string.toast_detect_virtual);
            return;
        }

        ConfigurationManager.setRestoreHardwareSettings(getApplicationContext(), false);

        Intent intent = getIntent();
        Intent newIntent;

        // Mode 1 selects the ExoPlayer screen. Any other value falls through to the API check:
        // Android 6.0 (M, API 23) and later open MediaPlayer2Activity, and older devices get
        // MediaPlayerActivity.
        if (ConfigurationManager.getDecoderMode(this) == 1) {
            newIntent = new Intent(this, ExoPlayer2Activity.class);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                newIntent = new Intent(this, MediaPlayer2Activity.class);
            } else {
                newIntent = new Intent(this, MediaPlayerActivity.class);
            }
        }

        newIntent.setAction(Intent.ACTION_VIEW);
        newIntent.setPackage(getPackageName());
        // Only the data URI is carried over; the new intent is built fresh, so extras of the
        // incoming intent are not copied.
        newIntent.setData(intent.getData());
        startActivity(newIntent);
        // Finishing right after startActivity keeps this launcher out of the back stack, so
        // pressing back in the player does not return here.
        finish();
    }
}
