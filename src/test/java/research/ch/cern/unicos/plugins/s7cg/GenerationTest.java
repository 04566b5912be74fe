/*
 * Runs the full generation on the example project and checks the log and the generated files:
 * progress reports, the per-type SCL files, skipped types, the compilation order, recipe buffers,
 * the IO commissioning sheet, the closing summary and a second run into an existing output folder.
 * Most cases edit config.xml, Instances.xml or a template of the copy first and then compare exact
 * text, so the expected strings follow the example templates line for line.
 */
package research.ch.cern.unicos.plugins.s7cg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

public class GenerationTest extends ExampleRun {

  @Test
  public void lifeCycleReportsProgressFromFiveToAHundred() {
    String log = this.startHeadless();

    List<Integer> progress = new ArrayList<Integer>();
    Matcher matcher = Pattern.compile("Generation progress: (\\d+)%").matcher(log);
    while (matcher.find()) {
      progress.add(Integer.valueOf(matcher.group(1)));
    }
    // subList throws if fewer than three progress lines were logged, which also fails the test.
    assertEquals(List.of(5, 10, 15), progress.subList(0, 3));
    assertEquals(100, (int) progress.get(progress.size() - 1));
    // Progress never goes back: each value is at least the one before it.
    for (int i = 1; i < progress.size(); i++) {
      assertTrue(progress.toString(), progress.get(i) >= progress.get(i - 1));
    }
  }

  @Test
  public void headlessStartReturnsWhenTheFilesAreWritten() {
    String log = this.startHeadless();

    // The files are checked right after start returns, so they must be fully written by then in
    // headless mode.
    assertTrue(log, log.contains("Generation is finished"));
    for (String file : new String[] {"Symbol.sdf", "AI.SCL", "DI.SCL", "PID.SCL"}) {
      assertTrue(file, this.output(file).isFile());
    }
  }

  @Test
  public void eachSelectedTypeGetsItsTemplateTextPerInstance() throws Exception {
    this.startHeadless();

    String ai = this.readOutput("AI.SCL");
    // DB101 and DB102 are the instance DBs of the two AnalogInput instances, both of type FB100.
    assertTrue(ai, ai.contains("DATA_BLOCK \"LT_101\" \"AnalogInput\" // DB101 of FB100, Tank 1 level"));
    assertTrue(ai, ai.contains("DATA_BLOCK \"PT_102\" \"AnalogInput\" // DB102 of FB100, Tank 1 pressure"));
    String pid = this.readOutput("PID.SCL");
    for (String controller : new String[] {"LIC_101", "PIC_102", "TIC_103"}) {
      assertTrue(pid, pid.contains(controller + "(Status := DB_PID_All.PID_SET." + controller + ");"));
    }
  }

  @Test
  public void unselectedAndEmptyTypesAreSkipped() throws Exception {
    this.edit("config.xml", "<Controller>true</Controller>", "<Controller>false</Controller>");
    // Opens an empty AnalogInput type and renames the original one to Unused, so AnalogInput has
    // no instances left.
    this.edit("Instances.xml", "<DeviceType name=\"AnalogInput\">", "<DeviceType name=\"AnalogInput\"></DeviceType><DeviceType name=\"Unused\">");

    String log = this.startHeadless();

    assertTrue(log, log.contains("The UNICOS type \"Controller\" is not used for this generation (user decision)."));
    assertTrue(log, log.contains("The UNICOS type \"AnalogInput\" doesn't have instances and it will not be generated."));
    // A deselected type and a type without instances both leave out their SCL file, while
    // DigitalInput is still written.
    assertFalse(this.output("PID.SCL").exists());
    assertFalse(this.output("AI.SCL").exists());
    assertTrue(this.output("DI.SCL").exists());
  }

  @Test
  public void selectedGlobalFilesGoToTheFilesTheirEntriesName() throws Exception {
    this.edit("config.xml", "<OutputFileNameCompilationOrder>CompilationOrder.INP<", "<OutputFileNameCompilationOrder>Order.INP<");
    this.edit("config.xml", "<Communication>true<", "<Communication>false<");

    String log = this.startHeadless();

    // The order file still lists Communication.SCL although the Communication entry is off and
    // that file is not written.
    assertEquals("\nAI.SCL\nDI.SCL\nPID.SCL\nCommunication.SCL", this.readOutput("Order.INP"));
    assertTrue(log, log.contains("The UNICOS type \"Communication\" is not used for this generation (user decision)."));
    assertFalse(this.output("Communication.SCL").exists());
    // Turning Communication off also drops the communication file CPC_TSPP_UNICOS.scl.
    assertFalse(this.output("CPC_TSPP_UNICOS.scl").exists());
  }

