/*
 * Stand-in for the host framework: the base class of the generation plug-ins, with the state and
 * the services that the host shares with them.
 */
package research.ch.cern.unicos.plugins.interfaces;

import java.util.Map;
import java.util.logging.Level;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator.type;
import research.ch.cern.unicos.utilities.XMLConfigMapper;
import research.ch.cern.unicos.utilities.XMLInstancesFacade;

public abstract class AGenerationPlugin implements IPlugin {

  /** The plug-in instance that the host works with. */
  public static AGenerationPlugin mySelf = null;

  /** Set by the host to ask the running generation to stop. */
  public static boolean interruptGeneration = false;

  /** True when the last generation had a device type selected. */
  public static boolean areDeviceTypesSelected = false;

  /** The resources version that the configuration declares (GeneralData:ResourcesVersion). */
  public static String resourcesVersion = "";

  /** The device instances of the application. */
  protected XMLInstancesFacade theUnicosProject;

  protected Thread m_generationThread = null;

  private double generationPercentage = 0;

  public static boolean areDeviceTypesSelected(final Map<String, Object> typeMap) {
    return typeMap.values().stream().anyMatch(selected -> Boolean.parseBoolean(selected.toString()));
  }

  public double getGenerationPercentage() {
    return this.generationPercentage;
  }

  /** Sets the progress that the host shows; headless, it is logged. */
  public void setGenerationPercentage(final double percentage) {
    this.generationPercentage = percentage;
    this.writeInUABLog("Generation progress: " + (int) percentage + "%");
  }

  public void writeInUABLog(final Level level, final String message, final type messageType) {
    UABLogger.getLogger("UABLogger").log(level, message, messageType);
  }

  public void writeInUABLog(final String message) {
    this.writeInUABLog(Level.INFO, message, type.PROGRAM);
  }

  public void writeErrorInUABLog(final String message) {
    this.writeInUABLog(Level.SEVERE, message, type.DATA);
  }

  /** The resources are compatible when the version that the configuration declares is the plug-in's. */
  public boolean checkResourcesCompatibility() {
    resourcesVersion = config().getApplicationParameter("GeneralData:ResourcesVersion");
    if (resourcesVersion.equals(this.getVersionId())) {
      return true;
    }
    this.writeErrorInUABLog("The resources version " + resourcesVersion + " is not compatible with " + this.getId() + " v."
        + this.getVersionId() + ".");
    return false;
  }

  public boolean executeSemanticRules() {
    return Boolean.parseBoolean(config().getTechnicalParameter(this.getId() + ":SemanticCheckRules:ExecuteSemanticRules"));
  }

  public String getPlcManufacturer() {
    return config().getPLCParameter("Manufacturer");
  }

  public void logExitStatus() {
    this.writeInUABLog("Exit status: " + UABLogger.getMessageCount(Level.SEVERE) + " error(s), " + UABLogger.getMessageCount(Level.WARNING)
        + " warning(s).");
  }

  public void clearInterruptGeneration() {
    interruptGeneration = false;
    this.writeInUABLog(Level.WARNING, "The generation has been interrupted.", type.PROGRAM);
  }

  private static XMLConfigMapper config() {
    return CoreManager.getITechnicalParameters().getXMLConfigMapper();
  }
}
