# Recipe buffers: the DB that holds the recipe header and buffer.
from research.ch.cern.unicos.plugins.s7cg import S7CodeGenerator

plugin = S7CodeGenerator.getPluginManager()


def process(project, config):
    plugin.writeRecipesInfo("DATA_BLOCK DB_RECIPES\nSTRUCT\n    Header : ARRAY [1..%s] OF WORD;\n    Buffer : ARRAY [1..%s] OF WORD;\nEND_STRUCT\n"
                            % (config.getPLCParameter("RecipeParameters:HeaderBufferSize"), config.getPLCParameter("RecipeParameters:BufferSize")))
    plugin.writeRecipesInfo("BEGIN\nEND_DATA_BLOCK")
