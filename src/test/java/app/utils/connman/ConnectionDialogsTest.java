package app.utils.connman;

import static eldanex.gui.Gui.button;
import static eldanex.gui.Gui.check;
import static eldanex.gui.Gui.find;
import static eldanex.gui.Gui.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import de.bwaldvogel.mongo.MongoServer;
import eldanex.gui.Gui;
import t3.utils.connman.servers.ConnectionInfo;

/**
 * A converted mongodb+srv connection (its URI, its server list in the connection dialog, and
 * connecting with it) and the TLS certificate dialog.
 */
public class ConnectionDialogsTest {
	private static MongoServer mongo;

	@BeforeClass
	public static void startMongo() {
		mongo = Gui.startMongo();
	}

	@AfterClass
	public static void stopMongo() {
		mongo.shutdownNow();
	}

	/** A seed-list connection as ConvertUriListener converts it. */
	private static ConnectionSource converted(String uri, ConnectionInfo... servers) {
		ConnectionSource source = new ConnectionSource();
		source.setName("Cluster");
		source.setUri(uri);
		ConnectionSource converted = new ConnectionSource(source);
		converted.setClusterType(ClusterType.REPLICA_SET);
		converted.setFormat(UriFormat.STANDARD);
		converted.setServers(servers);
		return converted;
	}

	@Test
	public void convertedUriListsTheServers() throws Exception {
		ConnectionSource source = converted("mongodb+srv://ann:secret@cluster.example.net/app?retryWrites=true",
				new ConnectionInfo("a.example.net", 27017), new ConnectionInfo("b.example.net", 27018));
		assertEquals("mongodb://ann:secret@a.example.net:27017,b.example.net:27018/app?retryWrites=true&tls=true", source.getConnectionString());
		assertEquals("ann", source.getSecurityName());

		ConnectionSource local = converted("mongodb+srv://seed.example.net/?tls=false",
				new ConnectionInfo("127.0.0.1", mongo.getLocalAddress().getPort()));
		ConnectionHandle handle = local.createConnection();
		assertTrue(handle.listDatabaseNames().isEmpty());
		handle.close();
	}

	@Test
	public void connectionDialogKeepsTheCheckedServers() {
		ConnectionSource source = converted("mongodb+srv://cluster.example.net/",
				new ConnectionInfo("a.example.net", 27017), new ConnectionInfo("b.example.net", 27017));
		ConnectionUriDialog dialog = new ConnectionUriDialog(null, source);
		dialog.setBlockOnOpen(false);
		dialog.open();
		assertTrue(dialog.convertCheckbox.getSelection());
		Table servers = find(dialog.getShell(), Table.class, table -> true);
		assertEquals("a.example.net:27017", servers.getItem(0).getText());
		Text result = find(dialog.getShell(), Text.class, text -> !text.getEditable());
		servers.getItem(1).setChecked(false);
		// The viewer hears of the unchecked server as a click tells it.
		Event click = new Event();
		click.item = servers.getItem(1);
		click.detail = SWT.CHECK;
		servers.notifyListeners(SWT.Selection, click);
		assertEquals("mongodb://a.example.net:27017/?tls=true", result.getText());
		select(button(dialog.getShell(), "OK"));
		assertEquals(Window.OK, dialog.getReturnCode());
		assertEquals(1, dialog.getSource().getServers().length);
		assertEquals("Cluster", dialog.getSource().getName());
	}

	@Test
	public void certificateDialogNeedsBothConfirmations() {
		CertificateDialog dialog = new CertificateDialog(null, "");
		dialog.setBlockOnOpen(false);
		dialog.open();
		assertTrue(dialog.systemCaCheckbox.getSelection());
		assertFalse(dialog.pathText.getEnabled());
		check(dialog.systemCaCheckbox, false);
		assertTrue("unticking the system authorities enables the file", dialog.pathText.getEnabled());
		dialog.pathText.setText("/etc/ssl/ca.pem");
		check(dialog.trustCheckbox, true);
		assertFalse(dialog.okButton.getEnabled());
		check(dialog.signedCheckbox, true);
		assertTrue(dialog.okButton.getEnabled());
		select(dialog.okButton);
		assertEquals("/etc/ssl/ca.pem", dialog.getRootCaFile());
	}
}
