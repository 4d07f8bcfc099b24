package app.model;

import java.util.Vector;

/** Registry cleared when the active server changes. */
public class Favorites {
    public static final Vector<Object> items = new Vector<>();
}
