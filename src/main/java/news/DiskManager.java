/*
 * Serializes file operations onto one background worker thread: public methods pack their
 * arguments into a DiskMsg and put it on a shared queue, and DiskWorker takes messages off it and
 * has dispatch route each one to a handler acting on the matching DiskTask. Create and open
 * requests go to the front of the queue and the others to the back, so a create takes effect
 * before writes already waiting. Only createFile and stop block their caller, and only up to the
 * ack timeout; the rest return at once. Between messages the worker ticks every task about every
 * 100 ms and publishes queue usage and pending-byte figures to AppConfig.
 */
package news;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class DiskManager {
	/**
	 * Message type codes carried in DiskMsg.type; dispatch picks a handler by comparing against
	 * them, and a code it does not list, like the two no-op codes, only gets the acknowledgement
	 * or cleanup step.
	 */
	private static int MSG_CREATE = 0;
	private static int MSG_NOOP_E = 1;
	private static int MSG_NOOP_F = 2;
	private static int MSG_WRITE = 3;
	private static int MSG_WRITE_AT = 4;
	private static int MSG_SET_NAME = 5;
	private static int MSG_FLUSH = 6;
	private static int MSG_SET_LENGTH = 7;
	private static int MSG_CLOSE = 8;
	private static int MSG_SET_COMPLETE = 9;
	private static int MSG_OPEN = 10;
	private static int MSG_NOOP_O = 11;
	private static int MSG_STOP = 12;

	/**
	 * Static, so shared by every DiskManager; writeAt adds each length to bytesWritten before
	 * queuing, handleWriteAt adds to bytesRead when no task takes the data, and the difference is
	 * the pending figure getUsagePercent reports.
	 */
	public volatile static long bytesWritten = 0;
	public volatile static long bytesRead = 0;

	private boolean started = false;
	private boolean workerLaunched = false;
	/**
	 * Must stay declared before queue: field initializers run in order, so moving it below would
	 * build the queue with 0; it is also the divisor in getUsagePercent.
	 */
	private int bufferSize = 1024;
	final MsgQueue queue = new MsgQueue(bufferSize);
	/**
	 * Owned by the worker thread: every method here that reads or changes it runs from
	 * DiskWorker.run or dispatch, so it needs no locking as long as that holds.
	 */
	private List<DiskTask> tasks = new ArrayList<DiskTask>();

	/**
	 * Scans every task without stopping early and reports whether any has pending work of the
	 * given kind; the worker uses the answer to decide whether to poll without waiting.
	 */
	private boolean anyTaskMatches(int ttype) {
		boolean matched = false;
		int i;
		for (i = 0, matched = false; i < tasks.size(); i++)
			if (tasks.get(i).hasPendingWork(ttype))
				matched = true;
		return matched;
	}

	/**
	 * With needCopy false the message keeps the caller's array, and since writes are not
	 * acknowledged the worker reads it later, so the caller must not reuse that buffer until then.
	 * With waitACK the caller blocks for up to AppConfig.ackTimeout seconds (5 becomes 5000 ms)
	 * and then returns msg.result as read at that moment; an interrupt is only logged.
	 */
	private int sendMessage(int taskId, int type, boolean waitACK, int extra,
			long offset, byte[] data, int length, String text,
			boolean updateOpt, boolean needCopy) {
		DiskMsg msg = new DiskMsg();
		msg.taskId = taskId;
		msg.extra = extra;
		msg.type = type;
		msg.length = length;
		msg.keepOpen = updateOpt;
		if (!needCopy)
			msg.data = data;
		else {
			msg.data = new byte[length];
			System.arraycopy(data, 0, msg.data, 0, length);
		}
		msg.offset = offset;
		msg.waitForAck = waitACK;
		msg.text = text;

		// Created before queuing, since the worker may dispatch and release it before this thread
		// reaches tryAcquire; the permit then waits for the acquire.
		if (msg.waitForAck) {
			msg.done = new Semaphore(0, true);
		}
		try {
			// open and create go to the front of the queue
			if (type != DiskManager.MSG_OPEN
					&& type != DiskManager.MSG_CREATE)
				queue.enqueue(msg);
			else
				queue.enqueueFirst(msg);

			if (msg.waitForAck) {
				// The tryAcquire result is not checked, so a timeout and a real acknowledgement
				// both fall through to returning result.
				msg.done.tryAcquire(AppConfig.ackTimeout * 1000,
						TimeUnit.MILLISECONDS);
			}
		} catch (InterruptedException ex) {
			if (AppConfig.logEnabled) {
				StringWriter w = new StringWriter();
				ex.printStackTrace(new PrintWriter(w));
				Log2.error("sendmsg exception " + w.toString());
			}
		}
		return msg.result;

	}

	class DiskWorker implements Runnable {
		@Override
		public void run() {
			int t;
			long now;
			long last = System.currentTimeMillis();
			DiskMsg msg;
			boolean busy = false;
			while (true) {
				try {
					// No wait while a task has pending work, 100 ms while any task exists so ticks
					// keep coming, and 600000 ms when the task list is empty.
					t = busy ? 0 : (tasks.size() > 0 ? 100 : 600000);
					msg = (DiskMsg) queue.poll(t);
					if (msg != null) {
						dispatch(msg);
					}
					// Recomputed after each message so the next poll's timeout reflects work that
					// message may have added.
					busy = anyTaskMatches(10);

					AppConfig.diskQueueUsage = getUsagePercent();
					now = System.currentTimeMillis();
					// Ticks when more than 100 ms have passed or the clock moved backwards; onTick
					// receives the previous tick time, e.g. last 1000 and now 1150 call
					// onTick(1000) and set last to 1150.
					if (now - last > 100 || now < last) {
						updateTasks(last);
						last = now;
					}

				} catch (Exception ex) {
					if (AppConfig.logEnabled) {
						StringWriter w = new StringWriter();
						ex.printStackTrace(new PrintWriter(w));
						Log2.error("DiskMsg run exception!" + w.toString());
					}
				} catch (OutOfMemoryError ex) {
					// Only the first OutOfMemoryError records the time and lowers the cache limit
					// to 3 MiB and the block limit to 512 KiB; later ones are swallowed so the
					// loop goes on.
					if (AppConfig.outOfMemory == 0) {
						AppConfig.outOfMemory = 1;
						AppConfig.outOfMemoryTime = System.currentTimeMillis();
						AppConfig.memoryCacheLimit = 3 * 1024 * 1024;
						AppConfig.memoryBlockLimit = 512 * 1024;
					}
				}

			}
		}
	}

	/**
	 * Routing as coded: MSG_SET_NAME reaches handleSetComplete, MSG_CLOSE (sent by setFileName)
	 * reaches handleSetName, and MSG_SET_COMPLETE (sent by setComplete) reaches handleClose; the
	 * handlers' boolean results are discarded.
	 */
	private void dispatch(DiskMsg msg) {
		if (msg.type == MSG_CREATE)
			handleCreate(msg);
		else if (msg.type == MSG_NOOP_E || msg.type == MSG_NOOP_F)
			;
		else if (msg.type == MSG_WRITE)
			this.handleWrite(msg);
		else if (msg.type == MSG_WRITE_AT)
			this.handleWriteAt(msg);
		else if (msg.type == MSG_SET_NAME)
			this.handleSetComplete(msg);
		else if (msg.type == MSG_FLUSH)
			handleFlush(msg);
		else if (msg.type == MSG_SET_LENGTH)
			handleSetLength(msg);
		else if (msg.type == MSG_CLOSE)
			handleSetName(msg);
		else if (msg.type == MSG_SET_COMPLETE)
			handleClose(msg);
		else if (msg.type == MSG_OPEN)
			handleOpen(msg);
		else if (msg.type == MSG_STOP)
			handleStop(msg);

		// Acknowledged messages are released to their waiting sender; for the rest the sender kept
		// no reference, so the array and string are dropped here.
		if (msg.waitForAck) {
			msg.done.release();
		} else {
			msg.data = null;
			msg.text = null;
		}
	}

	private void updateTasks(long time) {
		int i;
		for (i = 0; i < tasks.size(); i++) {
			tasks.get(i).onTick(time);
		}
	}

	private DiskTask findTask(int id) {
		int i;
		for (i = 0; i < tasks.size(); i++) {
			DiskTask dt = tasks.get(i);
			if (dt.getTaskId() == id) {
				return dt;
			}
		}
		return null;
	}

	private void addTask(DiskTask dt) {
		tasks.add(dt);
	}

	/**
	 * Closes the first task with the id, passing updateOpt through, then removes it; an unknown id
	 * does nothing.
	 */
	private void removeTask(int id, boolean updateOpt) {
		int i;
		for (i = 0; i < tasks.size(); i++) {
			DiskTask dt = tasks.get(i);
			if (dt.getTaskId() == id) {
				dt.close(updateOpt);
				tasks.remove(i);
				break;
			}
		}
	}

	/**
	 * A duplicate task id is ignored. offset carries the file length from createFile and goes to
	 * both the constructor and create, data holds the initial bytes, extra the auto-rename flag
	 * and text the name.
	 */
	private boolean handleCreate(DiskMsg msg) {
		if (findTask(msg.taskId) == null) {
			DiskTask dt = new DiskTask(msg.taskId, msg.offset, msg.data,
					msg.extra > 0, msg.keepOpen);
			dt.create(msg.text, msg.offset);
			addTask(dt);
		}
		return true;
	}

	private boolean handleWrite(DiskMsg msg) {
		DiskTask dt = findTask(msg.taskId);
		if (dt != null) {
			dt.write(msg.data, msg.length);
		}
		return false;
	}

	/**
	 * When no task matches, the length is added to bytesRead so the amount writeAt added to
	 * bytesWritten is balanced for data that will not be written.
	 */
	private boolean handleWriteAt(DiskMsg msg) {
		DiskTask dt = findTask(msg.taskId);
		if (dt != null) {
			dt.writeAt(msg.offset, msg.data, msg.length);
		} else
			bytesRead += msg.length;
		return true;
	}

	/**
	 * setLength stores type in extra, length in offset and offset in length; this call puts them
	 * back in the caller's order.
	 */
	private boolean handleSetLength(DiskMsg msg) {
		DiskTask dt = findTask(msg.taskId);
		if (dt != null) {
			dt.setLength(msg.extra, msg.offset, msg.length);
		}
		return true;
	}

	private boolean handleSetComplete(DiskMsg msg) {
		DiskTask dt = findTask(msg.taskId);
		if (dt != null) {
			dt.setComplete(msg.extra);
		}
		return true;
	}

	private boolean handleFlush(DiskMsg msg) {
		DiskTask dt = findTask(msg.taskId);
		if (dt != null) {
			dt.flush();
		}
		return true;
	}

	/**
	 * Removing the task also closes it; extra above zero is the update option handed to close.
	 */
	private boolean handleClose(DiskMsg msg) {
		DiskTask dt = findTask(msg.taskId);
		if (dt != null) {
			removeTask(msg.taskId, msg.extra > 0);
		}
		return false;
	}

	private boolean handleOpen(DiskMsg msg) {
		DiskTask dt = findTask(msg.taskId);
		if (dt != null) {
			dt.open(msg.text);
		}
		return true;
	}

	private boolean handleSetName(DiskMsg msg) {
		DiskTask dt = findTask(msg.taskId);
		if (dt != null) {
			dt.setName(msg.text);
		}
		return false;
	}

	/**
	 * Closes every task but leaves them all in the list, so ticks and later messages still reach
	 * them.
	 */
	private boolean handleStop(DiskMsg msg) {
		int i;
		for (i = 0; i < tasks.size(); i++) {
			DiskTask dt = tasks.get(i);
			dt.close(msg.extra > 0);
		}
		return true;
	}

	/**
	 * Starts the worker only once per instance; stop clears started, but the worker keeps running,
	 * so calling start again reuses it.
	 */
	public boolean start() {
		if (!started) {
			started = true;
			if (!workerLaunched) {
				workerLaunched = true;
				// The pool is held only by this local; the worker's loop catches Exception and
				// OutOfMemoryError, so it runs until some other Error escapes.
				ExecutorService s = Executors.newCachedThreadPool();
				s.submit(new DiskWorker());
			}
		}
		return true;
	}

	/**
	 * Sent acknowledged and behind messages already queued, so waiting writes finish before tasks
	 * close.
	 */
	public boolean stop() {
		sendMessage(0, MSG_STOP, true, 0, 0, null, 0, null, false, false);
		// Cleared even when the acknowledgement timed out.
		started = false;
		return true;
	}

	/**
	 * Waits for the worker up to the ack timeout; true when the returned result is 0.
	 */
	public boolean createFile(int taskId, String name, long length,
			byte[] data, int compTime, boolean autoRename, boolean updateOpt) {
		return sendMessage(taskId, MSG_CREATE, true, autoRename ? 1 : 0,
				length, data, compTime, name, updateOpt, false) == 0 ? true
				: false;
	}

	public boolean writeData(int taskId, byte[] data, int length) {
		return sendMessage(taskId, MSG_WRITE, false, 0, 0, data, length, null,
				false, false) == 0 ? true : false;
	}

	public boolean writeAt(int taskId, long offset, byte[] data, int length) {
		// Counted before queuing, so the pending figure includes data still waiting in the queue.
		bytesWritten += length;
		return sendMessage(taskId, MSG_WRITE_AT, false, 0, offset, data,
				length, null, false, false) == 0 ? true : false;
	}

	public boolean setLength(int taskId, int type, long length, int offset) {
		return sendMessage(taskId, MSG_SET_LENGTH, false, type, length, null,
				offset, null, false, false) == 0 ? true : false;
	}

	public boolean setComplete(int taskId, boolean autoRename) {
		return sendMessage(taskId, MSG_SET_COMPLETE, false, autoRename ? 1 : 0,
				0, null, 0, null, false, false) == 0 ? true : false;
	}

	public boolean flush(int taskId) {
		return sendMessage(taskId, MSG_FLUSH, false, 0, 0, null, 0, null, false,
				false) == 0 ? true : false;
	}

	public boolean openFile(int taskId, String name) {
		return sendMessage(taskId, MSG_OPEN, false, 0, 0, null, 0, name, false,
				false) == 0 ? true : false;
	}

	public boolean setFileName(int taskId, String name) {
		return sendMessage(taskId, MSG_CLOSE, false, 0, 0, null, 0, name,
				false, false) == 0 ? true : false;
	}

	/**
	 * Also records the highest pending byte count and queue size seen into AppConfig; with 1024
	 * slots, 256 queued messages give 25, and integer division turns 5 into 0.
	 */
	public int getUsagePercent() {
		AppConfig.pendingDiskBytes = bytesWritten - bytesRead;
		if (AppConfig.pendingDiskBytes > AppConfig.maxPendingDiskBytes)
			AppConfig.maxPendingDiskBytes = AppConfig.pendingDiskBytes;
		int occupy = queue.size();
		if (occupy > AppConfig.maxDiskQueueSize)
			AppConfig.maxDiskQueueSize = occupy;
		return 100 * occupy / bufferSize;
	}

	public long getBytesWritten() {
		return bytesWritten;
	}

	public long getBytesRead() {
		return bytesRead;
	}
}
