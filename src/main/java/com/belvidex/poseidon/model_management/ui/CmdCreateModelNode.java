/*
 * Creates a model element of a given RefClass and places it on the current diagram through a
 * placement mode. doIt stores the active layer's graph controller as the "graph controller"
 * argument and installs a ModePlaceModelElement. That mode then calls makeNode and
 * addElementToModel here. makeNode and the add and remove methods pass their work to the project's
 * ModelModifierHelper along with the stored controller. The edge, model and graph-model factories
 * return null, and dragElementToView returns false.
 */
package com.belvidex.poseidon.model_management.ui;

import com.belvidex.poseidon.model_management.ModelModifier;
import com.belvidex.poseidon.ui.UserInterfaceManager;
import com.belvidex.services.logging.LogManager;

import java.util.Hashtable;

import javax.jmi.reflect.RefClass;
import javax.swing.Action;

import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.ui.ArgoPresentationController;
import org.tigris.gef.base.CmdCreateNode;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Globals;
import org.tigris.gef.base.LayerPerspective;
import org.tigris.gef.graph.GraphModel;

public class CmdCreateModelNode extends CmdCreateNode implements ModelModifier {

    static final long serialVersionUID = 6058024926862904714L;

    /**
     * Uses "UMLMenu" as the key when none is given.
     */
    public CmdCreateModelNode(Hashtable hash, String menuText) { 
        this(hash, "UMLMenu", menuText); 
        putValue(Action.DEFAULT, menuText);
    }  

    public CmdCreateModelNode(Hashtable hash, String key, String menuText) { 
        super(hash, key, menuText); 
        putValue(Action.DEFAULT, menuText);
    }  

    public CmdCreateModelNode(RefClass refClass, String s) { this(refClass, "UMLMenu", s); }
    /**
     * Begins with an empty table and stores the RefClass under "className", which makeNode reads
     * back.
     */
    public CmdCreateModelNode(RefClass refClass,String path, String s) {
       this(new Hashtable(),path, s);
        setArg("className", refClass);
    }

    public CmdCreateModelNode(RefClass refClass, boolean b, String s) { this(refClass, b, "UMLMenu", s); }

    /**
     * Stores the canonical Boolean constants so that the identity test in doIt works.
     */
    public CmdCreateModelNode(RefClass refClass, boolean b, String path, String s) {
        this(refClass,path, s);
        setArg("shouldBeSticky", b ? Boolean.TRUE : Boolean.FALSE);
    }

    @Override
    public void doIt() { 
        Editor diagram = UserInterfaceManager.getInstance().getCurrentDiagramEditor();
        LayerPerspective layer = (LayerPerspective) diagram.getLayerManager().getActiveLayer();
        ArgoPresentationController ctrl = (ArgoPresentationController) layer.getGraphController();
        setArg("graph controller", ctrl);
        // The sticky test compares by identity with Boolean.TRUE. An unset argument therefore
        // gives a non-sticky mode. The controller must be stored before this call, because the
        // model methods the mode invokes read it.
        Globals.mode(
            new ModePlaceModelElement(this), 
            getArg("shouldBeSticky") == Boolean.TRUE
        );
    }

    @Override
    public void undoIt() { LogManager.log.debug("undo is not implemented"); }

    public Object makeEdge() { return null; }

    public Object makeNode() { 
        // Falls back to the inherited DEFAULT_NODE_CLASS when no "className" argument was set. The
        // result is cast to RefClass.
        RefClass refClass = (RefClass) getArg("className", DEFAULT_NODE_CLASS);
        ArgoRegistry registry = ArgoRegistry.getInstance();
        return registry.getProject().getModelModifierHelper().makeNode(refClass);
    }

    public Object makeModel() { return null; }

    public GraphModel makeGraphModel() { return null; }

    /**
     * Reads the controller stored by doIt, so it depends on doIt having run first.
     */
    public boolean addElementToModel(Object model_element, Object diagram_element,boolean addRelatedEdges) { 
        ArgoPresentationController ctrl = (ArgoPresentationController) getArg("graph controller");
        ArgoRegistry registry = ArgoRegistry.getInstance();
        return registry.getProject().getModelModifierHelper().addElementToModel(model_element,diagram_element,addRelatedEdges, ctrl);
    }

	public Object addElementToModel(Object element, Object container, Class type) {
		return null;
	}

	public boolean removeElementFromModel(Object element) { 
        ArgoPresentationController ctrl = (ArgoPresentationController) getArg("graph controller");
        ArgoRegistry registry = ArgoRegistry.getInstance();
        return registry.getProject().getModelModifierHelper().removeElementFromModel(element, ctrl);
    }

    public boolean dragElementToView(Object element, Object diagram, boolean addEdges) { return false; }

    public boolean removeElementFromView(Object element) { 
        ArgoPresentationController ctrl = (ArgoPresentationController) getArg("graph controller");
        ArgoRegistry registry = ArgoRegistry.getInstance();
        return registry.getProject().getModelModifierHelper().removeElementFromView(element, ctrl);
    }

}
