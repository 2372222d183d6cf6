package t3.utils;

/**
 * File-dialog filters: extension patterns and the names shown for them.
 */
public final class FileDialogFilters {
    /**
     * Paired by index with CERT_FILTER_NAMES, so both arrays must keep the same length and order.
     */
    public static final String[] CERT_FILTER_EXTENSIONS = {"*.pem;*.crt;*.cer", "*.*"};
    public static final String[] CERT_FILTER_NAMES = {"Certificate Files (*.pem, *.crt, *.cer)", "All Files (*.*)"};

    /** Executable files: *.exe on Windows, any file elsewhere. */
    public static final FileDialogFilters EXECUTABLES = new FileDialogFilters("Executable Files", OsUtils.isWindows() ? "*.exe" : "*");

    /**
     * "*" also matches files without an extension.
     */
    public static final FileDialogFilters ALL_FILES = new FileDialogFilters("All Files", "*");

    private String name;
    private String extension;

    private FileDialogFilters() {
    }

    /**
     * One filter: the name shown and its extension pattern, e.g. ("Text Files", "*.txt").
     */
    public FileDialogFilters(String name, String extension) {
        this.name = name;
        this.extension = extension;
    }

    public String getName() {
        return name;
    }

    public String getExtension() {
        return extension;
    }
}
