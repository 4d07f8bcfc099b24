package app.sorting;

import java.util.Comparator;

import app.model.Channel2;

/** ORDER: channels by their number; FAVOURITE_ORDER keeps the stored order (the order they were added). */
public final class ChannelSortComparator implements Comparator<Channel2> {
    public static final ChannelSortComparator ORDER = new ChannelSortComparator(false);
    public static final ChannelSortComparator FAVOURITE_ORDER = new ChannelSortComparator(true);

    private final boolean keepOrder;

    private ChannelSortComparator(boolean keepOrder) {
        this.keepOrder = keepOrder;
    }

    @Override
    public int compare(Channel2 a, Channel2 b) {
        if (keepOrder) {
            return 0;
        }
        try {
            return Integer.compare(Integer.parseInt(a.number), Integer.parseInt(b.number));
        } catch (NumberFormatException e) {
            return a.number.compareTo(b.number);
        }
    }
}
