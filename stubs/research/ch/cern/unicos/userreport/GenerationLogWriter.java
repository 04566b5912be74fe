/*
 * Stand-in for the host framework: writes the header of a generation into the log.
 */
package research.ch.cern.unicos.userreport;

import java.util.Map;
import java.util.logging.Level;

import research.ch.cern.unicos.pluginsmanagement.PluginsManager;
import research.ch.cern.unicos.userreport.UserReportGenerator.type;
import research.ch.cern.unicos.utilities.XMLConfigMapper;
import research.ch.cern.unicos.utilities.XMLInstancesFacade;

public class GenerationLogWriter {

  public static void write(final XMLConfigMapper theXMLConfigMapper, final String pluginId, final String versionId,
      final String resourcesVersion, final XMLInstancesFacade theUnicosProject, final Map<String, Object> theTypeMap, final Object extra) {
    UABLogger log = UABLogger.getLogger("UABLogger");
    log.log(Level.INFO, pluginId + " v." + versionId + " with resources v." + resourcesVersion, type.PROGRAM);
    log.log(Level.INFO, "Configuration: " + PluginsManager.getConfigFileName(), type.PROGRAM);
    log.log(Level.INFO, "Device types: " + theTypeMap + " (" + theUnicosProject.getAllDeviceTypes().size() + " in the instances file)",
        type.PROGRAM);
  }
}
