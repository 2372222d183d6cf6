package t3.utils.gui;

import org.eclipse.swt.SWT;

/**
 * The keys of the application's fonts: a height relative to the default font, and a style.
 */
public enum FontKeys {
	/**
	 * Heights are points added to the default font's height: 3 on a 9-point default gives 12.
	 */
	DIALOG_TITLE_MAIN_FONT(3, SWT.BOLD),
	DIALOG_TITLE_DESCRIPTION_FONT(0, SWT.NORMAL),
	IN_APP_REGISTRATION_DIALOG_TITLE_FONT(5, SWT.BOLD),
	RADIO_BUTTON_MAIN_FONT(0, SWT.BOLD),
	RADIO_BUTTON_DESCRIPTION_FONT(-1, SWT.NORMAL),
	RADIO_BUTTON_LINK_FONT(-1, SWT.NORMAL);

	final int heightDelta;
	final int style;

	FontKeys(int heightDelta, int style) {
		this.heightDelta = heightDelta;
		this.style = style;
	}
}
