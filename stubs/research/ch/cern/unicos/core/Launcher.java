/*
 * Stand-in for the host program's start: applies the configuration file, sets the GUI flag and
 * starts the S7CodeGenerator plug-in.
 *
 * Usage: Launcher [configuration.xml] [-nogui]
 */
package research.ch.cern.unicos.core;

import java.util.Arrays;

import research.ch.cern.unicos.plugins.interfaces.IPlugin;
import research.ch.cern.unicos.plugins.s7cg.S7CodeGenerator;

public class Launcher {

  public static void main(final String[] args) {
    for (String arg : args) {
      if (!arg.equals("-nogui")) {
        CoreManager.getITechnicalParameters().applyConfig(arg);
      }
    }
    CoreManager.getGUIManagement().setGUIRequired(!Arrays.asList(args).contains("-nogui"));

    IPlugin plugin = S7CodeGenerator.getPluginManager();
    plugin.initialize();
    plugin.plug();
    plugin.start();
  }
}
