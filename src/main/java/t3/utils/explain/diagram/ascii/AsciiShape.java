package t3.utils.explain.diagram.ascii;

/**
 * Marks a shape that draws itself in characters on an {@link AsciiCanvas}.
 */
public interface AsciiShape {
}
