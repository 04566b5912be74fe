/*
 * Stand-in for the host framework: a Siemens PLC declared in the configuration file.
 */
package research.ch.cern.unicos.parametershandling;

public class SiemensPLC {

  private final String name;

  public SiemensPLC(final String name) {
    this.name = name;
  }

  public String getName() {
    return this.name;
  }
}
