/*
 * Names three kinds of scan item, with no behaviour attached to them.
 */
package eldanex.gui;

enum ScanItemKind {
    COLLECTION_SCAN,
    INDEX_NAME,
    INDEX_SPEC_DOC;
}
