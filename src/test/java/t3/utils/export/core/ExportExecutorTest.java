/*
 * Exports shop.people from an ExportFixture through ExportExecutor in each format and reads the
 * output back with the matching library. JSON is parsed as BSON Documents, CSV with Apache Commons
 * CSV, xlsx with Apache POI, and SQL as plain lines. A collection target is read with the driver,
 * and mongodump is judged by its error message. JUnit builds a new instance, and so a new fixture
 * and temporary folder, for each test method, and stop closes that fixture afterwards.
 */
package t3.utils.export.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.bson.Document;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import t3.sqlnosql.SqlFormat;
import t3.utils.au.ToolLookup;
import t3.utils.export.ExportConfig;
import t3.utils.export.ExportFixture;
import t3.utils.export.ExportResult;
import t3.utils.export.JsonStyle;
import t3.utils.export.TargetUpdateMode;
import t3.utils.export.formatoptions.ExcelOptions.HeadersFont;
import t3.utils.export.model.CsvExportUnit;
import t3.utils.export.model.ExcelExportUnit;
import t3.utils.export.model.ExportUnit;
import t3.utils.export.model.JsonExportUnit;
import t3.utils.export.model.SqlExportUnit;
import t3.utils.export.source.CollectionExportSource;
import t3.utils.export.source.TextSource;
import t3.utils.export.target.ExportTarget;
import t3.utils.export.target.FileTarget;
import t3.utils.export.ui.TableMapping;
import t3.utils.export.wizard.ui.options.ExportFormat;
import t3.utils.sqlexport.model.TableSelection;

/**
 * Each format written from the stand-in's collection and read back.
 */
