/*
 * Functional callback turning a style rule, name and value into a string.
 */
package t3.utils.gui.snapshot;

@FunctionalInterface
public interface RuleFormatter {
  String create(StyleRule rule, String name, String value);
}
