/*
 * Builds the player's alert dialogs from an integer state: each state fixes the message and
 * buttons, and the user's choice goes back through BaseDialogListener.onDialog(state, code,
 * choice). The getInstance overloads put the state, and optionally an error code and a message,
 * into the arguments bundle, and set the listener on the instance. onCreateDialog reads these
 * back, falls back to the host activity as listener when none was set, then switches on the state.
 * Every button dismisses the dialog first, and all but state 2's cancel button then call the
 * listener. onCancel reports DIALOG_CANCEL for a fixed set of states when the dialog is left by
 * back or an outside tap.
 */
package kr.ixtevio.lib.zoneplayer.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.BaseInterface;
import kr.ixtevio.lib.zoneplayer.interfaces.BaseDialogListener;
import kr.ixtevio.lib.zoneplayer.util.StringUtil;

public class PlayerDialog extends DialogFragment implements BaseInterface {

    //Dialog State
    public static final int DIALOG_CHOICE_NEUTRAL  = 0;
    /**
     * The choice values are sent as the third onDialog argument; no button here sends
     * DIALOG_CHOICE_NEUTRAL.
     */
    public static final int DIALOG_CHOICE_POSITIVE = 1; // YES or ALWAYS
    public static final int DIALOG_CHOICE_NEGATIVE = -1; // NO or NEVER
    /**
     * Sent only from onCancel, and only for the states listed there.
     */
    public static final int DIALOG_CANCEL = 2; //That means it does not click anything just clicks sideways or go back button.

    //TAG Name
    public static final String DIALOG_TAG = "ZONEPLAYER_DIALOG";

    //STATE Value
    private static final String KEY_STATE = "state";

    //CODE VALUE
    private static final String KEY_CODE = "code";

    //MESSAGE Value
    private static final String KEY_MESSAGE = "message";


    //Listener
    private BaseDialogListener listener;

    //Variables
    private int state, code;
    /**
     * code and message keep their defaults of 0 and null unless the matching key is in the
     * arguments.
     */
    private String message;

