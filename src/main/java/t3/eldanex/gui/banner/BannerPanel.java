/*
 * Shows one banner message at a time as a coloured strip with a wrapping link, an optional close
 * button and a "(don't show again)" text. show posts enqueue through LayoutUtils. enqueue skips
 * suppressible messages already dismissed at a version that is not newer, replaces any queued
 * message of the same category, and pushes the new one to the front. updateDisplay then renders
 * the front message or collapses the panel to zero height. The close button and external links
 * call dismissCurrent(true), which only pops the message. dismissCurrent(false) also stores the
 * category and version in settings so enqueue can filter them later.
 */
package t3.eldanex.gui.banner;

import com.google.common.base.Strings;

import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.utils.Features;
import t3.utils.usage.UsageLogger;
import t3.utils.connman.model.Version;
import t3.utils.gui.ThemeColors;
import t3.utils.gui.icons.IconKeys;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.theming.Theme;
import t3.utils.gui.theming.ThemeSupport;
import t3.utils.settings.Settings;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.LayoutUtils;
import t3.utils.table.WidgetFactory;

public final class BannerPanel extends Composite implements BannerListener {

  /**
   * The front of the deque is the current message. Compound steps such as removeIf followed by
   * push lock on the deque itself, on top of its own thread safety.
   */
  private final Deque<BannerMessage> pending = new ConcurrentLinkedDeque<>();
  /**
   * The hand cursor shown over the suppress text. It is an SWT resource, so the dispose listener
   * below frees it with the panel.
   */
  private final Cursor cursor;
  final Label iconLabel;
  final Label spacerLabel;
  final Link linkLabel;
  final StyledText messageText;
  final ToolBar toolBar;

  /**
   * Consumers that BannerLinkListener calls with the host of each action link clicked. This is a
   * plain LinkedList with no locking.
   */
  final List<Consumer<String>> listeners;

  public BannerPanel(Composite parent, int style) {
    this(parent, style, false);
  }

  /**
   * A persistent panel gets no close button, and its link listener keeps the banner open on
   * unrecognised action links.
   */
  public BannerPanel(Composite parent, int style, boolean persistent) {
    super(parent, style);
    // Three columns: the icon and spacer rows span two, and the toolbar spans one column over
    // three rows on the right.
    this.setLayout(
        GridLayoutBuilder.tight()
                         .withColumns(3)
                         .withMarginSides(4, 0, 0, 0)
                         .withSpacing(8, 0)
                         .build());
    listeners = new LinkedList<>();
    cursor = new Cursor(Display.getDefault(), SWT.CURSOR_HAND);

    iconLabel = new Label(this, SWT.NONE);
    iconLabel.setLayoutData(
        GridDataBuilder.create()
                       .hint(0, 2)
                       .span(2, 1)
                       .build());
    toolBar = (ToolBar) WidgetFactory.TOOLBAR.create(this);
    toolBar.setLayoutData(
        GridDataBuilder.create()
                       .span(1, 3)
                       .grab(false, false)
                       .align(SWT.END, SWT.TOP)
                       .build());
    // Only non-persistent panels can be closed by the user.
    if (!persistent) {
      ToolItem dismissButton = new ToolItem(toolBar, SWT.PUSH);
      dismissButton.setImage(IconLoader.getImage(IconKeys.ClosePanel));
      dismissButton.addSelectionListener(new BannerDismissListener(this));
    }
    linkLabel = new Link(this, SWT.WRAP);
    linkLabel.setLayoutData(
        GridDataBuilder.create()
                       .grab(true, true)
                       .align(SWT.BEGINNING, SWT.CENTER)
                       .build());
    linkLabel.addSelectionListener(new BannerLinkListener(this, persistent));

    // Fixed text styled as an underlined link, with the underline range covering the whole string.
    // Clicks on it go to SuppressBannerListener.
    String dontShowAgain = "(don't show again)";
    BannerContainer dontShowAgainContainer = new BannerContainer(this, this);
    messageText = new StyledText(dontShowAgainContainer, SWT.WRAP);
    messageText.setText(dontShowAgain);
    messageText.setBackground(dontShowAgainContainer.getBackground());
    messageText.setForeground(Theme.getColor("links", ThemeColors.rgb(0x44, 0x80, 0xea)));
    messageText.addListener(SWT.MouseEnter, event -> messageText.setCursor(cursor));
    StyleRange underlineStyle = new StyleRange();
    underlineStyle.start = 0;
    underlineStyle.length = dontShowAgain.length();
    underlineStyle.underline = true;
    messageText.setStyleRange(underlineStyle);
    messageText.setLayoutData(
        GridDataBuilder.create()
                       .grab(false, true)
                       .build());
    messageText.addMouseListener(new SuppressBannerListener(this));

    spacerLabel = new Label(this, SWT.NONE);
    spacerLabel.setLayoutData(
        GridDataBuilder.create()
                       .hint(0, 2)
                       .span(2, 1)
                       .build());

    // The panel starts with a zero height hint, so it takes no space until a message is rendered.
    this.setLayoutData(GridDataBuilder.create()
                                      .hint(0, 0)
                                      .build());
    this.addDisposeListener(disposeEvent -> {
      if (!this.cursor.isDisposed())
        this.cursor.dispose();
    });
  }

  /**
   * Returns null when no message is queued.
   */
  final BannerMessage currentMessage() {
    return pending.peek();
  }

  @Override
  public void clearType(BannerCategory category) {
    // Matching messages are collected first and then removed as a batch while holding the lock.
    // The display refresh is posted through LayoutUtils.runAsync rather than run inline.
    synchronized (pending) {
      pending.removeAll(pending.stream()
                               .filter(m -> (m.getCategory() == category))
                               .collect(Collectors.toList()));
    }
    LayoutUtils.runAsync(this::updateDisplay);
  }

