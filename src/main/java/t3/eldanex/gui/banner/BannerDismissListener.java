/*
 * Handles the banner's close button. If a message is current, it logs the category and text as
 * dismissed, then calls dismissCurrent(true), which removes the message without recording it in
 * settings. An empty queue makes the click do nothing.
 */
package t3.eldanex.gui.banner;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.usage.UsageLogger;

class BannerDismissListener extends SelectionAdapter {

  final BannerPanel banner;

  BannerDismissListener(BannerPanel panel) {
    this.banner = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent selectionEvent) {
    BannerMessage message = banner.currentMessage();
    if (message == null) return;
    UsageLogger.INSTANCE.logInAppBannerDismissed(message.getCategory().toString(), message.getMessage());
    banner.dismissCurrent(true);
  }
}
