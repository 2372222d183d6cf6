package t3.common.account;

/**
 * The signed-in user, as the service reported at sign-in.
 */
public final class AccountDetails {

    /**
     * Kept as returned at sign-in; EmailVerification sends it back to the service.
     */
    private final String email;

    public AccountDetails(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
