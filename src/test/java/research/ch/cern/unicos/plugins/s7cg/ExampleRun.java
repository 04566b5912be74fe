/*
 * Base of the end-to-end tests. Before each test it copies the example project into a fresh
 * temporary folder, leaving out its output and log folders, and clears the plug-in singleton. A
 * test edits files of the copy, then calls start or startHeadless, which resets the host's
 * configuration name and logger counters, runs the Launcher entry point with System.out captured
 * and returns the captured text. The read helpers then open the generated files under
 * Output/S7CodeGenerator of the copy.
 */
package research.ch.cern.unicos.plugins.s7cg;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import research.ch.cern.unicos.core.Launcher;
import research.ch.cern.unicos.plugins.interfaces.AGenerationPlugin;
import research.ch.cern.unicos.pluginsmanagement.PluginsManager;
import research.ch.cern.unicos.userreport.UABLogger;

/**
 * Runs the plug-in through the host start on a copy of example/, which a test may edit first.
 */
public abstract class ExampleRun {

  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  /** The copy of example/. */
  protected Path app;

  @Before
  public void copyExample() throws IOException {
    this.app = this.temp.newFolder().toPath();
    Path example = Paths.get("example");
    try (Stream<Path> files = Files.walk(example)) {
      // Files.walk visits a folder before its contents, so each folder is created, empty, by
      // Files.copy before its files are copied into it.
      for (Path file : (Iterable<Path>) files::iterator) {
        String relative = example.relativize(file).toString();
        // The empty path is the example folder itself, which already exists as the temporary
        // folder. Any top-level entry whose name begins with Output or Log is skipped, so each
        // test starts without earlier results.
        if (!relative.isEmpty() && !relative.startsWith("Output") && !relative.startsWith("Log")) {
          Files.copy(file, this.app.resolve(relative));
        }
      }
    }
    // A host that loads the plug-in anew.
    AGenerationPlugin.mySelf = null;
  }

  /** Replaces a text of a file of the copy. */
  protected void edit(final String file, final String from, final String to) throws IOException {
    String text = this.read(this.app.resolve(file));
    // Fails at once when the text to replace is missing, rather than running the test on an
    // unchanged file. String.replace changes every occurrence, not only the first.
    assertTrue(file + " holds " + from, text.contains(from));
    Files.write(this.app.resolve(file), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
  }

  /** Adds user resources rows, given as UserResources attributes. */
  protected void addUserResources(final String... rows) throws IOException {
    StringBuilder instances = new StringBuilder();
    for (String row : rows) {
      instances.append("<Instance><UserResources ").append(row).append("/></Instance>\n");
    }
    // Every closing DeviceType tag gets the new rows in front of it.
    this.edit("UserResources.xml", "</DeviceType>", instances + "</DeviceType>");
  }

  /** Starts the plug-in with the host start, with no configuration applied yet, and gives what it logged. */
  protected String start(final String... args) {
    // The host keeps this state in statics, so without this reset a run would see the
    // configuration and message counters left by an earlier run in the same JVM.
    PluginsManager.setConfigFileName(null);
    UABLogger.resetCounters();
    PrintStream console = System.out;
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    // Only System.out is captured; text written to System.err is not part of the returned log.
    System.setOut(new PrintStream(log, true));
    try {
      Launcher.main(args);
    }
    finally {
      // Restored in finally so that a failing start does not leave later tests writing into this
      // buffer.
      System.setOut(console);
    }
    return log.toString();
  }

  protected String startHeadless() {
    return this.start(this.app.resolve("config.xml").toString(), "-nogui");
  }

  protected File output(final String name) {
    return this.app.resolve("Output/S7CodeGenerator").resolve(name).toFile();
  }

  protected String read(final Path file) throws IOException {
    return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
  }

  protected String readOutput(final String name) throws IOException {
    return this.read(this.output(name).toPath());
  }
}
