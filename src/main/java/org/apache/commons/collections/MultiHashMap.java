package org.apache.commons.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** 
 *  Class implementing a multiple value map. A multiple value map
 *  is a map capable of storing one or more values associated with 
 *  each of its key. So each key is effectively working as a reference 
 *  to any number of values.
 * <p>
 *
 *  Example (using MultiMap):
 * 
 *  <pre>
 *  <code>
 *      // Index person names by last names
 *      MultiHashMap cMap = new MultiHashMap();
 *      Person person    = new Person("John", "Doe");
 *      cMap.put(person.getLastName(), person);
 *      ...
 *      // Find all persons with the last name equal to 'Doe'
 *      List persons = (List) cMap.get("Doe");
 *      ...
 *  </code>
 *  </pre>
 */
public class MultiHashMap
   extends HashMap
{
   public MultiHashMap()
   {
      super();
      setName();
   }


   public MultiHashMap(int initialCapacity)
   {
      super(initialCapacity);
      setName();
   }

   public MultiHashMap(int initialCapacity, float loadFactor)
   {
      super(initialCapacity, loadFactor);
      setName();
   }


   public MultiHashMap(Map t)
   {
      // This constructor does not call setName, so getName returns null and sCount is unchanged.
      super();
      putAll(t);
   }
   
   private void setName()
   {
      // The counter is bumped before use, so the third named instance gets "MultiMap-3".
      sCount++;
      this.mName = new StringBuffer()
         .append("MultiMap-")
         .append(sCount)
         .toString();   
      
   }
   
   
   /** Returns the name of this <code>MultiHashMap</code> instance.
     * It is not necessarily unique nor related to the application name, 
     * and is used for identifying instances.
     */   
   public String getName()
   {
      return mName;
   }
   

	/** Adds an object to the MultiHashMap (possibly a
     * replacement for an existing key). If an object is already
     * associated with the specified key, this method will
     * expand the list storing the mapped value objects for this key
     * with the new object. Otherwise the object passed to the method
     * will be used as the first element of the value list.
     * An <code>ArrayList</code> passed as value replaces the value list
     * of the key.
     * Do not forget to be careful about the type of values you pass as
     * key. Remember that if you pass an object as key using a reference,
     * you will have to provide the exact same reference from that point on
     * to your internal map if you plan to be able to retrieve any values 
     * previously mapped with this key (new'ed keys won't work).
     */
   public Object put(Object key, Object obj)
   {
      // An ArrayList value is not appended to a list. It replaces the key's whole list, and the
      // previous list (or null) is returned.
      if (! (obj instanceof ArrayList))
      {
         ArrayList list = (ArrayList)super.get(key);
         if ( list == null )
         {
            list = new ArrayList(10);
            super.put(key, list);
         }	
         // ArrayList.add always returns true, so this returns the value just added, not a previous
         // value.
         obj = (list.add(obj)) ? obj : null;
      }
      else
      {
         obj = super.put(key, obj);
      }
      return obj;
   }


  /** Returns whether or not this <code>MultiHashMap</code> contains
    * a value set containing the specified value.
    * 
    * @param value value for testing the containment under all keys
    * (mandatory).
    * @return <code>true</code> if this <code>MultiHashMap</code> contains
    * the specified value, <code>false</code> otherwise
    */
   
   public boolean containsValue(Object value)
   {
      boolean result;
      Set keySet;
      

      result = false;
      keySet = super.entrySet();
      if ( keySet != null )
      {
         Iterator keys = keySet.iterator();
         ArrayList values;

         while (keys.hasNext())
         {
            // Every stored value must be an ArrayList, or this cast throws ClassCastException;
            // putAll and the Map constructor store values through put, which keeps this so.
            values = (ArrayList)((Map.Entry)keys.next()).getValue();
            if (values.contains(value))
            {		
               result = true;
               break;
            }
         }  	
      }	
      return result;
   }




   /** Removes the given value from the value list of a key and returns it.
     * The key itself is retained. If the key has no value list
     * in this map, then simply <code>null</code> will be returned.
     */
   public Object remove_2(Object key, Object value)
   {
      ArrayList list = (ArrayList)super.get(key);
      if ( list == null )
         return null;
      // The key is kept even when its list becomes empty, and the argument is returned whether or
      // not it was in the list.
      list.remove(value);
      return value;	
   }	



   /** Removes all values stored in this <code>MultiHashMap</code>.
   */
   public void clear()
   {
      Set keySet;
      

      keySet = super.entrySet();
      Iterator keys = keySet.iterator();

      // Each list is emptied before the map is cleared, so clones that share these lists see them
      // emptied too.
      while ( keys.hasNext() )
         ((ArrayList)((Map.Entry)keys.next()).getValue()).clear();			
      super.clear();
   }


   /** Adds all mappings of the argument to this map through put.
     */
   public void putAll(Map t)
   {
      Iterator entries = t.entrySet().iterator();
      while ( entries.hasNext() )
      {
         Map.Entry entry = (Map.Entry)entries.next();
         put(entry.getKey(), entry.getValue());
      }
   }



   /** Returns a <code>Collection</code> view of all values
     * stored in this <code>MultiHashMap</code> as a new ArrayList.
     * Changes to the returned collection do not affect this map.
     */
   public Collection values()
   {
      ArrayList values;
      Set keySet;


      // The capacity is the number of keys, not the number of values, so the list may still grow.
      values = new ArrayList(super.size());
      keySet = super.entrySet();

      ArrayList nestValues;
      Iterator keys;
      Object[] tempValues;
 
      keys = keySet.iterator();

      while ( keys.hasNext() )
      {
         nestValues = (ArrayList)((Map.Entry)keys.next()).getValue();
         tempValues = nestValues.toArray();
         for (int i = 0; i < tempValues.length; i++)
            values.add(tempValues[i]);
      }	            
      return values;
     
   }


   
   /** Returns a new <code>MultiHashMap</code> as a clone of 
     * the present instance.
     */
   public Object clone()
   {
      MultiHashMap clone;


      // Shallow copy; the value lists are shared with this instance.
      clone = (MultiHashMap)super.clone();
      // The clone keeps this name and does not bump sCount, so two instances can share a name.
      clone.mName = this.mName;
      return clone;		
   }



   // static members.
   /////////////////    

   // The number of named instances of MultiHashMap
   // created throughout the VM lifespan.
   private static int sCount = 0;


   // instance members.
   ////////////////////
   
   
   // A valid identifier for an instance.
   private String mName = null;
   
}
