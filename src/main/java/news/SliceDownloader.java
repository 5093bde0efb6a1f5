/*
 * Schedules a file download split into 16 KiB slices, grouped into larger pieces, across server
 * tasks (type 2) and peer tasks (type 1). sliceOwners records which task holds each slice and
 * which slices are finished. Once the length is known through open or loadMeta, server tasks call
 * requestRange and then reportRange with the bytes they received. Peer tasks do the same through
 * requestP2pSlice and reportP2pRange, using offsets relative to a piece. Requests choose slices
 * through pickSlice or pickP2pSlice, record the owner with markSliceOwner and hand the range to
 * the task; reports check the data against the task's expected offset, commit finished slices as
 * -1 and update the byte counters. Most refusals set errorCode and return false, and when
 * sliceMode is not 1, refreshBuffer limits scheduling to a cache window at the front of the file.
 */
package news;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Vector;

public class SliceDownloader {

	/**
	 * Used by collectFreeCandidates: a run of at least this many slices held by a fast owner is
	 * trimmed to its last two slices, so a run ending at 50 starts at 48.
	 */
	private static final int MIN_FREE_ASSIGN_BLOCKS = 3;

	/**
	 * initState sets this to 300; refused calls store codes from 301 to 316 here.
	 */
	private int errorCode;

	/**
	 * Set when loadMeta finds a metadata length that differs from the one already set; open,
	 * requestRange, reportRange, restoreBitfield, getBitfield, checkSlice and completeSlice then
	 * refuse to work.
	 */
	private boolean aborted;

	private long totalLength;

	/**
	 * Bytes already held from a restored bitfield; isComplete and refreshBuffer add it to
	 * getDownloadedBytes.
	 */
	private long restoredLength;

	/**
	 * Sum of the piece lengths discarded by completeSlice; it is subtracted in getDownloadedBytes.
	 */
	private long skippedBytes;

	/**
	 * HTTP bytes that landed on slices that were already finished. They are also counted in
	 * httpReceived, so getHttpBytes nets them out.
	 */
	private long httpWasted;

	private long p2pWasted;

	private long p2pReceived;

	private long httpReceived;

	/**
	 * Per-transport totals of peer bytes, split by P2pType in applyP2pRange. The Window counters
	 * grow in its branch for data on finished slices.
	 */
	private long tcpBytes;

	private long tcpBytesWindow;

	private long udpBytes;

	private long udpBytesWindow;

	private long otherBytes;

	private long otherBytesWindow;

	private long reservedZ;

	private long reservedA;

	private int serverTaskCount;

	private int p2pTaskCount;

	/**
	 * Index where the backward peer scan starts. findLastFreeSlice lowers it past finished slices,
	 * refreshBuffer sets it to the cache window's edge, and completeSlice raises it to cover a
	 * reset piece.
	 */
	private int lastFreeSlice;

	/**
	 * Set by findLastFreeSlice to lastFreeSlice minus p2pTaskCount * parallelism, or to 0 when
	 * that value is not below lastFreeSlice.
	 */
	private int windowStart;

	/**
	 * pickSlice splits a free-mode run owned by another task only when the run's size() exceeds
	 * this value.
	 */
	private int minSliceSize;

	private int parallelism;

	/**
	 * Window step in MiB for refreshBuffer; initState sets it to 10.
	 */
	private int cacheMegabytes;

	/**
	 * Number of slices the cache window covers; pickSlice and the peer end game stop scanning
	 * there while cacheLimitBytes is above 0.
	 */
	private int sliceLimit;

	/**
	 * Byte end of the cache window, clamped to totalLength; 0 means no window has been set.
	 */
	private long cacheLimitBytes;

	/**
	 * When true, the peer end game scans all slices instead of stopping at sliceLimit.
	 */
	private boolean endGameDisabled;

	private SliceGeometry sliceGeometry = new SliceGeometry();

	private Bitfield bitfield = new Bitfield();

	/**
	 * Mode 1 makes refreshBuffer do nothing and lifts the sliceLimit bound in pickSlice.
	 */
	private int sliceMode = 1;

	FileMeta fileMeta;

	private int taskId;

	// owner task id per 16 KiB slice; -1 marks a finished slice, 0 a free one
	Vector<Integer> sliceOwners = new Vector<Integer>();

	/**
	 * One SourceRange per source, found or created by getSourceRange; the pickers and applyRange
	 * add slice spans to it, and the pickers skip slices for which it reports isExcluded.
	 */
	Vector<SourceRange> rangeList = new Vector<SourceRange>();

	/**
	 * Pieces reset by completeSlice. While a piece is listed, checkSliceFlag accepts reports for
	 * it only at an offset aligned to 16384, and that report removes the entry.
	 */
	Map<Integer, Integer> sliceFlags = new HashMap<Integer, Integer>();

	/**
	 * Tasks keyed by tid; addServerTask creates type 2 tasks and addP2pTask creates type 1 tasks.
	 */
	Map<Integer, SliceTask> tasks = new HashMap<Integer, SliceTask>();

	Vector<Integer> pendingIds = new Vector<Integer>();

	/**
	 * True once loadMeta has loaded and verified the metadata; a second loadMeta is refused with
	 * 306, and cancelDownload clears the flag.
	 */
	boolean ready;

	public SliceDownloader(int id) {
		taskId = id;
		initState();
	}

	/**
	 * The owner list is cleared before initState because initLength appends one entry per slice
	 * and would otherwise grow the old list.
	 */
	public boolean restart() {
		sliceOwners.clear();
		initState();
		return true;
	}

	/**
	 * Clears metadata readiness and every source range, then cancelAll removes all tasks and
	 * resets the task counters.
	 */
	public void cancelDownload() {
		ready = false;
		rangeList.clear();
		cancelAll();
	}

	public int getErrorCode() {
		return this.errorCode;
	}

	/**
	 * The length can be set only once: initLength refuses 0 with 310 and a second length with 312.
	 */
	public boolean open(long totolLength) {
		if (aborted) {
			return false;
		}
		return initLength(totolLength);
	}

	public void setSliceMode(int mode) {
		sliceMode = mode;
	}

	/**
	 * Values of 2 or less become 2, so 1 is stored as 2 and 8 stays 8.
	 */
	public void setMinSliceSize(int size) {
		minSliceSize = size <= 2 ? 2 : size;
	}

