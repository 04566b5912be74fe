/*
 * Stand-in for the host framework: the user report, that is the log file of a generation.
 */
package research.ch.cern.unicos.userreport;

import research.ch.cern.unicos.utilities.AbsolutePathBuilder;
import research.ch.cern.unicos.utilities.XMLConfigMapper;

public class UserReportGenerator {

  /** Who a message is for: the program's developers or the application's data. */
  public enum type {
    PROGRAM, DATA
  }

  /** Logs from now on to Log/<plug-in id>.log beside the configuration file. */
  public void setLogFile(final XMLConfigMapper theXMLConfigMapper, final String pluginId) {
    UABLogger.setLogFile(AbsolutePathBuilder.getAbsolutePath("Log") + pluginId + ".log");
  }
}
