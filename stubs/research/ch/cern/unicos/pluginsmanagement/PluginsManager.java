/*
 * Stand-in for the host framework's plug-in manager: it holds the name of the configuration file
 * that the host applied last.
 */
package research.ch.cern.unicos.pluginsmanagement;

public class PluginsManager {

  private static String configFileName = null;

  /** Gets the applied configuration file, or null when none is loaded. */
  public static String getConfigFileName() {
    return configFileName;
  }

  public static void setConfigFileName(final String fileName) {
    configFileName = fileName;
  }
}
