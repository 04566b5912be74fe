/*
 * Stand-in for the host framework: a device type definition, read with JAXB from one XML file per
 * device type (root element deviceType, attributeFamily elements holding nested attribute
 * elements).
 */
package research.ch.cern.unicos.plugins.pvssicg;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.jxpath.JXPathContext;

import research.ch.cern.unicos.utilities.IUNICOSMetaModel;

@XmlRootElement(name = "deviceType")
@XmlAccessorType(XmlAccessType.FIELD)
public class UnicosMetaModel implements IUNICOSMetaModel {

  private List<AttributeFamilyType> attributeFamily = new ArrayList<AttributeFamilyType>();

  @Override
  public List<AttributeFamilyType> getAttributeFamily() {
    return this.attributeFamily;
  }

  /** An XPath context whose root is this definition, e.g. /attributeFamily[attributeFamilyName='X']. */
  @Override
  public JXPathContext getContext() {
    return JXPathContext.newContext(this);
  }

  @XmlAccessorType(XmlAccessType.FIELD)
  public static class AttributeFamilyType {

    private String attributeFamilyName;
    private List<AttributeType> attribute = new ArrayList<AttributeType>();

    public String getAttributeFamilyName() {
      return this.attributeFamilyName;
    }

    public List<AttributeType> getAttribute() {
      return this.attribute;
    }
  }

  @XmlAccessorType(XmlAccessType.FIELD)
  public static class AttributeType {

    private String attributeName;
    private String primitiveType;
    private String defaultValue;
    private String isCommunicated = "false";
    private String isEventAttribute = "false";
    private List<AttributeType> attribute = new ArrayList<AttributeType>();

    public String getAttributeName() {
      return this.attributeName;
    }

    public String getPrimitiveType() {
      return this.primitiveType;
    }

    public String getDefaultValue() {
      return this.defaultValue;
    }

    public String getIsCommunicated() {
      return this.isCommunicated;
    }

    public String getIsEventAttribute() {
      return this.isEventAttribute;
    }

    public List<AttributeType> getAttribute() {
      return this.attribute;
    }
  }
}
