package research.ch.cern.unicos.plugins.s7cg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class GenerationTest extends ExampleRun {

  @Test
  public void lifeCycleReportsProgressFromFiveToAHundred() {
    String log = this.startHeadless();

    List<Integer> progress = new ArrayList<Integer>();
    Matcher matcher = Pattern.compile("Generation progress: (\\d+)%").matcher(log);
    while (matcher.find()) {
      progress.add(Integer.valueOf(matcher.group(1)));
    }
    assertEquals(List.of(5, 10, 15), progress.subList(0, 3));
    assertEquals(100, (int) progress.get(progress.size() - 1));
    for (int i = 1; i < progress.size(); i++) {
      assertTrue(progress.toString(), progress.get(i) >= progress.get(i - 1));
    }
  }

  @Test
  public void headlessStartReturnsWhenTheFilesAreWritten() {
    String log = this.startHeadless();

    assertTrue(log, log.contains("Generation is finished"));
    for (String file : new String[] {"Symbol.sdf", "AI.SCL", "DI.SCL", "PID.SCL"}) {
      assertTrue(file, this.output(file).isFile());
    }
  }

  @Test
  public void eachSelectedTypeGetsItsTemplateTextPerInstance() throws Exception {
    this.startHeadless();

    String ai = this.readOutput("AI.SCL");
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
    this.edit("Instances.xml", "<DeviceType name=\"AnalogInput\">", "<DeviceType name=\"AnalogInput\"></DeviceType><DeviceType name=\"Unused\">");

    String log = this.startHeadless();

    assertTrue(log, log.contains("The UNICOS type \"Controller\" is not used for this generation (user decision)."));
    assertTrue(log, log.contains("The UNICOS type \"AnalogInput\" doesn't have instances and it will not be generated."));
    assertFalse(this.output("PID.SCL").exists());
    assertFalse(this.output("AI.SCL").exists());
    assertTrue(this.output("DI.SCL").exists());
  }
}
