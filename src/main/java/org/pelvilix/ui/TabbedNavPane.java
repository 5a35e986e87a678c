/*
 * Shows navigator panes as tabs of a closeable tabbed pane and keeps them tied to the global
 * TargetManager. Each pane added through addPane gets the shared duplicate-tab toolbar action, the
 * stored root and a bulk-update registration, and removePane undoes the tab and that registration.
 * Tab selection changes reach stateChanged, which moves the target-listener registration made here
 * onto whichever navigator pane is now selected.
 */
package org.pelvilix.ui;

import com.belvidex.poseidon.swingx.CloseableTabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.pelvilix.ui.treeview.PerspectivePane;
import org.pelvilix.ui.treeview.TreePerspective;

/**
 * Pane containing a collection of {@link NavigatorPane}s.
 *
 */
public class TabbedNavPane extends JPanel implements ChangeListener {

    private CloseableTabbedPane tabbedPane;
    private NavigatorPane currentPane = null;
    /**
     * A single action instance is shared by every pane's toolbar, and it duplicates whichever tab
     * is selected when it fires.
     */
    private ArgoAction duplicateAction = new DuplicateSelectedTabAction(this);
    /**
     * The root node of the model.
     */
    private Object root;

    public TabbedNavPane() {
        super();

        setLayout(new BorderLayout());

        tabbedPane = new CloseableTabbedPane();
        // This pane listens to its own tab selection so that stateChanged can follow the selected
        // navigator pane.
        tabbedPane.addChangeListener(this);

        tabbedPane.setHoverState(true, false);

        add(tabbedPane, BorderLayout.CENTER);

    }

    // stateChanged ..............................................................

    /*
         * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
         */
    public void stateChanged(ChangeEvent e) {
        // The previous pane is unregistered first so that a deselected tab stops receiving target
        // changes; during a setTarget run, TargetManager only queues this request.
        if (currentPane != null) {
            TargetManager.get().removeListener(currentPane);
        }
        currentPane = getSelectedPane();

        // no pane is selected once the last tab has been removed
        if (currentPane != null) {
            TargetManager.get().addListener(currentPane);

            // Passing the current target with no old target brings the newly shown pane up to date
            // at once, instead of waiting for the next target change.
            currentPane.handleTargetChanged(null, TargetManager.get().getTarget());
        }
    }

    // addPane, removePane
    // ..................................................................
    public void addPane(NavigatorPane p) {
        tabbedPane.addXTab(p);
        p.addToolbarEntry(duplicateAction);
        // If setRoot2 has not been called yet, this hands the pane a null root.
        p.setRoot(getRoot());
        TargetManager.get().addBulkUpdateListener(p);
    }

    public void removePane(NavigatorPane p) {
        int i = tabbedPane.indexOfComponent(p);
        // A pane not held here leaves everything unchanged, including its bulk-update
        // registration.
        if (i < 0) {
            return;
        }

        tabbedPane.removeTabAt(i);
        TargetManager.get().removeBulkUpdateListener(p);
    }

    public List getPerspectives() {
        ArrayList result = new ArrayList();
        Iterator it = getNavigatorPanes().iterator();
        while (it.hasNext()) {
            NavigatorPane pane = (NavigatorPane) it.next();
            TreePerspective perspective = pane.getCurPerspective();
            // Panes without a current perspective are skipped, so the list can be shorter than the
            // number of tabs.
            if (perspective != null) {
                result.add(perspective);
            }
        }
        return result;
    }
    
    protected List getNavigatorPanes() {
    	ArrayList result = new ArrayList();
    	Component[] comps = tabbedPane.getComponents();

        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof NavigatorPane) {
                result.add(comps[i]);
            }
        }
        return result;
    }

    public NavigatorPane getSelectedPane() {
    	Component selected = tabbedPane.getSelectedComponent();
        if (selected instanceof NavigatorPane) {
            return (NavigatorPane) selected;
        }
        return null;
    }

    public void setRoot2(Object root) {
        this.root = root;

        Component[] comps = tabbedPane.getComponents();
        for (int i = 0; i < comps.length; i++) {
            // Only PerspectivePane components receive the new root here; panes added later pick it
            // up in addPane through getRoot.
            if (comps[i] instanceof PerspectivePane) {
                ((PerspectivePane) comps[i]).setRoot(root);
            }
        }
    }

	public Object getRoot() {
		return root;
	}
	
	/**
	 * This reaches only the panes present now, because addPane does not pass earlier popup actions
	 * on to panes added afterwards.
	 */
	public void addPopupmenuAction(ArgoAction action) {
		Iterator it = getNavigatorPanes().iterator();
		while(it.hasNext()) {
			((NavigatorPane) it.next()).addAdditionalPopupmenuAction(action);
		}
	}

	/**
	 * Makes the object the current one of the navigation history.
	 */
	public void addToHistory(Object o) {
		PropertyPanel.addToHistory(o);
	}

	public void removePopupmenuAction(ArgoAction action) {
		Iterator it = getNavigatorPanes().iterator();
		while(it.hasNext()) {
			((NavigatorPane) it.next()).removeAdditionalPopupmenuAction(action);
		}
	}
	
    protected void duplicateSelectedTab() {
    	NavigatorPane original = getSelectedPane();
		// The clone goes through addPane, so it gets the toolbar action, the root and a
		// bulk-update registration like any new pane.
		NavigatorPane copy = (NavigatorPane) original.clone();
		addPane(copy);
    }
    
    /**
     * As a static nested class it holds its owning pane explicitly, and shouldBeEnabled keeps it
     * enabled whatever the state.
     */
    static class DuplicateSelectedTabAction extends ArgoAction {
		private final TabbedNavPane outer;

		public DuplicateSelectedTabAction(TabbedNavPane outer) {
			super("DuplicateSelectedTab");
			this.outer = outer;
		}

		public boolean shouldBeEnabled() {
			return true;
		}
		
		public void actionPerformed(ActionEvent ae) {
			outer.duplicateSelectedTab();
		}
    }


}
