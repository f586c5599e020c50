// Stand-in for the YouTube Android Player API (not served): why initialising failed. Here it never
// fails, so there is no reason to give.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
