/*
 * Builds the customer center settings screen and keeps each control in sync with where its value
 * is stored. The video mode radio buttons read and write the CUSTOMER_CENTER preferences. The push
 * switch sends an update through RequestJson, and that request's result listener either saves the
 * server value or flips the switch back. The lock screen switch runs setLockScreenSwitch, which
 * turns the lock screen service on or off and may first ask for overlay permission through a
 * dialog, doPositiveClick and onActivityResult. The terms and privacy rows open
 * CustomerCenterInfoActivity, the permission row opens system app settings, and
 * onSaveInstanceState leaves a marker that onCreate passes to Utility.
 */
package cts.Joyphilippines.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.Collator;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Every control listener is registered inside onCreate, so the fields below are only usable after
 * onCreate has run.
 */
public class CustomerCenterActivity extends AppCompatActivity {

    /**
     * Holds this activity so it can be passed to Utility.restartApplication together with the
     * saved state.
     */
    Activity activity = this;

    GlobalApplication globalApplication;

    ImageView backArrowImageView;
    RadioGroup vodModeRadioGroup;
    RadioButton vodMode1RadioButton;
    RadioButton vodMode2RadioButton;
    Switch fcmSwitch;
    RelativeLayout lockScreenRelativeLayout;
    Switch lockScreenSwitch;
    View lockScreenView;

    TextView appVersionTextView;
    RelativeLayout termsRelativeLayout;
    RelativeLayout privacyRelativeLayout;
    View permissionAuthView;
    RelativeLayout permissionAuthRelativeLayout;
    TextView contactInfoTextView;

    /**
     * Guard shared between the push switch listener and the push result listener: the result
     * listener sets it just before reverting the switch, so the revert does not send a second
     * update request.
     */
    boolean isFromInfoFcmYnResultListener = false;
    /**
     * Opened in onCreate and read or written only under the key vodMode.
     */
    SharedPreferences sharedPreferencesCustomerCenter = null;
    /**
     * The one dialog currently tracked. Each new dialog first dismisses the previous one, and
     * doPositiveClick dismisses through this field, so it always refers to the dialog shown most
     * recently. The delayed runnable dismisses only the dialog it was posted for.
     */
    AlertDialogFragment alertDialogFragment = null;
    public RequestJson requestJson = null;
    public Utility utility = null;

    /**
     * Request code passed to startActivityForResult in doPositiveClick and matched again in
     * onActivityResult.
     */
    static final int OVERLAY_PERMISSION_CustomerCenterActivity = 7890;

    /**
     * Orders items by comparing their last modify date strings as locale-collated text, not as
     * parsed dates.
     */
    private static final Comparator<DataPdfPackageList> sortByPackageLastModifyDate = new Comparator<DataPdfPackageList>() {
        @Override
        public int compare(DataPdfPackageList firstData, DataPdfPackageList secondData)
        {
            // Collator.getInstance uses the default locale at each call, so the order follows the
            // device language settings.
            return Collator.getInstance().compare(firstData.getPackageLastModifyDate(),secondData.getPackageLastModifyDate());
        }
    };

    /**
     * Activity 클래스 onCreate() 메소드를 오버라이딩 한다.
     * @param savedInstanceState 번들 타입의 파라미터로 가장 최근에 저장된 Activity 상태에 대한 데이터를 가지고 있다.
     * Activity 클래스의 onSaveInstanceState() 메소드를 이용해 저장된 상태에 대한 데이터를 번들 타입으로 가지고 있다.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        /** 부모 클래스 Activity 의 onCreate() 메소드를 실행한다. */
        super.onCreate(savedInstanceState);

        /** Activity 에서 보여질 뷰를 'Layout XML(activity_customer_center.xml)' 으로 설정한다. */
        setContentView(R.layout.activity_customer_center);

        /** 모든 방향에서의 화면 전환을 막고 Portrait 방향으로만 방향 고정한다. */
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        /** GlobalApplication 클래스를 이용할 수 있도록 전역변수 globalApplication 에 GlobalApplication 클래스 객체의 주소를 저장한다. */
        globalApplication = (GlobalApplication) getApplicationContext();
        // Created before any listener is registered below, because the push switch listener and
        // the result listener both use this instance.
        requestJson = new RequestJson(getApplicationContext());

        utility = new Utility(getApplicationContext());
        // Receives the saved state; onSaveInstanceState always writes IS_NEED_RESTART_APPLICATION,
        // so a recreated activity hands Utility a bundle that carries that marker.
        utility.restartApplication(savedInstanceState,activity);

