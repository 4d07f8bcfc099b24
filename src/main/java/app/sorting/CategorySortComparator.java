package app.sorting;

import java.util.Comparator;

import app.model.Category2;

/** Orders live categories by their stored position (Favourite 1, History 2, then the server's). */
public final class CategorySortComparator implements Comparator<Category2> {
    public static final CategorySortComparator ORDER = new CategorySortComparator();

    @Override
    public int compare(Category2 a, Category2 b) {
        return Integer.compare(a.position, b.position);
    }
}
