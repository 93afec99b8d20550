// Stand-in for the YouTube Android Player API (YouTube's player is a remote renderer): the base
// activity that hosts a YouTubePlayerView; it adds nothing to Activity.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
