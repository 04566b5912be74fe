/*
 * Stand-in for the host framework's logger: writes each message to the console and to the log
 * file, and counts the messages per level.
 */
package research.ch.cern.unicos.userreport;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import research.ch.cern.unicos.userreport.UserReportGenerator.type;

public class UABLogger {

  private static final UABLogger logger = new UABLogger();
  private static final Map<Level, Integer> counters = new ConcurrentHashMap<Level, Integer>();
  private static PrintWriter logFile = null;

  public static UABLogger getLogger(final String name) {
    return logger;
  }

  public void log(final Level level, final String message) {
    this.log(level, message, type.PROGRAM);
  }

  public synchronized void log(final Level level, final String message, final type messageType) {
    counters.merge(level, 1, Integer::sum);
    String line = level + " [" + messageType + "] " + message;
    System.out.println(line);
    if (logFile != null) {
      logFile.println(line);
    }
  }

  public static int getMessageCount(final Level level) {
    return counters.getOrDefault(level, 0);
  }

  public static void resetCounters() {
    counters.clear();
  }

  static synchronized void setLogFile(final String fileName) {
    if (logFile != null) {
      logFile.close();
    }
    try {
      new File(fileName).getAbsoluteFile().getParentFile().mkdirs();
      logFile = new PrintWriter(new FileWriter(fileName), true);
    }
    catch (IOException e) {
      logFile = null;
      logger.log(Level.SEVERE, "The log file " + fileName + " can't be written: " + e);
    }
  }
}
