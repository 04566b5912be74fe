# CompilationOrder global file: the order in which to compile the generated sources.
from research.ch.cern.unicos.plugins.s7cg import S7CodeGenerator

plugin = S7CodeGenerator.getPluginManager()


def process(project, config):
    for name in ["AI.SCL", "DI.SCL", "PID.SCL", config.getTechnicalParameter("S7CodeGenerator:OutputParameters:OutputFileNameCommunication")]:
        plugin.writeInstanceInfoglobal(name)
