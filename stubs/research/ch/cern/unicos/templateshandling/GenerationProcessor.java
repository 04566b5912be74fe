/*
 * Stand-in for the host framework: runs the code generation templates (see TemplatesProcessor).
 */
package research.ch.cern.unicos.templateshandling;

import java.io.File;

public class GenerationProcessor extends TemplatesProcessor {

  private static final GenerationProcessor instance = new GenerationProcessor();

  public static GenerationProcessor getInstance() {
    return instance;
  }

  public void processUnicosTemplate(final String template, final String name, final Object[] args) {
    this.processUnicosTemplate(new File(template), name, args);
  }

  public void processUnicosTemplate(final File template, final String name, final Object[] args) {
    run(template, args);
  }
}
