/*
 * Builds the permission-notice dialog for MainActivity. getInstance stores the flag and message in
 * static fields and also in the fragment's argument Bundle. onCreateDialog reads them back from
 * the arguments and picks the title and button strings for the "PERMISSION" or
 * "CUSTOMIZED_PERMISSION" flag. Each button press is handed back to MainActivity's doPositiveClick
 * or doNegativeClick with that same flag.
 */
package cts.Joyphilippines.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

// 권한 안내 팝업 (MainActivity, shown with getFragmentManager())
public class AlertDialogPermissionFragment extends DialogFragment {

    private static String alertFlag;
    private static Context context;
    private static String infoMessage;

    private int alert_title;
    private int alert_positive_button;
    private int alert_negative_button;

    /**
     * Factory that sets both the statics and the arguments. onCreateDialog reads the arguments,
     * which Android keeps when it recreates the fragment, so the dialog gets its flag back after a
     * rotation.
     */
    public static AlertDialogPermissionFragment getInstance(String aFlag, Context con, String iMessage){
        alertFlag = aFlag;
        context = con;
        infoMessage = iMessage;
        AlertDialogPermissionFragment fragment = new AlertDialogPermissionFragment();
        Bundle args = new Bundle();
        args.putString("alertFlag", aFlag);
        args.putString("infoMessage", iMessage);
        fragment.setArguments(args);
        return fragment;
    }

    AlertDialog.Builder alert = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The values come from this fragment's own arguments and are copied into the statics. A
        // later getInstance call for another dialog would overwrite the statics, but not these
        // arguments.
        alertFlag = getArguments().getString("alertFlag");
        infoMessage = getArguments().getString("infoMessage");

        //permission denied : go to the app settings
        if ( alertFlag.equalsIgnoreCase("PERMISSION") ){
            // Only resource ids are stored here; the builder resolves them to text when setTitle
            // and setPositiveButton receive them. The flag test ignores case, so "permission" also
            // selects this branch.
            alert_title = R.string.alert_permission_title;
            alert_positive_button = R.string.alert_permission_positive_button;
            alert_negative_button = R.string.alert_permission_negative_button;
            alert = new AlertDialog.Builder(  getActivity()  );
        }
        //customized permission (READ_PHONE_STATE) : go to the app settings or go on without it
        else if( alertFlag.equalsIgnoreCase("CUSTOMIZED_PERMISSION") ){
            alert_title = R.string.alert_customized_permission_title;
            alert_positive_button = R.string.alert_customized_permission_positive_button;
            alert_negative_button = R.string.alert_customized_permission_negative_button;
            alert = new AlertDialog.Builder(  getActivity()  );
        }

        alert.setTitle(alert_title);
        alert.setMessage(infoMessage);

        // The click casts the host activity to MainActivity, so the fragment must be shown from
        // MainActivity; any other host throws ClassCastException on the first button press.
        alert.setPositiveButton(alert_positive_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((MainActivity) getActivity()).doPositiveClick(alertFlag);
            }
        });

        alert.setNegativeButton(alert_negative_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((MainActivity) getActivity()).doNegativeClick(alertFlag);
            }
        });

        // create() builds the dialog; the DialogFragment shows it and dismisses it after either
        // button.
        return alert.create();
    }

}
