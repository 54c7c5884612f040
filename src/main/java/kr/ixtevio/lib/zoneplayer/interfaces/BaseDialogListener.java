/*
 * Callback with a dialog's state, a code and the user's choice.
 */
package kr.ixtevio.lib.zoneplayer.interfaces;

public interface BaseDialogListener {
    void onDialog(int state, int code, int choice);
}
