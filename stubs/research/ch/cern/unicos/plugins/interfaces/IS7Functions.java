/*
 * Stand-in for the host framework: the functions that a Siemens S7 plug-in offers its templates.
 */
package research.ch.cern.unicos.plugins.interfaces;

import research.ch.cern.unicos.utilities.IDeviceType;

public interface IS7Functions {

  IDeviceType getUnicosDeviceType(String typeName);

  String getParam(String NameParameter);

  String getTypeMemorySize(String attributePrimitiveType);
}
