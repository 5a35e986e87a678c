package org.pelvilix.cognitive.critics;

import com.belvidex.poseidon.util.Utils;
import com.belvidex.services.configuration.Configuration;
import com.belvidex.services.logging.LogManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import org.pelvilix.cognitive.Designer;

/**
 * The C&RM Agency. Registers critics for classes of design material
 * and applies them to design material.
 */

public final class Agency extends Observable {

  /**
   * Maps a material class to the list of critic instances registered for it. The same instance can
   * appear in several lists, or twice in one.
   */
  private Map criticsByClass = new HashMap();

  /**
   * One shared instance per critic class, so registering a class for several materials reuses the
   * same object.
   */
  private Map /* Class, Critic instance */ criticInstances = new HashMap();

  /**
   * Only single critics become keys. A compound is counted through its members.
   */
  private Map appearanceCounts = new HashMap(); // this is how we track Critics that have been activated via register

  ////////////////////////////////////////////////////////////////
  // instance variables
  private ControlMech _cm;
  public int _numCriticsApplied = 0;
  private Map /* Class, List(Critic) */ criticsForClassCache = new HashMap();

  ////////////////////////////////////////////////////////////////
  // constructors
  protected Agency(ControlMech cm) {
    _cm = cm;
  }

  public Agency() {
    this(new StandardCM());
  }


  private Map getCriticsByClass() {
    return criticsByClass;
  }



  /**
   * Returns the distinct single critics counted so far, sorted. Collections.sort needs the critics
   * to be mutually Comparable, or it throws ClassCastException.
   */
  public List getCritics()
  {
      List result = new ArrayList(appearanceCounts.keySet());
      Collections.sort(result);
      return result;
  }

  /**
   * Increments the CriticAppearanceCounter for the specified critic, which has just been registered by a user of Agency.
   * Also handles CompoundCritics by recursive calls to their contained Critics, so that single Critic instances
   * which appear in several places are counted for each appearance.
   */
  protected void countAppearance(Critic critic)
  {
      if (appearanceCounts.containsKey(critic))
      {
          // simply increment the counter since the Critic is either a single one or a CompoundCritic that has been add()ed
          ((CriticAppearanceCounter) appearanceCounts.get(critic)).increment();
      }
      else if (!(critic instanceof CompoundCritic))
      {
          // first appearance of a single Critic: start a new counter
          appearanceCounts.put(critic, new CriticAppearanceCounter());
      }
      else
      {
          // retrieve individual sub-Critics from CompoundCritic and recursively access them
          // this will eventually increment the appropriate appearanceCounts
          List criticList = ((CompoundCritic) critic).getCritics();
          Iterator it = criticList.iterator();
          while (it.hasNext())
          {
              Critic singleCritic = (Critic) it.next();
              countAppearance(singleCritic);
          }
      }
  }

  /**
   * Releases one appearance. If no shared instance is held, a fresh one is created. releaseCritic
   * ignores it unless appearanceCounts holds a key equal to it.
   */
  protected void unregisterCriticClass(Class critic) {
      LogManager.log.debug("remove critic class: " + critic.getName());
      
      
      Critic instance = null;
      if (criticInstances.containsKey(critic))
	  instance = ((Critic)criticInstances.get(critic));
      else
        {
          try {
	      instance = (Critic)critic.newInstance();
	    }
          catch (IllegalAccessException e) {
	       LogManager.log.warn("Error instancating cr " + critic.getName());
	       return;
	  }
	  catch (InstantiationException e) {
	      LogManager.log.warn("Error instancating cr " + critic.getName());
	      return;
	  }
      }
      releaseCritic(instance);
  }
    

  /**
   * Decrements the CriticAppearanceCounter for the specified critic. If the counter
   * drops to zero, the critic is removed from
   * criticInstances and appearanceCounts, so that it can be garbage-collected if no other strong references exist.<p>
   *
   * Also handles CompoundCritics by recursive calls to their contained Critics.
   */
  protected void releaseCritic(Critic critic)
  {
      if (!(critic instanceof CompoundCritic) && !appearanceCounts.containsKey(critic))
      {
          return;
      }

      if (!(critic instanceof CompoundCritic))
      {
          CriticAppearanceCounter aCounter = (CriticAppearanceCounter) appearanceCounts.get(critic);
          aCounter.decrement();

          if (!aCounter.hasAppearances())
          {
              // the Critic is no longer needed, so both appearanceCounts and criticInstances drop it
	      appearanceCounts.remove(critic);
	      // Once the class entry is removed, the next register of that class builds a new instance
	      // with a new count.
	      criticInstances.remove(critic.getClass()); 
          }
      }
      else
      {
          // retrieve individual sub-Critics from CompoundCritic and recursively access them
          // this will eventually decrement the appropriate appearanceCounts
          List criticList = ((CompoundCritic) critic).getCritics();
          Iterator it = criticList.iterator();
          while (it.hasNext())
          {
              Critic singleCritic = (Critic) it.next();
              releaseCritic(singleCritic);
          }
      }
  }

  

