/*
 * Presents the operations of a Classifier target as an editable, reorderable list. Rows come from
 * a lazily built cache. Add and delete change the model and fire interval events. Every move
 * reorders the classifier's feature list inside a repository transaction, then drops the cache so
 * getCache rebuilds it in the new order. The canMove checks take sorted selected row indices and
 * guard the matching move calls.
 */
package org.pelvilix.uml.ui;

import com.belvidex.poseidon.uml.diagram.NameGenerator;
import com.belvidex.poseidon.uml.model_management.ModelElementAccessory;
import com.belvidex.poseidon.uml.model_management.ModelElementDestructor;
import com.belvidex.poseidon.uml.model_management.ModelElementFactory;
import com.belvidex.poseidon.uml.model_management.ModelElementHelpers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.pelvilix.kernel.ArgoRegistry;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Operation;

public class UMLOperationsListModel extends UMLModelElementCachedListModel {

  private static final String NULL_TEXT = "null";

  /**
   * Rows as last built by buildCache; null means stale, and getCache rebuilds it on the next
   * access.
   */
  private List cache;


  /**
   * Constructor, stores container and property name
   *
   * @param container
   * @param name
   * @param buildCache
   */
  public UMLOperationsListModel(
    final UMLUserInterfaceContainer container,
    final String name,
    final boolean buildCache) {
    super(container, name, buildCache);
  }
  
  /** Make sure the cache is rebuilt at next access. */
  protected void resetCache() {
    cache = null;
  }

  @Override
  public boolean isProperClass(final Object obj) {
    return obj instanceof Operation;
  }

  @Override
  public Collection getRawCollection() {
    // Stays null when the target is not a Classifier, so callers get no collection rather than an
    // empty one.
    List col = null;
    Object target = getTarget();

    if (target instanceof Classifier) {
      col = ModelElementAccessory.getInstance().getOperations(
        (Classifier)target);
    }

    return col;
  }

  protected List getCache() {
    if (cache == null) {
      cache = buildCache();
    }
    return cache;
  }

  public void add(int index) {
    Object target = getTarget();

    if (target instanceof Classifier) {

      Classifier clf = (Classifier)target;

      Operation operation =
          ModelElementFactory.getInstance().createOperation(clf);


      int oldSize = getModelElementSize();
      Object element = addElement(
          ModelElementAccessory.getInstance().getOperations(clf),
          index,
          operation);
      // A null result from addElement is reported as an append at the former end, such as row 5 of
      // a 5-row list; otherwise the new row is reported one below the requested index.
      if (element == null) {
        fireIntervalAdded(
            this, oldSize, oldSize);
      } else {
        fireIntervalAdded(
            this, index + 1, index + 1);
      }
      navigateTo(operation);
    }
  }


  /*
   * Delete the operation at the specified index from the cache
   * and from the model.
   */
  public void delete(int idx) {
    Object target = getTarget();

    if (target instanceof Classifier && cache != null) {
      Object element = cache.get(idx);
      if (element != null) { /* sanity test, should not be needed */
        // The row leaves the cache before the operation is destroyed, and resetSize makes the size
        // be recounted before listeners hear of the removal.
        cache.remove(idx);
        ModelElementDestructor.getInstance().remove(
            (Operation)element);
        /* and adjust the size */
        resetSize();
        fireIntervalRemoved(this, idx, idx);
      }
    }
  }

  public Object formatElement(ModelElement element) {
    return NameGenerator.getInstance().generateOperation((Operation)element, true, false, true);
  }

  public boolean canMoveUpByOne(int[] list) {
    // Only the first index is tested: {1, 3} may move up, {0, 3} may not, because row 0 has
    // nothing above it.
    if ( list != null && list.length > 0 &&
         list[0] -1 > -1) return true;
    return false;
  }

  public void moveUpByOne(int[] list) {
      // The operation just above the first selected row becomes the anchor, and the selection is
      // placed before it.
      int val = list[0] - 1;
      if (canMoveUpByOne(list)) {
          move(list,val,true);
      }
  }

  public boolean canMoveDownByOne(int[] list) {
    // The last selected index plus one must stay inside the cache: with 5 rows, {2,
    // 3} can move down but {3, 4} cannot.
    if ( list != null && list.length > 0 &&
         list[list.length-1] +1 < getCache().size()) return true;
    return false;
  }

  public void moveDownByOne(int[] list) {
      if (canMoveDownByOne(list)) {
            int val = list[list.length-1] +1;
            move(list,val,false);
      }
  }

  public boolean canMoveToTop(int[] list) {
    if ( list != null && list.length > 0 &&
         list[0] != 0) return true;
    return false;
  }

  public void moveToTop(int[] list) {
      if (canMoveToTop(list)) {
            move(list,0,true);
      }
  }

  public boolean canMoveToBottom(int[] list) {
    if ( list != null && list.length > 0 &&
         list[list.length-1] < getCache().size()-1) return true;
    return false;
  }

  public void moveToBottom(int[] list) {
      if (canMoveToBottom(list)) {
            // canMoveToBottom has built the cache through getCache, so its last row can serve as
            // the anchor, with the selection placed after it.
            move(list,cache.size()-1,false);
      }
  }

  /**
   * Collects the operations at the selected rows, then has moveFeatures place them before or after
   * the operation at row val; all indices are cache rows, so nothing happens while the cache is
   * null.
   */
  public void move(int[] list,int val,boolean before) {
    Object target = getTarget();
    if (target instanceof Classifier && cache != null) {
       Object holder = null;
       ArrayList l = new ArrayList();
       Operation op = (Operation)cache.get(val);
       int i;
       for (i=0;i<list.length;i++)
           l.add(cache.get(list[i]));


       // The write transaction is closed in finally without rollback, so the repository is
       // released even if reordering throws.
       ArgoRegistry.getInstance().getProject().getRepository().beginTrans(true);
       try {
          Classifier clf = (Classifier)target;
          List fs = clf.getFeature();
          Collection col = ModelElementHelpers.getInstance().moveFeatures(fs,l,op,before);
          // Emptying and refilling the feature list leaves the classifier's features in exactly
          // the reordered sequence.
          clf.getFeature().clear();
          clf.getFeature().addAll(col);
       }
       finally {
          ArgoRegistry.getInstance().getProject().getRepository().endTrans(false);
       }

       fireContentsChanged(this,0,cache.size()-1);
       resetCache();

       try{ Thread.sleep(500); } catch (InterruptedException ex){ ex.printStackTrace(); }
    }
  }

  public void moveUp(int val) {
      int[] list = {val};
      if (canMoveUpByOne(list)) {
          move(list,val-1,true);
      }
  }

  public void moveDown(int val) {
      int[] list = {val};
      if (canMoveDownByOne(list)) {
          move(list,val+1,false);
      }
  }

  /** Returns the operations, each followed directly by its methods. */
  protected List includeMethods(List val) {
    java.util.ArrayList rtn = new java.util.ArrayList();
    Iterator it = val.iterator();
    while (it.hasNext()) {
        java.lang.Object next = it.next();
        Operation op = (Operation)next;
        rtn.add(op);
        // Methods go right after the operation's position, so operations A (methods m1, m2) and B
        // give A, m1, m2, B.
        rtn.addAll(rtn.indexOf(op)+1, ModelElementAccessory.getMethod(op));
    }
    return rtn;
  }


}
