/*
 * Runs the login screen: it checks the typed ID and password, sends them through RequestJson, and
 * reacts to the login result that RequestJson later reports to the listener registered in
 * onCreate. The fromWhere value from the launching intent decides which other open screens,
 * reached through GlobalApplication, get their reply input switched on and their drawer closed
 * after a successful login. Two further buttons hand off to MyPageSignUpActivity with a page tied
 * to the current member. Every way out finishes this screen with a custom transition, since the
 * back key is ignored.
 */
package cts.Joyphilippines.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

public class LoginActivity extends AppCompatActivity {
    /**
     * Kept so the anonymous touch and result listeners below can pass the activity, where this
     * would mean the listener object.
     */
    Activity activity = this;
    GlobalApplication globalApplication;
	Utility utility = null;
	Library library = null;
	RequestJson requestJson = null;
	/**
	 * Stays empty unless the launching intent carries the FROM_WHERE_LOGIN_INFORMATION bundle; it
	 * selects the post-login branch and is forwarded unchanged to the sign-up screen.
	 */
	String fromWhere = "";

    ImageView loginCancelImageView;
    EditText loginIdEditText;
    EditText loginPasswordEditText;
    ImageView loginImageView;
	ImageView joinImageView;
	ImageView findIdPawweordImageView;
	ProgressBar progressBar;

	@Override
	protected void onCreate ( Bundle savedInstanceState ) {
		super.onCreate ( savedInstanceState );
		setContentView ( R.layout.activity_login );
		// Portrait is locked on every API level except exactly 26, where no orientation is
		// requested here.
		if(Build.VERSION.SDK_INT!=Build.VERSION_CODES.O) {
			setRequestedOrientation ( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		}
		globalApplication = (GlobalApplication)getApplicationContext();
		utility = new Utility (getApplicationContext());
		library = new Library (getApplicationContext());
		requestJson = new RequestJson (getApplicationContext());

		Bundle fromWhereInfo = getIntent().getBundleExtra ( "FROM_WHERE_LOGIN_INFORMATION" );
		if(fromWhereInfo != null) {
			fromWhere = fromWhereInfo.getString ( "fromWhere" );
		}
		loginCancelImageView  = findViewById(R.id.loginCancelImageView);
		loginIdEditText  = findViewById(R.id.loginIdEditText);
		loginPasswordEditText = findViewById(R.id.loginPasswordEditText);
		loginImageView  = findViewById(R.id.loginImageView);
		joinImageView  = findViewById(R.id.joinImageView);
		findIdPawweordImageView  = findViewById(R.id.findIdPawweordImageView);
		progressBar = findViewById(R.id.progressBar);
		// The ID field takes the two Utility filters plus a 12-character cap, so with the minimum
		// checked in the login handler a valid ID is 6 to 12 characters; the password field has no
		// length cap.
		loginIdEditText.setFilters ( new InputFilter[] {utility.spaceFilterInputCheck, utility.noKoreanFilterInputCheck, new InputFilter.LengthFilter(12) });
		loginPasswordEditText.setFilters ( new InputFilter[] {utility.spaceFilterInputCheck, utility.noKoreanFilterInputCheck });

		loginCancelImageView.setOnTouchListener ( new View.OnTouchListener () {
			@Override
			public boolean onTouch ( View view , MotionEvent motionEvent ) {
				// Returning true for ACTION_DOWN, even with an empty branch, keeps the gesture
				// coming to this listener so that ACTION_UP arrives and does the work; every
				// button below repeats this pattern.
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					utility.hideVirtualKyboard ( activity, loginIdEditText);
					finish();
					overridePendingTransition( R.anim.activity_no_x_animation, R.anim.activity_hide_from_left_to_right);
				}
				return true;
			}
		} );

		loginImageView.setOnTouchListener ( new View.OnTouchListener () {
			@Override
			public boolean onTouch ( View view , MotionEvent motionEvent ) {
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					// Both checks use trimmed text: an ID typed as " abc12 " trims to 5 characters
					// and raises the LOGIN_ID alert, and a password of only spaces trims to empty
					// and raises LOGIN_PASSWORD. These dialog tags are the ones doPositiveClick
					// handles.
					if(loginIdEditText.getText().toString().trim().length() < 6) {
						AlertDialogFragment alertDialogFragment = AlertDialogFragment.getInstance("LOGIN_ID",activity,"");
						alertDialogFragment.setCancelable (false);
						alertDialogFragment.show ( getSupportFragmentManager() , "LOGIN_ID");
						return false;
					} else if(loginPasswordEditText.getText().toString().trim().length() < 1 ) {
						AlertDialogFragment alertDialogFragment = AlertDialogFragment.getInstance("LOGIN_PASSWORD",activity,"");
						alertDialogFragment.setCancelable (false);
						alertDialogFragment.show ( getSupportFragmentManager() , "LOGIN_PASSWORD");
						return false;
					}
					// The spinner stays up until the result listener hides it; sending the request
					// does not finish this screen.
					progressBar.setVisibility(View.VISIBLE);
					utility.hideVirtualKyboard ( activity, loginIdEditText);
					// The same trimmed values that passed validation are sent, and the Login tag
					// and the final true argument go to RequestJson unchanged.
					HashMap<String, String> loginParameter = library.getLoginParameter(loginIdEditText.getText().toString().trim(), loginPasswordEditText.getText().toString().trim());
					requestJson.requestWithParameterAndFetchData("https://cms.streamhost.example/api/app_proc/app_login","Login","",loginParameter,true);
				}
				return true;
			}
		});