  /**
   * Resets all four maps. Observers and the control mechanism are kept.
   */
  public void clearAllCritics()
  {
      appearanceCounts.clear();
      criticInstances.clear();
      criticsForClassCache.clear();
      criticsByClass.clear();
  }
  

  /**
   * The critic class needs an accessible no-argument constructor. If it cannot be created, the
   * error is logged and nothing is registered.
   */
  public void register(Class critic, Class material)
  {
      Critic instance = null;

      if (criticInstances.containsKey(critic))
          instance = ((Critic) criticInstances.get(critic));
      else
      {
          try
          {
	      instance = (Critic) critic.newInstance();
          }
          catch (IllegalAccessException e)
          {
	      LogManager.log.warn("Error instancating cr " + critic.getName());
              return;
          }
          catch (InstantiationException e)
          {
	      LogManager.log.warn("Error instancating cr " + critic.getName());
	      return;
          }
	  
	  // The instance is stored before addCritic, so later registrations of the same class share
	  // it.
	  criticInstances.put(critic, instance);
      }

      addCritic(instance, material);
  }


  /**
   * Register a CompoundCritic with Agency for the given material. Each contained Critic
   * instance's appearance counter is incremented by recursive calls to countAppearance().
   **/
  public void registerCompound(CompoundCritic compoundCritic, Class material)
  {
      // The compound goes into the material's list as one entry, so criticsForClass returns the
      // compound itself.
      addCritic(compoundCritic, material);
  }


  /**
   * Adding the same instance twice for one material lists it twice and counts two appearances.
   */
  private synchronized void addCritic(Critic instance, Class material)
  {
      LogManager.log.debug("register critic: " + instance.getClass().getName());
      
      List list = (List) getCriticsByClass().get(material);
      if (list == null) {
	  list = new ArrayList();
	  getCriticsByClass().put(material, list);
      }
      list.add(instance);
      notifyStaticObservers(instance);
      // All cached critic lists are dropped after the add so the next lookups rebuild them.
      criticsForClassCache.clear();
      countAppearance(instance);
  }

  /**
   * Removes <code>instance</code> from every material's critic list in criticsByClass.
   */
  private synchronized void removeCritic(Critic instance)
  {
      criticsForClassCache.clear();
      Iterator keyIter = getCriticsByClass().keySet().iterator();
      while (keyIter.hasNext())
      {
          List list = (List) getCriticsByClass().get(keyIter.next());
          if ((list == null) || (list.size() == 0))
          {
              continue;
          }
          else
          {
              // A compound removes every entry that isEquivalent reports as matching, not only the
              // same object. Iterator.remove avoids a ConcurrentModificationException.
              if (instance instanceof CompoundCritic)
              {
                  Iterator listIter = list.iterator();
                  while (listIter.hasNext())
                  {
                      Object listObject = listIter.next();
                      if ((listObject instanceof CompoundCritic) && ((CompoundCritic) instance).isEquivalent((CompoundCritic) listObject))
                      {
                          listIter.remove();
                          releaseCritic((Critic) listObject);
                      }
                  }
              }
              else
              {
		  if(list.contains(instance)) {
                      // List.remove drops only the first occurrence in each material's list.
                      list.remove(instance);
                      releaseCritic(instance);
		  }
              }
          }
      }
  }


  /**
   * removeCritic releases once for each list the shared instance was removed from.
   * unregisterCriticClass then releases once more. If the count already hit zero, the instance is
   * gone from criticInstances and a fresh one is created for that last step.
   */
  public synchronized void deregister(Class critic)
  {
      LogManager.log.debug("deregister critic: " + critic.getName());
          
      if (criticInstances.containsKey(critic))
          removeCritic((Critic) criticInstances.get(critic));

      unregisterCriticClass(critic);
  }

  public synchronized void deregisterCompound(CompoundCritic compoundCritic)
  {
      removeCritic(compoundCritic);
  }

