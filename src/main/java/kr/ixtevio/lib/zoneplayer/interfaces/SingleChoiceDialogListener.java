/*
 * Callback from a single-choice dialog with its state and position.
 */
package kr.ixtevio.lib.zoneplayer.interfaces;

public interface SingleChoiceDialogListener {
    void onDialog(int state, int position);
}
