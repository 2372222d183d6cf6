/*
 * Turns a selection of source collections and one target collection into copy jobs and submits
 * them to a task runner. copyCollections first calls prepareCopies, which opens a copy dialog per
 * source, or reuses the last choices once "apply to all remaining" is checked, and builds
 * PendingCopy entries. It then splits them by isCopyable: if none are non-copyable, each runs as a
 * plain docs task; otherwise the copyable ones are submitted first and their CopyResults are
 * handed to the tasks of the rest. Each job gets a status task from createProgressTask and an
 * adapter from wireProgress that advances it and refreshes the target database.
 */
package eldanex.gui;

import com.mongodb.client.MongoDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

import app.utils.connman.ConnectionHandle;
import app.utils.connman.ConnectionManager;
import t3.eldanex.gui.calls.SafeCalls;
import t3.eldanex.mongodb.app.MongoAppContext;
import t3.utils.ErrorFormatter;
import t3.utils.progress.ProgressFlag;
import t3.utils.progress.ProgressService;
import t3.utils.progress.ProgressTask;
import t3.utils.progress.runner.TaskRunner;
import t3.utils.docsview.DocsTask;
import t3.utils.export.ClashMode;
import t3.utils.export.CopyDialog;
import t3.utils.export.CopyMode;
import t3.utils.export.CopyStrategy;
import t3.utils.tree.CollectionRef;
import t3.utils.tree.DbRef;
import t3.utils.table.LayoutUtils;
import t3.utils.copy.planner.CopyPlanner;
import t3.utils.copy.planner.result.CopyResult;

public class CopyCollectionsController {

    private final Shell shell;
    private final MongoAppContext mongoAppContext;
    private final ProgressService progressService;
    private final TaskRunner taskRunner;
    private final DataManagerController controller;
    /**
     * Built once from the progress service, the ConnectionManager singleton and a supplier of this
     * shell; all docs tasks and copy results below come from it.
     */
    private final CopyPlanner copyPlanner;

    public CopyCollectionsController(ProgressService progressService, DataManagerController controller, MongoAppContext mongoAppContext, Shell shell, TaskRunner taskRunner) {
        this.shell = shell;
		this.progressService = progressService;
		this.taskRunner = taskRunner;
        this.controller = controller;
        this.mongoAppContext = mongoAppContext;
        this.copyPlanner = new CopyPlanner(this.progressService, ConnectionManager.getInstance(), () -> this.shell);
    }

    /**
     * Returns false without submitting anything when the source list is null or empty, when the
     * target is null, or when prepareCopies yields null (a cancelled dialog) or no copies.
     * Otherwise it submits one task per pending copy and returns true.
     */
    public boolean copyCollections(List sourceItems, CollectionRef target) {
		if (sourceItems == null || sourceItems.isEmpty())
			return false;

		if (target == null)
			return false;

		List pendingCopies = prepareCopies(sourceItems, target);
		if (pendingCopies == null || pendingCopies.isEmpty())
			return false;

		// Groups the copies by isCopyable; the key nonCopyable (false) selects the copies that
		// cannot run beside the others.
		Map copyableMap = (Map) pendingCopies.stream().collect(Collectors.groupingBy(this::isCopyable));
		// Used as a map key: nonCopyable (false) picks the non-copyable group and !nonCopyable
		// (true) the copyable one. getOrDefault covers a group that groupingBy never created.
		boolean nonCopyable = false;
		// When every copy is copyable, every copy runs as a plain docs task.
		if (((List) copyableMap.getOrDefault(nonCopyable, new ArrayList())).isEmpty()) {
			Iterator iterator = pendingCopies.iterator();

			while (iterator.hasNext()) {
				PendingCopy copy = (PendingCopy) iterator.next();
				// Passing false keeps the progress determinate, since no copy in this branch runs
				// ahead of another.
				ProgressTask progressTask = createProgressTask(copy, false);
				ProgressTask progressAdapter = wireProgress(progressTask, copy);
				DocsTask task = copyPlanner.createDocsTask(progressAdapter, copy);
				// Both progress tasks get the same docs task before the status task is submitted.
				progressAdapter.setTask(task);
				progressTask.setTask(task);
				taskRunner.submit(progressTask);
			}
		} else {
			// Copyable copies run first; the non-copyable ones are given their results.
			List copyable = new ArrayList();
			// Copyable copies are submitted first with indeterminate progress. Their
			// CopyResults are collected and handed to the deferred copies below.
			Iterator copyableIterator = ((List) copyableMap.getOrDefault(!nonCopyable, new ArrayList())).iterator();

			while (copyableIterator.hasNext()) {
				PendingCopy copy = (PendingCopy) copyableIterator.next();
				ProgressTask progressTask = createProgressTask(copy, true);
				ProgressTask adapter = wireProgress(progressTask, copy);
				// The CopyResult carries the task to run, read back through task().
				CopyResult copyResult = copyPlanner.createResult(adapter, copy);
				adapter.setTask(copyResult.task());
				progressTask.setTask(copyResult.task());
				taskRunner.submit(progressTask);
				copyable.add(copyResult);
			}

			Iterator deferredIterator = ((List) copyableMap.getOrDefault(nonCopyable, new ArrayList())).iterator();

			while (deferredIterator.hasNext()) {
				PendingCopy copy = (PendingCopy) deferredIterator.next();
				ProgressTask progressTask = createProgressTask(copy, false);
				ProgressTask adapter = wireProgress(progressTask, copy);
				// Built only after the loop above has submitted every copyable copy, so the list
				// it receives is complete.
				DocsTask task = copyPlanner.createDeferredDocsTask(adapter, copy, copyable);
				adapter.setTask(task);
				progressTask.setTask(task);
				taskRunner.submit(progressTask);
			}
		}

		return true;
	}

