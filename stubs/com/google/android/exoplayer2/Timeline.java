// Stand-in for ExoPlayer 2.10's Timeline: only a parameter type of onTimelineChanged.
package com.google.android.exoplayer2;

public abstract class Timeline {
}