	/**
	 * Zero becomes 1; every other value, negatives included, is stored as given.
	 */
	public void setParallelism(int count) {
		parallelism = count == 0 ? 1 : count;
	}

	/**
	 * Parses the metadata, checks it against the hex hash and reconciles its file length with any
	 * length already set; on success the downloader is marked ready.
	 */
	public boolean loadMeta(byte[] metaBuffer, int length, String hashString) {
		boolean success = false;

		if (ready) {
			errorCode = 306;
		} else {

			fileMeta = new FileMeta();
			if (fileMeta == null) {
				errorCode = 303;
			} else {

				if (!fileMeta.load(metaBuffer, length)) {
					errorCode = 305;
					fileMeta = null;
				} else {

					byte[] hashBytes = new byte[20];
					// The hex string is converted into the 20-byte form that fileMeta.verify
					// compares against.
					AppConfig.hexToBytes(hashString, hashBytes);

					if (!fileMeta.verify(hashBytes)) {
						errorCode = 305;
						fileMeta = null;
					} else {

						// If open already set a length, the metadata must agree with it, and a
						// mismatch aborts the whole download with 301; if no length is set yet,
						// the metadata supplies it through initLength.
						if (totalLength != 0) {

							if (fileMeta.getFileLength() != totalLength) {
								errorCode = 301;
								aborted = true;
								fileMeta = null;
								return success;
							}
						} else {
							initLength(fileMeta.getFileLength());
						}

						ready = true;
						success = true;
					}
				}
			}
		}

		return success;
	}

	/**
	 * A duplicate tid fails with 307 and leaves the existing task in place.
	 */
	public boolean addServerTask(int tid, String url, int timeout) {
		boolean success = false;
		SliceTask task = findTask(tid);

		if (task != null) {
			errorCode = 307;
		} else {
			task = new SliceTask(tid, 2, url, timeout, totalLength);
			tasks.put(tid, task);
			serverTaskCount++;
			success = true;
		}

		return success;
	}

	/**
	 * Creates a type 1 task with its transport type and chunk size, and copies the metadata buffer
	 * only when one is given.
	 */
	public boolean addP2pTask(int tid, String nodeId, int contentLength,
			byte[] metaBuffer, int metaLength, P2pType p2pType, int chunkSize) {
		boolean success = true;
		SliceTask task = findTask(tid);

		if (task != null) {
			errorCode = 307;
			success = false;
		} else {
			task = new SliceTask(tid, 1, nodeId, contentLength, totalLength);
			task.setP2pType(p2pType);
			task.setChunkSize(chunkSize);
			if (metaBuffer != null) {
				task.setMeta(metaBuffer, metaLength);
			}
			tasks.put(tid, task);
			p2pTaskCount++;
		}

		return success;
	}

	/**
	 * Once the length is known, only a sliceIndex equal to the geometry's meta length is accepted
	 * (311 otherwise); the data then goes to the task's setMeta with sliceIndex as its second
	 * argument.
	 */
	public boolean writeSliceData(int tid, byte[] data, int sliceIndex) {
		boolean success = false;

		if (totalLength != 0 && sliceIndex != sliceGeometry.getMetaLength()) {
			errorCode = 311;
		} else {

			SliceTask task = findTask(tid);

			if (task == null) {
				errorCode = 308;
			} else {

				success = task.setMeta(data, sliceIndex);
			}

		}

		return success;
	}

	public boolean setTaskProgress(int tid, int percentage) {
		boolean success = false;
		SliceTask task = findTask(tid);

		if (task == null) {
			errorCode = 308;
		} else {

			success = task.setProgress(percentage);
		}

		return success;
	}

	public SliceTask getTask(int tid) {
		return findTask(tid);
	}

	/**
	 * Decrements the counter that matches the task's type; an unknown tid returns false without
	 * setting errorCode.
	 */
	public boolean removeTask(int tid) {
		SliceTask task = tasks.get(tid);
		boolean success = false;

		if (task == null) {
			;
		} else {

			if (task.getType() == 2) {
				serverTaskCount--;
			} else {
				p2pTaskCount--;
			}

			tasks.remove(tid);
			success = true;
		}

		return success;
	}

	/**
	 * The finished byte count is computed only for the log. Because the last slice may be short,
	 * with 16384-byte slices and a 50000-byte file of 4 slices, all set, the count is 3*16384 +
	 * (50000 - 3*16384) = 50000.
	 */
	public boolean cancelAll() {
		long totalBytes = 0;
		boolean lastSliceComplete = bitfield.isSet(sliceGeometry.getSliceCount() - 1);

		if (lastSliceComplete) {

			totalBytes = (long) (bitfield.getSetCount() - 1) * sliceGeometry.getSliceSize();
			totalBytes += totalLength
					- (long) (sliceGeometry.getSliceCount() - 1) * sliceGeometry.getSliceSize();
		} else {

			totalBytes = (long) bitfield.getSetCount() * sliceGeometry.getSliceSize();
		}

		if (AppConfig.debug) {
			Log2.log("CancelAllCID finish len = " + totalBytes);
		}

		serverTaskCount = 0;
		p2pTaskCount = 0;
		tasks.clear();

		return true;
	}

	/**
	 * On success offsetOut[0] holds the start offset and lengthOut[0] the exclusive end offset, or
	 * -1 when the length is still unknown. refreshBuffer runs first so the cache window is current
	 * before a slice is picked.
	 */
	public boolean requestRange(int tid, long[] offsetOut, long[] lengthOut) {
		boolean success = false;

		if (aborted) {
			errorCode = 301;
		} else {

			refreshBuffer();
			ActionResult action = dispatchRange(tid, offsetOut, lengthOut);

			if (action == ActionResult.eActionStop) {
				success = false;
			} else {
				success = true;
			}
		}

		return success;
	}

	/**
	 * Any stop result makes the task cancel the reported span, including 316, which applyRange
	 * returns when the range reaches finished slices or the end of the file. An aborted download
	 * returns false without touching the task.
	 */
	public boolean reportRange(int tid, long startOffset, long endOffset) {
		boolean success = false;
		ActionResult action = null;

		if (aborted) {
			errorCode = 301;
		} else {

			action = applyRange(tid, startOffset, endOffset);

			if (action == ActionResult.eActionStop) {
				success = false;
			} else {
				success = true;
			}

			if (success == false) {

				SliceTask task = findTask(tid);

				if (task != null) {

					task.cancelRange(startOffset, endOffset);
				}
			}
		}

		return success;
	}

