/*
 * Reads a MongoDB explain answer and builds PlanStage and PlanStep objects from it. parse picks
 * the stage tree to read, and parseStage walks it as a chain of single inputs, opening a sub-stage
 * for each entry of an inputStages list. parseStep maps each stage document to a fresh step
 * carrying its operation, counts, own time and the collection or index it reads. Missing numbers
 * come back as -1 from number, and the count and time logic treat -1 as unknown.
 */
package t3.utils.explain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.bson.Document;

import t3.utils.explain.plan.CollectionScanNode;
import t3.utils.explain.plan.IndexScanNode;
import t3.utils.explain.plan.StageOperation;
import t3.utils.explain.plan.steps.AndHashStep;
import t3.utils.explain.plan.steps.AndSortedStep;
import t3.utils.explain.plan.steps.CollectionScanStep;
import t3.utils.explain.plan.steps.CountScanStep;
import t3.utils.explain.plan.steps.CoveredProjectionStep;
import t3.utils.explain.plan.steps.EmptyStep;
import t3.utils.explain.plan.steps.EnsureSortedStep;
import t3.utils.explain.plan.steps.EofStep;
import t3.utils.explain.plan.steps.FetchStep;
import t3.utils.explain.plan.steps.GeoNearStep;
import t3.utils.explain.plan.steps.IdLookupStep;
import t3.utils.explain.plan.steps.IndexScanStep;
import t3.utils.explain.plan.steps.LimitStep;
import t3.utils.explain.plan.steps.MultiIteratorStep;
import t3.utils.explain.plan.steps.OrStep;
import t3.utils.explain.plan.steps.PlaceholderStep;
import t3.utils.explain.plan.steps.ProjectionStep;
import t3.utils.explain.plan.steps.ReturnKeyStep;
import t3.utils.explain.plan.steps.SimpleProjectionStep;
import t3.utils.explain.plan.steps.SkipStep;
import t3.utils.explain.plan.steps.SortKeyGeneratorStep;
import t3.utils.explain.plan.steps.SortMergeStep;
import t3.utils.explain.plan.steps.SortStep;
import t3.utils.explain.plan.steps.SwitchStep;
import t3.utils.explain.plan.steps.TextMatchStep;
import t3.utils.explain.plan.steps.TextStep;
import t3.utils.explain.plan.steps.UnsupportedStep;
import t3.utils.explain.plan.steps.UpdateStep;
import t3.utils.explain.plan.steps.targets.CollectionTarget;
import t3.utils.explain.plan.steps.targets.IndexTarget;

/**
 * Turns the answer of the server's explain command into the plan model. A stage with one input
 * continues its chain; the inputs of a stage with several become child plans. Stage names map to
 * step classes by the icons both diagrams give them; an unknown name becomes an UnsupportedStep.
 */
public final class ExplainParser {
    /**
     * Holds suppliers rather than instances, so each parsed stage gets its own step. Several
     * server names share one class; SUBPLAN, CACHED_PLAN and MULTI_PLAN, for example, all become
     * SwitchStep.
     */
    private static final Map<String, Supplier<PlanStep>> STEPS = new HashMap<>();

    static {
        STEPS.put("COLLSCAN", CollectionScanStep::new);
        STEPS.put("IXSCAN", IndexScanStep::new);
        STEPS.put("FETCH", FetchStep::new);
        STEPS.put("COUNT_SCAN", CountScanStep::new);
        STEPS.put("EOF", EofStep::new);
        STEPS.put("IDHACK", IdLookupStep::new);
        STEPS.put("GEO_NEAR_2D", GeoNearStep::new);
        STEPS.put("GEO_NEAR_2DSPHERE", GeoNearStep::new);
        STEPS.put("LIMIT", LimitStep::new);
        STEPS.put("SKIP", SkipStep::new);
        STEPS.put("MULTI_ITERATOR", MultiIteratorStep::new);
        STEPS.put("OR", OrStep::new);
        STEPS.put("PROJECTION", ProjectionStep::new);
        STEPS.put("PROJECTION_DEFAULT", ProjectionStep::new);
        STEPS.put("PROJECTION_COVERED", CoveredProjectionStep::new);
        STEPS.put("PROJECTION_SIMPLE", SimpleProjectionStep::new);
        STEPS.put("UPDATE", UpdateStep::new);
        STEPS.put("RETURN_KEY", ReturnKeyStep::new);
        STEPS.put("AND_HASH", AndHashStep::new);
        STEPS.put("AND_SORTED", AndSortedStep::new);
        STEPS.put("SORT_MERGE", SortMergeStep::new);
        STEPS.put("SORT", SortStep::new);
        STEPS.put("ENSURE_SORTED", EnsureSortedStep::new);
        STEPS.put("SORT_KEY_GENERATOR", SortKeyGeneratorStep::new);
        STEPS.put("SUBPLAN", SwitchStep::new);
        STEPS.put("CACHED_PLAN", SwitchStep::new);
        STEPS.put("MULTI_PLAN", SwitchStep::new);
        STEPS.put("TEXT", TextStep::new);
        STEPS.put("TEXT_OR", TextStep::new);
        STEPS.put("TEXT_MATCH", TextMatchStep::new);
    }

    private ExplainParser() {
    }

