/*
 * Builds the geospatial part of the index options editor and keeps it in step with the
 * IndexOptions held by an IndexModel. createControl must run first. It stores the model and
 * creates the 2D and 2dsphere controls, plus the geo haystack controls for servers before 4.9.0.
 * It then calls refresh to copy the options into them. Edits flow back through applyToModel, which
 * parses every live control into the options and then notifies the model. Both directions share
 * the updating flag, so text set by refresh cannot fire modify listeners that would rewrite the
 * model.
 */
package t3.eldanex.gui.indexoptions;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.eldanex.gui.index.model.IndexOptions;
import t3.utils.OsUtils;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.LayoutUtils;
import t3.utils.table.WidgetFactory;
import t3.utils.FileNameUtils;
import t3.utils.gui.FontUtils;
import t3.utils.gui.FontKeys;
import t3.utils.connman.version.ServerVersion;

public class GeoOptionsPage {

    /**
     * One width hint for every field label, so the input columns of the separate section grids
     * start at the same offset.
     */
    private static final int LABEL_WIDTH = OsUtils.isLinux() ? 110 : 100;

    private Text lowerBoundText;
    private Text upperBoundText;
    private Text bitPrecisionText;
    private Combo sphereVersionCombo;
    /**
     * Stays null when the server is 4.9.0 or newer, which is why every access to it goes through a
     * null-or-disposed check.
     */
    private Text bucketSizeText;

    /**
     * Outer container returned by createControl; refresh checks it before disabling controls for a
     * read-only model.
     */
    private Composite geoComposite;

    // Suppresses writing back to the model while the controls are being filled.
    private boolean updating;
    /**
     * Set in createControl; refresh and applyToModel both dereference it, so neither may run
     * before createControl.
     */
    private IndexModel indexModel;


