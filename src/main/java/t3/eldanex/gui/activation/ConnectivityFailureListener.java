package t3.eldanex.gui.activation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

import t3.utils.links.TrackedLink;

/**
 * Opens the support link tagged with the connectivity-failure source. The stored page is not used.
 */
class ConnectivityFailureListener extends SelectionAdapter {
  final ActivationErrorPage page;

  ConnectivityFailureListener(ActivationErrorPage page) {
    this.page = page;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    Program.launch(TrackedLink.builder().withSource("connectivity-failure-dialog").withMedium("link").withContent("contact-support").toUrl());
  }
}
