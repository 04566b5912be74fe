/*
 * Stand-in for the host framework's core: the applied configuration, the GUI flag and the user
 * report (log file).
 */
package research.ch.cern.unicos.core;

import java.util.logging.Level;

import research.ch.cern.unicos.parametershandling.ConfigInfo;
import research.ch.cern.unicos.pluginsmanagement.PluginsManager;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.XMLConfigMapper;

public class CoreManager {

  private static final TechnicalParameters technicalParameters = new TechnicalParameters();
  private static final GUIManagement guiManagement = new GUIManagement();
  private static final UserReportGenerator userReport = new UserReportGenerator();

  public static TechnicalParameters getITechnicalParameters() {
    return technicalParameters;
  }

  public static GUIManagement getGUIManagement() {
    return guiManagement;
  }

  public static UserReportGenerator getIUserReport() {
    return userReport;
  }

  /** The configuration file that the core applied. */
  public static class TechnicalParameters {

    private XMLConfigMapper theXMLConfigMapper = null;

    /** Reads the file and makes it the current configuration; a file that can't be read is logged. */
    public void applyConfig(final String configFileName) {
      try {
        this.theXMLConfigMapper = new XMLConfigMapper(configFileName);
        PluginsManager.setConfigFileName(configFileName);
      }
      catch (Exception e) {
        UABLogger.getLogger("UABLogger").log(Level.SEVERE, "The configuration file " + configFileName + " can't be read: " + e.getMessage(),
            UserReportGenerator.type.DATA);
      }
    }

    public XMLConfigMapper getXMLConfigMapper() {
      return this.theXMLConfigMapper;
    }

    public ConfigInfo getXMLCoreConfigInfo() {
      return new ConfigInfo(this.theXMLConfigMapper.getApplicationParameter("GeneralData:ApplicationVersion"));
    }
  }

  /** Whether the plug-in shows its window or runs headless. */
  public static class GUIManagement {

    private boolean guiRequired = true;

    public boolean isGUIRequired() {
      return this.guiRequired;
    }

    public void setGUIRequired(final boolean guiRequired) {
      this.guiRequired = guiRequired;
    }
  }
}
