/*
 * Builds the shared two-column layout of an activation wizard page: a left sidebar with one row
 * per activation step, and a right area that each page fills through buildPageContent. The sidebar
 * rows come from the owning ActivationWizard's page list, with pages grouped by the step their
 * name maps to, and the row for this page's step is highlighted. Every page reaches the wizard by
 * casting getWizard's result to ActivationWizard. Pressing Next or Finish runs performFinish
 * before the superclass validation. Helpers for links, read-only text, the title font and themed
 * backgrounds let subclasses build their content the same way.
 */
package t3.eldanex.gui.activation;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.annotation.Nonnull;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Table;

import t3.common.license.LicenseManager;
import t3.eldanex.gui.registration.ActivationWizard;
import t3.utils.OsUtils;
import t3.utils.gui.FontKeys;
import t3.utils.gui.FontUtils;
import t3.utils.gui.icons.IconKeys;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.MessageShells;
import t3.utils.gui.ThemeColors;
import t3.utils.gui.e.T3WizardPage;
import t3.utils.gui.theming.Theme;
import t3.utils.gui.theming.ThemeSettings;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.LayoutUtils;

/**
 * Activation pages will have shared sidebar content with placeholder for center content. Provides useful elements such as font, link,
 * composite and so on, that subclasses can use to build their content.
 */
public abstract class AbstractActivationPage extends T3WizardPage {

  /**
   * Each page creates its own instance, separate from the LicenseManager that ActivationWizard
   * holds.
   */
  protected final LicenseManager licenseManager = new LicenseManager();

  public AbstractActivationPage(String pageName) {
    super(pageName);
    // Every show refreshes the page, so each visit runs its checks again.
    setNeedsRefresh(true);
  }

  @Override
  protected GridLayoutBuilder defaultLayout() {
    return GridLayoutBuilder.tight();
  }


  /**
   * createContents calls this hook for the right-hand area, and by default it only forwards to
   * buildContent. It is package-private, so only pages in this package can override it, as the
   * pages shown here do.
   */
  void buildPageContent(Composite content) {
    buildContent(content);
  }

  /**
   * Builds the page's own content; the pages implement this.
   */
  void buildContent(Composite content) {
  }

  /**
   * A footer below the content; none by default.
   */
  protected void createFooter(Composite parent) {
  }

  /**
   * An empty label that takes up the remaining space.
   */
  protected void addFiller(Composite parent) {
    Label filler = new Label(parent, SWT.NONE);
    // Grabbing space in both directions makes the filler absorb the leftover room, which pushes
    // any later siblings to the far edge.
    filler.setLayoutData(GridDataBuilder.create().withGrab(true, true).build());
  }

  @Override
  protected void createContents(Composite parent) {
    // There are two columns, the sidebar and the content area. Zero spacing lets the painted
    // borders of the two areas meet.
    parent.setLayout(GridLayoutBuilder.tight().withSpacing(0,0).withColumns(2).build());
    parent.setLayoutData(GridDataBuilder.create().withGrab(true,true).build());

    Composite stepsMenuArea = new Composite(parent, SWT.NONE);
    stepsMenuArea.setLayout(GridLayoutBuilder.tight().withMarginSides(20,20,35,0).build());
    stepsMenuArea.setLayoutData(GridDataBuilder.create().withGrab(false, true).build());
    // The border colour comes from the theme's "smooth-border" entry, with system gray as the
    // default.
    stepsMenuArea.addPaintListener(event
        -> LayoutUtils.paintBorder(event.gc, stepsMenuArea, Theme.getColor("smooth-border", Display.getDefault().getSystemColor(SWT.COLOR_GRAY)), true, false,false,false));

    // Both bullet images are loaded once and shared by every sidebar row.
    Image normalBullet = IconLoader.load(IconKeys.PostInstallBullet);
    Image selectedBullet = IconLoader.load(IconKeys.PostInstallBulletSelected);

    // The same colour is used for each row, its labels and the sidebar itself, so the whole column
    // looks uniform.
    Color color = ThemeColors.rgb(229,230,229);

    // Several pages can share one step name, so the set gives one row per step. Its insertion
    // order keeps the rows in the wizard's page order. For example, the activation and
    // troubleshooting pages both carry the ProductActivation name and produce a single row.
    Set<ActivationStep> addedPages = new LinkedHashSet<>();
    IWizardPage[] pages = getRegistrationWizard().getPages();
    for (IWizardPage page : pages) {
      // A page whose name maps to no step gets null here and gets no sidebar row.
      ActivationStep pageType = ActivationStep.fromString(page.getName());

      if (pageType != null && !addedPages.contains(pageType)) {
        addedPages.add(pageType);

        Composite row = new Composite(stepsMenuArea, SWT.NONE);
        row.setLayout(GridLayoutBuilder.tight().withMarginSides(0,0,0,10).withColumns(2).build());
        row.setLayoutData(GridDataBuilder.create().withGrab(true,false).build());

        Label stepImageLabel = new Label(row, SWT.NONE);
        stepImageLabel.setLayoutData(GridDataBuilder.create().withAlignment(SWT.FILL, SWT.TOP).build());

        Label stepTextLabel = new Label(row, SWT.NONE);
        stepTextLabel.setLayoutData(GridDataBuilder.create().withGrab(true,false).withAlignment(SWT.FILL, SWT.TOP).build());
        stepTextLabel.setText(pageType.getText());

        stepImageLabel.setBackground(color);
        stepTextLabel.setBackground(color);
        row.setBackground(color);

        // Only the row whose step equals this page's step gets the selected bullet and bold text,
        // so each page of a shared step highlights the same row.
        if (pageType == getPageType()) {
          stepImageLabel.setImage(selectedBullet);
          stepTextLabel.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
        } else {
          stepImageLabel.setImage(normalBullet);
        }
      }
    }
    //Paint sidebar with desired color.
    stepsMenuArea.setBackground(color);

    //This Composite is the container where content from subclass implementation will be added.
    Composite pageContent = new Composite(parent, SWT.NONE);
    // Subclass content goes into this composite, which grabs all the space the sidebar leaves.
    pageContent.setLayout(GridLayoutBuilder.tight().withMarginSides(1,0,1,1).build());
    pageContent.setLayoutData(GridDataBuilder.create().withGrab(true, true).build());
    pageContent.addPaintListener(event
        -> LayoutUtils.paintBorder(event.gc, pageContent, Theme.getColor("smooth-border", Display.getDefault().getSystemColor(SWT.COLOR_GRAY)), true, false, true, false));

    //Implementation of subclasses.
    buildPageContent(pageContent);
  }

