package org.pelvilix.ui.treeview;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.tree.TreeCellRenderer;

import org.pelvilix.cognitive.Decision;
import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.cognitive.ToDoList;
import org.pelvilix.cognitive.critics.Critic;
import org.pelvilix.cognitive.ui.PriorityNode;
import org.pelvilix.cognitive.ui.ToDoTreeRenderer;
import org.pelvilix.cognitive.ui.treeview.ToDoDecisionBaseView;
import org.pelvilix.cognitive.ui.treeview.ToDoDecisionView;
import org.pelvilix.cognitive.ui.treeview.ToDoDiagramBaseView;
import org.pelvilix.cognitive.ui.treeview.ToDoDiagramView;
import org.pelvilix.cognitive.ui.treeview.ToDoItemView;
import org.pelvilix.cognitive.ui.treeview.ToDoKnowledgeBaseView;
import org.pelvilix.cognitive.ui.treeview.ToDoKnowledgeView;
import org.pelvilix.cognitive.ui.treeview.ToDoOffenderBaseView;
import org.pelvilix.cognitive.ui.treeview.ToDoOffenderView;
import org.pelvilix.cognitive.ui.treeview.ToDoPosterBaseView;
import org.pelvilix.cognitive.ui.treeview.ToDoPosterView;
import org.pelvilix.cognitive.ui.treeview.ToDoPriorityBaseView;
import org.pelvilix.cognitive.ui.treeview.ToDoPriorityView;
import org.omg.uml.behavioralelements.statemachines.CompositeState;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.UmlClass;

/**
 * The TreePerspectiveManager is managing the TreePerspective objects in PelviLix.
 * 
 */
public class TreePerspectiveManager {
	/**
	 * Created while the class initialises, so the constructor runs before any later static line.
	 */
	protected static TreePerspectiveManager INSTANCE = new TreePerspectiveManager();

	private TreePerspectiveManager() {

		initPerspectives();

	}

	/**
	 * Get the singleton instance of the TreePerspectiveManager
	 */
	public static TreePerspectiveManager getInstance() {
		return INSTANCE;
	}

	public static final String PERSPECTIVES_PROPERTY = "perspectives";

	protected PropertyChangeSupport changeSupport = new PropertyChangeSupport(
			this);

	public void addPropertyChangeListener(PropertyChangeListener pcl) {
		changeSupport.addPropertyChangeListener(pcl);
	}

	public void removePropertyChangeListener(PropertyChangeListener pcl) {
		changeSupport.removePropertyChangeListener(pcl);
	}

	/**
	 * Orders perspectives by toString, not by getName, so sorted lists follow whatever text
	 * TreePerspective.toString gives.
	 */
	protected Comparator nameComparator = new Comparator() {
		public int compare(Object o1, Object o2) {
			return o1.toString().compareTo(o2.toString());
		}

		// Returns false for every argument, so no other comparator counts as equal to this one.
		public boolean equals(Object o) {
			return false;
		}
	};

	/** Hashtable whith all perspectives, keyed by name (String) */
	protected Map perspectivesByName = new Hashtable();

	/** Hashtable with all perspectives for the corresponding rootNode class */
	protected Map perspectivesByRootClass = new Hashtable();

	/** Hashtable with all default perspectives for root node class */
	protected Map defaultPerspectives = new Hashtable();

	/**
	 * Returns null for an unknown name; a null name makes Hashtable throw NullPointerException.
	 */
	public TreePerspective getPerspective(String name) {
		return (TreePerspective) perspectivesByName.get(name);
	}

	/**
	 * Adds a perspective
	 */
	public void addPerspective(TreePerspective perspective) {
		// Taken before the change so listeners receive the old sorted list.
		Vector oldValue = getPerspectives();

		// A second perspective with an existing name replaces the first here, while the root-class
		// list below keeps both entries.
		perspectivesByName.put(perspective.getName(), perspective);

		/* Update the map of perspectives by root class */
		Vector tmp;
		if (!perspectivesByRootClass.containsKey(perspective.getRootClass())) {
			tmp = new Vector();
			perspectivesByRootClass.put(perspective.getRootClass(), tmp);
		} else {
			tmp = (Vector) perspectivesByRootClass.get(perspective
					.getRootClass());
		}
		tmp.add(perspective);

		// PropertyChangeSupport skips the event when old and new values are equal, for example
		// when re-adding the same object under the same name leaves an identical sorted list.
		changeSupport.firePropertyChange(PERSPECTIVES_PROPERTY, oldValue,
				getPerspectives());
	}

