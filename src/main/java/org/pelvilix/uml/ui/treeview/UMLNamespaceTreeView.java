/*
 * Shows a namespace as a node whose children are its owned elements, its supplier dependencies and
 * those project diagrams whose namespace is this one. getProject reads the project from the tree
 * root's viewed object, so the view must already be in a tree model whose root views a UMLProject.
 * initChildren2 builds the children and subscribes this view to the project and to every diagram's
 * name. propertyChange re-sorts on renames and adds or removes diagram children as the project
 * reports them. removeAllListeners detaches from the project and its diagrams.
 */
package org.pelvilix.uml.ui.treeview;

import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.jmi.reflect.RefBaseObject;

import org.pelvilix.kernel.Project;
import org.pelvilix.ui.treeview.DefaultTreeViewModel;
import org.pelvilix.uml.UMLProject;
import org.pelvilix.uml.diagram.ui.UMLDiagram;
import org.omg.uml.foundation.core.Namespace;

public class UMLNamespaceTreeView extends UMLTreeView implements PropertyChangeListener
{

  /**
   * End name for dependencies whose supplier is this namespace; registered in the constructor with
   * the namespace end.
   */
  protected static final String SUPPLIER_DEPENDENCY = "supplierDependency";
  protected static final String NAMESPACE_END = "namespace";

  protected UMLProject getProject()
  {
    // the project is the viewed object of the tree root
    return (UMLProject) ((UMLTreeView)(getTreeModel().getRoot())).getViewedObject();
  }

  /** 
   * This tree view implementaion needs a namespace to function
   */
  protected UMLNamespaceTreeView(Comparator comp)
  {
    super(comp);
    // Both end names go into the inherited endNames list.
    this.endNames.add(NAMESPACE_END);
    this.endNames.add(SUPPLIER_DEPENDENCY);
  }

  public UMLNamespaceTreeView()
  {
    // The default ordering is the type order comparator from UMLTreeView.
    this(UMLTreeView.typeOrderComparator);
  }

  public void removeAllListeners() 
  {
    super.removeAllListeners();

    Project prj = getProject();
    // With no project there are no project or diagram listeners to remove, so both steps are
    // skipped.
    if (prj != null) {
      prj.removePropertyChangeListener(this);

      List _diagramlist = prj.getDiagrams();
      Iterator diagramIterator = _diagramlist.iterator();
      while (diagramIterator.hasNext()) {
        UMLDiagram diag = (UMLDiagram) diagramIterator.next();
        diag.removePropertyChangeListener(this);
      }
    }
  }

  protected Vector initChildren2()
  {
	  Namespace _m = (Namespace) getViewedObject();

    addViews(_m.getOwnedElement().iterator());

    // Owned elements come first, then dependencies in which this namespace is the supplier.
    addViews(ModelElementAccessory.getSupplierDependency(_m).iterator());	  

    Project prj = getProject();

    prj.addPropertyChangeListener(this);

    // aggregate diagrams
	  Iterator i = prj.getDiagrams().iterator();

	  while (i.hasNext()) {
	    UMLDiagram d = (UMLDiagram) i.next();
      // The listener is added before the namespace test, so diagrams of other namespaces also send
      // renames here; propertyChange acts on them only if getChildFor finds a view.
      d.addPropertyChangeListener("name", this);
      Object _ns = d.getNamespace();
      // Diagrams with no namespace or another namespace are skipped; equality is checked through
      // the repository object's equals.
      if (_ns == null || !((RefBaseObject) _ns).equals(this.getViewedObject())) continue;
	    UMLTreeView v = (UMLTreeView) getPerspective().createViewFor(d, this, getTreeModel());
	    if (v != null) insert(v, true);
	  }

    return getChildVector();
  }
  

  ///////////////////////////////////////////////////////////////////////////////
  // event handling
  

  // listen to events involving me, my namespace, my supplier dependencies
  // and my ends
  

  public void propertyChange(PropertyChangeEvent _event)
  {
    Object _src = _event.getSource();
    if (_src instanceof UMLDiagram) {
      UMLTreeView view = (UMLTreeView) getChildFor(_src);
      if (view != null) {
        ((DefaultTreeViewModel) getTreeModel()).fireChildRemoved(view.getPathToRoot(), view, getIndex(view));
        sortChildren();
        if (getChildCount() > 1) {
          ((DefaultTreeViewModel) getTreeModel()).fireChildAdded(view.getPathToRoot(), view, getIndex(view));
        }
        else {
          ((DefaultTreeViewModel) getTreeModel()).fireTreeStructureChanged(view.getPathToRoot());
        }
      }
    } else if (_src instanceof UMLProject) {
      UMLDiagram _dgm; 
      if (_event.getPropertyName().equals("addDiagram")) {
        _dgm = (UMLDiagram) _event.getNewValue();
      } else if (_event.getPropertyName().equals("removeDiagram")) {
        _dgm = (UMLDiagram) _event.getOldValue();
      } else {
        return;
      }

      // check namespace
      Object _ns = _dgm.getNamespace();
      // Only diagrams of another namespace are ignored. A diagram with no namespace still passes,
      // but only its removal is handled here.
      if (_ns != null && !_ns.equals(this.getViewedObject())) return; 
      
	    // update diagram nodes 
      if (_event.getPropertyName().equals("addDiagram")) {
        // On the initial build, diagrams without a namespace are left out; do the same here.
        if (_ns == null) return;
        // add from nodes
        UMLTreeView v = (UMLTreeView) getPerspective().createViewFor(_dgm, this, getTreeModel());
        if (v != null) {
          insert(v, true);
          // One child after the insert means the node was empty before, so a structure change is
          // fired for the path.
          if (getChildCount() > 1) ((DefaultTreeViewModel) getTreeModel()).fireChildAdded(v.getPathToRoot(), v, getIndex(v));
          else ((DefaultTreeViewModel) getTreeModel()).fireTreeStructureChanged(v.getPathToRoot());
          // Renames are followed only for diagrams that got a view.
          _dgm.addPropertyChangeListener("name", this);
        }
      } else if (_event.getPropertyName().equals("removeDiagram")) { 
        // remove nodes

        // remove from view
        UMLTreeView _dv = (UMLTreeView) getChildFor(_dgm);
        if (_dv != null) { 
          // The index is read before removal so the event names the old position.
          int index = getIndex(_dv);
          this.remove(_dv);
          ((DefaultTreeViewModel) getTreeModel()).fireChildRemoved(_dv.getPathToRoot(), _dv, index);
        }

        // remove the listener
        _dgm.removePropertyChangeListener("name", this);
      }
    }
  }

}
