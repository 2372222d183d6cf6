package t3.eldanex.gui.activation;

import javax.annotation.Nonnull;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.gui.eula.EulaViewer;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.LayoutUtils;

/**
 * First page; the user has to accept the EULA before moving on.
 */
public class EulaPage extends AbstractActivationPage {
  Button agreeButton;

  public EulaPage(String pageName) {
    super(pageName);
  }

  @Override
  void buildContent(Composite parent) {
    final Composite container = new Composite(parent, SWT.NONE);
    container.setLayout(GridLayoutBuilder.tight().
      withMarginSides(30, 20, 30, 0).
      build());
    container.setLayoutData(GridDataBuilder.fillDefaults().
      grab(true, true).
      create()
    );

    final Label titleLabel = new Label(container, SWT.NONE);
    titleLabel.setText("End user license agreement");
    titleLabel.setFont(getTitleFont());

    EulaViewer.getDefault().createContent(container);

    // The separator and radio row go into the outer parent, not the padded container, so they span
    // the full width below the EULA text.
    LayoutUtils.createSeparator(parent);
    final Composite checkboxComposite = new Composite(parent, SWT.NONE);
    checkboxComposite.setLayout(GridLayoutBuilder.tight().withColumns(2).withMarginSides(30, 30, 10, 20).build());
    checkboxComposite.setLayoutData(GridDataBuilder.fillDefaults().
      align(SWT.LEFT, SWT.FILL).
      grab(true, false).
      create());

    this.agreeButton = new Button(checkboxComposite, SWT.RADIO);
    agreeButton.setText("I agree \t");
    final Button disagreeButton = new Button(checkboxComposite, SWT.RADIO);
    disagreeButton.setText("I don't agree");
    // Disagree is selected at the start, so Next and Finish stay disabled until the user chooses
    // agree.
    disagreeButton.setSelection(true);
    // Gives focus to the composite so neither radio button has keyboard focus when the page opens.
    checkboxComposite.forceFocus();
    // Only agree gets a listener. In a radio group, picking disagree also deselects agree, and
    // that fires the same listener.
    agreeButton.addSelectionListener(new EulaCheckListener(this));
    createFooter(parent);
  }

  @Nonnull
  @Override
  public ActivationStep getStep() {
    return ActivationStep.Eula;
  }

  @Override
  public boolean canFlipToNextPage() {
    return agreeButton.getSelection();
  }

  public boolean canFinish() {
    return agreeButton.getSelection();
  }
}
