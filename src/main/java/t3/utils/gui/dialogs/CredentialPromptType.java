package t3.utils.gui.dialogs;

/**
 * What a sign-in prompt asks for.
 */
public enum CredentialPromptType {
    USER_AND_PASSWORD,
    /**
     * The prompt asks for the password alone.
     */
    PASSWORD
}
