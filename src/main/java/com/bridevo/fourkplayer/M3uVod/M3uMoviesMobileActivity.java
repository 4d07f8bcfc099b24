/*
 * The phone's M3U movies screen: the same screen as M3uMoviesActivity (the groups and entries of the playlist).
 */
package com.bridevo.fourkplayer.M3uVod;

public class M3uMoviesMobileActivity extends M3uMoviesActivity {
}
