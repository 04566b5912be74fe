/*
 * Stand-in for the host framework: reads the configuration file. Its root holds three sections:
 * ApplicationParameters, PLCDeclarations (one element per PLC, whose name attribute is the PLC
 * name) and TechnicalParameters (one element per plug-in id). A parameter is a colon-separated
 * path of nested elements below its section; a path segment matches the element whose name
 * attribute, or else whose tag, equals it. A PLC parameter path may begin with a declared PLC
 * name, and without one the first declaration is meant. An application parameter that is not in
 * ApplicationParameters is looked up as a PLC parameter.
 */
package research.ch.cern.unicos.utilities;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import research.ch.cern.unicos.parametershandling.SiemensPLC;
import research.ch.cern.unicos.utilities.xml.XMLParser;

public class XMLConfigMapper {

  private final Element root;

  public XMLConfigMapper(final String configFileName) throws Exception {
    this.root = XMLParser.read(configFileName);
  }

  public String getTechnicalParameter(final String path) {
    return text(find(section("TechnicalParameters"), path));
  }

  /** Gives the children of a path, by name, with their text, in file order. */
  public Map<String, Object> getTechnicalParametersMap(final String path) {
    return map(find(section("TechnicalParameters"), path));
  }

  public String getApplicationParameter(final String path) {
    return text(this.findApplication(path));
  }

  public Map<String, Object> getApplicationParametersMap(final String path) {
    return map(this.findApplication(path));
  }

  /** Gives the names of the children of a path, in file order. */
  public List<String> getApplicationParameterStringList(final String path) {
    return new ArrayList<String>(map(this.findApplication(path)).keySet());
  }

  public String getPLCParameter(final String path) {
    return text(this.findPLC(path));
  }

  /** As getPLCParameter(path), but an absent parameter gives null unless emptyIfAbsent. */
  public String getPLCParameter(final String path, final boolean emptyIfAbsent) {
    Element parameter = this.findPLC(path);
    return parameter == null && !emptyIfAbsent ? null : text(parameter);
  }

  /** Lists the PLC declarations whose Manufacturer is Siemens. */
  public List<SiemensPLC> getSiemensPLCDeclarations() {
    List<SiemensPLC> declarations = new ArrayList<SiemensPLC>();
    for (Element plc : this.plcs()) {
      if (text(find(plc, "Manufacturer")).equalsIgnoreCase("Siemens")) {
        declarations.add(new SiemensPLC(name(plc)));
      }
    }
    return declarations;
  }

  private Element findApplication(final String path) {
    Element parameter = find(section("ApplicationParameters"), path);
    return parameter != null ? parameter : this.findPLC(path);
  }

  private Element findPLC(final String path) {
    List<Element> plcs = this.plcs();
    String[] segments = path.split(":", 2);
    for (Element plc : plcs) {
      if (segments.length == 2 && name(plc).equals(segments[0])) {
        return find(plc, segments[1]);
      }
    }
    return plcs.isEmpty() ? null : find(plcs.get(0), path);
  }

  private List<Element> plcs() {
    Element declarations = section("PLCDeclarations");
    return declarations == null ? new ArrayList<Element>() : XMLParser.children(declarations);
  }

  private Element section(final String name) {
    return find(this.root, name);
  }

  private static Element find(final Element from, final String path) {
    Element current = from;
    for (String segment : path.split(":")) {
      Element next = null;
      for (Element child : current == null ? new ArrayList<Element>() : XMLParser.children(current)) {
        if (name(child).equals(segment)) {
          next = child;
          break;
        }
      }
      current = next;
    }
    return current;
  }

  private static String name(final Element element) {
    return element.hasAttribute("name") ? element.getAttribute("name") : element.getTagName();
  }

  private static String text(final Element element) {
    return element == null ? "" : element.getTextContent().trim();
  }

  private static Map<String, Object> map(final Element element) {
    Map<String, Object> map = new LinkedHashMap<String, Object>();
    for (Element child : element == null ? new ArrayList<Element>() : XMLParser.children(element)) {
      map.put(name(child), text(child));
    }
    return map;
  }
}
