# IO commissioning sheet: a SpreadsheetML row per instance.
from research.ch.cern.unicos.plugins.s7cg import S7CodeGenerator

plugin = S7CodeGenerator.getPluginManager()


def process(project):
    plugin.writeCommissioningInfo('<Workbook xmlns="urn:schemas-microsoft-com:office:spreadsheet" xmlns:ss="urn:schemas-microsoft-com:office:spreadsheet">')
    plugin.writeCommissioningInfo('<Worksheet ss:Name="IO"><Table>')
    for deviceType in project.getAllDeviceTypes():
        for instance in deviceType.getAllDeviceTypeInstances():
            plugin.writeCommissioningInfo('<Row><Cell><Data ss:Type="String">%s</Data></Cell><Cell><Data ss:Type="String">%s</Data></Cell></Row>'
                                          % (deviceType.getDeviceTypeName(), instance.getAttributeData("DeviceIdentification:Name")))
    plugin.writeCommissioningInfo('</Table></Worksheet></Workbook>')