    /**
     * Instance 가져오기
     * @param _state
     * @return PlayerDialog
     */
    public static PlayerDialog getInstance(int _state) {
        // This overload sets no listener, so onCreateDialog has to take the listener from the
        // activity.
        PlayerDialog dialog = new PlayerDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_STATE, _state);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Instance 가져오기
     * @param _state
     * @param _listener
     * @return PlayerDialog
     */
    public static PlayerDialog getInstance(int _state, BaseDialogListener _listener) {
        PlayerDialog dialog = new PlayerDialog();
        dialog.listener = _listener;
        Bundle args = new Bundle();
        args.putInt(KEY_STATE, _state);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Instance 가져오기
     * @param _state
     * @param _code
     * @param _listener
     * @return PlayerDialog
     */
    public static PlayerDialog getInstance(int _state, int _code, BaseDialogListener _listener) {
        // The code is shown only in state 10's message and in the default branch's prefix; the
        // other states ignore it.
        PlayerDialog dialog = new PlayerDialog();
        dialog.listener = _listener;
        Bundle args = new Bundle();
        args.putInt(KEY_STATE, _state);
        args.putInt(KEY_CODE, _code);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Instance 가져오기
     * @param _state
     * @param _code
     * @param _message
     * @param _listener
     * @return PlayerDialog
     */
    public static PlayerDialog getInstance(int _state, int _code, String _message, BaseDialogListener _listener) {
        // The message is the whole body for states 5, 21 and 24, and in the default branch it is
        // prefixed with the state and code.
        PlayerDialog dialog = new PlayerDialog();
        dialog.listener = _listener;
        Bundle args = new Bundle();
        args.putInt(KEY_STATE, _state);
        args.putInt(KEY_CODE, _code);
        args.putString(KEY_MESSAGE, _message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        Bundle args = getArguments();
        // The state is read here on every creation, and onCancel later reads the same field.
        state = args.getInt(KEY_STATE);
        // A recreated dialog reaches the player activity that every caller passed as its listener.
        if (listener == null && getActivity() instanceof BaseDialogListener) {
            listener = (BaseDialogListener) getActivity();
        }

        // Without these keys, code stays 0 and message stays null; the default branch then prints,
        // for example, "[99:0] " followed by the error-finish string for state 99.
        if (args.containsKey(KEY_CODE)) {
            code = args.getInt(KEY_CODE);
        }

        if (args.containsKey(KEY_MESSAGE)) {
            message = args.getString(KEY_MESSAGE);
        }

        // Each case sets the body and one or two buttons; any state not listed falls to the
        // default, which sets a title and prefixes the body with the state and code.
        switch (state) {
            case 12:
                builder.setMessage(R.string.dialog_message_miracast_detect); // 미라캐스트 기기가 감지되었습니다.
                builder.setPositiveButton(R.string.finish, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        PlayerDialog.this.dismiss();
                        // Most states pass 0 as the second onDialog argument; states 21, 24, 26
                        // and 42 pass their own state number there instead.
                        listener.onDialog(state, 0, DIALOG_CHOICE_POSITIVE);
                    }
                });
                break;
            case 9:
                builder.setMessage(getResources().getString(R.string.dialog_message_media_error)); // 영상 정보 오류가 감지되었습니다.
                builder.setPositiveButton(R.string.finish, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        PlayerDialog.this.dismiss();
                        listener.onDialog(state, 0, DIALOG_CHOICE_POSITIVE);
                    }
                });
                break;

            case 11:
                builder.setMessage(R.string.dialog_message_network_fail); // 네트워크 데이터를 읽을 수 없습니다.
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        PlayerDialog.this.dismiss();
                        listener.onDialog(state, 0, DIALOG_CHOICE_POSITIVE);
                    }
                });
                break;

            case 10:
                // The resource is a format string with one integer placeholder filled from code;
                // for example, code 404 replaces %d with 404.
                builder.setMessage(String.format(
                    getResources().getString(R.string.dialog_message_data_info_error),
                    code
                )); // 미디어 정보를 읽을 수 없습니다. [%d]
                builder.setPositiveButton(R.string.finish, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        PlayerDialog.this.dismiss();
                        listener.onDialog(state, 0, DIALOG_CHOICE_POSITIVE);
                    }
                });
                break;

            case 3:
                //Reach end the media and close app.
                builder.setMessage(R.string.dialog_message_end_reached); // 모든 항목을 시청하셨습니다.
                builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        PlayerDialog.this.dismiss();
                        listener.onDialog(state, 0, DIALOG_CHOICE_POSITIVE);
                    }
                });
                //negative to replay...
                builder.setNegativeButton(R.string.replay_first, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        PlayerDialog.this.dismiss();
                        listener.onDialog(state, 0, DIALOG_CHOICE_NEGATIVE);
                    }
                });

                break;
            case 5:
                // The body comes entirely from the message argument, which is null if the caller
                // did not pass one.
                builder.setMessage(message);
                builder.setPositiveButton(R.string.play_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        PlayerDialog.this.dismiss();
                        listener.onDialog(state, 0, DIALOG_CHOICE_POSITIVE);
                    }
                });
                builder.setNegativeButton(R.string.play_first, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        PlayerDialog.this.dismiss();
                        listener.onDialog(state, 0, DIALOG_CHOICE_NEGATIVE);
                    }
                });
                break;
            case 2:
                builder.setTitle(R.string.dialog_title_finish_yes_no);
                builder.setMessage(R.string.dialog_message_finish_yes_no);
                builder.setPositiveButton(R.string.finish, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        PlayerDialog.this.dismiss();
                        listener.onDialog(state, 0, DIALOG_CHOICE_POSITIVE);
                    }
                });
                // Cancel only dismisses and reports nothing; state 2 is also left out of onCancel,
                // so the listener hears about state 2 only when Finish is pressed.
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        PlayerDialog.this.dismiss();
                    }
                });
                break;
            case 1:
                builder.setMessage(R.string.dialog_message_network_warning);
                builder.setPositiveButton(R.string.play, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        PlayerDialog.this.dismiss();
                        listener.onDialog(state, 0, DIALOG_CHOICE_POSITIVE);
                    }
                });
                // For states 1, 7 and 8, positive means go on (play or update) and negative means
                // finish.
                builder.setNegativeButton(R.string.finish, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        PlayerDialog.this.dismiss();
                        listener.onDialog(state, 0, DIALOG_CHOICE_NEGATIVE);
                    }
                });
                break;
            case 7:
                //Change to play from Network.
                builder.setMessage(R.string.dialog_message_network_change);
                builder.setPositiveButton(R.string.play, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        PlayerDialog.this.dismiss();
                        listener.onDialog(state, 0, DIALOG_CHOICE_POSITIVE);
                    }
                });

                builder.setNegativeButton(R.string.finish, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        PlayerDialog.this.dismiss();
                        listener.onDialog(state, 0, DIALOG_CHOICE_NEGATIVE);
                    }
                });
                break;
            case 8:
                builder.setMessage(R.string.dialog_message_update_yes_no);
                builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        PlayerDialog.this.dismiss();
                        listener.onDialog(state, 0, DIALOG_CHOICE_POSITIVE);
                    }
                });

                builder.setNegativeButton(R.string.finish, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        PlayerDialog.this.dismiss();
                        listener.onDialog(state, 0, DIALOG_CHOICE_NEGATIVE);
                    }
                });
                break;
            case 26:
                String detectCapture = getResources().getString(R.string.dialog_message_detect_capture);
                builder.setMessage(detectCapture); // 캡쳐 방지를 위해 재생이 중지 되었습니다.
                builder.setPositiveButton(R.string.finish, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        PlayerDialog.this.dismiss();
                        // State 26 has a single button and reports 26 as the code.
                        listener.onDialog(state, 26, DIALOG_CHOICE_POSITIVE);
                    }
                });

                break;
            case 42:
                String permission = getResources().getString(R.string.dialog_overlay_permission);
                builder.setMessage(permission); // 항목에 대한 접근권한이 없습니다. 설정에서 허용해주세요.
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        PlayerDialog.this.dismiss();
                        listener.onDialog(state, 42, DIALOG_CHOICE_POSITIVE);
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        PlayerDialog.this.dismiss();
                        // Both buttons of state 42 report 42 as the code; state 42 is not in
                        // onCancel's list, so backing out reports nothing.
                        listener.onDialog(state, 42, DIALOG_CHOICE_NEGATIVE);
                    }
                });


                break;
            case 21:
                builder.setMessage(message);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        PlayerDialog.this.dismiss();
                        listener.onDialog(state, 21, DIALOG_CHOICE_POSITIVE);
                    }
                });
                break;
            case 24:
                builder.setMessage(message);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        PlayerDialog.this.dismiss();
                        listener.onDialog(state, 24, DIALOG_CHOICE_POSITIVE);
                    }
                });
                builder.setNegativeButton(R.string.finish, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        PlayerDialog.this.dismiss();
                        listener.onDialog(state, 24, DIALOG_CHOICE_NEGATIVE);
                    }
                });
                break;
            default :
                builder.setTitle(R.string.dialog_title_common); // zone plyer 안내
                if(StringUtil.isNotBlank(message)) {
                    // With state 30, code 5 and message "x", for example, the body reads "[30:5]
                    // x".
                    String errorMessage = "[" + state + ":" + code + "] " + message;
                    builder.setMessage(errorMessage);
                }else{
                    String internalErrorCodeFinish = "[" + state + ":" + code + "] " + getResources().getString(R.string.dialog_message_error_finish); // 오류가 발생해서 재생을 종료합니다.
                    builder.setMessage(internalErrorCodeFinish);
                }

                builder.setPositiveButton(R.string.finish, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        PlayerDialog.this.dismiss();
                        listener.onDialog(state, 0, DIALOG_CHOICE_POSITIVE);
                    }
                });
        }

        // The builder is not made non-cancelable, so back or an outside tap reaches onCancel
        // below.
        return builder.create();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        // States 2, 7, 8 and 42, and every state that falls to the default branch, report nothing
        // on cancel.
        switch (state) {
            case 1:
            case 3:
            case 5:
            case 9:
            case 10:
            case 11:
            case 12:
            case 21:
            case 24:
            case 26:
                // Unlike the button handlers, this path checks the listener for null before
                // calling it.
                if (listener != null) {
                    // Cancel always passes 0 as the code, even for states 21, 24 and 26, whose
                    // buttons pass their state number instead.
                    listener.onDialog(state, 0, DIALOG_CANCEL);
                }
                break;
            default:
                break;
        }
    }
}