	/**
     * Removes a perspective.
     */
	public void removePerspective(TreePerspective perspective) {

		Vector oldValue = getPerspectives();

		// A null argument returns before any event is fired.
		if (perspective == null) {
			return;
		}

		perspectivesByName.remove(perspective.getName());

		// Vector.remove drops only the first equal entry; an emptied list stays in the map, so
		// getPerspectivesFor then returns an empty Vector, not null.
		if (perspectivesByRootClass.containsKey(perspective.getRootClass())) {
			((Vector) perspectivesByRootClass.get(perspective.getRootClass()))
					.remove(perspective);
		}

		changeSupport.firePropertyChange(PERSPECTIVES_PROPERTY, oldValue,
				getPerspectives());
	}

	/**
	 * Removes a perspective, given its name.
	 */
	public void removePerspective(String name) {
		// An unknown name does nothing and fires no event.
		TreePerspective toRemove = (TreePerspective) perspectivesByName
				.get(name);
		if (toRemove != null) {
			removePerspective(toRemove);
		}
	}

	/**
	 * @return Returns all perspectives managed by this instance, sorted by name
	 */
	public Vector getPerspectives() {
		// A new Vector on each call, so sorting or editing it leaves the map untouched.
		Vector result = new Vector(perspectivesByName.values());
		Collections.sort(result, nameComparator);
		return result;
	}

	/**
	 * Get all perspectives which can have an instance of type 'c' as their root
	 * node.
	 */
	public Vector getPerspectivesFor(Class c) {
		// Only the exact class is looked up; perspectives registered for a superclass or interface
		// of c are not returned.
		if (perspectivesByRootClass.get(c) != null) {
			Vector result = new Vector(
					(Vector) (perspectivesByRootClass.get(c)));
			Collections.sort(result, nameComparator);
			return result;
		} else {
			// Null means no perspective was ever added for c, distinct from the empty list left
			// after removals.
			return null;
		}
	}

	/**
	 * Sets the default perspective for it's corresponding root node class
	 */
	public void setDefaultPerspective(TreePerspective tp) {
		defaultPerspectives.put(tp.getRootClass(), tp);
	}

	/**
	 * Returns the default perspective for the given root node class, or the
	 * first one by name if no default was set.
	 * 
	 * @return The default perspective or NULL, if none can be found.
	 */
	public TreePerspective getDefaultPerspective(Class c) {
		TreePerspective result = null;
		if (!defaultPerspectives.containsKey(c)) {
			Vector tmp = getPerspectivesFor(c);
			if (tmp != null && !tmp.isEmpty())
				result = (TreePerspective) tmp.get(0);
		} else {
			result = (TreePerspective) defaultPerspectives.get(c);
		}
		return result;
	}

	/**
	 * One renderer instance, shared by all six perspectives built in initPerspectives.
	 */
	private TreeCellRenderer toDoRenderer = new ToDoTreeRenderer();

	public TreeCellRenderer getToDoRenderer() {
		return toDoRenderer;
	}

	private DefaultTreePerspective byDiagramPerspective;

	public DefaultTreePerspective getToDoByDiagramPerspective() {
		return byDiagramPerspective;
	}

	private ToDoDiagramView diagramView;

	/**
	 * Registers the shared diagramView for class c; setup creates diagramView but binds it to no
	 * class, so diagram nodes appear only after calls to this method.
	 */
	public void addToDoByDiagram(Class c) {
		byDiagramPerspective.addView(c, diagramView);
	}

	/**
	 * Only the view registered for c in the diagram perspective is affected.
	 */
	public void removeToDoByDiagram(Class c) {
		byDiagramPerspective.removeView(c);
	}

