/*
 * The phone's Exo movie player: the same player as ExoNewMoviesPlayerActivity.
 */
package com.bridevo.fourkplayer;

public class ExoMoviesMobilePlayerActivity extends ExoNewMoviesPlayerActivity {
}
