/*
 * Returns a device id at once while queueing a background collection. getApdid copies utdid, tid
 * and userId, appends a CollectTask to the shared queue and starts a worker only if none is
 * recorded; the worker drains the queue and posts each task's fields through g.d.a. The result is
 * the first value a_2.a does not accept from TokenCache, the stored DeviceIdentity, a.a.a.a, then
 * RandomIdStore, which creates an id when needed.
 */
package com.alipay.deviceid.client;

import android.content.Context;

import com.alipay.apmobilesecuritysdk.collect.CollectTaskQueue;
import com.alipay.apmobilesecuritysdk.device.DeviceIdentity;
import com.alipay.apmobilesecuritysdk.device.DeviceProfileStore;
import com.alipay.apmobilesecuritysdk.device.TokenCache;
import com.alipay.apmobilesecuritysdk.storage.RandomIdStore;
import com.alipay.d.a.a.a.a.a;
import com.alipay.d.a.a.b.a_2;

import java.util.HashMap;
import java.util.Map;

public final class ApdidClient {

	public static synchronized String getApdid(final Context context, Map<String, String> extInfo) {
		// Copying into a fresh map means the caller's map is only read here, and each of the three
		// keys gets a default.
		final Map<String, String> extInfoClone = new HashMap<String, String>();
		extInfoClone.put("utdid", a_2.a(extInfo, "utdid", ""));
		extInfoClone.put("tid", a_2.a(extInfo, "tid", ""));
		extInfoClone.put("userId", a_2.a(extInfo, "userId", ""));

		final CollectTaskQueue queue = CollectTaskQueue.getInstance(context);
		final String utdid = a_2.a(extInfoClone, "utdid", "");
		final String tid = a_2.a(extInfoClone, "tid", "");
		final String userId = a_2.a(extInfoClone, "userId", "");

		String reportUrl = "https://mobilegw.alipay.com/mgw.htm";
		a.a(reportUrl);

		queue.taskQueue.addLast(queue.new CollectTask(utdid, tid, userId));

		// This check and assignment run under the ApdidClient class lock, so two getApdid calls
		// cannot both start a worker.
		if (queue.workerThread == null) {
			queue.workerThread = new Thread(new Runnable() {
				@Override
				public final void run() {
					try {
						while (!queue.taskQueue.isEmpty()) {
							CollectTaskQueue.CollectTask task = queue.taskQueue.pollFirst();
							// A task polled while running is already true is neither processed nor
							// put back.
							if (task != null && ((queue.running) != true)) {
								queue.running = true;
								try {
									com.alipay.apmobilesecuritysdk.d.a.a(queue.context);
									int retryCount = task.retryCount;
									com.alipay.apmobilesecuritysdk.d.a.b();
									Map<String, String> postDatas = new HashMap<String, String>();

									postDatas.put("tid", task.tid);
									postDatas.put("utdid", task.utdid);
									com.alipay.apmobilesecuritysdk.d.a.a(queue.context);
									postDatas.put("umid", com.alipay.apmobilesecuritysdk.d.a.a());
									postDatas.put("userId", task.userId);

									com.alipay.apmobilesecuritysdk.g.d.a(queue.context, postDatas);

									// The CollectTask constructor sets callback to null and
									// nothing here assigns it, so this block runs only if another
									// caller sets it.
									if (task.callback != null) {
										CollectTaskQueue.CollectResult result = queue.new CollectResult();
										result.apdid = com.alipay.apmobilesecuritysdk.a.a_2
												.b(queue.context);
										result.token = com.alipay.apmobilesecuritysdk.a.a_2
												.a(queue.context);
										com.alipay.apmobilesecuritysdk.d.a.a(queue.context);
										result.umid = com.alipay.apmobilesecuritysdk.d.a.a();
										result.clientKey = RandomIdStore.getRandomId(queue.context);

										new StringBuilder("[*]result.apdid     = ").append(result.apdid);
										new StringBuilder("[*]result.token     = ").append(result.token);
										new StringBuilder("[*]result.umid      = ").append(result.umid);
										new StringBuilder("[*]result.clientKey = ").append(result.clientKey);

										CollectTaskQueue.Callback callback = task.callback;
									}
								} catch (Throwable e) {
								} finally {
									// Resetting running in finally keeps a failed task from
									// blocking the tasks after it.
									queue.running = false;
								}
							}
						}
					} catch (Throwable e) {
					} finally {
						// Clearing the field once the queue is empty lets the next getApdid call
						// start a new worker.
						queue.workerThread = null;
					}
				}
			});
			queue.workerThread
					.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
						@Override
						public final void uncaughtException(Thread t, Throwable e) {
						}
					});
			queue.workerThread.start();
		}

		String cachedApdid = null;
		// Each source is tried only when the previous one gave a value that a_2.a accepts.
		if (!a_2.a((cachedApdid = TokenCache.getApdid()))) {
			return cachedApdid;
		}

		DeviceIdentity identity = null;
		if ((identity = DeviceProfileStore.getDeviceInfo(context)) != null
				&& !a_2.a(identity.apdid)) {
			return identity.apdid;
		}

		String apdid = null;
		if (!a_2.a((apdid = com.alipay.apmobilesecuritysdk.a.a.a.a(context)))) {
			return apdid;
		}

		return RandomIdStore.getRandomId(context);
	}

}
