/*
 * Stand-in for the host framework: reads the device type definitions with JAXB from the folder
 * that the application parameter GeneralData:DeviceTypesFolder names, one <type name>.xml per
 * type.
 */
package research.ch.cern.unicos.utilities;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import research.ch.cern.unicos.plugins.pvssicg.UnicosMetaModel;

public class DeviceTypeFactory implements IDeviceTypeFactory {

  private final String folder;
  private final Map<String, IUNICOSMetaModel> definitions = new HashMap<String, IUNICOSMetaModel>();

  private DeviceTypeFactory(final String folder) {
    this.folder = folder;
  }

  /** Gets a factory over the definitions folder of the current configuration. */
  public static IDeviceTypeFactory getInstance() {
    return new DeviceTypeFactory(AbsolutePathBuilder.getApplicationPathParameter("GeneralData:DeviceTypesFolder"));
  }

  @Override
  public IUNICOSMetaModel getDeviceType(final String typeName) throws JAXBException, IOException {
    IUNICOSMetaModel definition = this.definitions.get(typeName);
    if (definition == null) {
      File file = new File(this.folder, typeName + ".xml");
      if (!file.isFile()) {
        throw new IOException("There is no definition of the device type " + typeName + ": " + file);
      }
      definition = (IUNICOSMetaModel) JAXBContext.newInstance(UnicosMetaModel.class).createUnmarshaller().unmarshal(file);
      this.definitions.put(typeName, definition);
    }
    return definition;
  }
}
