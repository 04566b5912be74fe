# DigitalInput device type: the status references of the instances, written to DI.SCL.
from research.ch.cern.unicos.plugins.s7cg import S7CodeGenerator

plugin = S7CodeGenerator.getPluginManager()


def process(deviceType, attributeFamilies):
    instances = plugin.getUnicosDeviceType("DigitalInput").getAllDeviceTypeInstances()
    plugin.writeInstanceInfo("// %d DigitalInput instances, prefix %s\n" % (instances.size(), plugin.getParam("GeneralData:TemplatesPrefix")))
    for instance in instances:
        name = instance.getAttributeData("DeviceIdentification:Name")
        plugin.writeInstanceInfo("%s := %sStsReg01;\n" % (name, plugin.s7db_ref(name, "AnalogInput, DigitalInput")))
