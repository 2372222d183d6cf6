/*
 * Opens a pop-up menu of fixed locale names just below the pick button. Choosing a locale rewrites
 * the collation text so that its locale field holds that name. The other fields of the current
 * document are kept, and text that does not parse is replaced by a new document.
 */
package t3.eldanex.gui.indexoptions;

import org.bson.BSONException;
import org.bson.Document;
import org.bson.json.JsonParseException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;

import t3.utils.BsonUtils;
import t3.utils.gui.CustomMenuItem;

/**
 * A menu of the common collation locales below the picker button; the chosen locale goes into
 * the collation document, keeping its other fields.
 */
class CollationPicker {

    /**
     * These are the menu entries, in the order they appear.
     */
    private static final String[] LOCALES = {"simple", "ar", "de", "en", "en_US", "es", "fr", "it", "ja", "ko", "nl", "pl", "pt", "ru", "sv", "tr", "zh"};

    private final Button button;
    private final Text collationText;

    CollationPicker(Button button, Text collationText) {
        this.button = button;
        this.collationText = collationText;
    }

    void openPicker() {
        Menu menu = new Menu(button);
        for (String locale : LOCALES) {
            CustomMenuItem.addItem(locale, menu, event -> choose(locale));
        }
        // The button's bottom-left corner in display coordinates, so the menu opens right below
        // the button.
        Point location = button.toDisplay(0, button.getSize().y);
        menu.setLocation(location);
        menu.setVisible(true);
    }

    void choose(String locale) {
        Document collation;
        try {
            // Text that is not a valid JSON document is dropped, and only the chosen locale is
            // kept.
            collation = Document.parse(collationText.getText());
        } catch (JsonParseException | BSONException e) {
            collation = new Document();
        }
        // put replaces an existing locale value and leaves every other key in place.
        collation.put("locale", locale);
        // setText fires the text's modify listener in CollationSection, so the new collation
        // reaches the index options through that path.
        collationText.setText(BsonUtils.toJson(collation));
    }
}
