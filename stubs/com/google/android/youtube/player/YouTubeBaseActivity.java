// Stand-in for the YouTube Android Player API, which no registry here serves: only what principal.Video uses.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
