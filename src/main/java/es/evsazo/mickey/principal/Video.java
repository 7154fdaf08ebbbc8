/*
 * Plays one video with the YouTube Android Player API inside a YouTubeBaseActivity, with banner
 * and interstitial ads from Publi. onCreate starts player initialization with the "ApiKey"
 * preference and reads the video id from the "video" extra. onInitializationSuccess then attaches
 * both listeners, sets the minimal style and either cues the video or resumes it. A recoverable
 * initialization error shows the library's dialog, whose result makes onActivityResult retry
 * initialization, while other errors show a toast built from the "error" preference.
 */
package es.evsazo.mickey.principal;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer.ErrorReason;
import com.google.android.youtube.player.YouTubePlayer.PlaybackEventListener;
import com.google.android.youtube.player.YouTubePlayer.PlayerStateChangeListener;
import com.google.android.youtube.player.YouTubePlayer.PlayerStyle;
import com.google.android.youtube.player.YouTubePlayer.Provider;
import com.google.android.youtube.player.YouTubePlayerView;

import es.evsazo.mickey.R;
import es.evsazo.mickey.herramientas.Publi;

public class Video extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {


	
	private static final int RECOVERY_REQUEST = 1;
	private YouTubePlayerView youTubeView;
	private MyPlayerStateChangeListener playerStateChangeListener;
	private MyPlaybackEventListener playbackEventListener;
	private YouTubePlayer player;
	private Publi mAds;
	String VideoID;

	/** Called when the activity is first created. */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videos);
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.primary));
		}
        youTubeView = findViewById(R.id.youtube_view);
        // The key is whatever Load last saved, or empty if no config was ever fetched.
        youTubeView.initialize(getSharedPreferences("Prefer", Context.MODE_PRIVATE).getString("ApiKey", ""), this);
        playerStateChangeListener = new MyPlayerStateChangeListener();
        playbackEventListener = new MyPlaybackEventListener();
        Bundle extras = getIntent().getExtras();
        // getExtras must not be null here. Lista supplies "video" and "source", and only "video"
        // is read.
        VideoID = extras.getString("video");
        mAds = new Publi(this);
        mAds.ShowBanner();
        mAds.loadIntersicial();
	}

    @Override
    public void onStart(){
        super.onStart();
        mAds.Start();
    }

    @Override
    public void onStop(){
        super.onStop();
        mAds.Stop();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
        mAds.resume();
    }


    @Override
	public void onInitializationSuccess(Provider provider, YouTubePlayer player,
			boolean wasRestored) {
		this.player = player;
		player.setPlayerStateChangeListener(playerStateChangeListener);
		player.setPlaybackEventListener(playbackEventListener);
		player.setPlayerStyle(PlayerStyle.MINIMAL);

		/** Start buffering **/
		if (!wasRestored) {
			player.cueVideo(VideoID);
		} else {
			player.play();
		}
		
	}

	@Override
	public void onInitializationFailure(Provider provider,
			YouTubeInitializationResult errorReason) {
		if (errorReason.isUserRecoverableError()) {
			errorReason.getErrorDialog(this, RECOVERY_REQUEST).show();
		} else {
			// The "error" preference is used as a format pattern, with the error reason as its
			// argument.
			String errorMessage = String.format(getSharedPreferences("Prefer", Context.MODE_PRIVATE).getString("error", ""), errorReason.toString());
			Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code links this result to the recovery dialog, and initialization is retried
		// whatever the result code is.
		if (requestCode == RECOVERY_REQUEST) {
			Log.i("ApiKey", getSharedPreferences("Prefer", Context.MODE_PRIVATE).getString( "ApiKey", ""));
			/** Retry initialization if user performed a recovery action **/
			getYouTubePlayerProvider().initialize(getSharedPreferences("Prefer", Context.MODE_PRIVATE).getString( "ApiKey", ""), this);
		}
	}
	
	protected YouTubePlayer.Provider getYouTubePlayerProvider() {
		return youTubeView;
	}

	private void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}


	@Override
	protected void onDestroy() {
        mAds.destroy();
        super.onDestroy();
	}
	
	/**
	 * These callbacks are registered with the player but do nothing yet.
	 */
	private final class MyPlaybackEventListener implements PlaybackEventListener {

		@Override
		public void onBuffering(boolean isBuffering) {
		}

		@Override
		public void onPaused() {
		}

		@Override
		public void onPlaying() {

		}

		@Override
		public void onSeekTo(int newPositionMillis) {

		}

		@Override
		public void onStopped() {
		}
	}

	private final class MyPlayerStateChangeListener implements PlayerStateChangeListener {

		@Override
		public void onAdStarted() {

		}

		@Override
		public void onError(ErrorReason reason) {

		}

		@Override
		public void onLoaded(String videoId) {

		}

		@Override
		public void onLoading() {

		}

		@Override
		public void onVideoEnded() {

		}

		@Override
		public void onVideoStarted() {
		}
	}

    @Override
    public void onBackPressed() {
        // The interstitial is requested after super.onBackPressed has started finishing the
        // activity.
        super.onBackPressed();
        mAds.showInterstitial();
    }

}
