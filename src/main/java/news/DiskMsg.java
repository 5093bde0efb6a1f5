/*
 * Carries one request to the disk worker, plus an optional semaphore for acknowledgement.
 */
package news;

import java.util.concurrent.Semaphore;

class DiskMsg {
	int type;
	int result;
	int taskId;
	int extra;
	long offset;
	int length;
	byte[] data;
	boolean waitForAck;
	String text;
	Semaphore done;
	boolean keepOpen;
}