        backArrowImageView = (ImageView) findViewById(R.id.backArrowImageView);
        vodModeRadioGroup = (RadioGroup) findViewById(R.id.vodModeRadioGroup);
        vodMode1RadioButton = (RadioButton) findViewById(R.id.vodMode1RadioButton);
        vodMode2RadioButton = (RadioButton) findViewById(R.id.vodMode2RadioButton);
        fcmSwitch = (Switch) findViewById(R.id.fcmSwitch);
        lockScreenRelativeLayout = (RelativeLayout) findViewById(R.id.lockScreenRelativeLayout);
        lockScreenSwitch = (Switch) findViewById(R.id.lockScreenSwitch);
        lockScreenView = findViewById(R.id.lockScreenView);

        appVersionTextView = (TextView) findViewById(R.id.appVersionTextView);
        termsRelativeLayout = (RelativeLayout) findViewById(R.id.termsRelativeLayout);
        privacyRelativeLayout = (RelativeLayout) findViewById(R.id.privacyRelativeLayout);
        permissionAuthView = findViewById(R.id.permissionAuthView);
        permissionAuthRelativeLayout = (RelativeLayout) findViewById(R.id.permissionAuthRelativeLayout);
        contactInfoTextView = (TextView) findViewById(R.id.contactInfoTextView);

        // Runtime permissions exist only from API 23, so on older devices the permission row and
        // its divider are hidden.
        if(Build.VERSION.SDK_INT < 23){
            permissionAuthView.setVisibility(View.GONE);
            permissionAuthRelativeLayout.setVisibility(View.GONE);
        }

        /**
         * 이미지로 구성된 이 액티비티의 Close 버튼의 Touch Event 리스너 이벤트를 처리하기 위해
         * setOnTouchListener() 메소드를 이용해 View.OnTouchListener Anonymous Inner Class 구현 한다.
         */
        backArrowImageView.setOnTouchListener(new View.OnTouchListener() {
            /**
             * 이미지 뷰를 터치했을때 발생하는 Touch Event 를 처리할 리스너 메소드로 onTouch()를 오버라이딩 한다.
             * @param view 터치한 이미지 View 입니다.
             * @param event 발생한 이미지 View Touch Event 입니다.
             * @return boolean 값을 return 해야 하는 메소드로 이벤트를 소비하기 위해서는 true 를 return 합니다.
             * Event 를 소비한다는 말은 Touch Event 를 완전히 처리하고 다음 연결된 리스너 까지 전달하지 않고 차단한다는 의미입니다.
             */
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                /** Event Action 값이 ACTION_DOWN 상태 일때 */
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    /** 아무 동작도 수행하지 않는다. */
                }
                /** Event Action 값이 ACTION_DOWN 이 아닌 다른 상태 일때 */else{
                    /** Event Action 값이 ACTION_DOWN 이 아닌 ACTION_UP 일때 (사용자가 버튼을 놓았을때 발생하는 이벤트 ) */
                    if(event.getAction() == MotionEvent.ACTION_UP){
                        /** 이미지 뷰의 색상을 평소 상태로 바꿔주고 해당 Activity 종료 시킨다. */
                        backArrowImageView.setImageResource(R.mipmap.back_arrow);
                        // Finishes with the same exit animation pair that onBackPressed uses, so
                        // both ways of leaving look alike.
                        finish(); overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);
                    }
                    /** Event Action 값이 ACTION_DOWN 이 아닌 다른 상태 일때 ( MOVE / CANCEL 이벤트 ) */else{
                        /** 아무 동작도 수행하지 않는다. */
                    }
                }

