package org.pelvilix.uml.ui;

import com.belvidex.poseidon.model_management.ModelModifier;
import com.belvidex.poseidon.model_management.ui.ModelModifyingMode;
import com.belvidex.poseidon.model_management.ui.ModelModifyingModeImpl;
import com.belvidex.services.logging.LogManager;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import org.pelvilix.kernel.ArgoUndoable;
import org.pelvilix.uml.diagram.ui.FigEdgeModelElement;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Globals;
import org.tigris.gef.base.LayerPerspective;
import org.tigris.gef.base.ModeCreate;
import org.tigris.gef.graph.GraphController;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigNode;
import org.tigris.gef.presentation.FigPoly;
import org.tigris.gef.presentation.Handle;

/**
 * Draws a rubber-band polyline from a port on a FigNode. Releasing on a port creates the model
 * edge through the model modifier and selects that edge's fig.
 */
public class ModeCreatePolyEdgeInModel extends ModeCreate {

    private Object startPort;
    private Fig startPortFig;
    private FigNode sourceFigNode;
    private Object newEdge;

    protected ModelModifyingMode modifier = new ModelModifyingModeImpl();
    ////////////////////////////////////////////////////////////////
    // instance variables

    /** the number of points input so far (including roving point).
     */
    protected int _npoints = 0;

    /** the location of the last click or drag latched to the grid
     * used to ignore impulsive drags.
     */
    protected int _lastX;
    protected int _lastY;

    /** the coordinates of the first point
     */
    protected int _startX;
    protected int _startY;

    /** a handle object allocated once and then re-cycled.
     */
    protected Handle _handle = new Handle(-1);

    /**
     * Serialization version identifier.
     */
    static final long serialVersionUID = 4751338603988166591L;

    ////////////////////////////////////////////////////////////////
    // constructors

    public ModeCreatePolyEdgeInModel() {
    }

    public ModeCreatePolyEdgeInModel(Editor par) { super(par); }

    public ModeCreatePolyEdgeInModel(Editor par, ModelModifier m) {
    	super(par);
    	modifier.setModelModifier(m);
    }

    /**
     * Initialize will actually do some initialization - here in that order!
     * First :- extract the model_modifier if available, set the proper
     * ModelModifyingModeImpl modifier, then invoke super.init
     */
    public void init(Hashtable args) {
    	// The "model modifier" entry is removed before ModeCreate.init sees the arguments, but
    	// only when other arguments remain. With no arguments, the modifier is read from the
    	// previously stored arguments.
    	if (args.containsKey("model modifier") && args.size() > 1) {
    		modifier.setModelModifier((ModelModifier) args.get("model modifier"));
    		args.remove("model modifier");
    		super.init(args);
    	}
    	else if ( args.size() > 0 ) {
    		if (args.containsKey("model modifier"))
    			modifier.setModelModifier((ModelModifier) args.get("model modifier"));
    		super.init(args);
    	}
    	else if ( _args.containsKey("model modifier") )
    		modifier.setModelModifier((ModelModifier) _args.get("model modifier"));

    }

    public Object getStartPort() { return startPort; }

    public Fig getStartPortFig() { return startPortFig; }

    public FigNode getSourceFigNode() { return sourceFigNode; }

    public Object getNewEdge() { return newEdge; }


    ////////////////////////////////////////////////////////////////
    // Mode API

    public String instructions() {
        return "Drag to define an edge to another port";
    }


    ////////////////////////////////////////////////////////////////
    // MouseListener implementation
    public Fig createNewItem(MouseEvent me, int snapX, int snapY) {
        FigPoly poly = new FigPoly(snapX, snapY);
        poly.setLineColor(Globals.getPrefs().getRubberbandColor());
        poly.setFillColor(null);
        poly.addPoint(snapX, snapY);
        _startX = _lastX = snapX;
        _startY = _lastY = snapY;
        // Two points: the fixed start point plus the roving point that follows the pointer.
        _npoints = 2; //includes the rovering point
        return poly;
    }



    public void mousePressed(MouseEvent me) {
      if(me.isConsumed())return;
      // An undo sequence opens on every press. It closes on abort, on completed creation, or on a
      // release that is not over a node.
      ArgoUndoable.startUndoSequence(this, 99);
      int mX = me.getX();
      int mY = me.getY();
      Fig underMe = editor.hit(mX,mY);

      // If the exact point misses, a 32x32 box centred on the pointer is tried, so a press within
      // 16 pixels still hits.
      if(underMe==null) underMe = editor.hit(mX-16,mY-16,32,32);

      // A press on empty space, or on a fig that is not a FigNode, ends the mode only when no edge
      // is in progress.
      if(underMe==null && _npoints==0) {
        ArgoUndoable.endUndoSequence(this, 99);
        done();
        me.consume();
        return;
      }

      // the source needs to be a FigNode
      if(!(underMe instanceof FigNode) && _npoints==0) {
        ArgoUndoable.endUndoSequence(this, 99);
        done();
        me.consume();
        return;
      }

     /* note: if the edge drawing was initiated, do not change the source
       part...  this could be a sequence of clicks
     */
       if (sourceFigNode == null) {
           sourceFigNode = (FigNode) underMe;
           startPort = sourceFigNode.deepHitPort(mX,mY);
        }


        if(startPort==null) {
           ArgoUndoable.endUndoSequence(this, 99);
           done();
           me.consume();
           return;
        }

        startPortFig = sourceFigNode.getPortFig(startPort);

        // Only the first press reaches ModeCreate, which builds the FigPoly through createNewItem.
        if (_npoints == 0) { //started an edge creation
              super.mousePressed(me);
        }
        me.consume();
      }




