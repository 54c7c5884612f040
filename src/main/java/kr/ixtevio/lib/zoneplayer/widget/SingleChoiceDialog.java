/*
 * Shows a modal single-choice list whose title and items are chosen by a state code (decoder,
 * OpenGL or rotation) read from fragment arguments that the static factories set. Picking an item
 * sends the state code and the picked index to a listener and closes the dialog, while the
 * positive button, labelled cancel, only closes it. The listener comes from the factory when one
 * is given, otherwise from the hosting activity if it implements the listener interface.
 */
package kr.ixtevio.lib.zoneplayer.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.interfaces.SingleChoiceDialogListener;

public class SingleChoiceDialog extends DialogFragment {
    public static final String DIALOG_TAG = "SINGLE_CHOICE_DIALOG";
    /**
     * State codes passed to the factories; each one selects a branch in onCreateDialog.
     */
    public static final int DECODER_OPTION = 0;
    public static final int OPEN_GL = 1;
    public static final int ROTATION_OPTION = 2;
    private static final String KEY_STATE = "state";
    private static final String KEY_SELECTED = "selected";

    private int state;
    /**
     * Held only in this field and not in the arguments, so a fragment the framework recreates
     * starts with it null and falls back to the activity in onCreateDialog.
     */
    private SingleChoiceDialogListener listener;

    /**
     * With no listener given here, picks reach only a host activity that implements the listener
     * interface.
     */
    public static SingleChoiceDialog getInstance(int state ){
        SingleChoiceDialog instance = new SingleChoiceDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_STATE, state);
        instance.setArguments(bundle);
        return instance;
    }

    public static SingleChoiceDialog getInstance(int state, SingleChoiceDialogListener listener ){
        SingleChoiceDialog instance = new SingleChoiceDialog();
        instance.listener = listener;
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_STATE, state);
        instance.setArguments(bundle);
        return instance;
    }

    public static SingleChoiceDialog getInstance(int state, int selected, SingleChoiceDialogListener listener ){
        SingleChoiceDialog instance = new SingleChoiceDialog();
        instance.listener = listener;
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_STATE, state);
        bundle.putInt(KEY_SELECTED, selected);
        instance.setArguments(bundle);
        return instance;
    }

    OnClickListener dismissListener = new OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    /**
     * Reports which as the item index, so the second row of the rotation list gives
     * onDialog(ROTATION_OPTION, 1), then dismisses whether or not a listener exists.
     */
    OnClickListener selectItemListener = new OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if(listener != null){
                listener.onDialog(state, which);
            }
            dialog.dismiss();
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        Bundle bundle = getArguments();
        state = bundle.getInt(KEY_STATE);
        if (listener == null && getActivity() instanceof SingleChoiceDialogListener) {
            listener = (SingleChoiceDialogListener) getActivity();
        }

        // Absent when built by the first two factories, in which case getInt gives 0 and the first
        // item is shown checked.
        int selected = bundle.getInt(KEY_SELECTED);
        switch (state) {
            case DECODER_OPTION:
                builder.setTitle(R.string.decoder);
                builder.setSingleChoiceItems(getResources().getStringArray(R.array.decoder_option), selected ,selectItemListener);
                builder.setPositiveButton(R.string.cancel, dismissListener);
                break;
            case OPEN_GL:
                builder.setTitle(R.string.openGL);
                builder.setSingleChoiceItems(R.array.openGL_option, selected, selectItemListener);
                builder.setPositiveButton(R.string.cancel, dismissListener);
                break;
            case ROTATION_OPTION:
                builder.setTitle(R.string.rotation);
                builder.setSingleChoiceItems(R.array.rotation_option, selected, selectItemListener);
                builder.setPositiveButton(R.string.cancel, dismissListener);
                break;
            // Unknown state codes give a dialog with no title, items or buttons.
            default:
                break;
        }
        return builder.create();
    }


}
