/*
 * Stand-in for the host framework: runs the semantic check rules, the Jython file that the
 * technical parameter <plug-in id>:SemanticCheckRules:RulesFile names. Its process(plugin, mapper)
 * returns whether the application is ready for generation (None counts as ready).
 */
package research.ch.cern.unicos.templateshandling;

import java.io.File;

import org.python.core.Py;
import org.python.core.PyObject;

import research.ch.cern.unicos.plugins.interfaces.IPlugin;
import research.ch.cern.unicos.utilities.AbsolutePathBuilder;
import research.ch.cern.unicos.utilities.XMLConfigMapper;

public class VerificationProcessor extends TemplatesProcessor {

  private static final VerificationProcessor instance = new VerificationProcessor();

  public static VerificationProcessor getInstance() {
    return instance;
  }

  public Boolean processSemanticCheckRules(final XMLConfigMapper theXMLConfigMapper, final IPlugin plugin) throws InterruptedException {
    File rules = new File(AbsolutePathBuilder.getTechnicalPathParameter(plugin.getId() + ":SemanticCheckRules:RulesFile"));
    PyObject ready = run(rules, plugin, theXMLConfigMapper);
    return ready == Py.None || ready.__nonzero__();
  }
}
