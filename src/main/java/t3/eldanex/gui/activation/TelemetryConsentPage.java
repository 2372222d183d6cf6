/*
 * Builds the layout for a consent page about usage data collection, leaving the rest of the page
 * to subclasses. The page body holds a bold title and then a two-column area. That area contains a
 * description, an illustration, an opt-out checkbox and an italic explanation of the opt-out.
 */
package t3.eldanex.gui.activation;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.gui.FontKeys;
import t3.utils.gui.FontUtils;
import t3.utils.gui.ImageLoader;
import t3.utils.table.GridLayoutBuilder;
import t3.utils.table.GridDataBuilder;
import t3.utils.table.LayoutUtils;

public abstract class TelemetryConsentPage extends AbstractActivationPage  {


    public TelemetryConsentPage(final String aName)  {
        super(aName);
    }

    @Override
    void buildContent(final Composite parent) {
        final Composite box = new Composite(parent, SWT.NONE);
        box.setLayout(GridLayoutBuilder.tight().withMarginSides(30, 30, 30, 0).build());
        box.setLayoutData(GridDataBuilder.create().grab(true, true).build());

        // The bold style range covers the whole title, trailing newline included, because its
        // length is read back from the widget.
        final StyledText title = createStyledText(box, "Please help us to improve Acme Workbench \n");
        StyleRange range = new StyleRange();
        range.font = FontUtils.getFont(FontKeys.IN_APP_REGISTRATION_DIALOG_TITLE_FONT, LayoutUtils.getDisplay());
        range.start = 0;
        range.length = title.getText().length();
        range.fontStyle = SWT.BOLD;
        title.setStyleRange(range);
        title.setWordWrap(true);

        final Composite content = new Composite(box, SWT.NONE);
        content.setLayoutData( GridDataBuilder.create().grab(true, true).build());
        // With two columns, cells fill left to right and wrap, so the filler, description, logo
        // and checkbox take them in that order.
        content.setLayout( GridLayoutBuilder.tight().withColumns(2).build());
        addFiller(content);
        // Half the parent's current width, e.g. 300 for a 600-pixel parent; a parent that hasn't
        // been sized yet reports zero, which makes this zero too.
        final int size = parent.getSize().x / 2;
        final StyledText descriptionText = new StyledText(content, SWT.WRAP);
        descriptionText.setEditable(false);
        descriptionText.setLayout( GridLayoutBuilder.tight().withMarginSides(0, 0, 20, 0).build());
        descriptionText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING));
        descriptionText.setSize(size, parent.getSize().y );
        descriptionText.append("Help us to improve Acme Workbench by allowing Acme Tools Inc. to collect data while you are using the application, "+
                "this will help us to understand customers needs and make your experience better.");
        final Label logo = new Label(content, SWT.NONE);
        logo.setLayoutData(GridDataBuilder.create().build());
        logo.setImage(ImageLoader.load("t3/utils/setup/customer-improvement-program.png"));

        final Button optOutCheckbox = new Button(content, SWT.CHECK);
        optOutCheckbox.setText("Opt-out from collecting personalized data \n");

        final StyledText optout = new StyledText(content, SWT.WRAP);
        optout.setEditable(false);
        final GridData fullAreaGridData = new GridData(GridData.FILL_HORIZONTAL);
        // Spanning both columns gives the opt-out text the full width of the content area.
        fullAreaGridData.horizontalSpan = 2;
        optout.setLayoutData(fullAreaGridData);
        optout.setText("I object that Acme Tools Ltd. collects data about my use of the software and processes it in a personalized way linked "+
                "to my user profile for analysis, marketing, and market research purposes. If I object by clicking the box I understand "+
                "that anonymous usage data will be collected nonetheless. I am aware that the collection of anonymous telemetry may be switched off "+
                "in Acme Workbench preferences. Find more information in the privacy policy.");
        final StyleRange optOutRange = new StyleRange();
        optOutRange.start = 0;
        // The italic style covers the whole opt-out text, its length again read back from the
        // widget.
        optOutRange.length = optout.getText().length();
        optOutRange.fontStyle = SWT.ITALIC;
        optout.setStyleRange(optOutRange);
        optout.setWordWrap(true);

        // Adds a filler to the outer box after the content area.
        addFiller(box);
    }

}
