/*
 * Stand-in for the XML editor: an action that the editor calls back.
 */
package cern.fesa.tools.gedit;

public interface IUserCallback {

  void doAction();
}
