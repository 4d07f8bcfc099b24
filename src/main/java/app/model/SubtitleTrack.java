package app.model;

/** A VLC track: its id and its name. */
public class SubtitleTrack {
    public int id;
    public String name;

    public SubtitleTrack(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
