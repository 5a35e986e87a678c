/*
 * Logs the MDR change events it receives, acting both as a pre-change listener (plannedChange,
 * changeCancelled) and as a post-change listener (change). The constructor fills a table that maps
 * event type codes to readable names, and formatEventType reads it when writing each entry.
 * Transaction start and end events are logged as single marker lines. Other events are logged with
 * their class, source and type. After a change, attribute, association and instance events get
 * extra detail lines.
 */
package com.belvidex.mdr_service;

import com.belvidex.services.logging.LogManager;

import java.util.EventObject;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.netbeans.api.mdr.events.AssociationEvent;
import org.netbeans.api.mdr.events.AttributeEvent;
import org.netbeans.api.mdr.events.ExtentEvent;
import org.netbeans.api.mdr.events.InstanceEvent;
import org.netbeans.api.mdr.events.MDRChangeEvent;
import org.netbeans.api.mdr.events.MDRChangeListener;
import org.netbeans.api.mdr.events.MDRPreChangeListener;
import org.netbeans.api.mdr.events.TransactionEvent;

/**
 * Logs MDR change events.
 */
public class ModelListener implements MDRChangeListener, MDRPreChangeListener {

  /**
   * Maps Integer type codes to names. It is written only in the constructor and read only by
   * formatEventType, so it needs no other synchronization than Hashtable already has.
   */
  private Hashtable eventTypes = new Hashtable(20);

  /**
   * Hashtable.put replaces the value for an existing key, so if two registered constants share an
   * int value, the name put last is the one that gets logged.
   */
  public ModelListener() {
    eventTypes.put(new Integer(TransactionEvent.EVENT_TRANSACTION_START),
        "EVT_TRANSACTION_START");
    eventTypes.put(new Integer(TransactionEvent.EVENT_TRANSACTION_END),
        "EVT_TRANSACTION_END");

    eventTypes.put(new Integer(AssociationEvent.EVENT_ASSOCIATION_ADD),
        "EVT_ASSOC_ADD");
    eventTypes.put(new Integer(AssociationEvent.EVENT_ASSOCIATION_REMOVE),
        "EVT_ASSOC_REMOVE");
    eventTypes.put(new Integer(AssociationEvent.EVENT_ASSOCIATION_SET),
        "EVT_ASSOC_SET");
    eventTypes.put(new Integer(-1),
        "POSITION_NONE");

    eventTypes.put(new Integer(AttributeEvent.EVENT_ATTRIBUTE_ADD),
        "EVT_ATTR_ADD");
    eventTypes.put(new Integer(AttributeEvent.EVENT_ATTRIBUTE_REMOVE),
        "EVT_ATTR_REMOVE");
    eventTypes.put(new Integer(AttributeEvent.EVENT_ATTRIBUTE_SET),
        "EVT_ATTR_SET");

    eventTypes.put(new Integer(AttributeEvent.EVENT_CLASSATTR_ADD),
        "EVT_CLASSATTR_ADD");
    eventTypes.put(new Integer(AttributeEvent.EVENT_CLASSATTR_REMOVE),
        "EVT_CLASSATTR_REMOVE");
    eventTypes.put(new Integer(AttributeEvent.EVENT_CLASSATTR_SET),
        "EVT_CLASSATTR_SET");
    eventTypes.put(new Integer(-1),
        "POSITION_NONE");

    eventTypes.put(new Integer(InstanceEvent.EVENT_INSTANCE_CREATE),
        "EVT_INST_CREATE");
    eventTypes.put(new Integer(InstanceEvent.EVENT_INSTANCE_DELETE),
        "EVT_INST_DELETE");

    eventTypes.put(new Integer(ExtentEvent.EVENT_EXTENT_CREATE),
    "EVT_EXT_CREATE");
    eventTypes.put(new Integer(ExtentEvent.EVENT_EXTENT_DELETE),
    "EVT_EXT_DELETE");


  }//init

  /**
   * The int is boxed because the table keys are Integer objects, which compare by value. A code
   * with no entry, say 12345, gives "#12345", so a log line never prints null.
   */
  private String formatEventType(int type) {
    String r;
    Integer look = new Integer(type);
    r = (String) eventTypes.get(look);
    if (r == null) {
      return "#" + type;
    } else {
      return r;
    }//else
  }//formatEventType

