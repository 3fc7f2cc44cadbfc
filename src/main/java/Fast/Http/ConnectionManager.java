/*
 * Runs submitted tasks on new threads, at most five at once, and holds the rest in FIFO order. A
 * slot is freed only when didComplete is called with the same Runnable. A task that never reports
 * back therefore keeps its slot.
 */
package Fast.Http;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求队列：每个请求在工作线程上运行，同时最多MAX_CONNECTIONS个，完成一个再开始下一个
 */
public class ConnectionManager {
	private static final int MAX_CONNECTIONS = 5;
	private static ConnectionManager instance = null;

	private final List<Runnable> queue = new ArrayList<Runnable>();
	private final List<Runnable> active = new ArrayList<Runnable>();

	public static synchronized ConnectionManager getInstance() {
		if (instance == null)
			instance = new ConnectionManager();
		return instance;
	}

	public synchronized void push(Runnable runnable) {
		queue.add(runnable);
		startNext();
	}

	public synchronized void didComplete(Runnable runnable) {
		active.remove(runnable);
		startNext();
	}

	private void startNext() {
		// Runs only with the monitor held by push or didComplete, so queue and active always
		// change under one lock.
		while (!queue.isEmpty() && active.size() < MAX_CONNECTIONS) {
			Runnable next = queue.remove(0);
			active.add(next);
			new Thread(next).start();
		}
	}
}
