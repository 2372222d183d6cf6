package t3.eldanex.gui.registration;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Exits the application once the user confirms leaving the wizard. */
class ExitSelectionListener extends SelectionAdapter {
  final ActivationWizard wizard;

  ExitSelectionListener(ActivationWizard wizard) {
    this.wizard = wizard;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    if (wizard.confirmLeave()) {
      // Ends the whole JVM, not just the wizard, and only after the user confirms.
      System.exit(0);
    }
  }
}