    /**
     * The executed plan when the answer has execution statistics, otherwise the winning plan;
     * an answer with neither gives a plan of one EmptyStep.
     */
    public static PlanStage parse(Document explain) {
        // A missing queryPlanner becomes an empty Document, which leaves namespace null and the
        // collection name empty.
        Document planner = explain.get("queryPlanner", new Document());
        Document stats = explain.get("executionStats", Document.class);
        String namespace = planner.getString("namespace");
        // The database part is cut at the first dot, so "shop.orders.archive" gives
        // "orders.archive". With no dot, indexOf returns -1, so the whole namespace is kept.
        String collection = namespace == null ? "" : namespace.substring(namespace.indexOf('.') + 1);
        Document root = stats != null ? stats.get("executionStages", Document.class) : planner.get("winningPlan", Document.class);
        // Null when the chosen key is absent, for example executionStats without executionStages.
        if (root == null) {
            PlanStage plan = new PlanStage();
            PlanStep step = new EmptyStep();
            step.setTitle("No plan");
            step.setDefault(false);
            // The step's operation wraps the whole explain answer rather than a single stage.
            step.setOperation(new StageOperation(explain));
            plan.addStep(step);
            return plan;
        }
        PlanStage plan = parseStage(root, collection);
        // parseStage already set the count from the root stage's nReturned, or -1 when the root
        // has none. With statistics present, the overall nReturned replaces it.
        if (stats != null) {
            plan.setDocumentCount(number(stats, "nReturned"));
        }
        return plan;
    }

    /**
     * Total milliseconds the server spent on the query, or -1 when the answer does not say.
     */
    public static long totalMillis(Document explain) {
        Document stats = explain.get("executionStats", Document.class);
        // A missing or non-number executionTimeMillis also gives -1 through number.
        return stats == null ? -1 : number(stats, "executionTimeMillis");
    }

    private static PlanStage parseStage(Document first, String collection) {
        PlanStage plan = new PlanStage();
        Document stage = first;
        // Follows inputStage iteratively. inputStages is read only when inputStage is absent; each
        // entry is parsed recursively into a sub-stage, and the loop then ends because input is
        // null. FETCH over IXSCAN gives one PlanStage with steps FETCH and IXSCAN, while OR over
        // two IXSCANs gives an OR step with two sub-stages.
        while (stage != null) {
            plan.addStep(parseStep(stage, collection));
            Document input = stage.get("inputStage", Document.class);
            if (input == null) {
                for (Document child : stage.getList("inputStages", Document.class, List.of())) {
                    plan.addSubStage(parseStage(child, collection));
                }
            }
            stage = input;
        }
        // The count is the first stage's nReturned, or -1 if it has none.
        plan.setDocumentCount(number(first, "nReturned"));
        return plan;
    }

    private static PlanStep parseStep(Document stage, String collection) {
        String name = stage.getString("stage");
        // A stage without a name becomes a PlaceholderStep. A name not in STEPS becomes an
        // UnsupportedStep, still titled with that name.
        PlanStep step = name == null ? new PlaceholderStep() : STEPS.getOrDefault(name, UnsupportedStep::new).get();
        step.setTitle(name == null ? "Unknown stage" : name);
        // Only stages that have a name are default steps.
        step.setDefault(name != null);
        // Copies the stage so that dropping its inputs does not change the document parseStage
        // goes on to walk. Without the removal, each step's operation would carry the entire
        // subtree below it.
        Document own = new Document(stage);
        own.remove("inputStage");
        own.remove("inputStages");
        // Collection and index scans get their own operation nodes; every other stage, count scans
        // included, gets a plain StageOperation.
        step.setOperation(step instanceof CollectionScanStep ? new CollectionScanNode(own)
                : step instanceof IndexScanStep ? new IndexScanNode(own) : new StageOperation(own));
        // The examined count is taken from the stage's nReturned.
        step.setDocumentsExamined(number(stage, "nReturned"));
        step.setDuration(ownMillis(stage));
        // Scans record what they read. A collection scan records its collection and docsExamined,
        // and an index or count scan its indexName and keysExamined. A fetch or _id lookup records
        // the collection and docsExamined with the flag set to true.
        if (step instanceof CollectionScanStep) {
            step.setTableAccess(new CollectionTarget(collection, number(stage, "docsExamined"), -1), false);
        } else if (step instanceof IndexScanStep || step instanceof CountScanStep) {
            step.setTableAccess(new IndexTarget(stage.getString("indexName"), number(stage, "keysExamined"), -1), false);
        } else if (step instanceof FetchStep || step instanceof IdLookupStep) {
            step.setTableAccess(new CollectionTarget(collection, number(stage, "docsExamined"), -1), true);
        }
        return step;
    }

    /**
     * The stage's estimated time less that of the stages it reads from, never below zero.
     */
    private static long ownMillis(Document stage) {
        long millis = number(stage, "executionTimeMillisEstimate");
        // A missing or non-number estimate comes in as -1, and any negative value returns -1.
        if (millis < 0) {
            return -1;
        }
        Document input = stage.get("inputStage", Document.class);
        List<Document> inputs = input != null ? List.of(input) : stage.getList("inputStages", Document.class, List.of());
        for (Document child : inputs) {
            // Children without an estimate subtract nothing. A stage at 12 over one input at 9
            // keeps 3. Over inputs at 5 and 9 it would reach -2, which is clamped to 0.
            millis -= Math.max(0, number(child, "executionTimeMillisEstimate"));
        }
        return Math.max(0, millis);
    }

    private static long number(Document document, String key) {
        Object value = document.get(key);
        // Any Number is narrowed with longValue, so 3.7 becomes 3. A missing key or any other type
        // gives -1.
        return value instanceof Number ? ((Number) value).longValue() : -1;
    }
}
