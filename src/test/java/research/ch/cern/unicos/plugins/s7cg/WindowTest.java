/*
 * Starts the host with its editor window and drives it through Swing. The helpers find components
 * by walking the component tree, including the items of menus, and click the Generate action on
 * the event thread before waiting for the generation thread. The test generates from the toolbar,
 * opens a second configuration with File > Open through the file chooser, generates again from the
 * User's menu and checks that the second run used the new file and its output folder. It needs a
 * display.
 */
package research.ch.cern.unicos.plugins.s7cg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import cern.fesa.tools.gedit.GeneralXMLEditor;
import research.ch.cern.unicos.pluginsmanagement.PluginsManager;

/** The start with the editor window (needs a display, e.g. Xvfb). */
public class WindowTest extends ExampleRun {

  @After
  public void closeWindows() {
    // Disposes every window, so that the next test finds only the windows it opened itself.
    for (Window window : Window.getWindows()) {
      window.dispose();
    }
  }

  private static <T extends Component> List<T> find(final Component root, final Class<T> kind) {
    List<T> found = new ArrayList<T>();
    if (kind.isInstance(root)) {
      found.add(kind.cast(root));
    }
    // A menu keeps its items in its popup rather than among its own children, so JMenu needs
    // getMenuComponents. Any other root is cast to Container, which every Swing component is.
    Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents() : ((Container) root).getComponents();
    for (Component child : children) {
      found.addAll(find(child, kind));
    }
    return found;
  }

  /** Finds the button or menu item of the given action name. */
  private static AbstractButton action(final Component root, final String name) {
    // The button is matched by its Action's name, not its text; get throws NoSuchElementException
    // if no button matches.
    return find(root, AbstractButton.class).stream().filter(button -> button.getAction() != null && name.equals(button.getAction().getValue(Action.NAME)))
        .findFirst().get();
  }

  private static JMenu menu(final GeneralXMLEditor editor, final String name) {
    return find(editor.getJMenuBar(), JMenu.class).stream().filter(menu -> name.equals(menu.getText())).findFirst().get();
  }

  /** Clicks and waits for the generation thread to end. */
  private static void generate(final AbstractButton generate) throws Exception {
    // The click runs on the event thread, and invokeAndWait returns only after the click handler
    // has returned.
    SwingUtilities.invokeAndWait(generate::doClick);
    for (Thread thread : Thread.getAllStackTraces().keySet()) {
      // The generation runs on its own thread, so waiting for it is needed before the output files
      // can be read.
      if (thread.getName().equals("S7CodeGenerationThread")) {
        thread.join();
      }
    }
  }

  @Test
  public void theEditorGeneratesAndAppliesTheFilesItLoads() throws Exception {
    // other.xml is config.xml with Output/Other as its output folder, so the files of the second
    // generation can be told apart from the first.
    Files.write(this.app.resolve("other.xml"), this.read(this.app.resolve("config.xml")).replace("<OutputFolder>Output/S7CodeGenerator<",
        "<OutputFolder>Output/Other<").getBytes(StandardCharsets.UTF_8));
    this.start(this.app.resolve("config.xml").toString());

    // Without -nogui the start opens the editor, and its window is the first one showing.
    GeneralXMLEditor editor = (GeneralXMLEditor) Arrays.stream(Window.getWindows()).filter(Window::isShowing).findFirst().get();
    assertEquals("S7CodeGenerator / v.1.4.0", editor.getTitle());
    generate(action(find(editor, JToolBar.class).get(0), "Generate"));
    assertTrue(this.output("Symbol.sdf").isFile());
    assertTrue(this.output("PID.SCL").isFile());

    JMenu file = menu(editor, "File");
    AbstractButton open = find(file, JMenuItem.class).stream().filter(item -> item.getText().equals("Open")).findFirst().get();
    // invokeLater rather than invokeAndWait, because the Open item shows a modal chooser that
    // would block until it is closed.
    SwingUtilities.invokeLater(open::doClick);
    List<JFileChooser> choosers = new ArrayList<JFileChooser>();
    // Polls every 100 ms for up to about 10 seconds until the chooser is showing.
    for (int i = 0; i < 100 && choosers.isEmpty(); i++) {
      Thread.sleep(100);
      Arrays.stream(Window.getWindows()).filter(Window::isShowing).forEach(window -> choosers.addAll(find(window, JFileChooser.class)));
    }
    File other = this.app.resolve("other.xml").toFile();
    SwingUtilities.invokeAndWait(() -> {
      choosers.get(0).setSelectedFile(other);
      choosers.get(0).approveSelection();
    });
    // An empty task on the event thread returns only after the tasks queued before it, so the
    // file-loaded action has run before the check.
    SwingUtilities.invokeAndWait(() -> {});
    assertEquals(other.getPath(), PluginsManager.getConfigFileName());

    generate(action(menu(editor, "User's"), "Generate"));
    assertTrue(this.app.resolve("Output/Other/Symbol.sdf").toFile().isFile());
    // The status tables of the first generation are not counted again.
    assertTrue(this.read(this.app.resolve("Output/Other/CPC_TSPP_UNICOS.scl")).contains("\nMaxStatusTable      := 8;"));
  }
}
