/*
 * Holds one shared queue of collection tasks per process, created lazily by getInstance under LOCK
 * from the first Context passed in; later contexts are ignored. Callers add tasks to taskQueue and
 * manage workerThread and running themselves, since this class only stores them.
 */
package com.alipay.apmobilesecuritysdk.collect;

import android.content.Context;

import com.alipay.d.a.a.b.a_2;

import java.util.LinkedList;

public final class CollectTaskQueue {

	private static CollectTaskQueue instance;
	private static Object LOCK = new Object();
	public Context context;
	public LinkedList<CollectTask> taskQueue;
	public volatile boolean running = false;
	public Thread workerThread;

	public final class CollectTask {
		public String utdid;
		public String tid;
		public String userId;
		public Callback callback;
		public int retryCount = 0;

		public CollectTask(String utdid, String tid, String userId) {
			this.userId = userId;

			// When a_2.a accepts the given utdid, a replacement is read through d.b.a using the
			// enclosing queue's context, so a CollectTask can only be built on an existing queue.
			if (a_2.a(utdid)) {
				this.utdid = com.alipay.apmobilesecuritysdk.d.b.a(context);
			} else {
				this.utdid = utdid;
			}

			new StringBuilder("Utdid = ").append(this.utdid);
			this.tid = tid;
			callback = null;
		}
	}

	public final class CollectResult {
		public String apdid;
		public String token;
		public String umid;
		public String clientKey;
	}

	public static interface Callback {
	}

	private CollectTaskQueue(Context cxt) {
		taskQueue = new LinkedList<CollectTask>();
		context = cxt;
	}

	public static CollectTaskQueue getInstance(Context context) {
		synchronized (LOCK) {
			if (instance == null) {
				instance = new CollectTaskQueue(context);
			}
			return instance;
		}
	}
}
