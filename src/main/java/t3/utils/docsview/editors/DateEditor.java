/*
 * Edits dates: parse accepts text starting with ISODate, or any text Parsers.parseInstant reads,
 * and yields a java.util.Date, while format shows dates in the zone from Settings. Besides the
 * base error popup, it keeps a second HintPopup, "Object evaluates to:", at the field's
 * lower-right corner. That popup lists the parsed instant as local time, ISO text and epoch
 * milliseconds. It appears only while errorPopup is null, and deactivate, run on focus loss or
 * Escape, closes both popups.
 */
package t3.utils.docsview.editors;

import java.time.Instant;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

import t3.utils.OsUtils;
import t3.utils.docsview.editing.ParseResult;
import t3.utils.gui.HintPopup;
import t3.utils.text.Parsers;
import t3.utils.settings.Settings;
import t3.utils.time.DateFormats;
import t3.utils.time.TimeZones;

public class DateEditor extends BaseEditor {
    private Text textBox;
    private Date date = new Date();
    /**
     * Package-private so EscapeTraverseListener can check whether it is showing.
     */
    HintPopup popup;
    private String evalFormat;
    /**
     * The zone id is read once here, while formatDate reads it on every call.
     */
    private DateTimeFormatter localFormatter = DateFormats.localFormatter(Settings.getInstance().getZoneId());
    private DateTimeFormatter isoFormatter = DateFormats.isoFormatter();
    private DateTimeFormatter zonedFormatter = DateFormats.displayFormatter();

    public DateEditor() {
        // Tabs align the labels on Windows and spaces do so elsewhere; %n is the platform line
        // separator.
        if (OsUtils.isWindows()) {
            evalFormat = "Local:\t %s %nISO:\t %s %nRAW:\t %s ";
        } else {
            evalFormat = "Local: %s %nISO:   %s %nRAW:   %s ";
        }
    }

    @Override
    public void bind(Text aText) {
        super.bind(aText);
        this.textBox = aText;
        textBox.addTraverseListener(new EscapeTraverseListener(this));
    }

    @Override
    public void validate() {
        // The base call runs first so errorPopup matches the current text; on valid text it calls
        // this class's activate, which can open the evaluation popup.
        super.validate();
        if (errorPopup != null) {
            // invalid
            if (null != popup && !popup.isDisposed()) {
                popup.dispose();
            }
            popup = null;
        } else {
            // Does nothing if the evaluation popup was never opened.
            refreshPopup();
        }
    }

    @Override
    public ParseResult parse(String aValue) {
        Instant retVal = parseInstant(aValue);
        if (null == retVal) {
            return new ParseResult(null, "Value " + aValue + " is not a valid Date");
        } else {
            return new ParseResult(Date.from(retVal), null);
        }
    }

    public String formatDate(Date aDate) {
        // Null formats as empty text and leaves the stored date as it was.
        if (aDate == null) {
            return "";
        }
        date = aDate;
        ZonedDateTime zdt = TimeZones.toZoned(date.toInstant(), Settings.getInstance().getZoneId());
        return zonedFormatter.format(zdt);
    }

    @Override
    public void activate() {
        super.activate();
        if (errorPopup == null) {
            if (null == popup || popup.isDisposed()) {
                popup = new HintPopup(popupLocation(textBox), textBox.getShell(), textBox, null, this::deactivate, false, false, "Object evaluates to:");
            }
            refreshPopup();
            popup.setVisible(true);
        }
    }

    @Override
    protected Point popupLocation(Control aText) {
        Point p;
        Control parent = aText.getParent();
        if (parent != null) {
            p = parent.toDisplay(aText.getLocation());
        } else {
            p = aText.getLocation();
        }
        // Unlike the base, also shifts right by the field's width: (110,245) for an 80-pixel-wide
        // field becomes (190,245).
        p.x += aText.getSize().x;
        p.y += aText.getSize().y;
        return p;
    }

    @Override
    public void deactivate() {
        super.deactivate();
        if (null != popup && !popup.isDisposed()) {
            HintPopup toDispose = popup;
            // Cleared before dispose, so any call back into deactivate during disposal finds
            // nothing left to close.
            popup = null;
            toDispose.dispose();
        }
    }

    private void refreshPopup() {
        if (null == popup) {
            return;
        }
        // Parses the text again on its own; if that fails, all three lines show "<unknown>".
        Instant instant = parseInstant(textBox.getText());
        String localResult = "<unknown>";
        String isoResult = localResult;
        String rawResult = localResult;
        if (null != instant) {
            localResult = localFormatter.format(instant);
            isoResult = isoFormatter.format(instant);
            // One second after the epoch shows as "1000 ms".
            rawResult = Long.toString(instant.toEpochMilli()) + " ms";
        }
        // Moved on every refresh so the popup follows the field.
        popup.moveTo(popupLocation(textBox));
        popup.setText(String.format(evalFormat, localResult, isoResult, rawResult));
    }

    private Instant parseInstant(String aDate) {
        if (aDate == null) {
            return null;
        }
        //date pasted from mongo shell, type bson object directly
        String trimmedDate = aDate.trim();
        if (trimmedDate.startsWith("ISODate")) {
            Date derivedDate = Parsers.parseIsoDate(trimmedDate);
            if (derivedDate == null) {
                return null;
            } else {
                return derivedDate.toInstant();
            }
        } else {
            return Parsers.parseInstant(aDate.trim());
        }
    }

    @Override
    public String format(Object o) {
        return formatDate((Date) o);
    }
}
