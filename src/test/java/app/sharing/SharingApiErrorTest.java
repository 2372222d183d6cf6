package app.sharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.nio.file.Files;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import t3.testing.Ui;
import t3.utils.InstallPaths;

/**
 * The sharing lists when the service answers with an error status: the "serviceUrl" setting
 * points at a path of the service stand-in that it does not serve, so every call gets a 404.
 */
public class SharingApiErrorTest {
	private static HttpServer service;

	@BeforeClass
	public static void start() throws Exception {
		service = Ui.freshSettingsWithService();
		Files.writeString(InstallPaths.getSettingsDir().resolve("settings.xml"), "<settings><serviceUrl>http://127.0.0.1:"
				+ service.getAddress().getPort() + "/elsewhere</serviceUrl></settings>");
	}

	@AfterClass
	public static void stop() {
		service.stop(0);
	}

	@Test
	public void anErrorStatusGivesNullOrTheServiceMessage() throws Exception {
		assertNull(SharingApi.getBlockList());
		assertNull(SharingApi.getSpamExclusionList());
		try {
			SharingApi.setBlockList(List.of("spam@example.com"));
			fail("no SharingException");
		} catch (SharingException e) {
			assertEquals("Not found: PUT /elsewhere/sharing/blockList", e.getMessage());
		}
		try {
			SharingApi.setSpamExclusionList(List.of("friend@example.com"));
			fail("no SharingException");
		} catch (SharingException e) {
			assertEquals("Not found: PUT /elsewhere/sharing/spamExclusionList", e.getMessage());
		}
	}
}
