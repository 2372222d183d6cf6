package t3.utils.gui.e;

import com.google.common.base.Strings;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

import t3.utils.ad.AppSettings;
import t3.utils.ad.PreferenceNode;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.StyledTextLabel;
import t3.utils.table.LayoutUtils;
import t3.utils.export.MessageArea;
import t3.utils.gui.FontKeys;
import t3.utils.gui.FontUtils;
import t3.utils.gui.dialogs.MessageDialogs;

/**
 * This is T3's base {@link WizardPage} class
 *
 */
public abstract class T3WizardPage extends WizardPage {
	/**
	 * Fallback parent store for pages that are not given one.
	 */
	private static final PreferenceNode DEFAULT_STORE = AppSettings.getInstance().child("T3WizardPage");
	private final PreferenceNode propertyStore;
	private MessageArea progressArea;
	private boolean needsRefresh = false;
	private boolean pageVisible = false;
	private Label titleLabel;
	private StyledTextLabel descriptionText;

	/**
	 * Constructor for a T3WizardPage page.
	 *
	 * @param pageName
	 *            the name of the page
	 */
	protected T3WizardPage(String pageName) {
		this(pageName, null);
	}

	/**
	 * @param pageName
	 *            the name of the page
	 * @param pageStore
	 *            the parent store, or <code>null</code> for the default one
	 */
	protected T3WizardPage(String pageName, PreferenceNode pageStore) {
		super(pageName, pageName, null);
		// A null page name becomes an empty child key rather than a null one.
		this.propertyStore = (pageStore != null) ? pageStore.child(Strings.nullToEmpty(pageName)) : DEFAULT_STORE.child(Strings.nullToEmpty(pageName));
	}

	/**
	 * Constructor for a T3WizardPage page.
	 *
	 * @param pageName
	 *            the name of the page
	 * @param title
	 *            the title for this page, or <code>null</code> if none
	 * @param titleImage
	 *            the image descriptor for the title of this page, or
	 *            <code>null</code> if none
	 */
	protected T3WizardPage(String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
		// This constructor keys the store by title, not by page name, so two pages with the same
		// title share settings.
		this.propertyStore = DEFAULT_STORE.child(Strings.nullToEmpty(title));
	}

	/**
	 * The default layout used by this page
	 *
	 * @return The default layout
	 */
	protected GridLayoutBuilder defaultLayout() {
		return GridLayoutBuilder.tight().withMargins(10, 10).withSpacing(5, 5);
	}

	@Override
	public final void createControl(Composite parent) {
		// Wraps subclass content in a composite using defaultLayout, so subclasses never set the
		// page control themselves.
		Composite c = new Composite(parent, SWT.NONE);
		c.setLayout(defaultLayout().build());
		createContents(c);
		setControl(c);
	}

	/**
	 * Validates the page. {@link #validateAndSave()} calls this method first.
	 *
	 * @return An error message in case of an error, <code>null</code> or an empty String otherwise.
	 * @throws PageValidationException if any value is invalid and further user interaction is required.
	 */
	public String validatePage() throws PageValidationException {
		return null;
	}

	/**
	 * Validates the page and saves its property store. Shows an error
	 * message dialog if {@link #validatePage()} returns a message.
	 *
	 * @return whether the wizard should flip to the next page
	 */
	public boolean validateAndSave() {
		// An error message stops the flip with an error dialog. A PageValidationException lets its
		// handler decide whether to flip. In both cases the store is not saved.
		try {
			String msg = validatePage();
			if (!Strings.isNullOrEmpty(msg)) {
				MessageDialogs.showError(getShell(), "Error", msg);
				return false;
			}
		} catch (PageValidationException e) {
			return e.handle(getShell());
		}

		// Saving happens only after validation has passed.
		PreferenceNode store = getPropertyStore();
		if (store != null) {
			store.save();
		}

		return true;
	}

	/**
	 * Whether this page allows cancelling the wizard.
	 *
	 * @return <code>true</code> by default
	 */
	public boolean canCancel() {
		return true;
	}

	/**
	 * Whether this page allows flipping to the next page
	 * @return <code>true</code> by default
	 */
	public boolean allowsNextPage() {
		return true;
	}

