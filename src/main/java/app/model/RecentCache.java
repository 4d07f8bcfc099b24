package app.model;

import java.util.Vector;

/** Registry cleared when the active server changes. */
public class RecentCache {
    public static final Vector<Object> items = new Vector<>();
}
