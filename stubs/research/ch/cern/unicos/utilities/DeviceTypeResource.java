/*
 * Stand-in for the host framework: a resource of a device type. The plug-in only keeps a list of
 * them, which nothing fills here.
 */
package research.ch.cern.unicos.utilities;

public class DeviceTypeResource {
}
