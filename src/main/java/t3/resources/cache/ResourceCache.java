package t3.resources.cache;

import t3.resources.Resource;

/**
 * Makes sure a resource's content is at hand before it is read; stored connections are always
 * held in memory, so there is nothing to load.
 */
public enum ResourceCache {
    INSTANCE;

    /**
     * Does nothing, so calling it before getContent costs nothing.
     */
    public void ensureResourceContentIsCached(Resource resource) {
    }
}