  /**
   * Releases each critic listed for the material once, then drops the material's list.
   */
  public synchronized void deregisterMaterial(Class material) {
    LogManager.log.debug("deregister material: " + material.getName());
    List l = (List) getCriticsByClass().get(material);
    LogManager.log.debug("deregister material: critics = " + l);
    if (l != null) {
        Iterator i = l.iterator();
       while (i.hasNext()) {
            Critic critic = (Critic) i.next();
            LogManager.log.debug("deregister material: searched = " + critic);
            releaseCritic(critic);
      }
    }
        
    getCriticsByClass().remove(material);
    criticsForClassCache.clear();
  }

  /**
   * Returns the critics registered for the given class, its superclasses
   * and its interfaces. Results are cached per class.
   */
  public List criticsForClass(Class c) {
    Class theClass = c;
    List result = (List) criticsForClassCache.get(c);
    if (result != null) return result; 
  

      


    // The order is critics registered for c, then those found through its superclass chain, then
    // through each interface. A critic reachable by two routes appears twice, since nothing
    // removes duplicates.
    result = new ArrayList(30);

	result.addAll(criticsRegisteredFor(c));
	
    Class i = c.getSuperclass();
    if (i != null) {
      result.addAll(criticsForClass(i));
    }
    Class[] ifaces = c.getInterfaces();
    if (ifaces != null) {
      for (int a = 0; a < ifaces.length; a++)
        result.addAll(criticsForClass(ifaces[a]));
    }

	criticsForClassCache.put(theClass, result);
	return new ArrayList(result);
	
  }

  /**
   * Returns a List of all Critics associated with a given type
   * of design material (class).
   */
  protected List criticsRegisteredFor(Class c) {
	// Every registered class is scanned because matching uses Utils.isIdenticalClass rather than
	// map key equality.
	Map criticsByClass = getCriticsByClass();
    Set  classesRegistered = criticsByClass.keySet();
	List result = new ArrayList();
	
	Iterator it = classesRegistered.iterator();
	
	while (it.hasNext()) {
		Class cc = (Class) it.next();
		if (Utils.isIdenticalClass(c, cc))
			result.addAll( (List) criticsByClass.get(cc));
	}
	
	return result;
  }

  /**
   * dm must not be null here. The two-argument overload skips a null dm and passes -1 as the
   * reason.
   */
  public void applyAllCritics(Object dm, Designer dsgr, long reasonCode) {
    applyCritics(dm, dsgr, criticsForClass(dm.getClass()), reasonCode);
  }

  public void applyAllCritics(Object dm, Designer dsgr) {
    if(dm != null)
	applyCritics(dm, dsgr, criticsForClass(dm.getClass()), -1);
}

  
    /**
     * Applies each active critic whose reason matches to dm; a critic that
     * throws is disabled.
     */
  public void applyCritics(Object dm, Designer dsgr, List critics,
        long reason) {
    Iterator cs = critics.iterator();
    while (cs.hasNext()) {
      Critic c = (Critic) cs.next();
      // Inactive critics and critics whose reason does not match are skipped.
      if (!c.isActive() ||
	  !c.matchReason(reason)) continue;
      try {
	c.critique(dm, dsgr);
      }
      catch (Exception e) {
        LogManager.log.warn("Disabling critique due to exception");
        LogManager.log.warn(c.toString());
        LogManager.log.warn(dm.toString(), e);
        LogManager.log.warn("----------");
        c.setEnabled(false);
      }
    } /* end for */
  } /* end applyCritics */

  /**
   * Only counted single critics are evaluated, never compound wrappers. Thread.yield lets other
   * threads run between checks.
   */
  public void determineActiveCritics(Designer dsn) {
    Iterator i = appearanceCounts.keySet().iterator();
    while (i.hasNext()) {
      Critic cr= (Critic) i.next();
      if (_cm.isRelevant(cr, dsn))
        cr.beActive();
      else {
        LogManager.log.debug("\nDeactivated: " + cr.toString());
        cr.beInactive();
      }
      Thread.yield();
    }
  }

  public void addStaticObserver(Observer obs) {
    addObserver(obs);
  }
  
  public void notifyStaticObservers(Object o) {
    setChanged();
    notifyObservers(o);
  }
  
  public void updateCriticStatusFromConfiguration()
  {
	  // read each critic's enabled flag from the configuration
	  ArrayList crits = new ArrayList(getCritics());
	  for (int i = 0; i < crits.size(); i++) 
	  {
		  Critic c = (Critic) crits.get(i);
		  // The key is built from the critic's toString(). A critic with no stored setting is
		  // enabled.
		  c.setEnabled(Configuration.getBoolean(Configuration.makeKey("cognitive", c.toString()), true));
	  }
  }
} /* end class Agency */
