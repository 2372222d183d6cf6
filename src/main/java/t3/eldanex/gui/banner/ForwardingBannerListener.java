/*
 * Passes show, clearType and hasType unchanged to the wrapped listener. These three are the only
 * BannerListener methods this class overrides.
 */
package t3.eldanex.gui.banner;

class ForwardingBannerListener implements BannerListener {

  final BannerListener delegate;

  ForwardingBannerListener(BannerListener bannerListener) {
    this.delegate = bannerListener;
  }

  @Override
  public void show(BannerMessage bannerMessage) {
    delegate.show(bannerMessage);
  }

  @Override
  public void clearType(BannerCategory category) {
    delegate.clearType(category);
  }

  @Override
  public boolean hasType(BannerCategory category) {
    return delegate.hasType(category);
  }
}
