package t3.utils;

import t3.utils.document.DocumentNode;

/**
 * Visits a document node and returns what it makes of it.
 */
public interface Visitor {
    /**
     * The result's type depends on the visitor.
     */
    Object visit(DocumentNode node);
}
