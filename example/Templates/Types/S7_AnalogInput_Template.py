# AnalogInput device type: one instance DB per instance, written to AI.SCL.
from research.ch.cern.unicos.plugins.s7cg import S7CodeGenerator

plugin = S7CodeGenerator.getPluginManager()


def process(deviceType, attributeFamilies):
    plugin.setCurrentDeviceType(deviceType)
    rep = plugin.getTargetDeviceInformationParam("RepresentationName", "AnalogInput")
    plugin.writeComment("// %s instances of %s v.%s, generated on %s\n" % (rep, plugin.getApplicationInfo("GeneralData:ApplicationName"),
                                                                         plugin.getApplicationVersion(), plugin.getDate()))
    plugin.writeComment("// PosSt: %s, %s bytes\n" % (plugin.getPLCequivalencePrimitiveType("float"), plugin.getTypeMemorySize("REAL")))
    for instance in deviceType.getAllDeviceTypeInstances():
        name = instance.getAttributeData("DeviceIdentification:Name")
        plugin.writeInstanceInfo('DATA_BLOCK "%s" "AnalogInput" // DB%d of FB%s, %s\nBEGIN\nEND_DATA_BLOCK\n'
                                 % (name, plugin.getAddress(name), plugin.getResourceAddress("AnalogInput"),
                                    instance.getAttributeData("DeviceIdentification:Description")))
