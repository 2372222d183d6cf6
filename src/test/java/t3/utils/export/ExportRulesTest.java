/*
 * Checks three groups of export rules without a server. The first is how ExportPlaceholders and
 * ExportPaths turn a source and a time into a file path. The second is that ExportConfig.load
 * falls back to defaults for keys cleared in the ExportTab settings node. The third is which
 * ExportFormat values need a licensed feature and which sources BaseReviewPage accepts for a
 * format.
 */
package t3.utils.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.List;
import java.util.UUID;

import org.junit.Test;

import t3.utils.AppInfo;
import t3.utils.ad.AppSettings;
import t3.utils.ad.PreferenceNode;
import t3.utils.export.model.ExportUnit;
import t3.utils.export.source.CollectionExportSource;
import t3.utils.export.source.DatabaseExportSource;
import t3.utils.export.source.TextSource;
import t3.utils.export.ui.format.ExportPaths;
import t3.utils.export.ui.wizard.pages.BaseReviewPage;
import t3.utils.export.wizard.ui.options.ExportFormat;
import t3.utils.naming.placeholders.ExportPlaceholders;

/**
 * The rules the export jobs rest on: file names from placeholders, the settings' defaults, and
 * which formats are licensed and take which sources.
 */
public class ExportRulesTest {
	private final UUID id = UUID.randomUUID();

	@Test
	public void fileNamesComeFromThePlaceholders() {
		// ${datetime} joins date and time with an underscore, and times use dashes, so 2024-02-03
		// 04:05:06 gives 2024-02-03_04-05-06.
		assertEquals("shop.people 2024-02-03_04-05-06 2024-02-03 04-05-06", ExportPlaceholders.resolve(
				"${source} ${datetime} ${date} ${time}", "shop.people", LocalDateTime.of(2024, 2, 3, 4, 5, 6)));
		ExportUnit unit = ExportUnit.create(ExportFormat.EXCEL, new CollectionExportSource(id, "shop", "a:b*c"));
		// The : and * in a:b*c are each replaced by the given "-", giving shop.a-b-c. With an
		// empty pattern the name is the source label plus .xlsx, and ${source} in the second
		// pattern resolves to that same label.
		assertEquals(Paths.get("/out", "shop.a-b-c.xlsx").toString(), ExportPaths.buildPath("/out", unit, "-", ""));
		assertEquals(Paths.get("/out", "x shop.a-b-c.xlsx").toString(), ExportPaths.buildPath("/out", unit, "-", "x ${source}"));
	}

	@Test
	public void settingsNeverSavedHaveTheirDefaults() {
		// Each key is set to null before loading, and every field must then come back with its
		// default value.
		PreferenceNode node = AppSettings.getInstance().node("ExportTab");
		for (String key : List.of("defaultPath", "defaultFilePlaceholder", "invalidCharReplacement", "disableCursorTimeout",
				"showIncrementalExecutionOptions", "targetUpdateMode", "showDataMaskingIntegration")) {
			node.putString(key, null);
		}
		ExportConfig config = ExportConfig.load();
		assertEquals(System.getProperty("user.home"), config.getDefaultPath());
		assertEquals("", config.getDefaultFileName());
		assertEquals("_", config.invalidCharReplacement);
		assertTrue(config.disableCursorTimeout);
		assertEquals(TargetUpdateMode.ASK_NEXT_TIME, config.targetUpdateMode);
		assertFalse(config.showIncrementalExecution || config.showDataMasking);
	}

	@Test
	public void onlyTheDumpNeedsNoLicenseAndEachFormatTakesItsSources() {
		for (ExportFormat format : ExportFormat.values()) {
			// For each format, "no feature needed, or the feature is held" must be true for
			// MONGODUMP alone, so every other format needs a feature that the current licence
			// lacks.
			assertEquals(format == ExportFormat.MONGODUMP, format.getAppFeature() == null || AppInfo.hasFeature(format.getAppFeature()));
		}
		// A query source over shop.people with all other arguments null.
		TextSource query = new TextSource(id, "shop", "people", null, null, null, null, null, null, null);
		DatabaseExportSource database = new DatabaseExportSource(id, "shop");
		// CSV takes a query source but not a whole database, mongodump takes the reverse, and JSON
		// takes a database as well.
		assertTrue(BaseReviewPage.supports(ExportFormat.CSV, query));
		assertFalse(BaseReviewPage.supports(ExportFormat.CSV, database));
		assertFalse(BaseReviewPage.supports(ExportFormat.MONGODUMP, query));
		assertTrue(BaseReviewPage.supports(ExportFormat.MONGODUMP, database));
		assertTrue(BaseReviewPage.supports(ExportFormat.JSON, database));
	}
}
