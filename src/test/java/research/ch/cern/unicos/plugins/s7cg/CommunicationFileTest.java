/*
 * Checks CPC_TSPP_UNICOS.scl, the communication file, against edits of config.xml. Each case
 * starts from a fresh copy of the example, applies its edits, runs a headless generation and
 * matches the two table constants and the BSEND line in the output text. The table counts shift
 * with the recipe header size, the size of a WORD, whether recipe buffers are generated and the
 * cap on tables in one send. The buffer-size and PLC-type cases read the log and Symbol.sdf
 * instead.
 */
package research.ch.cern.unicos.plugins.s7cg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** CPC_TSPP_UNICOS.scl: the status table count, the tables in one send and the BSEND. */
public class CommunicationFileTest extends ExampleRun {

  private String tspp;

  /**
   * The edits come as triples of file, old text and new text, so the number of arguments must be a
   * multiple of three. Each call copies the example again, so a test that generates several times
   * starts each run without the edits of the earlier runs.
   */
  private String generate(final String... fromTo) throws Exception {
    this.copyExample();
    for (int i = 0; i < fromTo.length; i += 3) {
      this.edit(fromTo[i], fromTo[i + 1], fromTo[i + 2]);
    }
    String log = this.startHeadless();
    this.tspp = this.readOutput("CPC_TSPP_UNICOS.scl");
    return log;
  }

  private void assertTables(final int statusTables, final int inOneSend) {
    // Matches the whole line, including the trailing space before the newline, so any change to
    // the spacing of the template fails these checks.
    assertTrue(this.tspp, this.tspp.contains("\nMaxStatusTable      := " + statusTables + "; // ### Const4:To be set by the user \n"));
    assertTrue(this.tspp, this.tspp.contains("\nMaxTableInOneSend := " + inOneSend + "; // ### Const5:To be set by the user \n"));
  }

  @Test
  public void theCopyCarriesTheCountedTablesAndTheBSENDOfThePLC() throws Exception {
    this.generate();

    // 3 recipe header tables (100 words) and AI 1 + 1, DI 1, PID 1 + 1 status tables.
    this.assertTables(8, 8);
    assertTrue(this.tspp, this.tspp.contains(
        "\nSEND                : BSEND; // Dynamic call to the right BSEND depending of the PLC type. In this case, PLCType = S7-400\n"));
    assertTrue(this.tspp, this.tspp.endsWith("    SEND(REQ := TRUE, ID := W#16#1, R_ID := DW#16#1);\nEND_FUNCTION_BLOCK\n"));
  }

  @Test
  public void headerAndTypeTablesAreRoundedUp() throws Exception {
    this.generate("config.xml", "<HeaderBufferSize>100<", "<HeaderBufferSize>99<");
    // One unit fewer in the header size drops a header table: 7 tables in place of the default 8.
    this.assertTables(7, 7);

    // A WORD of 100 bytes: AI 2 x 100 and PID 3 x 200 fill whole tables, DI 3 x 100 rounds up.
    this.generate("config.xml", "<Entry name=\"WORD\">2<", "<Entry name=\"WORD\">100<");
    // 11 tables are the 3 header tables plus 8 status tables, against 5 status tables with the
    // default WORD size.
    this.assertTables(11, 11);

    this.generate("config.xml", "<GenerateBuffers>true<", "<GenerateBuffers>false<");
    // Without recipe buffers only the 5 status tables remain, and RecipeBuffers.SCL is not
    // written.
    this.assertTables(5, 5);
    assertFalse(this.output("RecipeBuffers.SCL").exists());
  }

  @Test
  public void atMost150TablesGoInOneSend() throws Exception {
    this.generate("config.xml", "<HeaderBufferSize>100<", "<HeaderBufferSize>7200<");
    this.assertTables(150, 150);

    this.generate("config.xml", "<HeaderBufferSize>100<", "<HeaderBufferSize>7250<");
    // Going from 7200 to 7250 adds one table, 151 in all, while MaxTableInOneSend stays at 150.
    this.assertTables(151, 150);
  }

  @Test
  public void theBufferSizeIsRoundedAndCapped() throws Exception {
    String tooLarge = "The maximun buffer size allowed is 1000. BufferSize = 1000 has been taken";
    String notPositive = "The buffer size must be a positive integer. BufferSize = 120 has been taken";

    String log = this.generate("config.xml", "<BufferSize>250<", "<BufferSize>1000<");
    // 1000 is the largest size accepted without either message.
    assertTrue(log, !log.contains(tooLarge) && !log.contains(notPositive));

    log = this.generate("config.xml", "<BufferSize>250<", "<BufferSize>1200<");
    assertTrue(log, log.contains(tooLarge));

    log = this.generate("config.xml", "<BufferSize>250<", "<BufferSize>0<");
    assertTrue(log, log.contains(notPositive));
  }

  @Test
  public void theBSENDFollowsThePLCType() throws Exception {
    String[][] cases = {{"S7-300", "BSEND_S7300"}, {"S7-1500", "BSEND_S7300PNDP"}};
    for (String[] plc : cases) {
      this.generate("config.xml", "<PLCType>S7-400<", "<PLCType>" + plc[0] + "<");

      assertTrue(this.tspp, this.tspp.contains("\nSEND                : " + plc[1] + "; // Dynamic call to the right BSEND depending of the PLC type. In this case, PLCType = "
          + plc[0] + "\n"));
      // With S7-300 and S7-1500 the symbol table gets no BSEND row, whereas the default S7-400 run
      // lists BSEND as SFB 12 (see SymbolTableTest).
      assertEquals(-1, this.readOutput("Symbol.sdf").indexOf("BSEND"));
    }
  }
}
