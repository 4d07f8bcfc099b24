// Stand-in for ExoPlayer 2.10's ui.PlayerView: a plain FrameLayout holding the player (obfuscated f2.k0_2), the
// resize mode and a SubtitleView child; it draws no picture and has no controller.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PlayerView extends FrameLayout {
    private final SubtitleView subtitleView;
    private f2.k0_2 player;
    private int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
    private boolean useController = true;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        subtitleView = new SubtitleView(context);
        addView(subtitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayer(f2.k0_2 player) {
        this.player = player;
    }

    public f2.k0_2 getPlayer() {
        return player;
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
    }

    public void setShutterBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public SubtitleView getSubtitleView() {
        return subtitleView;
    }
}
