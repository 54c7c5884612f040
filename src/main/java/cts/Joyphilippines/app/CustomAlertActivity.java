/*
 * Shows a blocking progress screen while a database file is downloaded again. onCreate reads
 * "alertFlag" from the "ALERT_INFORMATION" bundle extra. For the download flag only, it deletes
 * any existing app_bible.db and starts a FileLoader. Success sets RESULT_OK and closes the screen.
 * Failure swaps in the error strings and shows the button, whose press finishes with the default
 * canceled result. Any other or missing flag finishes at once.
 */
package cts.Joyphilippines.app;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * 커스텀 알림 Activity
 * LOCK_SCREEN_BIBLE_DB_DOWNLOADING: downloads the bible DB into databases/app_bible.db (FileLoader
 * marks LOCK_SCREEN_BIBLE_DB.dbDownload = "Y"), returns RESULT_OK, or shows the download error.
 */
public class CustomAlertActivity extends AppCompatActivity {
    TextView alertTitleTextView, alertMessageTextView;
    ProgressBar alertProgressBar;
    Button alertPositiveButton;

    String alertFlag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utility utility = new Utility();
        utility.lockScreenTopDisplay(this);

        setContentView(R.layout.activity_custom_alert);

        alertTitleTextView = (TextView) findViewById(R.id.alertTitleTextView);
        alertMessageTextView = (TextView) findViewById(R.id.alertMessageTextView);
        alertProgressBar = (ProgressBar) findViewById(R.id.alertProgressBar);
        alertPositiveButton = (Button) findViewById(R.id.alertPositiveButton);

        Bundle bundle = getIntent().getBundleExtra("ALERT_INFORMATION");
        if (bundle != null) {
            // With no bundle, alertFlag keeps its "" default, so the flag check below is never
            // made on null and falls through to finish().
            alertFlag = Utility.getNullConvert(bundle.getString("alertFlag"));
        }

        // the error's button: the caller gets RESULT_CANCELED
        alertPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The comparison ignores case; every other flag, including an empty one, closes the
        // activity without showing anything.
        if (alertFlag.equalsIgnoreCase("LOCK_SCREEN_BIBLE_DB_DOWNLOADING")) {
            downloadLockScreenBibleDb();
        } else {
            finish();
        }
    }

    private void downloadLockScreenBibleDb() {
        alertTitleTextView.setText(R.string.custom_alert_lock_screen_bible_db_downloading_title);
        alertMessageTextView.setText(R.string.custom_alert_lock_screen_bible_db_downloading_message);
        alertProgressBar.setVisibility(View.VISIBLE);
        // The only button is hidden for the whole download. It reappears only in the failure
        // branch, so it cannot be pressed while the loader is still running.
        alertPositiveButton.setVisibility(View.GONE);

        File file = getDatabasePath("app_bible.db");
        // Any previous copy at the database path is deleted before the loader starts, so the
        // loader's target path is empty when it begins writing.
        if (file.exists()) {
            file.delete();
        }

        // The loader writes to the absolute database path. The final true and the
        // "LOCK_SCREEN_BIBLE_DB" tag are passed through unchanged to FileLoader.
        FileLoader fileLoader = new FileLoader(getApplicationContext(), "http://vod.example/etc/app_bible.db", file.getAbsolutePath(), "", "LOCK_SCREEN_BIBLE_DB", true);
        fileLoader.setOnFileLoaderResultListener(new FileLoader.OnFileLoaderResultListener() {
            @Override
            public void fileLoaderResultListener(String resultMessage) {
                // The listener compares the whole message with "OK", ignoring case. Any other
                // text, such as an error description, takes the failure branch and leaves the
                // result unset.
                if (resultMessage.equalsIgnoreCase("OK")) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    alertTitleTextView.setText(R.string.alert_lock_screen_bible_db_downaold_error_title);
                    alertMessageTextView.setText(R.string.alert_lock_screen_bible_db_downaold_error_message);
                    alertPositiveButton.setText(R.string.alert_lock_screen_bible_db_downaold_error_positive_button);
                    alertProgressBar.setVisibility(View.GONE);
                    alertPositiveButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
