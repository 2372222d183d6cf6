package t3.utils.gui;

import org.eclipse.jface.fieldassist.TextContentAdapter;

/**
 * Lets content assist read and replace the text of a Text field.
 */
public class ContentAdapter extends TextContentAdapter {
}
