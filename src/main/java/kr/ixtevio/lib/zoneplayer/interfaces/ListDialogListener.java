/*
 * Callback from a list dialog with its state, a position and an id.
 */
package kr.ixtevio.lib.zoneplayer.interfaces;

public interface ListDialogListener {
    void onListDialog(int state, int position, int id);
}
