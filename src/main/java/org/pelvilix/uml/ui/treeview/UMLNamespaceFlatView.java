/*
 * Presents a namespace as a flat list: every element owned at any depth below it, and every
 * diagram of the project, become direct children of one node. initChildren2 collects owned
 * elements recursively, subscribes this view to the project and to each diagram's "name" property,
 * and adds the diagram views. propertyChange then re-sorts on renames and adds or removes diagram
 * children. setViewedObject subscribes to the whole repository, change subscribes to each newly
 * owned element, and removeAllListeners drops the project, diagram and repository subscriptions.
 * createIndexView wraps a new flat view under a localized label node with its own perspective.
 */
package org.pelvilix.uml.ui.treeview;

import com.belvidex.mdr_service.MDRepositoryCreator;
import com.belvidex.poseidon.uml.model_management.ModelElementHelpers;
import com.belvidex.services.i18n.Localizer;
import com.belvidex.services.logging.LogManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.tree.TreePath;

import org.pelvilix.kernel.Project;
import org.pelvilix.ui.treeview.DefaultTreePerspective;
import org.pelvilix.ui.treeview.DefaultTreeView;
import org.pelvilix.ui.treeview.DefaultTreeViewModel;
import org.pelvilix.ui.treeview.TreeView;
import org.pelvilix.ui.treeview.TreeViewLabel;
import org.pelvilix.uml.UMLProject;
import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.pelvilix.uml.sorting.ViewComparators;
import org.netbeans.api.mdr.events.AssociationEvent;
import org.netbeans.api.mdr.events.AttributeEvent;
import org.netbeans.api.mdr.events.MDRChangeEvent;
import org.netbeans.api.mdr.events.MDRChangeSource;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Namespace;

public class UMLNamespaceFlatView extends UMLNamespaceTreeView implements PropertyChangeListener
{

  /** 
   * This tree view implementaion needs a namespace to function
   */
  protected UMLNamespaceFlatView(Comparator comp)
  {
    // The comparator goes to the superclass constructor, which also registers the namespace and
    // supplierDependency end names.
    super(comp);
  }

  public UMLNamespaceFlatView()
  {
    // Uses the comparator from ViewComparators instead of the superclass default
    // typeOrderComparator.
    this(ViewComparators.getComparator());
  }

  public void removeAllListeners() 
  {
    super.removeAllListeners();

    Project prj = getProject();
    // Unlike the superclass, this calls through getProject with no null check, so the view must
    // still sit in a tree whose root views a project.
    prj.removePropertyChangeListener(this);

    Iterator diagramIterator = prj.getDiagrams().iterator();
    while (diagramIterator.hasNext()) {
      UMLDiagram diag = (UMLDiagram) diagramIterator.next();
      diag.removePropertyChangeListener(this);
    }
    ((MDRChangeSource) MDRepositoryCreator.getRepository()).removeListener(this);
  }

  protected Vector initChildren2()
  {
    // Unlike the superclass, supplier dependencies are not added, and diagrams are not filtered by
    // namespace: every project diagram is listed.
    addViews(getAllOwnedElements().iterator());

    Project prj = getProject();
    prj.addPropertyChangeListener(this);

    // aggregate diagrams
	  Iterator i = prj.getDiagrams().iterator();
	  while (i.hasNext()) {
	    UMLDiagram d = (UMLDiagram) i.next();
	    // The name listener is registered for each diagram even when createViewFor returns no view
	    // for it.
	    d.addPropertyChangeListener("name", this);
	    DefaultTreeView v = (DefaultTreeView) getPerspective().createViewFor(d, this, getTreeModel());
	    if (v != null) insert(v);
	  }

    return getChildVector();
  }
  
  public void plannedChange(MDRChangeEvent _event)
  {
    LogManager.log.debug("[UMLNamespaceTreeView] plannedChange ");

    logEvent(_event);

    super.plannedChange(_event);
  }

  public void change(MDRChangeEvent _event)
  {
    if (changeLater(_event)) return;
    LogManager.log.debug("[UMLNamespaceTreeView] change ");

    // Events that are neither attribute nor association events are dropped here without reaching
    // the superclass.
    if (_event instanceof AttributeEvent) {
      super.change(_event);
    } else if (_event instanceof AssociationEvent) { 
      AssociationEvent _ae = (AssociationEvent) _event;
      String _end = _ae.getEndName();
      // A newly owned element gets this view as its model event listener, so later changes on it
      // also reach change. The event itself still goes to the superclass.
      if (_ae.getType() == AssociationEvent.EVENT_ASSOCIATION_ADD && _end.equals("ownedElement")) {
        ModelElement _m = (ModelElement) _ae.getNewElement();
        ModelElementHelpers.getInstance().addModelEventListener(_m, this);
      }
      super.change(_event);
    }

  }

