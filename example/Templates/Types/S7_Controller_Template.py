# Controller device type: the PID groups and the controllers, written to PID.SCL.
from research.ch.cern.unicos.plugins.s7cg import S7CodeGenerator

plugin = S7CodeGenerator.getPluginManager()


def process(deviceType, attributeFamilies):
    families = [family.getAttributeFamilyName() for family in plugin.getAttributeFamilyDeviceTypeDefinition("Controller")]
    plugin.writeInstanceInfo("// Families: %s\n" % ", ".join(families))
    plugin.writeInstanceInfo("// %d PID groups of at most %d controllers\n" % (plugin.getGroupMaxNb(), plugin.getGroupComponentsNb()))
    for group in range(1, plugin.getGroupMaxNb() + 1):
        plugin.writeInstanceInfo("// Group %d: Tsamp %g s\n" % (group, plugin.getTsamp(group)))
    for instance in deviceType.getAllDeviceTypeInstances():
        name = instance.getAttributeData("DeviceIdentification:Name")
        plugin.writeInstanceInfo("%s(Status := %s);\n" % (name, plugin.s7db_id(name, "Controller") + name))
