/*
 * Stand-in for the host framework: puts the Controller instances into PID groups by their sampling
 * time (FEDeviceParameters:SamplingTime, in seconds). Groups are numbered from 1 in the order in
 * which their sampling time first appears.
 */
package research.ch.cern.unicos.utilities.siemens.pidgroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import research.ch.cern.unicos.utilities.IDeviceInstance;
import research.ch.cern.unicos.utilities.IDeviceType;
import research.ch.cern.unicos.utilities.XMLInstancesFacade;

public class GroupAssigner {

  private final List<Float> groupTimes;

  public GroupAssigner(final XMLInstancesFacade theUnicosProject) {
    this.groupTimes = new ArrayList<Float>(groups(theUnicosProject).keySet());
  }

  /** Gives the sampling time of each group with its number of controllers. */
  private static Map<Float, Integer> groups(final XMLInstancesFacade theUnicosProject) {
    Map<Float, Integer> groups = new LinkedHashMap<Float, Integer>();
    IDeviceType controllers = theUnicosProject.getDeviceType("Controller");
    if (controllers != null) {
      for (IDeviceInstance controller : controllers.getAllDeviceTypeInstances()) {
        groups.merge(Float.parseFloat(controller.getAttributeData("FEDeviceParameters:SamplingTime")), 1, Integer::sum);
      }
    }
    return groups;
  }

  /** Gets the number of groups. */
  public int getGroupMaxNb() {
    return this.groupTimes.size();
  }

  /** Gets the number of controllers in the largest group. */
  public int getGroupComponentsNb(final XMLInstancesFacade theUnicosProject) {
    return groups(theUnicosProject).values().stream().max(Integer::compare).orElse(0);
  }

  /** Gets the sampling time of a group, numbered from 1. */
  public float getTsamp(final int group) throws Exception {
    if (group < 1 || group > this.groupTimes.size()) {
      throw new Exception("There is no PID group " + group + ".");
    }
    return this.groupTimes.get(group - 1);
  }
}
