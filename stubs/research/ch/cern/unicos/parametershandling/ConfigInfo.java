/*
 * Stand-in for the host framework: the core information of the configuration file, that is the
 * application version it declares (GeneralData:ApplicationVersion).
 */
package research.ch.cern.unicos.parametershandling;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

public class ConfigInfo {

  private final JAXBElement<String> version;

  public ConfigInfo(final String version) {
    this.version = new JAXBElement<String>(new QName("version"), String.class, version);
  }

  public JAXBElement<String> getVersion() {
    return this.version;
  }
}
