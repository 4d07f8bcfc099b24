package app.model;

/** A VLC track: its id and its name. */
public class AudioTrack {
    public int id;
    public String name;

    public AudioTrack(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
