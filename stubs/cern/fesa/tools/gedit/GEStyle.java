/*
 * Stand-in for the XML editor: its window styles.
 */
package cern.fesa.tools.gedit;

public enum GEStyle {
  GE_DEFAULT
}
