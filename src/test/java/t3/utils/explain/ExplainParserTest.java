/*
 * Parses explain answers with ExplainParser into a PlanStage and checks the model it builds: the
 * step kinds and their order, counts and times taken from the stats, the I/O targets, the result
 * for an answer with no plan, and the exact text that TextDiagram draws for a LIMIT over an OR
 * with two branches. Every plan input goes through answer, which wraps a stage tree in a fixed
 * namespace test.people with nReturned 1500 and executionTimeMillis 12. The collection name
 * people, the 1,500 count and the 12 ms in the assertions all come from that wrapper.
 */
package t3.utils.explain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bson.Document;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import t3.utils.explain.diagram.ascii.TextDiagram;
import t3.utils.explain.figure.PlanFigure;
import t3.utils.explain.graph.Canvas;
import t3.utils.explain.plan.steps.CollectionScanStep;
import t3.utils.explain.plan.steps.EmptyStep;
import t3.utils.explain.plan.steps.FetchStep;
import t3.utils.explain.plan.steps.IndexScanStep;
import t3.utils.explain.plan.steps.OrStep;
import t3.utils.explain.plan.steps.UnsupportedStep;
import t3.utils.explain.plan.steps.targets.CollectionTarget;
import t3.utils.explain.plan.steps.targets.IndexTarget;

/**
 * The plan model built from explain answers, and the text layout of a plan with two branches.
 */
public class ExplainParserTest {
	/**
	 * Stage names in the order the chain is built, outermost first. The last name is not a known
	 * stage, and the test expects the step at its position in getStages to be an UnsupportedStep.
	 */
	private static final String[] STAGES = {"COLLSCAN", "IXSCAN", "FETCH", "COUNT_SCAN", "EOF", "IDHACK", "GEO_NEAR_2D",
			"GEO_NEAR_2DSPHERE", "LIMIT", "SKIP", "MULTI_ITERATOR", "OR", "PROJECTION", "PROJECTION_DEFAULT",
			"PROJECTION_COVERED", "PROJECTION_SIMPLE", "UPDATE", "RETURN_KEY", "AND_HASH", "AND_SORTED", "SORT_MERGE",
			"SORT", "ENSURE_SORTED", "SORT_KEY_GENERATOR", "SUBPLAN", "CACHED_PLAN", "MULTI_PLAN", "TEXT", "TEXT_OR",
			"TEXT_MATCH", "SOMETHING_NEW"};

	/**
	 * Wraps a stage tree, given as JSON text, in a minimal explain answer. The text is spliced in
	 * as it is, so it must be a valid JSON object; answer("{}") gives an answer whose
	 * executionStages is empty but whose totals are still present.
	 */
	private static Document answer(String stages) {
		return Document.parse("{queryPlanner: {namespace: 'test.people'}, executionStats: {nReturned: 1500,"
				+ " executionTimeMillis: 12, executionStages: " + stages + "}}");
	}

	/** A chain of every stage kind, each reading from the next. */
	@Test
	public void everyStageKind() {
		// The innermost stage is a backward COLLSCAN that ends the chain, so the chain holds
		// STAGES.length + 1 stages.
		Document stage = new Document("stage", "COLLSCAN").append("direction", "backward");
		// Built from the end of STAGES backwards, with each new stage wrapping the previous one as
		// its inputStage, so STAGES[0] ends up outermost and the steps come out in array order.
		// Every stage gets indexName a_1, whether or not its kind reads it.
		for (int i = STAGES.length - 1; i >= 0; i--) {
			stage = new Document("stage", STAGES[i]).append("indexName", "a_1").append("inputStage", stage);
		}
		PlanStage plan = ExplainParser.parse(answer(stage.toJson()));

		List<String> titles = new ArrayList<>();
		plan.getSteps().forEach(step -> titles.add(step.getTitle()));
		// The 31 named stages plus the trailing COLLSCAN give 32 titles, and the first 31 must
		// equal STAGES in order.
		assertEquals(STAGES.length + 1, titles.size());
		assertEquals(List.of(STAGES), titles.subList(0, STAGES.length));
		Map<Class<?>, Integer> kinds = new LinkedHashMap<>();
		plan.getSteps().forEach(step -> kinds.merge(step.getClass(), 1, Integer::sum));
		// The 32 steps fall into only 26 distinct classes, so some stage names share a step class.
		// The LinkedHashMap counts steps per class.
		assertEquals(26, kinds.size());
		assertTrue(plan.getStages().get(STAGES.length - 1) instanceof UnsupportedStep);

		// both diagrams have an icon for every kind
		TextDiagram text = new TextDiagram();
		// The 12 is the total in ms shown in the first box. ↑{} is the icon of a backward
		// collection scan; the forward COLLSCAN in twoBranchTextLayout draws ↓{} instead.
		text.layout("find", 12, plan);
		assertTrue(text.render().contains("↑{}"));
		// PlanFigure needs a real SWT Shell for its Canvas. The layout only has to finish without
		// throwing, and the shell is disposed right after.
		Shell shell = new Shell(Display.getDefault());
		new PlanFigure(new Canvas(shell)).layoutPlan(plan);
		shell.dispose();
	}

