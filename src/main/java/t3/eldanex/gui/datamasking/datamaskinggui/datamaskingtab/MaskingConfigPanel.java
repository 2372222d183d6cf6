/*
 * Builds the data-masking configuration tab as one vertical split. The upper part holds the source
 * and target collection selectors and the mapping tree with its toolbar. The lower part holds tabs
 * for the JSON preview, the exception log and the history. User actions become commands run
 * through one undo history created for this panel, and commands read dropped connection nodes back
 * through getSelection. The panel listens to the model: a find-state event only toggles the Find
 * button, and any other event refreshes the selectors, the preview, the registered redraw targets
 * and the tree. Each preview run queries the source collection, passes rows through a pipeline
 * built from the root mapping's configuration, and cancels the handler of the run before it.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import static t3.utils.table.GridLayoutBuilder.blank;
import static t3.utils.table.GridLayoutBuilder.noSpacing;
import static t3.utils.table.GridLayoutBuilder.tight;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.pmw.tinylog.Logger;

import eldanex.gui.SourceFieldWidget;
import eldanex.gui.UnitAction;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.commands.ChangeSourceCommand;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.commands.ChangeTargetCommand;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.rendering.HistoryRenderer;
import t3.undo.UndoHistoryFactory;
import t3.utils.ModelOwner;
import app.utils.connman.ConnectionHandle;
import t3.utils.editor.SyntaxLanguage;
import t3.utils.editor.controls.CodeTextViewer;
import t3.utils.export.preview.JsonPreviewPane;
import t3.utils.gui.ClosableTab;
import t3.utils.gui.Colors;
import t3.utils.gui.icons.IconKeys;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.theming.Theme;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.LayoutUtils;
import t3.utils.layout.TabFolderPanel;
import t3.utils.layout.ThemedSashForm;
import t3.utils.layout.WidgetKind;
import t3.utils.mongo.connection.client.ConnectionProvider;
import t3.utils.query.spec.QuerySpec;
import t3.utils.tasks.query.config.QueryTaskConfig;
import t3.utils.tasks.query.execution.CancellableResultHandler;
import t3.utils.tasks.query.execution.QueryTask;
import t3.utils.tasks.query.results.ResultCollector;

public class MaskingConfigPanel extends Composite implements MaskingView, ModelChangeListener, UpdateRunner, SelectionSource, ModelOwner, ClosableTab {

	
	/**
	 * Supplies the connection for preview queries; when it returns null, updatePreview returns
	 * without starting anything.
	 */
	private final ConnectionProvider connectionSource;
	/**
	 * Shared model; the panel registers itself as a listener in the constructor and unregisters
	 * when disposed.
	 */
	final DataMaskingModel model;

	MappingTreeView mappingTree;

	JsonPreviewPane jsonPreview;

	private CodeTextViewer historyText;
	private CodeTextViewer exceptionLogText;

	/**
	 * Handler of the latest preview run, kept so the next run can cancel it; stays null until a
	 * preview has run with a connection.
	 */
	private CancellableResultHandler previewTask;

	ToolItem moveDownItem;
	ToolItem moveUpItem;

	ToolItem addChildItem;
	ToolItem editItem;
	ToolItem addSiblingItem;
	ToolItem removeItem;
	/**
	 * Created from this panel in the constructor; the selector callbacks and the tree bindings
	 * execute their commands through it, and the toolbar listeners receive the panel that owns it.
	 */
	final UndoHistory history;

	/**
	 * Lists every MaskType description; after a source change its selection is reset from the root
	 * mapping's mask type.
	 */
	Combo maskTypeCombo;
	
	private SourceFieldWidget sourceSelector;
	private SourceFieldWidget targetSelector;
	private ToolItem findItem;

	/**
	 * Connection tree nodes dropped onto a selector, exposed through getSelection() so the change
	 * commands can read them. Each callback clears the list after executing its command, so the
	 * list is empty between commands.
	 */
	private final List droppedNodes = new ArrayList<>();
	/**
	 * Controls repainted on every model refresh, such as the overwrite-source button whose text
	 * color depends on the connection state.
	 */
	private final List redrawControls = new ArrayList<>();

	/**
	 * The model, connectionSource and history must be set before initLayout, because building the
	 * JSON tab already runs a first preview and building the toolbar reads the root mapping.
	 */
	public MaskingConfigPanel(Composite parent, DataMaskingModel pModel, ConnectionProvider pConnectionSource) {
		super(parent, SWT.NONE);

		this.model = pModel;
		this.model.addListener(this);

		this.connectionSource = pConnectionSource;

		this.history = UndoHistoryFactory.create(this);

		// Unregistering on dispose stops the model from calling back into this panel after its
		// widgets are gone.
		addDisposeListener(x -> {
			this.model.removeListener(this);
		});

		initLayout();
	}

	/**
	 * Puts the configuration area (source panel, separator, mapping tree) and then the preview
	 * tabs into one vertical sash form; the order of creation decides which pane is on top.
	 */
	private void initLayout() {
		setLayout(noSpacing().build());

		ThemedSashForm sashForm = new ThemedSashForm(this, SWT.VERTICAL);

		sashForm.setLayoutData(GridDataBuilder.fillDefaults()
					.withGrab(true, true)
					.build());

		sashForm.setSashWidth(LayoutUtils.scale(5));

		Composite composite = new Composite(sashForm, SWT.NONE);

		composite.setLayout(noSpacing().build());

		createSourcePanel(composite);

		LayoutUtils.addSeparator(composite);

		createMappingTreePanel(composite);

		// The tree input is a one-element array holding the root mapping; a failure here is only
		// logged, so the preview tabs below are still created.
		try {
			mappingTree.getTreeViewer().setInput(new MaskingNode[]{model.getRootMapping()});
		} catch (Exception e) {
			Logger.error(e);
		}

		createPreviewTabs(sashForm);

		// Sash weights are relative: {70, 30} gives the configuration area 70 percent of the
		// height and the preview tabs 30 percent.
		final int configurationWeight = 70;
		sashForm.setWeights(new int[] {configurationWeight, 100 - configurationWeight });
	}

	/**
	 * Lays out two equal-width columns: the source column with a bold label and the source
	 * selector, and the target column with a bold label, a separator, the overwrite-source link
	 * button and the target selector.
	 */
	private void createSourcePanel(Composite parent) {
		Composite actionArea = new Composite(parent, SWT.NONE);

		actionArea.setLayout(tight()
					.withEqualWidth(true)
					.withColumns(2)
					.withSpacing(5, 0)
					.withMarginSides(8, 8, 0, 8)
					.build());

		actionArea.setLayoutData(GridDataBuilder.fillDefaults()
					.withAlignment(SWT.FILL, SWT.CENTER)
					.withGrab(true, false)
					.build());

		Composite sourceArea = new Composite(actionArea, SWT.NONE);

		sourceArea.setLayout(noSpacing()
					.withSpacing(5, 0)
					.build());

		sourceArea.setLayoutData(GridDataBuilder.fillDefaults()
					.withAlignment(SWT.FILL, SWT.CENTER)
					.withGrab(true, false)
					.build());

		Composite labelArea = new Composite(sourceArea, SWT.NONE);

		labelArea.setLayout(noSpacing()
					.withSpacing(5, 0)
					.withColumns(2)
					.build());

		labelArea.setLayoutData(GridDataBuilder.fillDefaults()
					.withAlignment(SWT.FILL, SWT.CENTER)
					.withGrab(true, false)
					.build());

		Label sourceLabel = new Label(labelArea, SWT.NONE);

		sourceLabel.setLayoutData(GridDataBuilder.fillDefaults()
					.withGrab(false, false)
					.withAlignment(SWT.LEFT, SWT.CENTER)
					.build());

		Font font = sourceLabel.getFont();

		FontData[] fontData = font.getFontData();

		// Only the first FontData entry is used to derive the bold font; a font with no entries
		// leaves the label in its default font.
		if (fontData.length > 0) {
			Font newFont = new Font(font.getDevice(), fontData[0].getName(), fontData[0].getHeight(), fontData[0].getStyle() | SWT.BOLD);

			// The bold font is created here rather than taken from a registry, so it is disposed
			// together with the label.
			sourceLabel.addDisposeListener(e -> newFont.dispose());
			sourceLabel.setFont(newFont);
		}

		sourceLabel.setText("Source Collection");

		Button placeholderButton = new Button(labelArea, SWT.FLAT);

		placeholderButton.setLayoutData(GridDataBuilder.swtDefaults()
					.withAlignment(SWT.LEFT, SWT.CENTER)
					.withGrab(false, false)
					.build());

		placeholderButton.setText("Click here to overwrite source");
		// Hidden, but it still occupies its grid cell because its layout data does not set the
		// exclude flag.
		placeholderButton.setVisible(false);

		// The supplier gives the text shown for the source; both callbacks run
		// ChangeSourceCommand, and whatever droppedNodes holds at that moment is what getSelection
		// returns to the command.
		sourceSelector = new SourceFieldWidget(
					sourceArea,
					UnitAction.CHANGE_SOURCE,
					() -> model.getSourceCollection().getLabel(),
					() -> {
						// The no-argument callback clears droppedNodes first, so the command sees
						// an empty selection instead of nodes from an earlier drop.
						this.droppedNodes.clear();
						this.history.execute(ChangeSourceCommand.INSTANCE);
						// After the command, the combo is reselected from the root mapping's
						// current mask type so it matches the model.
						this.maskTypeCombo.select(this.model.getRootMapping().getMaskType().getIndex());
					},
				nodes -> {
					this.droppedNodes.clear();
					// Clearing before addAll limits the selection to exactly the nodes of this
					// drop.
					this.droppedNodes.addAll(nodes);
					this.history.execute(ChangeSourceCommand.INSTANCE);
					this.droppedNodes.clear();
					this.maskTypeCombo.select(this.model.getRootMapping().getMaskType().getIndex());
                });

		// Shows the model's current source collection before any model event arrives.
		sourceSelector.update(model.getSourceCollection());

		Composite targetArea = new Composite(actionArea, SWT.NONE);

		targetArea.setLayout(noSpacing()
					.withSpacing(5, 0)
					.build());

		targetArea.setLayoutData(GridDataBuilder.fillDefaults()
					.withAlignment(SWT.FILL, SWT.CENTER)
					.withGrab(true, false)
					.build());

		Composite labelArea2 = new Composite(targetArea, SWT.NONE);

		labelArea2.setLayout(noSpacing()
					.withSpacing(5, 0)
					.withColumns(3)
					.build());

		labelArea2.setLayoutData(GridDataBuilder.fillDefaults()
					.withAlignment(SWT.FILL, SWT.CENTER)
					.withGrab(true, false)
					.build());

		Label targetLabel = new Label(labelArea2, SWT.NONE);

		targetLabel.setLayoutData(GridDataBuilder.fillDefaults()
					.withAlignment(SWT.FILL, SWT.CENTER)
					.build());

		// If the source label's original font has already been disposed, building stops here: the
		// target label gets no text, the overwrite button is not created and targetSelector stays
		// null.
		if (font.isDisposed()) {
			return;
		}

		// Same bold-font derivation as for the source label, based on the target label's own font.
		FontData[] fontData2 = targetLabel.getFont().getFontData();

		if (fontData2.length > 0) {
			Font font2 = targetLabel.getFont();
			Font newFont = new Font(font2.getDevice(), fontData2[0].getName(), fontData2[0].getHeight(), fontData2[0].getStyle() | SWT.BOLD);

			targetLabel.addDisposeListener(e -> newFont.dispose());
			targetLabel.setFont(newFont);
		}

		targetLabel.setText("Target Collection");

		Label separator = new Label(labelArea2, SWT.NONE);

		separator.setLayoutData(GridDataBuilder.fillDefaults()
					.withGrab(false, false)
					.withAlignment(SWT.FILL, SWT.CENTER)
					.build());

		separator.setText("|");
		separator.setForeground(getDisplay().getSystemColor(SWT.COLOR_GRAY));

		Button applyDMButton = new Button(labelArea2, SWT.FLAT);

		applyDMButton.setLayoutData(GridDataBuilder.swtDefaults()
					.withAlignment(SWT.LEFT, SWT.CENTER)
					.withGrab(false, false)
					.build());

		applyDMButton.setText("Click here to overwrite source");
		applyDMButton.setBackground(targetArea.getBackground());
		applyDMButton.setForeground(Theme.getColor("links", Colors.rgb(68, 128, 234)));

        // Custom painting replaces the native look. The cell is filled with the target column's
        // background, and the text is drawn in the link color when the model reports the same
        // connection for source and target, dark gray otherwise.
        applyDMButton.addPaintListener(e -> {
			e.gc.setBackground(targetArea.getBackground());
			e.gc.fillRectangle(e.x, e.y, e.width, e.height);

			boolean isSourceConnectionMatchingTarget = model.getConnectionState().isSameConnection();

			e.gc.setForeground(isSourceConnectionMatchingTarget ? Theme.getColor("links", Colors.rgb(68, 128, 234)) : Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY));
			// Centers the text vertically: with a paint height of 24 and a text height of 16, y =
			// (24 - 16) / 2 = 4.
			e.gc.drawText(applyDMButton.getText(), 0, (e.height - e.gc.textExtent(applyDMButton.getText()).y) / 2);
		});
        // The button is never disabled when the connections differ, only drawn in gray; clicks
        // still reach OverwriteSourceListener.
        applyDMButton.addSelectionListener(new OverwriteSourceListener(this));
		applyDMButton.setToolTipText("To use in-place Data Masking, source and target connection on the Overview Tab must be the same.");
		// Registering it means every refreshAll repaints it, so its color follows changes in the
		// connection state.
		this.registerRedrawable(applyDMButton);

		// Mirrors the source selector but runs ChangeTargetCommand and does not reselect the mask
		// type combo.
		targetSelector = new SourceFieldWidget(targetArea,
				UnitAction.CHANGE_TARGET,
				() -> {
				    return this.model.getTargetCollection().getLabel();
                },
				() -> {
					this.droppedNodes.clear();
					this.history.execute(ChangeTargetCommand.INSTANCE);
                },
				nodes -> {
					this.droppedNodes.clear();
					this.droppedNodes.addAll(nodes);
					this.history.execute(ChangeTargetCommand.INSTANCE);
					this.droppedNodes.clear();
                });

		targetSelector.update(model.getTargetCollection());

	}

	private void registerRedrawable(Control control) {
		this.redrawControls.add(control);
	}

	/**
	 * The exception log panel is created before the JSON panel because createJsonPanel runs
	 * updatePreview, which hands exceptionLogText to the pipeline builder. The displayed tab order
	 * (JSON Preview, Exception Logs, History) is set separately by the addTab calls.
	 */
	private void createPreviewTabs(ThemedSashForm parent) {
		Composite container = new Composite(parent, SWT.NONE);

		container.setLayout(GridLayoutBuilder.tight()
					.withMarginSides(8, 8, 0, 8)
					.build());

		container.setLayoutData(GridDataBuilder.fillDefaults()
					.withGrab(true, true)
					.build());

		TabFolderPanel tabFolder = new TabFolderPanel(container, true);

		tabFolder.setLayoutData(GridDataBuilder.fillDefaults()
					.withGrab(true, true)
					.build());

		Composite logComposite = createExceptionLogPanel(tabFolder);
		Composite jsonComposite = createJsonPanel(tabFolder);
		Composite historyComposite = createHistoryPanel(tabFolder);

		tabFolder.addTab("JSON Preview", jsonComposite);

		tabFolder.addTab("Exception Logs", logComposite);

		tabFolder.addTab("History", historyComposite);
	}

	private Composite createHistoryPanel(Composite tabFolder) {
		Composite composite = new Composite(tabFolder, SWT.NONE);

		composite.setLayoutData(GridDataBuilder.fillDefaults()
					.withAlignment(GridData.FILL, GridData.FILL)
					.withGrab(true, true)
					.build());

		composite.setLayout(noSpacing()
					.withMargins(0, 0)
					.build());

		// Filled by runWithUpdate, which renders the session history into it after running a task.
		this.historyText = new CodeTextViewer(composite,
					SWT.BORDER,
					SyntaxLanguage.NO_LANGUAGE,
					5);

		this.historyText.setLayout(noSpacing().build());

		this.historyText.setLayoutData(GridDataBuilder.fillDefaults()
					.withAlignment(GridData.FILL, GridData.FILL)
					.withGrab(true, true)
					.build());

		return composite;
	}

	private Composite createExceptionLogPanel(Composite tabFolder) {
		Composite composite = new Composite(tabFolder, SWT.NONE);

		composite.setLayoutData(GridDataBuilder.fillDefaults()
					.withAlignment(GridData.FILL, GridData.FILL)
					.withGrab(true, true)
					.build());

		composite.setLayout(noSpacing()
					.withEqualWidth(false)
					.build());

		// Given to the preview pipeline builder through withLog on every updatePreview, so it must
		// exist before the first preview.
		this.exceptionLogText = new CodeTextViewer(composite,
					SWT.BORDER,
					SyntaxLanguage.NO_LANGUAGE,
					5);

		this.exceptionLogText.setLayout(noSpacing().build());

		this.exceptionLogText.setLayoutData(GridDataBuilder.fillDefaults()
					.withAlignment(GridData.FILL, GridData.FILL)
					.withGrab(true, true)
					.build());

		return composite;
	}

	/**
	 * jsonPreview must be assigned before updatePreview runs, because the query limit is read from
	 * it; the refresh handler reruns the same preview.
	 */
	private Composite createJsonPanel(Composite tabFolder) {
		Composite composite = new Composite(tabFolder, SWT.NONE);

		composite.setLayoutData(GridDataBuilder.fillDefaults()
					.withAlignment(GridData.FILL, GridData.FILL)
					.withGrab(true, true)
					.build());

		composite.setLayout(noSpacing()
					.withEqualWidth(false)
					.build());

		jsonPreview = new JsonPreviewPane(composite, SWT.NONE, false, true);

		jsonPreview.setLayoutData(GridDataBuilder.fillDefaults()
					.withGrab(true, true)
					.build());

		jsonPreview.setRefreshHandler(() -> updatePreview());

		updatePreview();

		return composite;
	}

	/**
	 * Stacks a bold title, the toolbar and the tree view. The edit, delete and drag-and-drop
	 * bindings receive the same undo history as the source and target selectors.
	 */
	private void createMappingTreePanel(Composite parent) {
		Composite treePanel = new Composite(parent, SWT.NONE);

		treePanel.setLayoutData(GridDataBuilder.fillDefaults()
					.withGrab(true, true)
					.build());

		treePanel.setLayout(noSpacing()
					.withMarginSides(8, 8, 8, 0)
					.build());

		Label label = new Label(treePanel, SWT.NONE);
		label.setText("Mapping Tree");
		label.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
		
		createToolbar(treePanel);

		ThemedSashForm sashForm = new ThemedSashForm(treePanel, SWT.VERTICAL);

		sashForm.setLayoutData(GridDataBuilder.fillDefaults()
					.withGrab(true, true)
					.build());

		mappingTree = new MappingTreeView(sashForm, this);

		mappingTree.getTreeViewer().addSelectionChangedListener(new MappingSelectionListener(this));
		MappingTreeBindings.bindEditActions(this.history, mappingTree);
		MappingTreeBindings.bindDeleteActions(this.history, mappingTree);
		MappingTreeBindings.bindDragAndDrop(this.history, mappingTree);
	}

	/**
	 * Builds a two-column row: the toolbar on the left and the mask type combo on the right. The
	 * selection-dependent items are package-visible fields that start disabled.
	 */
	private void createToolbar(Composite treePanel) {
		Composite composite = new Composite(treePanel, SWT.NONE);

		composite.setLayoutData(GridDataBuilder.fillDefaults()
					.withGrab(true, false)
					.build());

		composite.setLayout(noSpacing()
					.withMargins(0, 5)
					.withColumns(2)
					.build());

		ToolBar toolbar = (ToolBar) WidgetKind.TOOLBAR.create(composite);

		toolbar.setLayoutData(GridDataBuilder.fillDefaults()
					.withGrab(true, false)
					.build());

		toolbar.setLayout(tight()
					.withColumns(2)
					.build());

		ToolItem resetButton = new ToolItem(toolbar, SWT.PUSH);

		resetButton.setImage(IconLoader.getImage(IconKeys.File));
		resetButton.setText("Reset Configuration");
		resetButton.setToolTipText("Reset configuration");
        resetButton.addSelectionListener(new ResetConfigurationListener(this));
		new ToolItem(toolbar, SWT.SEPARATOR);

		this.editItem = new ToolItem(toolbar, SWT.BORDER);

		this.editItem.setImage(IconLoader.getImage(IconKeys.Edit));
		this.editItem.setText("Edit mask");
		this.editItem.setToolTipText("Edit field to data masking method mapping");
        this.editItem.addSelectionListener(new EditMaskListener(this));
		this.editItem.setEnabled(false);

		this.removeItem = new ToolItem(toolbar, SWT.BORDER);

		this.removeItem.setImage(IconLoader.getImage(IconKeys.Delete));
		this.removeItem.setText("Remove mask");
		this.removeItem.setToolTipText("Remove selected mask from configuration");
        this.removeItem.addSelectionListener(new RemoveMaskListener(this));
		this.removeItem.setEnabled(false);

		this.addSiblingItem = new ToolItem(toolbar, SWT.BORDER);

		this.addSiblingItem.setImage(IconLoader.getImage(IconKeys.AddSiblingMapping));
		this.addSiblingItem.setText("Add sibling");
		this.addSiblingItem.setToolTipText("Add sibling to the selected field");
        this.addSiblingItem.addSelectionListener(new AddSiblingListener(this));
		this.addSiblingItem.setEnabled(false);

		this.addChildItem = new ToolItem(toolbar, SWT.BORDER);

		this.addChildItem.setImage(IconLoader.getImage(IconKeys.AddChildMapping));
		this.addChildItem.setText("Add child");
		this.addChildItem.setToolTipText("Add child to the selected mask");
        this.addChildItem.addSelectionListener(new AddChildListener(this));
		this.addChildItem.setEnabled(false);

		new ToolItem(toolbar, SWT.SEPARATOR);

		this.moveUpItem = new ToolItem(toolbar, SWT.BORDER);

		this.moveUpItem.setImage(IconLoader.getImage(IconKeys.MoveUp));
		this.moveUpItem.setToolTipText("Move selected mask up");
        this.moveUpItem.addSelectionListener(new MoveUpListener(this));
		this.moveUpItem.setEnabled(false);

		this.moveDownItem = new ToolItem(toolbar, SWT.BORDER);

		this.moveDownItem.setImage(IconLoader.getImage(IconKeys.MoveDown));
		this.moveDownItem.setToolTipText("Move selected mask down");
        this.moveDownItem.addSelectionListener(new MoveDownListener(this));
		this.moveDownItem.setEnabled(false);

		new ToolItem(toolbar, SWT.SEPARATOR);

		ToolItem undoButton = new ToolItem(toolbar, SWT.BORDER);

		undoButton.setImage(IconLoader.getImage(IconKeys.Undo));
		undoButton.setText("Undo");
		undoButton.setToolTipText("Undo");
        undoButton.addSelectionListener(new UndoListener(this));
		// Undo and redo start disabled; the history change listener below sets them from canUndo
		// and canRedo after each change.
		undoButton.setEnabled(false);

		ToolItem redoButton = new ToolItem(toolbar, SWT.BORDER);

		redoButton.setImage(IconLoader.getImage(IconKeys.Redo));
		redoButton.setText("Redo");
		redoButton.setToolTipText("Redo");
        redoButton.addSelectionListener(new RedoListener(this));
		redoButton.setEnabled(false);

		// A check item whose checked state is set by the user and also from FindStateEvent in
		// handleEvent.
		this.findItem = new ToolItem(toolbar, SWT.BORDER | SWT.CHECK);

		this.findItem.setImage(IconLoader.getImage(IconKeys.Search));
		this.findItem.setText("Find");
        this.findItem.addSelectionListener(new FindListener(this));

        this.history.addChangeListener((undoHistory) -> {
			undoButton.setEnabled(undoHistory.canUndo());
			redoButton.setEnabled(undoHistory.canRedo());
        });

		this.maskTypeCombo = (Combo) WidgetKind.COMBO.create(composite);
		this.maskTypeCombo.setLayout(blank().build());
		this.maskTypeCombo.setLayoutData(GridDataBuilder.swtDefaults()
					.withAlignment(SWT.END, SWT.CENTER)
					.withGrab(true, false)
					.build());

		// Items follow MaskType declaration order, since an EnumSet iterates in that order; the
		// select call expects getIndex to equal that position.
		this.maskTypeCombo.setItems(EnumSet.allOf(MaskType.class).stream()
					.map(MaskType::getDescription)
					.toArray(String[]::new));

		this.maskTypeCombo.select(this.model.getRootMapping().getMaskType().getIndex());
        this.maskTypeCombo.addSelectionListener(new MaskTypeSelectionListener(this));
	}

	/**
	 * Deferred through LayoutUtils.runAsync and skipped when the tree is no longer usable. If the
	 * refresh throws, the error is logged, the selection is cleared and the tree is refreshed once
	 * more without a second catch.
	 */
	private void refreshTree() {
		LayoutUtils.runAsync(() -> {
			TreeViewer treeViewer = mappingTree.getTreeViewer();
			Tree tree = treeViewer.getTree();

			if (LayoutUtils.isUsable(tree)) {
				try {
					treeViewer.refresh();

				} catch (Exception e) {
					Logger.error(e);

					treeViewer.setSelection(StructuredSelection.EMPTY);
					treeViewer.refresh();
				}
			}
		});
	}

	/**
	 * Updates both selectors if they are still alive, starts a new preview, repaints the
	 * registered controls and queues a tree refresh; runIfAlive keeps disposed widgets from being
	 * touched.
	 */
	private void refreshAll() {
		LayoutUtils.runIfAlive(this.sourceSelector, () -> this.sourceSelector.update(this.model.getSourceCollection()));
		LayoutUtils.runIfAlive(this.targetSelector, () -> this.targetSelector.update(this.model.getTargetCollection()));
		this.updatePreview();

		// The raw list is cast to List<Control>; registerRedrawable is the only place that adds to
		// it, and it accepts only Controls.
		for (Control control : (List<Control>) this.redrawControls) {
			LayoutUtils.runIfAlive(control, control::redraw);
		}

		refreshTree();
	}

	/**
	 * Queries the source collection up to the preview pane's row limit and runs the rows through a
	 * pipeline built from the root mapping's configuration and the session. A ResultCollector
	 * gathers the rows for PreviewResultHandler. With no connection the method returns before the
	 * pane is marked as loading.
	 */
	private void updatePreview() {
		ConnectionHandle connection = this.connectionSource.getConnection();

		if (connection == null) {
			return;
		}

		QueryTaskConfig previewConfig = new QueryTaskConfig(connection,
					QuerySpec.of(model.getSourceCollection().getDatabaseName(), model.getSourceCollection().getCollectionName()).withLimit(this.jsonPreview.getPreviewLimit()),
					true,
					false);

		ResultCollector collector = new ResultCollector();

		PreviewPipeline pipeline = PreviewPipelineBuilder.create(collector, model.getRootMapping().getConfiguration(), model.getSession())
					.withLog(this.exceptionLogText).prepare().build();

		QueryTask fetchTask = new QueryTask(previewConfig, pipeline);
		CancellableResultHandler wrapper = new CancellableResultHandler(new PreviewResultHandler(this, collector));

		fetchTask.addHandler(wrapper);

		// The previous run's handler is cancelled before the new one replaces it, so previewTask
		// always refers to the latest run.
		if (this.previewTask != null) {
			this.previewTask.cancel();
		}

		this.previewTask = wrapper;

		jsonPreview.setLoading(true);

		fetchTask.run();
	}

	@Override
	public DataMaskingModel getModel() {
		return this.model;
	}

	/**
	 * A FindStateEvent only syncs the Find check item; every other event, whatever its type,
	 * triggers a full refreshAll.
	 */
	@Override
	public void handleEvent(Object event) {
		if (event instanceof FindStateEvent) {
			FindStateEvent e = (FindStateEvent) event;

			findItem.setSelection(e.isFindActive());

		} else {
			refreshAll();
		}
	}

	/**
	 * Always allows closing, whether or not forceClose is set.
	 */
	@Override
	public boolean canClose(boolean forceClose) {
		return true;
	}

	/**
	 * Runs the task synchronously and then re-renders the session history into the History tab; if
	 * r throws, the render is skipped and the exception propagates.
	 */
	@Override
	public void runWithUpdate(Runnable r) {
		r.run();
		HistoryRenderer.render(this.model.getSession().getHistory(), this.historyText, true);
	}

    @Override
    public MappingTreeView getTreeViewer() {
        return this.mappingTree;
    }

	/**
	 * Returns the live droppedNodes list, not a copy; it holds nodes only while a drop callback is
	 * executing its command.
	 */
	@Override
	public List getSelection() {
		return droppedNodes;
	}

}