    public Composite createControl(IndexModel model, Composite parentComposite) {
        this.indexModel = model;
        // Raised before any control exists, so modify events fired while the fields are filled
        // return early in applyToModel.
        this.updating = true;
        geoComposite = new Composite(parentComposite, SWT.NONE);
        geoComposite.setLayout(GridLayoutBuilder.blank().withSpacing(0, 10).withMargins(5, 5).build());
        geoComposite.setLayoutData(GridDataBuilder.create().withIndent(4, 4).grab(true, false).build());
        Label title = new Label(geoComposite, SWT.NONE);
        title.setLayoutData(GridDataBuilder.create().withSpan(3, 1).build());
        title.setText("Geo options");
        title.setFont(FontUtils.get(FontKeys.DIALOG_TITLE_MAIN_FONT, Display.getDefault()));
        Composite twoDComposite = new Composite(geoComposite, SWT.NONE);
        twoDComposite.setLayout(GridLayoutBuilder.blank().withColumns(3).withSpacing(5, 8).build());
        twoDComposite.setLayoutData(GridDataBuilder.create().withIndent(4, 4).grab(true, false).build());
        {
            Label lbl = new Label(twoDComposite, SWT.NONE);
            lbl.setLayoutData(GridDataBuilder.create().withSpan(3, 1).build());
            lbl.setText("2D");
            lbl.setFont(FontUtils.get(FontKeys.DIALOG_TITLE_MAIN_FONT, Display.getDefault()));
        }
        {
            Label lbl = new Label(twoDComposite, SWT.NONE);
            lbl.setLayoutData(GridDataBuilder.create().withMinimumSize(25, -1).withWidthHint(LABEL_WIDTH, SWT.DEFAULT).build());
            lbl.setText("Lower bound:");
            lowerBoundText = WidgetFactory.textFactory.create(twoDComposite);
            lowerBoundText.setLayoutData(GridDataBuilder.create().withIndent(4, 4).grab(true, false).build());
            // Every keystroke re-parses all present fields and writes them into the model, not
            // just this one.
            lowerBoundText.addModifyListener(event -> applyToModel());
            LayoutUtils.addHelpLabel(twoDComposite, "By default, a 2d index assumes longitude and latitude and has boundaries of -180 inclusive and 180 non-inclusive. If documents contain coordinate data outside of the specified range, MongoDB returns an error.\n\nYou can build a 2d geospatial index with a location range other than the default by specifying a different lower and upper bound.", 400);
        }
        {
            Label lbl = new Label(twoDComposite, SWT.NONE);
            lbl.setLayoutData(GridDataBuilder.create().withMinimumSize(25, -1).withWidthHint(LABEL_WIDTH, SWT.DEFAULT).build());
            lbl.setText("Upper bound:");
            upperBoundText = WidgetFactory.textFactory.create(twoDComposite);
            upperBoundText.setLayoutData(GridDataBuilder.create().withIndent(4, 4).grab(true, false).build());
            upperBoundText.addModifyListener(event -> applyToModel());
            LayoutUtils.addHelpLabel(twoDComposite, "By default, a 2d index assumes longitude and latitude and has boundaries of -180 inclusive and 180 non-inclusive. If documents contain coordinate data outside of the specified range, MongoDB returns an error.\n\nYou can build a 2d geospatial index with a location range other than the default by specifying a different lower and upper bound.", 400);
        }
        {
            Label lbl = new Label(twoDComposite, SWT.NONE);
            lbl.setLayoutData(GridDataBuilder.create().withMinimumSize(25, -1).withWidthHint(LABEL_WIDTH, SWT.DEFAULT).build());
            lbl.setText("Bit precision:");
            bitPrecisionText = WidgetFactory.textFactory.create(twoDComposite);
            bitPrecisionText.setLayoutData(GridDataBuilder.create().withIndent(4, 4).grab(true, false).build());
            bitPrecisionText.addModifyListener(event -> applyToModel());
            LayoutUtils.addHelpLabel(twoDComposite, "By default, a 2d index on legacy coordinate pairs uses 26 bits of precision, which is roughly equivalent to 60 centimeters of precision using the default range of -180 to 180. Precision is measured by the size in bits of the geohash values used to store location data. You can configure geospatial indexes with up to 32 bits of precision.", 400);
        }
        Composite sphereComposite = new Composite(geoComposite, SWT.NONE);
        sphereComposite.setLayout(GridLayoutBuilder.blank().withSpacing(5, 8).withColumns(3).build());
        sphereComposite.setLayoutData(GridDataBuilder.create().withIndent(4, 4).grab(true, false).build());
        {
            Label lbl = new Label(sphereComposite, SWT.NONE);
            lbl.setLayoutData(GridDataBuilder.create().withSpan(3, 1).build());
            lbl.setText("2D sphere");
            lbl.setFont(FontUtils.get(FontKeys.DIALOG_TITLE_MAIN_FONT, Display.getDefault()));
        }
        {
            Label lbl = new Label(sphereComposite, SWT.NONE);
            lbl.setLayoutData(GridDataBuilder.create().withMinimumSize(25, -1).withWidthHint(LABEL_WIDTH, SWT.DEFAULT).build());
            lbl.setText("Sphere version:");
            sphereVersionCombo = new Combo(sphereComposite, SWT.READ_ONLY);
            sphereVersionCombo.setLayoutData(GridDataBuilder.create().withIndent(4, 4).grab(true, false).build());
            // The item index doubles as the stored sphere version: index 0 means no version (null
            // in the model), and index n is Version n.
            sphereVersionCombo.setItems(new String[]{"(default)", "Version 1", "Version 2"});
            sphereVersionCombo.select(0);
            // Version 3 is only offered for 3.2+ servers.
            if (model.getServerVersion().isAtLeast(ServerVersion.of(3, 2))) {
                sphereVersionCombo.add("Version 3");
            }
            sphereVersionCombo.addSelectionListener(new VersionSelectionListener(this));
            LayoutUtils.addHelpLabel(sphereComposite, "Choose the version of the 2dsphere index. MongoDB 2.6 introduced version 2 of 2dsphere indexes. Version 2 is the default version of 2dsphere indexes created in MongoDB 2.6.", 400);
        }
        // Below 4.9.0 only; for newer servers bucketSizeText is never created and stays null.
        if (model.getServerVersion().isBefore(ServerVersion.of(4, 9, 0))) {
            Composite haystackComposite = new Composite(geoComposite, SWT.NONE);
            haystackComposite.setLayout(GridLayoutBuilder.blank().withSpacing(5, 8).withColumns(3).build());
            haystackComposite.setLayoutData(GridDataBuilder.create().withIndent(4, 4).grab(true, false).build());
            {
                Label lbl = new Label(haystackComposite, SWT.NONE);
                lbl.setLayoutData(GridDataBuilder.create().withSpan(3, 1).build());
                lbl.setText("Geo haystack");
                lbl.setFont(FontUtils.get(FontKeys.DIALOG_TITLE_MAIN_FONT, Display.getDefault()));
            }
            {
                Label lbl = new Label(haystackComposite, SWT.NONE);
                lbl.setLayoutData(GridDataBuilder.create().withMinimumSize(25, -1).withWidthHint(LABEL_WIDTH, SWT.DEFAULT).build());
                lbl.setText("Bucket size:");
                bucketSizeText = WidgetFactory.textFactory.create(haystackComposite);
                bucketSizeText.setLayoutData(GridDataBuilder.create().withIndent(4, 4).grab(true, false).build());
                bucketSizeText.addModifyListener(event -> applyToModel());
                LayoutUtils.addHelpLabel(haystackComposite, "You must specify the bucketSize option when creating a geoHaystack index. A bucketSize of 5 creates an index that groups location values that are within 5 units from a specified longitude and latitude. The bucketSize determines the granularity of the index. As of MongoDB 4.4, Bucket Size/geoHaystack is deprecated.", 400);
            }
        } else {
            // Geo haystack is not offered for 4.9.0+ servers, so any bucket size is cleared.
            if (model.getIndexOptions().getBucketSize() != null) model.getIndexOptions().setBucketSize(null);
        }

        // Loads the current options into the new controls while updating is still set.
        refresh(model.getIndexOptions());
        updating = false;
        return geoComposite;
    }

