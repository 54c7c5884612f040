package cts.Joyphilippines.app;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * @Comment : 알림으로 실행되는 중계 클래스
 * 설명 : 앱이 실행 중이 아니면 IntroActivity를 실행하고, 어느 경우든 바로 종료함
 */

public class NotificationBrokerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //앱이 실행 중이 아닌 경우 IntroActivity 실행
        if(isTaskRoot())
        {
            Intent mIntent = new Intent();
            mIntent.setComponent(new ComponentName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName() + ".IntroActivity"));
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);
            finish();
        }
        else
        {
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