  @Nonnull
  public ActivationStep getPageType() {
    // getPageType delegates to getStep, and the sidebar compares rows against its result.
    return getStep();
  }

  /**
   * The step this page belongs to in the sidebar.
   */
  @Nonnull
  public abstract ActivationStep getStep();

  /**
   * Runs the page's action when Next or Finish is pressed; <code>false</code> keeps the wizard on
   * this page.
   */
  public boolean performFinish() {
    // The default of true lets pages that have no action advance without blocking.
    return true;
  }

  @Override
  public boolean validateAndSave() {
    // The && short-circuits, so the superclass validation runs only after performFinish has
    // returned true.
    return performFinish() && super.validateAndSave();
  }

  @Override
  public boolean isCurrentPage() {
    return super.isCurrentPage();
  }

  @Override
  public IWizardContainer getContainer() {
    return super.getContainer();
  }

  /**
   * Gives the same result as isCurrentPage; isDisplayed below does the same.
   */
  public boolean isActivePage() {
    return isCurrentPage();
  }

  public boolean isDisplayed() {
    return isCurrentPage();
  }

  /**
   * Walks the tree recursively and sets the theme colour, with white as the default. A Table is an
   * SWT Composite but is excluded from the recursion, so it keeps its own background. Links and
   * Labels are recoloured, Buttons only on Windows, and any other control is left unchanged.
   */
  protected void applyBackground(Composite composite) {
    Color background = Theme.getColor("registration-content-background", Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

    composite.setBackground(background);

    for (Control c : composite.getChildren()) {
      if (c instanceof Composite && !(c instanceof Table)) {
        applyBackground((Composite) c);
      } else if (c instanceof Link || c instanceof Label) {
        c.setBackground(background);
      } else if (c instanceof Button && OsUtils.isWindows()) {
        c.setBackground(background);
      }
    }
  }

  public StyledText createStyledText(Composite parent, String initialValue) {
    // Alias of createReadOnlyText.
    return createReadOnlyText(parent, initialValue);
  }

  public StyledText createReadOnlyText(Composite parent, String initialValue) {
    // SWT.MULTI allows several lines. StyledText.setText throws an IllegalArgumentException on
    // null, so initialValue must not be null.
    StyledText text = new StyledText(parent, SWT.MULTI);

    text.setEditable(false);
    text.setText(initialValue);

    return text;
  }

  protected Font getTitleFont() {
    Display display = LayoutUtils.getDisplay();

    // The font is looked up by key for the current display.
    return FontUtils.get(FontKeys.IN_APP_REGISTRATION_DIALOG_TITLE_FONT, display);
  }

  protected Link createActionLink(Composite parent, IconKeys icon, String text, Runnable linkAction) {
    // Both createActionLink and addOption only forward to createLink.
    return createLink(parent, icon, text, linkAction);
  }

  protected Link addOption(Composite parent, IconKeys icon, String text, Runnable linkAction) {
    return createLink(parent, icon, text, linkAction);
  }

  /**
   * Wraps the link in its own container, which uses two columns when an icon is given and one
   * otherwise, with the icon label placed before the link. The whole text is wrapped in one
   * anchor, so any part of it is clickable and runs linkAction through RunnableSelectionListener.
   * The method returns the Link, not its container.
   */
  protected Link createLink(Composite parent, IconKeys icon, String text, Runnable linkAction) {
    boolean hasImage = icon != null;

    Composite container = new Composite(parent, SWT.NONE);
    container.setLayout(MessageShells.createLayout(hasImage ? 2 : 1));

    if (hasImage) {
      Label imageLabel = new Label(container, SWT.NONE);
      imageLabel.setImage(IconLoader.load(icon));
    }

    Link link = new Link(container, SWT.NONE);
    link.setText("<a>" + text + "</a>");
    link.addSelectionListener(new RunnableSelectionListener(this, linkAction));

    if (OsUtils.isMac() && !ThemeSettings.current.isDarkTheme()) {
      link.setBackground(link.getBackground()); // explicitly re-applies the background on macOS light themes
    }

    return link;
  }

  public ActivationWizard getRegistrationWizard() {
    // The cast throws ClassCastException if the page sits in a wizard that is not an
    // ActivationWizard.
    return (ActivationWizard) super.getWizard();
  }

  public ActivationWizard getActivationWizard() {
    return getRegistrationWizard();
  }

  @Override
  public IWizard getWizard() {
    // Overridden so that callers of the IWizard API get the same cast result.
    return getRegistrationWizard();
  }
}
