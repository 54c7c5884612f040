// Stand-in for com.ebanx:swipe-button (not served by any registry): only what the app uses.
package com.ebanx.swipebtn;

public interface OnStateChangeListener {
    void onStateChange(boolean active);
}
