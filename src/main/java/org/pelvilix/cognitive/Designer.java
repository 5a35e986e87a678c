package org.pelvilix.cognitive;

import com.belvidex.poseidon.model_management.DesignerHolder;
import com.belvidex.services.configuration.Configuration;
import com.belvidex.services.logging.LogManager;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.pelvilix.cognitive.critics.Agency;
import org.pelvilix.cognitive.critics.CrModel;
import org.pelvilix.kernel.ArgoRegistry;
import org.pelvilix.kernel.Project;
import org.tigris.gef.util.ChildGenerator;
import org.tigris.gef.util.VectorSet;

/**
 * The designer: the user as the critiquing system sees him. He owns the
 * ToDoList, the Agency with the critics, and the decisions and goals that
 * tell which critics matter. While auto-critique is on, a background thread
 * walks the design material below the critiquing root every few seconds and
 * lets the critics look at it; items that are no longer valid leave the list.
 * Items the designer adds by hand are posted by the designer himself.
 */
public class Designer implements Poster, Runnable {

  ////////////////////////////////////////////////////////////////
  // constants

  /** Pause between two critiquing passes, in milliseconds. */
  public static final int CRITIQUE_INTERVAL = 3000;

  ////////////////////////////////////////////////////////////////
  // static variables
  private static Designer theDesigner;

  ////////////////////////////////////////////////////////////////
  // instance variables
  protected ToDoList _toDoList = new ToDoList();
  protected Agency _agency = new Agency();
  protected DecisionModel _decisions = new DecisionModel();
  protected GoalModel _goals = new GoalModel();
  protected Object _critiquingRoot;
  protected ChildGenerator _childGenerator;
  protected boolean _autoCritique = false;
  protected Map _modelListeners = new HashMap();
  protected VectorSet _knowledgeTypes = new VectorSet();
  protected Thread _critiquer;

  ////////////////////////////////////////////////////////////////
  // constructor and singleton
  private Designer() {
    _decisions.addDecision(CrModel.decNAMING);
    _decisions.addDecision(CrModel.decINHERITANCE);
    _decisions.addDecision(CrModel.decRELATIONSHIPS);
    _decisions.addDecision(CrModel.decSTORAGE);
    _decisions.addDecision(CrModel.decMETHODS);
    _decisions.addDecision(CrModel.decCLASS_SELECTION);
  }

  public static synchronized Designer getInstance() {
    if (theDesigner == null) theDesigner = new Designer();
    return theDesigner;
  }

  ////////////////////////////////////////////////////////////////
  // accessors
  public ToDoList getToDoList() { return _toDoList; }

  public Agency getAgency() { return _agency; }

  public DecisionModel getDecisionModel() { return _decisions; }

  public Vector getDecisions() { return _decisions.getDecisions(); }

  public GoalModel getGoalModel() { return _goals; }

  public void setCritiquingRoot(Object root) { _critiquingRoot = root; }

  public void setChildGenerator(ChildGenerator cg) { _childGenerator = cg; }

  public boolean getAutoCritique() { return _autoCritique; }

  /**
   * Turns the background critiquing on or off. Switching it on starts the
   * critiquing thread the first time.
   */
  public synchronized void setAutoCritique(boolean b) {
    _autoCritique = b;
    if (b && _critiquer == null) {
      _critiquer = new Thread(this, "critiquing");
      _critiquer.setDaemon(true);
      _critiquer.setPriority(Thread.MIN_PRIORITY);
      _critiquer.start();
    }
    notifyAll();
  }

  ////////////////////////////////////////////////////////////////
  // model listeners

  /**
   * Keeps the listener under the given name for the project to register
   * with its models; a DesignerHolder learns its designer.
   */
  public void addModelListener(String name, Object listener) {
    if (listener instanceof DesignerHolder)
      ((DesignerHolder) listener).setDesigner(this);
    _modelListeners.put(name, listener);
  }

  public Object getModelListener(String name) {
    return _modelListeners.get(name);
  }

  public void removeModelListener(String name) {
    _modelListeners.remove(name);
  }

  ////////////////////////////////////////////////////////////////
  // critiquing

  /** The background loop: one critiquing pass every CRITIQUE_INTERVAL while auto-critique is on. */
  public void run() {
    while (true) {
      try {
        synchronized (this) {
          wait(CRITIQUE_INTERVAL);
          while (!_autoCritique) wait();
        }
        critique();
      }
      catch (InterruptedException ex) {
        return;
      }
      catch (Throwable t) {
        LogManager.log.warn("critiquing pass failed", t);
      }
    }
  }

  /**
   * One critiquing pass: decide which critics are active, drop the items
   * that are no longer valid and let the critics look at the whole model.
   */
  public void critique() {
    determineActiveCritics();
    _toDoList.forceValidityCheck();
    applyAllCriticsOntoWholeModel();
  }

  public void determineActiveCritics() {
    _agency.determineActiveCritics(this);
  }

  /**
   * Applies the registered critics to every piece of design material below
   * the critiquing root, as found by the child generator.
   */
  public void applyAllCriticsOntoWholeModel() {
    Object root = getCurrentRoot();
    if (root == null) return;
    synchronized (_agency) {
      Set seen = new HashSet();
      Vector todo = new Vector();
      todo.addElement(root);
      while (!todo.isEmpty()) {
        Object dm = todo.remove(todo.size() - 1);
        if (dm == null || !seen.add(dm)) continue;
        try {
          if (dm != root) _agency.applyAllCritics(dm, this);
          if (_childGenerator != null) {
            Enumeration children = _childGenerator.gen(dm);
            while (children != null && children.hasMoreElements())
              todo.addElement(children.nextElement());
          }
        }
        catch (Exception ex) {
          // the element went away while we looked at it
          LogManager.log.debug("cannot critique " + dm, ex);
        }
      }
    }
  }

  /**
   * The critiquing root. If it is a project and another project has been
   * opened since, the new one takes its place and the items about the old
   * one are dropped.
   */
  protected synchronized Object getCurrentRoot() {
    if (_critiquingRoot instanceof Project) {
      Project p = ArgoRegistry.getInstance().getProject();
      if (p != null && p != _critiquingRoot) {
        _critiquingRoot = p;
        _toDoList.removeAllElements();
      }
    }
    return _critiquingRoot;
  }

  /** The decisions or goals changed: look at the design again. */
  public void projectChanged() {
    determineActiveCritics();
    _toDoList.forceValidityCheck();
  }

  /** Reads each critic's enabled flag from the configuration. */
  public void updateCriticStatusFromConfiguration() {
    _agency.updateCriticStatusFromConfiguration();
  }

  /** Reads each decision's priority from the configuration. */
  public void updateDecisionStatusFromConfiguration() {
    Iterator it = getDecisions().iterator();
    while (it.hasNext()) {
      Decision d = (Decision) it.next();
      d.setPriority(Configuration.getInteger(
          Configuration.makeKey("cognitive", "decision_" + d.getID()),
          d.getPriority()));
    }
  }

  ////////////////////////////////////////////////////////////////
  // Poster implementation, for the items the designer adds himself

  /** The designer's own items stay until he resolves them. */
  public boolean stillValid(ToDoItem i, Designer dsgr) { return true; }

  public void snooze() { }

  public VectorSet getKnowledgeTypes() { return _knowledgeTypes; }

  public String toString() { return "Designer"; }

} /* end class Designer */
