/*
 * Holds one static instance of each manager and hands them out through synchronized lazy getters,
 * of which those for tasks, disk and network also start the new manager. init, counted by
 * refCount, builds any missing managers, initializes the tracker and proxy it creates, and sets up
 * the log file; uninit tears the task, disk and network managers and the tracker down only when
 * the count returns to zero. Each task operation forwards to the task manager once init has
 * succeeded, logging and absorbing exceptions for most of them.
 */
package news;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;

public class Engine {
	private static Engine engine = null;
	private static TaskManager taskMgr = null;
	private static DiskManager diskMgr = null;
	private static NetworkManager networkMgr = null;
	private static TrackerAgent tracker = null;
	private static UtpManager utpMgr = null;
	private static CidManager cidMgr = null;
	private static ProxyManager proxyMgr = null;
	/**
	 * Counts init calls minus uninit calls across all Engine objects; teardown waits until it
	 * falls to zero.
	 */
	private static int refCount = 0;
	/**
	 * Per instance while the managers are static, so a second Engine object starts uninitialized
	 * yet finds the managers already built.
	 */
	private boolean initialized = false;

	public Engine() {
		initialized = false;
	}

	/**
	 * Builds the proxy manager without calling init(ip); since init only sets one up when the
	 * field is null, calling this first means init skips proxyMgr.init.
	 */
	public static synchronized ProxyManager getProxyManager() {
		try {
			if (proxyMgr == null) {
				proxyMgr = new ProxyManager();
			}
		} catch (Exception ex) {
			if (AppConfig.logEnabled) {
				StringWriter w = new StringWriter();
				ex.printStackTrace(new PrintWriter(w));
				Log2.error("Engine getProxyMgrInstance exception!"
						+ w.toString());
			}
		}
		return proxyMgr;
	}

	/**
	 * A tracker made here is not initialized or attached; a later init sees it non-null and skips
	 * initialize and attachTracker.
	 */
	public static synchronized TrackerAgent getTracker() {
		try {
			if (tracker == null) {
				tracker = new TrackerAgent();
			}
		} catch (Exception ex) {
			if (AppConfig.logEnabled) {
				StringWriter w = new StringWriter();
				ex.printStackTrace(new PrintWriter(w));
				Log2.error("Engine getTrackerInstance exception!"
						+ w.toString());
			}
		}
		return tracker;
	}

	/**
	 * Created on first call; uninit clears the field, so the next call builds a new one.
	 */
	public static synchronized UtpManager getUtpManager() {
		try {
			if (utpMgr == null) {
				utpMgr = new UtpManager();
			}
		} catch (Exception ex) {
			if (AppConfig.logEnabled) {
				StringWriter w = new StringWriter();
				ex.printStackTrace(new PrintWriter(w));
				Log2.error("Engine theUTP exception!" + w.toString());
			}
		}
		return utpMgr;
	}

	public static synchronized Engine getEngine() {
		try {
			if (engine == null) {
				engine = new Engine();
			}
		} catch (Exception ex) {
			if (AppConfig.logEnabled) {
				StringWriter w = new StringWriter();
				ex.printStackTrace(new PrintWriter(w));
				Log2.error("Engine getEngineInstance exception!"
						+ w.toString());
			}
		}
		return engine;
	}

	/**
	 * Started only when first built; after uninit clears the field the next call builds and starts
	 * a fresh one.
	 */
	public static synchronized TaskManager getTaskManager() {
		try {
			if (taskMgr == null) {
				taskMgr = new TaskManager();
				taskMgr.start();
			}
		} catch (Exception ex) {
			if (AppConfig.logEnabled) {
				StringWriter w = new StringWriter();
				ex.printStackTrace(new PrintWriter(w));
				Log2.error("Engine getTaskMgrInstance exception!"
						+ w.toString());
			}
		}
		return taskMgr;
	}

	public static synchronized DiskManager getDiskManager() {
		try {
			if (diskMgr == null) {
				diskMgr = new DiskManager();
				diskMgr.start();
			}
		} catch (Exception ex) {
			if (AppConfig.logEnabled) {
				StringWriter w = new StringWriter();
				ex.printStackTrace(new PrintWriter(w));
				Log2.error("Engine getDiskMgrInstance exception!"
						+ w.toString());
			}
		}
		return diskMgr;
	}

	public static synchronized NetworkManager getNetworkManager() {
		try {
			if (networkMgr == null) {
				networkMgr = new NetworkManager();
				networkMgr.start();
			}
		} catch (Exception ex) {
			if (AppConfig.logEnabled) {
				StringWriter w = new StringWriter();
				ex.printStackTrace(new PrintWriter(w));
				Log2.error("Engine getNetworkMgrInstance exception!"
						+ w.toString());
			}
		}
		return networkMgr;
	}

