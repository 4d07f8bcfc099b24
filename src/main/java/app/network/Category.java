package app.network;

import java.util.Vector;

/** A paged VOD category: categoryId ("*" = all), name, lock state, item total on the server, pages and items loaded. */
public class Category {
    public String categoryId;
    public String name;
    public boolean isLocked;
    public int lockState;
    public int total;
    public int loadedPages;
    public Vector<Object> items = new Vector<>();
}
