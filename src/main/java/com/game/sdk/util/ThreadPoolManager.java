/*
 * Lazily creates one shared fixed pool sized to twice the available processors and lets callers
 * queue Runnables on it.
 */
package com.game.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Title: ThreadPoolManager.java
 */
public class ThreadPoolManager {
	private ExecutorService executor;
	private static ThreadPoolManager instance;
	
	private ThreadPoolManager(){
		executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()*2);
	} 
	public static ThreadPoolManager getInstance(){
		if(null == instance){
			instance = new ThreadPoolManager();
		}
		return instance;
	}
	public void execute(Runnable runnable){
		// submit wraps the task in a Future that is discarded, so an exception thrown by the task
		// stays inside that Future and is not reported.
		executor.submit(runnable);
	}
}