	/**
	 * The outputs are the piece index, the start offset within that piece and the end offset
	 * within it. Unlike requestRange, this path does not check aborted.
	 */
	public boolean requestP2pSlice(int tid, int[] pktOut, int[] startIdx,
			int[] endIdx) {
		refreshBuffer();
		ActionResult action = dispatchP2pSlice(tid, pktOut, startIdx, endIdx);

		if (action == ActionResult.eActionStop) {
			return false;
		}
		return true;
	}

	/**
	 * The offsets are relative to piece sliceIdx; for the cancel they are turned into file offsets
	 * by adding sliceIdx * pieceSize.
	 */
	public boolean reportP2pRange(int tid, int sliceIdx, int startOff, int endOff) {
		boolean success = false;
		ActionResult action = applyP2pRange(tid, sliceIdx, startOff, endOff);

		if (action == ActionResult.eActionStop) {
			success = false;
		} else {
			success = true;
		}

		if (success == false) {

			SliceTask task = findTask(tid);
			long globalStart = (long) sliceIdx * sliceGeometry.getPieceSize() + startOff;
			long globalEnd = (long) sliceIdx * sliceGeometry.getPieceSize() + endOff;

			if (task != null) {
				task.cancelRange(globalStart, globalEnd);
			}
		}

		return success;
	}

	public void refreshBuffer() {
		if (sliceMode == 1) {
			;
		} else {

			// Only files longer than two window steps use the window; with 10 MiB steps, that
			// means files over 20 MiB.
			if (totalLength > cacheMegabytes * 2L * 1024 * 1024) {
				// The window end is rounded down to a step. With 10 MiB steps and 5 MiB already
				// held, (20 + 5) MiB / 10 MiB = 2, which gives a 20 MiB boundary.
				long windowBoundary = (cacheMegabytes * 2L * 1024 * 1024
						+ getDownloadedBytes() + getRestoredLength())
						/ (cacheMegabytes * 1024L * 1024)
						* (cacheMegabytes * 1024L * 1024);

				if (cacheLimitBytes == windowBoundary) {
					;
				} else {

					// Once the window has reached totalLength, it stops moving.
					if (cacheLimitBytes < totalLength) {
						cacheLimitBytes = windowBoundary > totalLength ? totalLength
								: windowBoundary;

						// Rounds up to whole 16 KiB slices: 20 MiB gives 1280 slices.
						sliceLimit = (int) ((cacheLimitBytes
								+ 16384L - 1) / 16384L);

						// The backward peer scan then starts at the last slice inside the window,
						// 1279 in the example.
						if (sliceLimit > 1) {
							lastFreeSlice = sliceLimit - 1;
						}
					}
				}
			}
		}
	}

	/**
	 * Marks every slice of the piece as present and finished; restoredLength is not changed and is
	 * only logged.
	 */
	public boolean resetSliceRange(int sliceIdx) {
		setBitfieldRange(sliceIdx, true);

		int startSlice = sliceGeometry.getPieceStartSlice(sliceIdx);
		int endSlice = sliceGeometry.getPieceEndSlice(sliceIdx);

		for (int i = startSlice; i < endSlice; i++) {
			sliceOwners.set(i, -1);
		}

		if (AppConfig.debug) {
			Log2.log("old RestoreBitfield:" + taskId + "]   RestoreLen = "
					+ restoredLength + " " + "DnCount = " + bitfield.getSetCount());
		}

		return true;
	}

	/**
	 * Loads a saved bitfield once the length is known and derives restoredLength from it. The
	 * slice count must match the geometry's bitfield length, or the call fails with 311.
	 */
	public boolean restoreBitfield(byte[] bitfieldData, int length, int totalSlices) {
		boolean success = false;

		if (aborted) {
			errorCode = 301;
		} else {

			if (totalLength == 0) {
				errorCode = 310;
			} else {
				if (bitfieldData == null) {
					errorCode = 302;
				}

				if (totalSlices == sliceGeometry.getBitfieldLength()) {
					bitfield.load(bitfieldData, totalSlices);

					boolean lastSliceComplete = bitfield.isSet(sliceGeometry.getSliceCount() - 1);

					if (lastSliceComplete) {

						// The last slice may be shorter than a full slice, so when it is set, its
						// real length replaces a full slice size.
						restoredLength = (long) (bitfield.getSetCount() - 1) * sliceGeometry.getSliceSize();
						restoredLength += totalLength
								- (long) (sliceGeometry.getSliceCount() - 1) * sliceGeometry.getSliceSize();
					} else {

						restoredLength = (long) bitfield.getSetCount() * sliceGeometry.getSliceSize();
					}

					if (AppConfig.debug) {
						Log2.log("RestoreBitfield:" + taskId + "]   RestoreLen = "
								+ restoredLength + " DnCount = " + bitfield.getSetCount());
					}

					success = true;

					// Every slice present in the loaded bitfield becomes finished, so no task is
					// handed that slice again.
					for (int i = 0; i < sliceGeometry.getSliceCount(); i++) {
						if (bitfield.isSet(i)) {
							sliceOwners.set(i, -1);
						}
					}
				} else {
					errorCode = 311;
				}
			}
		}

		return success;
	}

	byte[] getMetaBlock(int chunkIdx) {
		return fileMeta == null ? null : fileMeta.getBlock(chunkIdx);
	}

	public long getTotalLength() {
		return totalLength;
	}

	public int getChunkSize() {
		return sliceGeometry.getChunkSize();
	}

	/**
	 * Returns the geometry's piece count, the index range used by the peer calls, not the number
	 * of 16 KiB slices.
	 */
	public int getSliceCount() {
		return sliceGeometry.getPieceCount();
	}

	public long getRestoredLength() {
		return restoredLength;
	}

	public void setRestoredLength(long length) {
		restoredLength = length;
	}

	/**
	 * Useful bytes: data received over both transports, minus wasted data and pieces discarded by
	 * completeSlice.
	 */
	public long getDownloadedBytes() {
		return p2pReceived + httpReceived - httpWasted - p2pWasted
				- skippedBytes;
	}

