/*
 * Stand-in for the host framework: gives the device type definitions by type name.
 */
package research.ch.cern.unicos.utilities;

import java.io.IOException;

import javax.xml.bind.JAXBException;

public interface IDeviceTypeFactory {

  IUNICOSMetaModel getDeviceType(String typeName) throws JAXBException, IOException;
}
