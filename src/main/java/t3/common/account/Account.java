package t3.common.account;

import java.util.Objects;

/**
 * A sign-in attempt, known to the service by its id; two accounts are equal when their ids are.
 */
public class Account {

    private final String id;

    public Account(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // An exact class check, so a subclass instance never equals a plain Account.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return id.equals(((Account) o).id);
    }

    @Override
    public int hashCode() {
        // Uses the same field as equals, so equal accounts hash alike.
        return Objects.hash(id);
    }
}
