/*
 * Shows either a sign-up form (nickname, ID, password) or a nickname-edit form, chosen once in
 * onCreate by whether the stored user ID in the application's DataInfo is empty. Each OK button
 * checks the field lengths when the touch is released. A failed check shows a tagged,
 * non-cancelable alert dialog; otherwise the button shows the progress bar and sends the
 * parameters built by Library through the single RequestJson. The two result listeners registered
 * at the end of onCreate hide the progress bar and, on "OK", return RESULT_OK with a bundle and
 * close the screen. doPositiveClick maps the same dialog tags to the field that should get focus.
 */
package cts.Joyphilippines.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

/**
 * @Comment : 사용자 정보 입력 또는 수정 화면 클래스
 */

public class MyPageUserInfoActivity extends AppCompatActivity {

    /**
     * Explicit Activity reference for RequestJson, AlertDialogFragment and the toasts, because
     * inside the anonymous listeners below a plain this would be the listener object.
     */
    Activity activity = MyPageUserInfoActivity.this;
    GlobalApplication globalApplication;
    /**
     * One instance serves both the join and the nickname-update requests; both result listeners
     * are set on it.
     */
    RequestJson requestJson = null;
    Utility utility = null;

    /**
     * Join-mode views, visible only when no user ID is stored.
     */
    LinearLayout joinLinearLayout;
    EditText joinNickNameEditText;
    EditText joinIdEditText;
    EditText joinPasswordEditText;
    ImageView joinOkImageView;
    ImageView joinCancelImageView;

