/*
 * Exercises the masking rules with no widgets. It covers regex masking under the g and i flags,
 * random dates drawn between two bounds and saved through a settings map, masks inherited by
 * embedded fields, and the undo history. Each test builds its objects directly and calls
 * MaskingConfiguration, MaskingNode or UndoHistory. The undo test gives the history a small record
 * in place of the panel; the record supplies the model and runs each update at once.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bson.Document;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import t3.eldanex.gui.query.CollectionReference;

/**
 * The rules the masks rest on: regex flags, random date bounds, the settings' maps (time zone,
 * other locales), inherited masks, and the undo history.
 */
public class MaskRulesTest {
	/**
	 * Connection id for the collection references; no connection is ever opened for it.
	 */
	private static final UUID ID = UUID.randomUUID();

	private static RegexValueInfo regex(String pattern, String flags) {
		RegexValueInfo info = new RegexValueInfo();
		info.setPatternValue(pattern);
		// setFlagsValue returns the info itself, so the built value comes back from that call.
		return info.setFlagsValue(flags);
	}

	@Test
	public void regexMasksItsMatches() {
		// The lookahead leaves "@" unmasked, so only the local part turns into asterisks.
		assertEquals("***@example.org", MaskingConfiguration.maskRegex("ann@example.org", regex("[^@]+(?=@)", "g")));
		// Without g, only the first match is masked, even though i makes the second one match too.
		assertEquals("*** Abc", MaskingConfiguration.maskRegex("abc Abc", regex("abc", "i")));
		assertEquals("*** ***", MaskingConfiguration.maskRegex("abc Abc", regex("abc", "gi")));
		assertEquals("abc ***", MaskingConfiguration.maskRegex("abc Abc", regex("Abc", "g")));
	}

	@Test
	public void randomDatesStayWithinTheirBoundsAndKeepTheirZone() {
		RandomDateInfo info = new RandomDateInfo();
		info.setRandomInfDate(new Date(946684800000L));
		info.setRandomSupDate(new Date(978307200000L));
		info.setTimezoneRandomDate("Europe/Zurich");
		// Seeded so the 100 draws repeat on every run; each draw must fall within the inclusive
		// bounds.
		Random random = new Random(1);
		for (int i = 0; i < 100; i++) {
			long time = MaskingConfiguration.randomDate(info, random).getTime();
			assertTrue(time >= 946684800000L && time <= 978307200000L);
		}
		Locale locale = Locale.getDefault();
		try {
			// A German default locale must not change how the info is written to the map and read
			// back. The previous locale is restored in finally so later tests keep it.
			Locale.setDefault(Locale.GERMANY);
			Map map = new HashMap();
			info.toMap(map);
			RandomDateInfo read = new RandomDateInfo();
			read.fromMap(map);
			assertEquals(info, read);
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void embeddedFieldsTakeTheirParentsMask() {
		MaskingNode root = new MaskingNode("");
		MaskingNode contact = new MaskingNode("contact");
		// add with -1 appends, which is why "since" is child 1 further down.
		root.add(-1, contact);
		contact.add(-1, new MaskingNode("phone"));
		contact.add(-1, new MaskingNode("since"));
		contact.setMaskType(MaskType.REGEX);
		List<String> errors = new ArrayList<>();
		// Children without a mask of their own take contact's regex mask. The string "555" becomes
		// "***", while the number 3 is left as it is and no error is reported.
		Document masked = root.getConfiguration().apply(Document.parse("{contact: {phone: '555', since: 3}}"), new Random(), errors::add);
		assertEquals(Document.parse("{contact: {phone: '***', since: 3}}"), masked);
		assertTrue(errors.isEmpty());
		contact.getChildren().get(1).setMaskType(MaskType.RANDOM_DATE);
		// A random-date mask on the number 3 reports exactly one error through the callback rather
		// than throwing.
		root.getConfiguration().apply(Document.parse("{contact: {since: 3}}"), new Random(), errors::add);
		assertEquals(1, errors.size());
	}

	@Test
	public void undoHistoryStepsBackAndForth() {
		DataMaskingModel model = new DataMaskingModel(new CollectionReference(ID, "shop", "people"), new CollectionReference(ID, "shop", "copy"));
		model.getRootMapping().add(-1, new MaskingNode("email"));
		MaskingNode email = model.getRootMapping().getChildren().get(0);
		UndoHistory history = new UndoHistory(new Owner(model));
		// A command that changes nothing leaves no undo step and, as the last assert shows, no
		// history entry.
		history.execute(MaskingCommand.of("nothing", (view, selection) -> {
		}));
		assertFalse(history.canUndo());
		history.execute(MaskingCommand.of("regex", (view, selection) -> email.setMaskType(MaskType.REGEX)));
		history.execute(MaskingCommand.of("target", (view, selection) -> view.getModel().setTargetCollection(new CollectionReference(ID, "shop", "other"))));
		// The two undos revert the target change first and then the mask, in reverse order of
		// execution.
		history.undo();
		history.undo();
		assertEquals(MaskType.NONE, model.getRootMapping().getChildren().get(0).getMaskType());
		assertEquals("shop.copy", model.getTargetCollection().getLabel());
		history.redo();
		assertEquals(MaskType.REGEX, model.getRootMapping().getChildren().get(0).getMaskType());
		// Redo has reapplied only the mask, so the target change can still be redone.
		assertTrue(history.canRedo());
		history.execute(MaskingCommand.of("clear", (view, selection) -> model.getRootMapping().getChildren().get(0).setMaskType(MaskType.NONE)));
		// Executing a new command after an undo discards whatever could still be redone.
		assertFalse(history.canRedo());
		assertEquals(List.of("regex", "target", "Undo", "Undo", "Redo", "clear"), model.getSession().getHistory());
	}

	/** The panel's part an undo history needs, without its widgets. */
	private record Owner(DataMaskingModel getModel) implements MaskingView, SelectionSource, UpdateRunner {
		/**
		 * getModel is the accessor of the record component. The other methods answer with null, an
		 * empty selection or an immediate run, which is all the history uses here.
		 */
		@Override
		public MappingTreeView getTreeViewer() {
			return null;
		}

		@Override
		public Shell getShell() {
			return null;
		}

		@Override
		public List getSelection() {
			return List.of();
		}

		@Override
		public void runWithUpdate(Runnable r) {
			r.run();
		}
	}
}
