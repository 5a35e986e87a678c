package com.belvidex.poseidon.ui;

import com.belvidex.poseidon.swingx.XTab;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.ui.TabDiagram;
import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Layer;

/**
 * <p>The UserInterfaceManager gives access to the current diagram editor
 * and layer and notifies listeners of view changes.</p>
 *
 */
public final class UserInterfaceManager {

	private static UserInterfaceManager instance = null;

	private List changeListeners;


	public static final java.awt.Color _umlRedColor = new Color(153, 0, 51);
	public static final java.awt.Color _umlYellowColorDarker = new Color(235,155,0);

	public static final java.awt.Cursor _defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	public static final java.awt.Cursor _waitCursor = new Cursor(Cursor.WAIT_CURSOR);

	private UserInterfaceManager() {
		changeListeners = new ArrayList();
	}

	/**
	 * Returns a UserInterfaceManager instance.
	 */
	public static UserInterfaceManager getInstance() {
		if ( instance == null )
		instance = new UserInterfaceManager();
		return instance;
	}

	/**
	 * Returns the Editor of the selected diagram tab, or null.
	 */
	public Editor getCurrentDiagramEditor(){
		Editor ce = null;
		// Returns null when there is no main panel or when the selected tab is not a TabDiagram.
		if(ProjectBrowser.getInstance().getMainPanel() != null) {
			XTab tab = ProjectBrowser.getInstance().getMainPanel().getSelectedTab();
			if(tab instanceof TabDiagram)
				ce = ((TabDiagram) tab).U().getEditor();
		}
		return ce;
	}
	
	private Layer currentLayerOverride;
	
	public void setCurrentLayerHack(final Layer layer) {
		// While set, this layer takes precedence in getCurrentLayer; passing null restores the
		// editor's active layer.
		this.currentLayerOverride = layer;
	}

	/**
	 * Returns the overriding layer if set, else the active layer of the
	 * current diagram editor.
	 */
	public Layer getCurrentLayer(){
		if (currentLayerOverride != null) {
			return currentLayerOverride;
		}
		// Without an override, a diagram tab must be selected; otherwise getCurrentDiagramEditor
		// returns null and this dereference throws NullPointerException.
		return getCurrentDiagramEditor().getLayerManager().getActiveLayer();
	}

	public void addChangeListener(VetoableChangeListener listener) {
		// Duplicates are ignored so that each listener is called once per change.
		if(!changeListeners.contains(listener))
		changeListeners.add(listener);
	}

	public void removeChangeListener(VetoableChangeListener listener) {
		changeListeners.remove(listener);
	}

	public void clearChangeListeners() {
		changeListeners.clear();
	}

	public void promoteViewChange(){
		// Old and new values are both empty lists, so listeners only learn that the view changed.
		PropertyChangeEvent evt = new PropertyChangeEvent(this, "viewChange", Collections.EMPTY_LIST, Collections.EMPTY_LIST );
		Iterator it = changeListeners.iterator();
		try {
			while( it.hasNext() ){
				VetoableChangeListener l = (VetoableChangeListener)it.next();
				l.vetoableChange(evt);
			}
		} catch (PropertyVetoException e){
			// a veto stops notifying the remaining listeners
		}

	}

	/**
	 * Returns a small font: the Metal sub text font, falling back to the
	 * label font or a 9pt Dialog font.
	 *
	 * @return Font a smaller variable width font.
	 */
	public Font getSmallFont() {
		Font f = null;
		try {
			f = MetalLookAndFeel.getSubTextFont();
		} catch (Exception npe) {
			f = UIManager.getFont("Label.font");
			if (f == null)
			f = new Font("Dialog", Font.PLAIN, 9);
		}
		return f;
	}




}