	/**
	 * The title carries the progress, and two subtitles name the source and target databases, each
	 * with its connection name. executeFirst is true only for copies that run ahead of deferred
	 * ones, and their status is set to indeterminate.
	 */
	private ProgressTask createProgressTask(PendingCopy pending, boolean executeFirst) {
		ProgressTask progressStatus = progressService.builder().title("Copy Collection - ").options(ProgressFlag.PROGRESS_IN_TITLE, ProgressFlag.NO_DONE_MESSAGE_IN_DESCRIPTION, ProgressFlag.NO_PROGRESS_MESSAGE_IN_DESCRIPTION).subtitles((new StyledString("Source DB: ")).append(pending.sourceDb().styledLabel()).append(" @ ").append(pending.sourceConnection().getInfo().getName()), (new StyledString("Target DB: ")).append(pending.targetDb().styledLabel()).append(" @ ").append(pending.targetConnection().getInfo().getName())).build();
		if (executeFirst)
			progressStatus.setIndeterminate();

		return progressStatus;
	}

	private ProgressTask wireProgress(ProgressTask progressStatus, PendingCopy pending) {
		// Holds done and total, starting at 0 of 1, so the first success or error completes the
		// status. The array lets the lambdas below change it.
		final int[] count = new int[] { 0, 1 };
		progressStatus.setProgress(count[0], count[1]);
		// Runs on the UI thread. Each call raises done by one and completes the status once done
		// reaches total, otherwise it updates progress; it refreshes the target database in either
		// case. The string argument is not read.
		Function<String, Void> onSuccess = executionResult -> {
			LayoutUtils.runOnUi(() -> {
				count[0]++;
				if (count[0] >= count[1])
					progressStatus.complete();
				else
					progressStatus.setProgress(count[0], count[1]);
				controller.refreshDatabase(pending.targetDb());
			});
			return null;
		};
		// Routes errors through onSuccess with a formatted message, so a failed copy still
		// advances progress and refreshes the target.
		Consumer<Throwable> onError = error -> {
			onSuccess.apply(ErrorFormatter.format("", error));
		};
		// The adapter is chained after the status task, carries the two callbacks and describes
		// the copy as source label, an arrow, then the target name.
		return progressService.builder().after(progressStatus).onSuccess(onSuccess).onError(onError).description((pending.sourceCollection().styledLabel()).append(" → ").append(pending.targetName)).options(ProgressFlag.ADD_PROGRESS_AT_END).build();
	}

