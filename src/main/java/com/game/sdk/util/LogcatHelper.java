/*
 * Copies this process's logcat output into a file under external storage, or under app-private
 * storage when external storage is not mounted. The lazily created singleton's constructor makes
 * the log directory and records the process id. startLogging starts a LogcatReader thread, which
 * recreates the log file and writes every line containing the pid with a timestamp. stopLogging
 * only clears the reader's running flag, and the thread closes the child process and streams
 * itself when it exits.
 */
package com.game.sdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * @Title: LogcatHelper.java
 */
public class LogcatHelper {
	private static LogcatHelper instance = null;
	/**
	 * Set by initLogDir and passed to each new reader as its target directory.
	 */
	private static String logDir;
	private LogcatReader logcatThread = null;
	private int pid;

	public void initLogDir(Context ctx) {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			logDir = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "YXF-Log";
		} else {
			logDir = ctx.getFilesDir().getAbsolutePath() + File.separator
					+ "YXF-Log";
		}
		File dir = new File(logDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	public static LogcatHelper getInstance(Context ctx) {
		if (instance == null) {
			instance = new LogcatHelper(ctx);
		}
		return instance;
	}

	private LogcatHelper(Context ctx) {
		initLogDir(ctx);
		pid = android.os.Process.myPid();
	}

	public void startLogging() {
		// A Thread can only be started once, so a second call while the reader runs does nothing.
		if (logcatThread == null) {
			// Each start wipes the previous log, because the reader's constructor deletes an
			// existing file before opening it.
			logcatThread = new LogcatReader(String.valueOf(pid), logDir);
			logcatThread.start();
		}
	}

	public void stopLogging() {
		if (logcatThread != null) {
			logcatThread.stopReading();
			// Dropping the reference lets the next startLogging create a fresh reader while the
			// old one is still finishing.
			logcatThread = null;
		}
	}

	private class LogcatReader extends Thread {
		private Process logcatProcess;
		private BufferedReader reader = null;
		/**
		 * volatile so a stopReading call from another thread is seen by the reading loop.
		 */
		private volatile boolean running = true;
		String command = null;
		private String processId;
		private FileOutputStream outputStream = null;

		public LogcatReader(String processId, String dir) {
			this.processId = processId;
			try {
				File file = new File(dir, "游戏FanSDK-Log.log");
				if (file.exists()) {
					LogUtil.getInstance("-----LogcatHelper-----").d("文件存在");
					file.delete();
				}

				// If the file can't be opened, outputStream stays null and the thread still reads
				// but writes nothing.
				outputStream = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			command = "logcat " + " | grep \"(" + this.processId + ")\"";
		}

		public void stopReading() {
			running = false;
		}

		@Override
		public void run() {
			try {
				// 利用Process类,在Runtime中执行命令
				logcatProcess = Runtime.getRuntime().exec(command);
				// 设置输入流缓冲值
				reader = new BufferedReader(new InputStreamReader(
						logcatProcess.getInputStream()), 1024);

				String line = null;
				// readLine blocks until logcat emits a line, so after stopReading the loop ends
				// only when another line arrives or the stream closes.
				while (running && (line = reader.readLine()) != null) {
					if (!running) {
						break;
					}
					if (line.length() == 0) {
						continue;
					}
					// Each kept line is written as the current time, two spaces, the line and a
					// newline.
					if (outputStream != null && line.contains(processId)) {
						outputStream.write((TimeUtil.getCurrentTime() + "  " + line + "\n")
								.getBytes());//当前时间+两个空格+具体日志
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Cleanup runs on every exit from run: the child process is destroyed, then the
				// reader and the file are closed.
				if (logcatProcess != null) {
					logcatProcess.destroy();
					logcatProcess = null;
				}
				if (reader != null) {
					try {
						reader.close();
						reader = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					outputStream = null;
				}
			}
		}
	}
}
