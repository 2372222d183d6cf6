/*
 * Keeps the EULA page's completion in step with its agree checkbox: every selection marks the page
 * complete only while the box is checked.
 */
package t3.eldanex.gui.activation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EulaCheckListener extends SelectionAdapter {
  final EulaPage eulaPage;

  EulaCheckListener(EulaPage eulaPage) {
    this.eulaPage = eulaPage;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    eulaPage.setPageComplete(eulaPage.agreeButton.getSelection());
  }
}