	@Test
	public void indexScanWithFetch() {
		// A FETCH over an IXSCAN: the fetch returns 3 documents with a 4 ms estimate, and the scan
		// examines 4 keys in an estimated 1 ms.
		PlanStage plan = ExplainParser.parse(answer("{stage: 'FETCH', nReturned: 3, executionTimeMillisEstimate: 4,"
				+ " docsExamined: 4, inputStage: {stage: 'IXSCAN', nReturned: 4, executionTimeMillisEstimate: 1,"
				+ " keysExamined: 4, indexName: 'age_1', direction: 'forward'}}"));
		List<PlanNode> stages = plan.getStages();
		// getDocCount comes from the answer's executionStats.nReturned (1500), not from any stage.
		assertEquals(1500, plan.getDocCount());
		PlanStep fetch = (PlanStep) stages.get(0);
		PlanStep scan = (PlanStep) stages.get(1);
		assertTrue(fetch instanceof FetchStep && scan instanceof IndexScanStep);
		// getDocsExamined on the fetch equals its nReturned of 3, not its docsExamined of 4. The 4
		// appears instead as the operation count of the collection target.
		assertEquals(3, fetch.getDocsExamined());
		// Duration is the stage's own time: its 4 ms estimate minus the 1 ms of its input gives 3.
		assertEquals(3, fetch.getDurationMillis());
		assertTrue(fetch.isRandomAccess() && fetch.getIoTarget() instanceof CollectionTarget);
		// The target name is the part of namespace test.people after the database name.
		assertEquals("people", fetch.getIoTarget().getDisplayName());
		assertEquals(4, fetch.getIoTarget().getOperationCount());
		assertFalse(scan.isRandomAccess());
		assertTrue(scan.getIoTarget() instanceof IndexTarget);
		assertEquals("age_1", scan.getIoTarget().getDisplayName());
		assertEquals("IXSCAN", scan.getPlanNode().toDocument().getString("stage"));
		assertFalse(scan.getPlanNode().toDocument().containsKey("inputStage"));
	}

	@Test
	public void answerWithoutPlan() {
		// An answer with neither queryPlanner nor executionStats still parses, to an EmptyStep
		// that is not a default node. totalMillis reports -1 when the answer has no execution
		// time.
		PlanStage plan = ExplainParser.parse(new Document("ok", 1));
		assertTrue(plan.getStages().get(0) instanceof EmptyStep);
		assertFalse(plan.getStages().get(0).isDefault());
		assertEquals(-1, ExplainParser.totalMillis(new Document("ok", 1)));
	}

	@Test
	public void twoBranchTextLayout() {
		// A LIMIT over an OR whose two inputStages become branches: a COLLSCAN returning 1000
		// documents and a backward IXSCAN on a_1 returning 500.
		PlanStage plan = ExplainParser.parse(answer("{stage: 'LIMIT', nReturned: 1500, executionTimeMillisEstimate: 10,"
				+ " inputStage: {stage: 'OR', nReturned: 1500, executionTimeMillisEstimate: 9, inputStages: ["
				+ " {stage: 'COLLSCAN', nReturned: 1000, docsExamined: 20000, executionTimeMillisEstimate: 6},"
				+ " {stage: 'IXSCAN', nReturned: 500, keysExamined: 500, indexName: 'a_1', direction: 'backward',"
				+ " executionTimeMillisEstimate: 2}]}}"));
		// The OR is the second stage, after LIMIT. Its first branch is reached through
		// getSubStages, not through getStages.
		assertTrue(plan.getStages().get(1) instanceof OrStep);
		assertTrue(plan.getSubStages().get(0).getStages().get(0) instanceof CollectionScanStep);
		TextDiagram diagram = new TextDiagram();
		// answer("{}") still carries executionTimeMillis 12, which becomes the 12 ms in the find
		// box.
		diagram.layout("find", ExplainParser.totalMillis(answer("{}")), plan);
		// Each box shows the stage's own time: LIMIT is 10 − 9 = 1 ms, OR is 9 − (6 + 2) = 1 ms,
		// and the scans keep their full estimates. Each edge carries the nReturned of the stage it
		// leaves, with thousands grouped as 1,500. Each scan has a box for its I/O target below
		// it, and the OR's second branch runs down column 46 to the IXSCAN box.
		assertEquals(String.join("\n",
				"┌────────┐   1,500┌───────┐ 1,500┌──────┐     1,000┌────────────┐",
				"│  find ◄─────────╴  →│  ◄───────╴  +Y ◄───────────╴    ↓{}     │",
				"│  12 ms │        │ LIMIT │      │  OR ◄──────╴    │  COLLSCAN  │",
				"└────────┘        │  1 ms │      │ 1 ms │     │    │       6 ms │",
				"                  └───────┘      └──────┘     │    └─╷──────────┘",
				"                                              │      │",
				"                                              │    ┌─│──────────┐",
				"                                              │    │ ╶───────►  │",
				"                                              │    │ Collection │",
				"                                              │    │   people   │",
				"                                              │    └────────────┘",
				"                                              │",
				"                                              │ 500┌────────┐",
				"                                              ╵────╴   ↑≡   │",
				"                                                   │ IXSCAN │",
				"                                                   │   2 ms │",
				"                                                   └─╷──────┘",
				"                                                     │",
				"                                                   ┌─│─────┐",
				"                                                   │ ╶──►  │",
				"                                                   │ Index │",
				"                                                   │  a_1  │",
				"                                                   └───────┘"), diagram.render());
		// tooltipAt takes a text column and row. Column 30 of the top row falls on the 1,500
		// between LIMIT and OR, column 36 of row 2 is the O of OR, and (46, 8) lies on the
		// vertical line of the second branch.
		assertEquals("Document(s) examined", diagram.tooltipAt(30, 0).getTitle());
		assertEquals("OR", diagram.tooltipAt(36, 2).getTitle());
		assertEquals("Next stage", diagram.tooltipAt(46, 8).getTitle());
	}
}
