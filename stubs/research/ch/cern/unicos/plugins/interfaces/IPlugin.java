/*
 * Stand-in for the host framework: the life cycle that the host drives on a plug-in.
 */
package research.ch.cern.unicos.plugins.interfaces;

public interface IPlugin {

  void initialize();

  void plug();

  void start();

  void stop();

  void unplug();

  void shutdown();

  String getId();

  String getDescription();

  String getVersionId();
}