public class ExportExecutorTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private final ExportFixture db = new ExportFixture();
	/**
	 * The connection lookup ignores the id and always returns the fixture's handle. The mongodump
	 * tool is taken from the custom path stubs/mongotools/mongodump.
	 */
	private final ExportExecutor executor = new ExportExecutor(id -> db.handle,
			new ExportConfig("", "_", true, "", false, TargetUpdateMode.ASK_NEXT_TIME, false),
			ToolLookup.getCustom("mongodump", "stubs/mongotools/mongodump"));

	@After
	public void stop() {
		db.close();
	}

	/**
	 * Every unit from this helper reads the whole shop.people collection and writes to the named
	 * file in the test's temporary folder.
	 */
	private ExportUnit unit(ExportFormat format, String file) {
		ExportUnit unit = ExportUnit.create(format, new CollectionExportSource(db.id(), "shop", "people"));
		unit.setTarget(new FileTarget(dir.getRoot().toPath().resolve(file)));
		return unit;
	}

	@Test
	public void jsonInBothStyles() throws IOException {
		ExportUnit unit = unit(ExportFormat.JSON, "people.json");
		// The default JSON style writes one document per line, and each line parses back equal to
		// its PEOPLE entry, _id included.
		assertEquals(3, executor.export(unit).getCount());
		List<String> lines = Files.readAllLines(unit.getTarget().getPath());
		assertEquals(3, lines.size());
		assertEquals(ExportFixture.PEOPLE.get(0), Document.parse(lines.get(0)));

		((JsonExportUnit) unit).getJsonOptions().setStyle(JsonStyle.JSON_SIMPLE_MULTILINE);
		executor.export(unit);
		List<?> array = Document.parse("{\"a\": " + Files.readString(unit.getTarget().getPath()) + "}").getList("a", Object.class);
		assertEquals(ExportFixture.PEOPLE.get(2), array.get(2));
	}

	@Test
	public void csvWithHeadersAndCustomQuote() throws IOException {
		CsvExportUnit unit = (CsvExportUnit) unit(ExportFormat.CSV, "people.csv");
		// With format Custom and the quote ', values holding a comma are quoted with ', and an
		// inner ' is doubled, as in O''Hara.
		unit.getCsvOptions().formatName = "Custom";
		unit.getCsvOptions().quoteCharacter = '\'';
		executor.export(unit);
		String text = Files.readString(unit.getTarget().getPath());
		// The header is every field name in first-seen order across the documents, rows end in
		// CRLF, and missing fields stay empty. The nested address is written as JSON text.
		assertTrue(text, text.startsWith("_id,name,age,active,tags,joined,address\r\n1,'Ann, Lee',31,true,"));
		assertTrue(text, text.contains("3,'O''Hara',,,,,{\"city\": \"Cork\"}"));
		try (CSVParser parser = CSVParser.parse(text, CSVFormat.DEFAULT.builder().setQuote('\'').setHeader().setSkipHeaderRecord(true).build())) {
			List<CSVRecord> records = parser.getRecords();
			assertEquals("Bob \"B\"", records.get(1).get("name"));
			// joined is written as extended JSON {"$date": "..."}, and stripping that wrapper
			// leaves the ISO instant of Date(0).
			assertEquals("1970-01-01T00:00:00Z", records.get(1).get("joined").replace("{\"$date\": \"", "").replace("\"}", ""));
		}
	}

	@Test
	public void xlsxWithHeaderFontAndMapping() throws IOException {
		ExcelExportUnit unit = (ExcelExportUnit) unit(ExportFormat.EXCEL, "people.xlsx");
		// The mapping keeps only name and age, so the header has 2 cells. The 3 documents below
		// the header put the zero-based last row index at 3.
		unit.getExcelOptions().setHeadersFont(HeadersFont.BOLD_ITALIC);
		unit.getExcelOptions().setTableMapping(new TableMapping(List.of("name", "age")));
		executor.export(unit);
		try (Workbook workbook = WorkbookFactory.create(unit.getTarget().getPath().toFile())) {
			Sheet sheet = workbook.getSheet("people");
			Row header = sheet.getRow(0);
			assertEquals("name", header.getCell(0).getStringCellValue());
			Font font = workbook.getFontAt(header.getCell(0).getCellStyle().getFontIndex());
			assertTrue(font.getBold() && font.getItalic());
			assertEquals("Ann, Lee", sheet.getRow(1).getCell(0).getStringCellValue());
			// Row 2 is Bob, whose age of 4.5 stays a numeric cell.
			assertEquals(4.5, sheet.getRow(2).getCell(1).getNumericCellValue(), 0);
			assertEquals(3, sheet.getLastRowNum());
			assertEquals(2, header.getLastCellNum());
		}
	}

	@Test
	public void sqlInserts() throws IOException {
		SqlExportUnit unit = (SqlExportUnit) unit(ExportFormat.SQL, "people.sql");
		// Only four columns are selected, and each field a document lacks is written as NULL.
		unit.applyTableSelection(new TableSelection("people", List.of("_id", "name", "active", "joined")));
		unit.getSqlOptions().setFormat(SqlFormat.POSTGRE);
		executor.export(unit);
		// In the PostgreSQL form, identifiers are double-quoted, a boolean prints as TRUE, the
		// epoch Date becomes a timestamp string, and the apostrophe in O''Hara is doubled.
		assertEquals(List.of(
				"INSERT INTO \"people\" (\"_id\", \"name\", \"active\", \"joined\") VALUES (1, 'Ann, Lee', TRUE, NULL);",
				"INSERT INTO \"people\" (\"_id\", \"name\", \"active\", \"joined\") VALUES (2, 'Bob \"B\"', NULL, '1970-01-01 00:00:00');",
				"INSERT INTO \"people\" (\"_id\", \"name\", \"active\", \"joined\") VALUES (3, 'O''Hara', NULL, NULL);"),
				Files.readAllLines(unit.getTarget().getPath()));
		// Exporting again with MSSQL replaces the file, since it must now start with the MSSQL
		// form: identifiers go in square brackets and TRUE becomes 1.
		unit.getSqlOptions().setFormat(SqlFormat.MSSQL);
		executor.export(unit);
		assertTrue(Files.readString(unit.getTarget().getPath()).startsWith("INSERT INTO [people] ([_id], [name], [active], [joined]) VALUES (1, 'Ann, Lee', 1, NULL);"));
	}

	@Test
	public void queryIntoAnotherCollection() throws IOException {
		// The filter _id >= 2 matches Bob and O'Hara. They are copied into archive.people with
		// their ids, in PEOPLE order.
		ExportUnit unit = ExportUnit.create(ExportFormat.COLLECTION, new TextSource(db.id(), "shop", "people",
				new Document("_id", new Document("$gte", 2)), null, null, null, null, null, null));
		unit.setTarget(new ExportTarget(db.id(), "archive", "people"));
		ExportResult result = executor.export(unit);
		assertEquals(2, result.getCount());
		assertEquals(ExportFixture.PEOPLE.subList(1, 3), db.client.getDatabase("archive").getCollection("people").find().into(new ArrayList<>()));
	}

	@Test
	public void dumpEndsWhereTheToolEnds() {
		ExportUnit unit = unit(ExportFormat.MONGODUMP, "dump");
		// Reaching the next line means export returned normally, which fails the test. The test
		// passes only on an IOException whose message starts with the expected mongodump failure
		// text.
		try {
			executor.export(unit);
			throw new AssertionError("the stand-in mongodump answers only --version");
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("mongodump failed: mongodump stand-in"));
		}
	}
}