  @Override
  public boolean hasType(BannerCategory category) {
    synchronized (pending) {
      return pending.stream().anyMatch(m -> m.getCategory() == category);
    }
  }

  /**
   * With an empty queue, nothing is popped but the display is still refreshed. After a pop,
   * updateDisplay shows the next queued message or hides the panel.
   */
  final void dismissCurrent(boolean temporary) {
    synchronized (pending) {
      if (!pending.isEmpty()) {
        BannerMessage toDismiss = pending.pop();
        if (!temporary) {
          Settings.getInstance().getDismissedBanners().put(toDismiss.getCategory(), toDismiss.getVersion());
          Settings.getInstance().save();
        }
      }
    }
    updateDisplay();
  }

  private void updateDisplay() {
    // When automation accessibility is enabled, the queue still changes but nothing is rendered or
    // hidden.
    if (Features.AUTOMATION_ACCESSIBILITY.isEnabled()) {
      return;
    }
    if (isDisposed()) {
      return;
    }
    // The front message is read under the lock, but rendering happens outside it so widget work
    // does not hold the queue lock.
    BannerMessage toShow = null;
    synchronized (pending) {
      if (!pending.isEmpty()) {
        toShow = pending.peek();
      }
    }
    if (toShow != null) {
      render(toShow);
    } else {
      hideBanner();
    }
  }

  private void enqueue(BannerMessage m) {
    // Non-suppressible messages bypass the settings check entirely. Suppressible ones are dropped
    // when their version isNotNewerThan the version stored for their category.
    if (m.isSuppressible()) {
      Version dismissedVersion = (Version) Settings.getInstance().getDismissedBanners().get(m.getCategory());
      if (dismissedVersion != null && m.getVersion().isNotNewerThan(dismissedVersion)) {
        return;
      }
    }
    synchronized (pending) {
      // removeIf returns true only when a message of the same category was already queued, so
      // "shown" is logged once per category rather than on every update. For example, with queue
      // [A (cat X), B (cat Y)], enqueueing C (cat Y) removes B without logging and leaves [C, A].
      if (!pending.removeIf(e -> e.getCategory().equals(m.getCategory()))) {
        UsageLogger.INSTANCE.logInAppBannerShown(m.getCategory().toString(), m.getMessage());
      }
      pending.push(m);
    }
    updateDisplay();
  }

  private void render(BannerMessage m) {
    // Redraw is off while colours and layout change and is restored in finally, even if a step
    // throws.
    this.setRedraw(false);
    try {
      // The theme offset is subtracted from each channel. For example, an offset of 20 turns the
      // HINT colour into (220, 200, 160). INFO and any other severity use the green default.
      int colorDelta = ThemeSupport.INSTANCE.getColorOffset();
      switch (m.getSeverity()) {
        case HINT:
          this.setBackground(ThemeColors.getColor(new RGB(240 - colorDelta, 220 - colorDelta, 180 - colorDelta)));
          break;
        case WARNING:
          this.setBackground(ThemeColors.getColor(new RGB(193 - colorDelta, 228 - colorDelta, 255 - colorDelta)));
          break;
        case ERROR:
          this.setBackground(ThemeColors.getColor(new RGB(255 - colorDelta, 191 - colorDelta, 191 - colorDelta)));
          break;
        case INFO:
        default:
          this.setBackground(ThemeColors.getColor(new RGB(190 - colorDelta, 240 - colorDelta, 190 - colorDelta)));
      }
      // Each child copies the panel background so the strip looks uniform.
      linkLabel.setText(m.getMessage());
      spacerLabel.setBackground(this.getBackground());
      linkLabel.setForeground(this.getDisplay().getSystemColor(SWT.COLOR_BLACK));
      linkLabel.setBackground(this.getBackground());
      messageText.setBackground(this.getBackground());
      iconLabel.setBackground(this.getBackground());
      toolBar.setBackground(this.getBackground());

      // exclude is toggled together with visibility, because a hidden widget would otherwise still
      // take grid space.
      if (m.isSuppressible()) {
        messageText.setVisible(true);
        ((GridData) messageText.getLayoutData()).exclude = false;
      } else {
        messageText.setVisible(false);
        ((GridData) messageText.getLayoutData()).exclude = true;
      }

      // The SWT.DEFAULT height hint lets the panel take its preferred height. The parent is laid
      // out as well because the panel's own size changes.
      this.setLayoutData(GridDataBuilder.create()
                                        .hint(0, SWT.DEFAULT)
                                        .build());
      this.layout();
      this.getParent().layout();
      linkLabel.redraw();
    } finally {
      this.setRedraw(true);
    }
  }

  /**
   * Only the link text is cleared. The panel collapses back to the zero height hint, and the
   * parent is laid out to reclaim the space.
   */
  private void hideBanner() {
    this.setRedraw(false);
    try {
      linkLabel.setText("");
      this.setLayoutData(GridDataBuilder.create()
                                        .hint(0, 0)
                                        .build());

      this.getParent().layout();
    } finally {
      this.setRedraw(true);
    }
  }

  @Override
  public void show(BannerMessage bannerMessage) {
    // Messages with null or empty text are ignored. Others are enqueued through
    // LayoutUtils.runAsyncIfAlive on this widget.
    if (!Strings.isNullOrEmpty(bannerMessage.getMessage())) {
      LayoutUtils.runAsyncIfAlive(this, () -> enqueue(bannerMessage));
    }
  }

  @Override
  public void addListener(Consumer consumer) {
    this.listeners.add(consumer);
  }

  @Override
  public void removeListener(Consumer consumer) {
    this.listeners.remove(consumer);
  }

  @Override
  public void refresh() {
    this.layout(true, true);
  }
}
