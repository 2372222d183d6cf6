package eldanex.gui;

import java.util.Optional;

import org.bson.BSONException;
import org.bson.Document;
import org.bson.json.JsonParseException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.utils.BsonUtils;
import t3.utils.table.GridLayoutBuilder;

/**
 * Edits a collation as a JSON document, e.g. {locale: "en", strength: 2}; empty for none.
 */
public class CollationEditor extends Composite {
	private final Text text;
	private boolean modified;

	/**
	 * The modify listener below also fires for setCollation, so setCollation has to clear the flag
	 * after setting the text.
	 */
	private CollationEditor(Composite parent, int style, Runnable onChange) {
		super(parent, style);
		setLayout(GridLayoutBuilder.blank().withColumns(1).withMargins(0, 0).build());
		new Label(this, SWT.NONE).setText("Collation (a document such as {locale: \"en\", strength: 2}; empty for none):");
		text = new Text(this, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Four text lines tall. For example, a 15 px line height gives a 60 px hint.
		data.heightHint = text.getLineHeight() * 4;
		text.setLayoutData(data);
		text.addModifyListener(event -> {
			modified = true;
			if (onChange != null) {
				onChange.run();
			}
		});
	}

	/**
	 * An editor below the parent's other controls; onChange, when given, runs on each edit.
	 */
	public static CollationEditor create(Composite parent, int style, Runnable onChange) {
		CollationEditor editor = new CollationEditor(parent, style, onChange);
		editor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		return editor;
	}

	public void setCollation(Document collation) {
		text.setText(BsonUtils.toJson(collation));
		// setText has just fired the modify listener and set the flag. Clearing it afterwards
		// makes a loaded collation count as unmodified.
		modified = false;
	}

	public boolean isModified() {
		return modified;
	}

	/**
	 * The typed document; empty when the text is blank or not a document.
	 */
	public Optional<Document> getCollationDocument() {
		// Text that is only whitespace also means no collation.
		if (text.getText().isBlank()) {
			return Optional.empty();
		}
		// Either parse error gives empty, so half-typed text reads the same as no collation.
		try {
			return Optional.of(Document.parse(text.getText()));
		} catch (JsonParseException | BSONException e) {
			return Optional.empty();
		}
	}
}
