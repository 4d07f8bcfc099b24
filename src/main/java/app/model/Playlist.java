package app.model;

import java.util.Vector;

/** Registry cleared when the active server changes. */
public class Playlist {
    public static final Vector<Object> entries = new Vector<>();
}
