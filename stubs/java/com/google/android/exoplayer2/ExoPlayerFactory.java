// Stand-in for the removed ExoPlayer 2.x API ExoPlayerFactory (gone in 2.14.2): hands on to SimpleExoPlayer.Builder.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
        // as with ExoPlayerFactory's players, a call from another thread is logged, not refused
        player.setThrowsWhenUsingWrongThread(false);
        return player;
    }
}
