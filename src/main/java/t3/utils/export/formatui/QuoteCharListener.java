/*
 * On each key release in the quote field, rebuilds the owning CSV panel's format, stores the typed
 * quote character in its options and switches the format choice to Custom.
 */
package t3.utils.export.formatui;

import org.apache.commons.csv.CSVFormat;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;

class QuoteCharListener extends KeyAdapter{
    final CsvOptionsPanel owner;
    final Text quoteText;
    final Combo combo;

    QuoteCharListener(CsvOptionsPanel owner, Text quoteText, Combo combo){
        this.owner = owner;
        this.quoteText = quoteText;
        this.combo = combo;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // A named preset is re-read first so the quote is applied on top of it; under Custom, the
        // panel's current format is kept.
        if(!owner.csvUnit.getCsvOptions().formatName.equals("Custom")) {
            owner.csvFormat = CSVFormat.valueOf(owner.csvUnit.getCsvOptions().formatName);
        }
        if(!quoteText.getText().isEmpty()) {
            // Only the first character counts: typing "'x" sets the quote to '.
            char newQuote = quoteText.getText().charAt(0);
            try {
                owner.csvFormat = owner.csvFormat.withQuote(newQuote);
            } catch (Exception ex) {
                //Invalid quote char
                e.doit = false;
                // A rejected character leaves the stored quote, the combo and the format name
                // unchanged.
                return;
            }
            owner.csvUnit.getCsvOptions().quoteCharacter = owner.csvFormat.getQuoteCharacter();
        } else {
            // An empty field clears the quote character.
            owner.csvUnit.getCsvOptions().quoteCharacter = null;
        }
        // Any accepted edit, including clearing the field, marks the format as Custom in both the
        // combo and the options.
        combo.select(combo.indexOf("Custom"));
        owner.csvUnit.getCsvOptions().formatName = "Custom";
        owner.refresh();
        owner.changeCallback.run();
    }
}
