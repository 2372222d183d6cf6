/*
 * Base for text-field editors that turn typed text into a value and back; each subclass supplies
 * parse and format. bind hooks an SWT Text so that every modification runs validate, and focus
 * changes go through EditorFocusAdapter to activate and deactivate. validate runs the onChange
 * callback, then parses the text and either shows an "Invalid Value" HintPopup under the field or
 * closes it. Subclasses read errorPopup after these calls and take null to mean that the current
 * text parsed.
 */
package t3.utils.docsview.editors;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

import t3.utils.docsview.editing.ParseResult;
import t3.utils.gui.HintPopup;

public abstract class BaseEditor {
    /**
     * English symbols make the decimal separator '.' whatever the default locale is.
     */
    public static final DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.ENGLISH);
    protected Runnable onChange;
    protected HintPopup errorPopup = null;
    protected Text text;
    /**
     * When true, validate still runs onChange but skips parsing and the error popup.
     */
    protected boolean suppressErrors = false;
    /**
     * Appended on its own line below the parse error; the empty default adds nothing.
     */
    private String extraMessage = "";

    public abstract ParseResult parse(String input);
    public abstract String format(Object o);

    public void bind(Text aText) {
        text = aText;
        text.addModifyListener(event -> validate());
        text.addFocusListener(new EditorFocusAdapter(this));
    }

    public void setSuppressErrors(boolean aFlag) {
        suppressErrors = aFlag;
    }

    public void validate() {
        // onChange runs before the suppress and unbound checks, so it hears of every change.
        if (onChange != null) {
            onChange.run();
        }
        if (suppressErrors || null == text) {
            return;
        }
        String input = text.getText();
        ParseResult parseResult = parse(input);
        String msg = parseResult.getErrorMessage();
        if (msg != null) {
            // invalid
            if (null == errorPopup || errorPopup.isDisposed()) {
                errorPopup = new HintPopup(popupLocation(text), text.getShell(), text, null, this::deactivate, false, false, "Invalid Value");
            }
            if (!extraMessage.isEmpty()) {
                msg = msg + "\n" + extraMessage;
            }
            errorPopup.setText(msg);
            errorPopup.setVisible(true);
        } else {
            // valid
            activate();
            if (null != errorPopup && !errorPopup.isDisposed()) {
                errorPopup.dispose();
            }
            errorPopup = null;
        }
    }

    public void deactivate() {
        if (null != errorPopup && !errorPopup.isDisposed()) {
            errorPopup.dispose();
        }
        errorPopup = null;
    }

    /**
     * Parses the current text itself, so it works on focus gain without an earlier validate; it
     * does nothing until bind has set text.
     */
    public void activate() {
        if (text != null) {
            ParseResult r = parse(text.getText());
            String msg = r.getErrorMessage();
            if (msg != null) {
                if (null == errorPopup || errorPopup.isDisposed()) {
                    errorPopup = new HintPopup(popupLocation(text), text.getShell(), text, null, this::deactivate, false, false, "Invalid Value");
                }
                if (!extraMessage.isEmpty()) {
                    msg = msg + "\n" + extraMessage;
                }
                errorPopup.setText(msg);
                errorPopup.setVisible(true);

            } else {
                if (null != errorPopup && !errorPopup.isDisposed()) {
                    errorPopup.dispose();
                }
                errorPopup = null;
            }
        }
    }

    /**
     * Pattern "0" gives no grouping and no exponent, and 340 fraction digits keeps every digit a
     * double carries: 1.5E-7 gives "0.00000015", and 3 gives "3.0" with the flag set or "3"
     * without it.
     */
    protected final String formatNumber(Number obj, boolean minimumOneFractionDigit) {
        final DecimalFormat formatter = new DecimalFormat("0", symbols);
        formatter.setMinimumFractionDigits(minimumOneFractionDigit ? 1 : 0);
        formatter.setMaximumFractionDigits(340);
        return formatter.format(obj);
    }

    /**
     * Maps the field's position in its parent to display coordinates and moves down by the field's
     * height: a 25-pixel-tall field at (10,20) in a parent whose display origin is (100,200) gives
     * (110,245).
     */
    protected Point popupLocation(Control aText) {
        Point result;
        Control parent = aText.getParent();
        if (parent != null) {
            result = parent.toDisplay(aText.getLocation());
        } else {
            result = aText.getLocation();
        }
        result.y += aText.getSize().y;
        return result;
    }

    public void setOnChange(Runnable aRunnable) {
        onChange = aRunnable;
    }

    public void setExtraMessage(String aMsg) {
        extraMessage = aMsg;
    }
}
