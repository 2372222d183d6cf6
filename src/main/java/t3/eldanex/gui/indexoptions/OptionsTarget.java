package t3.eldanex.gui.indexoptions;

import t3.eldanex.gui.index.model.IndexOptions;

/**
 * A page that shows index options, refreshed with the model's current options.
 */
interface OptionsTarget {
    /**
     * Each call passes the model's current options for the page to show.
     */
    void apply(IndexOptions options);
}
