package app.model;

import java.util.Vector;

/** A group-title group of an M3U playlist. */
public class ChannelGroup {
    public String name = "";
    public Vector<Channel3> channels = new Vector<>();
}