	public boolean confirmClose() {
		// Asks the user only when a subclass requests confirmation; otherwise closing is always
		// allowed.
		if (needsCloseConfirmation()) {
			return MessageDialogs.confirmYesNo(getShell(), getTitle(), "Are you sure you want to close this wizard?");
		} else {
			return true;
		}
	}

	protected boolean needsCloseConfirmation() {
		return false;
	}

	@Override
	public void setVisible(boolean visible) {
		// Any pending refresh runs before the page is shown. needsRefresh is not cleared here, so
		// it repeats on every show until reset.
		if (visible && needsRefresh) {
			refresh();
		}

		super.setVisible(visible);
		// Tracks visibility ourselves; set after super so it reflects the completed change.
		pageVisible = visible;
	}

	public boolean isPageVisible() {
		return pageVisible;
	}

	/**
	 * Refreshes the page's contents; does nothing by default
	 */
	public void refresh() {

	}

	protected abstract void createContents(Composite parent);

	public void setNeedsRefresh(boolean needsRefresh) {
		this.needsRefresh = needsRefresh;
	}

	/**
	 * Returns this page's property store
	 */
	public PreferenceNode getPropertyStore() {
		return propertyStore;
	}

	/**
	 * @return <code>true</code> by default
	 */
	public boolean canShow() {
		return true;
	}

	/**
	 * Wraps plain text as an unstyled StyledString.
	 */
	protected Control createTitleArea(Composite parent, String title, String description) {
		return createTitleArea(parent, title, new StyledString(description));
	}

	protected Control createTitleArea(Composite parent, String title, StyledString description) {

		Composite titleArea = new Composite(parent, SWT.NONE);
		// The title area spans four columns, so it fits parent layouts of up to four columns.
		titleArea.setLayout(GridLayoutBuilder.blank().withColumns(1).withMargins(0, 0).withMarginSides(0, 0, 0, 9).withSpacing(0, 0).build());
		titleArea.setLayoutData(GridDataBuilder.horizontal().withSpan(4, 4).withGrab(true, false).build());

		Composite titleInfoComp = new Composite(titleArea, SWT.NONE);
		titleInfoComp.setLayout(GridLayoutBuilder.blank().withColumns(1).withMarginSides(14, 14, 16, 15).withSpacing(0, 3).build());
		titleInfoComp.setLayoutData(GridDataBuilder.horizontal().withSpan(4, 4).withGrab(true, false).build());

		titleLabel = new Label(titleInfoComp, SWT.LEFT);
		titleLabel.setFont(FontUtils.getFont(FontKeys.DIALOG_TITLE_MAIN_FONT, Display.getDefault()));
		titleLabel.setText(title);
		titleLabel.setLayoutData(GridDataBuilder.horizontal().withGrab(true, false).build());

		descriptionText = new StyledTextLabel(titleInfoComp, SWT.NONE);
		descriptionText.initLayout();
		descriptionText.initStyle();
		descriptionText.setStyled(description);
		descriptionText.setFont(FontUtils.getFont(FontKeys.DIALOG_TITLE_DESCRIPTION_FONT, Display.getDefault()));
		descriptionText.setLayoutData(GridDataBuilder.horizontal().withGrab(true, false).build());

		// Margins are removed after all children are built, so the strip covers the finished tree.
		LayoutUtils.stripMargins(titleArea);

		return titleArea;
	}

	/**
	 * Works only after createTitleArea has run; otherwise descriptionText is null.
	 */
	public void setStyledDescription(StyledString description) {
		descriptionText.setStyled(description);
		// Lays out again because the new text may change the label's height.
		descriptionText.getParent().layout();
	}

	/**
	 * Creates a progress area
	 *
	 * @param parent
	 */
	protected void createProgressArea(Composite parent) {
		progressArea = new MessageArea(parent, SWT.NONE);
	}

	protected void showProgressMessage(String message) {
		// Empty messages are ignored, and so is every message before createProgressArea has run.
		if (!Strings.isNullOrEmpty(message) && progressArea != null) {
			progressArea.setMessage(message);
		}
	}

	protected void hideProgress() {
		if (progressArea != null) {
			progressArea.hide();
		}
	}

	protected boolean isProgressShowing() {
		// No progress area means progress is never showing.
		if (progressArea == null)
			return false;
		return progressArea.isShowing();
	}
}
