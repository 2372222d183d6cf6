package t3.utils.table;

/**
 * The owner of a {@link MacSafeText} field.
 */
interface TextFieldOwner {
}
