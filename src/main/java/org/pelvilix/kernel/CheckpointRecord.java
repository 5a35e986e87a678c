package org.pelvilix.kernel;

/** This class implements a record for an checkpoint. The role of a
 *  checkpoint is to define a certain point, to which the system can
 *  return. For this purpose the checkpoint holds information about
 *  the state at the point where it is created. This information can
 *  be used by the creator to create an undo action. The purpose of
 *  this class is to act as a data transfer object (DTO).
 */
public class CheckpointRecord {
  // Name of the checkpoint
  protected String name;

  // Value of the checkpoint
  protected Object value;

  // Firing index of this checkpoint 
  protected int index;

  /**
   * Constructor
   * @param v Value of the checkpoint
   * @param n Name of the checkpoint
   * @param i Firing index of this checkpoint
   */
  public CheckpointRecord(Object v, String n, int i) {
    // The order is value, name, index. A String passed first still compiles but lands in value.
    value=v;
    name=n;
    index=i;
  }

  /**
   * Setter of the name of this checkpoint
   */
  public void setName(String n) {
    // Every field has a setter, so a record passed to a listener can change after it was created.
    name=n;
  }

  /**
   * Getter of the name of this checkpoint
   */
  public String getName() {
    return name;
  }

  /**
   * Setter of the value of this checkpoint
   */
  public void setValue(Object v) {
    value=v;
  }

  /**
   * Getter of the value of this checkpoint
   */
  public Object getValue() {
    return value;
  }

  /**
   * Setter of the firing index of this checkpoint
   */
  public void setIndex(int i) {
    // Any int is stored as given, negative values included.
    index=i;
  }

  /**
   * Getter of the firing index of this checkpoint
   */
  public int getIndex() {
    return index;
  }
}
