package t3.common.license;

/**
 * Visitor over licence kinds, passed to {@link LicenseInfo#accept(LicenseVisitor)}.
 */
public interface LicenseVisitor {
}
