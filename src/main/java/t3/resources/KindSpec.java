package t3.resources;

/**
 * Names the kind of resource a factory makes.
 */
public class KindSpec {
    /**
     * Set once, so a factory's kind never changes.
     */
    private final DatabaseKind kind;

    public KindSpec(DatabaseKind kind) {
        this.kind = kind;
    }
}
