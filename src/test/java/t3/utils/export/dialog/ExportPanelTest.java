/*
 * Drives the Export tab end to end inside the main window from ActivationPanel, with a connection
 * opened to an ExportFixture. It covers opening the tab with a source, drag and drop from the
 * connection tree, the licence gates on formats and scopes, query and selection sources, the
 * default file-name placeholder, the target and format dialogs, and saving and loading a task.
 * Each dialog is answered by a handler registered with OnShell.when before the call that opens it.
 * All tests share one window and connection, created once in start and closed in stop.
 */
package t3.utils.export.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bson.Document;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import eldanex.gui.ActivationPanel;
import eldanex.gui.SourceFieldWidget;
import t3.sqlnosql.SqlFormat;
import t3.testing.OnShell;
import t3.testing.Ui;
import t3.utils.ad.AppSettings;
import t3.utils.export.ExportConfig;
import t3.utils.export.ExportFixture;
import t3.utils.export.MessageArea;
import t3.utils.export.core.ExportExecutor;
import t3.utils.export.model.ExportUnit;
import t3.utils.export.model.SqlExportUnit;
import t3.utils.export.source.CollectionExportSource;
import t3.utils.export.source.SelectedDocumentsSource;
import t3.utils.export.source.TextSource;
import t3.utils.export.target.ExportTarget;
import t3.utils.gui.e.T3WizardDialog;
import t3.utils.export.wizard.ConfigurableExportWizard;
import t3.utils.export.wizard.ui.options.ExportEntryPoint;
import t3.utils.export.wizard.ui.options.ExportFormat;
import t3.utils.export.wizard.ui.options.ExportOptionFactory;
import t3.utils.export.wizard.ui.options.ExportSourceScope;

/**
 * The Export tab as the main window opens it, against the MongoDB stand-in; no licence is active,
 * so the licensed formats and scopes refuse, and their jobs run through what the gates protect.
 */
public class ExportPanelTest {
	private static HttpServer service;
	private static ExportFixture db;
	private static ActivationPanel main;
	private static Shell shell;
	private static CTabFolder tabs;

	@BeforeClass
	public static void start() throws Exception {
		service = Ui.freshSettingsWithService();
		db = new ExportFixture();
		main = new ActivationPanel(Display.getDefault());
		shell = main.open();
		// The connection shows up in the tree under the source's name, which is the first label of
		// every selectPath call below.
		main.openConnection(db.source);
		tabs = find(shell, CTabFolder.class);
	}

	@AfterClass
	public static void stop() {
		shell.dispose();
		db.close();
		service.stop(0);
	}

