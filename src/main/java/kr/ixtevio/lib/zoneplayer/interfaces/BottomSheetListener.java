/*
 * Callback from a bottom sheet with its state and a position.
 */
package kr.ixtevio.lib.zoneplayer.interfaces;

public interface BottomSheetListener {
    void onBottomSheetListen(int state, int position);
}
