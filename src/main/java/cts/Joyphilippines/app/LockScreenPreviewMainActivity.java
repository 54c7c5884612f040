/*
 * Shows the lock-screen preview over the lock screen in portrait and closes it when the close
 * image is released or Back is pressed. Both exits return RESULT_OK with an empty intent and fade
 * out. Only the close-image path also stores previewImageShowDone as true in the
 * LOCK_SCREEN_PREVIEW preferences, so a reader of that flag can tell which way the preview was
 * dismissed.
 */
package cts.Joyphilippines.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class LockScreenPreviewMainActivity extends AppCompatActivity {
    ImageView closeImageView;

    /**
     * Preference key in the LOCK_SCREEN_PREVIEW file, written as true by setPreviewImageShowDone.
     */
    static final String previewImageShowDone = "previewImageShowDone";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // lock screen add flag
        Utility utilityCommon = new Utility();
        utilityCommon.lockScreenTopDisplay(this);   // this flag must be first execute when activity launching

        setContentView(R.layout.activity_lock_screen_preview_main);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // view map
        closeImageView = findViewById(R.id.closeImageView);

        closeImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for ACTION_DOWN is what makes Android deliver the later ACTION_UP
                // to this listener, so the close action runs only on release.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {

                }else if(event.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent();
                    LockScreenPreviewMainActivity.this.setResult(RESULT_OK,intent);

                    setPreviewImageShowDone();

                    finish();
                    overridePendingTransition(R.anim.activity_no_animation, R.anim.hide_with_alpha);
                }

                return true;
            }
        });
    }

    // lock screen preview show flag set
    public void setPreviewImageShowDone() {
        SharedPreferences.Editor editor = getSharedPreferences("LOCK_SCREEN_PREVIEW", MODE_PRIVATE).edit();
        editor.putBoolean(previewImageShowDone, true);
        editor.apply();
    }

    @Override
    public void onBackPressed() {
        // Unlike the close image, Back returns the same result without setting
        // previewImageShowDone.
        Intent intent = new Intent();
        LockScreenPreviewMainActivity.this.setResult(RESULT_OK,intent);

        finish();
        overridePendingTransition(R.anim.activity_no_animation, R.anim.hide_with_alpha);
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onDestroy() {
        super.onDestroy();
    }
}