	public long getHttpBytes() {
		return httpReceived - httpWasted;
	}

	public long getP2pBytes() {
		return p2pReceived - p2pWasted;
	}

	/**
	 * Maps the piece to its slice range [start, end) and keeps setting bits after a failed set,
	 * returning false if any set failed.
	 */
	public boolean setBitfieldRange(int sliceIdx, boolean isSet) {
		int startSlice = sliceGeometry.getPieceStartSlice(sliceIdx);
		int endSlice = sliceGeometry.getPieceEndSlice(sliceIdx);
		boolean success = true;

		for (int i = startSlice; i < endSlice; i++) {

			if (bitfield.set(i, isSet) == false) {
				success = false;
			}
		}

		return success;
	}

	public byte[] getBitfield() {
		if (aborted) {
			return null;
		}
		if (totalLength == 0) {
			return null;
		}
		return bitfield.toBytes();
	}

	public int getBitfieldCount() {
		return bitfield.getSize();
	}

	/**
	 * Sets the piece's bitfield bits but leaves sliceOwners unchanged.
	 */
	public boolean checkSlice(int sliceIdx) {
		if (aborted) {
			return false;
		}
		if (totalLength == 0) {
			return false;
		}
		return setBitfieldRange(sliceIdx, true);

	}

	/**
	 * Discards a piece: clears its bits, frees its slices, flags it in sliceFlags and removes its
	 * slices from every task's SourceRange. It returns false while the piece is still flagged, so
	 * a repeat call before a realigned report does nothing.
	 */
	public boolean completeSlice(int sliceIdx) {
		int startSlice;
		int endSlice;
		int i;
		Integer sliceFlag;
		boolean success = false;

		if (aborted) {
			;
		} else if (totalLength == 0) {
			;
		} else {

			sliceFlag = sliceFlags.get(sliceIdx);

			if (sliceFlag == null) {

				skippedBytes += sliceGeometry.getPieceLength(sliceIdx);

				setBitfieldRange(sliceIdx, false);

				startSlice = sliceGeometry.getPieceStartSlice(sliceIdx);
				endSlice = sliceGeometry.getPieceEndSlice(sliceIdx);

				for (i = startSlice; i < endSlice; i++) {
					sliceOwners.set(i, 0);
				}

				sliceFlags.put(sliceIdx, 1);
				Iterator<Entry<Integer, SliceTask>> iter = tasks.entrySet()
						.iterator();
				Map.Entry<Integer, SliceTask> entry = null;

				while (iter.hasNext()) {

					entry = iter.next();
					SliceTask task = entry.getValue();
					SourceRange htRng = this.getSourceRange(task.getUrl(),
							task.getSourceKey());

					for (i = startSlice; i < endSlice; i++) {

						if (htRng.contains(i)) {
							htRng.remove(i);
						}
					}
				}

				// If lastFreeSlice is 10 and the piece ends before slice 32, lastFreeSlice becomes
				// 31, so the backward scan sees the freed slices.
				if (lastFreeSlice < endSlice) {
					lastFreeSlice = endSlice - 1;
				}

				success = true;
			}
		}

		return success;
	}

