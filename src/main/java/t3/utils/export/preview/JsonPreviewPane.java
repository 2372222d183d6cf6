package t3.utils.export.preview;

import java.util.List;

import org.bson.Document;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

import t3.utils.table.GridLayoutBuilder;

/**
 * A preview of documents as JSON: the number of documents to preview, a Refresh button that runs
 * the refresh handler, and the documents, or "Loading..." while they are read.
 */
public class JsonPreviewPane extends Composite {
	private final Spinner limit;
	private final StyledText text;
	/**
	 * No-op until a handler is set, so Refresh does nothing before then.
	 */
	private Runnable refreshHandler = () -> {
	};

	/**
	 * @param editable    whether the previewed text may be edited
	 * @param showToolbar whether the limit and Refresh show
	 */
	public JsonPreviewPane(Composite parent, int style, boolean editable, boolean showToolbar) {
		super(parent, style);
		setLayout(GridLayoutBuilder.noSpacing().build());
		Composite bar = new Composite(this, SWT.NONE);
		bar.setLayout(GridLayoutBuilder.tight().withColumns(3).withMargins(5, 3).withSpacing(5, 0).build());
		bar.setVisible(showToolbar);
		new Label(bar, SWT.NONE).setText("Documents to preview:");
		limit = new Spinner(bar, SWT.BORDER);
		// Starts at 10 documents, allowed 1 to 1000, no decimals, step 1, page step 10.
		limit.setValues(10, 1, 1000, 0, 1, 10);
		Button refresh = new Button(bar, SWT.PUSH);
		refresh.setText("Refresh");
		refresh.addListener(SWT.Selection, e -> refreshHandler.run());
		// Read-only unless editable; when editable, getText returns what the user typed.
		text = new StyledText(this, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | (editable ? SWT.NONE : SWT.READ_ONLY));
		text.setFont(JFaceResources.getTextFont());
		text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}

	public void setRefreshHandler(Runnable refreshHandler) {
		this.refreshHandler = refreshHandler;
	}

	public int getPreviewLimit() {
		return limit.getSelection();
	}

	public void setLoading(boolean loading) {
		// Turning loading off leaves the text; setDocuments or setMessage replaces it.
		if (loading) {
			setMessage("Loading...");
		}
	}

	/**
	 * Shows a message in place of documents.
	 */
	public void setMessage(String message) {
		text.setText(message);
	}

	/**
	 * Shows the documents as relaxed extended JSON, one after another.
	 */
	public void setDocuments(List<Document> documents) {
		// Each document ends with a newline; an empty list clears the text.
		JsonWriterSettings settings = JsonWriterSettings.builder().outputMode(JsonMode.RELAXED).indent(true).build();
		StringBuilder json = new StringBuilder();
		for (Document document : documents) {
			json.append(document.toJson(settings)).append('\n');
		}
		text.setText(json.toString());
	}

	public String getText() {
		return text.getText();
	}
}
