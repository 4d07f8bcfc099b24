package app.model;

import java.util.Vector;

/** Registry of the VOD categories, cleared on a server switch. */
public class VodCategory {
    public static final Vector<VodCategory> items = new Vector<>();
}
