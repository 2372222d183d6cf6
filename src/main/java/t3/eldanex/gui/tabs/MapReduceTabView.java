/*
 * Edits and runs a map and a reduce function against the tab's collection. Both texts are stored
 * in the tab model under "map" and "reduce" and saved through TabHost before each run, so the tab
 * reopens with the last functions run. The mapReduce call runs on a background thread; its results
 * or error come back to the widgets through LayoutUtils.runAsyncIfAlive, and Run stays disabled
 * until then.
 */
package t3.eldanex.gui.tabs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import com.mongodb.client.MongoCollection;

import t3.utils.BsonUtils;
import t3.utils.tab.TabContext;
import t3.utils.tab.TabHost;
import t3.utils.tab.TabView;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.LayoutUtils;

/**
 * The map-reduce tab: a map and a reduce function in JavaScript, run on the collection by the
 * server's mapReduce with inline output; the reduced results are listed by key. The functions
 * are kept with the tab.
 */
public class MapReduceTabView implements TabView {
  static final String MAP = "map";
  static final String REDUCE = "reduce";

  /**
   * Emits 1 per document's _id; with DEFAULT_REDUCE summing the ones, each result is a key with
   * its count, which is 1 for each _id as _id values are unique.
   */
  private static final String DEFAULT_MAP = "function() {\n  emit(this._id, 1);\n}";
  private static final String DEFAULT_REDUCE = "function(key, values) {\n  return Array.sum(values);\n}";

  private final MapReduceTab model;
  private final TabContext context;
  private final Composite control;
  private final Text mapText;
  private final Text reduceText;
  private final Button runButton;
  private final Table resultsTable;
  private final Label status;

  public MapReduceTabView(MapReduceTab model, TabContext context) {
    this.model = model;
    this.context = context;
    control = new Composite(context.getFolder(), SWT.NONE);
    // Two equal columns filled row by row: the two labels, then the two function fields, then Run
    // and the status, then the table across both.
    control.setLayout(GridLayoutBuilder.blank().withColumns(2).withEqualWidth(true).withMargins(5, 5).build());
    new Label(control, SWT.NONE).setText("Map function:");
    new Label(control, SWT.NONE).setText("Reduce function:");
    // A tab with nothing stored gets the defaults.
    mapText = functionText(model.get(MAP) == null ? DEFAULT_MAP : (String) model.get(MAP));
    reduceText = functionText(model.get(REDUCE) == null ? DEFAULT_REDUCE : (String) model.get(REDUCE));
    runButton = new Button(control, SWT.PUSH);
    runButton.setText("Run");
    runButton.addListener(SWT.Selection, event -> run());
    status = new Label(control, SWT.NONE);
    status.setLayoutData(GridDataBuilder.create().grab(true, false).build());
    resultsTable = new Table(control, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
    resultsTable.setHeaderVisible(true);
    resultsTable.setLayoutData(GridDataBuilder.createFilled().withSpan(2, 1).build());
    TableColumn key = new TableColumn(resultsTable, SWT.NONE);
    key.setText("_id");
    key.setWidth(250);
    TableColumn value = new TableColumn(resultsTable, SWT.NONE);
    value.setText("value");
    value.setWidth(450);
  }

  private Text functionText(String text) {
    Text field = new Text(control, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
    field.setLayoutData(GridDataBuilder.createFilled().withHint(SWT.DEFAULT, 120).build());
    field.setText(text);
    return field;
  }

  /**
   * Runs the functions in the background; the results, or the server's error, are shown when it
   * ends.
   */
  public void run() {
    String map = mapText.getText();
    String reduce = reduceText.getText();
    // Stored and saved before the run, so the functions are kept even when the run fails.
    model.put(MAP, map);
    model.put(REDUCE, reduce);
    TabHost.save();
    // Disabled until show runs, so one run ends before the next can start.
    runButton.setEnabled(false);
    status.setText("Running...");
    MongoCollection<Document> collection = context.getCollection();
    // supplyAsync runs off the UI thread and collects the whole inline result; whenComplete also
    // fires off it, so the widget update is handed back through LayoutUtils.runAsyncIfAlive.
    CompletableFuture.supplyAsync(() -> collection.mapReduce(map, reduce).into(new ArrayList<Document>()))
        .whenComplete((results, error) -> LayoutUtils.runAsyncIfAlive(control, () -> show(results, error)));
  }

  private void show(List<Document> results, Throwable error) {
    runButton.setEnabled(true);
    // Old rows are cleared on success and failure alike.
    resultsTable.removeAll();
    if (error != null) {
      // An exception thrown inside supplyAsync reaches whenComplete wrapped in a
      // CompletionException, so its cause carries the server's message.
      status.setText("Failed: " + (error.getCause() == null ? error : error.getCause()).getMessage());
      return;
    }
    for (Document result : results) {
      new TableItem(resultsTable, SWT.NONE).setText(new String[] {BsonUtils.valueToJson(result.get("_id")), BsonUtils.valueToJson(result.get("value"))});
    }
    // Gives "1 result", and "0 results" or "3 results" for other counts.
    status.setText(results.size() + (results.size() == 1 ? " result" : " results"));
  }

  @Override
  public Control getControl() {
    return control;
  }

  @Override
  public String getTitle() {
    return "Map-Reduce: " + context.getCollection().getNamespace().getCollectionName();
  }

  @Override
  public void setFocus() {
    mapText.setFocus();
  }
}
