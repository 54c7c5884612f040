/*
 * Shows the Bible versions in a list and lets the user choose one, storing the choice only when
 * save is pressed. tempVersionIdx starts at the saved versionIdx, and each list tap updates it and
 * the adapter's marked row. Save writes it to the "LOCK_SCREEN_BIBLE" preferences and returns
 * RESULT_OK; cancel and back close the screen without writing. Like the jang and jul screen, it
 * requests portrait except on Android 8.0 and stretches its root to the device width.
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

public class LockScreenBibleVersionActivity extends AppCompatActivity {

    ListView versionListView;

    RelativeLayout cancelRelativeLayout;
    RelativeLayout saveRelativeLayout;

    LockScreenBibleVersionAdapter lockScreenBibleVersionAdapter = null;

    int tempVersionIdx = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utility utility = new Utility();
        utility.lockScreenTopDisplay(this);

        setContentView(R.layout.activity_lock_screen_bible_version);

        // Android 8.0 (O) is left out of the portrait request; every other API level asks for
        // portrait.
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        RelativeLayout rootRelativeLayout = (RelativeLayout) findViewById(R.id.rootRelativeLayout);
        ViewGroup.LayoutParams rootParams = rootRelativeLayout.getLayoutParams();
        rootParams.width = utility.getDeviceWidth(this);
        rootRelativeLayout.setLayoutParams(rootParams);

        versionListView = (ListView) findViewById(R.id.versionListView);

        cancelRelativeLayout = (RelativeLayout) findViewById(R.id.cancelRelativeLayout);
        saveRelativeLayout = (RelativeLayout) findViewById(R.id.saveRelativeLayout);

        // The adapter reads versionIdx from the preferences itself, so its marked row starts at
        // the same version tempVersionIdx holds.
        lockScreenBibleVersionAdapter = new LockScreenBibleVersionAdapter(getApplicationContext());
        versionListView.setAdapter(lockScreenBibleVersionAdapter);

        // 저장된 버전 idx로 시작해야 선택 없이 저장해도 값이 바뀌지 않는다.
        tempVersionIdx = getSharedPreferences("LOCK_SCREEN_BIBLE", MODE_PRIVATE).getInt("versionIdx", 0);

        versionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 선택된 versionIdx를 tempVersionIdx에 저장해 두고, 저장 버튼을 눌렀을 때 SharedPreferences 값을 수정한다.
                // 그리고 어댑터에 전달해서 선택 표시를 갱신한다.
                tempVersionIdx = position;

                // position is the zero-based index into the bible_version array, the same value
                // that is stored as versionIdx.
                lockScreenBibleVersionAdapter.updateBibleVersionData(position);
            }
        });

        cancelRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts on ACTION_UP only. Returning true for all events keeps the gesture with
                // this view so that the UP arrives.
                if(event.getAction() != MotionEvent.ACTION_DOWN){
                    if(event.getAction() == MotionEvent.ACTION_UP){
                        // Cancel finishes without setResult, so the caller gets RESULT_CANCELED
                        // and the saved version stays.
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
                if(event.getAction() != MotionEvent.ACTION_DOWN){
                    if(event.getAction() == MotionEvent.ACTION_UP){
                        Intent returnIntent = new Intent();
                        // The Intent has no extras; the chosen version reaches other screens only
                        // through the preferences.
                        setResult(Activity.RESULT_OK, returnIntent);

                        // 선택한 버전을 저장한다.
                        SharedPreferences sharedPreferences = getSharedPreferences("LOCK_SCREEN_BIBLE", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // Only versionIdx changes; the saved volumeIdx, jangIdx and julIdx are
                        // left as they were. apply saves in the background.
                        editor.putInt("versionIdx", tempVersionIdx);
                        editor.apply();

                        finish();
                        overridePendingTransition(R.anim.activity_no_animation, R.anim.hide_with_alpha);
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void onBackPressed(){
        // Back behaves like cancel: no result is set and nothing is saved.
        finish();
        overridePendingTransition(R.anim.activity_no_animation, R.anim.hide_with_alpha);
    }
}
