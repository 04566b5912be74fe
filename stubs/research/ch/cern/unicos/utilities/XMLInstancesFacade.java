/*
 * Stand-in for the host framework: reads an instances file. Its root holds DeviceType elements
 * (name attribute) holding Instance elements; each child element of an Instance is an attribute
 * family whose XML attributes are its attributes, e.g.
 * <Instance><DeviceIdentification Name="AI_1"/></Instance>.
 */
package research.ch.cern.unicos.utilities;

import java.util.Vector;

import org.w3c.dom.Element;

import research.ch.cern.unicos.utilities.xml.XMLParser;

public class XMLInstancesFacade {

  private final Vector<IDeviceType> deviceTypes = new Vector<IDeviceType>();

  public XMLInstancesFacade(final String instancesFileName) throws Exception {
    for (Element type : XMLParser.children(XMLParser.read(instancesFileName))) {
      this.deviceTypes.add(new DeviceType(type));
    }
  }

  /** Gets a device type by name, or null when the file has none. */
  public IDeviceType getDeviceType(final String typeName) {
    for (IDeviceType type : this.deviceTypes) {
      if (type.getDeviceTypeName().equals(typeName)) {
        return type;
      }
    }
    return null;
  }

  public Vector<IDeviceType> getAllDeviceTypes() {
    return this.deviceTypes;
  }

  public static class DeviceType implements IDeviceType {

    private final String name;
    private final Vector<IDeviceInstance> instances = new Vector<IDeviceInstance>();

    DeviceType(final Element type) {
      this.name = type.getAttribute("name");
      for (Element instance : XMLParser.children(type)) {
        this.instances.add(familyAndAttribute -> {
          String[] path = familyAndAttribute.split(":", 2);
          for (Element family : XMLParser.children(instance)) {
            if (family.getTagName().equals(path[0])) {
              return family.getAttribute(path[1]);
            }
          }
          return "";
        });
      }
    }

    @Override
    public String getDeviceTypeName() {
      return this.name;
    }

    @Override
    public Vector<IDeviceInstance> getAllDeviceTypeInstances() {
      return this.instances;
    }
  }
}
