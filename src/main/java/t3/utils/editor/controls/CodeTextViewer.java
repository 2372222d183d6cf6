package t3.utils.editor.controls;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

import t3.utils.editor.SyntaxLanguage;
import t3.utils.table.GridLayoutBuilder;

/**
 * A read-only viewer of code or log text in the text font.
 */
public class CodeTextViewer extends Composite {
	private final StyledText text;

	/**
	 * @param textStyle extra SWT style of the text
	 * @param language  the language its text is in
	 * @param margin    the margin around the text, in pixels
	 */
	public CodeTextViewer(Composite parent, int textStyle, SyntaxLanguage language, int margin) {
		super(parent, SWT.NONE);
		// No spacing, so the margin passed in is the only gap around the text.
		setLayout(GridLayoutBuilder.noSpacing().build());
		// READ_ONLY is always set; textStyle can only add bits, e.g. SWT.BORDER.
		text = new StyledText(this, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.READ_ONLY | textStyle);
		text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		text.setFont(JFaceResources.getTextFont());
		text.setMargins(margin, margin, margin, margin);
	}

	public String getText() {
		return text.getText();
	}

	public void setText(String value) {
		text.setText(value);
	}

	public void append(String value) {
		text.append(value);
	}

	/**
	 * Shows the last line.
	 */
	public void scrollToEnd() {
		// Puts the last line at the top of the view; an empty text has one line, so the index is
		// 0.
		text.setTopIndex(text.getLineCount() - 1);
	}
}
