/*
 * Checks Symbol.sdf, the symbol table, for its three kinds of rows: reserved rows such as the
 * cycle time and BSEND, rows derived from each device type (FB, FC, UDT, the DB of all instances
 * and one instance DB per instance), and rows read from UserResources.xml. Further cases move user
 * addresses into numbers that the type rows or the reserved memory already take, or add memory
 * rows and instance DBs, and then check the rows written and the messages logged. A refused row is
 * logged and left out of the table.
 */
package research.ch.cern.unicos.plugins.s7cg;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SymbolTableTest extends ExampleRun {

  private String symbols;
  private String log;

  private void generate() throws Exception {
    // Keeps the log and the table so that each test can check both.
    this.log = this.startHeadless();
    this.symbols = this.readOutput("Symbol.sdf");
  }

  private void assertRow(final String row) {
    // The newline is added so that a row cannot match a longer line that only begins with it.
    assertTrue(this.symbols, this.symbols.contains(row + "\n"));
  }

  @Test
  public void symbolTableHoldsReservedMapperAndUserRows() throws Exception {
    this.generate();

    // Row layouts differ, reserved rows with no space after the commas and type and user rows with
    // one, and the checks match these widths and paddings exactly.
    assertRow("\"T_CYCLE                 \",\"MD 100\",\"DINT\",\"PLC cycle time\"");
    assertRow("\"BSEND                   \",\"SFB     12  \",\"SFB      12 \",\"\"");
    assertRow("\"AnalogInput\",\"FB      100\", \"FB      100\", \"FB of the AnalogInput device type\"");
    assertRow("\"FC_DigitalInput\",\"FC      101\", \"FC      101\", \"FC of the DigitalInput device type\"");
    assertRow("\"UDT_Controller\",\"UDT      102\", \"UDT      102\", \"UDT of the Controller device type\"");
    assertRow("\"DB_AnalogInput_All\",\"DB      100\", \"DB      100\", \"DB of all the AnalogInput instances\"");
    // An instance DB names the block it is of, here FB 100 of the AnalogInput type.
    assertRow("\"LT_101\",\"DB      101\", \"FB      100\", \"Instance DB of LT_101\"");
    assertRow("\"FB_Pump\",\"FB      50\", \"FB      50\", \"Pump sequence\"");
    assertRow("\"FC_Scale\",\"FC      50\", \"FC      50\", \"Scaling\"");
    assertRow("\"DB_Settings\",\"DB      20\", \"DB      20\", \"Settings\"");
    assertRow("\"DB_Pump1\",\"DB      21\", \"FB      50\", \"Pump 1\"");
    assertRow("\"UDT_Pump\",\"UDT      50\", \"UDT      50\", \"Pump data\"");
    assertRow("\"TON\",\"SFB      4\", \"SFB      4\", \"On delay\"");
    assertRow("\"READ_CLK\",\"SFC      1\", \"SFC      1\", \"Read the clock\"");
    assertRow("\"Pump_Count                 \",\"MW      20\", \"INT\",\"Pump starts\"");
  }

  @Test
  public void addressesAlreadyTakenAreRefused() throws Exception {
    // FB 101 falls between FB 100 and FB 102, which the device types take, as the message below
    // states.
    this.edit("UserResources.xml", "Nature=\"FB\" Address=\"50\"", "Nature=\"FB\" Address=\"101\"");
    this.edit("UserResources.xml", "Nature=\"FUNCTION\" Address=\"50\"", "Nature=\"FUNCTION\" Address=\"101\"");
    // DB 105 and DB 109 fall within DB 100 to DB 110, which the type and instance DBs take.
    this.edit("UserResources.xml", "Nature=\"global_DB\" Address=\"20\"", "Nature=\"global_DB\" Address=\"105\"");
    this.edit("UserResources.xml", "Nature=\"instance_DB\" Associated=\"FB_Pump\" Address=\"21\"",
        "Nature=\"instance_DB\" Associated=\"FB_Pump\" Address=\"109\"");
    this.edit("UserResources.xml", "Nature=\"UDT\" Address=\"50\"", "Nature=\"UDT\" Address=\"101\"");

    this.generate();

    // The range in the message is built from the type blocks of the example: FB 100 to FB 102, and
    // DB 100 to DB 110.
    assertTrue(this.log, this.log.contains("The defined address for the current FB (FB_Pump) already exists. The address must be lower than 100 or higher than 102."));
    assertTrue(this.log, this.log.contains("The defined address for the current FUNCTION (FC_Scale) already exists."));
    assertTrue(this.log, this.log.contains("The defined address for the current DB (DB_Settings) already exists. The address must be lower than 100 or higher than 110."));
    assertTrue(this.log, this.log.contains("The defined address for the current DB (DB_Pump1) already exists."));
    assertTrue(this.log, this.log.contains("The defined address for the current UDT (UDT_Pump) already exists."));
    for (String symbol : new String[] {"FB_Pump", "FC_Scale", "DB_Settings", "DB_Pump1", "UDT_Pump"}) {
      // Each refused symbol is missing from the table altogether, not written with another
      // address.
      assertFalse(this.symbols, this.symbols.contains("\"" + symbol + "\""));
    }
  }

  @Test
  public void memoryRowsGetTheirWidthLetterOutsideTheReservedDoubleWords() throws Exception {
    // Memory rows are added before the closing DeviceType tag of UserResources.xml; a BOOL keeps
    // its bit address, while BYTE and REAL addresses get a width letter.
    this.addUserResources("Symbol=\"M_Bool\" Nature=\"M\" Type=\"BOOL\" Address=\"10.3\"",
        "Symbol=\"M_Byte\" Nature=\"M\" Type=\"BYTE\" Address=\"11\"",
        "Symbol=\"M_Real\" Nature=\"M\" Type=\"REAL\" Address=\"12\"",
        "Symbol=\"M_Reserved\" Nature=\"M\" Type=\"DINT\" Address=\"100\"",
        "Symbol=\"M_Above\" Nature=\"M\" Type=\"BOOL\" Address=\"130.5\"");

    this.generate();

    // BOOL 10.3 stays M 10.3, BYTE 11 becomes MB 11 and REAL 12 becomes MD 12.
    assertRow("\"M_Bool                 \",\"M      10.3\", \"BOOL\",\"\"");
    assertRow("\"M_Byte                 \",\"MB      11\", \"BYTE\",\"\"");
    assertRow("\"M_Real                 \",\"MD      12\", \"REAL\",\"\"");
    // 130.5 is accepted, while the DINT at 100 falls in the reserved MD100 to MD130 and is
    // refused.
    assertRow("\"M_Above                 \",\"M      130.5\", \"BOOL\",\"\"");
    assertTrue(this.log, this.log.contains("The defined address for the current Memory (M_Reserved) already exists. The addresses between MD100 and MD130 are already reserved."));
    assertFalse(this.symbols, this.symbols.contains("M_Reserved"));
  }

  @Test
  public void instanceDBsNameTheirAssociatedBlock() throws Exception {
    // Each instance DB names a different kind of block: a device type, TSEND, a user SFB row and a
    // block that does not exist.
    this.addUserResources("Symbol=\"DB_Tank\" Nature=\"instance_DB\" Associated=\"AnalogInput\" Address=\"30\"",
        "Symbol=\"DB_Send\" Nature=\"instance_DB\" Associated=\"TSEND\" Address=\"31\"",
        "Symbol=\"DB_Timer\" Nature=\"instance_DB\" Associated=\"TON\" Address=\"32\"",
        "Symbol=\"DB_Lost\" Nature=\"instance_DB\" Associated=\"FB_Missing\" Address=\"33\"");

    this.generate();

    assertRow("\"DB_Pump1\",\"DB      21\", \"FB      50\", \"Pump 1\"");
    // The AnalogInput type resolves to its FB 100, TSEND to SFB 12 and TON to the SFB 4 of its
    // user row.
    assertRow("\"DB_Tank\",\"DB      30\", \"FB      100\", \"\"");
    assertRow("\"DB_Send\",\"DB      31\", \"SFB      12\", \"\"");
    assertRow("\"DB_Timer\",\"DB      32\", \"SFB      4\", \"\"");
    // An unknown associated block is logged and its DB is left out of the table.
    assertTrue(this.log, this.log.contains("The associated FB (or SFB): FB_Missing doesn't exist in the current UNICOS CPC project."));
    assertFalse(this.symbols, this.symbols.contains("DB_Lost"));
  }
}
