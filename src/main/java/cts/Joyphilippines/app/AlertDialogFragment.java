/*
 * Shows one modal alert chosen by a case-insensitive flag string and sends each button press back
 * to the screen that showed it. A caller gets the fragment from getInstance, which stores the flag
 * and an optional extra message in the arguments Bundle. onCreateDialog reads them back and picks
 * title, message and button text resources in a long if/else chain. It then attaches positive and
 * negative buttons under separate flag checks. Each click is routed by flag either to the hosting
 * activity, cast to a specific class, or to the target fragment picked by its request code.
 */
package cts.Joyphilippines.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * One instance shows exactly one alert, fixed by the flag in its arguments, so each flag string
 * has to agree across three places: the builder chain, the button guards and the click dispatch in
 * onCreateDialog.
 */
public class AlertDialogFragment extends DialogFragment {

    /**
     * Created once when the class loads; getInstance does not return it and builds a new fragment
     * on every call.
     */
    private static AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
    /**
     * Copied from the arguments at the start of onCreateDialog and always compared with
     * equalsIgnoreCase, so "app_version" takes the same branches as "APP_VERSION".
     */
    private String alertFlag;
    /**
     * Assigned directly by getInstance, outside the arguments Bundle; onCreateDialog takes the
     * builder's context from getActivity() instead.
     */
    private Context context;
    /**
     * Optional caller text from the arguments; only the PAYMENT_INFO branch reads it, as a prefix
     * to the payment message.
     */
    private String infoMessage;

    /**
     * Callback type that takes a flag string; an instance is stored through
     * setOnAlertPaymentInfoResultListener.
     */
    public interface OnAlertPaymentInfoResultListener {
        void alertPaymentInfoResultListener(String alertFlag);
    }
    /**
     * Same single-String callback shape as the payment listener, stored through the overload of
     * the same setter.
     */
    public interface OnAlertDeviceRegisterInfoResultListener {
        void alertDeviceRegisterInfoResultListener(String alertFlag);
    }

    /**
     * String resource ids filled in per flag by onCreateDialog; an id a branch does not assign
     * stays 0, which the button guards below never pass on, because only flags whose branch set
     * the id get that button.
     */
    private int alert_title;
    private int alert_message;
    /**
     * Full message text for PAYMENT_INFO, composed at run time from infoMessage and a resource
     * string; every other flag shows the resource named by alert_message instead.
     */
    private String alert_message_string;
    /**
     * Every branch except LOCK_SCREEN_SERVICE_PROCESSING sets this, matching the one flag the
     * positive-button guard skips.
     */
    private int alert_positive_button;
    /**
     * Set only by the APP_VERSION, NETWORK_STATE, PAYMENT_INFO, REGISTER_DEVICE_INFO and
     * REGISTER_DEVICE branches, exactly the flags that pass the negative-button guard.
     */
    private int alert_negative_button;

    public OnAlertPaymentInfoResultListener onAlertPaymentInfoResultListener;
    public OnAlertDeviceRegisterInfoResultListener onAlertDeviceRegisterInfoResultListener;

    /**
     * Stores the payment callback; Java chooses between this and the overload below by the static
     * type of the argument.
     */
    public void setOnAlertPaymentInfoResultListener(OnAlertPaymentInfoResultListener onAlertPaymentInfoResultListener) {
        this.onAlertPaymentInfoResultListener = onAlertPaymentInfoResultListener;
    }
    /**
     * Overload with the same name that fills onAlertDeviceRegisterInfoResultListener. Both
     * listener interfaces have one method taking a String, so a bare lambda matches both overloads
     * and is ambiguous; callers pass a typed variable or a cast.
     */
    public void setOnAlertPaymentInfoResultListener(OnAlertDeviceRegisterInfoResultListener onAlertDeviceRegisterInfoResultListener) {
        this.onAlertDeviceRegisterInfoResultListener = onAlertDeviceRegisterInfoResultListener;
    }

    /**
     * Flag and message go into the arguments Bundle, which the framework keeps with the fragment,
     * while con goes only into the context field. A null iMessage is accepted, since the
     * PAYMENT_INFO branch treats null like an empty string; a null aFlag is not, because
     * onCreateDialog calls equalsIgnoreCase on it.
     */
    public static AlertDialogFragment getInstance(String aFlag, Context con, String iMessage){
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        // The keys "alertFlag" and "infoMessage" must match the ones onCreateDialog reads back.
        args.putString("alertFlag", aFlag);
        args.putString("infoMessage", iMessage);
        fragment.setArguments(args);
        // Set on the new instance after the arguments, before the caller shows it.
        fragment.context = con;
        return fragment;
    }

