package t3.utils.export;

/**
 * Where a collection copy writes: into a new collection, added to the target, or in the target's
 * place.
 */
public enum CopyMode {
    /**
     * This is offered only when the target exists and the strategy is DEFAULT.
     */
    APPEND,
    CREATE_NEW_TARGET,
    REPLACE_TARGET
}
