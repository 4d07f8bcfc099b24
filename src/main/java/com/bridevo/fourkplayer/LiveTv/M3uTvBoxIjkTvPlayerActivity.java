/*
 * The "classic" M3U live screen on the Ijk engine: the same screen as the "normal" one, which
 * differs from it only by the layout name.
 */
package com.bridevo.fourkplayer.LiveTv;

public class M3uTvBoxIjkTvPlayerActivity extends M3uTvBoxIjkNormalTvPlayerActivity {
}
