package t3.utils.copy.planner.result;

import t3.utils.docsview.DocsTask;

/**
 * A collection copy other copies wait for: its task.
 */
public record CopyResult(DocsTask task) {
}
