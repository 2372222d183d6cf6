package t3.utils.editor.text;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;

import t3.utils.editor.EditorStyle;

/**
 * A styled text viewer for log text, editable or read-only (setEditable), in the font of its
 * EditorStyle; always multi-line with scroll bars, whatever line style bits it is given.
 */
public class LogTextViewer extends StyledText {

	public LogTextViewer(Composite parent, int style, EditorStyle editorStyle, int tabWidth) {
		// SINGLE is cleared and MULTI with both scroll bars is added, so a caller passing
		// SWT.SINGLE still gets a multi-line viewer.
		super(parent, (style & ~SWT.SINGLE) | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		setFont(JFaceResources.getFont(editorStyle.fontKey));
		// Tab width in characters, as StyledText.setTabs counts it.
		setTabs(tabWidth);
	}
}