    /**
     * Copies the given options into whichever controls exist, under the updating flag, so the
     * modify events this causes never write back to the model.
     */
    public void refresh(IndexOptions indexOptions) {
        updating = true;

        setTextSafely(lowerBoundText, FileNameUtils.toText(indexOptions.getLowerBound()));
        setTextSafely(upperBoundText, FileNameUtils.toText(indexOptions.getUpperBound()));
        setTextSafely(bitPrecisionText, FileNameUtils.toText(indexOptions.getBitPrecision()));

        // The item count is 3 or 4 depending on the server version, so the stored version is
        // checked against the live count. A null or negative value selects (default).
        if (!LayoutUtils.isNullOrDisposed(sphereVersionCombo)) {
            Integer sphereVersion = indexOptions.getSphereVersion();
            int count = sphereVersionCombo.getItemCount();
            if (count > 0) {
                // A version of exactly count would select past the last item, for example 3
                // when only three entries exist.
                if (sphereVersion == null || sphereVersion < 0 || sphereVersion >= count) {
                    sphereVersionCombo.select(0);
                } else {
                    sphereVersionCombo.select(sphereVersion);
                }
            }
        }


        // Skipped quietly when the haystack section was not built.
        setTextSafely(bucketSizeText, FileNameUtils.toText(indexOptions.getBucketSize()));

        // A read-only model gets its created controls disabled; refresh only ever disables them
        // and never re-enables.
        if (indexModel.isReadOnly() && !LayoutUtils.isNullOrDisposed(geoComposite)) {
            // The 2D fields and the sphere combo are created together, so they are checked and
            // disabled as one group.
            if (!LayoutUtils.isNullOrDisposed(lowerBoundText) && !LayoutUtils.isNullOrDisposed(upperBoundText) && !LayoutUtils.isNullOrDisposed(bitPrecisionText) && !LayoutUtils.isNullOrDisposed(sphereVersionCombo)) {
                lowerBoundText.setEnabled(false);
                upperBoundText.setEnabled(false);
                bitPrecisionText.setEnabled(false);
                sphereVersionCombo.setEnabled(false);
            }
            // Handled on its own because the bucket size field may never have been created.
            if (!LayoutUtils.isNullOrDisposed(bucketSizeText)) {
                bucketSizeText.setEnabled(false);
            }
        }
        updating = false;
    }

