package t3.utils.editor;

import org.eclipse.jface.resource.JFaceResources;

/**
 * The look of a text editor or viewer, given by its JFace font key; MEGASHELL is the shell's
 * monospace text font.
 */
public enum EditorStyle {
	/**
	 * LogTextViewer looks this font up by fontKey.
	 */
	MEGASHELL(JFaceResources.TEXT_FONT);

	public final String fontKey;

	EditorStyle(String fontKey) {
		this.fontKey = fontKey;
	}
}
