package t3.utils.export.model;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import org.bson.Document;

import t3.utils.ChangeListener;

/**
 * The data masking of one export unit: the masking that the masking feature sets (none until
 * then), and the listeners told of its changes.
 */
public class MaskingSettings {
    /**
     * A listener added twice is told twice; removeListener drops one occurrence.
     */
    private final List<ChangeListener> listeners = new ArrayList<>();
    private UnaryOperator<Document> masking;

    public void addListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    public void setMasking(UnaryOperator<Document> masking) {
        this.masking = masking;
        // Listeners are told over a copy, so one may add or remove listeners while being told.
        // Null clears the masking, and listeners are told even when nothing changed.
        new ArrayList<>(listeners).forEach(l -> l.onChanged(this));
    }

    public boolean isSet() {
        return masking != null;
    }

    /**
     * The document with the masking applied, or as it is when none is set.
     */
    public Document apply(Document document) {
        return masking != null ? masking.apply(document) : document;
    }
}
