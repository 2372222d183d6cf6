package t3.utils.docsview;

import com.mongodb.internal.client.model.FindOptions;

/**
 * The find a documents view runs: filter, projection and sort as JSON text (blank for none), skip,
 * limit (0 for the view's page size) and the find options (allowDiskUse, collation).
 */
public class DocsQuery {
    /**
     * Used in place of a blank filter text.
     */
    public static final String DEFAULT_FILTER = "{}";

    private String filter = DEFAULT_FILTER;
    /**
     * Blank means no projection; the same goes for sort.
     */
    private String projection = "";
    private String sort = "";
    private int skip;
    /**
     * 0 means the view's page size is used instead.
     */
    private int limit;
    /**
     * Only allowDiskUse and collation of these options are applied to the find.
     */
    private FindOptions findOptions = new FindOptions();

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getProjection() {
        return projection;
    }

    public void setProjection(String projection) {
        this.projection = projection;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public int getSkip() {
        return skip;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public FindOptions getFindOptions() {
        return findOptions;
    }

    public void setFindOptions(FindOptions findOptions) {
        this.findOptions = findOptions;
    }
}
