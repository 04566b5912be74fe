/*
 * Generates Siemens S7 PLC sources from a UNICOS instances file. A Generate action, shown in an
 * editor toolbar and menu or run directly in batch mode, reloads the configuration and starts a
 * background thread. That thread calls reconnectConfiguration to read folders, type maps and
 * flags, then generate, which runs semantic checks and writes Symbol.sdf, one SCL file per
 * selected device type, the global files, the recipe buffers, the TSPP communication file and the
 * IO commissioning file. Jython templates call back into the public write methods, which append to
 * Vector buffers shared by the whole run; each output step joins its buffer, writes it to disk,
 * then empties every buffer. Status DB sizes registered while device types are processed are later
 * summed to fill the communication file, so the step order inside generate matters.
 */
package research.ch.cern.unicos.plugins.s7cg;

import cern.fesa.tools.gedit.GEStyle;
import cern.fesa.tools.gedit.GeneralXMLEditor;
import cern.fesa.tools.gedit.IGeneralEditor;
import cern.fesa.tools.gedit.IUserCallback;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.jxpath.ri.model.NodePointer;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.parametershandling.ConfigInfo;
import research.ch.cern.unicos.parametershandling.SiemensPLC;
import research.ch.cern.unicos.plugins.interfaces.AGenerationPlugin;
import research.ch.cern.unicos.plugins.interfaces.IPlugin;
import research.ch.cern.unicos.plugins.interfaces.IS7Functions;
import research.ch.cern.unicos.plugins.pvssicg.UnicosMetaModel.AttributeFamilyType;
import research.ch.cern.unicos.plugins.pvssicg.UnicosMetaModel.AttributeType;
import research.ch.cern.unicos.pluginsmanagement.PluginsManager;
import research.ch.cern.unicos.templateshandling.GenerationProcessor;
import research.ch.cern.unicos.templateshandling.TemplatesProcessor;
import research.ch.cern.unicos.templateshandling.VerificationProcessor;
import research.ch.cern.unicos.userreport.GenerationLogWriter;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.userreport.UserReportGenerator.type;
import research.ch.cern.unicos.utilities.AbsolutePathBuilder;
import research.ch.cern.unicos.utilities.DeviceTypeFactory;
import research.ch.cern.unicos.utilities.DeviceTypeResource;
import research.ch.cern.unicos.utilities.IDeviceInstance;
import research.ch.cern.unicos.utilities.IDeviceType;
import research.ch.cern.unicos.utilities.IDeviceTypeFactory;
import research.ch.cern.unicos.utilities.IUNICOSMetaModel;
import research.ch.cern.unicos.utilities.PathMatchingResourceLoader;
import research.ch.cern.unicos.utilities.S7SymbolResource;
import research.ch.cern.unicos.utilities.SiemensPLCMemoryMapper;
import research.ch.cern.unicos.utilities.WriteOutputFile;
import research.ch.cern.unicos.utilities.XMLConfigMapper;
import research.ch.cern.unicos.utilities.XMLInstancesFacade;
import research.ch.cern.unicos.utilities.XMLInstancesFacade.DeviceType;
import research.ch.cern.unicos.utilities.siemens.pidgroup.GroupAssigner;
import research.ch.cern.unicos.utilities.xml.XMLParser;

/**
 * Generation plug-in for Siemens S7 PLCs.
 * 
 */
public class S7CodeGenerator extends AGenerationPlugin implements IPlugin, IS7Functions {
  
  //@formatter:off
  public static final String pluginId = "S7CodeGenerator";
  //@formatter:on
  
  /**
   * The plugin description.
   * 
   */
  private final String pluginDescription = "This code generation plug -in is designed for UNICOS Siemens " + "instance generation.";
  
  /** The plugin version number. */
  private final String versionId = "1.4.0";

  
  /**
   * Facade over the technical, application and PLC parameters. It is set in initialize when a
   * configuration file is loaded, refreshed by the Generate action and again in
   * reconnectConfiguration. Most getters below dereference it with no null check, so it has to be
   * set before templates call them.
   */
  private XMLConfigMapper theXMLConfigMapper = null;
  /**
   * Built anew at the start of each generate from the current project. Symbol, DB address and
   * resource lookups read it, and getAddress returns -1 while it is still null.
   */
  private SiemensPLCMemoryMapper theMemoryMapper = null;
  /**
   * Source of the device type metadata queried for status DB sizes, representation names and
   * target parameters. It is assigned by the Generate action before the generation thread starts.
   */
  private IDeviceTypeFactory deviceTypeDefinitions = null;

  /**
   * Java Object type.
   */
  protected static final String javaLangObject = "java.lang.Object";
  
  String AddressSymbolResource = null;
  
  //Ruleset generation
  private String theRuleFolder;
  /**
   * Holds a folder path: the templates folder, which always ends in a separator, followed by the
   * configured global rule subfolder. Template names are appended to it with no separator added,
   * so the configured subfolder value has to end with one itself.
   */
  private String theGlobalRuleMap;

  /**
  * The DeviceType currently processed.
  */
  private IDeviceType theDeviceType;
  
  protected String FinalReport ="*** UAB (S7LG) Generation Report ***\n";
  
   /**
    * Text written by a device type template through writeInstanceInfo. After that template
    * finishes, the entries are joined with nothing between them and written to
    * <RepresentationName>.SCL.
    */
   protected Vector<String> theVectorBuffer_InstancesAndConv = new Vector<String>();
   /**
    * Text written by a global file template through writeInstanceInfoglobal. On output each entry
    * is preceded by a newline.
    */
   protected Vector<String> theVectorBuffer_InstancesAndConvGlobal = new Vector<String>();
   /**
    * Recipe buffer lines written through writeRecipesInfo and drained by processRecipeBuffers.
    */
   protected Vector<String> theVectorBuffer_Recipes = new Vector<String>();
   /**
    * IO commissioning rows written through writeCommissioningInfo. They are joined without
    * separators and then parsed as XML before being written.
    */
   protected Vector<String> theVectorBuffer_IOCommissioning = new Vector<String>();   
   /**
    * Symbol table lines written through writeSymbols, in the order that generateSymbols produces
    * them.
    */
   protected Vector<String> theVectorBuffer_Symbols = new Vector<String>();
   protected Vector<S7SymbolResource> theVectorSymbolResources = new Vector<S7SymbolResource>();
   /**
    * Set only by setCurrentDeviceType, which casts whatever object a caller passes in.
    */
   protected DeviceType theCurrentDeviceType = null;
   
  /**
   * Comment lines waiting to be written. writeComment adds to this list, and the next write to any
   * buffer moves all of them in front of its text and empties the list.
   */
  protected Vector<String> theCurrentComment = new Vector<String>();

  /**
   * Reset to true at the start of each generate and then only AND-ed with new results. One false
   * result therefore holds for the rest of the run.
   */
  private boolean isReadyForGeneration;
  private VerificationProcessor theVerificationProcessor = null;
  
  private List<DeviceTypeResource> deviceTypeResourceList = null;
  /**
   * One DeviceDBComm per status DB registered through setDBStatus while device types are
   * processed. It is cleared at the start of each generate, and getSumNbStatusTable sums it to
   * size the TSPP communication file.
   */
  private List<DeviceDBComm> device_DB_COMMList = null;

  /**
   * Created only in GUI mode. In batch mode it stays null, so the error dialog in the Generate
   * action is skipped.
   */
  private IGeneralEditor ge;

  private GenerationProcessor  theGenerationProcessor     = null;
  /**
   * Created only when the type named "controller" (in any case) is processed, just before its
   * template runs. The group getters depend on it, so they work only from that point in the run.
   */
  private GroupAssigner groupAssigner;
  
  
  //UserActions
  private String theOutputFolder;
  /**
   * Raw configuration text. Symbols are produced only when it equals "true", ignoring case.
   */
  private String processSymbols ;
  private boolean generateCommissioningFile;
  private Boolean processCommunicationFile;
  private Boolean processRecipeBuffers;

  /**
   * Maps each device type name to a selection value whose string form is compared with "true" or
   * "false". Its iteration order is the order in which the types are processed.
   */
  Map<String, Object> theTypeMap;
  /**
   * Maps each global file key to a selection value. The key also forms the template name and the
   * OutputFileName parameter that gives the file's output name.
   */
  Map<String, Object> theGlobalTypeMap;

  private String templatePrefix;

  /**
   * Path of the type rule started most recently. The catch-all error message in generate prints
   * it, including for failures that happen in later steps.
   */
  private String theCurrentRuleFullPath;

  /**
   * The constructor for the plugin implementation.
   */
  public S7CodeGenerator() {

    theUnicosProject = null;
    theDeviceType = null;
    // The interrupt flag is read through the class, so creating an instance clears it for every
    // user of the flag.
    interruptGeneration = false;
    deviceTypeResourceList = new ArrayList<DeviceTypeResource>();
    device_DB_COMMList = new ArrayList<DeviceDBComm>();
  }

  
  /*
   * Gets the UNICOS device type with the given name from the current project.
   */
  @Override
  public IDeviceType getUnicosDeviceType(final String typeName) {
    // Cleared before the lookup so that a failed lookup returns null rather than the type found by
    // an earlier call.
    this.theDeviceType = null;

    if (this.theUnicosProject != null && null != typeName) {
      this.theDeviceType = this.theUnicosProject.getDeviceType(typeName);
    }
    else {
      // Also reached when typeName is null while the project exists. The same "not initialized"
      // message is logged in that case.
      this.writeInUABLog(Level.SEVERE, "The UnicosProject is not yet initialized.", type.PROGRAM);
    }

    // The result stays in the theDeviceType field as well. processUnicosTypes and s7db_id
    // overwrite that field with their own lookups.
    return this.theDeviceType;
  }


  /**
   * Gets the unique instance of this plug-in, creating it if needed.
   * 
   * @return the plug-in instance.
   */
  public static IPlugin getPluginManager() {
    // Lazily creates the shared instance. initialize later replaces it with whichever instance is
    // being initialized.
    if (mySelf == null) {
      mySelf = new S7CodeGenerator();
    }
    return mySelf;
  }

  /*
   * Initializes the connection to the current UNICOS Application configuration file.
   */
  @Override
  public void initialize() {
    try {
      // Without a loaded configuration file the mapper stays null here. The Generate action sets
      // it later.
      if (PluginsManager.getConfigFileName() != null) {
        // Hook access the config file.
        this.theXMLConfigMapper = CoreManager.getITechnicalParameters().getXMLConfigMapper();
      }

      this.theVerificationProcessor = VerificationProcessor.getInstance();
      this.theGenerationProcessor = GenerationProcessor.getInstance();

      // Makes this object the shared instance, even when it was created with the constructor
      // rather than through getPluginManager.
      S7CodeGenerator.mySelf = this;
      
      // The progress bar moves through 5, 10 and 15 during startup, then 45, 50, the per-type
      // steps, 95, and finally 100 when the generation thread ends.
      this.setGenerationPercentage(5.0);
    }
    catch (Exception e) {

      // Failures are only logged, so start can still run with fields that are partly set.
      UABLogger.getLogger("UABLogger").log(Level.SEVERE,
          "Exception initializing the " + this.getId() + " plug-in: " + e.getMessage(), type.PROGRAM);
    }
  }

