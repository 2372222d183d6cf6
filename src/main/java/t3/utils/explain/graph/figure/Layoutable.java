package t3.utils.explain.graph.figure;

/**
 * Marks a figure that places its child figures itself when given its model.
 */
public interface Layoutable {
}
