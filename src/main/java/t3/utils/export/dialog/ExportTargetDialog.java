/*
 * Lets the user pick the source or target collection of an export, with the role chosen at
 * construction. createDialogArea builds a header reporting the current source, then a
 * role-specific viewer and a message area below it. The viewer calls onSelectionChanged, which
 * rejects the current source collection with a message, stores the first acceptable collection in
 * the selection field and enables OK only while such a collection is picked. Callers read the
 * result through getExportTarget after the dialog closes; setTitle has to be called before create,
 * which copies the title onto the shell.
 */
package t3.utils.export.dialog;

import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import eldanex.gui.ActivationPanel;
import eldanex.gui.ConnectionTree;
import t3.utils.OsUtils;
import t3.utils.export.MessageArea;
import t3.utils.export.source.CollectionExportSource;
import t3.utils.export.source.ExportSource;
import t3.utils.export.target.ExportCollectionSelection;
import t3.utils.export.target.ExportSelection;
import t3.utils.export.target.ExportTarget;
import t3.utils.gui.FontKeys;
import t3.utils.gui.FontUtils;
import t3.utils.gui.SelectionViewer;
import t3.utils.gui.TargetSelectionViewer;
import t3.utils.model.CollectionItem;
import t3.utils.model.CollectionNode;
import t3.utils.tree.CollectionRef;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.LayoutUtils;
import t3.utils.table.StyledTextLabel;

public class ExportTargetDialog extends TrayDialog {
    private final CollectionRole collectionRole;
    /**
     * Only the SOURCE role uses this, as the depth passed to the ConnectionTree; the TARGET viewer
     * ignores it.
     */
    private int depth = 6;
    /**
     * create() copies this onto the shell once, so a later setTitle has no effect on an open
     * dialog.
     */
    private String title = "Export target";

    protected ExportSource currentSource;

    /**
     * Must be non-null when the dialog area is built, because createSourceList reads its
     * collection id. onSelectionChanged replaces it with each accepted pick, and it is returned
     * unchanged if the user accepts nothing.
     */
    protected ExportSelection selection;

    private SelectionViewer viewer;

    private MessageArea messageArea;


    public ExportTargetDialog(Shell parentShell, ExportSource currentSource, ExportSelection selection,
                              CollectionRole collectionRole) {
        super(parentShell);
        this.currentSource = currentSource;
        this.selection = selection;
        this.collectionRole = collectionRole;
    }

    public ExportTargetDialog(Shell parentShell, ExportSource currentSource, ExportSelection selection,
                              CollectionRole collectionRole, int depth) {
        this(parentShell, currentSource, selection, collectionRole);
        this.depth = depth;
    }

    @Override
    public void create() {
        super.create();
        // The shell exists only after super.create(), so the text can't be set any earlier.
        getShell().setText(title);
    }

    @Override
    protected Control createContents(Composite parent) {
        // super.createContents builds both the dialog area and the button bar, so the OK button
        // can only be fetched and disabled after this call. It stays disabled until
        // onSelectionChanged accepts a collection.
        Control contents = super.createContents(parent);

        /// disable the OK button upon start
        getButton(IDialogConstants.OK_ID).setEnabled(false);

        return contents;
    }


