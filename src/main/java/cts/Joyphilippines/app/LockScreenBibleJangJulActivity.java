/*
 * Lets the user pick a jang and then a jul for the lock screen Bible, using two grids that share
 * one screen behind two tabs. The saved jangIdx and julIdx are copied into tempJangIdx and
 * tempJulIdx, which each tap changes. Only the confirm button writes them back to the
 * "LOCK_SCREEN_BIBLE" preferences and returns RESULT_OK; back just closes. The jul grid is filled
 * from a database count: getQueryBibleVolumeMaxJul asks the shared LockScreenDBOpenHelper how many
 * juls the current version, volume and jang have, and its listener rebuilds the jul adapter.
 */
package cts.Joyphilippines.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class LockScreenBibleJangJulActivity extends AppCompatActivity {

    RelativeLayout confirmRelativeLayout;
    RelativeLayout jangRelativeLayout;
    RelativeLayout julRelativeLayout;

    GridView jangGridView;
    GridView julGridView;

    TextView jangTextView;
    TextView julTextView;

    LockScreenBibleJangAdapter lockScreenBibleJangAdapter;
    LockScreenBibleJulAdapter lockScreenBibleJulAdapter;

    ArrayList<String> julArrayList = new ArrayList<>();

    /**
     * Working selection, zero-based like the grid positions. Taps change it, and it is written to
     * the preferences only on confirm, so leaving by back discards it.
     */
    int tempJangIdx = 0;
    int tempJulIdx = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utility utility = new Utility();
        utility.lockScreenTopDisplay(this);

        setContentView(R.layout.activity_lock_screen_bible_jang_jul);

        // Portrait is requested on every API level except Android 8.0 (O), where this code leaves
        // the orientation unset.
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        RelativeLayout rootRelativeLayout = (RelativeLayout) findViewById(R.id.rootRelativeLayout);
        ViewGroup.LayoutParams rootParams = rootRelativeLayout.getLayoutParams();
        // Stretches the root layout to the full device width that Utility reports.
        rootParams.width = utility.getDeviceWidth(this);
        rootRelativeLayout.setLayoutParams(rootParams);

        jangRelativeLayout = (RelativeLayout) findViewById(R.id.jangRelativeLayout);
        julRelativeLayout = (RelativeLayout) findViewById(R.id.julRelativeLayout);

        jangGridView = (GridView) findViewById(R.id.jangGridView);
        julGridView = (GridView) findViewById(R.id.julGridView);

        jangTextView = (TextView) findViewById(R.id.jangTextView);
        julTextView = (TextView) findViewById(R.id.julTextView);

        confirmRelativeLayout = (RelativeLayout) findViewById(R.id.confirmRelativeLayout);

        // The jang adapter reads jangIdx from the same preferences itself, so its highlight starts
        // in step with the tempJangIdx read below.
        lockScreenBibleJangAdapter = new LockScreenBibleJangAdapter(getApplicationContext(), this);
        jangGridView.setAdapter(lockScreenBibleJangAdapter);

        // The jul adapter starts empty. Its cells appear only after the query started below hands
        // back the jul count through its listener.
        lockScreenBibleJulAdapter = new LockScreenBibleJulAdapter(getApplicationContext(), this);
        julGridView.setAdapter(lockScreenBibleJulAdapter);

        // 저장된 장, 절 idx를 임시 변수에 불러온다.
        SharedPreferences sharedPreferences = getSharedPreferences("LOCK_SCREEN_BIBLE", MODE_PRIVATE);
        tempJangIdx = sharedPreferences.getInt("jangIdx", 0);
        tempJulIdx = sharedPreferences.getInt("julIdx", 0);

        /*
           쿼리를 날려서 리스너로 해당 장의 최대 절의 수를 구한다.
         */
        getQueryBibleVolumeMaxJul();

        jangRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on ACTION_UP. Returning true for every event, ACTION_DOWN included,
                // claims the gesture so that the later UP reaches this listener.
                if (event.getAction() != MotionEvent.ACTION_DOWN) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        setShowJangJulGridView("JANG_GRIDVIEW");
                    }
                }
                return true;
            }
        });

        julRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_DOWN) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        setShowJangJulGridView("JUL_GRIDVIEW");
                    }
                }
                return true;
            }
        });

        jangGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A new jang resets the jul to the first one, since the old jul index may not
                // exist in the new jang. Tapping the same jang keeps the current jul.
                if(tempJangIdx != position) {
                    tempJangIdx = position;
                    tempJulIdx = 0;

                    lockScreenBibleJangAdapter.updateBibleJangData(position);
                }

                // Switches to the jul tab and queries again even when the jang did not change, so
                // the jul grid is rebuilt with the current tempJulIdx highlighted.
                setShowJangJulGridView("JUL_GRIDVIEW");

                getQueryBibleVolumeMaxJul();
            }
        });

        julGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the working jul and its highlight change; nothing is saved until confirm.
                tempJulIdx = position;

                lockScreenBibleJulAdapter.updateBibleJulData(position);
            }
        });

        confirmRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() != MotionEvent.ACTION_DOWN){
                    if(event.getAction() == MotionEvent.ACTION_UP){
                        Intent returnIntent = new Intent();
                        // The result Intent carries no extras; the chosen values travel only
                        // through the preferences written next.
                        setResult(Activity.RESULT_OK, returnIntent);

                        SharedPreferences sharedPreferences = getSharedPreferences("LOCK_SCREEN_BIBLE", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // Only jangIdx and julIdx are written; volumeIdx and versionIdx stay as
                        // they were. apply saves in the background, but the in-memory preferences
                        // already hold the new values when finish runs.
                        editor.putInt("jangIdx", tempJangIdx);
                        editor.putInt("julIdx", tempJulIdx);
                        editor.apply();

                        finish();
                        // Replaces the default closing transition with the no-animation and
                        // alpha-hide resources.
                        overridePendingTransition(R.anim.activity_no_animation, R.anim.hide_with_alpha);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Reads the version and volume from the saved preferences but the jang from tempJangIdx, so
     * the count follows the unsaved pick. The helper is one shared instance holding one listener,
     * so each call replaces the previous listener. tempJulIdx is read when the result arrives, not
     * when the query is sent.
     */
    public void getQueryBibleVolumeMaxJul(){
        SharedPreferences sharedPreferences = getSharedPreferences("LOCK_SCREEN_BIBLE", MODE_PRIVATE);
        int versionIdx = sharedPreferences.getInt("versionIdx", 0); // 성경 버전 idx (bible_version 배열의 순서)
        int volumeIdx = sharedPreferences.getInt("volumeIdx", 0);

        LockScreenDBOpenHelper lockScreenDBOpenHelper = LockScreenDBOpenHelper.getInstance(getApplicationContext());
        lockScreenDBOpenHelper.setOnBibleVolumeMaxJulResultListener(new LockScreenDBOpenHelper.OnBibleVolumeMaxJulResultListener() {
            @Override
            public void bibleVolumeMaxJulResult(int bibleVolumeMaxJul) {
                // Example: a count of 25 fills the jul grid with "1" to "25" and highlights
                // position tempJulIdx, so a tempJulIdx of 0 marks "1".
                lockScreenBibleJulAdapter.updateBibleVolumeMaxJulData(bibleVolumeMaxJul, tempJulIdx);
            }
        });
        lockScreenDBOpenHelper.queryBibleVolumeMaxJulWithListener(versionIdx, volumeIdx, tempJangIdx);
    }

    /**
     * Any name other than "JANG_GRIDVIEW" (case ignored) shows the jul grid. The shown grid's tab
     * gets the enabled drawable and white text, and the hidden grid's tab gets the disabled
     * drawable and black text. INVISIBLE keeps the hidden grid's space in the layout.
     */
    public void setShowJangJulGridView(String gridViewName){
        if(gridViewName.equalsIgnoreCase("JANG_GRIDVIEW")){
            if(julGridView.getVisibility() == View.VISIBLE){
                julGridView.setVisibility(View.INVISIBLE);
                julRelativeLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.lock_screen_top_right_round_disabled));
                julTextView.setTextColor(Color.parseColor("#000000"));
            }
            jangGridView.setVisibility(View.VISIBLE);
            jangRelativeLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.lock_screen_top_left_round_enabled));
            jangTextView.setTextColor(Color.parseColor("#ffffff"));
        }else{
            if(jangGridView.getVisibility() == View.VISIBLE){
                jangGridView.setVisibility(View.INVISIBLE);
                jangRelativeLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.lock_screen_top_left_round_disabled));
                jangTextView.setTextColor(Color.parseColor("#000000"));
            }
            julGridView.setVisibility(View.VISIBLE);
            julRelativeLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.lock_screen_top_right_round_enabled));
            julTextView.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    @Override
    public void onBackPressed(){
        // Finishing without setResult leaves the default RESULT_CANCELED, and no preferences are
        // written.
        finish();
        overridePendingTransition(R.anim.activity_no_animation, R.anim.hide_with_alpha);
    }

    @Override
    protected void onDestroy() {
        // Clears the listener on the shared helper so it no longer points at this activity's jul
        // adapter once the activity is gone.
        LockScreenDBOpenHelper.getInstance(getApplicationContext()).setOnBibleVolumeMaxJulResultListener(null);
        super.onDestroy();
    }
}
