package t3.utils.docsview;

/**
 * How a documents view shows a result: how many documents a find without a limit returns.
 */
public class ViewOptions {
    /**
     * Documents per find without a limit; nothing in this class changes it from 50.
     */
    private int pageSize = 50;

    public int getPageSize() {
        return pageSize;
    }
}
