/*
 * Shows a join or member-update web page in a WebView built in code, taking the page URL and the
 * caller's name from the FROM_WHERE_JOIN_UPDATE_INFORMATION bundle. webViewClientCustomer reads
 * the click_type query parameter of each URL the page navigates to. That value decides whether to
 * open LoginActivity, close this screen (and also the MyPageActivity held by GlobalApplication
 * when it was the caller), or set or clear a completion flag. The close icon reads that flag to
 * decide whether MyPageActivity is finished too. WebView timers follow the activity's pause and
 * resume, and the view is destroyed in onDestroy.
 */
package cts.Joyphilippines.app;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class MyPageSignUpActivity extends AppCompatActivity {
	
	GlobalApplication	globalApplication						= null;
	
	// View
	public FrameLayout	webViewFrameLayout;
	ImageView			closeImageView;
	TextView			titleTextView;
	public WebView		webView;
	public ProgressBar	progressBar;
	
	// Info
	String				fromWhere								= "";
	/**
	 * Address that onCreate loads into the WebView.
	 */
	String				infoUrl									= "";
	
	// 로딩이 완료된 경우
	boolean				isCompletedWebPage						= false;
	
	// Utility
	Utility				utility									= null;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_my_page_sign_up);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		this.globalApplication			= (GlobalApplication)getApplicationContext();
		
		// Utility
		this.utility				= new Utility(this.getApplicationContext());
		
		Intent	intent						= getIntent();
		Bundle	bundle						= intent.getBundleExtra("FROM_WHERE_JOIN_UPDATE_INFORMATION");
		// Without the bundle, both fields keep their initial values.
		if (bundle != null) {
			this.fromWhere	= bundle.getString("fromWhere");
			this.infoUrl	= bundle.getString("infoUrl");
		}
		
		this.closeImageView				= (ImageView)findViewById(R.id.closeImageView);
		this.titleTextView				= (TextView)findViewById(R.id.titleTextView);
		this.webViewFrameLayout			= (FrameLayout)findViewById(R.id.webViewFrameLayout);
		this.progressBar				= (ProgressBar)findViewById(R.id.progressBar);
		
		// An empty stored user id picks the join title; any other id picks the update title.
		if (this.globalApplication.getDataInfo().getUserId().equalsIgnoreCase("")) {
			this.titleTextView.setText(this.utility.getStringFromStringValue(this.getApplicationContext(), R.string.class_MyPageSignUpActivity__titleTextView_join));
		} else {
			this.titleTextView.setText(this.utility.getStringFromStringValue(this.getApplicationContext(), R.string.class_MyPageSignUpActivity__titleTextView_update));
		}
		
		this.closeImageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// MyPageActivity is finished only when it was the caller and the most recent
					// unhandled URL carried click_type COMPLETED. Otherwise only this screen
					// closes.
					if (MyPageSignUpActivity.this.fromWhere.equalsIgnoreCase("MyPageActivity") && MyPageSignUpActivity.this.isCompletedWebPage) {
						if (MyPageSignUpActivity.this.globalApplication.getMyPageActivity() != null) {
							MyPageSignUpActivity.this.globalApplication.getMyPageActivity().finish();
						}
					}
					MyPageSignUpActivity.this.finish();
					MyPageSignUpActivity.this.overridePendingTransition(R.anim.activity_no_animation, R.anim.hide_with_alpha);
				}
			    return true;
			}
		});
		
		// The WebView is created here and added to the frame layout, so it is not part of the
		// inflated layout.
		this.webView 										= new WebView(this);
		this.webViewFrameLayout.addView(this.webView);
		// The loaded page is allowed to run JavaScript and use DOM storage.
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setDomStorageEnabled(true);
		this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		this.webView.getSettings().setUseWideViewPort(true);
		this.webView.setWebViewClient(new webViewClientCustomer());
		this.webView.loadUrl(this.infoUrl);
		
	}
	
	@Override
	public void onBackPressed() {
		// Back does not step through WebView history. It closes this screen with the same fade as
		// the close icon but never finishes MyPageActivity.
		this.finish();
		this.overridePendingTransition(R.anim.activity_no_animation, R.anim.hide_with_alpha);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// resumeTimers and pauseTimers are process-wide, so they affect every WebView in the app,
		// not just this one.
		this.webView.resumeTimers();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		this.webView.pauseTimers();
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();
		// The WebView is destroyed after super.onDestroy, and the field is cleared so the view is
		// not held after destruction.
		this.webView.destroy();
		this.webView								= null;
		
	}
	
	public class webViewClientCustomer extends WebViewClient {
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The progress bar stays visible from the start of each page load until onPageFinished
			// hides it.
			MyPageSignUpActivity.this.progressBar.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			MyPageSignUpActivity.this.progressBar.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// Both overloads, the request-based one and the String-based one, pass through
			// urlLoading, so the same click_type rules apply whichever one the platform calls.
			return urlLoading(view, request.getUrl());
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return urlLoading(view, Uri.parse(url));
		}
		
		/**
		 * Returning true means the URL was handled here and the WebView does not load it;
		 * returning false lets the load go ahead.
		 */
		boolean urlLoading(WebView view, Uri uri) {

			// Every comparison below ignores case.
			String clickType							= Utility.getNullConvert(uri.getQueryParameter("click_type"));
			
			if (clickType.equalsIgnoreCase("login")) {
				// The finish is posted to run 10 ms later, after startActivity and the transition
				// below have already been issued.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						MyPageSignUpActivity.this.finish();
					}
				}, 10);
				Intent intent							= new Intent();
				// The login screen is addressed by package name plus ".LoginActivity", and this
				// screen's fromWhere is passed on in the FROM_WHERE_LOGIN_INFORMATION bundle.
				intent.setComponent(new ComponentName(MyPageSignUpActivity.this.utility.getAppPackageName(), MyPageSignUpActivity.this.utility.getAppPackageName() + ".LoginActivity"));
				Bundle 	bundle							= new Bundle();
				bundle.putString("fromWhere", MyPageSignUpActivity.this.fromWhere);
				intent.putExtra("FROM_WHERE_LOGIN_INFORMATION", bundle);
				MyPageSignUpActivity.this.startActivity(intent);
				MyPageSignUpActivity.this.overridePendingTransition(R.anim.activity_show_from_left_to_right, R.anim.activity_no_x_animation);
				return true;
				
			} else if (clickType.equalsIgnoreCase("userInfoJoinClose")) {
				// The three close types all behave alike: they finish MyPageActivity if it was the
				// caller, then close this screen with a fade.
				if (MyPageSignUpActivity.this.fromWhere.equalsIgnoreCase("MyPageActivity")) {
					if (MyPageSignUpActivity.this.globalApplication.getMyPageActivity() != null) {
						MyPageSignUpActivity.this.globalApplication.getMyPageActivity().finish();
					}
				}
				MyPageSignUpActivity.this.finish();
				MyPageSignUpActivity.this.overridePendingTransition(R.anim.activity_no_animation, R.anim.hide_with_alpha);
				return true;
				
			} else if (clickType.equalsIgnoreCase("userInfoUpdateClose")) {
				if (MyPageSignUpActivity.this.fromWhere.equalsIgnoreCase("MyPageActivity")) {
					if (MyPageSignUpActivity.this.globalApplication.getMyPageActivity() != null) {
						MyPageSignUpActivity.this.globalApplication.getMyPageActivity().finish();
					}
				}
				MyPageSignUpActivity.this.finish();
				MyPageSignUpActivity.this.overridePendingTransition(R.anim.activity_no_animation, R.anim.hide_with_alpha);
				return true;
				
			} else if (clickType.equalsIgnoreCase("findIdPasswordClose")) {
				if (MyPageSignUpActivity.this.fromWhere.equalsIgnoreCase("MyPageActivity")) {
					if (MyPageSignUpActivity.this.globalApplication.getMyPageActivity() != null) {
						MyPageSignUpActivity.this.globalApplication.getMyPageActivity().finish();
					}
				}
				MyPageSignUpActivity.this.finish();
				MyPageSignUpActivity.this.overridePendingTransition(R.anim.activity_no_animation, R.anim.hide_with_alpha);
				return true;
				
			} else if (clickType.equalsIgnoreCase("COMPLETED")) {
				// COMPLETED sets the flag, and any other unmatched value clears it. Both cases
				// fall through to return false, so the page still loads.
				MyPageSignUpActivity.this.isCompletedWebPage = true;
			} else {
				MyPageSignUpActivity.this.isCompletedWebPage = false;
			}

			return false;	
		}
		
	}

	}
