package t3.utils.docsview.bson.editors;

import java.time.Instant;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bson.BsonTimestamp;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

import t3.utils.OsUtils;
import t3.utils.docsview.editing.ParseResult;
import t3.utils.docsview.editors.BaseEditor;
import t3.utils.gui.HintPopup;
import t3.utils.time.DateFormats;
import t3.utils.time.TimeZones;
import t3.utils.settings.Settings;
import t3.utils.text.Parsers;
import t3.utils.shell.json.bson.TimestampLiterals;

/**
 * Editor/viewer for BsonTimestamp
 */
public class TimestampEditor extends BaseEditor {
    private Text textBox;
    /**
     * Holds the last value passed to formatTimestamp; parse builds its result from the text and
     * never reads this field.
     */
    private BsonTimestamp timestamp = new BsonTimestamp();
    private HintPopup popup;
    private String displayFormat;

    private final DateTimeFormatter localFormatter = DateFormats.localFormatter(Settings.getInstance().getZoneId());
    private final DateTimeFormatter isoFormatter = DateFormats.isoUtcFormatter();
    private final DateTimeFormatter zonedFormatter = DateFormats.displayFormatter();

    /**
     * Lazy match up to the first "(", so "2020-01-01 10:00 (#5)" yields the date text with the
     * parenthesis still attached, which parseText strips.
     */
    private final Pattern datePartPattern = Pattern.compile("^(.*?)\\(");     // detect date portion before the left parenthesis
    /**
     * Lookbehind "(#" and lookahead ")" or end of text mean "(#5" still yields an increment while
     * the user is typing; "(#)" yields an empty string, which later fails Integer.valueOf.
     */
    private final Pattern incPattern = Pattern.compile("(?<=\\(#)\\s*\\d*\\s*(?=($|\\)))");    // detect /d number after (#, even if mix of spaces present, and make sure enclosed in parens

    // pattern to handle timestamp( date, increment)
    private final Pattern timestampDatePattern = Pattern.compile("(?<=Timestamp\\()\\s*\\d{1,}\\s*(?=($|,))");    // find digits after Timestamp( before comma
    /**
     * The lookbehind allows 1 to 50 non-comma characters after "Timestamp(", since Java needs a
     * bounded lookbehind; a longer first argument stops the increment from matching.
     */
    private final Pattern incAfterTimestampPattern = Pattern.compile("(?<=((Timestamp\\([^,]{1,50}),))\\s*\\d*\\s*");    // find digits after the comma following Timestamp(

    public TimestampEditor() {
        if (OsUtils.isWindows()) {
            displayFormat = "Local:\t %s %n" +
                            "ISO UTC:\t %s %n" +
                            "RAW:\t %s %n%n" +
                            "INC:\t %s ";
        } else {
            displayFormat = "Local:   %s %n" +
                            "ISO UTC: %s %n" +
                            "RAW:     %s %n%n" +
                            "INC:     %s";
        }
    }

    @Override
    public void bind(Text box) {
        super.bind(box);
        this.textBox = box;
        // Escape closes an open hint popup and sets doit to false so the traversal goes no
        // further; with no popup or an inactive one, the event passes through unchanged.
        box.addTraverseListener(event -> {
            if (SWT.TRAVERSE_ESCAPE == event.detail) {
                if (null != popup) {
                    if (popup.isActive()) {
                        event.doit = false;
                        deactivate();
                    }
                }
            }
        });
    }

    @Override
    public void validate() {
        super.validate();
        // The hint popup is shown only while there is no error popup; once an error appears the
        // hint is disposed so the two never overlap.
        if (null == errorPopup) {
            updateDisplay();
        } else {
            if (null != popup && !popup.isDisposed())
                popup.dispose();
            popup = null;
        }
    }

    @Override
    public ParseResult parse(String newValue) {
        if (null == newValue)
            return new ParseResult(null, "Value " + newValue + " is not a valid Timestamp");
        
        newValue = newValue.trim();

        // Shell literals such as "Timestamp(1600000000, 3)" go to TimestampLiterals; all other
        // text is read as the displayed "date (#inc)" form.
        if (newValue.startsWith("Timestamp")) {
            BsonTimestamp valTs = TimestampLiterals.parse(newValue);
            if (valTs == null) {
                return new ParseResult(null, "Value " + newValue + " is not a valid Timestamp");
            }
            return new ParseResult(valTs, null);
        } else {
            TimestampParts parts = parseText(newValue);
            if (null == parts || null == parts.time || null == parts.inc) {
                return new ParseResult(null, "Value " + newValue + " is not a valid Timestamp");
            }
            // The cast cannot overflow, since parseInstant already dropped instants whose epoch
            // seconds fall outside the int range.
            return new ParseResult(new BsonTimestamp((int) parts.time.getEpochSecond(), parts.inc), null);
        }
    }