	/**
	 * Depth-first search over children only, so root itself is never returned. A direct child of
	 * the type wins; otherwise the result is the first match inside the first child subtree that
	 * contains one.
	 */
	static <T> T find(Composite root, Class<T> type) {
		for (Control child : root.getChildren()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof Composite composite && find(composite, type) != null) {
				return find(composite, type);
			}
		}
		return null;
	}

	/**
	 * Waits until the MessageArea is showing, then returns the text of its Label.
	 */
	private static String message(ExportPanel panel) {
		Ui.waitFor(() -> find(panel, MessageArea.class).isShowing());
		return find(find(panel, MessageArea.class), Label.class).getText();
	}

	private CollectionExportSource people() {
		return new CollectionExportSource(db.id(), "shop", "people");
	}

	@Test
	public void exportFromTheTreeAsksTheFormatAndRunsTheDump() {
		// Handles the Export format wizard that ExportPanel.open shows. JSON must be disabled
		// without a licence, and BSON - mongodump is chosen and confirmed with Configure.
		OnShell.when("Export", wizard -> {
			assertFalse(Ui.find(wizard, Button.class, "JSON").isEnabled());
			Ui.select(Ui.find(wizard, Button.class, "BSON - mongodump"));
			OnShell.press(wizard, "Configure");
		});
		ExportPanel panel = ExportPanel.open(tabs, people());
		ExportUnit unit = panel.units().get(0);
		assertEquals(ExportFormat.MONGODUMP, unit.getFormat());
		// The target is the home directory joined with the source label shop.people, with no
		// extension for a dump.
		assertEquals(Path.of(System.getProperty("user.home"), "shop.people"), unit.getTarget().getPath());
		panel.run(panel.units());
		// The outcome is reported in the message area, and waitFor polls until it reads The export
		// failed.
		Ui.waitFor(() -> message(panel).startsWith("The export failed"));
	}

	@Test
	public void aCollectionDroppedFromTheTreeBecomesAUnit() throws Exception {
		ExportPanel panel = ExportPanel.open(tabs);
		Tree tree = (Tree) main.getConnectionTree().getControl();
		// shop.orders is selected in the connection tree first so the drag carries it. dragStart
		// on the tree's drag source then runs before drop on the panel's drop target, as in a real
		// drag.
		ExportFixture.selectPath(tree, "stand-in", "shop", "orders");
		DragSource source = (DragSource) tree.getData(DND.DRAG_SOURCE_KEY);
		source.getDragListeners()[0].dragStart(ExportFixture.dndEvent(DragSourceEvent.class, source));
		// The drop target is registered on the parent of the unit list's tree, not on the tree
		// itself.
		DropTarget target = (DropTarget) panel.unitList.viewer.getControl().getParent().getData(DND.DROP_TARGET_KEY);
		target.getDropListeners()[0].drop(ExportFixture.dndEvent(DropTargetEvent.class, target));
		assertEquals("shop.orders", panel.units().get(0).getSource().getLabel());
		// Column 1 of the unit list shows the source label.
		assertEquals("shop.orders", panel.unitList.viewer.getTree().getItem(0).getText(1));

		// Removed again through the list's menu, after a confirmation that can be resized.
		panel.unitList.select(panel.getUnitNodes().get(0));
		List<Integer> resize = new ArrayList<>();
		// The confirmation's style is recorded so the test can check for SWT.RESIZE, and pressing
		// Remove confirms the removal.
		OnShell.when("Remove export units", confirm -> {
			resize.add(confirm.getStyle() & SWT.RESIZE);
			OnShell.press(confirm, "Remove");
		});
		// The first item of the unit list's context menu removes the selected unit.
		Ui.select(panel.unitList.viewer.getTree().getMenu().getItem(0));
		assertEquals(List.of(SWT.RESIZE), resize);
		assertTrue(panel.units().isEmpty());
	}

	@Test
	public void aLicensedFormatIsRefused() {
		ExportPanel panel = ExportPanel.open(tabs);
		// EXCEL needs a licensed feature, so run must refuse the unit with this exact message.
		panel.addUnits(List.of(people()), ExportFormat.EXCEL);
		panel.run(panel.units());
		assertEquals("The Excel export is not available with your license.", message(panel));
	}

	@Test
	public void aLicensedScopeIsRefused() {
		// Both scopes are disabled without a licence, and cancelling the wizard leaves the panel
		// without units.
		OnShell.when("Export", wizard -> {
			assertFalse(Ui.find(wizard, Button.class, "Current query results").isEnabled());
			assertFalse(Ui.find(wizard, Button.class, "Selected documents").isEnabled());
			OnShell.press(wizard, IDialogConstants.CANCEL_LABEL);
		});
		assertTrue(ExportPanel.open(tabs, ExportOptionFactory.forCurrentCursorAndSelection()).units().isEmpty());
	}

	@Test
	public void queryResultsAndSelectedDocumentsOfADocumentsView() throws Exception {
		ExportEntryPoint entry = ExportOptionFactory.forCurrentCursorAndSelection();
		entry.collectionSource = people();
		// scope is replaced by a function that returns a SelectedDocumentsSource holding Bob for
		// SELECTED_DOCUMENTS, and for any other scope a TextSource with the filter age > 10.
		entry.scope = scope -> scope == ExportSourceScope.SELECTED_DOCUMENTS
				? new SelectedDocumentsSource(db.id(), "shop", "people", List.of(ExportFixture.PEOPLE.get(1)))
				: new TextSource(db.id(), "shop", "people", new Document("age", new Document("$gt", 10)), null, null, 0, 50, null, null);
		ExportPanel panel = ExportPanel.open(tabs);
		panel.addUnits(List.of(entry.scope.getSource(ExportSourceScope.CURRENT_QUERY_RESULT),
				entry.scope.getSource(ExportSourceScope.SELECTED_DOCUMENTS)), ExportFormat.JSON);
		// Units are exported by calling the executor directly, with connections looked up through
		// ExportPanel::connection, rather than through panel.run.
		ExportExecutor executor = new ExportExecutor(ExportPanel::connection, panel.getConfig(), null);
		for (ExportUnit unit : panel.units()) {
			executor.export(unit);
		}
		// Only Ann, at 31, passes age > 10, and the selected-documents unit writes exactly the
		// document it was given, Bob.
		assertEquals(List.of(ExportFixture.PEOPLE.get(0).toJson()), Files.readAllLines(panel.units().get(0).getTarget().getPath()));
		assertEquals(List.of(ExportFixture.PEOPLE.get(1).toJson()), Files.readAllLines(panel.units().get(1).getTarget().getPath()));
	}

	@Test
	public void setAsDefaultNamesTheNextExportFromThePlaceholders() throws Exception {
		ExportSettingsDialog dialog = new ExportSettingsDialog(shell, ExportConfig.load(), false);
		dialog.setBlockOnOpen(false);
		dialog.open();
		// The pattern is typed straight into fileNameText, and Set as default must save it under
		// the ExportTab node.
		dialog.fileNameText.setText("${source}-${date}");
		OnShell.press(dialog.getShell(), "Set as default");
		dialog.close();
		// Saved settings land in preferences.properties under .eldanex in the user's home, as
		// node/key=value lines.
		String saved = Files.readString(Path.of(System.getProperty("user.home"), ".eldanex", "preferences.properties"));
		assertTrue(saved, saved.contains("ExportTab/defaultFilePlaceholder=${source}-${date}"));
		ExportPanel panel = ExportPanel.open(tabs);
		panel.addUnits(List.of(people()), ExportFormat.CSV);
		// A new unit's file name resolves the saved pattern to shop.people-<today in ISO
		// form>.csv.
		assertEquals("shop.people-" + LocalDate.now() + ".csv", panel.units().get(0).getTarget().getPath().getFileName().toString());
		// The saved placeholder is cleared again, because every test in the class shares these
		// settings.
		AppSettings.getInstance().node("ExportTab").put("defaultFilePlaceholder", "");
	}

	@Test
	public void theTargetDialogPicksACollection() {
		// In the TARGET role, picking people, the source collection, keeps OK disabled, and
		// picking orders enables it.
		ExportTargetDialog dialog = new ExportTargetDialog(shell, people(), new ExportTarget(db.id(), "shop", ""), CollectionRole.TARGET);
		dialog.setBlockOnOpen(false);
		dialog.open();
		Tree tree = find(dialog.getShell(), Tree.class);
		ExportFixture.selectPath(tree, "stand-in", "shop", "people");
		assertFalse(Ui.find(dialog.getShell(), Button.class, IDialogConstants.OK_LABEL).isEnabled());
		ExportFixture.selectPath(tree, "stand-in", "shop", "orders");
		assertTrue(Ui.find(dialog.getShell(), Button.class, IDialogConstants.OK_LABEL).isEnabled());
		OnShell.press(dialog.getShell(), IDialogConstants.OK_LABEL);
		// The chosen target carries the fixture's connection id and displays as shop.orders.
		ExportTarget target = (ExportTarget) dialog.getExportTarget();
		assertEquals("shop.orders", target.getDisplayText());
		assertEquals(db.id(), target.getConnectionId());
	}

	@Test
	public void changeSourceWithTheFormatWizard() {
		ExportPanel panel = ExportPanel.open(tabs);
		panel.addUnits(List.of(people()), ExportFormat.JSON);
		// The Connection tree item scope is disabled here. The wizard is moved to the Export
		// source items page and orders is picked. Answering Yes to Update target path lets the
		// target follow the new source, which gives shop.orders.json.
		OnShell.when("Export", wizardShell -> {
			T3WizardDialog wizard = (T3WizardDialog) wizardShell.getData();
			assertFalse(Ui.find(wizardShell, Button.class, "Connection tree item").isEnabled());
			wizard.showPage(wizard.getCurrentPage().getWizard().getPage("Export source items"));
			ExportFixture.selectPath(find(wizardShell, Tree.class), "stand-in", "shop", "orders");
			OnShell.when("Update target path", update -> OnShell.press(update, IDialogConstants.YES_LABEL));
			OnShell.press(wizardShell, IDialogConstants.OK_LABEL);
		});
		// The link in the unit's source field opens the wizard handled above.
		Ui.select(find(find(panel, SourceFieldWidget.class), Link.class));
		assertEquals("shop.orders", panel.units().get(0).getSource().getLabel());
		assertEquals("shop.orders.json", panel.units().get(0).getTarget().getPath().getFileName().toString());
	}

	@Test
	public void anEmptySourceSelectionKeepsNextDisabled() {
		ConfigurableExportWizard wizard = new ConfigurableExportWizard();
		T3WizardDialog dialog = wizard.createDialog(shell);
		dialog.setBlockOnOpen(false);
		dialog.open();
		dialog.showPage(wizard.getPage("Export source items"));
		// Next is disabled until a collection is selected on the source page, and the selection
		// then becomes the wizard's first source.
		assertFalse(dialog.getButton(IDialogConstants.NEXT_ID).isEnabled());
		ExportFixture.selectPath(find(dialog.getShell(), Tree.class), "stand-in", "shop", "people");
		assertTrue(dialog.getButton(IDialogConstants.NEXT_ID).isEnabled());
		assertEquals("shop.people", ((CollectionExportSource) wizard.getSources().get(0)).getLabel());
		dialog.close();
	}

	@Test
	public void aSavedTaskLoadsAgain() {
		ExportPanel panel = ExportPanel.open(tabs);
		panel.addUnits(List.of(people()), ExportFormat.SQL);
		((SqlExportUnit) panel.units().get(0)).getSqlOptions().setFormat(SqlFormat.POSTGRE);
		// The task is saved as weekly. A second panel loads it through its toolbar's Load task...
		// item, with the handler picking weekly, and the loaded unit must keep the SQL format and
		// the target path.
		panel.saveTask("weekly");
		ExportPanel other = ExportPanel.open(tabs);
		OnShell.when("Load task", dialog -> {
			ExportFixture.selectPath(find(dialog, Tree.class), "weekly");
			OnShell.press(dialog, "Load");
		});
		Ui.select(Arrays.stream(find(other, ToolBar.class).getItems()).filter(i -> i.getText().equals("Load task...")).findFirst().orElseThrow());
		ExportUnit loaded = other.units().get(0);
		assertEquals(SqlFormat.POSTGRE, ((SqlExportUnit) loaded).getSqlOptions().getFormat());
		assertEquals(panel.units().get(0).getTarget().getPath(), loaded.getTarget().getPath());
	}
}
