/*
 * Stand-in for the host framework: writes the generated files.
 */
package research.ch.cern.unicos.utilities;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.logging.Level;

import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;

public class WriteOutputFile {

  public static void WriteFile(final String fileName, final String content) {
    try {
      Files.write(Paths.get(fileName), content.getBytes(StandardCharsets.UTF_8));
      UABLogger.getLogger("UABLogger").log(Level.INFO, "File written: " + fileName, UserReportGenerator.type.PROGRAM);
    }
    catch (IOException e) {
      UABLogger.getLogger("UABLogger").log(Level.SEVERE, "The file " + fileName + " can't be written: " + e, UserReportGenerator.type.PROGRAM);
    }
  }

  /** Writes an XML file; the text carries its own header, so it is written as it is. */
  public static void WriteXmlFile(final String fileName, final String content) {
    WriteFile(fileName, content);
  }
}
