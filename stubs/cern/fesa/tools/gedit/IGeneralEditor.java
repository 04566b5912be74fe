/*
 * Stand-in for the XML editor: what a plug-in may ask of it.
 */
package cern.fesa.tools.gedit;

import java.awt.Component;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import org.springframework.core.io.Resource;

public interface IGeneralEditor {

  void setTitle(String title);

  void setSchema(Resource schema);

  void setIgnoredAttributeNames(String[] names);

  void setCurrentConfig(String fileName);

  String getCurrentConfig();

  /** Sets the action called after the user loaded a file. */
  void setFileLoadedUserAction(IUserCallback action);

  /** Gets the toolbar, created first if create is true and there is none. */
  JToolBar getToolbar(boolean create);

  void setToolbar(JToolBar toolbar);

  /** Gets the menu bar, created first, with its File menu, if create is true and there is none. */
  JMenuBar getMenuBar(boolean create);

  void setMenuBar(JMenuBar menuBar);

  /** Lays out the window. */
  void init();

  /** Shows the window. */
  void run();

  Component getInstanse();
}
