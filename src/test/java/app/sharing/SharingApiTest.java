package app.sharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import t3.common.account.Account;
import t3.common.account.AccountManager;
import t3.sharing.QuickShareItem;
import t3.sharing.SharedResource;
import t3.testing.Ui;
import t3.utils.AppInfo;
import t3.utils.FeatureName;

/**
 * The team sharing client against the service stand-in, signed in and without a licence.
 */
public class SharingApiTest {
	private static final String ID = "5f0c8a1e2b3c4d5e6f708192";
	private static HttpServer service;

	@BeforeClass
	public static void start() throws Exception {
		service = Ui.freshSettingsWithService();
		AccountManager.INSTANCE.startLogin(new Account("test-session")).join();
	}

	@AfterClass
	public static void stop() {
		AccountManager.INSTANCE.logOut();
		service.stop(0);
	}

	@Test
	public void everyGatedCallIsRefusedWithoutTheTeamSharingFeature() throws Exception {
		assertTrue(SharingApi.isAuthenticated());
		assertFalse(AppInfo.hasFeature(FeatureName.TEAM_SHARING));
		JsonObject json = new JsonObject();
		json.addProperty("id", ID);
		List<String> ids = List.of(ID);

		assertTrue(SharingApi.getSharedFolders().isEmpty());
		assertNull(SharingApi.getFolder(ID));
		assertNull(SharingApi.createFolder("Team", e -> fail(e.toString())));
		assertNull(SharingApi.renameFolder(ID, "Team 2"));
		assertFalse(SharingApi.deleteFolder(ID));
		assertFalse(SharingApi.unsubscribeFolder(ID));
		assertTrue(SharingApi.getInvitations().isEmpty());
		assertNull(SharingApi.getInvitation(ID));
		assertTrue(SharingApi.acceptInvitations(ids).isEmpty());
		assertTrue(SharingApi.declineInvitations(ids).isEmpty());
		assertTrue(SharingApi.getFolderShares(ID).isEmpty());
		assertNull(SharingApi.shareFolder(ID, List.of(), e -> fail(e.toString())));
		assertNull(SharingApi.getFolderResource(ID, ID));
		assertNull(SharingApi.addFolderResources(ID, List.of(SharedResource.fromJson(ID, json))));
		assertNull(SharingApi.updateFolderResource(ID, SharedResource.fromJson(ID, json)));
		assertFalse(SharingApi.deleteFolderResources(ID, ids));
		assertFalse(SharingApi.lockFolderResource(ID, ID));
		assertFalse(SharingApi.releaseFolderResource(ID, ID));
		assertTrue(SharingApi.getQuickShares().isEmpty());
		assertFalse(SharingApi.createQuickShare(QuickShareItem.fromJson(json)));
		assertNull(SharingApi.getQuickSharePreview(ID));
		assertNull(SharingApi.acceptQuickShare(ID));
		assertTrue(SharingApi.rejectQuickShares(ids).isEmpty());
		assertTrue(SharingApi.getContacts().isEmpty());
	}

	@Test
	public void blockAndSpamExclusionListsAreWrittenAndReadBack() throws Exception {
		assertEquals(List.of(), SharingApi.getBlockList());
		SharingApi.setBlockList(List.of("spam@example.com", "noise@example.com"));
		SharingApi.setSpamExclusionList(List.of("friend@example.com"));
		assertEquals(List.of("spam@example.com", "noise@example.com"), SharingApi.getBlockList());
		assertEquals(List.of("friend@example.com"), SharingApi.getSpamExclusionList());
	}
}
