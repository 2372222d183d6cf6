package t3.utils.gui.dialogs;

import com.google.common.base.Strings;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

import t3.utils.ActivationLinks;
import t3.utils.AppInfo;
import t3.utils.Features;
import t3.utils.OsUtils;
import t3.utils.gui.ImageLoader;
import t3.utils.gui.panels.LicenseTextPanel;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.LayoutUtils;
import t3.utils.table.TabPanel;

public class AboutDialog extends Dialog {

  /**
   * Evaluated once per instance at construction. When ROBO is disabled a suffix is appended, and
   * the result feeds both the window caption and the title label.
   */
  private final String productTitle = AppInfo.getProductName() + (Features.ROBO.isEnabled() ? "" : " for MongoDB");
  private final String appVersion;
  private final Image iconImage;

  public AboutDialog(final Shell parentShell, String appVersion) {
    super(parentShell);
    this.appVersion = appVersion;
    // Loaded here so the image is ready before createDialogArea puts it on the About tab.
    this.iconImage = getIconImage();
  }

  private Image getIconImage() {
    final String iconFileName = Features.ROBO.isEnabled() ? "/256-ce.png" : "/256.png";
    // The path is the icons folder, then a per-OS subfolder (mac, or windows for every other OS),
    // then a file name chosen by ROBO. For example, ROBO enabled on macOS gives
    // t3/eldanex/icons/mac/256-ce.png.
    return ImageLoader.load("t3/eldanex/icons/" + (OsUtils.isMac() ? "mac" : "windows") + iconFileName);
  }

  @Override
  protected void configureShell(final Shell newShell) {
    super.configureShell(newShell);
    newShell.setText("About " + productTitle);
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite container = (Composite)super.createDialogArea(parent);
    container.setLayout(GridLayoutBuilder.blank().withMargins(10, 10).build());

    TabPanel tp = new TabPanel(container, false);
    tp.setLayoutData(GridDataBuilder.create().align(SWT.FILL, SWT.FILL).span(1, 1)
      .grab(true, true).build());
    tp.addTab("About", createAboutTab(tp));
    tp.addTab("License Agreement", createLicenseTab(tp));

    return container;
  }

  @Override
  protected boolean isResizable() {
    // The user can't resize the dialog, so the size from getInitialSize is the one it keeps.
    return false;
  }

  private Composite createAboutTab(Composite parent) {
    final Composite result = new Composite(parent, SWT.NONE);
    result.setLayout(GridLayoutBuilder.blank().withColumns(1).withEqualWidth(false).build());

    Label iconLabel = new Label(result, SWT.NONE);
    iconLabel.setImage(iconImage);
    iconLabel.setLayoutData(GridDataBuilder.create().align(SWT.CENTER, SWT.FILL).build());

    final Label titleLabel = new Label(result, SWT.CENTER | SWT.WRAP);
    titleLabel.setLayoutData(GridDataBuilder.create().align(SWT.CENTER, SWT.BOTTOM).build());
    // Each & is doubled because an SWT Label treats a single & as a mnemonic marker, so a title "A
    // & B" with version 2.0 shows as "A & B 2.0".
    titleLabel.setText(Strings.nullToEmpty(productTitle).replaceAll("&", "&&") + " " + appVersion);

    Link copyrightLink = new Link(result, SWT.NONE);

    final String copyrightMessage = "\u00a9 2025 Acme Corp";
    // The product site link is shown only when ROBO is disabled.
    if (Features.ROBO.isEnabled()) {
      copyrightLink.setText(copyrightMessage);
    } else {
      // The visible anchor text is ActivationLinks.productSiteLink. The href is the fixed text
      // #internal-link, which SWT Link puts in the selection event that InternalLinkListener
      // receives.
      copyrightLink.setText(copyrightMessage + " <a href=\"#internal-link\">" + ActivationLinks.productSiteLink + "</a>");
    }

    copyrightLink.setLayoutData(GridDataBuilder.createFilled().grab(true, false).align(SWT.CENTER, SWT.CENTER).build());
    copyrightLink.addSelectionListener(new InternalLinkListener(this));
    return result;
  }

  private Composite createLicenseTab(Composite parent) {
    final Composite result = new Composite(parent, SWT.NONE);
    result.setLayoutData(GridDataBuilder.create().align(SWT.FILL, SWT.FILL).grab(true, true).build());
    result.setLayout(GridLayoutBuilder.blank().withColumns(2).withEqualWidth(false).build());
    // Content comes from the LicenseTextPanel singleton, which fills this two-column composite.
    LicenseTextPanel.getInstance().populate(result);
    return result;
  }

  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    // Creates a single OK button marked as the default, so Enter triggers it.
    createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
  }

  @Override
  protected Point getInitialSize() {
    // Base heights are 450 on macOS and 475 elsewhere, with a base width of 600. Both dimensions
    // go through LayoutUtils scaling before use.
    int height = OsUtils.isMac() ? 450: 475;
    return new Point(LayoutUtils.scaleWidth(600), LayoutUtils.scaleHeight(height));
  }
}