    /**
     * Writes every present control into the model's options, then notifies the model once. It
     * returns at once while updating is set, so programmatic fills never echo back.
     */
    public void applyToModel() {
        if (updating) {
            return;
        }
        if (!LayoutUtils.isNullOrDisposed(bucketSizeText)) {
            String text = bucketSizeText.getText();
            Double val = null;
            // Blank or unparsable text becomes null and clears any earlier value. For example, "5"
            // stores 5.0, "1e1" stores 10.0 and "abc" stores null.
            if (!StringUtils.isBlank(text)) {
                try {
                    val = Double.parseDouble(text);
                } catch (NumberFormatException e) {
                    // Invalid input leaves the value unset.
                }
            }
            indexModel.getIndexOptions().setBucketSize(val);
        }
        if (!LayoutUtils.isNullOrDisposed(sphereVersionCombo)) {
            // Boxing the index lets 0, the (default) entry, become null. Selecting Version 2
            // stores 2, and refresh later selects index 2 again. A -1 for no selection is stored
            // as it is, and refresh maps it back to (default).
            Integer selected = sphereVersionCombo.getSelectionIndex();
            if (selected == 0) {
                selected = null;
            }
            indexModel.getIndexOptions().setSphereVersion(selected);
        }
        if (!LayoutUtils.isNullOrDisposed(bitPrecisionText)) {
            String text = bitPrecisionText.getText();
            Integer val = null;
            if (!StringUtils.isBlank(text)) {
                try {
                    // Integer parsing rejects fractions, so "26" stores 26 while "26.5" stores
                    // null.
                    val = Integer.parseInt(text);
                } catch (NumberFormatException e) {
                    // Invalid input leaves the value unset.
                }
            }
            indexModel.getIndexOptions().setBitPrecision(val);
        }
        // Same blank-or-unparsable-to-null rule as the bucket size.
        if (!LayoutUtils.isNullOrDisposed(upperBoundText)) {
            String text = upperBoundText.getText();
            Double val = null;
            if (!StringUtils.isBlank(text)) {
                try {
                    val = Double.parseDouble(text);
                } catch (NumberFormatException e) {
                    // Invalid input leaves the value unset.
                }
            }
            indexModel.getIndexOptions().setUpperBound(val);
        }
        if (!LayoutUtils.isNullOrDisposed(lowerBoundText)) {
            String text = lowerBoundText.getText();
            Double val = null;
            if (!StringUtils.isBlank(text)) {
                try {
                    val = Double.parseDouble(text);
                } catch (NumberFormatException e) {
                    // Invalid input leaves the value unset.
                }
            }
            indexModel.getIndexOptions().setLowerBound(val);
        }
        // One notification after all fields are written, so listeners hear once per edit rather
        // than once per field.
        indexModel.notifyChanged();
    }

    /**
     * Lets refresh write to controls that were never created, such as bucketSizeText on 4.9.0+
     * servers, or that have been disposed.
     */
    private void setTextSafely(Text text, String value) {
        if (LayoutUtils.isNullOrDisposed(text)) return;
        text.setText(value);
    }
}
