/*
 * The phone's M3U series screen: the same screen as M3uMoviesActivity (the groups and entries of the playlist).
 */
package com.bridevo.fourkplayer.M3uVod;

public class M3uTvSeriesMobileActivity extends M3uMoviesActivity {
}
