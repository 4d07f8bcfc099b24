package app.model;

import java.util.Vector;

/** Lists cleared when the active server changes. */
public class ChannelCache {
    public static final Vector<Object> liveList = new Vector<>();
    public static final Vector<Object> movieList = new Vector<>();
    public static final Vector<Object> seriesList = new Vector<>();
}
