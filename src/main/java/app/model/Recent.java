package app.model;

import java.util.Vector;

/** Registry cleared when the active server changes. */
public class Recent {
    public static final Vector<Object> entries = new Vector<>();
}
