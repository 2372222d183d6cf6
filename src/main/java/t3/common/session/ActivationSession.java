package t3.common.session;

import java.util.UUID;

import t3.common.account.Account;

/**
 * The account of one run of the activation wizard, with a fresh random id each time.
 */
public class ActivationSession extends Account {

    public ActivationSession() {
        // A new random UUID per instance, so each run of the wizard gets its own id.
        super(UUID.randomUUID().toString());
    }
}
