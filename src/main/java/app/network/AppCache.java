package app.network;

import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import app.model.Category;
import app.model.Category2;
import app.model.CategoryItem;
import app.model.Channel;
import app.model.ChannelGroup;
import app.model.SeasonData;
import app.model.SeriesCategory;
import app.model.VodItem;

/**
 * Process-wide cache of the loaded server: live categories and channels, the M3U playlist's groups,
 * favourite names, the seasons of the open series, and lists cleared on a server switch. Category
 * lists have two fixed rows first (favourites at 0, history at 1), so category i sits at row i + 2.
 */
public final class AppCache {
    public static final Vector<Category2> categories = new Vector<>();
    public static final Vector<Channel> allChannels = Channel.items;
    public static final Vector<ChannelGroup> channelGroups = new Vector<>();
    public static final Vector<String> favouriteNames = new Vector<>();
    public static final Vector<String> favoriteSeries = new Vector<>();
    public static final Map<Integer, SeasonData> seasonCache = new TreeMap<>();
    public static final Vector<VodItem> movies = new Vector<>();
    public static final Vector<SeriesCategory> seriesList = new Vector<>();
    public static final Vector<CategoryItem> categoryCache = new Vector<>();
    public static final Vector<Object> liveFavourites = new Vector<>();
    public static final Vector<Object> liveHistory = new Vector<>();
    public static final Vector<Object> movieFavourites = new Vector<>();
    public static final Vector<Object> movieHistory = new Vector<>();
    public static final Vector<Object> seriesFavourites = new Vector<>();
    public static final Vector<Object> seriesHistory = new Vector<>();
    public static final Vector<Object> liveStreams = new Vector<>();
    public static final Vector<Object> vodStreams = new Vector<>();
    public static final Vector<Object> seriesEpisodes = new Vector<>();
    public static final Vector<Object> epgCache = new Vector<>();

    /** The first live category with this name, or null. */
    public static Category2 findCategory(String name) {
        for (Category2 category : categories) {
            if (category.name.equals(name)) {
                return category;
            }
        }
        return null;
    }

    /** Rows of the live category list: favourites, history, then the names of categories. */
    public static Vector<String> getCategoryNames() {
        Vector<String> names = new Vector<>();
        names.add("Favourite");
        names.add("History");
        for (Category category : categories) {
            names.add(category.name);
        }
        return names;
    }

    /** Rows of the M3U group list: favourites, history, then the names of channelGroups. */
    public static Vector<String> getCategories() {
        Vector<String> names = new Vector<>();
        names.add("Favourite");
        names.add("History");
        for (ChannelGroup group : channelGroups) {
            names.add(group.name);
        }
        return names;
    }

    public static void reset() {
        categories.clear();
        allChannels.clear();
        channelGroups.clear();
        favouriteNames.clear();
        favoriteSeries.clear();
        seasonCache.clear();
        movies.clear();
        seriesList.clear();
        categoryCache.clear();
        liveFavourites.clear();
        liveHistory.clear();
        movieFavourites.clear();
        movieHistory.clear();
        seriesFavourites.clear();
        seriesHistory.clear();
        liveStreams.clear();
        vodStreams.clear();
        seriesEpisodes.clear();
        epgCache.clear();
    }
}
