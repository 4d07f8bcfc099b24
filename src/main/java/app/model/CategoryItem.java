package app.model;

/** Element type of AppCache.categoryCache. */
public class CategoryItem {
}