	public static synchronized CidManager getCidManager() {
		try {
			if (cidMgr == null) {
				cidMgr = new CidManager();
			}
		} catch (Exception ex) {
			if (AppConfig.logEnabled) {
				StringWriter w = new StringWriter();
				ex.printStackTrace(new PrintWriter(w));
				Log2.error("Engine getCIDInstance exception!"
						+ w.toString());
			}
		}
		return cidMgr;
	}

	/**
	 * refCount rises on every call, even when already initialized, so each call needs a matching
	 * uninit. The result is always true; if anything throws, initialized stays false and the next
	 * call retries, keeping managers already built (a null logPath, for example, throws at
	 * length()).
	 */
	public boolean init(String logPath, boolean enableLog, String uid,
			Object ip) {
		boolean ret = true;
		AppConfig.uid = uid;
		refCount++;

		if (!initialized) {
			try {
				if (taskMgr == null) {
					taskMgr = new TaskManager();
					taskMgr.start();
				}
				if (diskMgr == null) {
					diskMgr = new DiskManager();
					diskMgr.start();
				}
				if (networkMgr == null) {
					networkMgr = new NetworkManager();
					networkMgr.start();
				}
				if (tracker == null) {
					tracker = new TrackerAgent();
					tracker.initialize();
					taskMgr.attachTracker();
				}
				if (proxyMgr == null) {
					proxyMgr = new ProxyManager();
					proxyMgr.init(ip);
				}

				// log file goes into logPath, adding a separator if missing
				if (logPath.length() > 0) {
					boolean h = logPath.endsWith("\\") ? true : false;
					if (!h)
						h = logPath.endsWith("/") ? true : false;
					if (h)
						AppConfig.logFile = logPath + "Log.txt";
					else
						AppConfig.logFile = logPath + "/Log.txt";
				}

				// Set after the managers start, so anything they log during startup goes by the
				// earlier logEnabled value.
				AppConfig.logEnabled = enableLog;
				if (enableLog) {
					Log2.init(AppConfig.logFile, Level.FINE);
				} else {
					Log2.init(AppConfig.logFile, Level.OFF);
				}

				initialized = true;
			} catch (Exception ex) {
				if (AppConfig.logEnabled) {
					StringWriter w = new StringWriter();
					ex.printStackTrace(new PrintWriter(w));
					Log2.error("Engine Init exception!" + w.toString());
				}
			}

			if (AppConfig.logEnabled) {
				Log2.info("PdownVersion:"
						+ AppConfig.version);
			}
		}

		return ret;
	}

	/**
	 * Decrements first, so a call that returns false for missing managers still lowers refCount.
	 * Teardown stops the task, disk and network managers, logs out the tracker and clears those
	 * fields plus utpMgr; proxyMgr and cidMgr are kept, so a later init reuses the existing proxy
	 * without calling init(ip) again.
	 */
	public boolean uninit() {
		boolean ret = true;

		if (AppConfig.logEnabled) {
			Log2.info("Uninit PdownVersion:"
					+ AppConfig.version);
		}

		refCount--;
		if (refCount > 0) {
			return ret;
		}

		if (taskMgr == null || diskMgr == null || networkMgr == null
				|| !initialized) {
			ret = false;
			return ret;
		}

		try {
			taskMgr.stop();
			diskMgr.stop();
			networkMgr.stop();
			if (tracker != null) {
				tracker.logout();
			}

			networkMgr = null;
			diskMgr = null;
			taskMgr = null;
			tracker = null;
			utpMgr = null;

			// initialized is reset only when the whole teardown completes, so an exception above
			// leaves it true.
			Log2.close();
			initialized = false;
		} catch (Exception ex) {
			if (AppConfig.logEnabled) {
				StringWriter w = new StringWriter();
				ex.printStackTrace(new PrintWriter(w));
				Log2.error("Engine Uninit exception!" + w.toString());
			}
		}

		return ret;
	}

	/**
	 * Returns 0 when the engine is not ready or the task manager throws, and otherwise whatever
	 * the task manager returns.
	 */
	public int createTask(String destPath, String tInfoUrl) {
		int taskId = 0;

		if (taskMgr == null || !initialized)
			return taskId;

		try {
			taskId = taskMgr.createTask(destPath, tInfoUrl);
		} catch (Exception ex) {
			if (AppConfig.logEnabled) {
				StringWriter w = new StringWriter();
				ex.printStackTrace(new PrintWriter(w));
				Log2.error("Engine CreateTask exception!"
						+ w.toString());
			}
		}
		return taskId;
	}

	/**
	 * Returns false when not ready; if startTask throws, the result keeps its initial true.
	 */
	public boolean startTask(int taskId) {
		boolean ret = true;
		if (taskMgr == null || !initialized)
			return false;

		try {
			ret = taskMgr.startTask(taskId);
		} catch (Exception ex) {
			if (AppConfig.logEnabled) {
				StringWriter w = new StringWriter();
				ex.printStackTrace(new PrintWriter(w));
				Log2.error("Engine StartTask exception!"
						+ w.toString());
			}
		}
		return ret;
	}