    /**
     * Update-mode views, visible only when a user ID is stored; the ID is shown read-only in a
     * TextView.
     */
    LinearLayout updateLinearLayout;
    TextView updateIdTextView;
    EditText updateNickNameEditText;
    ImageView updateOkImageView;
    ImageView updateCancelImageView;

    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_page_user_info);

        // Portrait is locked only below Android 8.0 (API 26); on newer versions the orientation is
        // left as the manifest or system decides.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  // 세로 화면 고정
        }

        globalApplication = (GlobalApplication) getApplicationContext();
        utility = new Utility(getApplicationContext());
        // Created before the touch listeners and result listeners below, which all use it.
        requestJson = new RequestJson(activity);

        joinLinearLayout = findViewById(R.id.joinLinearLayout);
        joinNickNameEditText = findViewById(R.id.joinNickNameEditText);
        joinIdEditText = findViewById(R.id.joinIdEditText);
        joinPasswordEditText = findViewById(R.id.joinPasswordEditText);
        joinOkImageView = findViewById(R.id.joinOkImageView);
        joinCancelImageView = findViewById(R.id.joinCancelImageView);

        updateLinearLayout = findViewById(R.id.updateLinearLayout);
        updateIdTextView = findViewById(R.id.updateIdTextView);
        updateNickNameEditText = findViewById(R.id.updateNickNameEditText);
        updateOkImageView = findViewById(R.id.updateOkImageView);
        updateCancelImageView = findViewById(R.id.updateCancelImageView);

        progressBar = findViewById(R.id.progressBar);

        // Filters run in array order and each gets the previous one's output. The LengthFilter
        // caps the whole field, so the allowed nickname is 2 to 10 characters: the minimum is
        // checked on submit and the maximum while typing. The ID and password are capped at 12.
        joinNickNameEditText.setFilters(new InputFilter[]{utility.spaceFilterInputCheck, new InputFilter.LengthFilter(10)});
        joinIdEditText.setFilters(new InputFilter[]{utility.filterInputCheck, new InputFilter.LengthFilter(12)});
        joinPasswordEditText.setFilters(new InputFilter[]{utility.spaceFilterInputCheck, utility.noKoreanFilterInputCheck, new InputFilter.LengthFilter(12)});
        updateNickNameEditText.setFilters(new InputFilter[]{utility.spaceFilterInputCheck, new InputFilter.LengthFilter(10)});

        DataInfo dataInfo = globalApplication.getDataInfo();
        // getUserId() must not return null here, since equalsIgnoreCase is called on its result;
        // any non-empty ID selects update mode.
        if (!dataInfo.getUserId().equalsIgnoreCase("")) {
            joinLinearLayout.setVisibility(View.GONE);
            updateLinearLayout.setVisibility(View.VISIBLE);
            updateIdTextView.setText(dataInfo.getUserId());
        } else {
            joinLinearLayout.setVisibility(View.VISIBLE);
            updateLinearLayout.setVisibility(View.GONE);
        }

        // All work happens on ACTION_UP; the DOWN and CANCEL branches do nothing. Returning true
        // for DOWN is what makes the view receive the later UP event.
        joinOkImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Checks run in the order nickname, ID, password, and the first failure shows
                    // its dialog and stops. Lengths are taken after trim(), so " ab " counts as 2,
                    // and an ID "abc12" (5 characters) fails the 6-character minimum and raises
                    // USERID_JOIN.
                    if (joinNickNameEditText.getText().toString().trim().length() < 2) {
                        // Non-cancelable, so the user must press the dialog's button; the tag
                        // given to show() is one of those handled in doPositiveClick.
                        AlertDialogFragment alertDialogFragment = AlertDialogFragment.getInstance("NICKNAME_JOIN", activity, "");
                        alertDialogFragment.setCancelable(false);
                        alertDialogFragment.show(getSupportFragmentManager(), "NICKNAME_JOIN");
                        return false;
                    }

                    if (joinIdEditText.getText().toString().trim().length() < 6) {
                        AlertDialogFragment alertDialogFragment = AlertDialogFragment.getInstance("USERID_JOIN", activity, "");
                        alertDialogFragment.setCancelable(false);
                        alertDialogFragment.show(getSupportFragmentManager(), "USERID_JOIN");
                        return false;
                    }

                    if (joinPasswordEditText.getText().toString().trim().length() < 8) {
                        AlertDialogFragment alertDialogFragment = AlertDialogFragment.getInstance("USERPASSWORD_JOIN", activity, "");
                        alertDialogFragment.setCancelable(false);
                        alertDialogFragment.show(getSupportFragmentManager(), "USERPASSWORD_JOIN");
                        return false;
                    }

                    // ========== 서버로 전송 처리 ===========

                    progressBar.setVisibility(View.VISIBLE);
                    // The keyboard is hidden before the request so the progress bar is visible.
                    utility.hideVirtualKyboard(activity, joinPasswordEditText);

                    Library library = new Library(getApplicationContext());
                    // Sends the same trimmed values that passed the checks, with the action
                    // "joinUser". The progress bar stays visible until one of the result listeners
                    // below hides it.
                    HashMap<String, String> parameter = library.getUserInfoParameter(joinNickNameEditText.getText().toString().trim(), joinIdEditText.getText().toString().trim(), joinPasswordEditText.getText().toString().trim(), "joinUser");
                    requestJson.requestWithParameterAndFetchData("https://cms.app.example/api/app_proc/app_start", "nickname_id_password_join", "", parameter, true);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                }
                return true;
            }
        });

        // Closes without calling setResult, so the caller receives RESULT_CANCELED with no data.
        joinCancelImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    utility.hideVirtualKyboard(activity, joinIdEditText);
                    finish();
                    overridePendingTransition(R.anim.activity_no_x_animation, R.anim.activity_hide_from_left_to_right);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                }
                return true;
            }
        });

        updateOkImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Only the minimum is checked here (2 characters after trim); the maximum of
                    // 10 comes from the input filter.
                    if (updateNickNameEditText.getText().toString().trim().length() < 2) {
                        AlertDialogFragment alertDialogFragment = AlertDialogFragment.getInstance("NICKNAME_UPDATE", activity, "");
                        alertDialogFragment.setCancelable(false);
                        alertDialogFragment.show(getSupportFragmentManager(), "NICKNAME_UPDATE");
                        return false;
                    }

                    progressBar.setVisibility(View.VISIBLE);
                    utility.hideVirtualKyboard(activity, updateNickNameEditText);

                    Library library = new Library(getApplicationContext());
                    // The nickname is sent with the action "nicknameUpdate"; the stored user ID is
                    // not passed in from this screen.
                    HashMap<String, String> parameter = library.getNicknameUpdateParameter(updateNickNameEditText.getText().toString().trim(), "nicknameUpdate");
                    requestJson.requestWithParameterAndFetchData("https://cms.app.example/api/app_proc/app_start", "nickname_update", "", parameter, true);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                }
                return true;
            }
        });

        // Same exit as the join cancel button: no result is set, so the caller sees
        // RESULT_CANCELED.
        updateCancelImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    utility.hideVirtualKyboard(activity, updateNickNameEditText);
                    finish();
                    overridePendingTransition(R.anim.activity_no_x_animation, R.anim.activity_hide_from_left_to_right);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                }
                return true;
            }
        });

        requestJson.setOnJoinNicknameIdPasswordResultListener(new RequestJson.OnJoinNicknameIdPasswordResultListener() {
            @Override
            public void joinNicknameIdPasswordResult(String status) {
                // The progress bar is hidden first, for every status, so no outcome leaves it
                // spinning.
                progressBar.setVisibility(View.GONE);

                // Statuses are compared ignoring case. On "OK" the ID field is refilled from
                // DataInfo and the password is masked with ten asterisks just before the screen
                // closes.
                if (status.equalsIgnoreCase("OK")) {
                    DataInfo dataInfo = globalApplication.getDataInfo();
                    joinIdEditText.setText(dataInfo.getUserId().trim());
                    joinPasswordEditText.setText(String.format("%s", "**********"));
                    Toast.makeText(activity, "정상적으로 작업이 완료되었습니다.", Toast.LENGTH_SHORT).show();

                    // ====== 작업 결과 전달 처리 ======
                    Intent resultIntent = new Intent();
                    Bundle resultBundle = new Bundle();
                    // The caller finds the outcome under the "BUNDLE_DATA" bundle, key
                    // "joinNicknameIdPassword".
                    resultBundle.putString("joinNicknameIdPassword", "OK");
                    resultIntent.putExtra("BUNDLE_DATA", resultBundle);
                    // setResult must come before finish() for the result to reach the caller.
                    setResult(RESULT_OK, resultIntent);
                    finish();
                    overridePendingTransition(R.anim.activity_no_x_animation, R.anim.activity_hide_from_left_to_right);

                } else if (status.equalsIgnoreCase("DUPLICATE")) {
                    // On "DUPLICATE" the fields keep what was typed so the user can correct them;
                    // every other status falls to the next branch, which clears the ID and
                    // password.
                    Toast.makeText(activity, "회원정보가 맞지 않습니다.\n잠시 후 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "에러가 발생했습니다. \n잠시 후 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
                    joinIdEditText.setText("");
                    joinPasswordEditText.setText("");
                }
            }
        });

        requestJson.setOnUpdateNicknameResultListener(new RequestJson.OnUpdateNicknameResultListener() {
            @Override
            public void updateNicknameResult(String status) {
                // Hidden first for every status, as in the join listener.
                progressBar.setVisibility(View.GONE);

                if (status.equalsIgnoreCase("OK")) {

                    Toast.makeText(activity, "정상적으로 작업이 완료되었습니다.", Toast.LENGTH_SHORT).show();

                    // ====== 작업 결과 전달 처리 ======
                    Intent resultIntent = new Intent();
                    Bundle resultBundle = new Bundle();
                    // Same "BUNDLE_DATA" wrapper as the join result, but under the key
                    // "updateNickname".
                    resultBundle.putString("updateNickname", "OK");
                    resultIntent.putExtra("BUNDLE_DATA", resultBundle);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                    overridePendingTransition(R.anim.activity_no_x_animation, R.anim.activity_hide_from_left_to_right);

                }else {
                    // Any status other than "OK" only shows a toast; the screen stays open with
                    // the typed nickname so the user can retry.
                    Toast.makeText(activity, "에러가 발생했습니다. 잠시 후 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // 백키 누름 방지
    @Override
    public void onBackPressed() {
        // super is not called, so the back key does nothing; the screen closes only through a
        // cancel button or a successful result.
        return;
    }

    // 확인 버튼 누름 감지
    public void doPositiveClick(String tag) {
        // Tags are matched ignoring case, and any tag not listed is ignored. USERID_VERIFY clears
        // both the ID and password before focusing the ID, while USERID_VERIFY_OK only moves
        // focus. The other four tags match the dialogs raised by the OK-button checks.
        if (tag.equalsIgnoreCase("USERID_VERIFY")) {
            joinIdEditText.setText("");
            joinPasswordEditText.setText("");
            joinIdEditText.requestFocus();
        } else if (tag.equalsIgnoreCase("USERID_VERIFY_OK")) {
            joinIdEditText.requestFocus();
        } else if (tag.equalsIgnoreCase("NICKNAME_JOIN")) {
            joinNickNameEditText.requestFocus();
        } else if (tag.equalsIgnoreCase("USERID_JOIN")) {
            joinIdEditText.requestFocus();
        } else if (tag.equalsIgnoreCase("USERPASSWORD_JOIN")) {
            joinPasswordEditText.requestFocus();
        } else if (tag.equalsIgnoreCase("NICKNAME_UPDATE")) {
            updateNickNameEditText.requestFocus();
        }
    }

}
