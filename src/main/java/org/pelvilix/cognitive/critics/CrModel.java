package org.pelvilix.cognitive.critics;

import org.pelvilix.cognitive.Decision;

/**
 * A critic of the design model. Holds the design decisions the model critics
 * are filed under; the designer's decision model lists the same ones.
 */
public class CrModel extends Critic {

  public static final Decision decNAMING = new Decision(1, "Naming", 3);
  public static final Decision decINHERITANCE = new Decision(2, "Inheritance", 3);
  public static final Decision decRELATIONSHIPS = new Decision(3, "Relationships", 3);
  public static final Decision decSTORAGE = new Decision(4, "Storage", 3);
  public static final Decision decMETHODS = new Decision(5, "Methods", 3);
  public static final Decision decCLASS_SELECTION = new Decision(6, "Class Selection", 3);

} /* end class CrModel */
