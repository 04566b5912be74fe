/*
 * Stand-in for the host framework: allocates the S7 blocks of the application from the first
 * numbers that the PLC parameters SiemensSpecificParameters:PLCMemory:1stFB, 1stFC, 1stDB and
 * 1stUDT give. Each device type with instances gets, in file order, an FB named after the type,
 * an FC FC_<type>, a UDT UDT_<type> and a global DB DB_<type>_All, and each of its instances an
 * instance DB of that FB named after the instance (DeviceIdentification:Name).
 */
package research.ch.cern.unicos.utilities;

import java.util.Vector;

import research.ch.cern.unicos.core.CoreManager;

public class SiemensPLCMemoryMapper {

  private final Vector<S7SymbolResource> resources = new Vector<S7SymbolResource>();
  private int lastFB;
  private int lastFC;
  private int lastDB;
  private int lastUDT;

  public SiemensPLCMemoryMapper(final XMLInstancesFacade theUnicosProject, final String pluginId) {
    this.lastFB = firstAddress("1stFB") - 1;
    this.lastFC = firstAddress("1stFC") - 1;
    this.lastDB = firstAddress("1stDB") - 1;
    this.lastUDT = firstAddress("1stUDT") - 1;
    for (IDeviceType type : theUnicosProject.getAllDeviceTypes()) {
      String name = type.getDeviceTypeName();
      if (type.getAllDeviceTypeInstances().isEmpty()) {
        continue;
      }
      int fb = ++this.lastFB;
      this.resources.add(new S7SymbolResource(name, "FB", fb, null, false, "FB of the " + name + " device type"));
      this.resources.add(new S7SymbolResource("FC_" + name, "FUNCTION", ++this.lastFC, null, false, "FC of the " + name + " device type"));
      this.resources.add(new S7SymbolResource("UDT_" + name, "UDT", ++this.lastUDT, null, false, "UDT of the " + name + " device type"));
      this.resources.add(new S7SymbolResource("DB_" + name + "_All", "global_DB", ++this.lastDB, null, false, "DB of all the " + name + " instances"));
      for (IDeviceInstance instance : type.getAllDeviceTypeInstances()) {
        String instanceName = instance.getAttributeData("DeviceIdentification:Name");
        this.resources.add(new S7SymbolResource(instanceName, "instance_DB", ++this.lastDB, fb, false, "Instance DB of " + instanceName));
      }
    }
  }

  private static int firstAddress(final String parameter) {
    return Integer.parseInt(CoreManager.getITechnicalParameters().getXMLConfigMapper()
        .getApplicationParameter("SiemensSpecificParameters:PLCMemory:" + parameter));
  }

  public Vector<S7SymbolResource> getSymbolResourcesVector() {
    return this.resources;
  }

  /** Gets the number of the DB of that name; throws when there is none. */
  public int getDBAddress(final String name) throws Exception {
    for (S7SymbolResource resource : this.resources) {
      if (resource.getTypeResource().equals(name) && resource.getNature().endsWith("_DB")) {
        return resource.getAddress();
      }
    }
    throw new Exception("There is no DB named " + name + ".");
  }

  /** Gets the number of the resource of that name, or null when there is none. */
  public String getResourceAddress(final String name) {
    for (S7SymbolResource resource : this.resources) {
      if (resource.getTypeResource().equals(name)) {
        return String.valueOf(resource.getAddress());
      }
    }
    return null;
  }

  public int getLastFBAddress() {
    return this.lastFB;
  }

  public int getLastFCAddress() {
    return this.lastFC;
  }

  public int getLastDBAddress() {
    return this.lastDB;
  }

  public int getLastUDTAddress() {
    return this.lastUDT;
  }
}
