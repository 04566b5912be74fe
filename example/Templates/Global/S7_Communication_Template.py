# Communication global file: the status DB of each device type, written to Communication.SCL.
from research.ch.cern.unicos.plugins.s7cg import S7CodeGenerator

plugin = S7CodeGenerator.getPluginManager()


def process(project, config):
    for deviceType in project.getAllDeviceTypes():
        plugin.writeInstanceInfoglobal("// %s: %d objects" % (deviceType.getDeviceTypeName(), deviceType.getAllDeviceTypeInstances().size()))
