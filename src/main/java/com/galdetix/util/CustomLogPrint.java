/*
 * A roboguice Ln printer that sends every line to logcat and, between startLogging and
 * stopLogging, also appends it to a file under external storage. One static lock guards the shared
 * PrintWriter: startLogging opens it and raises Ln's level to VERBOSE, stopLogging closes it and
 * restores the saved level, and println writes to it only while it is open. Once the file grows
 * past maxLogSize, it is deleted together with the previous-log file at the next start, so writing
 * begins again in an empty file.
 */
package com.galdetix.util;

import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import roboguice.util.Ln;
import roboguice.util.Ln.Print;

/**
 * Print to a log file
 */
public class CustomLogPrint extends Print
{
	private static final boolean enabled = false;
	private static final String logDirPath = "/Android/data/com.galdetix.myhome/files/";
	static private final String logFileName = "HomeControl.log";
	static private final String prevLogFileName = "HomeControl-prev.log";
	/**
	 * Size limit in bytes, checked only when startLogging runs, not while lines are written.
	 */
	static private final long maxLogSize = 5000000;

	/**
	 * Null whenever file logging is off; volatile so println's unlocked check sees the latest
	 * value.
	 */
	static private volatile PrintWriter writer = null;

	private static int flushCounter = 0;
	/**
	 * Read once when the class is loaded and replaced by the current level on each startLogging,
	 * so stopLogging restores the level that applied before logging began.
	 */
	private static int savedLoggingLevel = Ln.getConfig().getLoggingLevel();
	static private volatile Object lock = new Object();

	public static void startLogging()
	{
		synchronized (lock)
		{
			// A repeated start while the writer is open does nothing, so the file is not opened
			// twice.
			if (writer == null)
			{
				String extStorageDirPath = Environment.getExternalStorageDirectory().getPath();
				File logDir = new File(extStorageDirPath + logDirPath);
				if (!logDir.exists())
				{
					logDir.mkdirs();
				}
				File logFile = new File(extStorageDirPath + logDirPath + logFileName);
				if (logFile.exists() && logFile.length() > maxLogSize)
				{
					File prevLogFile = new File(extStorageDirPath + logDirPath + prevLogFileName);
					if (prevLogFile.exists())
					{
						prevLogFile.delete();
					}
					logFile.delete();
				}
				try
				{
					// Opened in append mode, so lines from earlier sessions stay in the file until
					// it exceeds maxLogSize.
					writer = new PrintWriter(new FileWriter(logFile, true));
					String startStr = String.format("DEBUG,COM.CONTROL4.MYHOME/CustomLogPrint.java, %s ++++++++++++++++ Starting logging ++++++++++++++++++",
							new SimpleDateFormat("HH:mm:ss.SSS").format(System.currentTimeMillis()));
					writer.println(startStr);
				} 
				catch (FileNotFoundException e)
				{
					Ln.e(e, "Failed to create logging file: " + logFile.getAbsolutePath());
				} 
				catch (IOException e)
				{
					Ln.e(e, "Failed to create logging file: " + logFile.getAbsolutePath());
				}
				// Runs even when opening the writer failed in the catch blocks above.
				savedLoggingLevel = Ln.getConfig().getLoggingLevel();
				Ln.getConfig().setLoggingLevel(Log.VERBOSE);
			}
		}
	}

	public static void stopLogging()
	{
		synchronized (lock)
		{
			if (writer != null)
			{
				String endStr = String.format("DEBUG,COM.CONTROL4.MYHOME/CustomLogPrint.java, %s ---------------- Finishing logging -------------------",
						new SimpleDateFormat("HH:mm:ss.SSS").format(System.currentTimeMillis()));
				writer.println(endStr);
				writer.close();
				writer = null;
				Ln.getConfig().setLoggingLevel(savedLoggingLevel);
			}
		}
	}

	public static ArrayList<Uri> getLogFileUris()
	{
		ArrayList<Uri> uris = new ArrayList<Uri>();
		String extStorageDirPath = Environment.getExternalStorageDirectory().getPath();
		// The current log's URI is always added, even if the file does not exist; the previous-log
		// URI is added only if that file exists.
		uris.add(Uri.parse("file://" + extStorageDirPath + logDirPath + logFileName));
		File prevLogFile = new File(extStorageDirPath + logDirPath + prevLogFileName);
		if (prevLogFile.exists())
		{
			uris.add(Uri.parse("file://" + extStorageDirPath + logDirPath + prevLogFileName));
		}
		return uris;
	}

	public int println(int level, String msg)
	{
		// The unlocked check skips locking when file logging is off; it is repeated inside the
		// lock because stopLogging may null the writer in between.
		if (writer != null)
		{
			synchronized(lock)
			{
				if (writer != null)
				{
					writer.print(Ln.logLevelToString(level));
					writer.print(',');
					writer.print(getScope(5));
					writer.print(',');
					writer.print(processMessage(msg));
					writer.println();

					// The counter goes 1, 2, ... 11 and flushes on the eleventh line, then resets,
					// so at most ten lines wait in the buffer between flushes.
					if (++flushCounter > 10)
					{
						writer.flush();
						flushCounter = 0;
					}
				}
			}
		}
		
		// Runs whether or not the file writer is open, so logcat output never depends on file
		// logging.
		return Log.println(level, getScope(5), processMessage(msg));
	}

}