    /**
     * Update any additional displays for the current object.
     */
    @Override
    public void activate() {
        super.activate();
        if (null == errorPopup) {
            if (null == popup || popup.isDisposed())
                popup = new HintPopup(popupLocation(textBox), textBox.getShell(), textBox, null, this::deactivate, false, false, "Object evaluates to:");
            updateDisplay();
            popup.setVisible(true);
        }
    }

    @Override
    protected Point popupLocation(Control box) {
        Point pos = null;
        Control parent = box.getParent();
        if (null != parent)
            pos = parent.toDisplay(box.getLocation());
        else
            pos = box.getLocation();
        // Places the popup at the bottom-right corner of the text box in display coordinates.
        pos.x += box.getSize().x;
        pos.y += box.getSize().y;
        return pos;
    }

    @Override
    public void deactivate() {
        super.deactivate();
        if (null != popup && !popup.isDisposed())
            popup.dispose();
        popup = null;
    }

    /**
     * Update drived data displays as the underlying data changes.
     */
    private void updateDisplay() {
        // Derives every line from the current text box contents rather than the stored timestamp,
        // so the hint tracks edits as they are typed.
        if (null != popup && null == errorPopup) {
            String date = "<unknown>";
            String isoDate = date;
            String rawDate = date;
            String inc = date;

            TimestampParts parts = parseText(textBox.getText());
            if (null != parts && null != parts.time) {
                date = localFormatter.format(parts.time);
                isoDate = isoFormatter.format(parts.time);
                rawDate = String.valueOf(parts.time.getEpochSecond() + " s");
            }
            if (null != parts && null != parts.inc) {
                inc = parts.inc.toString();
            }
            popup.moveTo(popupLocation(textBox));
            popup.setText(String.format(displayFormat, date, isoDate, rawDate, inc));
        }
    }

    /**
     * Parse the string representation of the time displayed plus parenthesized part for increment
     */
    private TimestampParts parseText(String text) {
        // Returns null only when neither a time nor a valid increment was found; callers then
        // report the value as invalid.
        TimestampParts parts = new TimestampParts(this);

        String timePart = null;
        String incPart = null;

        // find the date portion before the left parenthesis
        Matcher dateMatcher = datePartPattern.matcher(text);
        if (dateMatcher.find()) {
            timePart = dateMatcher.group().replace('(', ' ').trim();
        }

        // find the inc part inside of the parentheses
        Matcher incMatcher = incPattern.matcher(text);
        if (incMatcher.find()) {
            incPart = incMatcher.group().trim();
        }

        // if could not find both time and inc parts, this might be Timestamp(timevalue, inc) format
        if (timePart == null || incPart == null) {

            // find the date portion inside of the parentheses following Timestamp
            dateMatcher = timestampDatePattern.matcher(text);
            if (dateMatcher.find()) {
                timePart = dateMatcher.group().trim();
            }

            // find the increment portion after the comma 
            incMatcher = incAfterTimestampPattern.matcher(text);
            if (incMatcher.find()) {
                incPart = incMatcher.group().trim();
            }
        }

        // With no parentheses at all, the whole text is tried as a date and the increment later
        // defaults to 0.
        if (timePart == null && incPart == null) {
            // no timestamp parts found, assume text is just a date/time
            timePart = text;
        }

        parts.time = parseInstant(timePart);
        try {
            // Integer.valueOf(null) throws NumberFormatException, so a missing increment ends up
            // null here as well; negative increments are treated as missing too.
            parts.inc = Integer.valueOf(incPart);
            if (parts.inc < 0)
                parts.inc = null;
        } catch (NumberFormatException nfe) {
            // ignored
        }

        if (parts.time == null && parts.inc == null)
            return null;

        // A valid time with no increment becomes increment 0, so "2020-01-01" alone parses; an
        // increment with no time still returns parts whose time is null, which parse rejects.
        if (parts.inc == null)
            parts.inc = 0;

        return parts;
    }

    /**
     * Parse a standard string representation of a time instant and return the parsed object.
     */
    private Instant parseInstant(String source) {
        if (null == source)
            return null;
        Instant i = Parsers.parseInstant(source.trim());
        
        // verify the seconds fit in an int, as a BsonTimestamp requires
        if (null != i) {
            long seconds = i.getEpochSecond();        // seconds since the epoch
            // Epoch seconds beyond 2^31-1 (after early 2038) or below -2^31 cannot be stored in a
            // BsonTimestamp, so such instants count as unparsable.
            if (seconds > Integer.MAX_VALUE || seconds < Integer.MIN_VALUE)
                i = null;
        }
        return i;
    }

    @Override
    public String format(Object value) {
        return formatTimestamp((BsonTimestamp) value);
    }

    public String formatTimestamp(BsonTimestamp value) {
        timestamp = value;
        // Shows the time in the zone from the user's settings, formatted as "<date> (#inc)", the
        // same shape parseText reads back.
        ZonedDateTime zd = TimeZones.toZoned(Instant.ofEpochSecond(timestamp.getTime()), Settings.getInstance().getZoneId());
        String s = zonedFormatter.format(zd);
        return String.format("%s (#%d)", s, timestamp.getInc());
    }
}
