/*
 * The "normal" M3U live screen on the VLC engine: the same screen as the "classic" VLC one, which
 * differs from it only by the layout name.
 */
package com.bridevo.fourkplayer.LiveTv;

public class M3uTvBoxVlcNormalTvPlayerActivity extends M3uTvBoxVlcTvPlayerActivity {
}
