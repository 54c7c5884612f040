/*
 * Receives audio-becoming-noisy and media-button broadcasts and forwards them to the one static
 * HeadsetEventListener that setHeadsetEventListener installs. Headset-plug broadcasts are matched
 * but dropped.
 */
package kr.ixtevio.lib.zoneplayer.widget;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import kr.ixtevio.lib.zoneplayer.util.Lib;

public class MediaButtonIntentReceiver extends WakefulBroadcastReceiver {
    private static HeadsetEventListener mListener = null;

    public static void setHeadsetEventListener(HeadsetEventListener _listener) {
        mListener = _listener;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        // Defaults to 0 when the intent carries no "state" extra, and is passed on unchanged in
        // both forwarded cases.
        int state = intent.getIntExtra("state", 0);
        KeyEvent event = null;
        // These stay 0 in the noisy case, so the listener then receives keyCode 0 and keyAction 0.
        int keyCode = 0, keyAction = 0;

        // The toast is shown only when a listener is set.
        if (action.equalsIgnoreCase(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            if (mListener != null) {
                Lib.toaster(context, "헤드셋이 분리되었습니다.");
                mListener.onMediaButtonTabbed(action, state, keyCode, keyAction);
            }
        } else if (action.equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG)) {
            // headset plug events are ignored
        } else if (action.equalsIgnoreCase(Intent.ACTION_MEDIA_BUTTON)) {
            event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            keyCode = event.getKeyCode();
            // Both key-down and key-up events are forwarded, so the listener must check keyAction
            // to tell them apart.
            keyAction = event.getAction();

            if (mListener != null) {
                mListener.onMediaButtonTabbed(action, state, keyCode, keyAction);
            }
        }
    }

    public interface HeadsetEventListener {
        void onMediaButtonTabbed(String action, int state, int keyCode, int keyAction);
    }
}
