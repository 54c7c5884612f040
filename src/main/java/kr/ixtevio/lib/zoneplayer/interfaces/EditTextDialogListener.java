/*
 * Callback with a dialog's state and the text entered.
 */
package kr.ixtevio.lib.zoneplayer.interfaces;

public interface EditTextDialogListener {
    void onDialog(int state, String text);
}
