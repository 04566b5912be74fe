/*
 * Stand-in for the XML editor: a Swing window that shows the current file's XML (without the
 * ignored attributes), the toolbar and the menu bar. Its File > Open loads another file and then
 * calls the file-loaded action.
 */
package cern.fesa.tools.gedit;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

import org.springframework.core.io.Resource;

public class GeneralXMLEditor extends JFrame implements IGeneralEditor {

  private static final long serialVersionUID = 1L;

  private final JTextArea text = new JTextArea(30, 90);
  private final JLabel status = new JLabel(" ");
  private String[] ignoredAttributeNames = {};
  private String currentConfig = null;
  private IUserCallback fileLoadedUserAction = null;
  private JToolBar toolbar = null;

  public GeneralXMLEditor(final GEStyle style) {
    this.text.setEditable(false);
  }

  @Override
  public void setSchema(final Resource schema) {
    this.status.setText("Schema: " + schema.getDescription() + (schema.exists() ? "" : " (not found)"));
  }

  @Override
  public void setIgnoredAttributeNames(final String[] names) {
    this.ignoredAttributeNames = names;
  }

  @Override
  public void setCurrentConfig(final String fileName) {
    this.currentConfig = fileName;
    try {
      String xml = new String(Files.readAllBytes(Paths.get(fileName)), "UTF-8");
      for (String name : this.ignoredAttributeNames) {
        xml = xml.replaceAll("\\s" + name + "(:[\\w.-]+)?=\"[^\"]*\"", "");
      }
      this.text.setText(xml);
    }
    catch (IOException e) {
      this.text.setText("The file " + fileName + " can't be read: " + e);
    }
  }

  @Override
  public String getCurrentConfig() {
    return this.currentConfig;
  }

  @Override
  public void setFileLoadedUserAction(final IUserCallback action) {
    this.fileLoadedUserAction = action;
  }

  @Override
  public JToolBar getToolbar(final boolean create) {
    if (this.toolbar == null && create) {
      this.toolbar = new JToolBar();
    }
    return this.toolbar;
  }

  @Override
  public void setToolbar(final JToolBar toolbar) {
    this.toolbar = toolbar;
  }

  @Override
  public JMenuBar getMenuBar(final boolean create) {
    if (this.getJMenuBar() == null && create) {
      JMenu file = new JMenu("File");
      JMenuItem open = new JMenuItem("Open");
      open.addActionListener(event -> this.open());
      file.add(open);
      JMenuBar menuBar = new JMenuBar();
      menuBar.add(file);
      this.setJMenuBar(menuBar);
    }
    return this.getJMenuBar();
  }

  @Override
  public void setMenuBar(final JMenuBar menuBar) {
    this.setJMenuBar(menuBar);
  }

  private void open() {
    JFileChooser chooser = new JFileChooser(this.currentConfig == null ? null : new File(this.currentConfig).getParentFile());
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      this.setCurrentConfig(chooser.getSelectedFile().getPath());
      if (this.fileLoadedUserAction != null) {
        this.fileLoadedUserAction.doAction();
      }
    }
  }

  @Override
  public void init() {
    this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    this.getContentPane().add(this.getToolbar(true), BorderLayout.NORTH);
    this.getContentPane().add(new JScrollPane(this.text), BorderLayout.CENTER);
    this.getContentPane().add(this.status, BorderLayout.SOUTH);
    this.pack();
  }

  @Override
  public void run() {
    this.setVisible(true);
  }

  @Override
  public Component getInstanse() {
    return this;
  }
}
