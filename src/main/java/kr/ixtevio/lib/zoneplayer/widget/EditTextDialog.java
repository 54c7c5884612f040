/*
 * A dialog fragment that asks for text, built from the state stored in its arguments. Only state 2
 * gets a field, a numeric one for the skip length. OK sends the state and trimmed text to the
 * listener and closes, while the negative button only closes. Any other state shows a dialog with
 * no field or buttons.
 */
package kr.ixtevio.lib.zoneplayer.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.interfaces.EditTextDialogListener;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;

public class EditTextDialog extends DialogFragment {
    private static final String KEY_STATE = "state";

    private int state;
    private EditTextDialogListener listener;
    private EditText editText;

    public static EditTextDialog getInstance(int state, EditTextDialogListener listener) {
        EditTextDialog instance = new EditTextDialog();
        // The listener is a plain field, not in the arguments, so it is gone after the fragment is
        // recreated; okListener then falls back to the activity.
        instance.listener = listener;
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_STATE, state);
        instance.setArguments(bundle);
        return instance;
    }

    OnClickListener dismissListener = new OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    OnClickListener okListener = new OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (listener == null && getActivity() instanceof EditTextDialogListener) {
                listener = (EditTextDialogListener) getActivity();
            }
            if (listener != null) {
                // The text is trimmed before it reaches the listener.
                listener.onDialog(state, editText.getText().toString().trim());
            }
            dialog.dismiss();
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        Bundle bundle = getArguments();
        // Read from the arguments, which survive recreation, before any button can fire.
        state = bundle.getInt(KEY_STATE);

        editText = new EditText(getActivity());
        switch (state) {
            case 2:
                // skip length in seconds, filled with the current one
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setText(String.valueOf(ConfigurationManager.getFastSeekTime(getActivity())));
                // Puts the cursor after the prefilled value.
                editText.setSelection(editText.getText().length());
                editText.setHint(R.string.seconds);
                builder.setView(editText);
                builder.setPositiveButton(R.string.ok, okListener);
                builder.setNegativeButton(R.string.cancel, dismissListener);
                break;
            default:
                break;
        }
        return builder.create();
    }
}
