/*
 * The "classic" M3U live screen on the Exo engine: the same screen as the "normal" Exo one.
 */
package com.bridevo.fourkplayer.LiveTv;

public class M3uTvBoxExoTvPlayerActivity extends M3uTvBoxExoNormalTvPlayerActivity {
}
