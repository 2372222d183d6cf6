/*
 * Edits a copy of one field's mask and keeps the accepted values in a detached node. The
 * constructor copies the field's settings into that node, and createDialogArea fills the widgets
 * from it. okPressed parses the inputs and writes them back. The caller reads getResult after OK
 * and decides how to apply it to the field.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Edits the mask of one field: its type, the regex and its flags, the random dates' bounds
 * (yyyy-MM-dd HH:mm:ss) and their time zone. After OK, {@link #getResult()} holds the settings.
 */
public class MaskEditDialog extends Dialog {
	private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
	/**
	 * This node has an empty name and carries only settings, so edits land here and not on the
	 * field being edited.
	 */
	private final MaskingNode result = new MaskingNode("");
	private final String fieldPath;
	private Combo type;
	private Text pattern;
	private Text flags;
	private Text from;
	private Text to;
	private Text zone;

	public MaskEditDialog(Shell shell, MaskingNode field) {
		super(shell);
		fieldPath = field.getPath();
		result.copySettings(field);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Edit mask");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(2, false));
		new Label(area, SWT.NONE).setText("Field:");
		// The root's path is empty, so the root is labelled "(document)" instead of a blank.
		new Label(area, SWT.NONE).setText(fieldPath.isEmpty() ? "(document)" : fieldPath);
		new Label(area, SWT.NONE).setText("Mask type:");
		type = new Combo(area, SWT.READ_ONLY);
		for (MaskType maskType : MaskType.values()) {
			type.add(maskType.getDescription());
		}
		// The enum index follows declaration order, which is the order values() added the combo
		// items, so the right item is selected.
		type.select(result.getMaskType().getIndex());
		// Bounds are shown as wall-clock time in the stored zone. TimeZone.getTimeZone falls back
		// to GMT for an id it does not know.
		SimpleDateFormat format = format(result.getDateInfo().getTimezoneRandomDate());
		pattern = field(area, "Regex:", result.getRegexInfo().getPatternValue());
		flags = field(area, "Regex flags (g, i, m, s, x):", result.getRegexInfo().getFlagsValue());
		from = field(area, "Random date from:", format.format(result.getDateInfo().getRandomInfDate()));
		to = field(area, "Random date to:", format.format(result.getDateInfo().getRandomSupDate()));
		zone = field(area, "Time zone:", result.getDateInfo().getTimezoneRandomDate());
		return area;
	}

	private static Text field(Composite parent, String label, String value) {
		new Label(parent, SWT.NONE).setText(label);
		Text text = new Text(parent, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		text.setText(value);
		text.setData(label);
		return text;
	}

	private static SimpleDateFormat format(String zone) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone(zone));
		return format;
	}

	@Override
	protected void okPressed() {
		try {
			// The zone typed in now, not the stored one, is used to parse both bounds, so
			// "2000-01-01 00:00:00" with zone "UTC" is midnight UTC.
			SimpleDateFormat format = format(zone.getText());
			Date fromDate = format.parse(from.getText());
			Date toDate = format.parse(to.getText());
			// The combo position maps back to its constant through values(), the same order the
			// items were added in.
			result.setMaskType(MaskType.values()[type.getSelectionIndex()]);
			result.getRegexInfo().setPatternValue(pattern.getText());
			result.getRegexInfo().setFlagsValue(flags.getText());
			result.getDateInfo().setRandomInfDate(fromDate);
			result.getDateInfo().setRandomSupDate(toDate);
			result.getDateInfo().setTimezoneRandomDate(zone.getText());
			Pattern.compile(pattern.getText());
		} catch (ParseException e) {
			MessageDialog.openError(getShell(), "Edit mask", "Dates are written as " + DATE_PATTERN + ".");
			// Returning before super.okPressed keeps the dialog open so the input can be
			// corrected.
			return;
		} catch (PatternSyntaxException e) {
			// Shows the syntax error text that java.util.regex reports for the pattern.
			MessageDialog.openError(getShell(), "Edit mask", e.getMessage());
			return;
		}
		super.okPressed();
	}

	/**
	 * The mask chosen, as the settings of a detached node.
	 */
	public MaskingNode getResult() {
		return result;
	}
}
