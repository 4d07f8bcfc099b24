package app.model;

/** An ExoPlayer resize-mode row; selectedPosition is the row shown as chosen (-1 = none). */
public class AspectRatioItem {
    public int resizeMode;
    public int selectedPosition = -1;

    public AspectRatioItem(int resizeMode) {
        this.resizeMode = resizeMode;
    }
}
