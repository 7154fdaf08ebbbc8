// Stand-in for the YouTube Android Player API, which no registry here serves: a plain view showing the cued
// video. An empty key fails, any other gives a player; both answers come later, as the real view's do.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void initialize(final String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        post(new Runnable() {
            public void run() {
                if (developerKey.isEmpty()) {
                    listener.onInitializationFailure(YouTubePlayerView.this, YouTubeInitializationResult.INVALID_KEY);
                } else {
                    listener.onInitializationSuccess(YouTubePlayerView.this, new Player(), false);
                }
            }
        });
    }

    private class Player implements YouTubePlayer {
        private PlayerStateChangeListener stateListener;
        private PlaybackEventListener playbackListener;
        private PlayerStyle style = PlayerStyle.DEFAULT;

        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackListener = listener;
        }

        public void setPlayerStyle(PlayerStyle style) {
            this.style = style;
        }

        /**
         * Calls onLoading and onLoaded at once on the calling thread, where the library loads the
         * video and reports later; it also needs a state listener set first.
         */
        public void cueVideo(String videoId) {
            stateListener.onLoading();
            setText("Video cued: " + videoId + " (" + style + ")");
            stateListener.onLoaded(videoId);
        }

        /**
         * Reports onPlaying at once, with no playback behind it.
         */
        public void play() {
            playbackListener.onPlaying();
        }
    }
}
