# Semantic check rules: every instance name must be unique in the application.
from java.util.logging import Level
from research.ch.cern.unicos.userreport.UserReportGenerator import type


def process(plugin, config):
    seen = set()
    for typeName in config.getTechnicalParametersMap("S7CodeGenerator:UNICOSTypesToProcess").keySet():
        deviceType = plugin.getUnicosDeviceType(typeName)
        for instance in (deviceType.getAllDeviceTypeInstances() if deviceType else []):
            name = instance.getAttributeData("DeviceIdentification:Name")
            if name in seen:
                plugin.writeInUABLog(Level.WARNING, "The instance name %s is used twice." % name, type.DATA)
                plugin.setIfReadyForGeneration(False)
            seen.add(name)
