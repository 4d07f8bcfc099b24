package app.model;

/** A VLC aspect ratio ("16:9", "4:3", ...); title is the label shown. */
public class AspectRatio {
    public String ratio;
    public String title;

    public AspectRatio(String ratio) {
        this.ratio = ratio;
        this.title = ratio;
    }
}
