/*
 * The phone's Ijk movie player: the same player as IjkBoxPlayerActivity.
 */
package com.bridevo.fourkplayer;

public class IjkMoviesMobilePlayerActivity extends IjkBoxPlayerActivity {
}
