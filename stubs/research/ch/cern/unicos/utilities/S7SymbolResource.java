/*
 * Stand-in for the host framework: an S7 block or DB that the memory mapper allocated.
 */
package research.ch.cern.unicos.utilities;

public class S7SymbolResource {

  private final String typeResource;
  private final String nature;
  private final Integer address;
  private final Integer asociated_Address;
  private final boolean sfb;
  private final String comment;

  /**
   * @param nature
   *          - FB, FUNCTION, UDT, global_DB or instance_DB.
   * @param asociated_Address
   *          - for an instance DB, the number of its FB (or SFB when sfb is true).
   */
  public S7SymbolResource(final String typeResource, final String nature, final Integer address, final Integer asociated_Address,
      final boolean sfb, final String comment) {
    this.typeResource = typeResource;
    this.nature = nature;
    this.address = address;
    this.asociated_Address = asociated_Address;
    this.sfb = sfb;
    this.comment = comment;
  }

  public String getTypeResource() {
    return this.typeResource;
  }

  public String getNature() {
    return this.nature;
  }

  public Integer getAddress() {
    return this.address;
  }

  public Integer getAsociated_Address() {
    return this.asociated_Address;
  }

  public boolean isSFB() {
    return this.sfb;
  }

  public String getComment() {
    return this.comment;
  }
}
