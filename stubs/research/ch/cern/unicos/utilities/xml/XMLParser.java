/*
 * Stand-in for the host framework: XML parsing for the generated files and the stand-ins.
 */
package research.ch.cern.unicos.utilities.xml;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class XMLParser {

  /**
   * Parses XML text and writes it back out, indented if asked.
   *
   * @return the XML text without its declaration, or null when the text does not parse.
   */
  public static String parse(final String xml, final boolean indent) throws ParserConfigurationException {
    DocumentBuilder builder = newBuilder();
    builder.setErrorHandler(new DefaultHandler());
    try {
      Document document = builder.parse(new InputSource(new StringReader(xml)));
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      transformer.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
      StringWriter out = new StringWriter();
      transformer.transform(new DOMSource(document), new StreamResult(out));
      return out.toString();
    }
    catch (Exception e) {
      return null;
    }
  }

  /** Reads an XML file and gives its root element. */
  public static Element read(final String file) throws Exception {
    return newBuilder().parse(new File(file)).getDocumentElement();
  }

  /** Gives the child elements of an element, in file order. */
  public static List<Element> children(final Element parent) {
    List<Element> children = new ArrayList<Element>();
    for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node instanceof Element) {
        children.add((Element) node);
      }
    }
    return children;
  }

  private static DocumentBuilder newBuilder() throws ParserConfigurationException {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder();
  }
}
