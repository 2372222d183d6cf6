package t3.utils.gui.snapshot;

/** A CSS rule that a {@link RuleFormatter} writes declarations for. */
public class StyleRule {
}
