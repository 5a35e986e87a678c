package org.pelvilix.uml.ui;

import com.belvidex.poseidon.ui.UserInterfaceManager;
import com.belvidex.services.logging.LogManager;

import java.awt.event.ActionEvent;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pelvilix.ui.ArgoAction;
import org.pelvilix.ui.TargetManager;
import org.pelvilix.uml.diagram.layout.Layouter;
import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.tigris.gef.base.SelectionManager;
import org.tigris.gef.presentation.Fig;

/**
 * Action that lays out the current diagram with the Layouter
 * registered for the diagram's class.
 */
public class ActionLayout extends ArgoAction {

    ////////////////////////////////////////////////////////////////
    // class members
    protected String               layoutName;
    /**
     * Shared by all instances and keyed by the exact diagram class, so a subclass needs its own
     * registration.
     */
    private static Map /* of class, Layouter class */ layouters =
            new HashMap();
    ////////////////////////////////////////////////////////////////
    // constructors

    public ActionLayout(String layoutName) {
        // Example: layoutName "Grid" gives the action name "LayoutGrid".
        super("Layout" + layoutName);
        this.layoutName = layoutName;
    }

    ////////////////////////////////////////////////////////////////
    // accessors

    public boolean shouldBeEnabled() {
        return super.shouldBeEnabled()
        && hasLayouter(TargetManager.get().getTarget().getDiagram());
    }

    ////////////////////////////////////////////////////////////////
    // main method

    public void actionPerformed(ActionEvent ae) {
        Layouter l;
        try {
          Object diagram = TargetManager.get().getTarget().getDiagram();
          if (diagram == null) {
              return;
          }
          // Looked up by the exact runtime class, matching hasLayouter.
          Class c = (Class) layouters.get(diagram.getClass());
          if (c == null) {
              return;
          }

          // The layouter class needs a public constructor taking a UMLDiagram; getConstructor
          // throws NoSuchMethodException otherwise, which the catch below handles.
          Constructor constr = c.getConstructor(UMLDiagram.class);
          if (constr == null) {
              return;
          }
          l = (Layouter) constr.newInstance(TargetManager.get().
                                              getTarget().getDiagram());
        } catch (Exception e) {
            // Any failure to build the layouter is logged and leaves the diagram untouched.
            LogManager.log.warn("[" + getClass().getName()
                     + "] exception while instantiating layouter", e);
            return;
        }

        // select all figs:        
        SelectionManager sel =
                UserInterfaceManager
                .getInstance()
                .getCurrentDiagramEditor()
                .getSelectionManager();
		
        // Every fig in the diagram's layer is selected before the layouter runs; afterwards the
        // transaction is ended and the selection cleared.
        List c = TargetManager.get().
                      getTarget().getDiagram().getLayer().getContents();
        for (int i = 0; i < c.size(); i++) {
            sel.select((Fig) c.get(i));
        }

        l.layout();
        sel.endTrans();
        sel.deselectAll();
    }
	
    private boolean hasLayouter(Object diagram) {
        return diagram != null && layouters.containsKey(diagram.getClass());
    }

    /**
     * Add a Layouter for a specific diagram Class.
     * Only one Layouter per diagram class is supported.
     * @param diagramClass Class== UMLDiagram Class or subclass
     * @param layouter Class== Layouter Class
     */
    public static void addLayouter(Class diagramClass, Class layouter) {
        // A second registration for the same diagram class replaces the first.
        layouters.put(diagramClass, layouter);
    }

    /**
     * Remove a Layouter - diagram combination.
     *
     * @param diagramClass UMLDiagram Class or subclass
     */
    public static void removeLayouter(Class diagramClass) {
        layouters.remove(diagramClass);
    }
}
