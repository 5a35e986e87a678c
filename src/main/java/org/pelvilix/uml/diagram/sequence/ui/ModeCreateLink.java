package org.pelvilix.uml.diagram.sequence.ui;

import com.belvidex.poseidon.ui.UserInterfaceManager;
import com.belvidex.services.logging.LogManager;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;

import org.pelvilix.kernel.ArgoUndoable;
import org.pelvilix.uml.diagram.ui.FigEdgeModelElement;
import org.pelvilix.uml.ui.ModeCreatePolyEdgeInModel;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.LayerPerspective;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigNode;
import org.tigris.gef.presentation.FigPoly;

/** Modifier for ModeCreateInModel that adds special handling for
 *   messages in and out of sequence diagram objects.
 *   
 *   When creating a new link between two sequence diagram objects, this
 *   class asks the sequence diagram controller via canAddEdge() whether
 *   the edge may be added at the given vertical positions, so that the
 *   time ordering of messages is taken into account, before adding the
 *   element to the model.
 */
public class ModeCreateLink extends ModeCreatePolyEdgeInModel {

  /**
   * Creates a link within an undo sequence
   * @see org.pelvilix.uml.ui.ModeCreatePolyEdgeInModel#mouseReleased(java.awt.event.MouseEvent)
   */
  public void mouseReleased(MouseEvent me) {
    // Releases already handled elsewhere are ignored before any undo sequence is opened.
    if (me.isConsumed()) return;

    // save the settings from the mouse down event
    Object startPort = getStartPort();
    Fig startPortFig = getStartPortFig();
    FigNode sourceFigNode = getSourceFigNode();
    
    // Opens an undo sequence with id 99; the finally block closes it with the same id.
    ArgoUndoable.startUndoSequence(this, 99);

    // something went wrong with the mouse down event
    if (sourceFigNode == null) {
      ArgoUndoable.endUndoSequence(this, 99);
      done();
      me.consume();
      return;
    }

    try { // buildConnection all the model stuff
      int mx = me.getX();
      int my = me.getY();
      
      // If nothing lies exactly under the pointer, a 32x32 box centred on it (16 pixels each side)
      // is tried.
      Fig underMouseFig = editor.hit(mx, my);
      if (underMouseFig == null)
        underMouseFig = editor.hit(mx - 16, my - 16, 32, 32);
        
      // This local editor shadows the field for the rest of the block; the hit tests above used
      // the field.
      Editor editor=UserInterfaceManager.getInstance().getCurrentDiagramEditor();
      LayerPerspective layer = (LayerPerspective) editor.getLayerManager().getActiveLayer(); 
      // canAddEdge on this controller gets the start and release y coordinates, so the time order
      // of messages is checked.
      SequenceDiagramController controller = (SequenceDiagramController) layer.getGraphController();
        

      // Only a drag from one sequence object to another creates a link; any other release just
      // ends the mode.
      if(sourceFigNode instanceof FigSeqObject && underMouseFig instanceof FigSeqObject) {

        FigSeqObject sourceFO = (FigSeqObject)sourceFigNode;
        FigSeqObject destFO = (FigSeqObject)underMouseFig;
        Object destPort = destFO.deepHitPort(mx, my);
        // Releasing on the start port with fewer than 4 points is a message to the same object at
        // release height, drawn as a zero-length vertical line at the source centre x.
        if(destPort == startPort && _npoints < 4) {
          FigPoly newItem = new FigPoly();
          //the Stimulus begins at the finish y-coord and ends there
          Point p=sourceFO.center();
          newItem.addPoint(p.x, my);
          newItem.addPoint(p.x, my);
          Object newEdge=null;
          // With an edgeClass the edge is added only if canAddEdge allows it; without one it is
          // added unchecked.
          Class edgeClass = (Class) getArg("edgeClass");
          if (null != edgeClass) {
              // This is really a not beautiful mix of things.
              // We should 
              // - use a separate ModeCreateSeqLink instead of if clauses
              // - have the Splitter know from outside (without direct 
              //            message passing from controller to splitter)
              // - have the Splitter store the inputs from outside
              // - always transfer control to the controller 
              //            at mouse release time
              // The controller should be extended to hold a state and store 
              //            in it the information that is needed to act upon it
              // later on.
              
              Class actionType = (Class) getArgs().get("action");
              if (controller.canAddEdge(sourceFO, destFO, edgeClass,
                                  actionType, _startY, my))
                  newEdge = modifier.getModelModifier().addElementToModel(startPort, destPort,edgeClass);
          } else {
              newEdge = modifier.getModelModifier().addElementToModel(startPort, destPort,null);
          }

          FigSeqLink fe = null;
          // A refused or failed addition is only logged, and no figure is attached.
          if (null == newEdge) {
             LogManager.log.debug("ModelModifier connect() return null");
          }
          else {
             fe = (FigSeqLink) controller.presentationFor(newEdge);
              
             newItem.setLineColor(Color.black);
             newItem.setFilled(false);
             newItem._isComplete = true;
             fe.setFig(newItem);
             // Both ends attach to the source lifeline, since source and destination are the same
             // object.
             fe.setSourcePortFig(sourceFO.getLifeline());
             fe.setDestPortFig(sourceFO.getLifeline());
            if (fe != null)  editor.getSelectionManager().select(fe);
             fe.damage();
             fe.signalPortFigs();
          }
        }
        else if (destPort != null) {

          Fig destPortFig = destFO.getPortFig(destPort);
          FigPoly newItem = (FigPoly)_newItem;
          // The same port with 4 or more points keeps the user's drawn polyline as a self loop.
          if(destPort == startPort && _npoints >= 4)
              newItem.setSelfLoop(true);

          editor.damageAll();
          newItem._isComplete = true;
          LogManager.log.debug("!!!!!!!!!!!!!!!!!");

          Object edge = null;
          Class edgeClass = (Class) getArg("edgeClass");
          LogManager.log.debug("edgeClass = " + edgeClass);
          LogManager.log.debug("modeModifier = " + modifier);
          LogManager.log.debug("helper = " + modifier.getModelModifier());

          if (null != edgeClass) {
            Class actionType = (Class) getArgs().get("action");
            if (controller.canAddEdge(sourceFO, destFO, edgeClass,
                                actionType, _startY, my))
              edge = modifier.getModelModifier().addElementToModel(startPort, destPort,edgeClass);
          } else {
            edge = modifier.getModelModifier().addElementToModel(startPort, destPort,null);
          }

          FigEdgeModelElement fe = null;
          if (null == edge) {
           LogManager.log.debug("ModelModifier connect() return null");
          }
          else {
            sourceFO.damage();
            destFO.damage();
            LogManager.log.debug("Layer = " + layer);
            LogManager.log.debug("controller = " + controller);
            fe = (FigEdgeModelElement) controller.presentationFor(edge);
            LogManager.log.debug("fig = " + fe + " / internal = " + fe.getFig());
            _newItem.setLineColor(Color.black);
              
            // The layer is set before the poly is handed to the edge figure.
            _newItem.setLayer(layer);

            fe.setFig(_newItem);
            fe.setSourceFigNode(sourceFO);
            fe.setDestFigNode(destFO);
            fe.setSourcePortFig(startPortFig);
            fe.setDestPortFig(destPortFig);
            LogManager.log.debug("fig = " + fe + " / internal = " + fe.getFig());

            if (fe != null)  editor.getSelectionManager().select(fe);
            fe.damage();
            fe.signalPortFigs();
            // Both end objects refresh their edges once the ports have been signalled.
            if (sourceFO != null)
              sourceFO.updateEdges();
            if (destFO != null)
              destFO.updateEdges();
          }
        }
      }
    }
    finally {
      // Runs on every path through the try, including when no edge was added, so the undo sequence
      // is closed, the mode ended and the event consumed.
      ArgoUndoable.endUndoSequence(this, 99);
      done();
      me.consume();
    }
  }

}