		// Registered inside onCreate, so it is in place before any tap can send a request. Only OK
		// and JSON_ERROR close the screen; any other result just hides the spinner and leaves the
		// form for another try.
		requestJson.setOnLoginResultListener (new RequestJson.OnLoginResultListener () {
			@Override
			public void loginResult ( String result ) {
				if(result.equalsIgnoreCase("OK")) {
					DataInfo dataInfo = globalApplication.getDataInfo();
					// OK alone is not enough: the user ID held in GlobalApplication's DataInfo
					// must be non-empty, otherwise a failure toast is shown and the screen still
					// closes.
					if(!dataInfo.getUserId().equalsIgnoreCase("")) {
						library.setLoginOutPaymentState("Login");
						library.showToastMessage("Login","LOGIN_OK",result);
						if(fromWhere.equalsIgnoreCase("MyPageActivity")) {
							if(globalApplication.getMyPageActivity() != null) {
								// Finishing MyPageActivity is deferred by 50 ms, while the
								// reply-input changes below run at once.
								new Handler ().postDelayed ( new Runnable () {
									@Override
									public void run() {
										globalApplication.getMyPageActivity().finish();
										globalApplication.getMyPageActivity().overridePendingTransition( R.anim.activity_no_animation, R.anim.hide_with_alpha);
									}
								} , 50);
								if(globalApplication.mainActivity != null){
									globalApplication.mainActivity.replyWriteEditText.setVisibility(View.VISIBLE);
									globalApplication.mainActivity.replyWriteTextView.setVisibility(View.INVISIBLE);
								}
								if(globalApplication.getVodPlayerActivity() != null){
									globalApplication.getVodPlayerActivity().replyWriteEditText.setVisibility(View.VISIBLE);
									globalApplication.getVodPlayerActivity().replyWriteTextView.setVisibility(View.INVISIBLE);
								}
								// Only the vodVertical type of this player gets its reply input
								// shown; other types are left as they are.
								if(globalApplication.getVodHorizontalVerticalPlayerActivity() != null){
									if(globalApplication.getVodHorizontalVerticalPlayerActivity().vodType.equalsIgnoreCase("vodVertical")) {
										globalApplication.getVodHorizontalVerticalPlayerActivity().replyWriteEditText.setVisibility(View.VISIBLE);
										globalApplication.getVodHorizontalVerticalPlayerActivity().replyWriteTextView.setVisibility(View.INVISIBLE);
									}
								}
							}
						}else if(fromWhere.equalsIgnoreCase("MainActivity_ReplyDrawer")) {
							// Each drawer branch closes the END-side drawer only if it is open,
							// then shows the reply edit text and hides the reply text view.
							if(globalApplication.mainActivity != null){
								if (globalApplication.mainActivity.rootDrawerLayout.isDrawerOpen(Gravity.END)) {
									globalApplication.mainActivity.rootDrawerLayout.closeDrawer(Gravity.END);
								}
								if(globalApplication.mainActivity != null){
									globalApplication.mainActivity.replyWriteEditText.setVisibility(View.VISIBLE);
									globalApplication.mainActivity.replyWriteTextView.setVisibility(View.INVISIBLE);
								}
							}
						}else if(fromWhere.equalsIgnoreCase("VodPlayerActivity_ReplyDrawer")) {
							if(globalApplication.getVodPlayerActivity() != null){
								if (globalApplication.getVodPlayerActivity().rootDrawerLayout.isDrawerOpen(Gravity.END)) {
									globalApplication.getVodPlayerActivity().rootDrawerLayout.closeDrawer(Gravity.END);
								}
								globalApplication.getVodPlayerActivity().replyWriteEditText.setVisibility(View.VISIBLE);
								globalApplication.getVodPlayerActivity().replyWriteTextView.setVisibility(View.INVISIBLE);
							}
						}else if(fromWhere.equalsIgnoreCase("VodHorizontalVerticalPlayerActivity_ReplyDrawer")) {
							if(globalApplication.getVodHorizontalVerticalPlayerActivity() != null){
								if (globalApplication.getVodHorizontalVerticalPlayerActivity().rootDrawerLayout.isDrawerOpen(Gravity.END)) {
									globalApplication.getVodHorizontalVerticalPlayerActivity().rootDrawerLayout.closeDrawer(Gravity.END);
								}
								globalApplication.getVodHorizontalVerticalPlayerActivity().replyWriteEditText.setVisibility(View.VISIBLE);
								globalApplication.getVodHorizontalVerticalPlayerActivity().replyWriteTextView.setVisibility(View.INVISIBLE);
							}
						}
						// Success closes the screen with the same animation pair as the failure
						// paths.
						finish();
						overridePendingTransition( R.anim.activity_no_x_animation, R.anim.no_anim_close);
					} else {
						library.showToastMessage("Login","LOGIN_FAIL",result);
						finish();
						overridePendingTransition( R.anim.activity_no_x_animation, R.anim.no_anim_close);
					}
				} else if(result.equalsIgnoreCase("JSON_ERROR")) {
					library.showToastMessage("Login","",result);
					finish();
					overridePendingTransition( R.anim.activity_no_x_animation, R.anim.no_anim_close);
				}
				progressBar.setVisibility(View.GONE);
			}
		});

