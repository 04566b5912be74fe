/*
 * Stand-in for the host framework: resolves the paths of the configuration against the folder of
 * the configuration file. A trailing separator is kept, so that file names can be appended to
 * folder values.
 */
package research.ch.cern.unicos.utilities;

import java.io.File;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.pluginsmanagement.PluginsManager;

public class AbsolutePathBuilder {

  public static String getApplicationPathParameter(final String path) {
    return resolve(CoreManager.getITechnicalParameters().getXMLConfigMapper().getApplicationParameter(path));
  }

  public static String getTechnicalPathParameter(final String path) {
    return resolve(CoreManager.getITechnicalParameters().getXMLConfigMapper().getTechnicalParameter(path));
  }

  /** Gives a folder beside the configuration file, e.g. "Output", with a trailing separator. */
  public static String getAbsolutePath(final String folder) {
    return resolve(folder + File.separator);
  }

  /** Resolves a path against the configuration folder; "" stays "". */
  private static String resolve(final String path) {
    if (path.equals("")) {
      return path;
    }
    File file = new File(path);
    if (!file.isAbsolute()) {
      file = new File(new File(PluginsManager.getConfigFileName()).getAbsoluteFile().getParentFile(), path);
    }
    return file.getPath() + (path.endsWith("/") || path.endsWith("\\") ? File.separator : "");
  }
}
