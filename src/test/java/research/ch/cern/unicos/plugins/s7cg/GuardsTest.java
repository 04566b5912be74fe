/*
 * Checks that each guard before the generation leaves no output: a missing configuration, an
 * incompatible resources version, the interrupt flag, failed semantic rules and any SEVERE message
 * before the start. Each case edits the example copy or the arguments, runs the host and checks
 * the log and the absence of Symbol.sdf. Disabling the semantic rules is the counter-case, where
 * the same faulty data is generated.
 */
package research.ch.cern.unicos.plugins.s7cg;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import research.ch.cern.unicos.plugins.interfaces.AGenerationPlugin;

/** The guards of the Generate action and the readiness checks. */
public class GuardsTest extends ExampleRun {

  private void assertNotGenerated(final String log) {
    assertFalse(log, log.contains("Generation is started"));
    // Even a refused run ends its log with a 100% progress line.
    assertTrue(log, log.endsWith("Generation progress: 100%\n"));
    assertFalse(this.output("Symbol.sdf").exists());
  }

  @Test
  public void withoutConfigurationTheGenerationCannotStart() {
    // Only -nogui is passed, with no configuration file.
    String log = this.start("-nogui");

    assertTrue(log, log.contains("SEVERE [DATA] The generation can't start: no Unicos Application configuration is loaded"));
    this.assertNotGenerated(log);
  }

  @Test
  public void incompatibleResourcesStopTheGeneration() throws Exception {
    this.edit("config.xml", "<ResourcesVersion>1.4.0</ResourcesVersion>", "<ResourcesVersion>1.3.0</ResourcesVersion>");

    String log = this.startHeadless();

    assertTrue(log, log.contains("The resources version 1.3.0 is not compatible with S7CodeGenerator v.1.4.0."));
    this.assertNotGenerated(log);
  }

  @Test
  public void anInterruptBeforeTheThreadEndsTheRun() {
    S7CodeGenerator.getPluginManager();
    // Set before the start, so the run must see the flag before the generation thread begins.
    AGenerationPlugin.interruptGeneration = true;

    String log = this.startHeadless();

    assertTrue(log, log.contains("The generation has been interrupted."));
    // The run clears the flag, so later tests do not start interrupted.
    assertFalse(AGenerationPlugin.interruptGeneration);
    assertFalse(log, log.contains("Generation is started"));
    assertFalse(this.output("Symbol.sdf").exists());
  }

  @Test
  public void anInterruptDuringTheTypesStopsBeforeTheNextType() throws Exception {
    // The AnalogInput template sets the interrupt flag itself while its type is being generated.
    this.edit("Templates/Types/S7_AnalogInput_Template.py", "    plugin.setCurrentDeviceType(deviceType)",
        "    from research.ch.cern.unicos.plugins.interfaces import AGenerationPlugin\n    AGenerationPlugin.interruptGeneration = True\n"
            + "    plugin.setCurrentDeviceType(deviceType)");

    String log = this.startHeadless();

    assertTrue(log, log.contains("The generation has been interrupted."));
    // AI.SCL is still finished, but neither DI.SCL nor PID.SCL is written, so the flag is checked
    // between types.
    assertTrue(this.output("AI.SCL").exists());
    assertFalse(this.output("DI.SCL").exists());
    assertFalse(this.output("PID.SCL").exists());
  }

  @Test
  public void aFailedSemanticRuleWritesNothing() throws Exception {
    // Renaming PT_102 to LT_101 gives two instances the same name, which the semantic rules
    // refuse.
    this.edit("Instances.xml", "Name=\"PT_102\"", "Name=\"LT_101\"");

    String log = this.startHeadless();

    assertTrue(log, log.contains("The instance name LT_101 is used twice."));
    assertTrue(log, log.contains("SEVERE [DATA] Not ready for generation. Check reported problems first."));
    assertTrue(log, log.contains("SEVERE [DATA] Not ready for generation.\n"));
    assertFalse(this.output("Symbol.sdf").exists());
    assertFalse(this.output("AI.SCL").exists());
  }

  @Test
  public void disabledSemanticRulesAreNotRun() throws Exception {
    // Same duplicate name as above, but with the rules turned off the generation goes ahead.
    this.edit("Instances.xml", "Name=\"PT_102\"", "Name=\"LT_101\"");
    this.edit("config.xml", "<ExecuteSemanticRules>true", "<ExecuteSemanticRules>false");

    String log = this.startHeadless();

    assertFalse(log, log.contains("is used twice"));
    assertTrue(this.output("AI.SCL").exists());
  }

  @Test
  public void anySevereMessageBeforeTheGenerationWritesNothing() {
    String config = this.app.resolve("config.xml").toString();

    // The second file does not exist; reading it logs a SEVERE message after the readiness check
    // has passed.
    String log = this.start(config, this.app.resolve("missing.xml").toString(), "-nogui");

    assertTrue(log, log.contains("INFO [DATA] Ready for generation"));
    // The earlier Ready message does not count: the SEVERE message turns it into Not ready and
    // nothing is written.
    assertTrue(log, log.contains("SEVERE [DATA] Not ready for generation.\n"));
    assertFalse(this.output("Symbol.sdf").exists());
  }
}