  @Test
  public void recipeBuffersAreWrittenWhenThePLCAsksForThem() throws Exception {
    this.startHeadless();

    // The array sizes 100 and 250 match HeaderBufferSize and BufferSize in the example config.xml.
    assertEquals("\nDATA_BLOCK DB_RECIPES\nSTRUCT\n    Header : ARRAY [1..100] OF WORD;\n    Buffer : ARRAY [1..250] OF WORD;\nEND_STRUCT\n\nBEGIN\nEND_DATA_BLOCK",
        this.readOutput("RecipeBuffers.SCL"));
  }

  @Test
  public void theCommissioningSheetIsParsedXml() throws Exception {
    this.startHeadless();

    String sheet = this.readOutput("IOCommissioning.xml");
    assertTrue(sheet, sheet.startsWith("<?mso-application progid=\"Excel.Sheet\"?>\n<Workbook"));
    Element workbook = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(this.output("IOCommissioning.xml")).getDocumentElement();
    // Parsing fails the test if the sheet is not well-formed XML; the example data yields 8 rows.
    assertEquals(8, workbook.getElementsByTagName("Row").getLength());
  }

  @Test
  public void commissioningTextThatDoesNotParseIsWrittenRaw() throws Exception {
    // Dropping the closing Workbook tag makes the template's text unparsable.
    this.edit("Templates/Rules/IOCommissioning_Template.py", "'</Table></Worksheet></Workbook>'", "'</Table></Worksheet>'");

    String log = this.startHeadless();

    assertTrue(log, log.contains("SEVERE [PROGRAM] The IO commissioning file has errors. Check the generated output in: "));
    String sheet = this.readOutput("IOCommissioning.xml");
    // The raw text is written as the template produced it, without the mso-application line that
    // the parsed sheet starts with.
    assertTrue(sheet, sheet.startsWith("<Workbook xmlns=") && sheet.endsWith("</Table></Worksheet>"));
  }

  @Test
  public void aMissingCommissioningRuleWritesNoSheet() throws Exception {
    this.edit("config.xml", "IOCommissioning_Template.py<", "Missing.py<");

    String log = this.startHeadless();

    assertTrue(log, log.contains("SEVERE [DATA] Unable to find the IO Commissioning file: "));
    assertFalse(this.output("IOCommissioning.xml").exists());
  }

  @Test
  public void theSummaryNamesWhoWhereAndHowManyObjects() throws Exception {
    // Valve is selected but has no instances in the example, so the summary lists it with 0
    // objects, and the run still logs no SEVERE message.
    this.edit("config.xml", "<Controller>true</Controller>", "<Controller>true</Controller><Valve>true</Valve>");

    String log = this.startHeadless();

    assertTrue(log, log.contains("Generation performed by " + System.getProperty("user.name") + " is completed.\n"));
    // Both folder paths are printed with a trailing File.separator.
    assertTrue(log, log.contains("The instance files have been generated in: " + this.app.resolve("Output/S7CodeGenerator") + File.separator + "\n"));
    assertTrue(log, log.contains("The log file has been generated in: " + this.app.resolve("Log") + File.separator + "\n"));
    assertTrue(log, log.contains("\tAnalogInput objects: 2\n"));
    assertTrue(log, log.contains("\tController objects: 3\n"));
    assertTrue(log, log.contains("\tValve objects: 0\n"));
    assertFalse(log, log.contains("SEVERE"));
  }

  @Test
  public void aSecondRunWritesIntoTheExistingOutputFolder() throws Exception {
    this.startHeadless();
    // Deleting one file leaves the folder in place, so the second run writes into an existing
    // folder.
    assertTrue(this.output("Symbol.sdf").delete());

    this.startHeadless();

    assertTrue(this.output("Symbol.sdf").exists());
    // Guards against joining the folder and file names without a separator.
    assertFalse(this.app.resolve("Output/S7CodeGeneratorSymbol.sdf").toFile().exists());
  }
}