	/**
	 * Returns null as soon as any dialog is not confirmed with OK, dropping the copies already
	 * prepared for earlier sources.
	 */
	private List prepareCopies(List sourceItems, CollectionRef target) {
		DbRef targetDb = target.getDb();
		ConnectionHandle targetConnection = target.getConnection();

		// Fetched once for the batch and used only to pick free names for new targets.
		List targetCollections = targetConnection.listCollectionNames(targetDb.getName(), true);
		// One PendingCopy gathers the dialog choices and is reused across sources; the list
		// receives options.duplicate(), not options itself.
		PendingCopy options = new PendingCopy(this);
		List pendingCopies = new ArrayList();

		String targetName;
		for (Iterator sourceIterator = sourceItems.iterator(); sourceIterator.hasNext(); ) {
			CollectionRef source = (CollectionRef) sourceIterator.next();
			DbRef sourceDb = source.getDb();
			ConnectionHandle sourceConnection = sourceDb.getConnection();
			// The dialog opens for each source until the user checks "apply to all remaining".
			// After that, the last options are reused with only the source and its database swapped.
			if (!options.applyToAllRemaining) {
				// Reset to the target's name before each dialog; APPEND copies use it as their
				// target name.
				targetName = target.getName();
				String suggestedName = uniqueName(targetCollections, source);
				CopyStrategy strategy = resolveCopyStrategy(sourceItems, target, targetConnection, source);
				// True only when the target collection's existence check succeeds and the source
				// collection is also found; a failing check counts as false through
				// SafeCalls.orDefault.
				boolean collectionExists = (Boolean) SafeCalls.orDefault(() -> SafeCalls.collectionExists(targetConnection, targetDb.getName(), target.getName()), false) && this.targetExists(source);
				// The two flags mark a batch (more than one source) and a single copy (exactly one
				// source).
				CopyDialog dialog = new CopyDialog(shell, suggestedName, sourceItems.size() > 1, sourceItems.size() == 1, collectionExists, strategy);
				dialog.setApplyAllLabel("Apply to all remaining collections");
				dialog.setCollections(sourceConnection, sourceDb.getName(), source.getName(), targetConnection, targetDb.getName(), target.getName());
				// Any result other than OK from the dialog aborts the whole batch and returns null.
				if (dialog.open() != Window.OK)
					return null;

				options.setCopyIndexes(dialog.getCopyIndexes());
				options.setCopyMode(dialog.getCopyMode());
				options.setClashMode(dialog.getClashMode());
				options.setTargetName(dialog.getTargetName());
				options.setApplyToAllRemaining(dialog.isApplyToAllRemaining());
				options.setCopyData(dialog.isCopyData());
				options.setSourceCollection(source);
				options.setSourceDb(sourceDb);
				options.setSourceConnection(sourceConnection);
				options.setTargetDb(targetDb);
				options.setTargetConnection(targetConnection);
				// Copy mode overrides dialog choices. APPEND writes into the target's name.
				// CREATE_NEW_TARGET inserts with new ids on clash. REPLACE_TARGET overwrites,
				// under the target's name.
				if (options.getCopyMode() == CopyMode.APPEND)
					options.setTargetName(targetName);
				else if (options.getCopyMode() == CopyMode.CREATE_NEW_TARGET)
					options.setClashMode(ClashMode.INSERT_WITH_NEW_ID_ON_CLASH);
				else if (options.getCopyMode() == CopyMode.REPLACE_TARGET) {
					options.setClashMode(ClashMode.OVERWRITE_EXISTING);
					options.setTargetName(target.getName());
				}
				pendingCopies.add(options.duplicate());
			} else {
				// Reuses the last dialog's choices; only the source, its database and its
				// connection are replaced.
				PendingCopy copy = options.duplicate();
				copy.setSourceCollection(source);
				copy.setSourceDb(sourceDb);
				copy.setSourceConnection(sourceConnection);
				// Only new-target copies get a fresh free name per source; other modes keep the
				// name from the last dialog.
				if (options.getCopyMode() == CopyMode.CREATE_NEW_TARGET)
					copy.setTargetName(this.uniqueName(targetCollections, source));
				pendingCopies.add(copy);
			}
		}

		return pendingCopies;
	}

	/**
	 * Gives DEFAULT for a single source and COPY_INTO_SELF for several. It also gives
	 * COPY_INTO_SELF whenever the source is the target itself, meaning the same database, the same
	 * name and the same server; for example, one source copied onto itself gives COPY_INTO_SELF.
	 */
	private CopyStrategy resolveCopyStrategy(List source, CollectionRef target, ConnectionHandle targetConnection, CollectionRef sourceItem) {

		CopyStrategy strategy = source.size() == 1 ? CopyStrategy.DEFAULT : CopyStrategy.COPY_INTO_SELF;
		if (sourceItem.getDatabaseName().equals(target.getDatabaseName()) && sourceItem.getName().equals(target.getName()) && targetConnection.isSameServer(sourceItem.getConnection())) {
			strategy = CopyStrategy.COPY_INTO_SELF;
		}
		return strategy;
	}

	/**
	 * Returns the source name if it is free; otherwise it returns the first free name among
	 * Copy_of_name, Copy(1)_of_name, Copy(2)_of_name and so on. For example, with orders and
	 * Copy_of_orders taken, the result is Copy(1)_of_orders.
	 */
	private String uniqueName(List targetCollections, CollectionRef sourceItem) {
		String uniqueName = "";
		if (!targetCollections.contains(sourceItem.getName()))
			return sourceItem.getName();

		for (int i = 0; i < Integer.MAX_VALUE; ++i) {
			if (i == 0)
				uniqueName = "Copy_of_" + sourceItem.getName();
			else
				uniqueName = String.format("Copy(%d)_of_%s", i, sourceItem.getName());

			if (!targetCollections.contains(uniqueName))
				break;
		}

		return uniqueName;
	}

	/**
	 * REPLACE_TARGET copies always count as non-copyable here, whatever checkCopyable returns, so
	 * they always go through the deferred path.
	 */
	private boolean isCopyable(PendingCopy copyEntry) {
		boolean copyable = CopyPlanner.checkCopyable(copyEntry.sourceConnection(), copyEntry.sourceDb().getName(), copyEntry.sourceCollection().getName(), copyEntry.targetConnection(), copyEntry.targetDb().getName(), copyEntry.getTargetName(), copyEntry.copyIndexes());
		return copyable && copyEntry.getCopyMode() != CopyMode.REPLACE_TARGET;
	}

	/**
	 * Looks the item up by name in its own database on its own connection; a failing lookup counts
	 * as absent.
	 */
	private boolean targetExists(CollectionRef item) {
		MongoDatabase db = item.getConnection().getDatabase(item.getDatabaseName());
		String collectionName = item.getName();
		Optional existing = (Optional) SafeCalls.orDefault(() -> SafeCalls.findCollection(db, collectionName), Optional.empty());
		return existing.isPresent();
	}

}
