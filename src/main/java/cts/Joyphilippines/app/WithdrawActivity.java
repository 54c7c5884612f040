/*
 * Runs the account withdrawal screen as three panels (password, done, no data), with one panel
 * visible at a time. OK checks that the password is not blank and that a user id is stored, then
 * sends the withdraw request through RequestJson. On OK the withdraw listener logs the user out,
 * clears stored info and switches any open player screens to their logged-out reply view. It then
 * requests app info again, and infoResult reveals the done panel. Other results clear the field
 * and either show the no-data panel or close the screen with a toast.
 */
package cts.Joyphilippines.app;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

public class WithdrawActivity extends AppCompatActivity {

    GlobalApplication globalApplication;

    Activity activity = this;

    Library library = null;
    Utility utility = null;

    RequestJson requestJson = null;

    LinearLayout withdrawPasswordLinearLayout;
    EditText withdrawPasswordEditText;
    Button withdrawPasswordOkButton, withdrawPasswordCancelButton;

    LinearLayout withdrawDoneLinearLayout;
    Button withdrawDoneButton;

    LinearLayout withdrawNoDataLinearLayout;
    Button withdrawNoDataRetryButton, withdrawNoDataCancelButton;

    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);

        globalApplication = (GlobalApplication) getApplicationContext();

        library = new Library(getApplicationContext());
        utility = new Utility(getApplicationContext());

        // The field starts null, so each new activity instance builds its own RequestJson, and
        // both result listeners below are attached to it.
        if (requestJson == null) requestJson = new RequestJson(getApplicationContext());

        // Portrait is locked on every version except API 26 (O), where the orientation request is
        // skipped entirely.
        if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.O) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        withdrawPasswordLinearLayout = (LinearLayout) findViewById(R.id.withdrawPasswordLinearLayout);
        withdrawPasswordEditText = (EditText) findViewById(R.id.withdrawPasswordEditText);
        withdrawPasswordOkButton = (Button) findViewById(R.id.withdrawPasswordOkButton);
        withdrawPasswordCancelButton = (Button) findViewById(R.id.withdrawPasswordCancelButton);
        withdrawDoneLinearLayout = (LinearLayout) findViewById(R.id.withdrawDoneLinearLayout);
        withdrawDoneButton = (Button) findViewById(R.id.withdrawDoneButton);
        withdrawNoDataLinearLayout = (LinearLayout) findViewById(R.id.withdrawNoDataLinearLayout);
        withdrawNoDataRetryButton = (Button) findViewById(R.id.withdrawNoDataRetryButton);
        withdrawNoDataCancelButton = (Button) findViewById(R.id.withdrawNoDataCancelButton);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Both Utility filters run on every edit of the password field, including text typed
        // before OK is pressed.
        withdrawPasswordEditText.setFilters(new InputFilter[]{utility.spaceFilterInputCheck, utility.noKoreanFilterInputCheck});

        withdrawPasswordOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimming means a password of only spaces counts as empty; the non-cancelable
                // alert is tagged WITHDRAW_PASSWORD, which doPositiveClick matches to refocus the
                // field.
                if (withdrawPasswordEditText.getText().toString().trim().length() < 1) {

                    AlertDialogFragment alertDialogFragment = AlertDialogFragment.getInstance("WITHDRAW_PASSWORD", activity, "");
                    alertDialogFragment.setCancelable(false);
                    alertDialogFragment.show(getSupportFragmentManager(), "WITHDRAW_PASSWORD");

                } else {

                    DataInfo dataInfo = globalApplication.getDataInfo();

                    // With no stored user id the click does nothing: no progress bar, no request
                    // and no message.
                    if (dataInfo.getUserId() != null && !dataInfo.getUserId().equalsIgnoreCase("")) {

                        progressBar.setVisibility(View.VISIBLE);
                        utility.hideVirtualKyboard(activity, withdrawPasswordEditText);

                        // The password is trimmed the same way as in the emptiness check, so the
                        // sent value matches what was validated.
                        HashMap<String, String> stringHashMap = library.getWithdrawParameter(withdrawPasswordEditText.getText().toString().trim());
                        requestJson.requestWithParameterAndFetchData("https://cms.app.example/api/app_proc/member_withdraw", "Withdraw", "", stringHashMap, true);

                    }
                }
            }
        });

        // The result is compared case-insensitively against OK, NODATA, FAIL and JSON_ERROR; any
        // other value only clears the field and hides the progress bar, leaving the password panel
        // up.
        requestJson.setOnWithdrawResultListener(new RequestJson.OnWithdrawResultListener() {
            @Override
            public void withdrawResult(String result) {

                // On OK the progress bar stays visible, because it is hidden only when infoResult
                // arrives for the follow-up request.
                if (result.equalsIgnoreCase("OK")) {

                    library.setLoginOutPaymentState("Logout");

                    DBOpenHelper.getInstance(getApplicationContext()).updateColumnToInfoTable("", "", null, "WITHDRAW");

                    // Each of the three player screens may not exist, so each is null-checked
                    // before its reply input is hidden and its text view shown.
                    if (globalApplication.mainActivity != null) {
                        globalApplication.mainActivity.replyWriteEditText.setVisibility(View.INVISIBLE);
                        globalApplication.mainActivity.replyWriteTextView.setVisibility(View.VISIBLE);
                    }

                    if (globalApplication.getVodPlayerActivity() != null) {
                        globalApplication.getVodPlayerActivity().replyWriteEditText.setVisibility(View.INVISIBLE);
                        globalApplication.getVodPlayerActivity().replyWriteTextView.setVisibility(View.VISIBLE);
                    }

                    if (globalApplication.getVodHorizontalVerticalPlayerActivity() != null) {
                        globalApplication.getVodHorizontalVerticalPlayerActivity().replyWriteEditText.setVisibility(View.INVISIBLE);
                        globalApplication.getVodHorizontalVerticalPlayerActivity().replyWriteTextView.setVisibility(View.VISIBLE);
                    }

                    // The follow-up info request carries the device unique ID with "initApp"; its
                    // answer reaches infoResult, which shows the done panel.
                    HashMap<String, String> stringHashMap = library.getInfoParameter(utility.getUniqueID(getApplicationContext()), "initApp");
                    requestJson.requestWithParameterAndFetchData("http://cms.app.example/api/app_proc/app_start2", "InfoWithdraw", "", stringHashMap, true);

                } else {

                    // Every non-OK result empties the password so a retry starts from a blank
                    // field.
                    withdrawPasswordEditText.setText("");

                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }

                    // NODATA keeps the screen open and swaps to the panel whose retry button
                    // brings the password panel back.
                    if (result.equalsIgnoreCase("NODATA")) {

                        withdrawPasswordLinearLayout.setVisibility(View.GONE);
                        withdrawDoneLinearLayout.setVisibility(View.GONE);
                        withdrawNoDataLinearLayout.setVisibility(View.VISIBLE);

                    } else if (result.equalsIgnoreCase("FAIL")) {

                        // FAIL and JSON_ERROR both close the screen and pass the raw result string
                        // to the toast.
                        finish();
                        overridePendingTransition(R.anim.activity_no_x_animation, R.anim.no_anim_close);

                        library.showToastMessage("Withdraw", "", result);

                    } else if (result.equalsIgnoreCase("JSON_ERROR")) {

                        finish();
                        overridePendingTransition(R.anim.activity_no_x_animation, R.anim.no_anim_close);

                        library.showToastMessage("Withdraw", "", result);
                    }
                }
            }
        });

        // The result text is ignored: any answer to the info request ends on the done panel.
        requestJson.setOnInfoResultListener(new RequestJson.OnInfoResultListener() {
            @Override
            public void infoResult(String result) {

                withdrawPasswordEditText.setText("");

                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }

                withdrawPasswordLinearLayout.setVisibility(View.GONE);
                withdrawDoneLinearLayout.setVisibility(View.VISIBLE);
                withdrawNoDataLinearLayout.setVisibility(View.GONE);
            }
        });

        withdrawPasswordCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
                overridePendingTransition(R.anim.activity_no_x_animation, R.anim.no_anim_close);

            }
        });

        // The done button shows the logout toast, closes this screen and, if a MyPage screen is
        // registered, closes that one too.
        withdrawDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                library.showToastMessage("Logout", "LOGOUT_OK", "");

                if (globalApplication.getMyPageActivity() != null) {

                    // The Handler posts to the looper of the click thread, so this runs after the
                    // finish call below, 50 ms later; the MyPage screen is looked up again when it
                    // runs.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            globalApplication.getMyPageActivity().finish();
                            globalApplication.getMyPageActivity().overridePendingTransition(R.anim.activity_no_animation, R.anim.hide_with_alpha);

                        }
                    }, 50);

                }

                finish();
                overridePendingTransition(R.anim.activity_no_x_animation, R.anim.no_anim_close);

            }
        });

        // Retry only returns to the password panel; nothing is sent until OK is pressed again.
        withdrawNoDataRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                withdrawPasswordLinearLayout.setVisibility(View.VISIBLE);
                withdrawDoneLinearLayout.setVisibility(View.GONE);
                withdrawNoDataLinearLayout.setVisibility(View.GONE);

            }
        });

        withdrawNoDataCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
                overridePendingTransition(R.anim.activity_no_x_animation, R.anim.no_anim_close);

            }
        });
    }

    /**
     * Only the WITHDRAW_PASSWORD tag is acted on; any other tag is ignored.
     */
    public void doPositiveClick(String fragmentViewType) {

        if (fragmentViewType.equalsIgnoreCase("WITHDRAW_PASSWORD")) {

            withdrawPasswordEditText.requestFocus();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Not calling super means the back key is swallowed, so the panel buttons and result handlers
     * are the only ways off this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
