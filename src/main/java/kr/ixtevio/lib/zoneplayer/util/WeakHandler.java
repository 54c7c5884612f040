package kr.ixtevio.lib.zoneplayer.util;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its owner weakly, so pending messages do not keep an activity, view or
 * service alive. getOwner() returns null once the owner has been collected.
 */
public class WeakHandler<T> extends Handler {
    private final WeakReference<T> mOwner;

    public WeakHandler(T owner) {
        mOwner = new WeakReference<T>(owner);
    }

    public T getOwner() {
        return mOwner.get();
    }
}