  /*
   * The method starts up the plug-in.
   */
  @Override
  public void plug() {
    this.setGenerationPercentage(10.0);
  }
  
  /**
   * Initializes the General XML Editor.
   */
  private void initializeGeneralEditor() {
    this.ge = new GeneralXMLEditor(GEStyle.GE_DEFAULT);
    this.ge.setTitle(this.getId() + " / v." + this.getVersionId());

    // The schema location can be overridden with a system property. Without the property, the
    // schema bundled on the classpath is used.
    String technicalConfigLocation = System.getProperty("technicalConfigurationLocation", "classpath:unicos/TechnicalConfiguration.xsd");
    Resource technicalConfigSchemaLocation;
    // A value with the "classpath:" prefix is resolved by the resource loader. Any other value is
    // treated as a file system path.
    if(technicalConfigLocation.startsWith("classpath:")){
      technicalConfigSchemaLocation = PathMatchingResourceLoader.loadResource(technicalConfigLocation);
    }else{
      technicalConfigSchemaLocation = new FileSystemResource(technicalConfigLocation);
    }
    
    this.ge.setSchema(technicalConfigSchemaLocation);

    String[] ignoredAttributeNames = { "xmlns" }; 
    this.ge.setIgnoredAttributeNames(ignoredAttributeNames);
    

    if (PluginsManager.getConfigFileName() != null) {
      // Opens the configuration that is already loaded, so the user starts editing the file that
      // generation will use.
      this.ge.setCurrentConfig(PluginsManager.getConfigFileName());
    }

    // When the user loads another file in the editor, it is applied to the core at once. This lets
    // the next Generate read the technical parameters of that file.
    this.ge.setFileLoadedUserAction(new IUserCallback() {
      @Override
      public void doAction() {
        UABLogger.getLogger("UABLogger").log(Level.INFO, "user file loaded action", type.PROGRAM);
        CoreManager.getITechnicalParameters().applyConfig(S7CodeGenerator.this.ge.getCurrentConfig());
      }
    });

  }
  
  /*
   * The method starts the plug-in.
   */
  @Override
  public void start() {
    this.setGenerationPercentage(15.0);
    
    if (CoreManager.getGUIManagement().isGUIRequired()) {
      initializeGeneralEditor();
      // runGUI blocks in the editor's run loop. Generation starts only when the user triggers the
      // action.
      runGUI();
    } else {
      runNoGUI();
    }
    
  }

  /**
   * Builds the editor window with one Generate action, which appears both on the toolbar and in a
   * "User's" menu.
   */
  private void runGUI() {
    ImageIcon ii = null;
    try {
      ii=new ImageIcon(new ClassPathResource("/research/ch/cern/unicos/plugins/s7cg/icons/generate.png").getURL());
    } catch (IOException e) {
      // If the icon cannot be read, it stays null and the action is created without an image.
      e.printStackTrace();
    }
    
    GenerateAction exportAction=new GenerateAction("Generate",ii,"Generate S7 PLC code.");
    JToolBar jt=ge.getToolbar(true);
    jt.add(exportAction);
    ge.setToolbar(jt);
    
    JMenuBar mb=ge.getMenuBar(true);
    JMenu mi=new JMenu("User's");
    mi.add(exportAction);
    mi.setEnabled(true);
    mb.add(mi);
    ge.setMenuBar(mb);
    ge.init();
    ge.run();
  }

