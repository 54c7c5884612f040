/*
 * Shows the entries of the bible_volume string array in a list and lets the user move a check mark
 * between them; on Save it writes the chosen index to the LOCK_SCREEN_BIBLE preferences. While the
 * screen is open, the choice lives in tempVolumeIdx. The adapter reads the same stored index on
 * its own when it is built, and later taps reach it through updateBibleVolumeData. Only Save
 * touches preferences: Cancel and Back just close the screen with a fade-out.
 */
package cts.Joyphilippines.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 잠금화면 Bible 권 선택 Activity
 */
public class LockScreenBibleVolumeActivity extends AppCompatActivity {
    LockScreenBibleVolumeAdapter lockScreenBibleVolumeAdapter = null;

    ListView volumeListView;
    RelativeLayout cancelRelativeLayout, saveRelativeLayout;

    /**
     * Working selection as a 0-based list position; it starts from the stored volumeIdx (0 if none
     * is saved) and is written back only by Save.
     */
    int tempVolumeIdx = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utility utility = new Utility();
        utility.lockScreenTopDisplay(this);

        setContentView(R.layout.activity_lock_screen_bible_volume);

        // Portrait is forced on every API level except exactly 26, where the declared orientation
        // is left alone.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        RelativeLayout rootRelativeLayout = findViewById(R.id.rootRelativeLayout);
        ViewGroup.LayoutParams params = rootRelativeLayout.getLayoutParams();
        params.width = utility.getDeviceWidth(this);
        rootRelativeLayout.setLayoutParams(params);

        volumeListView = findViewById(R.id.volumeListView);
        cancelRelativeLayout = findViewById(R.id.cancelRelativeLayout);
        saveRelativeLayout = findViewById(R.id.saveRelativeLayout);

        SharedPreferences sharedPreferences = getSharedPreferences("LOCK_SCREEN_BIBLE", MODE_PRIVATE);

        tempVolumeIdx = sharedPreferences.getInt("volumeIdx", 0);

        lockScreenBibleVolumeAdapter = new LockScreenBibleVolumeAdapter(getApplicationContext());

        volumeListView.setAdapter(lockScreenBibleVolumeAdapter);

        volumeListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Tapping the row that is already checked does nothing; any other row becomes the
                // working choice and the adapter redraws so the check mark moves to it.
                if(tempVolumeIdx != position) {
                    tempVolumeIdx = position;
                    lockScreenBibleVolumeAdapter.updateBibleVolumeData(position);
                }
            }
        });

        cancelRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch. Only the finger lifting (ACTION_UP) closes
                // the screen, and nothing is saved.
                if(event.getAction() != MotionEvent.ACTION_DOWN) {
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        finish();
                        overridePendingTransition(R.anim.activity_no_animation, R.anim.hide_with_alpha);
                    }
                }
                return true;
            }
        });

        saveRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() != MotionEvent.ACTION_DOWN) {
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        Intent intent = new Intent();
                        // RESULT_OK is set even when the selection did not change, so the caller
                        // learns only that Save was pressed.
                        setResult(Activity.RESULT_OK, intent);

                        SharedPreferences sharedPreferences = getSharedPreferences("LOCK_SCREEN_BIBLE", MODE_PRIVATE);
                        int volumeIdx = sharedPreferences.getInt("volumeIdx", 0);

                        // Chapter and verse are reset to 0 only when the volume really changes, so
                        // the new volume starts at its first verse. Saving the same volume keeps
                        // the current position.
                        if(volumeIdx != tempVolumeIdx) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putInt("volumeIdx", tempVolumeIdx);
                            editor.putInt("jangIdx", 0);
                            editor.putInt("julIdx", 0);

                            editor.apply();
                        }

                        finish();
                        overridePendingTransition(R.anim.activity_no_animation, R.anim.hide_with_alpha);
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back behaves like Cancel: the working selection is discarded and the same fade-out
        // transition is used.
        finish();
        overridePendingTransition(R.anim.activity_no_animation, R.anim.hide_with_alpha);
    }
}