		joinImageView.setOnTouchListener ( new View.OnTouchListener () {
			@Override
			public boolean onTouch ( View view , MotionEvent motionEvent ) {
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					DataInfo dataInfo = globalApplication.getDataInfo();
					Intent intent = new Intent();
					// The target is named by a string built from the app package, so renaming or
					// moving MyPageSignUpActivity breaks this without a compile error.
					intent.setComponent(new ComponentName( utility.getAppPackageName(), utility.getAppPackageName() + ".MyPageSignUpActivity"));
					Bundle infoBundle = new Bundle ();
					infoBundle.putString("fromWhere", fromWhere);
					// The page address ends with the current member ID from DataInfo; the
					// find-ID/password button below differs only in the page path.
					infoBundle.putString("infoUrl", "https://cms.streamhost.example/members/join/?app_id=71&mem_id=" + dataInfo.getMemId());
					intent.putExtra("FROM_WHERE_JOIN_UPDATE_INFORMATION", infoBundle);
					startActivity(intent);
					// Finishing here takes the login form off the back stack, so leaving the
					// sign-up screen does not return to it.
					finish();
					overridePendingTransition( R.anim.show_with_alpha, R.anim.activity_no_animation);
				}
				return true;
			}
		});

		findIdPawweordImageView.setOnTouchListener ( new View.OnTouchListener () {
			@Override
			public boolean onTouch ( View view , MotionEvent motionEvent ) {
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					DataInfo dataInfo = globalApplication.getDataInfo();
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + ".MyPageSignUpActivity"));
					Bundle infoBundle = new Bundle ();
					infoBundle.putString("fromWhere", fromWhere);
					infoBundle.putString("infoUrl", "https://cms.streamhost.example/members/findpasswd2/?app_id=71&mem_id=" + dataInfo.getMemId());
					intent.putExtra("FROM_WHERE_JOIN_UPDATE_INFORMATION", infoBundle);
					startActivity(intent);
					finish();
					overridePendingTransition( R.anim.show_with_alpha, R.anim.activity_no_animation);
				}
				return true;
			}
		});

	}

	/**
	 * Handles the LOGIN_ID and LOGIN_PASSWORD dialog tags by moving focus to the field that
	 * failed; other tags do nothing.
	 */
	public void doPositiveClick ( String tag ) {
		if(tag.equalsIgnoreCase("LOGIN_ID")) {
			loginIdEditText.requestFocus();
		} else if(tag.equalsIgnoreCase("LOGIN_PASSWORD")) {
			loginPasswordEditText.requestFocus();
		}
	}

	/**
	 * Leaves out super.onBackPressed, so the back key does nothing; the cancel button, a finished
	 * login or the two hand-off buttons are the ways out.
	 */
	@Override
	public void onBackPressed() {
		return;
	}

	@Override
    protected void onPause() {
    	super.onPause();
    }

    @Override
    protected void onStop() {
    	super.onStop();
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
	}

}
