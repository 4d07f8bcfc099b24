package app.sorting;

import java.util.Comparator;

import app.model.Channel2;

/**
 * ORDER and FAVOURITE_ORDER keep the stored order: the store returns a category's channels in the order they
 * were saved, which is the order a rearrange leaves them in (as CategorySortComparator keeps the categories').
 */
public final class ChannelSortComparator implements Comparator<Channel2> {
    public static final ChannelSortComparator ORDER = new ChannelSortComparator();
    public static final ChannelSortComparator FAVOURITE_ORDER = ORDER;

    @Override
    public int compare(Channel2 a, Channel2 b) {
        return 0;
    }
}
