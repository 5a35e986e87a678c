/*
 * Flags an interface that has no specializations and is the supplier of no dependency the
 * accessory recognizes as a realization. Either kind of use ends the check with no problem; only
 * when both are absent is a problem found.
 */
package org.pelvilix.uml.diagram.static_structure.cognitive.critics;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import java.util.Iterator;

import org.omg.uml.foundation.core.Dependency;
import org.omg.uml.foundation.core.Interface;
import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.critics.CrModel;
import org.pelvilix.uml.cognitive.critics.CrUML;

/**
 * An interface that no class realizes and no interface extends is of no use.
 */
public class CrUselessInterface extends CrUML {

  public CrUselessInterface() {
    addSupportedDecision(CrModel.decINHERITANCE);
    addKnowledgeType(KT_SEMANTICS);
  }

  public boolean predicate2(Object dm, Designer dsgr) {
    if (!(dm instanceof Interface)) return NO_PROBLEM;
    Interface intf = (Interface) dm;
    if (!ModelElementAccessory.getSpecialization(intf).isEmpty()) return NO_PROBLEM;
    // Only supplier dependencies are scanned: in a realization the interface is the supplier and
    // the realizing class the client.
    Iterator it = ModelElementAccessory.getSupplierDependency(intf).iterator();
    while (it.hasNext()) {
      if (ModelElementAccessory.isRealization((Dependency) it.next())) return NO_PROBLEM;
    }
    return PROBLEM_FOUND;
  }

} /* end class CrUselessInterface */