    /**
     * Null until a flag branch in onCreateDialog assigns it; every later step dereferences it, so
     * each flag a caller may pass needs a branch here that creates the builder.
     */
    AlertDialog.Builder alert = null;

    /**
     * Steps run in a fixed order: choose resource ids, then set title and message, attach the
     * positive button, attach the negative button, create. Title, message and buttons read fields
     * the chain fills, so the chain has to come first.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // getArguments() is null on an instance that was not given arguments, as getInstance does;
        // this line then throws.
        alertFlag = getArguments().getString("alertFlag");
        infoMessage = getArguments().getString("infoMessage");

        //popup version : app version popup
        if ( alertFlag.equalsIgnoreCase("APP_VERSION") ){
            // Two-button prompt: both ids are set, and both buttons report to IntroActivity
            // through doPositiveClick and doNegativeClick.
            alert_title = R.string.alert_version_title;
            alert_message = R.string.alert_version_message;
            alert_positive_button = R.string.alert_version_positive_button;
            alert_negative_button = R.string.alert_version_negative_button;
            alert = new AlertDialog.Builder(  getActivity()  );
        }
        //network state : network warning popup
        else if( alertFlag.equalsIgnoreCase("NETWORK_STATE") ){
            // Also two buttons, both routed to IntroActivity with the literal "NETWORK_STATE".
            alert_title = R.string.alert_network_state_title;
            alert_message = R.string.alert_network_state_message;
            alert_positive_button = R.string.alert_network_state_positive_button;
            alert_negative_button = R.string.alert_network_state_negative_button;
            alert = new AlertDialog.Builder(  getActivity()  );
        }
        //network error popup
        else if( alertFlag.equalsIgnoreCase("NETWORK_ERROR") ){
            // Only a positive id is set, since NETWORK_ERROR is on the negative-button exclusion
            // list.
            alert_title = R.string.alert_network_error_title;
            alert_message = R.string.alert_network_error_message;
            alert_positive_button = R.string.alert_network_error_positive_button;
            alert = new AlertDialog.Builder(  getActivity()  );
        }
        //reply info
        else if( alertFlag.equalsIgnoreCase("REPLY_INFO") ||
                alertFlag.equalsIgnoreCase("REPLY_INFO_VodPlayerActivity") ||
                alertFlag.equalsIgnoreCase("REPLY_INFO_VodHorizontalVerticalPlayerActivity")){
            // The three REPLY_INFO variants share one set of texts and differ only in which
            // activity class the positive click is cast to: MainActivity, VodPlayerActivity or
            // VodHorizontalVerticalPlayerActivity.
            alert_title = R.string.alert_reply_info_title;
            alert_message = R.string.alert_reply_info_message;
            alert_positive_button = R.string.alert_reply_info_positive_button;
            alert = new AlertDialog.Builder(  getActivity()  );
        }
        //reply report
        else if( alertFlag.equalsIgnoreCase("REPLY_REPORT") ){
            alert_title = R.string.alert_reply_report_title;
            alert_message = R.string.alert_reply_report_message;
            alert_positive_button = R.string.alert_reply_report_positive_button;
            alert = new AlertDialog.Builder(  getActivity()  );
        }
        //login id
        else if( alertFlag.equalsIgnoreCase("LOGIN_ID") ){
            alert_title = R.string.alert_login_id_title;
            alert_message = R.string.alert_login_id_message;
            alert_positive_button = R.string.alert_login_id_positive_button;
            alert = new AlertDialog.Builder(  getActivity()  );
        }
        //login password or withdraw password
        else if( alertFlag.equalsIgnoreCase("LOGIN_PASSWORD") ||
                alertFlag.equalsIgnoreCase("WITHDRAW_PASSWORD")){
            // LOGIN_PASSWORD and WITHDRAW_PASSWORD share these texts but are dispatched to
            // LoginActivity and WithdrawActivity respectively.
            alert_title = R.string.alert_login_password_title;
            alert_message = R.string.alert_login_password_message;
            alert_positive_button = R.string.alert_login_password_positive_button;
            alert = new AlertDialog.Builder(  getActivity()  );
        }
        //nickname : join or update
        else if( alertFlag.equalsIgnoreCase("NICKNAME_JOIN") ||
                alertFlag.equalsIgnoreCase("NICKNAME_UPDATE")){
            // Both nickname flags use the join texts; each still reaches MyPageUserInfoActivity
            // with its own literal.
            alert_title = R.string.alert_nickname_join_title;
            alert_message = R.string.alert_nickname_join_message;
            alert_positive_button = R.string.alert_nickname_join_positive_button;
            alert = new AlertDialog.Builder(  getActivity()  );
        }
        //userid verify
        else if( alertFlag.equalsIgnoreCase("USERID_VERIFY") ){
            alert_title = R.string.alert_userid_verify_title;
            alert_message = R.string.alert_userid_verify_message;
            alert_positive_button = R.string.alert_userid_verify_positive_button;
            alert = new AlertDialog.Builder(  getActivity()  );
        }
        //userid join
        else if( alertFlag.equalsIgnoreCase("USERID_JOIN") ){
            alert_title = R.string.alert_userid_join_title;
            alert_message = R.string.alert_userid_join_message;
            alert_positive_button = R.string.alert_userid_join_positive_button;
            alert = new AlertDialog.Builder(  getActivity()  );
        }
        //userpassword join
        else if( alertFlag.equalsIgnoreCase("USERPASSWORD_JOIN") ){
            alert_title = R.string.alert_userpassword_join_title;
            alert_message = R.string.alert_userpassword_join_message;
            alert_positive_button = R.string.alert_userpassword_join_positive_button;
            alert = new AlertDialog.Builder(  getActivity()  );
        }
        //userpassword update
        else if( alertFlag.equalsIgnoreCase("USERPASSWORD_UPDATE") ){
            alert_title = R.string.alert_userpassword_update_title;
            alert_message = R.string.alert_userpassword_update_message;
            alert_positive_button = R.string.alert_userpassword_update_positive_button;
            alert = new AlertDialog.Builder(  getActivity()  );
        }
        //userpassword new update
        else if( alertFlag.equalsIgnoreCase("USERPASSWORD_NEW_UPDATE") ){
            alert_title = R.string.alert_userpassword_new_update_title;
            alert_message = R.string.alert_userpassword_new_update_message;
            alert_positive_button = R.string.alert_userpassword_new_update_positive_button;
            alert = new AlertDialog.Builder(  getActivity()  );
        }
        //aod program no data
        else if( alertFlag.equalsIgnoreCase("AOD_PROGRAM_NO_DATA") ){
            alert_title = R.string.alert_aod_program_no_data_title;
            alert_message = R.string.alert_aod_program_no_data_message;
            alert_positive_button = R.string.alert_aod_program_no_data_positive_button;
            alert = new AlertDialog.Builder(  getActivity()  );
        }
        //vod program no data
        else if( alertFlag.equalsIgnoreCase("VOD_PROGRAM_NO_DATA") ){
            alert_title = R.string.alert_vod_program_no_data_title;
            alert_message = R.string.alert_vod_program_no_data_message;
            alert_positive_button = R.string.alert_vod_program_no_data_positive_button;
            alert = new AlertDialog.Builder(  getActivity()  );
        }
        //aod content no data
        else if( alertFlag.equalsIgnoreCase("AOD_CONTENT_NO_DATA") ){
            alert_title = R.string.alert_aod_content_no_data_title;
            alert_message = R.string.alert_aod_content_no_data_message;
            alert_positive_button = R.string.alert_aod_content_no_data_positive_button;
            alert = new AlertDialog.Builder(  getActivity()  );
        }
        //vod content no data
        else if( alertFlag.equalsIgnoreCase("VOD_CONTENT_NO_DATA") ){
            alert_title = R.string.alert_vod_content_no_data_title;
            alert_message = R.string.alert_vod_content_no_data_message;
            alert_positive_button = R.string.alert_vod_content_no_data_positive_button;
            alert = new AlertDialog.Builder(  getActivity()  );
        }
        //vod horizontal vertical content no data
        else if( alertFlag.equalsIgnoreCase("VOD_HORIZONTAL_VERTICAL_CONTENT_NO_DATA") ){
            // Reuses the VOD content texts; only the receiving activity,
            // VodHorizontalVerticalPlayerActivity, differs.
            alert_title = R.string.alert_vod_content_no_data_title;
            alert_message = R.string.alert_vod_content_no_data_message;
            alert_positive_button = R.string.alert_vod_content_no_data_positive_button;
            alert = new AlertDialog.Builder(  getActivity()  );
        }
        //vod hyper link content no data
        else if( alertFlag.equalsIgnoreCase("VOD_HYPER_LINK_CONTENT_NO_DATA") ){
            // Same texts again, with the click sent to VodHyperLinkPlayerActivity.
            alert_title = R.string.alert_vod_content_no_data_title;
            alert_message = R.string.alert_vod_content_no_data_message;
            alert_positive_button = R.string.alert_vod_content_no_data_positive_button;
            alert = new AlertDialog.Builder(  getActivity()  );
        }
        //Payment Info
        else if( alertFlag.equalsIgnoreCase("PAYMENT_INFO") ){
            // alert_message is assigned here too, but setMessage below uses alert_message_string
            // for this flag.
            alert_title = R.string.alert_payment_info_title;
            alert_message = R.string.alert_payment_info_message;
            // Example: infoMessage "Plan A" gives "Plan A " followed by the payment text; null or
            // "" gives the payment text alone. equalsIgnoreCase("") is true only for the empty
            // string.
            if(infoMessage!=null&&!infoMessage.equalsIgnoreCase("")) {
                alert_message_string = infoMessage + " " + getResources().getString(R.string.alert_payment_info_message);
            }else{
                alert_message_string = getResources().getString(R.string.alert_payment_info_message);
            }
            alert_positive_button = R.string.alert_payment_info_positive_button;
            alert_negative_button = R.string.alert_payment_info_negative_button;
            alert = new AlertDialog.Builder(  getActivity()  );
        }
        // Device Register Info
        else if( alertFlag.equalsIgnoreCase("REGISTER_DEVICE_INFO") ){
            // Two buttons whose clicks go to the target fragment, not the activity.
            alert_title = R.string.alert_register_device_info_title;
            alert_message = R.string.alert_register_device_info_message;
            alert_positive_button = R.string.alert_register_device_info_positive_button;
            alert_negative_button = R.string.alert_register_device_info_negative_button;
            alert = new AlertDialog.Builder(  getActivity()  );
        }
        // Register Device
        else if( alertFlag.equalsIgnoreCase("REGISTER_DEVICE") ){
            // Two buttons, both routed to the target fragment by request code like
            // REGISTER_DEVICE_INFO.
            alert_title = R.string.alert_register_device_title;
            alert_message = R.string.alert_register_device_message;
            alert_positive_button = R.string.alert_register_device_positive_button;
            alert_negative_button = R.string.alert_register_device_negative_button;
            alert = new AlertDialog.Builder(  getActivity()  );
        }
        // Register Done
        else if( alertFlag.equalsIgnoreCase("DONE_REGISTER_DEVICE") ){
            // Only a positive button, which still goes to the target fragment; the flag is on the
            // negative exclusion list.
            alert_title = R.string.alert_done_register_device_title;
            alert_message = R.string.alert_done_register_device_message;
            alert_positive_button = R.string.alert_done_register_device_positive_button;
            alert = new AlertDialog.Builder(  getActivity()  );
        }
        // Allow Overlay Permission
        else if( alertFlag.equalsIgnoreCase("OVERLAY_PERMISSION") ){
            alert_title = R.string.alert_overlay_permission_title;
            alert_message = R.string.alert_overlay_permission_message;
            alert_positive_button = R.string.alert_overlay_permission_positive_button;
            alert = new AlertDialog.Builder(  getActivity()  );
        }
        // Allow Overlay Permission for CustomerCenterActivity
        else if( alertFlag.equalsIgnoreCase("OVERLAY_PERMISSION_CustomerCenterActivity") ){
            // A separate resource set for the dialog shown from CustomerCenterActivity; its click
            // goes to that activity.
            alert_title = R.string.alert_overlay_permission_title__CustomerCenterActivity;
            alert_message = R.string.alert_overlay_permission_message__CustomerCenterActivity;
            alert_positive_button = R.string.alert_overlay_permission_positive_button__CustomerCenterActivity;
            alert = new AlertDialog.Builder(  getActivity()  );
        }
        //Lock Screen : Service Processing...
        else if( alertFlag.equalsIgnoreCase("LOCK_SCREEN_SERVICE_PROCESSING") ){
            // No button ids are set: this dialog is built with neither button, so no click
            // callback ever fires for it.
            alert_title = R.string.alert_lock_screen_service_processing_title;
            alert_message = R.string.alert_lock_screen_service_processing_message;
            alert = new AlertDialog.Builder(  getActivity()  );
        }
        //Lock Screen : First of Jul
        else if( alertFlag.equalsIgnoreCase("LOCK_SCREEN_BIBLE_FIRST_JUL") ){
            alert_title = R.string.alert_lock_screen_bible_first_jul_title;
            alert_message = R.string.alert_lock_screen_bible_first_jul_message;
            alert_positive_button = R.string.alert_lock_screen_bible_first_jul_positive_button;
            alert = new AlertDialog.Builder(  getActivity()  );
        }
        //Lock Screen : Last of Jul
        else if( alertFlag.equalsIgnoreCase("LOCK_SCREEN_BIBLE_LAST_JUL") ){
            alert_title = R.string.alert_lock_screen_bible_last_jul_title;
            alert_message = R.string.alert_lock_screen_bible_last_jul_message;
            alert_positive_button = R.string.alert_lock_screen_bible_last_jul_positive_button;
            alert = new AlertDialog.Builder(  getActivity()  );
        }
        //Lock Screen : Setting is Not Ready
        else if( alertFlag.equalsIgnoreCase("LOCK_SCREEN_SETTING_NOT_READY") ){
            alert_title = R.string.alert_lock_screen_setting_not_ready_title;
            alert_message = R.string.alert_lock_screen_setting_not_ready_message;
            alert_positive_button = R.string.alert_lock_screen_setting_not_ready_positive_button;
            alert = new AlertDialog.Builder(  getActivity()  );
        }
        //Lock Screen : Network Error
        else if( alertFlag.equalsIgnoreCase("LOCK_SCREEN_NETWORK_ERROR") ){
            alert_title = R.string.alert_lock_screen_network_error_title;
            alert_message = R.string.alert_lock_screen_network_error_message;
            alert_positive_button = R.string.alert_lock_screen_network_error_positive_button;
            alert = new AlertDialog.Builder(  getActivity()  );
        }
        //Lock Screen : Bible DB Download Error
        else if( alertFlag.equalsIgnoreCase("LOCK_SCREEN_BIBLE_DB_DOWNLOAD_ERROR") ){
            // Resource names are used exactly as they are defined in the project's string
            // resources.
            alert_title = R.string.alert_lock_screen_bible_db_downaold_error_title;
            alert_message = R.string.alert_lock_screen_bible_db_downaold_error_message;
            alert_positive_button = R.string.alert_lock_screen_bible_db_downaold_error_positive_button;
            alert = new AlertDialog.Builder(  getActivity()  );
        }

        // Every branch sets alert_title, so this takes a real resource id whenever alert is
        // non-null.
        alert.setTitle(alert_title);
        // PAYMENT_INFO needs the CharSequence overload because its text is composed; every other
        // flag passes a resource id, which the builder resolves.
        if (alertFlag.equalsIgnoreCase("PAYMENT_INFO")) {    // Payment Info
            alert.setMessage(alert_message_string);
        }else{
            alert.setMessage(alert_message);
        }

        // the service-processing popup has no buttons
        if (!alertFlag.equalsIgnoreCase("LOCK_SCREEN_SERVICE_PROCESSING")) {
            // Reached by every flag except LOCK_SCREEN_SERVICE_PROCESSING. The listener reads the
            // alertFlag field when the click happens, not when the button is built.
            alert.setPositiveButton(alert_positive_button, new DialogInterface.OnClickListener() {
                // Payment and device-registration flags go to getTargetFragment(), cast by request
                // code: 100 LeftMenuFragment, 101 AodHomeFragment, 102 VodHomeFragment, 103
                // BoardFragment, 104 UrlFragment, 105 ScheduleFragment, 106 CategoryUrlFragment,
                // 107 TabMenuFragment. The caller must set this dialog's target with the matching
                // code; any other code reaches no receiver.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Each branch casts getActivity() to the activity expected to show that flag,
                    // and the cast throws ClassCastException if another activity hosts it.
                    // Activity branches pass a fixed upper-case literal, so IntroActivity gets
                    // "APP_VERSION" even if the flag arrived as "app_version"; fragment branches
                    // pass alertFlag exactly as given.
                    if (alertFlag.equalsIgnoreCase("APP_VERSION")) {
                        ((IntroActivity) getActivity()).doPositiveClick("APP_VERSION");
                    }
                    //alert network state
                    else if (alertFlag.equalsIgnoreCase("NETWORK_STATE")) {
                        ((IntroActivity) getActivity()).doPositiveClick("NETWORK_STATE");
                    }
                    //alert network error
                    else if (alertFlag.equalsIgnoreCase("NETWORK_ERROR")) {
                        ((IntroActivity) getActivity()).doPositiveClick("NETWORK_ERROR");
                    }
                    //alert reply info
                    else if (alertFlag.equalsIgnoreCase("REPLY_INFO")) {
                        ((MainActivity) getActivity()).doPositiveClick("REPLY_INFO");
                    }
                    //alert reply info
                    else if (alertFlag.equalsIgnoreCase("REPLY_INFO_VodPlayerActivity")) {
                        ((VodPlayerActivity) getActivity()).doPositiveClick("REPLY_INFO_VodPlayerActivity");
                    }
                    //alert reply info
                    else if (alertFlag.equalsIgnoreCase("REPLY_INFO_VodHorizontalVerticalPlayerActivity")) {
                        ((VodHorizontalVerticalPlayerActivity) getActivity()).doPositiveClick("REPLY_INFO_VodHorizontalVerticalPlayerActivity");
                    }
                    //alert reply report
                    else if (alertFlag.equalsIgnoreCase("REPLY_REPORT")) {
                        ((UgcActivity) getActivity()).doPositiveClick("REPLY_REPORT");
                    }
                    //alert user nickname
                    else if (alertFlag.equalsIgnoreCase("NICKNAME_JOIN")) {
                        ((MyPageUserInfoActivity) getActivity()).doPositiveClick("NICKNAME_JOIN");
                    }
                    //alert user nickname
                    else if (alertFlag.equalsIgnoreCase("NICKNAME_UPDATE")) {
                        ((MyPageUserInfoActivity) getActivity()).doPositiveClick("NICKNAME_UPDATE");
                    }
                    //alert user verify
                    else if (alertFlag.equalsIgnoreCase("USERID_VERIFY")) {
                        ((MyPageUserInfoActivity) getActivity()).doPositiveClick("USERID_VERIFY");
                    }
                    //alert user verify ok
                    else if (alertFlag.equalsIgnoreCase("USERID_VERIFY_OK")) {
                        ((MyPageUserInfoActivity) getActivity()).doPositiveClick("USERID_VERIFY_OK");
                    }
                    //alert login id
                    else if (alertFlag.equalsIgnoreCase("LOGIN_ID")) {
                        ((LoginActivity) getActivity()).doPositiveClick("LOGIN_ID");
                    }
                    //alert login password
                    else if (alertFlag.equalsIgnoreCase("LOGIN_PASSWORD")) {
                        ((LoginActivity) getActivity()).doPositiveClick("LOGIN_PASSWORD");
                    }
                    //alert withdraw password
                    else if (alertFlag.equalsIgnoreCase("WITHDRAW_PASSWORD")) {
                        ((WithdrawActivity) getActivity()).doPositiveClick("WITHDRAW_PASSWORD");
                    }
                    //alert user userid join
                    else if (alertFlag.equalsIgnoreCase("USERID_JOIN")) {
                        ((MyPageUserInfoActivity) getActivity()).doPositiveClick("USERID_JOIN");
                    }
                    //alert user userpassword join
                    else if (alertFlag.equalsIgnoreCase("USERPASSWORD_JOIN")) {
                        ((MyPageUserInfoActivity) getActivity()).doPositiveClick("USERPASSWORD_JOIN");
                    }
                    //alert user userpassword update
                    else if (alertFlag.equalsIgnoreCase("USERPASSWORD_UPDATE")) {
                        ((MyPageUserInfoActivity) getActivity()).doPositiveClick("USERPASSWORD_UPDATE");
                    }
                    //alert user userpassword new update
                    else if (alertFlag.equalsIgnoreCase("USERPASSWORD_NEW_UPDATE")) {
                        ((MyPageUserInfoActivity) getActivity()).doPositiveClick("USERPASSWORD_NEW_UPDATE");
                    }
                    //aod program no data
                    else if (alertFlag.equalsIgnoreCase("AOD_PROGRAM_NO_DATA")) {
                        ((MainActivity) getActivity()).doPositiveClick("AOD_PROGRAM_NO_DATA");
                    }
                    //vod program no data
                    else if (alertFlag.equalsIgnoreCase("VOD_PROGRAM_NO_DATA")) {
                        ((VodPlayerActivity) getActivity()).doPositiveClick("VOD_PROGRAM_NO_DATA");
                    }
                    //aod content no data
                    else if (alertFlag.equalsIgnoreCase("AOD_CONTENT_NO_DATA")) {
                        ((MainActivity) getActivity()).doPositiveClick("AOD_CONTENT_NO_DATA");
                    }
                    //vod content no data
                    else if (alertFlag.equalsIgnoreCase("VOD_CONTENT_NO_DATA")) {
                        ((VodPlayerActivity) getActivity()).doPositiveClick("VOD_CONTENT_NO_DATA");
                    }
                    //vod horizontal vertical content no data
                    else if (alertFlag.equalsIgnoreCase("VOD_HORIZONTAL_VERTICAL_CONTENT_NO_DATA")) {
                        ((VodHorizontalVerticalPlayerActivity) getActivity()).doPositiveClick("VOD_HORIZONTAL_VERTICAL_CONTENT_NO_DATA");
                    }
                    //vod hyper link content no data
                    else if (alertFlag.equalsIgnoreCase("VOD_HYPER_LINK_CONTENT_NO_DATA")) {
                        ((VodHyperLinkPlayerActivity) getActivity()).doPositiveClick("VOD_HYPER_LINK_CONTENT_NO_DATA");
                    }
                    // payment info and device registration go to the target fragment
                    else if (alertFlag.equalsIgnoreCase("PAYMENT_INFO") ||
                            alertFlag.equalsIgnoreCase("REGISTER_DEVICE_INFO") ||
                            alertFlag.equalsIgnoreCase("REGISTER_DEVICE") ||
                            alertFlag.equalsIgnoreCase("DONE_REGISTER_DEVICE")) {
                        // LEFT MENU
                        if (getTargetRequestCode() == 100) {
                            ((LeftMenuFragment) getTargetFragment()).doPositiveClick(alertFlag);
                        }
                        // AOD
                        else if (getTargetRequestCode() == 101) {
                            ((AodHomeFragment) getTargetFragment()).doPositiveClick(alertFlag);
                        }
                        // VOD
                        else if (getTargetRequestCode() == 102) {
                            ((VodHomeFragment) getTargetFragment()).doPositiveClick(alertFlag);
                        }
                        // BOARD
                        else if (getTargetRequestCode() == 103) {
                            ((BoardFragment) getTargetFragment()).doPositiveClick(alertFlag);
                        }
                        // URL
                        else if (getTargetRequestCode() == 104) {
                            ((UrlFragment) getTargetFragment()).doPositiveClick(alertFlag);
                        }
                        // SCHEDULE
                        else if (getTargetRequestCode() == 105) {
                            ((ScheduleFragment) getTargetFragment()).doPositiveClick(alertFlag);
                        }
                        // CATEGORY_URL
                        else if (getTargetRequestCode() == 106) {
                            ((CategoryUrlFragment) getTargetFragment()).doPositiveClick(alertFlag);
                        }
                        // TABMENU
                        else if (getTargetRequestCode() == 107) {
                            ((TabMenuFragment) getTargetFragment()).doPositiveClick(alertFlag);
                        }
                    }
                    // Allow Overlay Permission
                    else if( alertFlag.equalsIgnoreCase("OVERLAY_PERMISSION") ){
                        ((IntroActivity) getActivity()).doPositiveClick("OVERLAY_PERMISSION");
                    }
                    // Allow Overlay Permission for CustomerCenterActivity
                    else if( alertFlag.equalsIgnoreCase("OVERLAY_PERMISSION_CustomerCenterActivity") ){
                        ((CustomerCenterActivity) getActivity()).doPositiveClick("OVERLAY_PERMISSION_CustomerCenterActivity");
                    }
                    //Lock Screen : First of Jul
                    else if( alertFlag.equalsIgnoreCase("LOCK_SCREEN_BIBLE_FIRST_JUL") ){
                        ((LockScreenMainActivity) getActivity()).doPositiveClick("LOCK_SCREEN_BIBLE_FIRST_JUL");
                    }
                    //Lock Screen : Last of Jul
                    else if( alertFlag.equalsIgnoreCase("LOCK_SCREEN_BIBLE_LAST_JUL") ){
                        ((LockScreenMainActivity) getActivity()).doPositiveClick("LOCK_SCREEN_BIBLE_LAST_JUL");
                    }
                    //Lock Screen : Setting is Not Ready
                    else if( alertFlag.equalsIgnoreCase("LOCK_SCREEN_SETTING_NOT_READY") ){
                        ((LockScreenSettingActivity) getActivity()).doPositiveClick("LOCK_SCREEN_SETTING_NOT_READY");
                    }
                    //Lock Screen : Network Error
                    else if( alertFlag.equalsIgnoreCase("LOCK_SCREEN_NETWORK_ERROR") ){
                        ((LockScreenMainActivity) getActivity()).doPositiveClick("LOCK_SCREEN_NETWORK_ERROR");
                    }
                    //Lock Screen : Bible DB Download Error
                    else if( alertFlag.equalsIgnoreCase("LOCK_SCREEN_BIBLE_DB_DOWNLOAD_ERROR") ){
                        ((LockScreenMainActivity) getActivity()).doPositiveClick("LOCK_SCREEN_BIBLE_DB_DOWNLOAD_ERROR");
                    }
                }
            });
        }

        // Attaches a negative button for exactly five flags: APP_VERSION, NETWORK_STATE,
        // PAYMENT_INFO, REGISTER_DEVICE_INFO and REGISTER_DEVICE. A new one-button flag must be
        // added to this list, or the builder gets the unset id 0; a new two-button flag needs its
        // id set above and must stay off the list.
        if (   !alertFlag.equalsIgnoreCase("NETWORK_ERROR")
                && !alertFlag.equalsIgnoreCase("REPLY_INFO")
                && !alertFlag.equalsIgnoreCase("REPLY_INFO_VodPlayerActivity")
                && !alertFlag.equalsIgnoreCase("REPLY_INFO_VodHorizontalVerticalPlayerActivity")
                && !alertFlag.equalsIgnoreCase("REPLY_REPORT")
                && !alertFlag.equalsIgnoreCase("NICKNAME_JOIN")
                && !alertFlag.equalsIgnoreCase("USERID_VERIFY")
                && !alertFlag.equalsIgnoreCase("USERID_VERIFY_OK")
                && !alertFlag.equalsIgnoreCase("LOGIN_ID")
                && !alertFlag.equalsIgnoreCase("LOGIN_PASSWORD")
                && !alertFlag.equalsIgnoreCase("WITHDRAW_PASSWORD")
                && !alertFlag.equalsIgnoreCase("USERID_JOIN")
                && !alertFlag.equalsIgnoreCase("USERPASSWORD_JOIN")
                && !alertFlag.equalsIgnoreCase("NICKNAME_UPDATE")
                && !alertFlag.equalsIgnoreCase("USERPASSWORD_UPDATE")
                && !alertFlag.equalsIgnoreCase("USERPASSWORD_NEW_UPDATE")
                && !alertFlag.equalsIgnoreCase("AOD_PROGRAM_NO_DATA")
                && !alertFlag.equalsIgnoreCase("VOD_PROGRAM_NO_DATA")
                && !alertFlag.equalsIgnoreCase("AOD_CONTENT_NO_DATA")
                && !alertFlag.equalsIgnoreCase("VOD_CONTENT_NO_DATA")
                && !alertFlag.equalsIgnoreCase("VOD_HORIZONTAL_VERTICAL_CONTENT_NO_DATA")
                && !alertFlag.equalsIgnoreCase("VOD_HYPER_LINK_CONTENT_NO_DATA")
                && !alertFlag.equalsIgnoreCase("DONE_REGISTER_DEVICE")
                // Allow Overlay Permission
                && !alertFlag.equalsIgnoreCase("OVERLAY_PERMISSION")
                // Allow Overlay Permission for CustomerCenterActivity
                && !alertFlag.equalsIgnoreCase("OVERLAY_PERMISSION_CustomerCenterActivity")
                && !alertFlag.equalsIgnoreCase("LOCK_SCREEN_SERVICE_PROCESSING")
                && !alertFlag.equalsIgnoreCase("LOCK_SCREEN_BIBLE_FIRST_JUL")
                && !alertFlag.equalsIgnoreCase("LOCK_SCREEN_BIBLE_LAST_JUL")
                && !alertFlag.equalsIgnoreCase("LOCK_SCREEN_SETTING_NOT_READY")
                && !alertFlag.equalsIgnoreCase("LOCK_SCREEN_NETWORK_ERROR")
                && !alertFlag.equalsIgnoreCase("LOCK_SCREEN_BIBLE_DB_DOWNLOAD_ERROR")
                ){
            // Negative clicks call doNegativeClick on the same receivers the positive path uses
            // for these five flags.
            alert.setNegativeButton(alert_negative_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // APP_VERSION and NETWORK_STATE go to IntroActivity with fixed literals. The
                    // three payment and registration flags go to the target fragment by the same
                    // 100 to 107 request-code map as the positive button, with alertFlag as given.
                    // With any other code the click reaches no receiver.
                    if (alertFlag.equalsIgnoreCase("APP_VERSION")) {
                        ((IntroActivity) getActivity()).doNegativeClick("APP_VERSION");
                    }
                    //alert network state
                    else if (alertFlag.equalsIgnoreCase("NETWORK_STATE")) {
                        ((IntroActivity) getActivity()).doNegativeClick("NETWORK_STATE");
                    }
                    // payment info and device registration go to the target fragment
                    else if ( alertFlag.equalsIgnoreCase("PAYMENT_INFO") ||
                            alertFlag.equalsIgnoreCase("REGISTER_DEVICE_INFO") ||
                            alertFlag.equalsIgnoreCase("REGISTER_DEVICE") ) {
                        // LEFT MENU
                        if (getTargetRequestCode() == 100) { ((LeftMenuFragment)getTargetFragment()).doNegativeClick(alertFlag); }
                        // AOD
                        else if (getTargetRequestCode() == 101) { ((AodHomeFragment)getTargetFragment()).doNegativeClick(alertFlag); }
                        // VOD
                        else if (getTargetRequestCode() == 102) { ((VodHomeFragment)getTargetFragment()).doNegativeClick(alertFlag); }
                        // BOARD
                        else if (getTargetRequestCode() == 103) { ((BoardFragment)getTargetFragment()).doNegativeClick(alertFlag); }
                        // URL
                        else if (getTargetRequestCode() == 104) { ((UrlFragment)getTargetFragment()).doNegativeClick(alertFlag); }
                        // SCHEDULE
                        else if (getTargetRequestCode() == 105) { ((ScheduleFragment)getTargetFragment()).doNegativeClick(alertFlag); }
                        // CATEGORY_URL
                        else if (getTargetRequestCode() == 106) { ((CategoryUrlFragment)getTargetFragment()).doNegativeClick(alertFlag); }
                        // TABMENU
                        else if (getTargetRequestCode() == 107) { ((TabMenuFragment)getTargetFragment()).doNegativeClick(alertFlag); }
                    }

                }
            });
        }

        // Creates the AlertDialog that DialogFragment shows and owns; pressing either button
        // dismisses it after the listener returns.
        return alert.create();
    }

}
