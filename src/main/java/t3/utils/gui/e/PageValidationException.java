package t3.utils.gui.e;

import java.util.Objects;
import java.util.function.Function;

import org.eclipse.swt.widgets.Shell;

/**
 * This is thrown if a {@link T3WizardPage}'s
 * validation fails and further action needs to be taken
 *
 */
public class PageValidationException extends RuntimeException {

	/**
	 * Carries a handler that decides, with the user if needed, whether the wizard still flips.
	 */
	final T3WizardPage wizardPage;
	protected final Function handler;

	public PageValidationException(T3WizardPage wizardPage, Function onError) {
		this.wizardPage = wizardPage;
		// A null handler is rejected here rather than failing later in handle.
		this.handler = Objects.requireNonNull(onError);
	}

	public PageValidationException(T3WizardPage wizardPage) {
		// By default the exception blocks the flip.
		this(wizardPage, shell -> false);
	}

	/**
	 * Whether it flips
	 *
	 * @param parent
	 * @return whether the wizard should flip to the next page
	 */
	public boolean handle(Shell parent) {
		// The handler must return a Boolean, or this cast throws.
		return (boolean) handler.apply(parent);
	}
}
