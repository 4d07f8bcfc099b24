package app.model;

import java.util.Vector;

/** The episodes of one season, as kept in AppCache.seasonCache. */
public class SeasonData {
    public int count;
    public final Vector<Episode> episodes = new Vector<>();
}
