/*
 * Thread factory that names each thread with a prefix picked by the daemon flag and a shared
 * counter.
 */
package app.work2;

import androidx.work.Configuration;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class WorkerThreadFactory implements ThreadFactory {

	public final boolean daemon;
	public final AtomicInteger threadCount;

	public WorkerThreadFactory(Configuration configuration, boolean daemon) {
		this.daemon = daemon;
		threadCount = new AtomicInteger(0);
	}

	@Override
	public Thread newThread(Runnable runnable) {
		String identifier = daemon ? "WM.task-" : "androidx.work-";
		// incrementAndGet numbers threads from 1, for example WM.task-1, without repeats.
		return new Thread(runnable, identifier + threadCount.incrementAndGet());
	}
}