    @Override
    protected Control createDialogArea(Composite parent) {
        Composite compositeParent = createBaseDialogArea(parent);
        compositeParent.setLayout(GridLayoutBuilder.blank()
                .withMargins(0, 0)
                .withSpacing(0, 0)
                .build());

        // With no current source the subtitle stays empty, and createHeader then leaves out the
        // info line.
        StyledString subtitle = new StyledString("");
        // report the chosen source collection in the Info row
        if (currentSource != null) {
            // Both roles build the same text apart from the prefix, using a placeholder when the
            // source holds no collection. Switching on a null role throws NullPointerException, so
            // a role is required.
            switch (collectionRole) {
                case TARGET -> subtitle = new StyledString("Selected source: ")
                        .append(currentSource.getSource() == null ? new StyledString("no source selected") : currentSource.getStyledName());
                case SOURCE -> subtitle = new StyledString("Current source: ")
                        .append(currentSource.getSource() == null ? new StyledString("no source selected") : currentSource.getStyledName());
            }
        }

        // a layout consists of two rows - one for the main title and second one for the description
        createHeader(compositeParent, "Choose " + collectionRole.getDescription() + " collection", subtitle);

        // One column stacks the viewer above the message area, and the viewer grabs the spare
        // space.
        Composite listArea = new Composite(compositeParent, SWT.NONE);
        listArea.setLayout(GridLayoutBuilder.tight()
                .withColumns(1)
                .withSpacing(0, 0)
                .withMargins(5, 5)
                .build());
        listArea.setLayoutData(GridDataBuilder.filling().grab(true, true).build());

        // create the connection list
        createSourceList(listArea);

        // Created after the viewer, so any selection event fired while the viewer loads sees a
        // null messageArea; onSelectionChanged skips the message area then.
        messageArea = new MessageArea(listArea, SWT.NONE);

        LayoutUtils.finishLayout(compositeParent);

        return compositeParent;
    }

    protected Composite createBaseDialogArea(Composite parent) {
        return (Composite) super.createDialogArea(parent);
    }

    @Override
    protected Point getInitialSize() {
        // Widths before scaling: on Windows 800 for TARGET and 700 for SOURCE, elsewhere 1000 and
        // 900. The height is 550 in every case.
        int width = OsUtils.isWindows() ?
                (collectionRole == CollectionRole.TARGET ? 800 : 700) :
                (collectionRole == CollectionRole.TARGET ? 1000 : 900);
        int height = 550;
        return new Point(
                LayoutUtils.scaleWidth(width),
                LayoutUtils.scaleHeight(height)
        );
    }

    @Override
    protected Point getInitialLocation(Point initialSize) {
        /// center the dialog on the parent shell
        Rectangle parentShellBounds = getParentShell().getBounds();
        // Centres on the parent. For example, parent bounds x=100, y=50, 1200x800 and a size of
        // 1000x550 give x=(1200-1000)/2+100=200 and y=(800-550)/2+50=175.
        int x = (parentShellBounds.width - initialSize.x) / 2 + parentShellBounds.x;
        int y = (parentShellBounds.height - initialSize.y) / 2 + parentShellBounds.y;
        return new Point(x, y);
    }

    /**
     * Builds a banner with the main text in the title font and, below it, the styled info text in
     * the description font.
     */
    protected void createHeader(Composite parent, String mainText, StyledString infoStyledText) {
        Composite compositeHead = new Composite(parent, SWT.NONE);
        compositeHead.setLayout(GridLayoutBuilder.blank()
                .withColumns(1)
                .withMargins(0, 0)
                .withSpacing(0, 0)
                .build());
        compositeHead.setLayoutData(GridDataBuilder.leading().withSpan(4, 4).grab(true, false).build());

        Composite compositeBanner = new Composite(compositeHead, SWT.NONE);
        compositeBanner.setLayout(GridLayoutBuilder.blank()
                .withColumns(1)
                .withMarginSides(14, 14, 16, 15)
                .withSpacing(0, 3)
                .build());
        compositeBanner.setLayoutData(GridDataBuilder.leading().withSpan(4, 4).grab(true, false).build());

        Label title = new Label(compositeBanner, SWT.LEFT);
        title.setFont(FontUtils.getFont(FontKeys.DIALOG_TITLE_MAIN_FONT, Display.getDefault()));
        title.setText(mainText);
        title.setLayoutData(GridDataBuilder.leading().grab(true, false).build());


        // isBlank also treats whitespace-only text as empty, so such a subtitle adds no label.
        if (!StringUtils.isBlank(infoStyledText.getString())) {
            StyledTextLabel infoText = new StyledTextLabel(compositeBanner, SWT.NONE);
            infoText.setFont(FontUtils.getFont(FontKeys.DIALOG_TITLE_DESCRIPTION_FONT, Display.getDefault()));
            infoText.setStyledText(infoStyledText);
            infoText.setLayoutData(GridDataBuilder.leading().grab(true, false).build());
        }

        LayoutUtils.finishLayout(compositeHead);
    }

