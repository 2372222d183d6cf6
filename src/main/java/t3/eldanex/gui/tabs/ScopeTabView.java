/*
 * Lists up to LIMIT documents of the tab's collection that match a JSON filter typed at the top.
 * The filter is stored in the tab model under "filter" and saved through TabHost on every run, and
 * the tab runs it once as it opens. The filter's focus listener marks the top as last focused, the
 * results table has its own listener, and setFocus reads the inherited focusTracker to send the
 * focus to the results table or else to the filter.
 */
package t3.eldanex.gui.tabs;

import java.util.ArrayList;
import java.util.List;

import org.bson.BSONException;
import org.bson.Document;
import org.bson.json.JsonParseException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import com.mongodb.MongoException;

import t3.utils.BsonUtils;
import t3.utils.gui.FocusTarget;
import t3.utils.tab.TabContext;
import t3.utils.tab.TabHost;
import t3.utils.tab.TabView;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;

/**
 * The scope tab: a filter that sets the scope of documents at the top, and a results tab listing
 * the documents in that scope; the focus goes back to whichever of the two had it last.
 */
public class ScopeTabView extends ScopeTabHost implements TabView {
  static final String FILTER = "filter";
  /**
   * At most this many documents are fetched per run.
   */
  private static final int LIMIT = 100;

  private final ScopeTab model;
  private final TabContext context;
  private final Composite control;
  private final Text filterText;
  private final Table resultsTable;
  private final Label status;

  public ScopeTabView(ScopeTab model, TabContext context) {
    this.model = model;
    this.context = context;
    control = new Composite(context.getFolder(), SWT.NONE);
    // Three columns: label, filter field and Run on one row, then the results folder and the
    // status, each across all three.
    control.setLayout(GridLayoutBuilder.blank().withColumns(3).withMargins(5, 5).build());
    new Label(control, SWT.NONE).setText("Filter:");
    filterText = new Text(control, SWT.BORDER | SWT.SINGLE);
    filterText.setLayoutData(GridDataBuilder.create().grab(true, false).build());
    // A new tab starts with {}, which matches every document.
    filterText.setText(model.get(FILTER) == null ? "{}" : (String) model.get(FILTER));
    filterText.addFocusListener(new FocusAdapter() {
      @Override
      public void focusGained(FocusEvent event) {
        focusTracker.focused = FocusTarget.TOP_LEVEL_TAB;
      }
    });
    Button runButton = new Button(control, SWT.PUSH);
    runButton.setText("Run");
    runButton.addListener(SWT.Selection, event -> run());
    // Enter in the filter field runs it too.
    filterText.addListener(SWT.DefaultSelection, event -> run());

    CTabFolder resultsFolder = new CTabFolder(control, SWT.BORDER);
    resultsFolder.setLayoutData(GridDataBuilder.createFilled().withSpan(3, 1).build());
    CTabItem resultsTab = new CTabItem(resultsFolder, SWT.NONE);
    resultsTab.setText("Results");
    resultsTable = new Table(resultsFolder, SWT.FULL_SELECTION | SWT.MULTI);
    resultsTable.setHeaderVisible(true);
    TableColumn number = new TableColumn(resultsTable, SWT.NONE);
    number.setText("#");
    number.setWidth(50);
    TableColumn document = new TableColumn(resultsTable, SWT.NONE);
    document.setText("Document");
    document.setWidth(700);
    resultsTable.addFocusListener(new ResultsTabFocusListener(this));
    resultsTab.setControl(resultsTable);
    resultsFolder.setSelection(resultsTab);
    status = new Label(control, SWT.NONE);
    status.setLayoutData(GridDataBuilder.create().withSpan(3, 1).grab(true, false).build());
    // Runs at once, so the tab opens with the results of the saved filter.
    run();
  }

  /**
   * Lists the first documents in the filter's scope; a filter that is not a document, or a
   * query the server refuses, is told below the results.
   */
  public void run() {
    // Stored before parsing, so a filter that fails is still kept.
    model.put(FILTER, filterText.getText());
    TabHost.save();
    // Cleared first, so a failed run leaves the table empty with the reason in the status.
    resultsTable.removeAll();
    List<Document> documents = new ArrayList<>();
    try {
      // A filter that is not valid JSON and an error from the server are both caught below.
      context.getCollection().find(Document.parse(filterText.getText())).limit(LIMIT).into(documents);
    } catch (JsonParseException | BSONException | MongoException e) {
      status.setText("Not run: " + e.getMessage());
      return;
    }
    for (int i = 0; i < documents.size(); i++) {
      // Rows are numbered from 1 in the order the server returns them.
      new TableItem(resultsTable, SWT.NONE).setText(new String[] {String.valueOf(i + 1), BsonUtils.toJson(documents.get(i))});
    }
    // For 1 document this gives "1 document", for 3 "3 documents"; exactly LIMIT adds "(the first
    // 100)" even when no more match, since the limit hides whether others exist.
    status.setText(documents.size() + (documents.size() == 1 ? " document" : " documents") + (documents.size() == LIMIT ? " (the first " + LIMIT + ")" : ""));
  }

  @Override
  public Control getControl() {
    return control;
  }

  @Override
  public String getTitle() {
    return "Scope: " + context.getCollection().getNamespace().getCollectionName();
  }

  @Override
  public void setFocus() {
    // Any other value, including the initial TOP_LEVEL_TAB, puts the focus on the filter.
    if (focusTracker.focused == FocusTarget.RESULTS_TAB) {
      resultsTable.setFocus();
    } else {
      filterText.setFocus();
    }
  }
}