                /** onTouch() 이벤트를 이벤트 처리에 사용한다라는 의미로 true 를 리턴한다. */
                return true;

            }
        });

        /** CUSTOMER_CENTER SharedPreferences 객체 생성 */
        sharedPreferencesCustomerCenter = getSharedPreferences("CUSTOMER_CENTER",0);

        // An unset key defaults to LANDSCAPE, which checks mode 1; any other stored value,
        // including PORTRAIT, checks mode 2. This runs before the group listener is registered, so
        // the initial check writes nothing back.
        if(sharedPreferencesCustomerCenter.getString("vodMode","LANDSCAPE").equalsIgnoreCase("LANDSCAPE")){
    		vodMode1RadioButton.setChecked(true);
        }else{
        	vodMode2RadioButton.setChecked(true);
        }

        if(globalApplication.getDataInfo().getFcm_YN().equalsIgnoreCase("Y")){
            fcmSwitch.setChecked(true);
        }else{
            fcmSwitch.setChecked(false);
        }

        // setLockScreenSwitch reads the stored lock-screen flag: load it, and show it on the switch
        globalApplication.getDataLockScreen().setUseYn(DBOpenHelper.getInstance(getApplicationContext()).querySingleData("select use_YN from lockscreen_table where idx = 1", "String"));
        lockScreenSwitch.setChecked(globalApplication.getDataLockScreen().getUseYn().equalsIgnoreCase("Y"));

        // This local Utility shadows the field and is built with the activity context; it is used
        // only for the version label.
        Utility utility = new Utility(this);
        // Produces the localized label, then " : ", then the version string returned by Utility.
        appVersionTextView.setText(utility.getStringFromStringValue(getApplicationContext(),R.string.class_CustomerCenterActivity__appVersionTextView)+" : "+utility.getAppVersion());
        vodModeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Every selection change is saved at once; apply writes asynchronously, and the
				// value is read again only when the screen is next created.
				SharedPreferences.Editor editor = sharedPreferencesCustomerCenter.edit();
				if(checkedId==R.id.vodMode1RadioButton){
					editor.putString("vodMode","LANDSCAPE");
					editor.apply();
				}else{
					editor.putString("vodMode","PORTRAIT");
					editor.apply();
				}
			}
		});

        fcmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Trace: the user turns the switch on, so fcmStatus is "Y" and an UPDATE request
                // is sent. If the server answers with a failure, the result listener sets the flag
                // and turns the switch off. That re-enters this method with the flag true, so no
                // request is sent.
                if(isFromInfoFcmYnResultListener == false){
                    String fcmStatus = "";
                     if(isChecked){fcmStatus = "Y";}else{fcmStatus = "N";}
                     Library library = new Library(getApplicationContext());
                     HashMap<String,String> infoFcmYnParameter = library.getInfoFcmYnParameter("UPDATE",fcmStatus);
                    /** 1.이 기기의 상태정보 업데이트 webservice request 객체를 실행한다. */
                    requestJson.requestWithParameterAndFetchData("http://cms.example/api/app_proc/app_alarm","InfoFcmYn","UPDATE", infoFcmYnParameter,true);
                }
                // Always cleared, so the guard skips exactly one change event and the next user
                // toggle sends a request again.
                isFromInfoFcmYnResultListener = false;
            }
        });

        // The result comes back later through this listener, which reacts to the outcome of the
        // request sent by the switch listener above.
        requestJson.setOnRequestInfoFcmYnResultListener(new RequestJson.OnRequestInfoFcmYnResultListener() {
            @Override
            public void requestInfoFcmYnResult(String resultCode, String resultMessage, String body, String requestMode) {
                // On OK the body returned by the server is written as fcm_YN into the info table,
                // so the stored value follows the server and not the switch.
                if(resultCode.equalsIgnoreCase("OK")){
                    DBOpenHelper dbOpenHelper = DBOpenHelper.getInstance(getApplicationContext());
                    dbOpenHelper.updateColumnToInfoTable("fcm_YN",body,null,"ONE");
                }else{
                    // Must be set before setChecked, because CompoundButton.setChecked calls the
                    // change listener synchronously whenever the state changes.
                    isFromInfoFcmYnResultListener = true;
                    if(fcmSwitch.isChecked()){
                        fcmSwitch.setChecked(false);
                    }else{
                        fcmSwitch.setChecked(true);
                    }
                    // After reverting the switch, a failure toast is shown for the InfoFcmYn
                    // UPDATE request.
                    Library library = new Library(getApplicationContext());
                    library.showToastMessage("InfoFcmYn","UPDATE","NO");
                }
            }
        });

        // Both directions call the same method; setLockScreenSwitch decides on or off from the
        // stored DataLockScreen flag and ignores isChecked.
        lockScreenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Also reached when the code itself calls setChecked, as in onActivityResult and
                // in the permission-missing branch.
                setLockScreenSwitch();
            }
        });

        termsRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Pressing down tints the row; the lighter color is restored on release. MOVE and
                // CANCEL leave the pressed tint in place.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    termsRelativeLayout.setBackgroundColor(Color.parseColor("#f0f0f0"));
                }
                /** Event Action 값이 ACTION_DOWN 이 아닌 다른 상태 일때 */else{
                    /** Event Action 값이 ACTION_DOWN 이 아닌 ACTION_UP 일때 (사용자가 버튼을 놓았을때 발생하는 이벤트 ) */
                    if(event.getAction() == MotionEvent.ACTION_UP){
                        termsRelativeLayout.setBackgroundColor(Color.parseColor("#fafafa"));

                        /** 1.globalApplication hashMap 전역변수에 url 시작이 http:// 또는 https:// 포함되어 있는지 체크한다. */
                        if(!globalApplication.getConfigMap().get("app_terms").startsWith("http://") && !globalApplication.getConfigMap().get("app_terms").startsWith("https://")){
                            /** 1.1.http://를 globalApplication hashMap 전역변수 app_terms 값에 prefix로 삽입한다. */
                            globalApplication.getConfigMap().put("app_terms","http://"+globalApplication.getConfigMap().get("app_terms"));
                        }

                        Intent intent = new Intent();
                        // The target is named by a string built from the app package name, so it
                        // resolves only if an activity with exactly this class name exists in that
                        // package.
                        intent.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + '.' + "CustomerCenterInfoActivity") );
                        Bundle bundle = new Bundle();
                        bundle.putString("infoType","TERMS");
                        bundle.putString("infoUrl",globalApplication.getConfigMap().get("app_terms"));
                        // The type and URL are nested in a bundle under one extra key, so the
                        // receiving activity must read that bundle rather than top-level extras.
                        intent.putExtra("CUSTOMER_CENTER_INFORMATION",bundle);

                        startActivity(intent);
                        overridePendingTransition(R.anim.show_with_alpha,R.anim.activity_no_animation);
                    }
                    /** Event Action 값이 ACTION_DOWN 이 아닌 다른 상태 일때 ( MOVE / CANCEL 이벤트 ) */else{
                        /** 아무 동작도 수행하지 않는다. */
                    }
                }
                /** onTouch() 이벤트를 이벤트 처리에 사용한다라는 의미로 true 를 리턴한다. */
                return true;
            }
        });

        // Works the same way as the terms row, but uses the PRIVACY type and the app_private
        // config value.
        privacyRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    privacyRelativeLayout.setBackgroundColor(Color.parseColor("#f0f0f0"));
                }
                /** Event Action 값이 ACTION_DOWN 이 아닌 다른 상태 일때 */else{
                    /** Event Action 값이 ACTION_DOWN 이 아닌 ACTION_UP 일때 (사용자가 버튼을 놓았을때 발생하는 이벤트 ) */
                    if(event.getAction() == MotionEvent.ACTION_UP){
                        privacyRelativeLayout.setBackgroundColor(Color.parseColor("#fafafa"));

                        /** 1.globalApplication hashMap 전역변수에 url 시작이 http:// 또는 https:// 포함되어 있는지 체크한다. */
                        if(!globalApplication.getConfigMap().get("app_private").startsWith("http://") && !globalApplication.getConfigMap().get("app_private").startsWith("https://")){
                            /** 1.1.http://를 globalApplication hashMap 전역변수 app_private 값에 prefix로 삽입한다. */
                            globalApplication.getConfigMap().put("app_private","http://"+globalApplication.getConfigMap().get("app_private"));
                        }

                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + '.' + "CustomerCenterInfoActivity") );
                        Bundle bundle = new Bundle();
                        bundle.putString("infoType","PRIVACY");
                        bundle.putString("infoUrl",globalApplication.getConfigMap().get("app_private"));
                        intent.putExtra("CUSTOMER_CENTER_INFORMATION",bundle);

                        startActivity(intent);
                        overridePendingTransition(R.anim.show_with_alpha,R.anim.activity_no_animation);
                    }
                    /** Event Action 값이 ACTION_DOWN 이 아닌 다른 상태 일때 ( MOVE / CANCEL 이벤트 ) */else{
                        /** 아무 동작도 수행하지 않는다. */
                    }
                }
                /** onTouch() 이벤트를 이벤트 처리에 사용한다라는 의미로 true 를 리턴한다. */
                return true;
            }
        });

        permissionAuthRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    permissionAuthRelativeLayout.setBackgroundColor(Color.parseColor("#f0f0f0"));
                }
                /** Event Action 값이 ACTION_DOWN 이 아닌 다른 상태 일때 */else{
                    /** Event Action 값이 ACTION_DOWN 이 아닌 ACTION_UP 일때 (사용자가 버튼을 놓았을때 발생하는 이벤트 ) */
                    if(event.getAction() == MotionEvent.ACTION_UP){
                        permissionAuthRelativeLayout.setBackgroundColor(Color.parseColor("#fafafa"));
                        // Opens the system details page for this package, where the user can grant
                        // or revoke runtime permissions; the row is hidden below API 23.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + utility.getAppPackageName()));
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    /** Event Action 값이 ACTION_DOWN 이 아닌 다른 상태 일때 ( MOVE / CANCEL 이벤트 ) */else{
                        /** 아무 동작도 수행하지 않는다. */
                    }
                }
                /** onTouch() 이벤트를 이벤트 처리에 사용한다라는 의미로 true 를 리턴한다. */
                return true;
            }
        });

        // The contains check lowercases the text first, and split matches "<br>" in any case. Only
        // the first two segments are shown, on separate lines: "A<br>B<br>C" becomes "A\nB". If
        // there is no "<br>", the text from the layout stays.
        if(globalApplication.getConfigMap().get("app_cscenter").toLowerCase().contains("<br>")){
            String contactLineOneString = globalApplication.getConfigMap().get("app_cscenter").split("(?i)<br>", -1)[0].trim();
            String contactLineTwoString = globalApplication.getConfigMap().get("app_cscenter").split("(?i)<br>", -1)[1].trim();
            contactInfoTextView.setText(String.format("%s\n%s",contactLineOneString,contactLineTwoString));
        }
    }

    /**
     * Reads the stored DataLockScreen flag to choose the direction: "N" means turn the lock screen
     * on and anything else means turn it off. It ends by saving the new flag to the database in
     * every branch.
     */
    private void setLockScreenSwitch(){
        DataLockScreen dataLockScreen = globalApplication.getDataLockScreen();
        if(dataLockScreen.getUseYn().equalsIgnoreCase("N")){
            if(Build.VERSION.SDK_INT >= 23){
                // Without overlay permission the switch is forced off and the flag stays "N". The
                // dialog tagged for overlay permission then leads the user to the settings screen
                // through doPositiveClick.
                if(!Settings.canDrawOverlays(getApplicationContext())){
                    lockScreenSwitch.setChecked(false);
                    dataLockScreen.setUseYn("N");
                    try{
                        /************** 다이얼로그 */
                        if(alertDialogFragment!=(AlertDialogFragment)null){
                            alertDialogFragment.dismiss();
                        }
                        // This tag is the one doPositiveClick checks for, so the positive button
                        // opens the overlay permission screen.
                        alertDialogFragment = AlertDialogFragment.getInstance("OVERLAY_PERMISSION_CustomerCenterActivity",null,"");
                        alertDialogFragment.setCancelable(false);
                        alertDialogFragment.show(getSupportFragmentManager(), "OVERLAY_PERMISSION_CustomerCenterActivity");
                    }catch(Exception e){}
                }else{
                    final Handler handler = new Handler();
                    // Turning on marks the flag "Y" and saves settingMode "show" with an empty
                    // settingTime in the LOCK_SCREEN preferences before the service starts.
                    dataLockScreen.setUseYn("Y");
                    SharedPreferences lockScreenSharedPreferences = getSharedPreferences("LOCK_SCREEN", 0);
                    SharedPreferences.Editor editor = lockScreenSharedPreferences.edit();
                    editor.putString("settingMode", "show");
                    editor.putString("settingTime", "");
                    editor.apply();

                    try{
                        if(alertDialogFragment!=(AlertDialogFragment)null){
                            alertDialogFragment.dismiss();
                        }
                        alertDialogFragment = AlertDialogFragment.getInstance("LOCK_SCREEN_SERVICE_PROCESSING",null,"");
                        alertDialogFragment.setCancelable(false);
                        alertDialogFragment.show(getSupportFragmentManager(), "LOCK_SCREEN_SERVICE_PROCESSING");
                    }catch(Exception e){}
                    // Both runnables are posted on the same handler: the processing dialog is
                    // dismissed after 3000 ms, but the service starts after 500 ms, so the service
                    // starts while the dialog is still showing.
                    final AlertDialogFragment processingDialogFragment = alertDialogFragment;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(processingDialogFragment!=(AlertDialogFragment)null && processingDialogFragment.isAdded()){
                                processingDialogFragment.dismissAllowingStateLoss();
                            }
                        }
                    }, 3000);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // From Android O a service started from the background must be started
                            // with startForegroundService, so the foreground variant is used there
                            // and the plain service on older versions.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                                Intent intent = new Intent(getApplicationContext(), LockScreenForeGroundService.class);
                                getApplicationContext().startForegroundService(intent);
                            }else{
                                Intent intent = new Intent(getApplicationContext(), LockScreenBackGroundService.class);
                                getApplicationContext().startService(intent);
                            }

                            SharedPreferences sPreferencesMain = getSharedPreferences("LOCK_SCREEN_SERVICE", 0);
                            SharedPreferences.Editor editor = sPreferencesMain.edit();
                            // Stores an expiry time three days from now, computed by Utility with
                            // the DAY unit and +3.
                            editor.putString("expireDate",utility.getBeforeAfterTimeWithNow("DAY",+3));
                            editor.apply();
                        }
                    }, 500);
                }
            }else{
                // Below API 23 there is no overlay permission to check, so the background service
                // starts at once and no dialog is shown.
                dataLockScreen.setUseYn("Y");
                Intent intent = new Intent(getApplicationContext(), LockScreenBackGroundService.class);
                getApplicationContext().startService(intent);
            }
        }else{
            // Turning off: on O and later the running foreground service receives a
            // STOP_FOREGROUND_ACTION intent through startForegroundService, so it handles its own
            // stop; on older versions the background service is stopped directly. Each path acts
            // only if that service is reported running.
            dataLockScreen.setUseYn("N");
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                if(utility.isServiceRunning(getApplicationContext(),LockScreenForeGroundService.class)){
                    Intent serviceIntent = new Intent(getApplicationContext(), LockScreenForeGroundService.class);
                    serviceIntent.setAction("STOP_FOREGROUND_ACTION");
                    getApplicationContext().startForegroundService(serviceIntent);
                }
            }else{
                if(utility.isServiceRunning(getApplicationContext(),LockScreenBackGroundService.class)){
                    Intent intent = new Intent(getApplicationContext(), LockScreenBackGroundService.class);
                    stopService(intent);
                }
            }
        }
        // Writes the flag to row idx 1 whatever branch ran, so a missing permission saves "N" and
        // a successful start saves "Y".
        String queryString = "Update lockscreen_table set use_YN = '" + dataLockScreen.getUseYn() + "' where idx = 1; ";
        DBOpenHelper dbOpenHelper = DBOpenHelper.getInstance(getApplicationContext());
        dbOpenHelper.execUpdateSql(queryString);
    }

    /**
     * Called for the dialog's positive button. Only the overlay permission tag is handled, and any
     * other tag does nothing. It dismisses the tracked dialog and opens the overlay permission
     * screen, whose answer arrives in onActivityResult.
     */
    public void doPositiveClick(String tag) {
        if(tag.equalsIgnoreCase("OVERLAY_PERMISSION_CustomerCenterActivity")) {
            alertDialogFragment.dismiss();
            if(Build.VERSION.SDK_INT >= 23){
                try{
                    Uri uri = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
                    startActivityForResult(intent, OVERLAY_PERMISSION_CustomerCenterActivity);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Overlay Permission 을 처리하는 메소드
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Waits 1000 ms on API 26 and 27 and 0 ms otherwise, then checks the permission again. If
        // it is still missing, setLockScreenSwitch runs and shows the dialog again, since the flag
        // is still "N". If it is granted, setChecked(true) fires the switch listener, which turns
        // the lock screen on.
        if(requestCode == OVERLAY_PERMISSION_CustomerCenterActivity){
            if(Build.VERSION.SDK_INT >= 23){
                int nextRequestTime = 0;
                if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1){
                    nextRequestTime = 1000;
                }
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!Settings.canDrawOverlays(getApplicationContext())){
                            setLockScreenSwitch();
                        }else{
                            lockScreenSwitch.setChecked(true);
                        }
                    }
                }, nextRequestTime);

            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same exit animation as the back arrow.
        overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);
    }

    /**
     * Activity 클래스 onSaveInstanceState() 메소드를 오버라이딩 한다.
     * @param outState activity 종료시 데이터를 해당 파라미터 outState 번들 객체에 저장한다.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Always written, so any state saved here tells restartApplication in onCreate that the
        // activity is being recreated.
        outState.putString("IS_NEED_RESTART_APPLICATION","YES");
        super.onSaveInstanceState(outState);
    }
}