    protected void createSourceList(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(GridLayoutBuilder.blank().withMarginSides(0, 0, 0, 0).build());
        composite.setLayoutData(GridDataBuilder.filling().grab(true, true).withSpan(4, 4).build());

        // TARGET gets a TargetSelectionViewer and SOURCE a ConnectionTree limited to depth. Both
        // report changes to onSelectionChanged and receive the activations for the selection's
        // collection id.
        viewer = switch (collectionRole) {
            case TARGET -> new TargetSelectionViewer(composite, false,
                    this::onSelectionChanged,
                    ActivationPanel.instance().activations().forCollection(selection.getCollectionId(), false));
            case SOURCE -> new ConnectionTree(composite, false, depth,
                    this::onSelectionChanged,
                    ActivationPanel.instance().activations().forCollection(selection.getCollectionId(), false));
        };
        // Loading can already fire selection callbacks, before the OK button and the message area
        // exist. This is why onSelectionChanged checks both for null.
        viewer.load();
    }

    /**
     * This method handles the selection of source or target collection.
     * @param selection the selection
     */
    private void onSelectionChanged(IStructuredSelection selection) {
        // clear any previous error messages
        if (messageArea != null && messageArea.hasMessage())
            messageArea.clearMessage();

        // collect the new selected item
        for (Object item : selection.toList()) {
            // is it a collection and not project?
            if (item instanceof CollectionNode && item instanceof CollectionItem collectionItem) {

                // if the selected source/target is the same as the current, it will not be accepted as source/target
                if (isSameCollection(collectionItem)) {
                    // While the viewer loads, the message area does not exist yet.
                    if (messageArea == null)
                        continue;
                    if (collectionRole == CollectionRole.SOURCE)
                        messageArea.setMessage("Selected collection is the current source collection");
                    else if (collectionRole == CollectionRole.TARGET)
                        messageArea.setMessage("The target collection cannot be the same as the source collection");
                    continue;
                }

                // A CollectionRef becomes an ExportTarget. Any other collection item becomes an
                // ExportCollectionSelection. Both take the collection id, the ref key and the item
                // name.
                if (collectionItem instanceof CollectionRef) {
                    this.selection = new ExportTarget(
                            collectionItem.getCollection().getId(),
                            collectionItem.getRef().getKey(),
                            // collection ref name
                            collectionItem.getName()
                    );
                } else {
                    // just a collection
                    this.selection = new ExportCollectionSelection(
                            collectionItem.getCollection().getId(),
                            collectionItem.getRef().getKey(),
                            // collection ref or collection name
                            collectionItem.getName()
                    );
                }
                // enable the OK button, once the button bar exists
                if (getButton(IDialogConstants.OK_ID) != null)
                    getButton(IDialogConstants.OK_ID).setEnabled(true);
                // Only the first acceptable collection in the selection counts, and any later
                // items are ignored.
                return;
            }
        }

        // disable the OK button if no usable collection is selected
        if (getButton(IDialogConstants.OK_ID) != null) {
            // Reached for an empty selection or when every item was skipped, either as not a
            // collection or as the current source. this.selection keeps its earlier value, but OK
            // stays disabled.
            getButton(IDialogConstants.OK_ID).setEnabled(false);
        }
    }


    /**
     * Returns the last accepted pick, or the selection given to the constructor if nothing was
     * accepted.
     */
    public ExportSelection getExportTarget() {
        return selection;
    }

    private boolean isSameCollection(CollectionItem collectionItem) {
        // False whenever the current source is not a CollectionExportSource, null included.
        // Otherwise the source decides the match from the item's collection id, ref key and name.
        return currentSource instanceof CollectionExportSource && ((CollectionExportSource) currentSource).matches(collectionItem.getCollection().getId(),
                collectionItem.getRef().getKey(),
                collectionItem.getName());
    }

    /**
     * Returns this so the call can be chained before create() or open().
     */
    public ExportTargetDialog setTitle(String title) {
        this.title = title;
        return this;
    }
}