    public void mouseReleased(MouseEvent me) {

      if(me.isConsumed())return;
      if(sourceFigNode==null) {
         done();
         me.consume();
         return;
      }

      int mX = me.getX();
      int mY = me.getY();

      //hit anything ?
      Fig underMe = editor.hit(mX,mY);
      if(underMe==null) underMe = editor.hit(mX-16,mY-16,32,32);

      /* if we hit just a Fig, then we would just add a point to the polygon */
      if(underMe instanceof FigNode) {
        FigNode fn = (FigNode) underMe;
        Object emp = fn.deepHitPort(mX,mY); //port hit at the end of the edge
        /* releasing on the start port with fewer than four points
           aborts; with four or more points it becomes a self loop.
        */

        if(emp==startPort && _npoints<4) {
        /* abort */
        ArgoUndoable.endUndoSequence(this, 99);
        done();
        me.consume();
        return;
        }

        if(emp!=null) {
           Fig endPortFig = fn.getPortFig(emp);
           FigPoly poly = (FigPoly) _newItem;
           if(emp==startPort && _npoints>=4) {
             poly.setSelfLoop(true);
           }

           //       OK NOW WE HAVE EVERYTHING AND WE ADD THE EDGE TO THE EDITOR
           LayerPerspective currentLayer =
             (LayerPerspective) editor.getLayerManager().getActiveLayer();
           LogManager.log.debug("Layer = " + currentLayer);
           GraphController gc = currentLayer.getGraphController();
           // The model edge and its fig are set up while holding the controller's lock. Other code
           // that locks the same controller cannot interleave.
           synchronized(gc) {
           editor.damageAll();
           poly._isComplete = true;
           Class edgeClass = (Class) getArg("edgeClass");
           if (edgeClass != null) {
              newEdge = modifier.getModelModifier().addElementToModel(startPort,emp,edgeClass);
           } else {
               newEdge = modifier.getModelModifier().addElementToModel(startPort,emp,null);
           }
           if ( null == newEdge )
               LogManager.log.debug("ModelModifier connect() return null");
           else {
           sourceFigNode.damage();
           fn.damage();

           LogManager.log.debug("controller = "+gc);
           // The fig wired up here is the controller's presentation for the new edge; it takes
           // the bends of the rubber-band polyline, which done() drops.
           FigEdgeModelElement fig = (FigEdgeModelElement )
				gc.presentationFor(newEdge);
	   _newItem.setLineColor(Color.black);//it has created a line here now
	   _newItem.setLayer(currentLayer);
	   fig.setSourcePortFig(startPortFig);
	   fig.setSourceFigNode(sourceFigNode);
	   fig.setDestPortFig(endPortFig);
	   fig.setDestFigNode(fn);
	   if (emp != startPort) fig.setPoints(poly.getPoints());
	   LogManager.log.debug("fig = "+fig+" / internal = "+fig.getFig());
	   if(fig!=null)editor.getSelectionManager().select(fig);
	   fig.damage();
	   fig.signalPortFigs();
	   if (sourceFigNode != null) sourceFigNode.updateEdges();
	   if (fn != null) fn.updateEdges();
           }
	    ArgoUndoable.endUndoSequence(this, 99);
	    done();
	    me.consume();
	    return;
           }
       }//fi emp
    }//fi FigNode
    else {//in case of normal click
      ArgoUndoable.endUndoSequence(this, 99);
     }



       // A click within 8 pixels of the last one on both axes adds no point. With the last click
       // at (100,100), (107,93) is ignored and (108,100) adds a bend.
       if(!nearLast(mX,mY)) {
        editor.damageAll();
        Point snapPt = new Point(mX, mY);
        editor.snap(snapPt);
        _newItem.addPoint(snapPt.x, snapPt.y);
       
	_npoints++;
        editor.damageAll();
      }
     
      _lastX = mX;
      _lastY = mY;

      me.consume();
      return;
    }

    ////////////////////////////////////////////////////////////////
    // MouseMotionListener implementation

    public void mouseMoved(MouseEvent me) {mouseDragged(me);}

    public void mouseDragged(MouseEvent me) {
      if(me.isConsumed())return;

      int mX = me.getX();
      int mY = me.getY();

    /* if the start figure not selected then return */
      if(_npoints==0) {
         me.consume();
         return;
      }
      if(_newItem==null) {
         me.consume();
         return;
      }
      FigPoly poly = (FigPoly) _newItem;
      Point snapPt = new Point(mX, mY);
      editor.snap(snapPt);
      // The last vertex is the roving point, so only it follows the pointer.
      _handle.index = poly.getNumPoints()-1;
      poly.moveVertex(_handle,snapPt.x,snapPt.y,true);
      editor.damageAll();

      me.consume();
      return;
    }//drag

     protected boolean nearLast(int mX, int mY) {
      return (mX > _lastX-8 && mX < _lastX+8) &&
            (mY > _lastY-8 && mY < _lastY+8);
   }//nearlast



    ////////////////////////////////////////////////////////////////
    // Mode implementation

    public void done() {
        // All edge state is cleared, so the next press starts a new edge from a new source.
        super.done();
        if (_newItem != null) editor.damageAll();
        _newItem = null;
        _npoints = 0;
        sourceFigNode = null;
        startPort = null;
        startPortFig = null;
    }


    public void keyTyped(KeyEvent ke) {
        // Escape abandons the edge being drawn.
        if (ke.getKeyChar() == KeyEvent.VK_ESCAPE) {
            done();
            ke.consume();
        }
    }


}
