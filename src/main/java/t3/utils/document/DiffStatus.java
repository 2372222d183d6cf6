package t3.utils.document;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;

/**
 * How a node compares with the other document of a comparison.
 */
public enum DiffStatus {
    /**
     * ONE_SIDE_ONLY below is unmodifiable; use it for membership tests, e.g. contains(status).
     */
    IDENTICAL,
    DIFFERENT,
    LEFT_ONLY,
    RIGHT_ONLY;

    /**
     * The statuses of a node found in one of the two documents only.
     */
    public static final Collection ONE_SIDE_ONLY = Collections.unmodifiableSet(EnumSet.of(LEFT_ONLY, RIGHT_ONLY));
}
