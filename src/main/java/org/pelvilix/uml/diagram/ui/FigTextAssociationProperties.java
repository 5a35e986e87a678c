/*
 * Places a text annotation along an association edge and decides whether it is shown by asking the
 * diagram's presentation controller whether it holds the text or the fig it annotates. Alongside
 * the caller-supplied charFlag it keeps elseFlag, which is true while the relative position on the
 * edge is below 0.5. It is set from dist when built and recomputed from getRatio() on each setChar
 * call.
 */
package org.pelvilix.uml.diagram.ui;

import com.belvidex.poseidon.ui.UserInterfaceManager;

import org.pelvilix.ui.ArgoPresentationController;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Layer;
import org.tigris.gef.base.LayerPerspective;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigTextAnnotationProperties;

public class FigTextAssociationProperties extends FigTextAnnotationProperties {

	protected boolean charFlag = false;
	protected boolean elseFlag= true;
	
    ////////////////////////////////////////////////////////////////
    // contructors
    public FigTextAssociationProperties(
	boolean IsVisible,
        int min_width,
        boolean attachDir,
        float dist) {
	    super(IsVisible, min_width, attachDir, dist);
		
	}
		// elseFlag is set when the ratio lies in the first half of the edge
		public FigTextAssociationProperties(
		    int min_width,
		    float dist, boolean charfalg) {
			super(false,min_width,false,dist);
			charFlag=charfalg;
			// Example: dist 0.3 gives true, while dist 0.5 gives false because the comparison is
			// strict.
			elseFlag = dist<0.5 ? true:false;
		}
		public FigTextAssociationProperties(
		    int min_width,float dist, boolean charfalg, boolean elseFlag) {
			// Runs the ratio-based setup first, then replaces elseFlag with the caller's value; a
			// later setChar call derives it from the ratio again.
			this(min_width,dist,charfalg);
			this.elseFlag = elseFlag;
		}
		public void setChar(boolean charFlag) {
			this.charFlag = charFlag;
			this.elseFlag = getRatio()<0.5 ? true:false;
		}
		public boolean getChar() {
			return charFlag;
		}
		public boolean getElse() {
			return elseFlag;
		}
		/* @see org.tigris.gef.presentation.FigTextAnnotationProperties#lineIsVisible(org.tigris.gef.presentation.Fig)*/
		protected boolean lineIsVisible(Fig f) {
			return super.lineIsVisible(f);
		}
		
		/* @see org.tigris.gef.presentation.FigTextAnnotationProperties#annotationIsVisible(org.tigris.gef.presentation.Fig)*/
		protected boolean annotationIsVisible(Fig f) {
			Editor ce = 
			    UserInterfaceManager.getInstance().getCurrentDiagramEditor();
			LayerPerspective l = null;
			// An active layer of another type fails the cast, so the owner's layer is tried
			// instead and anything but a perspective layer hides the annotation.
			try {
				l = (LayerPerspective) ce.getLayerManager()
								.getActiveLayer();
			} catch (ClassCastException ccee) {
			    // fall back to the layer of the annotated fig
			    Layer ll = f.getAnnotationOwner().getLayer();
				if (ll==null) return false;
				if (ll instanceof LayerPerspective)
					l = (LayerPerspective) ll;
				else
				    return false;
			}
			ArgoPresentationController d = 
			    (ArgoPresentationController)l.getGraphController();
			Fig owner = f.getAnnotationOwner();
			if (d==null) return false;
			// Visible when the controller presents either the text fig itself or the fig it
			// annotates.
			if (d.containsPresentation(f) ||
			    d.containsPresentation(owner))
				return true;
			return false;
		}
}
