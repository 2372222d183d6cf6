package t3.utils.progress;

/**
 * How a progress task shows its progress.
 */
public enum ProgressFlag {
    /** The progress (done/total, then "Done") follows the title. */
    PROGRESS_IN_TITLE,
    /** The description gets no "Done" when the task completes. */
    NO_DONE_MESSAGE_IN_DESCRIPTION,
    /** The description gets no done/total. */
    NO_PROGRESS_MESSAGE_IN_DESCRIPTION,
    /** The result message of the work follows the description. */
    ADD_PROGRESS_AT_END
}
