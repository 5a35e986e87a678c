/*
 * Chooses the figure that draws a model element on a class diagram. getPresentationFor first asks
 * getFigNodeFor, which maps classes, interfaces, instances, packages, models and collaborations to
 * node figs. When that returns null, it falls back to getFigEdgeFor. Edge figs for links,
 * generalizations and dependencies are wired to the node figs the graph controller already holds
 * for their ends, so the end elements must be presented before the edge. Associations and
 * classifier roles are handed to helper classes, and unmatched elements give null from both
 * methods.
 */
package org.pelvilix.uml.diagram.static_structure.ui;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.services.logging.LogManager;

import java.util.Collection;

import org.pelvilix.ui.ArgoPresentationRenderer;
import org.pelvilix.uml.diagram.ui.CollaborationUtil;
import org.pelvilix.uml.diagram.ui.DiagramRendererHelper;
import org.pelvilix.uml.diagram.ui.FigDependency;
import org.pelvilix.uml.diagram.ui.FigGeneralization;
import org.pelvilix.uml.diagram.ui.FigRealization;
import org.omg.uml.behavioralelements.collaborations.ClassifierRole;
import org.omg.uml.behavioralelements.commonbehavior.Instance;
import org.omg.uml.behavioralelements.commonbehavior.Link;
import org.omg.uml.behavioralelements.commonbehavior.LinkEnd;
import org.omg.uml.foundation.core.Interface;
import org.omg.uml.foundation.core.UmlAssociation;
import org.omg.uml.foundation.core.UmlClass;
import org.tigris.gef.graph.GraphController;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigNode;

/** Renders UML model elements as figs according to the
 *  rules of UML diagrams of a static structure type.
 */
public class ClassDiagramRenderer extends ArgoPresentationRenderer {
    /**
     * Fixed stream id for serialized renderers.
     */
    static final long serialVersionUID = 675407719309039112L;
    
  /** Default constructor. */
  public ClassDiagramRenderer() {
  }

    public Object getPresentationFor (Object owner, GraphController gc) {
        Object presentation = null;

        // Node types are tried first, so an element matching a node type never reaches the edge
        // checks.
        presentation = getFigNodeFor (owner, gc);
        if (presentation == null)
            presentation = getFigEdgeFor (owner, gc);

        return presentation;
    }

  public Object getFigNodeFor(Object node, GraphController gc)
  {
    LogManager.log.debug("[Renderer]Class of node = " + node.getClass());

    // The checks run in order and the first matching type wins. Packages and models both get a
    // FigPackage.
    if( node instanceof UmlClass )
      return new FigClass( node );
    else if( node instanceof Interface )
      return new FigInterface( node );
    else if( node instanceof Instance )
      return new FigInstance( node );
    else if (node instanceof org.omg.uml.modelmanagement.UmlPackage)
      return new FigPackage(node);
    else if (node instanceof org.omg.uml.modelmanagement.Model)
      return new FigPackage(node);
      else if (node instanceof org.omg.uml.behavioralelements.collaborations.Collaboration)
      return new FigCollaborationClassDiagram(node);
    else
    {
        // Returning null here makes getPresentationFor try the edge mapping.
        LogManager.log.debug("needs-more-work ClassDiagramRenderer getFigNodeFor " + node);
        return null;
    }
  }

