// Stand-in for the YouTube Android Player API (not served by any registry): the activity that hosts a player view.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Empty here; the real one manages its players' lifecycle.
 */
public class YouTubeBaseActivity extends Activity {
}