	/**
	 * Logs the start before the readiness check and the elapsed milliseconds only past it; an
	 * exception leaves the result true.
	 */
	public boolean stopTask(int taskId) {
		long tick_out = 0;
		long tick_in = System.currentTimeMillis();
		if (AppConfig.logEnabled) {
			Log2.info("TaskID:[" + taskId + "] StopTask start");
		}

		boolean ret = true;
		if (taskMgr == null || !initialized)
			return false;

		try {
			ret = taskMgr.stopTask(taskId);
		} catch (Exception ex) {
			if (AppConfig.logEnabled) {
				StringWriter w = new StringWriter();
				ex.printStackTrace(new PrintWriter(w));
				Log2.error("Engine StartTask exception!"
						+ w.toString());
			}
		}

		if (AppConfig.logEnabled) {
			tick_out = System.currentTimeMillis();
			Log2.info("TaskID:[" + taskId + "] StopTask end tick:"
					+ (tick_out - tick_in));
		}

		return ret;
	}

	/**
	 * Same pattern as stopTask: elapsed time logged in milliseconds, and the result stays true if
	 * the task manager throws.
	 */
	public boolean deleteTask(int taskId, boolean removeFile) {
		long tick_out = 0;
		long tick_in = System.currentTimeMillis();
		if (AppConfig.logEnabled) {
			Log2.info("TaskID:[" + taskId + "] DeleteTask start");
		}

		boolean ret = true;
		if (taskMgr == null || !initialized)
			return false;

		try {
			ret = taskMgr.deleteTask(taskId, removeFile);
		} catch (Exception ex) {
			if (AppConfig.logEnabled) {
				StringWriter w = new StringWriter();
				ex.printStackTrace(new PrintWriter(w));
				Log2.error("Engine DeleteTask exception!"
						+ w.toString());
			}
		}

		if (AppConfig.logEnabled) {
			tick_out = System.currentTimeMillis();
			Log2.info("TaskID:[" + taskId + "] DeleteTask end tick:"
					+ (tick_out - tick_in));
		}

		return ret;
	}

	/**
	 * taskQry is passed to the task manager as given; false only when not ready or when the task
	 * manager returns false.
	 */
	public boolean queryTask(int taskId, TaskQuery taskQry) {
		boolean ret = true;
		if (taskMgr == null || !initialized)
			return false;

		try {
			ret = taskMgr.queryTask(taskId, taskQry);
		} catch (Exception ex) {
			if (AppConfig.logEnabled) {
				StringWriter w = new StringWriter();
				ex.printStackTrace(new PrintWriter(w));
				Log2.error("Engine QueryTask exception!"
						+ w.toString());
			}
		}
		return ret;
	}

	/**
	 * Returns 0 when not ready; otherwise buffer goes to the task manager and its int result is
	 * returned.
	 */
	public int getLogInfo(int taskId, String[] buffer) {
		long tick_out = 0;
		long tick_in = System.currentTimeMillis();
		if (AppConfig.logEnabled) {
			Log2.info("TaskID:[" + taskId + "] GetLogInfo start");
		}

		int ret = 0;

		if (taskMgr == null || !initialized)
			return ret;

		try {
			ret = taskMgr.getLogInfo(taskId, buffer);
		} catch (Exception ex) {
			if (AppConfig.logEnabled) {
				StringWriter w = new StringWriter();
				ex.printStackTrace(new PrintWriter(w));
				Log2.error("Engine GetLogInfo exception!"
						+ w.toString());
			}
		}

		if (AppConfig.logEnabled) {
			tick_out = System.currentTimeMillis();
			Log2.info("TaskID:[" + taskId + "] GetLogInfo end tick:"
					+ (tick_out - tick_in));
		}

		return ret;
	}

	/**
	 * Null paths return false; unlike the methods above, exceptions from the task manager are not
	 * caught here, and 0L is passed as its last argument.
	 */
	public boolean setSavePath(int taskId, String destPath, String filePath) {
		boolean ret = true;
		if (taskMgr == null || !initialized || destPath == null
				|| filePath == null)
			return false;

		ret = taskMgr.setSavePath(taskId, destPath, filePath, 0L);

		return ret;
	}

	public boolean setTaskUrl(String tInfoUrl, String tag) {
		boolean ret = true;
		if (taskMgr == null || !initialized || tInfoUrl == null || tag == null)
			return false;

		// Exceptions from the task manager propagate to the caller.
		ret = taskMgr.setTaskUrl(tInfoUrl, tag);

		return ret;
	}

	public boolean setTaskProperty(String name, int value) {
		if (taskMgr == null || !initialized || name == null)
			return false;

		// Exceptions from the task manager propagate to the caller.
		return taskMgr.setTaskProperty(name, value);
	}
}