	/**
	 * Completion needs both the byte total and a full bitfield; either one alone is not enough.
	 */
	public boolean isComplete() {
		if (totalLength == 0) {
			return false;
		}

		if (this.getDownloadedBytes() + getRestoredLength() == totalLength
				&& bitfield.getSetCount() >= sliceGeometry.getSliceCount()) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the tids of peer tasks that are not in end game and are ready after their pending
	 * writes are refreshed. Each call cancels at most one pending write per task whose slice is
	 * already finished.
	 */
	public Vector<Integer> collectReadyTasks() {
		Vector<Integer> result = new Vector<Integer>();
		Iterator<Entry<Integer, SliceTask>> iter = tasks.entrySet().iterator();
		Map.Entry<Integer, SliceTask> entry = null;

		while (iter.hasNext()) {

			entry = iter.next();

			SliceTask task = entry.getValue();

			if (task.getType() != 1) {
				;
			} else if (task.isEndGame() == true) {
				;
			} else {

				task.refreshPending();
				Vector<PendingWrite> writes = task.getPendingWrites();

				for (int j = 0; j < writes.size(); j++) {

					PendingWrite write = writes.get(j);
					int sideIdx = sliceGeometry.getSliceOfOffset(write.start);

					// drop the first pending write whose slice is already finished
					if (sliceOwners.get(sideIdx) == -1) {

						task.cancelRange(write.start, write.end);
						break;
					}
				}

				if (task.isReady() == true) {
					result.add(entry.getKey());
				}
			}
		}

		return result;
	}

	/**
	 * Resets the counters and the tuning values to their defaults; tasks, rangeList, sliceFlags,
	 * bitfield and sliceOwners are left as they are.
	 */
	private void initState() {
		errorCode = 300;
		aborted = false;
		totalLength = 0L;
		restoredLength = 0L;
		skippedBytes = 0L;
		httpWasted = 0L;
		p2pWasted = 0L;
		p2pReceived = 0L;
		httpReceived = 0L;
		tcpBytes = 0L;
		tcpBytesWindow = 0L;
		udpBytes = 0L;
		udpBytesWindow = 0L;
		otherBytes = 0L;
		otherBytesWindow = 0L;
		reservedZ = 0L;
		reservedA = 0L;
		serverTaskCount = 0;
		p2pTaskCount = 0;
		lastFreeSlice = 0;
		windowStart = 0;
		minSliceSize = 2;
		parallelism = 2;
		cacheMegabytes = 10;
		endGameDisabled = false;
		sliceLimit = 0;
		cacheLimitBytes = 0;
		ready = false;
	}

	/**
	 * Fixes the file length, sizes the geometry, the bitfield and the owner list, then brings
	 * tasks added earlier up to the new length.
	 */
	private boolean initLength(long length) {
		boolean success = false;

		if (length == 0) {
			errorCode = 310;
		} else {

			if (totalLength != 0) {
				errorCode = 312;
			} else {

				totalLength = length;

				sliceGeometry.setLength(length);

				bitfield.init(sliceGeometry.getBitfieldLength());

				for (int i = 0; i < sliceGeometry.getSliceCount(); i++) {
					sliceOwners.add(i, 0);
				}

				lastFreeSlice = sliceOwners.size() - 1;
				Iterator<Entry<Integer, SliceTask>> iter = tasks.entrySet()
						.iterator();
				Map.Entry<Integer, SliceTask> entry = null;

				while (iter.hasNext()) {

					entry = iter.next();
					SliceTask task = entry.getValue();
					int tid = entry.getKey();

					task.setTotalLength(length);

					// A server task that was added before the length was known gets its range
					// initialised; if that range already reaches the end, its slices from
					// getNextOffset onward are marked as owned by it.
					if (task.getType() == 2) {
						task.initRange(length);

						if (task.isRangeEnd(length) == true) {

							markSliceOwner(tid, task.getNextOffset(), length);
						}
					}
				}

				success = true;
			}
		}

		return success;
	}

	/**
	 * For a flagged piece, an offset of 32768 is accepted and clears the flag, while 40000 is
	 * refused; pieces that are not flagged always pass.
	 */
	private boolean checkSliceFlag(int sliceIdx, long offset) {
		Integer sliceFlag = sliceFlags.get(sliceIdx);
		boolean proceed = false;

		if (sliceFlag == null) {
			proceed = true;
		} else {
			if (offset % 16384L != 0) {
				proceed = false;
			} else {
				sliceFlags.remove(sliceIdx);
				proceed = true;
			}

		}

		return proceed;
	}

	/**
	 * If lastFreeSlice is 99 and slices 97 to 99 are finished, it becomes 96, and with 2 peer
	 * tasks and parallelism 2, windowStart becomes 92. If every slice is finished, both values are
	 * reset to 0 and the method returns false.
	 */
	private boolean findLastFreeSlice() {
		int i = lastFreeSlice;

		for (; i >= 0 && sliceOwners.get(i) == -1; i--) {
		}

		if (i < 0) {
			lastFreeSlice = 0;
			windowStart = 0;

			return false;
		} else {
			lastFreeSlice = i;
			windowStart = lastFreeSlice - p2pTaskCount * parallelism;

			if (windowStart >= lastFreeSlice) {
				windowStart = 0;
			}

			return true;
		}
	}

	/**
	 * Builds one candidate per run of consecutive slices that share an owner, are not finished and
	 * are not excluded for this task's source; it returns no candidates if the task is unknown.
	 */
	private void collectFreeCandidates(int tid, Vector<SliceCandidate> candidates,
			int startIdx, int endIdx) {
		SliceTask task = getTask(tid);
		SourceRange range = null;
		int currentSlice;
		int nextSlice;
		int ownerId;
		SliceTask ownerTask;
		SliceCandidate candidate;
		int j;
		long elapsedTime;
		long totalDuration;
		int expectedSpeed;
		int lastIdx;

		if (task == null) {
			return;
		} else {
			range = getSourceRange(task.getUrl(), task.getSourceKey());

			if (range == null) {
				return;
			}
		}

		currentSlice = startIdx;

		while (currentSlice < endIdx) {

			if (sliceOwners.get(currentSlice) == -1) {

				currentSlice++;
				continue;

			} else if (range.isExcluded(currentSlice) == false) {

				ownerId = sliceOwners.get(currentSlice);
				nextSlice = currentSlice;

				// extend over the run of slices held by the same owner
				while (nextSlice != endIdx
						&& sliceOwners.get(nextSlice) == ownerId
						&& !range.isExcluded(nextSlice)) {
					nextSlice++;
				}

				lastIdx = nextSlice - 1;

				{
					do {
						ownerTask = findTask(ownerId);
					} while (false);
				}

				candidate = new SliceCandidate();
				candidate.start = currentSlice;
				candidate.end = nextSlice;

				// The owner is gone, so the run is reset to free and offered with ownerId 0, which
				// lets pickSlice take it whole.
				if (ownerTask == null) {

					candidate.ownerId = 0;

					for (j = currentSlice; j < nextSlice; j++) {
						sliceOwners.set(j, 0);
					}

				} else {

					candidate.ownerId = ownerId;
					candidate.lastActive = ownerTask.getLastActiveTime();
					candidate.rate = ownerTask.getRate();
					candidate.isP2p = ownerTask.getType() == 2 ? false : true;

					// totalDuration holds transferred bytes, so expectedSpeed is the owner's
					// average rate in bytes per second.
					elapsedTime = ownerTask.getElapsedTime();
					totalDuration = ownerTask.getTransferredBytes();
					if (elapsedTime > 1000) {
						expectedSpeed = (int) (totalDuration * 1000 / elapsedTime);

						if (expectedSpeed > 0) {
							int sliceSpan = candidate.end - candidate.start;

							// This is integer division, so it is 0 when the run is smaller than
							// one second of the owner's transfer. For example, 5 slices at 100000
							// B/s gives 81920 / 100000 = 0, and the candidate is trimmed to its
							// last two slices.
							if (sliceSpan * 16384 / expectedSpeed < 1.0) {
								if (sliceSpan >= MIN_FREE_ASSIGN_BLOCKS) {
									candidate.start = candidate.end - MIN_FREE_ASSIGN_BLOCKS + 1;
								}
							}
						}
					}
				}

				candidates.add(candidate);
				currentSlice = lastIdx + 1;
			} else {
				currentSlice++;
			}
		}

		return;
	}

	/**
	 * Builds one candidate per unfinished, non-excluded slice, using statistics from every task
	 * whose range covers the slice's start. Slices still being served recently are left out.
	 */
	private void collectSlowCandidates(int tid, Vector<SliceCandidate> candidates,
			int startIdx, int endIdx) {
		SliceTask task = getTask(tid);
		SourceRange range = getSourceRange(task.getUrl(), task.getSourceKey());
		long now = System.currentTimeMillis();
		int i;
		Iterator<Entry<Integer, SliceTask>> iter;
		Map.Entry<Integer, SliceTask> entry = null;
		SliceTask t;

		for (i = startIdx; i < endIdx; i++) {

			if (sliceOwners.get(i) == -1) {
				;
			} else if (range.isExcluded(i) == false) {

				SliceCandidate candidate = new SliceCandidate();
				candidate.ownerId = sliceOwners.get(i);
				candidate.start = i;
				candidate.end = i + 1;
				long sliceStart = 16384L * i;

				// count the tasks whose range covers this slice
				iter = tasks.entrySet().iterator();

				while (iter.hasNext()) {

					entry = iter.next();
					t = entry.getValue();

					if (t.coversOffset(sliceStart) == false) {
						continue;
					}

					candidate.sourceCount++;
					// isP2p ends up reflecting the last covering task in map order, while
					// lastActive and rate keep the maximum over all covering tasks.
					candidate.isP2p = t.getType() == 2 ? false : true;

					if (t.getLastActiveTime() > candidate.lastActive) {
						candidate.lastActive = t.getLastActiveTime();
					}

					if (t.getRate() > candidate.rate) {
						candidate.rate = t.getRate();
					}
				}

				// A slice that no task covers is freed.
				if (candidate.sourceCount == 0) {

					sliceOwners.set(i, 0);
					candidate.ownerId = 0;
				}

				long timeSinceUpdate = now - candidate.lastActive;

				// A slice is kept if its sources have been idle for 200 ms or more, except when
				// three or more sources cover it and it has been idle for less than 500 ms.
				if (timeSinceUpdate >= 200) {
					if (candidate.sourceCount >= 3 && timeSinceUpdate < 500) {
						;
					} else {
						candidates.add(candidate);
					}
				}
			}
		}

		return;
	}

	/**
	 * Only an idle server task gets a range: 308 if the task is unknown, 307 if it is busy, 309 if
	 * it is not a server task.
	 */
	private ActionResult dispatchRange(int tid, long[] offsetOut, long[] lengthOut) {
		SliceTask task = findTask(tid);
		boolean assigned = false;

		if (task == null) {
			errorCode = 308;
			return ActionResult.eActionStop;
		} else if (task.isBusy() == true) {
			errorCode = 307;
			return ActionResult.eActionStop;
		} else if (task.getType() != 2) {
			errorCode = 309;
			return ActionResult.eActionStop;
		} else if (totalLength == 0) {
			// With the length unknown, the task gets the whole file from offset 0 and an open end
			// of -1.
			offsetOut[0] = 0;
			lengthOut[0] = -1;
			task.setRange(offsetOut[0], lengthOut[0]);

			return ActionResult.eActionContinue;
		} else {

			// Free runs are tried first; runs that other tasks are fetching slowly are tried only
			// when no free run qualifies.
			assigned = pickSlice(tid, ChooseMode.eChooseFreeSliceDesc, offsetOut,
					lengthOut);

			if (assigned) {

				markSliceOwner(tid, offsetOut[0], lengthOut[0]);
				task.setRange(offsetOut[0], lengthOut[0]);

				return ActionResult.eActionContinue;
			} else {

				assigned = pickSlice(tid, ChooseMode.eChooseSlowSliceDesc, offsetOut,
						lengthOut);

				if (assigned) {

					markSliceOwner(tid, offsetOut[0], lengthOut[0]);
					task.setRange(offsetOut[0], lengthOut[0]);

					return ActionResult.eActionContinue;
				} else {

					errorCode = 314;
					return ActionResult.eActionStop;
				}
			}
		}

	}

	/**
	 * Checks a server report, then commits whole slices as finished. It returns stop with 316 when
	 * the range reaches the end of the file or runs into slices that are already finished.
	 */
	private ActionResult applyRange(int tid, long startOffset, long endOffset) {
		SliceTask task;
		int startSlice;
		int endSlice;
		int sliceIdx;
		SourceRange htRng;
		long delta;
		long completedBytes;

		if (startOffset > totalLength || endOffset > totalLength) {

			errorCode = 315;
			return ActionResult.eActionStop;
		} else {

			task = findTask(tid);

			if (task == null) {

				errorCode = 308;
				return ActionResult.eActionStop;
			} else {

				htRng = getSourceRange(task.getUrl(), task.getSourceKey());

				if (htRng == null) {

					return ActionResult.eActionStop;
				} else {

					if (task.getType() != 2) {

						errorCode = 309;
						return ActionResult.eActionStop;
					} else {

						if (task.isBusy() == false) {

							errorCode = 307;
							return ActionResult.eActionStop;
						} else {

							// Reports must continue exactly where the task's previous data ended;
							// any gap or overlap fails with 315.
							if (task.getNextOffset() != startOffset) {

								errorCode = 315;
								return ActionResult.eActionStop;
							} else {

								sliceIdx = sliceGeometry.getSliceOfOffset(startOffset);

								// The first slice was finished by someone else, so the whole
								// report counts as both received and wasted.
								if (sliceOwners.get(sliceIdx) == -1) {

									httpReceived += endOffset - startOffset;
									httpWasted += endOffset - startOffset;
									errorCode = 316;

									return ActionResult.eActionStop;
								} else {

									if (checkSliceFlag(
											sliceGeometry.getPieceOfOffset(startOffset),
											startOffset) == false) {

										errorCode = 313;
										return ActionResult.eActionStop;
									} else {
										task.addReceived(startOffset, endOffset);
										htRng.add(sliceGeometry
												.getSliceOfOffset(startOffset), sliceGeometry
												.getSliceOfOffset(endOffset), sliceGeometry
												.getSliceCount());

										completedBytes = task.getCommittedOffset();

										if (endOffset == totalLength) {
											// At the end of the file, every slice from the
											// committed offset to the last slice is committed,
											// including a short final slice.
											startSlice = (int) (completedBytes / 16384L);
											endSlice = sliceOwners.size();
										} else {

											// Otherwise commits wait until at least 16 KiB has
											// built up past the committed offset. With the
											// committed offset at 0 and a report ending at 40000,
											// slices 0 and 1 are committed and slice 2 waits for
											// the next commit.
											if (task.getNextOffset()
													- completedBytes < 16384L) {
												return ActionResult.eActionContinue;
											}

											task.setCommittedOffset(endOffset);
											startSlice = (int) (completedBytes / 16384L);
											endSlice = (int) (endOffset / 16384L);
										}

										for (; startSlice < endSlice; startSlice++) {
											delta = sliceGeometry
													.getSliceLength(startSlice);
											httpReceived += delta;
											task.addValidBytes((int) delta);

											// A slice inside the span was finished by another
											// task, so its bytes are counted as wasted and the
											// task is stopped.
											if (sliceOwners.get(startSlice) == -1) {

												task.addWastedBytes((int) delta);
												httpWasted += delta;
												errorCode = 316;
												return ActionResult.eActionStop;
											} else {

												sliceOwners
														.set(startSlice, -1);
											}
										}

										if (endOffset == totalLength) {
											errorCode = 316;
											return ActionResult.eActionStop;
										} else {

											// The next slice is already finished, so the task
											// stops instead of fetching it again.
											if (sliceOwners.get(endSlice) == -1) {

												errorCode = 316;
												return ActionResult.eActionStop;
											} else {

												return ActionResult.eActionContinue;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Picks the best candidate run and writes its start offset to offset[0] and its exclusive end
	 * offset to length[0].
	 */
	private boolean pickSlice(int tid, ChooseMode mode,
			long[] offset, long[] length) {
		int endIdx;
		SliceCandidate bestCandidate;
		boolean success = false;

		Vector<SliceCandidate> candidates = new Vector<SliceCandidate>();
		SliceTask task = getTask(tid);

		if (task == null) {
			success = false;
		} else {

			endIdx = sliceOwners.size();

			// The cache window limits the search only when it is active and sliceMode is not 1.
			if (cacheLimitBytes > 0 && sliceMode != 1 && sliceLimit < endIdx) {

				endIdx = sliceLimit;
			}

			if (mode == ChooseMode.eChooseFreeSliceDesc) {

				collectFreeCandidates(tid, candidates, 0, endIdx);
				SliceCandidate.sortMode = 0;
				Collections.sort(candidates);

			} else if (mode == ChooseMode.eChooseSlowSliceDesc) {

				collectSlowCandidates(tid, candidates, 0, endIdx);
				SliceCandidate.sortMode = 1;
				Collections.sort(candidates);
			} else {
				return false;
			}

			if (candidates.isEmpty()) {
				success = false;
			} else {

				bestCandidate = candidates.get(0);

				long computedOffset = 0;

				// a free run already owned by another task is split in half
				if (mode == ChooseMode.eChooseFreeSliceDesc
						&& bestCandidate.ownerId != 0) {

					if (bestCandidate.size() <= minSliceSize) {
						return false;
					}

					computedOffset = bestCandidate.size() / 2;
				}

				// For a run from 100 to 110 whose size() is 10, the offset is (5 + 100) * 16384 =
				// 1720320 and the end is 110 * 16384 = 1802240, clipped to totalLength.
				offset[0] = (computedOffset + bestCandidate.start)
						* 16384L;
				length[0] = bestCandidate.end * 16384L;
				length[0] = Math.min(length[0], totalLength);

				success = true;
			}
		}

		return success;
	}

	/**
	 * chunkSize is the end offset within the piece, as set by fillSliceBounds, so both values
	 * become file offsets by adding the piece's base offset.
	 */
	private ActionResult assignP2pRange(SliceTask task, int tid, int sliceIdx,
			int offset, int chunkSize) {
		long globalStart = offset + (long) sliceIdx
				* sliceGeometry.getPieceSize();
		long globalEnd = chunkSize + (long) sliceIdx
				* sliceGeometry.getPieceSize();

		markSliceOwner(tid, globalStart, globalEnd);
		task.setRange(globalStart, globalEnd);

		for (int idx = sliceGeometry.getSliceOfOffset(globalStart); idx <= sliceGeometry
				.getSliceOfOffset(globalEnd - 1); idx++) {
		}

		return ActionResult.eActionContinue;
	}

	/**
	 * Only peer tasks are served. The backward scan is tried first, and the end-game search runs
	 * only if the task reports isEndGame.
	 */
	private ActionResult dispatchP2pSlice(int tid, int[] sliceIdxOut, int[] offsetOut,
			int[] chunkSizeOut) {
		SliceTask task = findTask(tid);

		if (task == null) {
			errorCode = 308;
			return ActionResult.eActionStop;
		} else if (task.getType() != 1) {
			errorCode = 309;
			return ActionResult.eActionStop;
		} else if (pickP2pSlice(ChooseMode.eP2PChooseSliceBack, task, sliceIdxOut,
				offsetOut, chunkSizeOut)) {

			return assignP2pRange(task, tid, sliceIdxOut[0], offsetOut[0],
					chunkSizeOut[0]);

		} else if (task.isEndGame() && pickP2pSlice(ChooseMode.eP2PEndGame,
				task, sliceIdxOut, offsetOut, chunkSizeOut)) {

			return assignP2pRange(task, tid, sliceIdxOut[0], offsetOut[0],
					chunkSizeOut[0]);

		} else {
			errorCode = 314;
			return ActionResult.eActionStop;
		}
	}

	/**
	 * Checks a peer report given in piece-relative offsets, records the data with the task, and
	 * marks the slice finished once the task's range end is reached.
	 */
	private ActionResult applyP2pRange(int tid, int sliceIdx, int startOff, int endOff) {
		int i;
		boolean aborted;
		long rxWindow;
		int startOffGlobal = startOff;
		int endOffGlobal = endOff;
		P2pType p2pTy;
		long globalEnd;
		long globalStart;

		if (startOffGlobal > sliceGeometry.getPieceSize()
				|| endOffGlobal > sliceGeometry.getPieceSize()
				|| sliceIdx > sliceGeometry.getPieceCount()) {

			errorCode = 315;
			return ActionResult.eActionStop;
		} else if (endOffGlobal < startOffGlobal) {

			errorCode = 315;
			return ActionResult.eActionStop;
		} else {

			globalStart = startOffGlobal + (long) sliceIdx * sliceGeometry.getPieceSize();
			globalEnd = endOffGlobal + (long) sliceIdx * sliceGeometry.getPieceSize();

			SliceTask task = findTask(tid);

			if (task == null) {

				errorCode = 308;
				return ActionResult.eActionStop;
			} else {

				if (task.isBusy() == false) {

					errorCode = 307;
					return ActionResult.eActionStop;
				} else {

					if (task.getType() != 1) {

						errorCode = 309;
						return ActionResult.eActionStop;
					} else {

						if (task.coversOffset(globalStart) == false) {

							errorCode = 315;
							return ActionResult.eActionStop;
						} else {

							if (sliceOwners
									.get(sliceGeometry.getSliceOfOffset(globalStart)) == -1) {
								rxWindow = endOffGlobal - startOffGlobal;
								p2pReceived += rxWindow;
								p2pWasted += rxWindow;
								task.addWastedBytes((int) rxWindow);
								p2pTy = task.getP2pType();

								if (p2pTy == P2pType.eP2pTypeTcp) {
									tcpBytes += rxWindow;
									tcpBytesWindow += rxWindow;
								} else if (p2pTy == P2pType.eP2pTypeUdp) {
									udpBytes += rxWindow;
									udpBytesWindow += rxWindow;
								} else {
									otherBytes += rxWindow;
									otherBytesWindow += rxWindow;
								}

								errorCode = 316;
								return ActionResult.eActionStop;
							} else {

								if (checkSliceFlag(
										sliceGeometry.getPieceOfOffset(globalStart),
										globalStart) == false) {

									errorCode = 313;
									return ActionResult.eActionStop;
								} else {
									task.addReceived(globalStart, globalEnd);
									// This local is not the aborted field; it holds whether
									// globalEnd reaches the end of the task's range.
									aborted = task.isRangeEnd(globalEnd);

									if (aborted == false) {
										return ActionResult.eActionContinue;
									} else {
										// At the range end, this report's span is counted, the
										// slice containing globalStart is marked finished, and 316
										// tells the caller that the range is done.
										rxWindow = endOffGlobal
												- startOffGlobal;
										p2pReceived += rxWindow;
										p2pTy = task.getP2pType();

										if (p2pTy == P2pType.eP2pTypeTcp) {
											tcpBytes += rxWindow;
										} else if (p2pTy == P2pType.eP2pTypeUdp) {
											udpBytes += rxWindow;
										} else {
											otherBytes += rxWindow;
										}

										task.addValidBytes((int) rxWindow);
										i = sliceGeometry
												.getSliceOfOffset(globalStart);
										sliceOwners.set(i, -1);

										errorCode = 316;
										return ActionResult.eActionStop;
									}
								}
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Both modes hand out a single slice and record it in the task's SourceRange; it returns false
	 * when every slice is finished.
	 */
	private boolean pickP2pSlice(ChooseMode mode, SliceTask task,
			int[] sliceIdxOut, int[] offsetOut, int[] chunkSizeOut) {
		int i;
		SourceRange htRng;
		int owner;
		SliceTask ownerTask;
		boolean success = false;
		if (findLastFreeSlice() == false) {
			success = false;
		} else {

			htRng = this.getSourceRange(task.getUrl(), task.getSourceKey());

			if (mode == ChooseMode.eP2PChooseSliceBack) {
				for (i = lastFreeSlice; i >= 0; i--) {
					if (sliceOwners.get(i) == -1) {

						continue;
					}

					if (htRng.isExcluded(i)) {
						continue;
					}

					owner = sliceOwners.get(i);

					// skip slices another task is actively fetching
					if (owner > 0) {
						ownerTask = findTask(owner);
						if (ownerTask == null) {
							;
						} else if (ownerTask.getType() != 2) {
							if (ownerTask.isSliceActive(i)) {
								continue;
							}
						} else if (i >= 1
								&& sliceOwners.get(i - 1) != owner) {

							continue;
						}

					}

					// The peer must hold the slice for this task to fetch it.
					if (task.hasSlice(i) == false) {
						continue;
					}

					fillSliceBounds(i, sliceIdxOut, offsetOut,
							chunkSizeOut);

					htRng.add(i, i, sliceGeometry.getSliceCount());

					return true;
				}
			} else if (mode == ChooseMode.eP2PEndGame) {
				// The end game reuses the stale-slice search, limited to the cache window unless
				// endGameDisabled is set.
				int endSlice = sliceOwners.size();

				if (endGameDisabled == false && cacheLimitBytes > 0
						&& sliceLimit < endSlice) {

					endSlice = sliceLimit;
				}

				Vector<SliceCandidate> candidates = new Vector<SliceCandidate>();

				collectSlowCandidates(task.getId(), candidates, 0,
						endSlice);
				SliceCandidate.sortMode = 1;
				Collections.sort(candidates);

				for (i = 0; i < candidates.size(); i++) {

					SliceCandidate candidate = candidates.get(i);

					// Skips slices already inside this task's own range, so the same peer is not
					// asked for them twice.
					if (task.coversOffset(candidate.start * 16384L) == true) {
						continue;
					} else if (task.hasSlice(candidate.start) == false) {
						continue;
					} else if (htRng.isExcluded(candidate.start)) {
						continue;
					}

					fillSliceBounds(candidate.start, sliceIdxOut, offsetOut,
							chunkSizeOut);

					htRng.add(candidate.start, candidate.start,
							sliceGeometry.getSliceCount());

					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Searches rangeList in order and creates and stores a new entry on a miss, so the result is
	 * never null.
	 */
	private SourceRange getSourceRange(String url, int lastActivityTime) {
		int i;
		for (i = 0; i < rangeList.size(); i++) {
			SourceRange htRng = rangeList.get(i);

			if (htRng.matches(url, lastActivityTime)) {
				return htRng;
			}
		}

		SourceRange htRng = new SourceRange(url, lastActivityTime);
		rangeList.add(htRng);
		return htRng;
	}

	private SliceTask findTask(int tid) {
		return tasks.get(tid);
	}

	/**
	 * Marks every slice from the one holding startOffset to the one holding endOffset - 1. With
	 * offsets 16384 and 49152, that is slices 1 and 2.
	 */
	private void markSliceOwner(int tid, long startOffset, long endOffset) {
		for (int idx = sliceGeometry.getSliceOfOffset(startOffset); idx <= sliceGeometry
				.getSliceOfOffset(endOffset - 1); idx++) {
			sliceOwners.set(idx, tid);
		}
	}

	/**
	 * With 16 slices per piece, slice 37 gives an offset in the piece of 5 * 16384 = 81920 and an
	 * end of 81920 plus that slice's length.
	 */
	private void fillSliceBounds(int sideIdx, int[] sliceIdxOut,
			int[] offsetOut, int[] chunkSizeOut) {
		sliceIdxOut[0] = sliceGeometry.getPieceOfSlice(sideIdx);
		offsetOut[0] = sideIdx % sliceGeometry.getSlicesPerPiece()
				* 16384;
		chunkSizeOut[0] = offsetOut[0] + sliceGeometry.getSliceLength(sideIdx);
	}
}
