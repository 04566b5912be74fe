/*
 * An immutable record of one status DB of a device type: the constructor stores the type name, the
 * representation name, the BIN/ANA category, the size of one object and a comment, and only the
 * type and the object size can be read back.
 */
package research.ch.cern.unicos.plugins.s7cg;

/**
 * A global status DB of a device type, as setDBStatus() records it for the communication file.
 * 
 */
public class DeviceDBComm {

  private final String Type;
  private final String Name;
  private final String Cat;
  /**
   * A boxed Integer, so it may hold null; the getter returns it unchanged, and a caller that
   * unboxes it to int would then throw a NullPointerException.
   */
  private final Integer SizeObject;
  private final String Comment;

  /**
   * @param Type
   *          - name of the UNICOS Object.
   * @param Name
   *          - representation name of the device type.
   * @param Cat
   *          - Status of the Object BIN/ANA status.
   * @param SizeObject
   *          - size of one object in the status DB.
   * @param Comment
   *          - comment of the DB.
   */
  public DeviceDBComm(final String Type, final String Name, final String Cat, final Integer SizeObject, final String Comment) {
    this.Type = Type;
    this.Name = Name;
    this.Cat = Cat;
    this.SizeObject = SizeObject;
    this.Comment = Comment;
  }

  public String getType() {
    return this.Type;
  }

  public Integer getSizeObject() {
    return this.SizeObject;
  }
}
