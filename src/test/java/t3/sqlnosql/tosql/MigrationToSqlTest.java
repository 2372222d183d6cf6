package t3.sqlnosql.tosql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bson.Document;
import org.bson.types.Decimal128;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import app.utils.connman.ConnectionEntry;
import app.utils.connman.ConnectionManager;
import app.utils.connman.ConnectionSource;
import de.bwaldvogel.mongo.MongoServer;
import stubs.mongo.MongoStandIn;
import t3.sqlnosql.SqlServers;
import t3.sqlnosql.connection.JdbcConnection;
import t3.sqlnosql.connectiondialog.SqlConnectionInfo;
import t3.testing.Ui;

/**
 * The Migration to SQL page copies a collection of the MongoDB stand-in into a new table of
 * MariaDB and of PostgreSQL (the SQL connection given as the manager would hand it over).
 */
public class MigrationToSqlTest {
    private MongoServer mongo;
    private Shell shell;

    @Before
    public void setUp() {
        mongo = MongoStandIn.start(0);
        String uri = "mongodb://127.0.0.1:" + mongo.getLocalAddress().getPort();
        try (MongoClient client = MongoClients.create(uri)) {
            client.getDatabase("shop").getCollection("items").insertMany(List.of(
                    new Document("name", "pen").append("price", 1.5).append("qty", 3).append("tags", List.of("a", "b"))
                            .append("meta", new Document("k", "v")).append("added", new Date(0)).append("cost", new Decimal128(2)),
                    new Document("name", "ink").append("price", 2).append("qty", 5000000000L)));
        }
        ConnectionSource source = new ConnectionSource();
        source.setName("Stand-in");
        source.setUri(uri);
        ConnectionManager.getInstance().getSource().clear();
        ConnectionManager.getInstance().insertItems(-1, new ConnectionEntry[] {source});
        shell = new Shell(Display.getDefault());
    }

    @After
    public void tearDown() {
        shell.dispose();
        mongo.shutdownNow();
    }

    /**
     * Takes the control right after the label among the page's direct children, so each input Text
     * must directly follow its label on the page.
     */
    private static Text after(MigrationToSqlPage page, String label) {
        Label found = Ui.find(page, Label.class, label);
        return (Text) page.getChildren()[List.of(page.getChildren()).indexOf(found) + 1];
    }

    private void migrate(SqlConnectionInfo info) throws Exception {
        JdbcConnection target = info.connect();
        // The target table is dropped first so a rerun creates it anew instead of adding to old
        // rows.
        target.execute(() -> "DROP TABLE IF EXISTS items_copy");
        MigrationToSqlPage page = new MigrationToSqlPage(shell);
        page.setSqlConnection(target);
        after(page, "Database:").setText("shop");
        after(page, "Collection:").setText("items");
        after(page, "Table:").setText("items_copy");
        Ui.select(Ui.find(page, Button.class, "Migrate"));
        // The status text is read from the page's last child and must begin with the count of
        // migrated documents.
        assertTrue(Ui.textOf(page.getChildren()[page.getChildren().length - 1]), Ui.textOf(page.getChildren()[page.getChildren().length - 1]).startsWith("2 documents migrated"));
        List<String> rows = new ArrayList<>();
        try (Statement statement = target.getJdbcConnection().createStatement();
             ResultSet rs = statement.executeQuery("SELECT name, price, qty, tags, meta, cost FROM items_copy ORDER BY name")) {
            while (rs.next()) {
                // cost is read as a BigDecimal and cut to an int so the check does not depend on
                // the scale each server reports.
                rows.add(rs.getString(1) + "|" + rs.getDouble(2) + "|" + rs.getLong(3) + "|" + rs.getString(4) + "|" + rs.getString(5)
                        + "|" + (rs.getBigDecimal(6) == null ? null : rs.getBigDecimal(6).intValue()));
            }
        }
        // Ordered by name, so ink comes first; its missing fields read as SQL NULL, while the
        // array and nested document are stored as JSON text and 5000000000 stays exact.
        assertEquals(List.of("ink|2.0|5000000000|null|null|null", "pen|1.5|3|[\"a\", \"b\"]|{\"k\": \"v\"}|2"), rows);
        page.dispose();
    }

    @Test
    public void migratesACollectionToMariaDb() throws Exception {
        migrate(SqlServers.mariaDb());
    }

    @Test
    public void migratesACollectionToPostgres() throws Exception {
        migrate(SqlServers.postgres());
    }
}
