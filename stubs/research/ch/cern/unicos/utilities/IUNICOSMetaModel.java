/*
 * Stand-in for the host framework: a device type definition.
 */
package research.ch.cern.unicos.utilities;

import java.util.List;

import org.apache.commons.jxpath.JXPathContext;

import research.ch.cern.unicos.plugins.pvssicg.UnicosMetaModel.AttributeFamilyType;

public interface IUNICOSMetaModel {

  List<AttributeFamilyType> getAttributeFamily();

  JXPathContext getContext();
}
