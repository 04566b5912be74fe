/*
 * Stand-in for the host framework: a device type of the application and its instances.
 */
package research.ch.cern.unicos.utilities;

import java.util.Vector;

public interface IDeviceType {

  String getDeviceTypeName();

  Vector<IDeviceInstance> getAllDeviceTypeInstances();
}
