/*
 * Builds a closable tab that shows a find's executed plan twice: a graphical figure in a scrolled
 * canvas on top, and a text diagram below it, with a sash between them. open creates the tab and
 * selects it. It then runs explain in the background and hands either the result or the formatted
 * error to LayoutUtils.execFor for the panel. show parses the explain document once and feeds the
 * same plan to both diagrams. It keeps the text diagram so that mouse moves over the text can look
 * up the stage tooltip under the pointer.
 */
package t3.utils.explain;

import org.bson.Document;
import org.bson.conversions.Bson;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import com.mongodb.ExplainVerbosity;
import com.mongodb.client.MongoCollection;

import t3.utils.Async;
import t3.utils.ErrorFormatter;
import t3.utils.FutureUtils;
import t3.utils.explain.diagram.Tooltip;
import t3.utils.explain.diagram.ascii.TextDiagram;
import t3.utils.explain.figure.PlanFigure;
import t3.utils.explain.graph.Canvas;
import t3.utils.table.LayoutUtils;

/**
 * Tab with the executed plan of a find, from the server's explain command: the plan as a diagram
 * above and as text below, the text copyable with a button. Both show each stage's tooltip.
 */
public class ExplainTab {
    private final Composite panel;
    private final Canvas canvas;
    private final StyledText text;
    /**
     * Stays null until show runs, so tooltipAt returns null while the placeholder or an error
     * message is shown.
     */
    private TextDiagram textDiagram;

    private ExplainTab(Composite parent) {
        panel = new Composite(parent, SWT.NONE);
        panel.setLayout(new GridLayout(1, false));

        SashForm sash = new SashForm(panel, SWT.VERTICAL);
        sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        ScrolledComposite scroller = new ScrolledComposite(sash, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        // Fully qualified because the plan package's own Canvas is imported; that Canvas wraps
        // this SWT widget as its drawing surface.
        org.eclipse.swt.widgets.Canvas drawing = new org.eclipse.swt.widgets.Canvas(scroller, SWT.DOUBLE_BUFFERED);
        drawing.setBackground(drawing.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        scroller.setContent(drawing);
        canvas = new Canvas(drawing);

        Composite textPanel = new Composite(sash, SWT.NONE);
        GridLayout textLayout = new GridLayout(1, false);
        textLayout.marginWidth = 0;
        textLayout.marginHeight = 0;
        textPanel.setLayout(textLayout);
        Button copy = new Button(textPanel, SWT.PUSH);
        copy.setText("Copy as text");
        copy.addListener(SWT.Selection, e -> copyText());
        text = new StyledText(textPanel, SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        text.setFont(JFaceResources.getTextFont());
        text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // Placeholder until show or the error handler replaces the text.
        text.setText("Running explain...");
        text.addListener(SWT.MouseMove, e -> {
            Tooltip tooltip = tooltipAt(e.x, e.y);
            // Passing null clears the previous tooltip once the pointer leaves every stage.
            text.setToolTipText(tooltip == null ? null : tooltip.toString());
        });
    }

    /**
     * Opens a tab in the folder and runs explain for a find with the filter on the collection in
     * the background; the tab shows the plan, or the error, when the answer comes.
     */
    public static ExplainTab open(CTabFolder parent, MongoCollection<Document> collection, Bson filter) {
        ExplainTab tab = new ExplainTab(parent);
        CTabItem item = new CTabItem(parent, SWT.CLOSE);
        item.setText("Explain: " + collection.getNamespace().getCollectionName());
        item.setControl(tab.panel);
        parent.setSelection(item);
        // EXECUTION_STATS verbosity makes the server run the query, so the answer carries
        // execution statistics as well as the chosen plan.
        FutureUtils.whenDone(Async.run(() -> collection.find(filter).explain(ExplainVerbosity.EXECUTION_STATS), "Explain"),
                explain -> LayoutUtils.execFor(tab.panel, () -> tab.show(explain)),
                error -> LayoutUtils.execFor(tab.panel, () -> tab.text.setText(ErrorFormatter.format("Explain failed.", error))));
        return tab;
    }

    private void show(Document explain) {
        PlanStage plan = ExplainParser.parse(explain);

        PlanFigure figure = new PlanFigure(canvas);
        figure.layoutPlan(plan);
        canvas.setFigure(figure);

        textDiagram = new TextDiagram();
        // "find" labels the request box, and totalMillis supplies the total duration shown beside
        // it.
        textDiagram.layout("find", ExplainParser.totalMillis(explain), plan);
        text.setText(textDiagram.render());
    }

    private Tooltip tooltipAt(int x, int y) {
        if (textDiagram == null) {
            return null;
        }
        // A negative offset means the point is over no character, for example past the end of a
        // short line.
        int offset = text.getOffsetAtPoint(new Point(x, y));
        if (offset < 0) {
            return null;
        }
        int row = text.getLineAtOffset(offset);
        // Converts the absolute offset to a column within its row; offset 45 on a row starting at
        // offset 40 gives column 5. This column and row are the same coordinates the diagram was
        // drawn in.
        return textDiagram.tooltipAt(offset - text.getOffsetAtLine(row), row);
    }

    private void copyText() {
        Clipboard clipboard = new Clipboard(panel.getDisplay());
        try {
            // Copies whatever the text currently holds, including the placeholder or an error. The
            // finally block disposes the clipboard's native resources even if setting its contents
            // fails.
            clipboard.setContents(new Object[] {text.getText()}, new Transfer[] {TextTransfer.getInstance()});
        } finally {
            clipboard.dispose();
        }
    }
}
