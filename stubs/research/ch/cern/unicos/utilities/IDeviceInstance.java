/*
 * Stand-in for the host framework: a device instance of the application.
 */
package research.ch.cern.unicos.utilities;

public interface IDeviceInstance {

  /** Gets an attribute by "Family:Attribute", e.g. "DeviceIdentification:Name"; "" when absent. */
  String getAttributeData(String familyAndAttribute);
}
