/*
 * Edits a BSON ObjectId as its 24-character hex text in a bound SWT Text box. While the editor is
 * active and has no validation error, a hint popup beside the box breaks the typed value into
 * creation time, machine, process and counter fields. bind attaches the box and an Escape
 * listener, and activate creates the popup. validate refreshes or discards the popup depending on
 * errorPopup, and deactivate disposes it. parse and format convert between text and ObjectId,
 * while updateDisplay reads the box text itself each time it runs.
 */
package t3.utils.docsview.bson.editors;

import com.google.common.io.BaseEncoding;

import java.math.BigInteger;
import java.time.Instant;
import java.time.format.DateTimeFormatter;

import org.bson.types.ObjectId;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

import t3.utils.OsUtils;
import t3.utils.docsview.editing.ParseResult;
import t3.utils.docsview.editors.BaseEditor;
import t3.utils.gui.HintPopup;
import t3.utils.time.DateFormats;

/**
 * Editor/viewer for object identifiers.
 */
public class ObjectIdEditor extends BaseEditor {
    private Text textBox;
    /**
     * Holds the last value passed through format; updateDisplay ignores it and decodes the box
     * text instead.
     */
    protected ObjectId objectId = new ObjectId();
    /**
     * Hint popup; it is null while the editor is inactive or an error popup is showing, and
     * activate rebuilds it once it is disposed.
     */
    protected HintPopup popup;
    /**
     * Has five %s slots, in order validity, creation time, machine, process and counter, matching
     * the arguments in updateDisplay.
     */
    protected String displayFormat;
    protected DateTimeFormatter dateFormatter;
    
    protected BaseEncoding base64Encoding = BaseEncoding.base64();

    public ObjectIdEditor() {
        // ISO UTC formatter for the creation time
        dateFormatter = DateFormats.isoUtcFormatter();
        
        if (OsUtils.isWindows()) {
            // tab-separated lines on Windows
            displayFormat = "Valid ObjectId:\t %s %n" +
                            "Creation Time:\t %s %n" +
                            "Machine Id:\t %s %n" +
                            "Process Id:\t %s %n" +
                            "Inc Value:\t %s";
        } else {
            displayFormat = "Valid ObjectId: %s %n" +
                            "Creation Time:  %s %n" +
                            "Machine Id:     %s %n" +
                            "Process Id:     %s %n" +
                            "Inc Value:      %s";
        }
    }

    @Override
    public void bind(Text box) {
        super.bind(box);
        this.textBox = box;
        // The listener lets Escape close the popup instead of moving focus away.
        box.addTraverseListener(new ObjectIdTraverseListener(this));
    }

    @Override
    public void validate() {
        super.validate();
        // A validation error takes precedence, so the hint popup is dropped and only the error
        // popup remains until activate rebuilds it.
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
        ObjectId oid = parseObjectId(newValue);
        if (null == oid) {
            return new ParseResult(null, "Value " + newValue + " is not a valid ObjectId");
        }
        return new ParseResult(oid, null);
    }

    @Override
    public String format(Object value) {
        // Any value that is neither an ObjectId nor a valid hex string, null included, is replaced
        // by a newly generated ObjectId, so the text is always 24 hex characters.
        if (value instanceof ObjectId) {
            objectId = (ObjectId) value;
        } else if (value instanceof String) {
            try {
                objectId = new ObjectId((String) value);
            } catch (IllegalArgumentException ex) {
                objectId = new ObjectId();
            }
        } else {
            objectId = new ObjectId();
        }
        return objectId.toHexString();
    }

    /**
     * Update any additional displays for the current object.
     */
    @Override
    public void activate() {
        super.activate();
        if (null == errorPopup) {
            // An existing undisposed popup is reused, and deactivate is passed as its callback.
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
        // Puts the popup at the box's bottom-right corner in display coordinates: a box at (10,20)
        // in a parent placed at (200,300), sized 100x25, gives (210,320) and then (310,345).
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
        if (null == popup)
            return;
        String validObjectId = "false";
        String creationTime = "<unknown>";
        String machineId = "<unknown>";
        String processId = "<unknown>";
        String incValue = "<unknown>";

        String oidStr = textBox.getText();
        // 24 hex characters encode the 12 bytes. Length is checked first to give a too long or too
        // short message; a 24-character string that is not hex stays "false" with every field
        // unknown.
        if (oidStr.length() == 24) {
            if (ObjectId.isValid(oidStr)) {
                validObjectId = "true";
                ObjectId oid = new ObjectId(oidStr);
                
                // get the raw byte array for the value so can examine the individual components for more detail
                byte[] ba = oid.toByteArray();
                
                final byte[] secondsBytes      = new byte[4];
                final byte[] machineIdBytes    = new byte[4];
                final byte[] processIdBytes    = new byte[4];
                final byte[] incValueBytes     = new byte[4];
                
                System.arraycopy(ba,  0, secondsBytes,   0, 4);
                // Bytes 4-6, 7-8 and 9-11 are copied right-aligned into zero-filled arrays, so
                // BigInteger sees a leading zero byte and returns a non-negative value: counter
                // bytes FF FF FF become 00 FF FF FF, which is 16777215 rather than -1.
                System.arraycopy(ba,  4, machineIdBytes, 1, 3);     // fill 1st byte with zero padding
                System.arraycopy(ba,  7, processIdBytes, 2, 2);     // fill 1st two bytes with zero padding 
                System.arraycopy(ba,  9, incValueBytes,  1, 3);     // fill 1st byte with zero padding
                
                // The seconds bytes are not padded, so they are read as a signed 32-bit big-endian
                // count of seconds since the epoch.
                long seconds =  new BigInteger(secondsBytes).longValue();
                creationTime =  dateFormatter.format(Instant.ofEpochSecond(seconds));
                machineId =     new BigInteger(machineIdBytes).toString();
                processId =     new BigInteger(processIdBytes).toString();
                incValue =      new BigInteger(incValueBytes).toString();
            }
        } else if (oidStr.length() > 24) {
            validObjectId = "false (too long)";
        } else if (oidStr.length() < 24) {
            validObjectId = "false (too short)";
        }

        // The popup is moved on every refresh so it follows the box's current position and size.
        popup.moveTo(popupLocation(textBox));
        popup.setText(String.format(displayFormat, validObjectId, creationTime, machineId, processId, incValue));
    }

    /**
     * Parse text into an ObjectId, or null if it is not a valid one.
     */
    private ObjectId parseObjectId(String source) {
        if (ObjectId.isValid(source)) {
            return new ObjectId(source);
        } else {
            return null;
        }
    }
}
