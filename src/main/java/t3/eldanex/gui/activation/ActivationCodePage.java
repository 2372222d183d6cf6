package t3.eldanex.gui.activation;

import javax.annotation.Nonnull;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

import eldanex.gui.ActivationPanel;
import t3.utils.AppInfo;
import t3.utils.gui.icons.IconKeys;
import t3.utils.gui.icons.IconLoader;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.LayoutUtils;
import t3.utils.table.WidgetFactory;

/**
 * Page where the user types the code shown in the browser after signing in there.
 */
public class ActivationCodePage extends AbstractActivationPage {
  private Composite container;
  Text codeText;
  private CLabel errorLabel;
  /**
   * True while an activation request is running; it blocks Next so the code cannot be sent twice.
   */
  private boolean verifying = false;

  public ActivationCodePage(String pageName) {
    super(pageName);
  }

  @Override
  void buildContent(Composite parent) {
    this.container = new CodeInputComposite(parent, SWT.NONE);
    container.setLayout(GridLayoutBuilder.tight().
      withMarginSides(30, 30, 30, 0).
      withSpacing(0, 15).
      build());
    container.setLayoutData(GridDataBuilder.fillDefaults().
      grab(true, true).
      create());

    final Label titleLabel = (Label) LayoutUtils.createWrappedText(container, false);
    titleLabel.setText("I am asked to type an activation code");
    titleLabel.setFont(getTitleFont());

    final Label instructionLabel = (Label) LayoutUtils.createWrappedText(container, false);
    instructionLabel.setText("To complete your activation, please type the activation code displayed in your browser window in the box below, then click Next to continue.");

    final Composite textPanel = new Composite(container, SWT.NONE);
    textPanel.setLayout(GridLayoutBuilder.tight().
      withColumns(2).build());
    textPanel.setLayoutData(GridDataBuilder.fillDefaults().
      grab(true, false).
      create());

    codeText = (Text) WidgetFactory.TEXT.createControl(textPanel);
    codeText.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).
      create());
    // Editing the code hides the previous error and rechecks the buttons, since canFlipToNextPage
    // depends on the text.
    codeText.addModifyListener(e -> {
      errorLabel.setVisible(false);
      getActivationWizard().getContainer().updateButtons();
    });

    final ToolBar pasteBar = (ToolBar) WidgetFactory.TOOLBAR.createControl(textPanel);
    final ToolItem pasteItem = new ToolItem(pasteBar, SWT.PUSH);
    pasteItem.setImage(IconLoader.getImage(IconKeys.Paste));
    pasteItem.setToolTipText("Paste");
    pasteItem.addSelectionListener(new PasteButtonListener(this));

    errorLabel = new CLabel(container, SWT.NONE);
    errorLabel.setImage(IconLoader.getImage(IconKeys.Warning));
    errorLabel.setText("Sorry, something went wrong.\nPlease try to sign in again or contact support.");
    errorLabel.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_RED));
    errorLabel.setVisible(false);
  }

  @Override
  public void refresh() {
    // Lays out again first so a newly shown or hidden error label is placed correctly before the
    // base refresh.
    container.layout(true, true);
    super.refresh();
  }

  @Override
  public boolean canFlipToNextPage() {
    // Whitespace-only text counts as non-empty here, but performFinish sends the trimmed text.
    if(!codeText.getText().isEmpty() && !verifying){
      return true;
    }
    return false;
  }

  @Nonnull
  @Override
  public ActivationStep getStep() {
    return ActivationStep.LoginPage;
  }

  // Activation runs asynchronously; the next page is shown once it succeeds.
  @Override
  public boolean performFinish() {
    // Set before updateButtons so the button check already sees the request as running.
    verifying = true;
    errorLabel.setVisible(false);
    getActivationWizard().getContainer().updateButtons();
    getActivationWizard().getLicenseService().activateWithCode(codeText.getText().trim()).whenComplete((v, e) -> {
      // The future may complete off the UI thread, so all widget access goes through the UI
      // helpers.
      LayoutUtils.runInUi(() -> {
        verifying = false;
        getActivationWizard().getContainer().updateButtons();
      });
      if (e != null) {
        LayoutUtils.runInUiLater(() -> errorLabel.setVisible(true));
        Logger.warn(e);
      } else {
        LayoutUtils.runInUiLater(() -> {
          getActivationWizard().loginPage.licenseActivated = true;
          getActivationWizard().loginPage.loginSucceeded = true;
          AppInfo.refreshLicense();
          ActivationPanel.current().updateLicenseInfo();
          // The user may have gone back while the request ran; the page changes only if this page
          // is still showing.
          if (isActivePage()) {
            IWizardPage nextPage = getNextPage();
            if (nextPage != null) {
              getContainer().showPage(nextPage);
            }
          }
        });
      }
    });
    // Always false, so the wizard stays open; on success the page changes from the callback.
    return false;
  }

  @Override
  public IWizardPage getPreviousPage() {
    return getActivationWizard().loginPage;
  }

  @Override
  public IWizardPage getNextPage() {
    return getActivationWizard().finishTrialPage;
  }
}
