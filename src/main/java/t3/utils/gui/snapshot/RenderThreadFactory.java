/*
 * Creates daemon threads, numbered from 1 in creation order, so render threads never keep the JVM
 * alive.
 */
package t3.utils.gui.snapshot;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Makes the daemon threads that encode and hash snapshots. */
final class RenderThreadFactory implements ThreadFactory {

  /**
   * Atomic, because threads may be created concurrently.
   */
  private final AtomicInteger count = new AtomicInteger();

  @Override
  public Thread newThread(Runnable runnable) {
    Thread thread = new Thread(runnable, "snapshot-render-" + count.incrementAndGet());
    thread.setDaemon(true);
    return thread;
  }
}