  public void setViewedObject(Object _o)
  {
    // Each call registers this view with the repository once more after the superclass has stored
    // the object; removeAllListeners removes it.
    super.setViewedObject(_o);
    ((MDRChangeSource) MDRepositoryCreator.getRepository()).addListener(this);
  }

  public void propertyChange(PropertyChangeEvent _event)
  {
    Object _src = _event.getSource();
    // A rename moves the diagram's view to its sorted place. The view is reported removed at its
    // old index, the children are re-sorted, and it is reported added at its new index.
    if (_src instanceof UMLDiagram) {
      DefaultTreeView view = (DefaultTreeView) getChildFor(_src);
      if (view != null) {
        TreePath _path = view.getPathToRoot();
        DefaultTreeViewModel _model = (DefaultTreeViewModel) getTreeModel();
        if (_model != null) _model.fireChildRemoved(_path, view, getIndex(view));
        sortChildren();
        if (getChildCount() > 1) {
          ((DefaultTreeViewModel) getTreeModel()).fireChildAdded(_path, view, getIndex(view));
        }
        else {
          ((DefaultTreeViewModel) getTreeModel()).fireTreeStructureChanged(_path);
        }
      }
    } else if (_src instanceof UMLProject) {
      UMLDiagram _dgm; 
      // Only the two diagram events are handled; any other project property returns at once.
      if (_event.getPropertyName().equals("addDiagram")) {
        _dgm = (UMLDiagram) _event.getNewValue();
      } else if (_event.getPropertyName().equals("removeDiagram")) {
        _dgm = (UMLDiagram) _event.getOldValue();
      } else {
        return;
      }
      
	    // update diagram nodes 
      if (_event.getPropertyName().equals("addDiagram")) {
        // add from nodes
        DefaultTreeView v = (DefaultTreeView) getPerspective().createViewFor(_dgm, this, getTreeModel());
        if (v != null) {
          insert(v, true);
          // With one child after the insert the node was empty before, so the whole path is
          // reported as changed instead of a single add.
          if (getChildCount() > 1) ((DefaultTreeViewModel) getTreeModel()).fireChildAdded(v.getPathToRoot(), v, getIndex(v));
          else ((DefaultTreeViewModel) getTreeModel()).fireTreeStructureChanged(v.getPathToRoot());
          // The rename listener is attached only when a view was made, so later renames find a
          // child to move.
          _dgm.addPropertyChangeListener("name", this);
        }
      } else if (_event.getPropertyName().equals("removeDiagram")) { 
        // remove nodes
        _dgm.removePropertyChangeListener("name", this);

        // remove from view
        DefaultTreeView _dv = (DefaultTreeView) getChildFor(_dgm);
        if (_dv != null) { 
          int index = getIndex(_dv);
          // The index is read before removal so the event names the old position.
          remove(_dv);
          ((DefaultTreeViewModel) getTreeModel()).fireChildRemoved(_dv.getPathToRoot(), _dv, index);
        }
      }
    }
  }

  protected Vector getAllOwnedElements()
  {
    Namespace _m = (Namespace) getViewedObject();
    // Nested namespaces are visited depth-first, and a namespace's contents are added before the
    // namespace itself. For example, package P owning class C, with model-level class D, yields
    // [C, P, D].
    return (collectOwnedElements(new Vector(), _m.getOwnedElement().iterator()));
  }

  private Vector collectOwnedElements(Vector v, Iterator i)
  {
    while (i.hasNext()) {
      Object o = i.next();
      // Recursion has no depth limit, so the nesting of namespaces bounds the stack.
      if (o instanceof Namespace) collectOwnedElements(v, ((Namespace) o).getOwnedElement().iterator());
      v.add(o);
    }
    return v;
  }

  public static TreeView createIndexView(String _key, Icon _icon,
					 UMLTreeViewCellRenderer cellRenderer, UMLTreeViewEditor editor)
  {
			UMLNamespaceFlatView _flat = new UMLNamespaceFlatView();
      // The returned node is the label, not the flat view. Its text is looked up under "Tree" with
      // _key, and the flat view becomes its content.
      DefaultTreeView _tv = new TreeViewLabel(Localizer.get("Tree", _key), _icon, _flat);
      // The perspective gets empty strings and UMLProject as the class argument, along with the
      // given renderer and editor.
      _tv.setPerspective(new DefaultTreePerspective("", "",
                                                    UMLProject.class,
                                                    cellRenderer, editor));
    return _tv;
  }

}