  /**
   * For a transaction event only start and end produce a marker line, and any other transaction
   * type is logged as nothing at all. Non-transaction events get the four-line block.
   */
  public void plannedChange(MDRChangeEvent evt) {
    // check whether it is a transaction event
    if (evt instanceof TransactionEvent) {
      if (evt.getType() == TransactionEvent.EVENT_TRANSACTION_START) {
        LogManager.log.info(">>>>>>>>>>>>>>>> plannedChange start");
      }
      if (evt.getType() == TransactionEvent.EVENT_TRANSACTION_END) {
        LogManager.log.info("<<<<<<<<<<<<<<<< plannedChange end");
      }
    } else {
      LogManager.log.info("---------------- plannedChange");
      LogManager.log.info("EventClass    : " + evt.getClass().getName());
      LogManager.log.info("Event Source  : " + ((EventObject) evt).getSource());
      LogManager.log.info("Event Type    : " + formatEventType(evt.getType()));
      LogManager.log.info("Event toString: " + evt.toString());
    }

  }//plannedChange

  /**
   * Every cancelled event is logged with the same block, because unlike the other two callbacks
   * this one has no transaction case.
   */
  public void changeCancelled(MDRChangeEvent evt) {
    LogManager.log.info("---------------- changeCancelled");
    LogManager.log.info("EventClass    : " + evt.getClass().getName());
    LogManager.log.info("Event Source  : " + ((EventObject) evt).getSource());
    LogManager.log.info("Event Type    : " + formatEventType(evt.getType()));
    LogManager.log.info("Event toString: " + evt.toString());
  }//changeCanceled

  /**
   * The transaction and non-transaction branch writes the header, and the instanceof chain below
   * is separate from it, so its detail lines follow whichever header was written.
   */
  public void change(MDRChangeEvent evt) {
    // check whether it is a transaction event
    if (evt instanceof TransactionEvent) {
      if (evt.getType() == TransactionEvent.EVENT_TRANSACTION_START) {
        LogManager.log.info(">>>>>>>>>>>>>>>> change start");
      }
      if (evt.getType() == TransactionEvent.EVENT_TRANSACTION_END) {
        LogManager.log.info("<<<<<<<<<<<<<<<< change end");
      }
    } else {
      LogManager.log.info("---------------- change");
      LogManager.log.info("Event Class  : " + evt.getClass().getName());
      LogManager.log.info("Event Type   : " + formatEventType(evt.getType()));
      LogManager.log.info("Event Source : " + ((EventObject) evt).getSource());
    }

    // check whether it is an attribute event
    if (evt instanceof AttributeEvent) {
      // The else-if chain means at most one detail block is logged for each event, and the
      // attribute check is made first.
      AttributeEvent e = (AttributeEvent) evt;
      LogManager.log.info("Name         : " + e.getAttributeName());
      LogManager.log.info("Old          : " + e.getOldElement());
      LogManager.log.info("New          : " + e.getNewElement());
      LogManager.log.info("Position     : " + e.getPosition());
    }
    // check whether it is an association event
    else if (evt instanceof AssociationEvent) {
      AssociationEvent e = (AssociationEvent) evt;
      LogManager.log.info("Name         : " + e.getEndName());
      LogManager.log.info("Fixed        : " + e.getFixedElement());
      LogManager.log.info("Old          : " + e.getOldElement());
      LogManager.log.info("New          : " + e.getNewElement());
      LogManager.log.info("Position     : " + e.getPosition());
    }
    // check whether it is an instance event
    else if (evt instanceof InstanceEvent) {
      InstanceEvent e = (InstanceEvent) evt;
      LogManager.log.info("Name         : " + e.getInstance());
      List args = e.getArguments();
      // When the argument list is null it is logged at error level instead of being iterated,
      // which avoids a NullPointerException. An empty list adds no lines after the Name line.
      if (args != null) {
        Iterator argit = args.iterator();
        while (argit.hasNext()) {
        	Object o = argit.next();
            LogManager.log.info("    Argument : " + o);
        }
      } else {
        LogManager.log.error("null argument list!");
      }//if
    }
  } //change

} // ModelListener