  /**
   * Runs the Generate action once, without an event or an icon, then waits for the generation
   * thread so that start returns only after the output is written.
   */
  private void runNoGUI() {
    GenerateAction exportAction=new GenerateAction("Generate",null,"Generate S7 PLC code.");
    exportAction.actionPerformed(null);
    
    try {
      // The thread stays null if the action returned before starting one, for example when no
      // configuration is loaded. In that case join is skipped.
      if(m_generationThread!=null){
        m_generationThread.join();
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * Does all the verifications that can be made before the generation of the code.
   * 
   * @throws Exception
   *          - if any error occurs
   */
  private void processSemanticCheckRules() throws Exception {
    try {

      // if the verification rules should NOT be executed don't give any warning
      if (executeSemanticRules() == false) {
        // When semantic rules are turned off, the readiness flag keeps the true value set by
        // generate.
        return;
      }

      // UNICOS project is initialized
      Boolean readyForGeneration = this.theVerificationProcessor.processSemanticCheckRules(this.theXMLConfigMapper, this);

      // add the UNICOS project semantic check to the already existing ones
      this.setIfReadyForGeneration(readyForGeneration);

      if (this.isReadyForGeneration) {
        UABLogger.getLogger("UABLogger").log(Level.INFO, "Ready for generation", type.DATA);
      }
      else {
        UABLogger.getLogger("UABLogger").log(Level.SEVERE, "Not ready for generation. Check reported problems" + " first.", type.DATA);
      }
    }
    catch (InterruptedException e) {
      // An interrupted check clears the shared interrupt flag and returns normally. generate then
      // goes on to its count of SEVERE messages.
      clearInterruptGeneration();
    }
  }

  /**
   * Sets if the unicos project code generation should be started by adding to the existing semantic
   * checks.
   * 
   * @param isReady
   *          - true if all semantic checks passed so far
   */
  public void setIfReadyForGeneration(final boolean isReady) {
    // AND-ing means a false can never be undone within a run. For example, true AND false gives
    // false, and a later true keeps it false.
    this.isReadyForGeneration = this.isReadyForGeneration && isReady;
  }

  /**
   * Should be called before processing a new XML instance file.
   */
  private void reconnectConfiguration() throws Exception {
    // With no configuration file nothing is read, and every field keeps the value from the
    // previous run.
    if (null == PluginsManager.getConfigFileName()) {
      return;
    }

    // get the facade to the XML Config file.
    this.theXMLConfigMapper = CoreManager.getITechnicalParameters().getXMLConfigMapper();

    if (null != this.theXMLConfigMapper) {
      // Retrieve the Excel-XML instances file from the Application Configuration file.
      String theInputExcelFile = AbsolutePathBuilder.getApplicationPathParameter("GeneralData:InstancesConfigurationFileName");


      //the template prefix is place in front of the template name (e.g. S7-PLC_dig_Out_Template.py -> _Template.py)
      //Get the rulefolder, the prefix and the Rule folder of the type to process
      String theGenericRuleFolder = AbsolutePathBuilder.getTechnicalPathParameter(this.getId()+":Templates:TemplatesFolder");
      // Adds a separator unless the folder already ends in a slash or a backslash. For example, on
      // Unix "rules" becomes "rules/" before the type rule subfolder is appended.
      if (!theGenericRuleFolder.endsWith("\\") && !theGenericRuleFolder.endsWith("/")) {
        theGenericRuleFolder += File.separator;
      }
      final String theTypeRuleFolder = this.theXMLConfigMapper.getTechnicalParameter(this.getId()+":Templates:TypeRuleFolder");
      // Type template paths are appended to this folder directly. The configured TypeRuleFolder
      // value therefore needs its own trailing separator.
      this.theRuleFolder = theGenericRuleFolder + theTypeRuleFolder;
      final String theGlobalRuleFolder = this.theXMLConfigMapper.getTechnicalParameter(this.getId()+":Templates:GlobalRuleFolder");
      this.theGlobalRuleMap = theGenericRuleFolder + theGlobalRuleFolder;

      
      
      // The Excel-XML list of instances is hooked into the UNICOS Project Object.
      this.theUnicosProject = new XMLInstancesFacade(theInputExcelFile);

      if (null == this.theUnicosProject) {
        throw new Exception("There is no Excel-XML list of UNICOS devices instances provided, file: " + theInputExcelFile
            + " could not be hooked.");
      }

      // The output folder is created, with any missing parents, before any file is written into
      // it.
      this.theOutputFolder = AbsolutePathBuilder.getTechnicalPathParameter(this.getId() + ":OutputParameters:OutputFolder");
      File outputDir = new File(this.theOutputFolder);
      if(!outputDir.exists()){
        outputDir.mkdirs();
      }
      // The separator is added after the existence check so that output file names can be
      // concatenated directly.
      this.theOutputFolder = this.theOutputFolder + File.separator;
      this.processSymbols = this.theXMLConfigMapper.getTechnicalParameter(this.getId() + ":ProcessSymbols:Symbols");

      this.theTypeMap = this.theXMLConfigMapper.getTechnicalParametersMap(this.getId() + ":UNICOSTypesToProcess");
      this.theGlobalTypeMap = this.theXMLConfigMapper.getTechnicalParametersMap(this.getId() + ":GlobalFilesToProcess");
      this.templatePrefix = this.theXMLConfigMapper.getTechnicalParameter(this.getId() + ":GeneralData:TemplatesPrefix");

      // parseBoolean gives true only for "true" in any case. Any other text, including null, turns
      // the step off.
      this.generateCommissioningFile = Boolean
          .parseBoolean(this.theXMLConfigMapper.getTechnicalParameter(this.getId() + ":ProcessIOCommissioning:IOCommissioning"));
      this.processCommunicationFile = Boolean
      .parseBoolean(this.theXMLConfigMapper.getTechnicalParameter(this.getId() + ":GlobalFilesToProcess:Communication"));
      // Reads the PLC parameter section rather than the plug-in section, and getSumNbStatusTable
      // reads the same key.
      this.processRecipeBuffers = Boolean
        .parseBoolean(this.theXMLConfigMapper.getPLCParameter("RecipeParameters:GenerateBuffers"));


    }
    else {
      // Only logs. Every field keeps its previous value, including a null type map on a first run.
      UABLogger.getLogger("UABLogger").log(Level.INFO, "There is no default Application Configuration file provided.", type.DATA);
    }
  }
  
  
  /**
   * Calls the code generation.
   * 
   * 
   * @throws Exception
   *           - if any error occurs
   */
  public void generate() throws Exception {
    UABLogger.getLogger("UABLogger").log(Level.INFO,"Generation inside", type.PROGRAM);
    
    // Each run starts as ready. processSemanticCheckRules can then only lower this flag.
    this.isReadyForGeneration = true;
    // Clearing the buffers and the status DB list stops text and DB sizes from an earlier run
    // reaching this run's files or the TSPP table counts.
    this.clearBuffers();
    this.device_DB_COMMList.clear();
    
    
    // The error is only logged here. Because it is SEVERE, the count check below then stops the
    // run.
    if (this.theRuleFolder.equals("")) {
      this.writeInUABLog(Level.SEVERE, "There is no Type rule folder provided!", type.DATA);
    }
    if (this.theGlobalRuleMap.equals("")) {
      this.writeInUABLog(Level.SEVERE, "There are no Global code generation rules provided!", type.DATA);
    }
    
    this.processSemanticCheckRules();
    
    // Any SEVERE message logged since the counters were last reset stops the run before any file
    // is written. The generation thread resets the counters after each run.
    if (UABLogger.getMessageCount(Level.SEVERE) > 0) {
      this.writeInUABLog(Level.SEVERE, "Not ready for generation.", type.DATA);
      return;
    }
    
    // Stores in a static field of the base class whether the type map selects any device type.
    AGenerationPlugin.areDeviceTypesSelected = AGenerationPlugin.areDeviceTypesSelected(this.theTypeMap);
    
    GenerationLogWriter.write(this.theXMLConfigMapper, this.getId(), this.getVersionId(), AGenerationPlugin.resourcesVersion, this.theUnicosProject,this.theTypeMap, null);
    
    try {
      // The memory mapper has to exist before processSymbols, because symbols and later address
      // lookups read the resources it allocates.
      this.theMemoryMapper = new SiemensPLCMemoryMapper(this.theUnicosProject, this.getId());
      this.setGenerationPercentage(45.0);
      
      // Order matters: symbols use the new mapper, type processing registers the status DBs, and
      // processCommunicationFile later sums those DBs.
      this.processSymbols();
      this.setGenerationPercentage(50.0);
      
      this.processUnicosTypes();
      this.setGenerationPercentage(95.0);
      
      this.processGlobalFiles();
      
      this.processRecipeBuffers();
      
      this.processCommunicationFile();

      this.generateIOCommissioningFile();     
      
    }
    catch (final SecurityException e) {
      this.writeInUABLog(Level.SEVERE, "An unexpected error occured:" + e.getMessage(), type.PROGRAM);
    }
    catch (final IllegalArgumentException e) {
      this.writeInUABLog(Level.SEVERE, "An unexpected error occured:" + e.getMessage(), type.PROGRAM);
    }
    catch (final NullPointerException e) {
      this.writeInUABLog(Level.SEVERE, "An unexpected error occured:" + e.getMessage(), type.PROGRAM);
    }
    catch (final Exception e) {
      // Any other exception is reported with the most recent type rule path and written to the
      // log. Its full stack trace is logged at CONFIG level.
      final StringWriter sw = new StringWriter();
      final PrintWriter pw = new PrintWriter(sw);
      e.printStackTrace(pw);
      this.writeInUABLog(Level.SEVERE, "An error occured in the Jython dialog on rule: " + this.theCurrentRuleFullPath + " : "
          + e.toString(), type.PROGRAM);
      this.writeInUABLog(Level.CONFIG, "Stack  trace = " + sw.toString(), type.PROGRAM);
    }

    UABLogger.getLogger("UABLogger").log(Level.INFO, "------------------------------------------------------------------------", type.PROGRAM);
    UABLogger.getLogger("UABLogger").log(Level.INFO, "Generation performed by " + System.getProperty("user.name") + " is completed.", type.PROGRAM);
    // Getting the path of the output generated by UAB.
    final String outputpath = AbsolutePathBuilder.getAbsolutePath("Output");
    UABLogger.getLogger("UABLogger").log(Level.INFO, "The instance files have been generated in: " + outputpath + this.getId() + File.separator,
        type.PROGRAM);

    // Getting the path of the log file.
    final String logpath = AbsolutePathBuilder.getAbsolutePath("Log");
    UABLogger.getLogger("UABLogger").log(Level.INFO, "The log file has been generated in: " + logpath, type.PROGRAM);
    
    
    //Output the objects summary. Iterate over the types.
    Set<String> theKeySet = this.theTypeMap.keySet();
    for (String theCurrentDeviceType : theKeySet) {
      // Here a type counts as selected only when its value parses as true. processUnicosTypes
      // skips only values equal to "false".
      if (Boolean.parseBoolean(this.theTypeMap.get(theCurrentDeviceType).toString())) {
        IDeviceType theDevice = this.theUnicosProject.getDeviceType(theCurrentDeviceType);
        int num = 0;
        if (theDevice != null) {
          num = theDevice.getAllDeviceTypeInstances().size();
        }
        UABLogger.getLogger("UABLogger").log(Level.INFO, "\t" + theCurrentDeviceType + " objects: " + num, type.PROGRAM);
      }

    }

    
  }
  
  /**
   * Writes Symbol.sdf from the symbol lines that generateSymbols builds from the memory mapper's
   * resources and the configuration.
   */
  private void processSymbols() {
  if(this.processSymbols.equalsIgnoreCase("true")){
      //create the symbol.sdf file
      StringBuffer symbolsBuffer = new StringBuffer();
      
      //Prepare the vector of symbol resources.
      Vector<S7SymbolResource> symbolResourcesVector =  this.theMemoryMapper.getSymbolResourcesVector();  
          
      //Give the pointer to the generateSymbols     
      this.generateSymbols(symbolResourcesVector); //Fill the VectorSymbols
      
      int k=0;
      // Each line from generateSymbols already ends with a newline. The extra newline added here
      // leaves an empty line after every entry.
      for(k=0 ; k < this.theVectorBuffer_Symbols.size() ; k ++) {
        symbolsBuffer.append(this.theVectorBuffer_Symbols.get(k)).append("\n");
      }

      //retrieve the target file name and the default path
      String theFullFileNameGlobal = this.theOutputFolder + "Symbol.sdf";

      //Write to disk
      WriteOutputFile.WriteFile(theFullFileNameGlobal, symbolsBuffer.toString());
      symbolsBuffer =null;

      //clear buffers
      this.clearBuffers();
    }
  
  }
  
  /**
   * For each device type in the type map that is present in the project, selected, and has
   * instances, this registers its status DBs, runs its Jython template and writes the template's
   * output to an SCL file.
   */
  private void processUnicosTypes() throws Exception {
    
    Set<String> theKeyset = this.theTypeMap.keySet();
    String[] theTypesAvailable= theKeyset.toArray(new String[theKeyset.size()]);
    
    //This is to show the progress in the progress bar
    double increasePercentage = 40.0 / (theTypesAvailable.length+1);
    
    //Process each UNICOS type that has selected in theTypeMap.
    for (int i = 0; i < theTypesAvailable.length; i++) {
      
      // The interrupt is checked before each type. Returning here skips the remaining types, but
      // generate still goes on to the global files and the later steps.
      if (S7CodeGenerator.interruptGeneration) {
        clearInterruptGeneration();
        return;
      }
      // Progress also moves for types that are then skipped, so the bar always advances by the
      // same amount per key.
      this.setGenerationPercentage(this.getGenerationPercentage() + increasePercentage);
      
      String currentUnicosType = theTypesAvailable[i];
      // Types named in the map but missing from the instances file come back as null and are
      // passed over without a message.
      this.theDeviceType = this.getUnicosDeviceType(currentUnicosType);

      // if there is no UNICOS type in the current instance file that matches the rules type skip
      // the generation for that UNICOS type
      if (null != this.theDeviceType) {
        
        //Check that the UNICOS type is selected in theTypeMap.
        if (this.theTypeMap.get(currentUnicosType).toString().equalsIgnoreCase("false")) {
          this.writeInUABLog(Level.INFO, "The UNICOS type \"" + theTypesAvailable[i] + "\" is not used for this "
              + "generation (user decision).", type.DATA);        
        }
        else {
          // get all the instances of the UNICOS type
          Vector<IDeviceInstance> deviceInstances = this.theDeviceType.getAllDeviceTypeInstances();
          
          // A null or empty instance list gives a warning and produces no SCL file for that type.
          if (null != deviceInstances && 0 != deviceInstances.size()) {
            
            //check that there is an active rule type folder and get instances from the XML file.
            if ((this.theRuleFolder + theTypesAvailable[i]).equals("")) {
              this.writeInUABLog(Level.SEVERE, "The UNICOS type \"" + currentUnicosType + "\" is selected for generation but there is no "
                  + "corresponding rule, skipped.", type.DATA);
              this.writeInUABLog(Level.CONFIG, "Make sure you have configured a code generation rule for the " + "UNICOS type \""
                  + currentUnicosType + "\"", type.DATA);
            }
            else {
              
              if(currentUnicosType.equalsIgnoreCase("controller")){
                // A new assigner is made each time a controller type is processed, before its
                // template runs, so the template can ask for group counts and sampling times.
                this.groupAssigner = new GroupAssigner(this.theUnicosProject);
              }
              
              // retrieve the template name and append it to the default rule folder.
              // The rule file is the type rule folder, then the prefix, then the type name, then
              // _Template.py. For example, prefix P and type T give <rule folder>PT_Template.py.
              this.theCurrentRuleFullPath = this.theRuleFolder + this.templatePrefix + theTypesAvailable[i] + "_Template.py";
              
              // Metadata of the device type. It gives the attribute families passed to the
              // template and answers the XPath queries below.
              IUNICOSMetaModel theDeviceTypeDefinition = this.deviceTypeDefinitions.getDeviceType(currentUnicosType);
              List<AttributeFamilyType> theDeviceTypeAttributeFamiliesDefinition = theDeviceTypeDefinition.getAttributeFamily();
              
              
              // Getting representation name for current DeviceType
              String RepresentationName = "";
              // XPath count tests on communicated outputs. Event attributes make up the binary
              // status and all others make up the analog status, so a type can get one status DB,
              // both, or none.
              String xpathBinary = "count(/attributeFamily[attributeFamilyName='FEDeviceOutputs']/attribute[isCommunicated='true' and isEventAttribute='true'])>0";
              String xpathAnalog = "count(/attributeFamily[attributeFamilyName='FEDeviceOutputs']/attribute[isCommunicated='true' and isEventAttribute!='true'])>0";
              boolean BinaryStatus= Boolean.parseBoolean(theDeviceTypeDefinition.getContext().getValue(xpathBinary).toString());
              boolean AnalogStatus= Boolean.parseBoolean(theDeviceTypeDefinition.getContext().getValue(xpathAnalog).toString());
              
              
              String xpathRepName = "/attributeFamily[attributeFamilyName='TargetDeviceInformation']/attribute[attributeName='Target' and defaultValue='Siemens']/attribute[attributeName='RepresentationName']/defaultValue";
              // The Siemens representation name is used both in the status DB entries and as the
              // base of the output file name.
              RepresentationName = theDeviceTypeDefinition.getContext().getValue(xpathRepName).toString();

              if(BinaryStatus){
                // Registers the binary status DB with its size per instance. getSumNbStatusTable
                // later multiplies this size by the number of instances.
                int SizeBinObject = this.getBinSizeStructure("FEDeviceOutputs", theDeviceTypeAttributeFamiliesDefinition, theDeviceTypeDefinition);
                String Comment= "Global binary status DB of "+ theTypesAvailable[i];
                this.setDBStatus(theTypesAvailable[i], RepresentationName, "bin", SizeBinObject, Comment); 
              }

              if(AnalogStatus){
                int SizeAnaObject = this.getAnaSizeStructure("FEDeviceOutputs", theDeviceTypeAttributeFamiliesDefinition, theDeviceTypeDefinition);
                String Comment = "Global Analog status DB of " + theTypesAvailable[i];
                this.setDBStatus(theTypesAvailable[i], RepresentationName, "ana", SizeAnaObject, Comment);
              }
                          
              // call the generation for the current UNICOS type
              UABLogger.getLogger("UABLogger").log(Level.INFO, "Processing the Jython script of the " + theTypesAvailable[i]
                  + " device type", type.PROGRAM);
              // The template receives the device type and its attribute families. It writes its
              // output through writeInstanceInfo into theVectorBuffer_InstancesAndConv.
              this.theGenerationProcessor.processUnicosTemplate(this.theCurrentRuleFullPath,
                  theTypesAvailable[i], new Object[] {theDeviceType, theDeviceTypeAttributeFamiliesDefinition});        
              
              // take the result of the code generation from the buffer
              int j = 0;
              StringBuffer outputString = new StringBuffer();
              // Entries are joined with nothing between them. Any line breaks have to come from
              // the template text.
              for (j = 0; j < this.theVectorBuffer_InstancesAndConv.size(); j++) {
                outputString.append(this.theVectorBuffer_InstancesAndConv.get(j));
              }
                            
              // retrieve the target file name and the default path
              String theFullFileName = this.theOutputFolder + RepresentationName + ".SCL";
              
              
              // write to disk the result of the code generation.
              WriteOutputFile.WriteFile(theFullFileName, outputString.toString());
              
              //Clear buffers
              this.clearBuffers();        
            }        
          }
          else {
            this.writeInUABLog(Level.WARNING, "The UNICOS type \"" + theTypesAvailable[i] + "\" doesn't have "
                + "instances and it will not be generated.", type.DATA);
          }
        }        
      } 
    }
  }
  
  /**
   * Copies CPC_TSPP_UNICOS.scl from the configuration folder into the output folder. On the way it
   * rewrites the status table constants and the send block to fit this project and PLC.
   */
  private void processCommunicationFile() throws Exception {
    if(this.processCommunicationFile){
      
      String theGenericConfigMap = AbsolutePathBuilder.getTechnicalPathParameter(this.getId() + ":GeneralData:ConfigFolder");
      FileReader fr = new FileReader(theGenericConfigMap + File.separator + "CPC_TSPP_UNICOS.scl");
      this.writeInUABLog("TSPP folder: " + theGenericConfigMap + File.separator + "CPC_TSPP_UNICOS.scl");
      File destFile = new File(this.theOutputFolder + "CPC_TSPP_UNICOS.scl");
        
      // Load the right BSEND depending of the PLC Type
      List<SiemensPLC> siemensDeclarations = this.theXMLConfigMapper.getSiemensPLCDeclarations();
      // Only the first declared Siemens PLC is used to read the PLC type.
      String thePLCName = siemensDeclarations.get(0).getName();
      String PLCType=this.theXMLConfigMapper.getPLCParameter(thePLCName + ":PLCType");
      String rightBSEND="";
      // "S7-400" selects BSEND and "S7-300" selects BSEND_S7300, ignoring case. Any other type
      // falls back to BSEND_S7300PNDP.
      if ( PLCType.equalsIgnoreCase("S7-400")) {
        rightBSEND="BSEND";
      } else if (PLCType.equalsIgnoreCase("S7-300")){
        rightBSEND="BSEND_S7300";
      } else {
        rightBSEND="BSEND_S7300PNDP";
      }   
      
      FileWriter writer = new FileWriter(destFile);
      BufferedReader bf = new BufferedReader(fr);
      String sCadena = null;
         
      //Calculate the number of the required status table  for the Send bufer.
      Integer NbStatusTables = this.getSumNbStatusTable();
      
      //Calculate the table to be send in a block (maximun 150)
      Integer MaxTableInOneSend;      
      // At most 150 tables go out in one send. For example, 180 tables give 150 and 90 tables give
      // 90.
      if (NbStatusTables > 150) {
        MaxTableInOneSend=150;
      } else {
        MaxTableInOneSend=NbStatusTables;
      }   
      
      //Read the original file line by line
      while ((sCadena = bf.readLine()) != null){
        // Lines are matched on their trimmed start. A matched line is replaced as a whole, so its
        // original indentation and any text after the prefix are lost.
        if (sCadena.trim().startsWith("MaxStatusTable")){
          writer.append("MaxStatusTable      := " + NbStatusTables.toString() + "; // ### Const4:To be set by the user \n");
        }  else if (sCadena.trim().startsWith("MaxTableInOneSend")){
          writer.append("MaxTableInOneSend := " +MaxTableInOneSend.toString()+ "; // ### Const5:To be set by the user \n");
        } else if (sCadena.trim().startsWith("SEND                : BSEND;")){
          writer.append("SEND                : " + rightBSEND + "; // Dynamic call to the right BSEND depending of the PLC type. In this case, PLCType = " + PLCType + "\n");
        } else {
          writer.append(sCadena + "\n");    
        }  
      }
      this.writeInUABLog("TSPP UNICOS file has been created");
      // Closing the writer flushes the rewritten file to disk.
      writer.close();
      bf.close();
    }
  }
  
  
  /**
   * For each selected global file key, this runs the matching Jython template with the project and
   * configuration, then writes its output to the file named by the OutputFileName<key> parameter.
   */
  private void processGlobalFiles() {
    
    //The global files which need to be process are in "theGlobalTypeMap""
    Set<String> theKeyGlobalset = this.theGlobalTypeMap.keySet();
    String[] theGlobalFileToProcess= theKeyGlobalset.toArray(new String[theKeyGlobalset.size()]); 
    
    for (int i = 0; i < theGlobalFileToProcess.length; i++) {  

        //check if this type or global instance has to be processed
        if(this.theGlobalTypeMap.get(theGlobalFileToProcess[i]).toString().equalsIgnoreCase("false")){
        this.writeInUABLog(Level.INFO, "The UNICOS type \"" + theGlobalFileToProcess[i]
              + "\" is not used for this " + "generation (user decision).", type.DATA);        
        }
        else  {
          //Check that ther is generation rule that exists.
          if ((this.theGlobalRuleMap + theGlobalFileToProcess[i]).equals("")) {
            this.writeInUABLog(Level.SEVERE, "The UNICOS type \"" + theGlobalFileToProcess[i]
                + "\" is selected for generation but there is no "
                + "corresponding rule, skipped.", type.DATA);
            this.writeInUABLog(Level.CONFIG, "Make sure you have configured a code generation rule for the "
                + "UNICOS type \"" + theGlobalFileToProcess[i] + "\"", type.DATA);
          }
          else {
        
            // retrieve the template name and append it to the default rule folder.
            String templatePrefix = this.theXMLConfigMapper.getTechnicalParameter(this.getId()+":GeneralData:TemplatesPrefix");
            // Builds the template path as folder + prefix + key + "_Template.py". For example,
            // prefix P and key K give <global rule folder>PK_Template.py.
            String theGlobalTemplateFullPath = this.theGlobalRuleMap + templatePrefix + theGlobalFileToProcess[i] + "_Template.py";
      
            // call the generation for the current UNICOS type
            UABLogger.getLogger("UABLogger").log(Level.INFO, "Processing the Jython script of the "
                + theGlobalFileToProcess[i] + " global file", type.PROGRAM);
            // Global templates receive the whole project and the configuration mapper rather than
            // a single device type. They write through writeInstanceInfoglobal.
            this.theGenerationProcessor.processUnicosTemplate(theGlobalTemplateFullPath,
                theGlobalFileToProcess[i], new Object[] {this.theUnicosProject, this.theXMLConfigMapper});
                  
            // take the result of the code generation from the buffer
            int j = 0;
            StringBuffer outputStringGlobal = new StringBuffer();
            for (j = 0; j < this.theVectorBuffer_InstancesAndConvGlobal.size(); j++) {
              // Each entry is preceded by a newline, so the file starts with an empty line.
              outputStringGlobal.append("\n").append(this.theVectorBuffer_InstancesAndConvGlobal.get(j));
            }

            // retrieve the target file name and the default path
            String theFileNameGlobal = this.theXMLConfigMapper.getTechnicalParameter(this.getId()+":OutputParameters:OutputFileName"+theGlobalFileToProcess[i]);
            String theFullFileNameGlobal = this.theOutputFolder + theFileNameGlobal;
      
            // write to disk the result of the code generation.
            WriteOutputFile.WriteFile(theFullFileNameGlobal, outputStringGlobal.toString());
            
            //Clear buffers
            this.clearBuffers();
            outputStringGlobal =null;                  
          }
        }
    }
  }
  
  /**
   * Runs the recipe buffer template only when RecipeParameters:GenerateBuffers is true, and writes
   * its output to the configured recipe file.
   */
  private void processRecipeBuffers() throws Exception {
    //Generate RecipesBuffer
    if(this.processRecipeBuffers){
      String theGenericRuleMap = AbsolutePathBuilder.getTechnicalPathParameter(this.getId() + ":Templates:TemplatesFolder");
      // The rule path is the templates folder followed by the configured RecipeBuffer value, with
      // no separator inserted between them.
      String theRecipesRuleFullPath = theGenericRuleMap + this.theXMLConfigMapper.getTechnicalParameter(this.getId()+":RecipeGenerationRules:RecipeBuffer");
  
      // call the generation for the current UNICOS type
      UABLogger.getLogger("UABLogger").log(Level.INFO, "Processing the Jython script of the Recipe Buffers", type.PROGRAM);
      // The template writes through writeRecipesInfo, and each entry is later preceded by a
      // newline.
      this.theGenerationProcessor.processUnicosTemplate(theRecipesRuleFullPath,
          "RecipeBuffer", new Object[] {this.theUnicosProject, this.theXMLConfigMapper});
      
      // take the result of the code generation from the buffer
      int j = 0;
      StringBuffer outputStringRecipes = new StringBuffer();
      for (j = 0; j < this.theVectorBuffer_Recipes.size(); j++) {
        outputStringRecipes.append("\n").append(this.theVectorBuffer_Recipes.get(j));
      }
      
      // retrieve the target file name and the default path
      String theFileNameRecipes = this.theXMLConfigMapper.getTechnicalParameter(this.getId()+":OutputParameters:OutputFileNameRecipes");
      String theFullFileNameRecipes = this.theOutputFolder + theFileNameRecipes;
      
      // write to disk the result of the code generation.
      WriteOutputFile.WriteFile(theFullFileNameRecipes, outputStringRecipes.toString());
      
      //Clear buffers
      this.clearBuffers();
      outputStringRecipes =null;
    }
  }

  /**
   * Returns true when the commissioning rule file is missing or the generated XML does not parse.
   * It returns false when the step is turned off or succeeds.
   */
  private boolean generateIOCommissioningFile() throws Exception{
    
    if (this.generateCommissioningFile == false) {
      return false;
    }

    boolean templatesError = false;
    final String theOutputFile = this.theOutputFolder
        + this.theXMLConfigMapper.getTechnicalParameter(this.getId() + ":OutputParameters:OutputIOCommissioning");

    
    // retrieve the common template and append it to the default rule folder.
    // check if the resource exists
    String templatePath = AbsolutePathBuilder.getApplicationPathParameter("IOCommissioning:CommissioningRules");
    File templateFile = new File(templatePath); //retrieve the resource file     
    // A missing rule file logs SEVERE, writes nothing and reports an error to the caller.
    if (templateFile.exists() == false) {
      UABLogger.getLogger("UABLogger").log(Level.SEVERE, "Unable to find the IO Commissioning file: " + templatePath,
          UserReportGenerator.type.DATA);
      UABLogger.getLogger("UABLogger").log(Level.CONFIG, "Check that the resource file exists.");
      return true;
    }
    
    // call the generation for the common rule 
    UABLogger.getLogger("UABLogger").log(Level.INFO, "Processing the Jython script of the IOCommissioning file",
        UserReportGenerator.type.PROGRAM);
    // This template receives only the project and fills theVectorBuffer_IOCommissioning through
    // writeCommissioningInfo.
    this.theGenerationProcessor.processUnicosTemplate(templateFile, "IOCommissioning", new Object[] {this.theUnicosProject});
    
    
    // take the result of the code generation from the buffer
    StringBuilder outputString = new StringBuilder();
    for (int j = 0; j < this.theVectorBuffer_IOCommissioning.size(); j++) {
      outputString.append(this.theVectorBuffer_IOCommissioning.get(j));
    }

    boolean retVal = processGeneratedCode(outputString.toString(), "IO commissioning", theOutputFile);

    templatesError = templatesError || retVal;
    
    return templatesError;
  }  
  
  /**
   * Parses the generated text as XML and writes the result. Unparsable text is still written
   * unchanged so the user can inspect it. The method returns true only when the parse result is
   * null.
   */
  private boolean processGeneratedCode(final String code, final String fileId, final String outputFilePath) {
    boolean error = false;
    String theOutputFileContent = null;

    try {
      theOutputFileContent = XMLParser.parse(code, true);
    }
    catch (final ParserConfigurationException e) {
      UABLogger.getLogger("UABLogger").log(Level.SEVERE, "XMLParser exception while creating the DocumentBuilder",
          UserReportGenerator.type.PROGRAM);
      WriteOutputFile.WriteFile(outputFilePath, code);
      return false;
    }

    if (theOutputFileContent == null) {
      WriteOutputFile.WriteFile(outputFilePath, code);
      error = true;
      UABLogger.getLogger("UABLogger").log(Level.SEVERE,
          "The " + fileId + " file has errors. Check the generated output in: " + outputFilePath, UserReportGenerator.type.PROGRAM);
    }
    else {
      // Puts the Excel processing instruction in front of the XML, so the file opens as a
      // spreadsheet.
      theOutputFileContent = "<?mso-application progid=\"Excel.Sheet\"?>\n" + theOutputFileContent;
      WriteOutputFile.WriteXmlFile(outputFilePath, theOutputFileContent);
      error = false;
    }

    return error;
  }

  
  /**
   * Clears all the buffers uses during a generation.
   * 
   */
  private void clearBuffers() {    
    this.theVectorBuffer_InstancesAndConv.clear();
    this.theVectorBuffer_InstancesAndConvGlobal.clear();
    this.theVectorBuffer_Recipes.clear();
    this.theVectorBuffer_Symbols.clear();
    // Comments still waiting are dropped as well. A comment written with no text after it never
    // reaches any file.
    this.theCurrentComment.clear();
    this.theVectorBuffer_IOCommissioning.clear();
  }
  
  
  /*
   * The method starts to turn the plug-in off.
   */
  public void stop() {

  }

  /*
   * The method switches off the plug-in.
   */

  @Override
  public void unplug() {
  }

  /*
   * The method shuts down the plug-in.
   */
  public void shutdown() {

  }

  /*
   * Gets the ID of the plug-in.
   */
  public String getId() {
    //@formatter:off
    return pluginId;
    //@formatter:on
  }

  /*
   * Gets the description of the plug-in.
   */
  public String getDescription() {
    return this.pluginDescription;
  }

  public void writeInstanceInfo(final String theText) {
    // Comments still waiting go in first, so they come just before the text that follows them.
    this.insertComment(this.theVectorBuffer_InstancesAndConv);
    this.theVectorBuffer_InstancesAndConv.add(theText);
  }

  public void writeInstanceInfoglobal(final String theText) {
    // Same rule as writeInstanceInfo, but for the global file buffer.
    this.insertComment(this.theVectorBuffer_InstancesAndConvGlobal);
    this.theVectorBuffer_InstancesAndConvGlobal.add(theText);
  }
  
  public void writeRecipesInfo(final String theText) {
    // Same rule, for the recipe buffer.
    this.insertComment(this.theVectorBuffer_Recipes);
    this.theVectorBuffer_Recipes.add(theText);
  }
  
  public void writeSymbols(final String theText) {
    // Same rule, for the symbol buffer. Callers give each line its own newline.
    this.insertComment(this.theVectorBuffer_Symbols);
    this.theVectorBuffer_Symbols.add(theText);
  }  
  
  /**
   * Builds the symbol table lines. Each line holds four quoted fields: symbol, address, type or
   * associated block, and comment. Lines are written in this order: reserved PLC memory, BSEND on
   * S7-400, resources allocated by the memory mapper, then the fixed resources from the user's
   * file.
   */
  public void generateSymbols( Vector<S7SymbolResource> VectorSymbolResources) {
    

    List<SiemensPLC> siemensDeclarations = this.theXMLConfigMapper.getSiemensPLCDeclarations();
    String thePLCName = siemensDeclarations.get(0).getName(); 
    // Names of the reserved memory entries of the first Siemens PLC. Each name opens its own
    // parameter map below.
    List<String> theMemoryResources = this.theXMLConfigMapper.getApplicationParameterStringList(thePLCName + ":SiemensSpecificParameters:PLCReservedMemory");      
    
    // Reserved memory of the PLC
    for (String memoryResourceName : theMemoryResources) {
      // retrieve the value of the memory resource
      Map<String, Object> map = this.theXMLConfigMapper.getApplicationParametersMap(thePLCName
          + ":SiemensSpecificParameters:PLCReservedMemory:" + memoryResourceName);

      // Every reserved entry needs Name, Address, Type and Description keys, because toString is
      // called on each value.
      String name = map.get("Name").toString();
      String address = map.get("Address").toString();
      String type = map.get("Type").toString();
      String description = map.get("Description").toString();
      
      // The symbol name is padded with trailing spaces inside its quotes.
      this.writeSymbols ("\""+name+"                 \",\""+ address +"\",\""+ type +"\",\""+ description +"\""+"\n");
      
    }    
     //Add BSEND block for S7-400
    String PLCType=this.theXMLConfigMapper.getPLCParameter(thePLCName + ":PLCType");
    // S7-400 PLCs get an extra BSEND entry at SFB 12.
    if ( PLCType.equalsIgnoreCase("S7-400")) {
      this.writeSymbols ("\"BSEND                   \",\"SFB     12  \",\"SFB      12 \",\"\""+"\n");

    }
    
      // Symbols of the resources allocated by the memory mapper
     for(S7SymbolResource currentSymbolResource : VectorSymbolResources) {
          
        String NameSymbolResource = currentSymbolResource.getTypeResource();    
        String NatureSymbolResource =  currentSymbolResource.getNature();
        Integer AddressSymbolResource = currentSymbolResource.getAddress();
        Integer AsociatedAddressSymbolResource = currentSymbolResource.getAsociated_Address();
        String CommentSymbolResource = currentSymbolResource.getComment();    
      
        // The resource nature chooses the address prefix: FB, SFB, FUNCTION as FC, SFC, UDT, and
        // global_DB as DB. For these, the same address goes in both fields, and any other nature
        // produces no line.
        if (NatureSymbolResource.equals("FB")) {
          this.writeSymbols ("\""+NameSymbolResource+"\",\"FB      "+String.valueOf(AddressSymbolResource)+"\", \"FB      "+String.valueOf(AddressSymbolResource)+"\", \""+CommentSymbolResource+"\"\n");
        }
        if (NatureSymbolResource.equals("SFB")) {
          this.writeSymbols ("\""+NameSymbolResource+"\",\"SFB      "+String.valueOf(AddressSymbolResource)+"\", \"SFB      "+String.valueOf(AddressSymbolResource)+"\", \""+CommentSymbolResource+"\"\n");
        }
        if (NatureSymbolResource.equals("FUNCTION")) {
          this.writeSymbols ("\""+NameSymbolResource+"\",\"FC      "+String.valueOf(AddressSymbolResource)+"\", \"FC      "+String.valueOf(AddressSymbolResource)+"\", \""+CommentSymbolResource+"\"\n");
        }
        if (NatureSymbolResource.equals("SFC")) {
          this.writeSymbols ("\""+NameSymbolResource+"\",\"SFC      "+String.valueOf(AddressSymbolResource)+"\", \"SFC      "+String.valueOf(AddressSymbolResource)+"\", \""+CommentSymbolResource+"\"\n");
        }  
        if (NatureSymbolResource.equals("UDT")) {
          this.writeSymbols ("\""+NameSymbolResource+"\",\"UDT      "+String.valueOf(AddressSymbolResource)+"\", \"UDT      "+String.valueOf(AddressSymbolResource)+"\", \""+CommentSymbolResource+"\"\n");
        }  
        if (NatureSymbolResource.equals("global_DB")) {
          this.writeSymbols ("\""+NameSymbolResource+"\",\"DB      "+String.valueOf(AddressSymbolResource)+"\", \"DB      "+String.valueOf(AddressSymbolResource)+"\", \""+CommentSymbolResource+"\"\n");
        }
        if (NatureSymbolResource.equals("instance_DB")) {
          // An instance DB puts its associated block in the third field, SFB or FB depending on
          // the resource, together with that block's address.
          String associatedNature = currentSymbolResource.isSFB() ? "SFB" : "FB";
          this.writeSymbols ("\""+NameSymbolResource+"\",\"DB      "+String.valueOf(AddressSymbolResource)+"\", \""+associatedNature+"      "+String.valueOf(AsociatedAddressSymbolResource)+"\", \""+CommentSymbolResource+"\"\n");
        }        
    }
      
      
      
     // Adding the static resources defined by the user    
    String theFixUserResourcesRelativePath = this.theXMLConfigMapper.getApplicationParameter(thePLCName + ":SiemensSpecificParameters:UserResources:FixUserResourcesFile");

    // An empty FixUserResourcesFile parameter skips the user resources. The closing log line and
    // the list clear still run.
    if(!theFixUserResourcesRelativePath.equals("")){
      
      try {  
        String theFixUserResourcesPath =  AbsolutePathBuilder.getApplicationPathParameter( "SiemensSpecificParameters:UserResources:FixUserResourcesFile");
      
          if (theFixUserResourcesPath == null || theFixUserResourcesPath.equals("")) {    
            // Returning here skips the closing log line and the clear of deviceTypeResourceList.
            return;
          }
          else {
            this.writeInUABLog("Adding the static resources address defined by the user");
            // The user's file is read as an instances file with one "UserResources" device type.
            // Each instance is one resource.
            XMLInstancesFacade theFixUserResources = new XMLInstancesFacade(theFixUserResourcesPath);
            Vector<IDeviceInstance> theFixUserResourcesVector = theFixUserResources.getDeviceType("UserResources").getAllDeviceTypeInstances();
                 

            String Address =null;
            for (IDeviceInstance FixUserResource : theFixUserResourcesVector) {
              String Name =FixUserResource.getAttributeData("UserResources:Symbol");
              String Nature =FixUserResource.getAttributeData("UserResources:Nature");    
              String Type =FixUserResource.getAttributeData("UserResources:Type");
              String Associated =FixUserResource.getAttributeData("UserResources:Associated");
              Address =FixUserResource.getAttributeData("UserResources:Address");
              String Description =FixUserResource.getAttributeData("UserResources:Comments");
              
              // User FB numbers may not fall inside the range the mapper allocated, from 1stFB to
              // the last FB address. For example, with 100 and 150, address 120 is rejected and 99
              // or 151 is accepted.
              if (Nature.equals("FB")) {
                int lastFBAddress =this.theMemoryMapper.getLastFBAddress();            
                int firstFB = Integer.parseInt(this.theXMLConfigMapper.getApplicationParameter(thePLCName + ":SiemensSpecificParameters:PLCMemory:1stFB"));        
                int intAddress = Integer.parseInt(Address);           
                //Add a check on the address
                if (intAddress>=firstFB && intAddress <=lastFBAddress){                 
                  this.writeErrorInUABLog("The defined address for the current FB (" + Name + ") already exists. The address must be lower than " + String.valueOf (firstFB) +" or higher than " +String.valueOf (lastFBAddress) +".");              
                } else {        
                  this.writeSymbols ("\""+Name+"\",\"FB      "+Address+"\", \"FB      "+Address+"\", \""+Description+"\"\n");
                }             
              } else if (Nature.equals("FUNCTION")) {  
                // Same range rule for functions, between 1stFC and the last FC address allocated
                // by the mapper.
                int lastFCAddress =this.theMemoryMapper.getLastFCAddress();         
                int firstFC = Integer.parseInt(this.theXMLConfigMapper.getApplicationParameter(thePLCName + ":SiemensSpecificParameters:PLCMemory:1stFC"));     
                int intAddress = Integer.parseInt(Address);
                
                if (intAddress>=firstFC && intAddress <=lastFCAddress){      
                  this.writeErrorInUABLog("The defined address for the current FUNCTION (" + Name + ") already exists. The address must be lower than " + String.valueOf (firstFC) +" or higher than " +String.valueOf (lastFCAddress) +".");              
                  
                } else {        
                  this.writeSymbols ("\""+Name+"\",\"FC      "+Address+"\", \"FC      "+Address+"\", \""+Description+"\"\n");
                }             
              } else if (Nature.equals("global_DB")) {  
                // Same range rule for global DBs, between 1stDB and the last DB address allocated
                // by the mapper.
                int lastDBAddress =this.theMemoryMapper.getLastDBAddress();            
                int firstDB = Integer.parseInt(this.theXMLConfigMapper.getApplicationParameter(thePLCName + ":SiemensSpecificParameters:PLCMemory:1stDB"));        
                int intAddress = Integer.parseInt(Address);
                
                if (intAddress>=firstDB && intAddress <=lastDBAddress){      
                  this.writeErrorInUABLog("The defined address for the current DB (" + Name + ") already exists. The address must be lower than " + String.valueOf (firstDB) +" or higher than " +String.valueOf(lastDBAddress) +".");              
                  
                } else {        
                  this.writeSymbols ("\""+Name+"\",\"DB      "+Address+"\", \"DB      "+Address+"\", \""+Description+"\"\n");
                }               
              } else if (Nature.equals("instance_DB")) {          
                // Instance DBs use the DB range rule and must also resolve the block they are
                // associated with.
                int lastDBAddress =this.theMemoryMapper.getLastDBAddress();            
                int firstDB = Integer.parseInt(this.theXMLConfigMapper.getApplicationParameter(thePLCName + ":SiemensSpecificParameters:PLCMemory:1stDB"));      
                int intAddress = Integer.parseInt(Address);
                String AssociatedAddress=null;
                
                if (intAddress>=firstDB && intAddress <=lastDBAddress){      
                  this.writeErrorInUABLog("The defined address for the current DB (" + Name + ") already exists. The address must be lower than " + String.valueOf (firstDB) +" or higher than " +String.valueOf(lastDBAddress) +".");              
                  
                } else {        
                  // First looks for the associated block among the user resources by symbol. The
                  // first match wins, an FB nature gives "FB", and any other nature gives "SFB".
                  for (IDeviceInstance AssociatedFixUserResource : theFixUserResourcesVector) {
                    
                    String AssociatedName =AssociatedFixUserResource.getAttributeData("UserResources:Symbol");
                    if (AssociatedName.equals(Associated)){       
                      AssociatedAddress =AssociatedFixUserResource.getAttributeData("UserResources:Address");
                      String AssociatedNature =AssociatedFixUserResource.getAttributeData("UserResources:Nature");
                      if (AssociatedNature.equals("FB")){
                        this.writeSymbols ("\""+Name+"\",\"DB      "+Address+"\", \"FB      "+AssociatedAddress+"\", \""+Description+"\"\n");
                      } else {
                        this.writeSymbols ("\""+Name+"\",\"DB      "+Address+"\", \"SFB      "+AssociatedAddress+"\", \""+Description+"\"\n");
                      }
                      break;  
                    }        
                  }           
                  //The associated is not a user ressource. Check if is a S7 component
                  if (AssociatedAddress == null) {
                    // Next asks the memory mapper. This only gives a result for Siemens PLCs, and
                    // an address found there is written as an FB.
                    AssociatedAddress = this.getResourceAddress(Associated);
                    
                    //The associated is not a user or S7 ressource check if is a S7-300/400 ressource. The parameter is in PLC specific parameters
                    if (AssociatedAddress ==null){
                      // Last, reads the PLC reserved memory parameters and keeps only the final
                      // space-separated token. For example, "SFB 12" gives "12", which is written
                      // as an SFB.
                      AssociatedAddress = this.theXMLConfigMapper.getPLCParameter("PLCReservedMemory:" + Associated + ":Address", false);
      
                      if (AssociatedAddress ==null){
                        this.writeErrorInUABLog("The associated FB (or SFB): " + Associated + " doesn't exist in the current UNICOS CPC project.");  
                        // If the associated block is found nowhere, an error is logged and this DB
                        // is skipped. Processing continues with the next user resource.
                        continue;
                      } else {             
                        // Parse the address
                        String[] splitAddress=AssociatedAddress.split(" ");
                        String AssociatedAddressSymbolResource=splitAddress[splitAddress.length-1];
                        this.writeSymbols ("\""+Name+"\",\"DB      "+Address+"\", \"SFB      "+AssociatedAddressSymbolResource+"\", \""+Description+"\"\n");         
                      }
                    }else {    
                      this.writeSymbols ("\""+Name+"\",\"DB      "+Address+"\", \"FB      "+AssociatedAddress+"\", \""+Description+"\"\n");
                    }        
                  }     
                }        
              } else if (Nature.equals("UDT")) {
                // Same range rule for UDTs, between 1stUDT and the last UDT address allocated by
                // the mapper.
                int lastUDTAddress =this.theMemoryMapper.getLastUDTAddress();         
                int firstUDT = Integer.parseInt(this.theXMLConfigMapper.getApplicationParameter(thePLCName + ":SiemensSpecificParameters:PLCMemory:1stUDT"));        
                int intAddress = Integer.parseInt(Address);
                
                if (intAddress>=firstUDT && intAddress <=lastUDTAddress){      
                  this.writeErrorInUABLog("The defined address for the current UDT (" + Name + ") already exists. The address must be lower than " + String.valueOf (firstUDT) +" or higher than " +String.valueOf (lastUDTAddress) +".");            
                } else {        
                  this.writeSymbols ("\""+Name+"\",\"UDT      "+Address+"\", \"UDT      "+Address+"\", \""+Description+"\"\n");
                }                 
              } else if (Nature.equals("SFB")) {        
                // SFB and SFC entries are written without any range check.
                this.writeSymbols ("\""+Name+"\",\"SFB      "+Address+"\", \"SFB      "+Address+"\", \""+Description+"\"\n");
              } else if (Nature.equals("SFC")) {        
                this.writeSymbols ("\""+Name+"\",\"SFC      "+Address+"\", \"SFC      "+Address+"\", \""+Description+"\"\n");           
              } else if (Nature.equals("M")) {        
                String memoryType = null;      
                // Parsed as a float so that bit addresses such as 20.3 are accepted.
                float intAddress = Float.parseFloat(Address) ;      
                
                // The data type selects the memory width letter. INT, WORD, S5TIME and DATE use W;
                // BYTE and CHAR use B; DWORD, DINT, REAL, TOD and TIME use D; BOOL uses no letter.
                if (Type.equals("INT")){          
                  memoryType = "W";
                } else if (Type.equals("BOOL")){                      
                  memoryType = "";
                } else if (Type.equals("BYTE")){                      
                  memoryType = "B";
                } else if (Type.equals("WORD")){                      
                  memoryType = "W";
                } else if (Type.equals("S5TIME")){                      
                  memoryType = "W";
                } else if (Type.equals("DWORD")){                      
                  memoryType = "D";
                } else if (Type.equals("DINT")){                      
                  memoryType = "D";
                } else if (Type.equals("REAL")){                      
                  memoryType = "D";
                } else if (Type.equals("TOD")){                      
                  memoryType = "D";
                } else if (Type.equals("TIME")){                      
                  memoryType = "D";
                } else if (Type.equals("CHAR")){                      
                  memoryType = "B";
                } else if (Type.equals("DATE")){                      
                  memoryType = "W";                      
                }      
                // Marker addresses from 100 to 130 are reserved. For example, 100.5 is rejected
                // and 131 is accepted.
                if (intAddress>=100 && intAddress <=130){      
                  this.writeErrorInUABLog("The defined address for the current Memory (" + Name + ") already exists. The addresses between MD100 and MD130 are already reserved.");            
                } else {                            
                  this.writeSymbols ("\""+Name+"                 \",\"M"+memoryType+"      "+Address+"\", \""+Type+"\",\""+Description+"\"\n");
                }          
              }              
            }      
          }
      }  catch(Exception e) {
          // Any failure in the user resources part is logged. The lines already written before the
          // failure stay in the buffer.
          UABLogger.getLogger("UABLogger").log(Level.SEVERE, "Exception in SiemensPLCMemoryMapper creating the resources vector: " + e.getMessage(), UserReportGenerator.type.PROGRAM);
          e.printStackTrace();
        }
  
    }  
    this.writeInUABLog("Symbol.sdf has already created");
    this.deviceTypeResourceList.clear();     
}  

  /**
   * Gets the address of the given resource from the memory mapper (Siemens PLCs only).
   * 
   * @return the resource address, or null if the PLC is not a Siemens one.
   */
  public String getResourceAddress(final String resource) {

    // Only Siemens PLCs are asked. For any other manufacturer the method returns null, which
    // generateSymbols treats as not found.
    if ("SIEMENS".equalsIgnoreCase(this.getPlcManufacturer())) {
      return this.theMemoryMapper.getResourceAddress(resource);
    }
    return null;
  }

  /**
   * Method that adds to the list every DeviceDBComm object.
   * 
   * @param Type
   *          - name of the UNICOS Object.
   * @param Name
   *          - name of the instance.
   * @param Cat
   *          - Status of the Object BIN/ANA status.
   * @param SizeObject
   *          -Total size of the event type device type (BIN/ANA).
   * 
   */
  public void setDBStatus(final String Type, final String Name, final String Cat, final Integer SizeObject, final String Comment) {

    // Called from processUnicosTypes for each binary or analog status. It is public, so templates
    // can register DBs too, and those DBs are included in the TSPP table count.
    DeviceDBComm theDevice_DB_COMM = new DeviceDBComm(Type, Name, Cat, SizeObject, Comment);
    this.device_DB_COMMList.add(theDevice_DB_COMM);
  }

  /**
   * Returns the list of the status DB descriptions.
   * 
   * @return the list of DeviceDBComm objects.
   */
  public List<DeviceDBComm> getListDBComm() {

    // Returns the live list, not a copy.
    return this.device_DB_COMMList;
  }

  /**
   * Returns the name of the DB id which contains the resource to be referenced by the given rule.
   * 
   * @return s7db_id a reference to a s7db_id structure
   */
  public String s7db_id(final String Name, final String DeviceTypes) throws JAXBException {

    // Looks through the comma-separated device types in order for an instance called Name. The
    // first type that contains it decides the result, and an empty string means no type contains
    // it.
    String StringOutputS7db_id = "";
    String intanceName = "";
    String limitSize = "";

    String nameRepresentation = "";

    IUNICOSMetaModel theDeviceTypeDefinition = null;
    String[] deviceTypesList = DeviceTypes.split(",");

    // The loop stops as soon as a result has been set.
    for (int i = 0; i < deviceTypesList.length && StringOutputS7db_id.equals(""); i++) {

      String deviceType = deviceTypesList[i].trim();

      try {
        theDeviceTypeDefinition = this.deviceTypeDefinitions.getDeviceType(deviceType);
      }
      catch (Exception e) {
        e.printStackTrace();
        // A type whose definition cannot be loaded is skipped, and the search goes on with the
        // next type.
        continue;
      }

      String xpathRepName = "/attributeFamily[attributeFamilyName='TargetDeviceInformation']/attribute[attributeName='Target' and defaultValue='Siemens']/attribute[attributeName='RepresentationName']/defaultValue";
      String xpathLimitSize = "/attributeFamily[attributeFamilyName='TargetDeviceInformation']/attribute[attributeName='Target' and defaultValue='Siemens']/attribute[attributeName='LimitSize']/defaultValue";

      nameRepresentation = theDeviceTypeDefinition.getContext().getValue(xpathRepName).toString();
      limitSize = theDeviceTypeDefinition.getContext().getValue(xpathLimitSize).toString();

      // This overwrites the shared theDeviceType field with the type being searched.
      this.theDeviceType = this.theUnicosProject.getDeviceType(deviceType);

      if (this.theDeviceType != null) {
        Vector<IDeviceInstance> instanceVector = this.theDeviceType.getAllDeviceTypeInstances();
        IDeviceInstance instance;

        int instanceNumber = 0;

        for (Iterator<IDeviceInstance> instanceIterator = instanceVector.iterator(); instanceIterator.hasNext();) {
          instance = instanceIterator.next();
          intanceName = instance.getAttributeData("DeviceIdentification:Name");
          // Counts the 1-based position of each instance within its type.
          instanceNumber = instanceNumber + 1;

          if (Name.equals(intanceName)) {
            // Instances up to LimitSize live in the first DB and the rest in the second. For
            // example, with LimitSize 100, the 101st instance of representation R gives
            // "DB_R_All2.R_SET.".
            if (instanceNumber <= Integer.parseInt(limitSize)) {
              StringOutputS7db_id = "DB_" + nameRepresentation + "_All." + nameRepresentation + "_SET.";
              break;
            }
            else {
              StringOutputS7db_id = "DB_" + nameRepresentation + "_All2." + nameRepresentation + "_SET.";
              break;
            }
          }
        }
      }
    }

    return StringOutputS7db_id;
  }

  /**
   * Returns the name of the DB id which contains the resource to be referenced by the given rule.
   * 
   * @return s7db_ref a reference to a s7db_ref structure
   */
  public String s7db_ref(final String Name,final  String DeviceTypes) throws JAXBException {

    // Appends the instance name to the DB path, for example "DB_R_All.R_SET." followed by Name. If
    // no type matches, the result is just Name.
    final String StringOutputS7db_ref = this.s7db_id(Name, DeviceTypes) + Name;

    return StringOutputS7db_ref;
  }

  /**
   * Method that searches the device address in the memory mapper.
   * 
   * @param NameResource
   *          - search key.
   * @return the device address.
   */
  public int getAddress(final String NameResource) {

    // -1 means no memory mapper exists or the lookup threw an exception.
    int result = -1;
    if (this.theMemoryMapper != null) {
      try {
        result = this.theMemoryMapper.getDBAddress(NameResource);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    return result;
  }

  /**
   * Gets the application Information from the UNICOS Core.
   * 
   * @return the application version.
   */
  public String getApplicationVersion() throws Exception {

    ConfigInfo theConfigInfo = CoreManager.getITechnicalParameters().getXMLCoreConfigInfo();
    final String theApplicationVersion = theConfigInfo.getVersion().getValue().toString();

    return theApplicationVersion;
  }

  public String getApplicationInfo(final String ParameterName) {

    final String ParameterValue = this.theXMLConfigMapper.getApplicationParameter(ParameterName);
    return ParameterValue;
  }

  /**
   * Returns the sum of the _StatusTable DB.
   * 
   * @return NbStatusTables.
   */
  public Integer getSumNbStatusTable() {

    // Counts the 200-unit status tables that the send buffer needs. If recipe buffers are
    // generated, this is their header tables, plus, for each registered status DB, the tables its
    // type's instances fill, rounded up.
    Vector<IDeviceType> typesVector = this.theUnicosProject.getAllDeviceTypes();
    int NbStatusTables = 0;

    String GenerateBuffers = this.theXMLConfigMapper.getPLCParameter("RecipeParameters:GenerateBuffers");
    if (GenerateBuffers.equalsIgnoreCase("True")) {
      String BufferSize = this.theXMLConfigMapper.getPLCParameter("RecipeParameters:BufferSize").trim();
      String HeaderBufferSize = this.theXMLConfigMapper.getPLCParameter("RecipeParameters:HeaderBufferSize").trim();

      int BufferSizeCalculated = Integer.parseInt(BufferSize);
      // The buffer size is rounded up to a multiple of 120 and capped at 1000. For example, 250
      // becomes 360, and 990 becomes 1080, which is then capped to 1000.
      if (BufferSizeCalculated % 120 != 0) {
        BufferSizeCalculated = (((BufferSizeCalculated - 1) / 120) + 1) * 120;
        if (BufferSizeCalculated > 1000) {
          BufferSizeCalculated = 1000;
        }
      }

      if (BufferSizeCalculated > 1000) {
        this.writeErrorInUABLog("The maximun buffer size allowed is 1000. BufferSize = 1000 has been taken");
        BufferSizeCalculated = 1000;
      }

      if (BufferSizeCalculated < 1) {
        this.writeErrorInUABLog("The buffer size must be a positive integer. BufferSize = 120 has been taken");
        BufferSizeCalculated = 120;
      }
      // Header tables hold 4 units per header entry plus 2. For example, a header size of 100
      // gives 402, and since 402/200 is 2.01 that rounds up to 3 tables.
      int sizeTable = Integer.parseInt(HeaderBufferSize) * 4 + 2;
      double recipeTableSize = sizeTable / 200.0f;
      int recipeTableSizeInt = (int) (sizeTable / 200.0);
      if (recipeTableSize > recipeTableSizeInt) {
        NbStatusTables = NbStatusTables + (sizeTable / 200 + 1);
      }
      else {
        NbStatusTables = NbStatusTables + (sizeTable / 200);
      }
    }

    for (IDeviceType DeviceType : typesVector) {
      String typeName = DeviceType.getDeviceTypeName();

      List<DeviceDBComm> DB_COMM_List = this.getListDBComm();

      for (DeviceDBComm currentDB_COMM : DB_COMM_List) {

        String currentDB_COMMName = currentDB_COMM.getType();

        // A type with both a binary and an analog DB matches twice, so both sizes are counted.
        if (currentDB_COMMName.equals(typeName)) {

          int sizeByObjectType = currentDB_COMM.getSizeObject();
          double TypeNb = DeviceType.getAllDeviceTypeInstances().size();
          // Rounds instances times size per instance up to whole tables. For example, 30 instances
          // of size 12 give 360, so 1.8 becomes 2, while 400 gives exactly 2.
          double a = (TypeNb * sizeByObjectType) / 200.0;
          int b = (int) ((TypeNb * sizeByObjectType) / 200.0);
          if (a > b) {
            NbStatusTables = (int) (NbStatusTables + ((TypeNb * sizeByObjectType) / 200.0 + 1));
          }
          else {
            NbStatusTables = (int) (NbStatusTables + ((TypeNb * sizeByObjectType) / 200.0));
          }
        }
      }
    }
    return NbStatusTables;
  }

  /**
   * Gets parameters from XML file
   * 
   * @return the parameter value
   */
  @Override
  public String getParam(final String NameParameter) {

    // The name is looked up under this plug-in's own section of the technical parameters.
    final String Value = this.theXMLConfigMapper.getTechnicalParameter(this.getId() + ":" + NameParameter);
    return Value;
  }

  /**
   * Gets parameters from XML file
   * 
   * @return the parameter value
   */
  public String getPLCequivalencePrimitiveType(final String attributePrimitiveType) {

    // Looks up the PLC equivalent of a primitive type in the application parameters.
    final String Value = this.theXMLConfigMapper.getApplicationParameter("SiemensSpecificParameters:PLCEquivalence:" + attributePrimitiveType);
    return Value;
  }

  /**
   * Gets parameters from XML file
   * 
   * @param parameterName
   *          - name of the parameter to get.
   * @param typeName
   *          - Name of the UNICOS Object.
   * @return the parameter value
   */
  public String getTargetDeviceInformationParam(final String parameterName, final String typeName) throws JAXBException, Exception {

    IUNICOSMetaModel theDeviceTypeDefinition = null;
    String value = "";

    try {
      theDeviceTypeDefinition = this.deviceTypeDefinitions.getDeviceType(typeName);
      // Selects the named parameter under the Siemens target information of the type. If reading
      // the definition fails with an IOException, an empty string is returned.
      String xpath = "/attributeFamily[attributeFamilyName='TargetDeviceInformation']/attribute[attributeName='Target' and defaultValue='Siemens']" + "/attribute[attributeName='"
          + parameterName + "']/defaultValue";
      value = theDeviceTypeDefinition.getContext().getValue(xpath).toString();
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    return value;
  }

  /**
   * Returns a Date object with the current date.
   * 
   * @return current date.
   */
  public Date getDate() {

    final Date date = new Date();
    return date;
  }

  /**
   * Gets the version of this object.
   * 
   * @return the plug-in version.
   */
  public String getVersionId() {

    return this.versionId;
  }

  /**
   * Inserts the comments in the desired buffer.
   * 
   * @param theTargetBuffer
   *          - the output buffer to be modified.
   */
  private void insertComment(Vector<String> theTargetBuffer) {

    // Moves all waiting comment lines into the target buffer in order, then empties the list.
    if (this.theCurrentComment.size() != 0) {
      for (int i = 0; i < this.theCurrentComment.size(); i++) {
        theTargetBuffer.add(this.theCurrentComment.get(i));
      }
      this.theCurrentComment.clear();
    }
  }

  /**
   * Gets the current UNICOS type being processed.
   * 
   * @return the UNICOS type
   */
  public String getCurrentUNICOSType() {

    return null;
  }

  /**
   * Sets the UNICOS type that will be treated.
   * 
   * @param currentType
   *          - name of the UNICOS type to be treated
   */
  public void setCurrentUNICOSType(final String currentType) {}

  /**
   * Writes the comment in the corresponding buffer.
   * 
   * @param theText
   *          - comment text
   */
  public void writeComment(final String theText) {

    // The first line of a comment block gets a leading newline. For example, writing "a" and then
    // "b" stores "\na" and "b".
    if (this.theCurrentComment.size() == 0) {
      this.theCurrentComment.add("\n" + theText);
    }
    else {
      this.theCurrentComment.add(theText);
    }
  }

  /**
   * Writes a row of the commissioning file.
   * 
   * @param theText
   *          - information of the current commissioning file.
   */
  public void writeCommissioningInfo(final String theText) {
    // Comments waiting are placed before the commissioning row, as with the other buffers.
    this.insertComment(this.theVectorBuffer_IOCommissioning);

    this.theVectorBuffer_IOCommissioning.add(theText);    
  }

  /**
   * Sets the current device being treated.
   * 
   * @param theDeviceType
   *          - device type object.
   */
  public void setCurrentDeviceType(final Object theDeviceType) {
    // A caller passing any object that is not a DeviceType gets a ClassCastException.
    this.theCurrentDeviceType = (DeviceType) theDeviceType;
  }

  /**
   * Method that return the object binary size from UNICOS device type definition.
   * 
   * @param familyName
   *          - name of the attribute family.
   * @param theDeviceTypeAttributeFamiliesDefinition
   *          - device type definition.
   * @param deviceType
   *          - device type.
   * @return sizeStructureBin - Size of the binary object.
   */
  private int getBinSizeStructure(final String familyName, final List<AttributeFamilyType> theDeviceTypeAttributeFamiliesDefinition, final IUNICOSMetaModel deviceType) {

    // Adds up the configured memory sizes of the communicated event outputs in FEDeviceOutputs.
    // For example, two attributes whose types are sized 2 and 4 give 6. Each configured size must
    // be an integer string.
    int sizeStructureBin = 0;
    String primitiveType = "";

    // Retrieve the attributes of the device type.
    String xpath = "/attributeFamily[attributeFamilyName='FEDeviceOutputs']/attribute[isCommunicated='true' and isEventAttribute='true']";
    Iterator<NodePointer> iterator = deviceType.getContext().iteratePointers(xpath);
    while (iterator.hasNext()) {
      AttributeType attribute = (AttributeType) iterator.next().getNode();
      primitiveType = attribute.getPrimitiveType();
      sizeStructureBin += Integer.parseInt(this.getTypeMemorySize(primitiveType));
    }
    return sizeStructureBin;
  }

  /**
   * Method that return the object analog size from UNICOS device type definition.
   * 
   * @param familyName
   *          - name of the attribute family.
   * @param theDeviceTypeAttributeFamiliesDefinition
   *          - specific device type.
   * @param deviceType
   *          - device type.
   * @return sizeStructureAna - Size of the analog object.
   */
  private int getAnaSizeStructure(final String familyName, final List<AttributeFamilyType> theDeviceTypeAttributeFamiliesDefinition, final IUNICOSMetaModel deviceType) {

    // Adds up the sizes of the communicated outputs that are not events. A STRUCT attribute counts
    // as the sum of its direct child attributes instead of its own type.
    int sizeStructureAna = 0;
    String primitiveType = "";
    String currentSTRUCTKidAttributePrimitiveType = "";

    String xpath = "/attributeFamily[attributeFamilyName='FEDeviceOutputs']/attribute[isCommunicated='true' and isEventAttribute!='true']";
    Iterator<NodePointer> iterator = deviceType.getContext().iteratePointers(xpath);
    while (iterator.hasNext()) {
      AttributeType attribute = (AttributeType) iterator.next().getNode();
      // Check if the attribute is of type STRUCT if so, retrieve the attributes
      // in the STRUCT.
      primitiveType = attribute.getPrimitiveType();
      if (primitiveType.equals("STRUCT")) {
        List<AttributeType> theDeviceTypeAttributeSTRUCTList = attribute.getAttribute();
        for (AttributeType currentSTRUCTKidAttribute : theDeviceTypeAttributeSTRUCTList) {
          currentSTRUCTKidAttributePrimitiveType = currentSTRUCTKidAttribute.getPrimitiveType();
          sizeStructureAna += Integer.parseInt(this.getTypeMemorySize(currentSTRUCTKidAttributePrimitiveType));
        }
      }
      else {
        sizeStructureAna += Integer.parseInt(this.getTypeMemorySize(primitiveType));
      }
    }
    return sizeStructureAna;
  }

  /**
   * Gets information from the CPC parameters file.
   * 
   * @param attributePrimitiveType
   *          - name of the primitive type.
   * @return parameter value
   */
  @Override
  public String getTypeMemorySize(final String attributePrimitiveType) {

    // Sizes are read from the first declared Siemens PLC's TypeMemorySize section, keyed by
    // primitive type name.
    List<SiemensPLC> siemensDeclarations = this.theXMLConfigMapper.getSiemensPLCDeclarations();
    String thePLCName = siemensDeclarations.get(0).getName();
    final String Value = this.theXMLConfigMapper.getApplicationParameter(thePLCName + ":SiemensSpecificParameters:TypeMemorySize:" + attributePrimitiveType);
    return Value;
  }

  /**
   * Gets the UNICOS defice type definition according to its name.
   * 
   * @param typeName
   *          - name of the UNICOS device type object.
   * @return theDeviceTypeAttributeFamiliesDefinition - device type object definition.
   * @throws Exception
   */
  public List<AttributeFamilyType> getAttributeFamilyDeviceTypeDefinition(String typeName) throws Exception {

    // Returns null when the definition fails to load with a JAXB or I/O error.
    IUNICOSMetaModel theDeviceTypeDefinition = null;
    List<AttributeFamilyType> theDeviceTypeAttributeFamiliesDefinition = null;

    try {
      theDeviceTypeDefinition = this.deviceTypeDefinitions.getDeviceType(typeName);
      theDeviceTypeAttributeFamiliesDefinition = theDeviceTypeDefinition.getAttributeFamily();

    }
    catch (JAXBException e) {
      e.printStackTrace();
    }
    catch (IOException e) {
      e.printStackTrace();
    }

    return theDeviceTypeAttributeFamiliesDefinition;
  }
  
  /**
   * Gets the maximum group number.
   * 
   * @return maxGroup - group maximum number.
   */
  public int getGroupMaxNb(){
    // Needs a controller type to have been processed earlier in the run, because that is what
    // creates the assigner.
    return this.groupAssigner.getGroupMaxNb();
  }
  
  /**
   * Gets the number of components of the groups.
   * 
   * @return the number of group components.
   */
  public int getGroupComponentsNb(){    
    // Asks the assigner for the number of group components in the current project.
    return this.groupAssigner.getGroupComponentsNb(this.theUnicosProject);
  }
  
  /**
   * Gets the time sample of each group.
   * 
   * @return the sampling time of the group.
   * @throws Exception 
   */
  public float getTsamp(int group) throws Exception{    
    // Returns the sampling time of the given group from the assigner. Like the other group
    // getters, it needs a controller type processed first.
    return this.groupAssigner.getTsamp(group);
  }  
  
  /**
   * Represents an Action to start the generation of code.
   * 
   */
  class GenerateAction extends AbstractAction {
    
    private static final long serialVersionUID = 5297111106566343170L;

    public GenerateAction(String name, Icon icon, String tooltip) {
      super (name, icon);
      putValue(SHORT_DESCRIPTION, tooltip);
    }
  
    /**
     * Prepares the configuration on the calling thread, then runs reconnectConfiguration and
     * generate on a separate thread. In batch mode the event is null and is never read.
     */
    public void actionPerformed(ActionEvent e) {
      try {    
        // A generation that is still running keeps its buffers: a second Generate does nothing.
        if (S7CodeGenerator.this.m_generationThread != null && S7CodeGenerator.this.m_generationThread.isAlive()) {
          return;
        }
        // With no configuration loaded, the action logs an error and sets the bar to 100 so the
        // progress display finishes.
        if (PluginsManager.getConfigFileName() == null) {
          UABLogger.getLogger("UABLogger").log(Level.SEVERE,
              "The generation can't start: no Unicos Application configuration " + "is loaded",
              UserReportGenerator.type.DATA);
          S7CodeGenerator.this.setGenerationPercentage(100.0);
          return;
        }
        
        // check resources compatibility
        if (false == S7CodeGenerator.this.checkResourcesCompatibility()) {
          S7CodeGenerator.this.setGenerationPercentage(100.0);
          return;
        } 
        
        // Run the core with the given configuration.
        CoreManager.getITechnicalParameters().applyConfig(PluginsManager.getConfigFileName());
        S7CodeGenerator.this.theXMLConfigMapper = CoreManager.getITechnicalParameters().getXMLConfigMapper();
        S7CodeGenerator.this.deviceTypeDefinitions = DeviceTypeFactory.getInstance();
        CoreManager.getIUserReport().setLogFile(S7CodeGenerator.this.theXMLConfigMapper, S7CodeGenerator.pluginId);
        UABLogger.getLogger("UABLogger").log(Level.INFO, "Generation action triggered", type.PROGRAM);
            
        // An interrupt requested before the thread starts is used up here: the flag is cleared and
        // the exit status is logged.
        if (S7CodeGenerator.interruptGeneration) {
          S7CodeGenerator.this.clearInterruptGeneration();
          S7CodeGenerator.this.logExitStatus();
          return;
        }
        
        // Generation runs off the calling thread, so the editor stays responsive. runNoGUI waits
        // for this thread to finish.
        S7CodeGenerator.this.m_generationThread = new Thread(new Runnable() {
          public void run() {
            try {
              UABLogger.getLogger("UABLogger").log(Level.INFO, "Generation is started", type.PROGRAM);
              final TemplatesProcessor templatesProcessor = TemplatesProcessor.getInstance();
              // Clears the template processor's path before configuration is re-read for this run.
              templatesProcessor.clearPath();
              
              // Must come before generate, which needs the rule folders, type maps, output folder
              // and project that this call sets.
              S7CodeGenerator.this.reconnectConfiguration();
              
              S7CodeGenerator.this.generate();
              
              UABLogger.getLogger("UABLogger").log(Level.INFO, "Generation is finished", type.PROGRAM);
            }
            catch (Exception e) {
              // Exceptions that escape generate, such as a configuration failure, are logged here
              // as a failed generation.
              UABLogger.getLogger("UABLogger").log(Level.SEVERE, "The generation has failed: " + e.getMessage(), type.PROGRAM);
            }
            finally{
              // Always runs. It sets the bar to 100 and resets the log counters, so the next run's
              // SEVERE check starts from zero.
              S7CodeGenerator.this.logExitStatus();
              S7CodeGenerator.this.setGenerationPercentage(100.0);
              UABLogger.resetCounters();
            }
          }
        }, "S7CodeGenerationThread");        
        S7CodeGenerator.this.m_generationThread.start();
      }
      catch (Exception ioe) {
        // The dialog is shown only when the editor exists. In batch mode the error is only logged.
        if (S7CodeGenerator.this.ge != null) {
          JOptionPane.showMessageDialog(S7CodeGenerator.this.ge.getInstanse(), ioe.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
        UABLogger.getLogger("UABLogger").log(Level.SEVERE, "Error generating or exporting instantiation xml file", type.PROGRAM);
      }
    } 
  }


  
}
