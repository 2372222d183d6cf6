package t3.eldanex.gui.banner;

import java.util.function.Consumer;

/**
 * Takes banner messages to show (the main window's BannerPanel); listeners added here receive the
 * name of each in-app action a banner link runs.
 */
public interface BannerListener {

  void show(BannerMessage bannerMessage);

  void clearType(BannerCategory category);

  boolean hasType(BannerCategory category);

  /**
   * The defaults do nothing, so an implementation that does not override them never passes actions
   * on.
   */
  default void addListener(Consumer consumer) {
  }

  default void removeListener(Consumer consumer) {
  }

  default void refresh() {
  }
}
