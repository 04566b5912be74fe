/*
 * Stand-in for the host framework: runs Jython templates with jython-standalone. A template file
 * defines a function process(...), which is called with the arguments that the plug-in hands
 * over; the folder of the template is on the Python path, so a template can import the modules
 * beside it. Templates reach the plug-in through S7CodeGenerator.getPluginManager().
 */
package research.ch.cern.unicos.templateshandling;

import java.io.File;

import org.python.core.Py;
import org.python.core.PyObject;
import org.python.core.PyString;
import org.python.core.PySystemState;
import org.python.util.PythonInterpreter;

public class TemplatesProcessor {

  private static final TemplatesProcessor instance = new TemplatesProcessor();

  private static PySystemState state = null;

  public static TemplatesProcessor getInstance() {
    return instance;
  }

  /** Forgets the template folders and the modules imported so far, so that edited ones are read again. */
  public void clearPath() {
    state = null;
  }

  /** Runs the template file and returns what its process(...) returns. */
  protected static synchronized PyObject run(final File template, final Object... args) {
    if (state == null) {
      state = new PySystemState();
    }
    PyString folder = Py.newString(template.getAbsoluteFile().getParent());
    if (!state.path.contains(folder)) {
      state.path.append(folder);
    }
    PythonInterpreter interpreter = new PythonInterpreter(null, state);
    interpreter.execfile(template.getPath());
    return interpreter.get("process").__call__(Py.javas2pys(args));
  }
}
