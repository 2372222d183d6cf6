package t3.eldanex.gui.banner;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

import t3.utils.usage.UsageLogger;

/**
 * Click on "(don't show again)": removes the message and records it as dismissed in the settings,
 * so that version of it is not shown again.
 */
class SuppressBannerListener extends MouseAdapter {

  final BannerPanel banner;

  SuppressBannerListener(BannerPanel panel) {
    this.banner = panel;
  }

  @Override
  public void mouseUp(MouseEvent mouseEvent) {
    BannerMessage message = banner.currentMessage();
    // A click after the message is already gone does nothing.
    if (message == null) return;
    // Logged before dismissing, while the message is still the current one.
    UsageLogger.INSTANCE.logInAppBannerDismissed(message.getCategory().toString(), message.getMessage());
    banner.dismissCurrent(false);
  }
}
