/*
 * Reads back, in the generated files, the text that the example templates write with the plug-in's
 * functions: comment headers, per-type object counts, DB references, parameters and PID groups.
 * One case adds a line to the DigitalInput template that calls four lookup functions, including
 * some with unknown names, and checks the printed results.
 */
package research.ch.cern.unicos.plugins.s7cg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

/** The plug-in functions that the example templates call, read back in their output. */
public class TemplateFunctionsTest extends ExampleRun {

  @Test
  public void writersPutPendingCommentsInFrontOfTheTextOfTheirFile() throws Exception {
    this.startHeadless();

    String ai = this.readOutput("AI.SCL");
    // The header comment is at the very start of AI.SCL, before any instance text.
    assertTrue(ai, ai.startsWith("\n// AI instances of WaterTreatment v.1.0.0, generated on "));
    assertTrue(ai, ai.contains("// PosSt: REAL, 4 bytes\nDATA_BLOCK \"LT_101\""));
    // Communication.SCL holds only these comments: one line per generated type with its instance
    // count.
    assertEquals("\n// AnalogInput: 2 objects\n// DigitalInput: 3 objects\n// Controller: 3 objects", this.readOutput("Communication.SCL"));
  }

  @Test
  public void dbReferencesFollowTheLimitSizeAndUnknownNamesGiveNothing() throws Exception {
    // The added line prints four lookups in brackets before the instance loop: a known instance
    // and three unknown names.
    this.edit("Templates/Types/S7_DigitalInput_Template.py", "    for instance in instances:",
        "    plugin.writeInstanceInfo('[%s] [%s] [%d] [%s]\\n' % (plugin.s7db_id('LT_101', 'AnalogInput'), plugin.s7db_ref('NONE', 'DigitalInput'),"
            + " plugin.getAddress('NONE'), plugin.getResourceAddress('NONE')))\n    for instance in instances:");

    this.startHeadless();

    String di = this.readOutput("DI.SCL");
    assertTrue(di, di.contains("LS_102 := DB_DI_All.DI_SET.LS_102StsReg01;\n"));
    // The third DigitalInput instance is referenced through a second DB, DB_DI_All2, while LS_102
    // stays in DB_DI_All.
    assertTrue(di, di.contains("ZS_103 := DB_DI_All2.DI_SET.ZS_103StsReg01;\n"));
    // An unknown name gives the text NONE, the address -1 and the Python value None, not an error.
    assertTrue(di, di.contains("[DB_AI_All.AI_SET.] [NONE] [-1] [None]\n"));
  }

  @Test
  public void parametersAndDefinitionsReachTheTemplates() throws Exception {
    this.startHeadless();

    // The year is taken from the clock at test time and must follow the generation date in the AI
    // header.
    assertTrue(this.readOutput("AI.SCL").contains(" " + Calendar.getInstance().get(Calendar.YEAR) + "\n// PosSt: REAL, 4 bytes"));
    assertTrue(this.readOutput("DI.SCL").startsWith("// 3 DigitalInput instances, prefix S7_\n"));
    assertTrue(this.readOutput("PID.SCL").startsWith("// Families: FEDeviceOutputs, TargetDeviceInformation\n"));
  }

  @Test
  public void controllersFormPidGroupsBySamplingTime() throws Exception {
    this.startHeadless();

    // The three controllers, with at most two per group, make two groups, one per sampling time.
    assertTrue(this.readOutput("PID.SCL").contains("// 2 PID groups of at most 2 controllers\n// Group 1: Tsamp 0.1 s\n// Group 2: Tsamp 0.5 s\n"));
  }
}
