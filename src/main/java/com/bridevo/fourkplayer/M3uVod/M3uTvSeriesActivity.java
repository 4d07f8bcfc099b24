/*
 * The M3U series screen on TV and tablet: the same screen as M3uMoviesActivity (the groups and entries of the playlist).
 */
package com.bridevo.fourkplayer.M3uVod;

public class M3uTvSeriesActivity extends M3uMoviesActivity {
}