    public Object getFigEdgeFor(Object edge, GraphController gc)
    {
        // A fresh helper is created on each call and is used only for associations.
        DiagramRendererHelper rendererHelper = new DiagramRendererHelper ();
        
        if (edge instanceof ClassifierRole) {
            return CollaborationUtil.getFigEdgeFor ((ClassifierRole) edge, gc);
        }
        else if (edge instanceof UmlAssociation)
            return rendererHelper.getFigForEdge ((UmlAssociation) edge, gc);

        else if( edge instanceof Link )
        {
            Link     link     = (Link) edge;
            FigEdge  figEdge  = new FigLink( link );
            Collection linkRoles = link.getConnection();

            if (linkRoles == null)
            {
                LogManager.log.debug ("null linkRoles....");
            }
            
            // Only the first two ends are used: end 0 becomes the source and end 1 the
            // destination, so the connection must hold at least two ends.
            Object linkEnds[] = linkRoles.toArray();

            Instance        source     = ( (LinkEnd) linkEnds[0] ).getInstance();
            Instance        dest       = ( (LinkEnd) linkEnds[1] ).getInstance();

            // presentationFor returns the node figs already placed for the two instances. Each one
            // serves as both port and node on its side.
            FigNode  sourceFigNode = (FigNode) gc.presentationFor( source );
            FigNode  destFigNode   = (FigNode) gc.presentationFor( dest );

            figEdge.setSourcePortFig( sourceFigNode );
            figEdge.setSourceFigNode( sourceFigNode );
            figEdge.setDestPortFig(   destFigNode );
            figEdge.setDestFigNode(   destFigNode );

            return figEdge;
        }
        else if(edge instanceof org.omg.uml.foundation.core.Generalization) {
            org.omg.uml.foundation.core.Generalization generalization = (org.omg.uml.foundation.core.Generalization)edge;
            FigEdge figEdge = new FigGeneralization(generalization);
            // The child is attached as the source and the parent as the destination.
            org.omg.uml.foundation.core.GeneralizableElement subtype = generalization.getChild();
            org.omg.uml.foundation.core.GeneralizableElement supertype = generalization.getParent();

            FigNode subtypeFigNode = (FigNode)gc.presentationFor(subtype);
            FigNode supertypeFigNode = (FigNode)gc.presentationFor(supertype);

            figEdge.setSourcePortFig(subtypeFigNode);
            figEdge.setSourceFigNode(subtypeFigNode);
            figEdge.setDestPortFig(supertypeFigNode);
            figEdge.setDestFigNode(supertypeFigNode);

            return figEdge;
        }
        else if ( edge instanceof org.omg.uml.foundation.core.Dependency
        || edge instanceof org.omg.uml.foundation.core.Abstraction)
        {

            LogManager.log.debug("get fig for " + edge);

            // Abstraction is handled through the Dependency type as well, so both take the same
            // path.
            org.omg.uml.foundation.core.Dependency dep = (org.omg.uml.foundation.core.Dependency)edge;

            LogManager.log.debug("stereo "+ dep.getStereotype());

            // isRealization only picks the fig class: a realization becomes FigRealization and
            // anything else FigDependency. Both branches wire the ends the same way.
            if (ModelElementAccessory.isRealization(dep))
            {
                FigEdge figEdge = new FigRealization(dep);
		// Only the first supplier and first client are used. The client is the source and the
		// supplier the destination, so a class realizing an interface runs from the class to the
		// interface.
		org.omg.uml.foundation.core.ModelElement target = (org.omg.uml.foundation.core.ModelElement)
		dep.getSupplier().toArray()[0];
		org.omg.uml.foundation.core.ModelElement base = (org.omg.uml.foundation.core.ModelElement)
		dep.getClient().toArray()[0];

		FigNode targetFigNode = (FigNode)gc.presentationFor(target);
		FigNode baseFigNode = (FigNode)gc.presentationFor(base);

		figEdge.setSourcePortFig(baseFigNode);
		figEdge.setSourceFigNode(baseFigNode);
		figEdge.setDestPortFig(targetFigNode);
		figEdge.setDestFigNode(targetFigNode);
		// The line is drawn dashed in both branches.
		figEdge.getFig().setDashed(true);
                return figEdge;
            }
            else
            {
                FigEdge figEdge = new FigDependency(dep);
		org.omg.uml.foundation.core.ModelElement target = (org.omg.uml.foundation.core.ModelElement)
		dep.getSupplier().toArray()[0];
		org.omg.uml.foundation.core.ModelElement base = (org.omg.uml.foundation.core.ModelElement)
		dep.getClient().toArray()[0];

		FigNode targetFigNode = (FigNode)gc.presentationFor(target);
		FigNode baseFigNode = (FigNode)gc.presentationFor(base);

		figEdge.setSourcePortFig(baseFigNode);
		figEdge.setSourceFigNode(baseFigNode);
		figEdge.setDestPortFig(targetFigNode);
		figEdge.setDestFigNode(targetFigNode);
		figEdge.getFig().setDashed(true);
		return figEdge;
            }

        }

        else
        {
            LogManager.log.debug("needs-more-work ClassDiagramRenderer getFigEdgeFor " + edge);
            return null;
        }
    }
 
} /* end class ClassDiagramRenderer */
