/*
 * Routes a tap from the lock screen into the app. It forwards the LOCK_SCREEN_INFORMATION bundle
 * and then finishes itself on every path. As task root, with nothing of the app below it, it
 * starts IntroActivity with the bundle. Otherwise MainActivity gets the bundle only when it names
 * LockScreenMainActivity as its source and carries a non-empty lockScreenUrl.
 */
package cts.Joyphilippines.app;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 잠금화면 LinkBrokerActivity(링크 중계 Class)
 */
public class LockScreenLinkBrokerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("LOCK_SCREEN_INFORMATION");

        if(isTaskRoot()) {
            // 태스크 루트일 경우 IntroActivity를 띄어주고 bundle값을 전달한다.
            Intent toIntroActivity = new Intent();
            toIntroActivity.setComponent(new ComponentName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName() + ".IntroActivity"));
            toIntroActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            toIntroActivity.putExtra("LOCK_SCREEN_INFORMATION", bundle);
            startActivity(toIntroActivity);
            finish();
        } else {
            if(bundle != null) {
                String from = bundle.getString("from");
                String lockScreenUrl = bundle.getString("lockScreenUrl");

                if(from.equalsIgnoreCase("LockScreenMainActivity") && !lockScreenUrl.equalsIgnoreCase("")) {
                    // MainActivity로 이동
                    Intent intentActivity = new Intent();
                    intentActivity.setComponent(new ComponentName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName() + ".MainActivity"));
                    // With CLEAR_TOP plus SINGLE_TOP, an instance already in the task is brought
                    // forward and receives the intent through onNewIntent instead of a new copy
                    // being created.
                    intentActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intentActivity.putExtra("LOCK_SCREEN_INFORMATION", bundle);
                    startActivity(intentActivity);
                    finish();
                } else {
                    // A bundle from any other source, or one with an empty URL, is dropped without
                    // opening anything.
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
