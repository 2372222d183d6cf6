/*
 * Has one visit method per share class, each with an empty default body, so an implementation
 * overrides only the kinds it handles and ignores the rest.
 */
package app.sharing;

public interface ShareVisitor {
    default void visitRequest(Request share) {
    }

    default void visitResult(ShareResult item) {
    }

    default void visitEntry(ShareEntry share) {
    }

    default void visitItem(ShareItem shareItem) {
    }

    default void visitResourceShare(ResourceShare share) {
    }

    default void visitShareRequest(ShareRequest shareRequest) {
    }

    default void visitResource(ResourceUpdate resource) {
    }

    default void visitContact(ContactShare contact) {
    }

    default void visitQuickShare(QuickShare quickShare) {
    }
}
