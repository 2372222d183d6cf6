/*
 * Three alignment choices: left, right, or no alignment at all.
 */
package t3.utils.gui.e;

public enum Alignment {
	LEFT, RIGHT, NONE;
}
