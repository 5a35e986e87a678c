/*
 * Adds a string diagram type to the GEF diagram and announces each type change, fig addition and
 * fig removal as a property change. It can hook a ChangeRegistry onto the graph model as a graph
 * event listener. The toolbar is handed out once per build: each getToolBar call passes on the
 * current toolbar and clears the field.
 */
package org.pelvilix.ui;

import com.belvidex.services.logging.LogManager;

import java.beans.PropertyVetoException;

import org.pelvilix.util.ChangeRegistry;
import org.tigris.gef.base.Diagram;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.ui.ToolBar;

public class ArgoDiagram extends Diagram {
    public static final String TYPE_KEY = "type";

    private String diagramType;
    static final long serialVersionUID = -401219134410459387L;

    ////////////////////////////////////////////////////////////////
    // constructors

    public ArgoDiagram() { }
    public ArgoDiagram(String name) { 
	try { 
	    // A vetoed name is only logged, so the diagram is still built, just without that name.
	    setName(name);
	} catch (PropertyVetoException e) { 
	    LogManager.log.info("[ArgoDiagram:constructor:veto]", e);
	}
    }

    public void setType(String type) throws PropertyVetoException { 
	// Listeners may veto first; if one does, the exception leaves diagramType unchanged.
	fireVetoableChange(TYPE_KEY, diagramType, type);
	diagramType = type;
	// The old value is null, so the event fires even when the type did not change.
	firePropertyChange(TYPE_KEY, null, type);
    }

    public void add(Fig f) { 
	super.add(f);
	// The fig travels as the old value here and as the new value in removeFig.
	firePropertyChange("addFig", f, null);
    }

    public void remove(Fig f) { 
	super.remove(f);
	firePropertyChange("removeFig", null, f);
    }

    public void move(Object startNode) {

}


    ////////////////////////////////////////////////////////////////
    // accessors

    public String getType() { return diagramType; }

    public void addChangeRegistryAsListener(ChangeRegistry cr) { 
	getGraphModel().addGraphEventListener(cr);
    }

    public void removeChangeRegistryAsListener(ChangeRegistry cr) { 
	getGraphModel().removeGraphEventListener(cr);
    }
    
    /**
     * Get the toolbar for this diagram. 
     */
    public ToolBar getToolBar() { 
	if (_toolBar == null) { 
	    initToolBar();
	}
	ToolBar tb = _toolBar;
	// Clearing the field makes the next call build a fresh toolbar through initToolBar.
	_toolBar = null;
	return tb;
    }

    /**
     * Cleanup method to clear out any static variables associated with the 
     * diagram. 
     */
    public void clearStaticVariables() { 
	// Does Nothing by default
    }
}
