package com.belvidex.poseidon.cognitive.critics;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import java.util.ArrayList;
import java.util.Iterator;

import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.critics.CrModel;
import org.pelvilix.ui.ArgoPresentationController;
import org.pelvilix.uml.cognitive.critics.CrUML;
import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.pelvilix.uml.ui.UMLPresentationController;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.ModelElement;
import org.tigris.gef.presentation.Fig;

/** 
* This critic checks if a inheritance relation violates a design convention whereby
* the generalization relation in a class diagram should always lead downwards in the 
* vertical axis of the diagram, i.e. should lead up the class hierarchy from a subclass 
* to a superclass.
*/
public final class CrInheritanceDirection extends CrUML
{

    public CrInheritanceDirection()
    {
        // Files this critic under the inheritance design decision.
        addSupportedDecision(CrModel.decINHERITANCE);
    }


    /**
     * Checks whether a classifier in the diagram is drawn below one of its subtypes.
     * 
     * @param dm the diagram object
     * @param dsgr the designer object
     * @return true if the critic has found a problem
     */
    public boolean predicate2(Object dm, Designer dsgr) 
    {
        // Anything other than a UMLDiagram never reports a problem.
        if(!(dm instanceof UMLDiagram)) return false;
        UMLDiagram u2diag = (UMLDiagram) dm;
        UMLPresentationController presCon = (UMLPresentationController) u2diag.getGraphController(); // get the graph controller of this diagram

        // Get a list of nodes in the graph of the diagram.
        ArrayList nodes = new ArrayList(presCon.getNodes());

        for(int nodescnt=0; nodescnt<nodes.size(); nodescnt++)
        {

            ModelElement classmodel = (ModelElement) nodes.get(nodescnt);
            if(!(classmodel instanceof Classifier)) continue;
            Classifier aclass = (Classifier) classmodel;
            ArgoPresentationController argoPresCon = (ArgoPresentationController) presCon; // same as presCon
            Object classwrapper = argoPresCon.presentationFor(aclass);
            // Classifiers without a Fig on this diagram are skipped; only drawn elements are
            // compared.
            if(!(classwrapper instanceof Fig)) continue;
            
            // Canvas y grows downward, so a larger y means lower on the diagram.
            int y_axis_pos = ((Fig)classwrapper).getBounds().y; // extract the vertical axis position in pixels on the diagram canvas
            
            Iterator subtypes = ModelElementAccessory.getInstance().getSubtypes(aclass).iterator();
            while(subtypes.hasNext())
            {
                Object subtypeClass = subtypes.next();
                if(!(subtypeClass instanceof Classifier)) continue;
                classwrapper = argoPresCon.presentationFor((Classifier)subtypeClass);
                // A subtype not drawn on this diagram is skipped.
                if(!(classwrapper instanceof Fig)) continue;
                int aty_axis_pos = ((Fig)classwrapper).getBounds().y;  // extract the vertical axis position in pixels on the diagram canvas

                // This returns on the first violation found. Equal heights pass; for example, a
                // supertype at y=300 with a subtype at y=120 is flagged because 300 > 120.
                if(y_axis_pos > aty_axis_pos) return true; // the supertype is drawn below its subtype
                
            }
        }
        return false;
    }

}