	private void initPerspectives() {

		DefaultTreePerspective byPriority;
		DefaultTreePerspective byPosters;

		ToDoItemView toDoItemView = new ToDoItemView();

		byPriority = new org.pelvilix.ui.treeview.DefaultTreePerspective(
				"ByPriority", "Cognitive", getToDoRenderer(), ToDoList.class);

		ToDoPriorityBaseView toDoPriorityBaseView = new ToDoPriorityBaseView();
		ToDoPriorityView toDoPriorityView = new ToDoPriorityView();

		byPriority.addView(ToDoList.class, toDoPriorityBaseView);
		byPriority.addView(PriorityNode.class, toDoPriorityView);
		byPriority.addView(ToDoItem.class, toDoItemView);
		addPerspective(byPriority);
		setDefaultPerspective(byPriority);

		byDiagramPerspective = new org.pelvilix.ui.treeview.DefaultTreePerspective(
				"ByDiagrams", "Cognitive", getToDoRenderer(), ToDoList.class);

		ToDoDiagramBaseView toDoDiagramBaseView = new ToDoDiagramBaseView();

		byDiagramPerspective.addView(ToDoList.class, toDoDiagramBaseView);
		// Kept in a field instead of being added here, for use by addToDoByDiagram.
		diagramView = new ToDoDiagramView();

		byDiagramPerspective.addView(ToDoItem.class, toDoItemView);
		addPerspective(byDiagramPerspective);

		byPosters = new org.pelvilix.ui.treeview.DefaultTreePerspective(
				"ByPosters", "Cognitive", getToDoRenderer(), ToDoList.class);

		ToDoPosterBaseView toDoPosterBaseView = new ToDoPosterBaseView();
		ToDoPosterView toDoPosterView = new ToDoPosterView();

		byPosters.addView(ToDoList.class, toDoPosterBaseView);
		byPosters.addView(Critic.class, toDoPosterView);
		byPosters.addView(ToDoItem.class, toDoItemView);
		addPerspective(byPosters);

		DefaultTreePerspective byKnowledgeType = new org.pelvilix.ui.treeview.DefaultTreePerspective(
				"ByKnowledgeType", "Cognitive", getToDoRenderer(), ToDoList.class);

		ToDoKnowledgeBaseView toDoKnowledgeBaseView = new ToDoKnowledgeBaseView();
		ToDoKnowledgeView toDoKnowledgeView = new ToDoKnowledgeView();

		byKnowledgeType.addView(ToDoList.class, toDoKnowledgeBaseView);
		byKnowledgeType.addView(String.class, toDoKnowledgeView);
		byKnowledgeType.addView(ToDoItem.class, toDoItemView);
		addPerspective(byKnowledgeType);
		DefaultTreePerspective byOffenders = new org.pelvilix.ui.treeview.DefaultTreePerspective(
				"ByOffenders", "Cognitive", getToDoRenderer(), ToDoList.class);

		ToDoOffenderBaseView toDoOffenderBaseView = new ToDoOffenderBaseView();

		byOffenders.addView(ToDoList.class, toDoOffenderBaseView);
		byOffenders.addView(ModelElement.class, new ToDoOffenderView());
		byOffenders.addView(CompositeState.class, new ToDoOffenderView());
		byOffenders.addView(UmlClass.class, new ToDoOffenderView());
		byOffenders.addView(ToDoItem.class, toDoItemView);
		addPerspective(byOffenders);

		DefaultTreePerspective byDecisionType = new org.pelvilix.ui.treeview.DefaultTreePerspective(
				"ByDecisionType", "Cognitive", getToDoRenderer(), ToDoList.class);

		ToDoDecisionBaseView toDoDecisionBaseView = new ToDoDecisionBaseView();
		ToDoDecisionView toDoDecisionView = new ToDoDecisionView();

		byDecisionType.addView(ToDoList.class, toDoDecisionBaseView);
		byDecisionType.addView(Decision.class, toDoDecisionView);
		byDecisionType.addView(ToDoItem.class, toDoItemView);
		// After this call the registry holds six perspectives, and getPerspectives returns them in
		// toString order.
		addPerspective(byDecisionType);

	}

}
