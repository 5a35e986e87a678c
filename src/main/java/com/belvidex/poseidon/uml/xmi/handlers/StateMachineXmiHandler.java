/*
 * Maps the XMI elements of the UML state machine and activity graph packages onto model objects
 * while the reader walks the document. createElement turns an element tag into a new or already
 * known model object, or into an UnresolvedReference placeholder when a referenced element is not
 * yet linked. For each model type, a start method inspects the tag of a nested property element.
 * It records in the shared XMIReader which setter or collection getter and argument type apply,
 * and pushes one entry on stateStack and tagStack; the matching end method then stores
 * parser.lastPopped or buffered text on the owner. Per-type read and end helpers delegate up the
 * UML type hierarchy, hand the common ModelElement properties to XMIReader.foundationReader, and
 * pass anything unclaimed to startIgnored or ignoreEvent.
 */
package com.belvidex.poseidon.uml.xmi.handlers;

import com.belvidex.poseidon.uml.model_management.ModelElementFactory;

import org.omg.uml.behavioralelements.activitygraphs.ActionState;
import org.omg.uml.behavioralelements.activitygraphs.ActivityGraph;
import org.omg.uml.behavioralelements.activitygraphs.CallState;
import org.omg.uml.behavioralelements.activitygraphs.ClassifierInState;
import org.omg.uml.behavioralelements.activitygraphs.ObjectFlowState;
import org.omg.uml.behavioralelements.activitygraphs.Partition;
import org.omg.uml.behavioralelements.activitygraphs.SubactivityState;
import org.omg.uml.behavioralelements.commonbehavior.Action;
import org.omg.uml.behavioralelements.commonbehavior.Link;
import org.omg.uml.behavioralelements.commonbehavior.Signal;
import org.omg.uml.behavioralelements.statemachines.CallEvent;
import org.omg.uml.behavioralelements.statemachines.ChangeEvent;
import org.omg.uml.behavioralelements.statemachines.CompositeState;
import org.omg.uml.behavioralelements.statemachines.Event;
import org.omg.uml.behavioralelements.statemachines.FinalState;
import org.omg.uml.behavioralelements.statemachines.Guard;
import org.omg.uml.behavioralelements.statemachines.Pseudostate;
import org.omg.uml.behavioralelements.statemachines.SignalEvent;
import org.omg.uml.behavioralelements.statemachines.SimpleState;
import org.omg.uml.behavioralelements.statemachines.State;
import org.omg.uml.behavioralelements.statemachines.StateMachine;
import org.omg.uml.behavioralelements.statemachines.StateVertex;
import org.omg.uml.behavioralelements.statemachines.StubState;
import org.omg.uml.behavioralelements.statemachines.SubmachineState;
import org.omg.uml.behavioralelements.statemachines.SynchState;
import org.omg.uml.behavioralelements.statemachines.TimeEvent;
import org.omg.uml.behavioralelements.statemachines.Transition;
import org.omg.uml.foundation.core.Classifier;
import org.omg.uml.foundation.core.ModelElement;
import org.omg.uml.foundation.core.Operation;
import org.omg.uml.foundation.core.Parameter;
import org.omg.uml.foundation.datatypes.ArgListsExpression;
import org.omg.uml.foundation.datatypes.BooleanExpression;
import org.omg.uml.foundation.datatypes.Multiplicity;
import org.omg.uml.foundation.datatypes.PseudostateKindEnum;
import org.omg.uml.foundation.datatypes.TimeExpression;
import org.xml.sax.AttributeList;

/**
 * This XmiHandler is responsible for the StateMachines and the Activity Diagrams
 * 
 */
public class StateMachineXmiHandler implements XmiElementFactory {
    
    /**
     * Reader shared by the start and end methods: stateStack, tagStack, methodName, singleValued,
     * association, argumentType, lastPopped and textBuffer all live there, and this handler keeps
     * no parsing state of its own. Helpers that only delegate to XMIReader.foundationReader reach
     * that reader statically instead of through this field.
     */
    private XMIReader parser = null;
    
    /**
     * Binds the handler to one reader. When a reference cannot yet be resolved, createElement
     * hands this same handler to that reader's registerReference, so the two stay paired for the
     * whole parse.
     */
    public StateMachineXmiHandler(XMIReader parser) {
        this.parser = parser;
    }
   
 /////////////// FinalState
    
    public boolean startFinalState(String localName, AttributeList attrList) {
        
      // The FinalState whose child element is opening is the top of stateStack here. Attribute
      // tags are tried first: the foundation attributes, reached through readStateBase. Reference
      // tags come next: the foundation references, StateVertex incoming, outgoing and container,
      // and the State properties. If neither helper claims the tag, startIgnored handles it and
      // its result is returned.
      FinalState uml_element = (FinalState) parser.stateStack.get(parser.stateStack.size() - 1);
      
      if( readFinalStateAttribute(localName,attrList,uml_element) ) {
          return true;
      }
      if( readFinalStateBase(localName,attrList,uml_element) ) {
          return true;
      }

      return parser.startIgnored(localName,attrList);
    }
    
    /**
     * The owner is looked up at size()-2 because the read step pushed exactly one entry for the
     * property (ignoredState, referenceState or the owner itself), and that entry still sits above
     * the owner when the closing tag arrives. Attribute endings are tried before reference
     * endings, the same order as startFinalState. When both return false, including when a
     * reference resolved to null, the tag goes to ignoreEvent.
     */
    public void endFinalState(String localName) {
        // get the element created in this match
        FinalState uml_element = (FinalState) parser.stateStack.get(parser.stateStack.size() - 2);
        
        if( endFinalStateChild(localName,uml_element) ) {
            return;
        }
       
        if( endFinalStateBase(localName,uml_element) ) {
            return;
        }
       
        parser.ignoreEvent(localName, uml_element);
    }
    
    /**
     * FinalState adds no attributes of its own, so this only forwards to readStateBase, which
     * reaches the foundation reader's readAttributes through readStateVertexBase.
     */
    public boolean readFinalStateAttribute(String localName, AttributeList attrList, FinalState uml_element ) {
        if( readStateBase(localName,attrList,uml_element) ) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Closing side of readFinalStateAttribute; returns true only when the foundation reader's
     * endAttributes, reached via endStateBase and endStateVertexChild, claims the tag.
     */
    public boolean endFinalStateChild(String localName, FinalState uml_element) {
        if( endStateBase(localName,uml_element) ) {
            return true;
        }
      return false;
    }
    
    /**
     * Reference side of the FinalState read; readStateAttribute supplies the foundation
     * references, the StateVertex links and the State properties such as entry, exit, doActivity
     * and internalTransition.
     */
    public boolean readFinalStateBase(String localName, AttributeList attrList, FinalState uml_element ) {
        
        if( readStateAttribute(localName,attrList,uml_element) ) {
            return true;
        }

        return false;
    }
    
    /**
     * Closing side of readFinalStateBase; endStateChild stores the popped value on the state, or
     * returns false when it is null so the caller falls through to ignoreEvent.
     */
    public boolean endFinalStateBase(String localName, FinalState uml_element) {
        
        if( endStateChild(localName,uml_element) ) {
            return true;
        }
        
      return false;
    }
   
 /////////////// SimpleState
    
    public boolean startSimpleState(String localName, AttributeList attrList) {
        
      // SimpleState declares no properties of its own, so dispatch matches FinalState: attributes
      // through readSimpleStateAttribute, then references through readSimpleStateBase, then
      // startIgnored.
      SimpleState uml_element = (SimpleState) parser.stateStack.get(parser.stateStack.size() - 1);
      
      if( readSimpleStateAttribute(localName,attrList,uml_element) ) {
          return true;
      }
      if( readSimpleStateBase(localName,attrList,uml_element) ) {
          return true;
      }

      return parser.startIgnored(localName,attrList);
    }
    
    /**
     * Uses the same size()-2 owner lookup and attribute-before-reference order as endFinalState;
     * an unclaimed or null-valued tag is handed to ignoreEvent together with the owner.
     */
    public void endSimpleState(String localName) {
        // get the element created in this match
        SimpleState uml_element = (SimpleState) parser.stateStack.get(parser.stateStack.size() - 2);
        
        if( endSimpleStateChild(localName,uml_element) ) {
            return;
        }
       
        if( endSimpleStateBase(localName,uml_element) ) {
            return;
        }
       
        parser.ignoreEvent(localName, uml_element);
    }
    
    /**
     * ObjectFlowState and ActionState call this from their own attribute readers, so any tag added
     * here also becomes valid inside those elements, and CallState reaches it through ActionState.
     */
    public boolean readSimpleStateAttribute(String localName, AttributeList attrList, SimpleState uml_element ) {
        if( readStateBase(localName,attrList,uml_element) ) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Reused by endObjectFlowStateChild and endActionStateBase, so every inherited attribute
     * ending for those types also passes through here.
     */
    public boolean endSimpleStateChild(String localName, SimpleState uml_element) {
        if( endStateBase(localName,uml_element) ) {
            return true;
        }
      return false;
    }
    
    /**
     * Reference read shared with ObjectFlowState and ActionState; it contributes nothing beyond
     * the State references from readStateAttribute.
     */
    public boolean readSimpleStateBase(String localName, AttributeList attrList, SimpleState uml_element ) {
        
        if( readStateAttribute(localName,attrList,uml_element) ) {
            return true;
        }

        return false;
    }
    
    /**
     * Closing counterpart of readSimpleStateBase, also reached from endObjectFlowStateBase and
     * endActionStateChild.
     */
    public boolean endSimpleStateBase(String localName, SimpleState uml_element) {
        
        if( endStateChild(localName,uml_element) ) {
            return true;
        }
        
      return false;
    }
   
 /////////////// ChangeEvent
    
    public boolean startChangeEvent(String localName, AttributeList attrList) {
        
      // The ChangeEvent being filled is the top of stateStack. Attribute tags, including
      // changeExpression, are offered first. The Event references transition, state and parameter
      // come second, through readChangeEventBase.
      ChangeEvent uml_element = (ChangeEvent) parser.stateStack.get(parser.stateStack.size() - 1);
      
      if( readChangeEventAttribute(localName,attrList,uml_element) ) {
          return true;
      }
      if( readChangeEventBase(localName,attrList,uml_element) ) {
          return true;
      }

      return parser.startIgnored(localName,attrList);
    }
    
    /**
     * Unlike the state types, the attribute ending (endChangeEventBase, which covers
     * changeExpression) is tried before the reference ending; both use the owner found one slot
     * below the top of stateStack.
     */
    public void endChangeEvent(String localName) {
        // get the element created in this match
        ChangeEvent uml_element = (ChangeEvent) parser.stateStack.get(parser.stateStack.size() - 2);
        
        if( endChangeEventBase(localName,uml_element) ) {
            return;
        }
       
        if( endChangeEventChild(localName,uml_element) ) {
            return;
        }
       
        parser.ignoreEvent(localName, uml_element);
    }
    
    /**
     * Foundation attributes are checked first via readEventBase, so a tag the foundation reader
     * claims never reaches the changeExpression test below.
     */
    public boolean readChangeEventAttribute(String localName, AttributeList attrList, ChangeEvent uml_element ) {
        if( readEventBase(localName,attrList,uml_element) ) {
            return true;
        }

        // The prefix is 47 characters long: 20 for Behavioral_Elements., 15 for State_Machines.
        // and 12 for ChangeEvent. So substring(47) of
        // Behavioral_Elements.State_Machines.ChangeEvent.changeExpression is exactly
        // changeExpression.
        if(localName.startsWith("Behavioral_Elements.State_Machines.ChangeEvent.")) {
          if( localName.substring(47).equals("changeExpression") ) {
            // changeExpression holds a data value rather than a reference. The setter name and
            // BooleanExpression argument type are recorded for the reader, and while the
            // expression content is read, the top of stateStack is the ignoredState marker rather
            // than the event.
            parser.methodName = "setChangeExpression";
            parser.singleValued = true; 
            parser.association = null; 
            parser.argumentType = BooleanExpression.class;
            parser.stateStack.add( XMIReader.ignoredState );
            parser.tagStack.add( localName );
            return true;
          } 
        }        
        
        return false;
    }
    
    /**
     * Closing side of the Event references for a change event, delegated to endEventBase.
     */
    public boolean endChangeEventChild(String localName, ChangeEvent uml_element) {
        if( endEventBase(localName,uml_element) ) {
            return true;
        }
      return false;
    }
    
    /**
     * Reference read for ChangeEvent; every reference tag comes from the generic Event reader,
     * which adds transition, state and parameter to the foundation references.
     */
    public boolean readChangeEventBase(String localName, AttributeList attrList, ChangeEvent uml_element ) {
        
        if( readEventAttribute(localName,attrList,uml_element) ) {
            return true;
        }

        return false;
    }
    
    /**
     * Handles the foundation attribute endings first, then the changeExpression ending, using the
     * same 47-character prefix as the read side.
     */
    public boolean endChangeEventBase(String localName, ChangeEvent uml_element) {
        
        if( endEventChild(localName,uml_element) ) {
            return true;
        }
        
          if(localName.startsWith("Behavioral_Elements.State_Machines.ChangeEvent.")) {
            if( localName.substring(47).equals("changeExpression") ) {
              // A Link as the last popped value leaves the expression untouched. Any other value
              // that is not a BooleanExpression, null included, clears the expression to null,
              // because typedLastPopped stays null. The tag is claimed with true in both branches,
              // so it never reaches ignoreEvent.
              if( !(parser.lastPopped instanceof Link) ) {
                BooleanExpression typedLastPopped = null;
                if( parser.lastPopped instanceof BooleanExpression ) {
                  typedLastPopped = (BooleanExpression) parser.lastPopped;
                }
                uml_element.setChangeExpression(typedLastPopped);
              }
              return true;
            } 
          } 
        
      return false;
    }
   
 /////////////// TimeEvent
    
    public boolean startTimeEvent(String localName, AttributeList attrList) {
        
      // TimeEvent mirrors ChangeEvent: attribute tags, including when, are tried first, then the
      // Event references, then startIgnored.
      TimeEvent uml_element = (TimeEvent) parser.stateStack.get(parser.stateStack.size() - 1);
      
      if( readTimeEventAttribute(localName,attrList,uml_element) ) {
          return true;
      }
      if( readTimeEventBase(localName,attrList,uml_element) ) {
          return true;
      }

      return parser.startIgnored(localName,attrList);
    }
    
    /**
     * The attribute ending, which covers when, comes before the Event reference ending, matching
     * the read order of startTimeEvent.
     */
    public void endTimeEvent(String localName) {
        // get the element created in this match
        TimeEvent uml_element = (TimeEvent) parser.stateStack.get(parser.stateStack.size() - 2);
        
        if( endTimeEventBase(localName,uml_element) ) {
            return;
        }
       
        if( endTimeEventChild(localName,uml_element) ) {
            return;
        }
       
        parser.ignoreEvent(localName, uml_element);
    }
    
    /**
     * Foundation attributes come first; only a tag they do not claim is tested against the
     * TimeEvent prefix.
     */
    public boolean readTimeEventAttribute(String localName, AttributeList attrList, TimeEvent uml_element ) {
        if( readEventBase(localName,attrList,uml_element) ) {
            return true;
        }

        // 45 = 20 (Behavioral_Elements.) + 15 (State_Machines.) + 10 (TimeEvent.), so the text
        // left from Behavioral_Elements.State_Machines.TimeEvent.when is when.
        if(localName.startsWith("Behavioral_Elements.State_Machines.TimeEvent.")) {
          if( localName.substring(45).equals("when") ) {
            // when is a TimeExpression data value and is handled like changeExpression: the setter
            // and argument type are recorded, ignoredState is pushed, and the value is taken from
            // lastPopped at close.
            parser.methodName = "setWhen";
            parser.singleValued = true; 
            parser.association = null; 
            parser.argumentType = TimeExpression.class;
            parser.stateStack.add( XMIReader.ignoredState );
            parser.tagStack.add( localName );
            return true;
          } 
        }        
        
        return false;
    }
    
    /**
     * Event reference endings for a time event, delegated to endEventBase.
     */
    public boolean endTimeEventChild(String localName, TimeEvent uml_element) {
        if( endEventBase(localName,uml_element) ) {
            return true;
        }
      return false;
    }
    
    /**
     * TimeEvent has no reference properties of its own; the Event properties transition, state and
     * parameter are the only reference tags read here.
     */
    public boolean readTimeEventBase(String localName, AttributeList attrList, TimeEvent uml_element ) {
        
        if( readEventAttribute(localName,attrList,uml_element) ) {
            return true;
        }

        return false;
    }
    
    /**
     * Foundation attribute endings first, then the when ending below.
     */
    public boolean endTimeEventBase(String localName, TimeEvent uml_element) {
        
        if( endEventChild(localName,uml_element) ) {
            return true;
        }
        
          if(localName.startsWith("Behavioral_Elements.State_Machines.TimeEvent.")) {
            if( localName.substring(45).equals("when") ) {
              // Same rule as changeExpression: a Link leaves when unchanged, a value that is not a
              // TimeExpression sets null, and the tag is claimed in either case.
              if( !(parser.lastPopped instanceof Link) ) {
                TimeExpression typedLastPopped = null;
                if( parser.lastPopped instanceof TimeExpression ) {
                  typedLastPopped = (TimeExpression) parser.lastPopped;
                }
                uml_element.setWhen(typedLastPopped);
              }
              return true;
            } 
          } 
        
      return false;
    }
   
 /////////////// CallState
    
    public boolean startCallState(String localName, AttributeList attrList) {
        
      // CallState has no properties of its own. Every tag goes through the ActionState helpers, so
      // isDynamic, dynamicArguments and dynamicMultiplicity are accepted inside a call state as
      // well.
      CallState uml_element = (CallState) parser.stateStack.get(parser.stateStack.size() - 1);
      
      if( readCallStateAttribute(localName,attrList,uml_element) ) {
          return true;
      }
      if( readCallStateBase(localName,attrList,uml_element) ) {
          return true;
      }

      return parser.startIgnored(localName,attrList);
    }
    
    /**
     * Tries endCallStateChild, which reaches the ActionState attribute endings, before
     * endCallStateBase for the reference endings; the owner is again one slot below the top of
     * stateStack.
     */
    public void endCallState(String localName) {
        // get the element created in this match
        CallState uml_element = (CallState) parser.stateStack.get(parser.stateStack.size() - 2);
        
        if( endCallStateChild(localName,uml_element) ) {
            return;
        }
       
        if( endCallStateBase(localName,uml_element) ) {
            return;
        }
       
        parser.ignoreEvent(localName, uml_element);
    }
    
    /**
     * Delegates to readActionStateAttribute, which covers the inherited State attributes plus the
     * three dynamic properties of ActionState.
     */
    public boolean readCallStateAttribute(String localName, AttributeList attrList, CallState uml_element ) {
        if( readActionStateAttribute(localName,attrList,uml_element) ) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Attribute endings go through endActionStateBase, including the value handling for
     * dynamicMultiplicity and dynamicArguments.
     */
    public boolean endCallStateChild(String localName, CallState uml_element) {
        if( endActionStateBase(localName,uml_element) ) {
            return true;
        }
      return false;
    }
    
    /**
     * Reference read inherited unchanged from ActionState and, below it, SimpleState and State.
     */
    public boolean readCallStateBase(String localName, AttributeList attrList, CallState uml_element ) {
        
        if( readActionStateBase(localName,attrList,uml_element) ) {
            return true;
        }

        return false;
    }
    
    /**
     * Reference endings inherited from ActionState; a null popped value yields false, and the tag
     * reaches ignoreEvent.
     */
    public boolean endCallStateBase(String localName, CallState uml_element) {
        
        if( endActionStateChild(localName,uml_element) ) {
            return true;
        }
        
      return false;
    }
   
 /////////////// StateMachine
    
    public boolean startStateMachine(String localName, AttributeList attrList) {
        
      // Attribute tags are tried first (the foundation readAttributes, via readStateMachineBase).
      // Then come the references, including subMachineState, transitions, top and context.
      StateMachine uml_element = (StateMachine) parser.stateStack.get(parser.stateStack.size() - 1);
      
      if( readStateMachineBase(localName,attrList,uml_element) ) {
          return true;
      }
      if( readStateMachineAttribute(localName,attrList,uml_element) ) {
          return true;
      }

      return parser.startIgnored(localName,attrList);
    }
    
    /**
     * Closing side for StateMachine children: attribute endings first, then the reference endings
     * that store the popped value on the machine.
     */
    public void endStateMachine(String localName) {
        // get the element created in this match
        StateMachine uml_element = (StateMachine) parser.stateStack.get(parser.stateStack.size() - 2);
        
        if( endStateMachineChild(localName,uml_element) ) {
            return;
        }
       
        if( endStateMachineBase(localName,uml_element) ) {
            return;
        }
       
        parser.ignoreEvent(localName, uml_element);
    }
    
    /**
     * Only the foundation attributes; ActivityGraph also calls this, passing itself as the
     * StateMachine.
     */
    public boolean readStateMachineBase(String localName, AttributeList attrList, StateMachine uml_element ) {
        if( XMIReader.foundationReader.readAttributes(localName,attrList,uml_element) ) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Foundation attribute endings, reused by endActivityGraphChild.
     */
    public boolean endStateMachineChild(String localName, StateMachine uml_element) {
        if( XMIReader.foundationReader.endAttributes(localName,uml_element) ) {
            return true;
        }
      return false;
    }
    
    /**
     * Reference read for StateMachine, also used by readActivityGraphBase. Foundation references
     * are offered first, then the four state machine properties.
     */
    public boolean readStateMachineAttribute(String localName, AttributeList attrList, StateMachine uml_element ) {
        
        if( XMIReader.foundationReader.readReferences(localName,attrList,uml_element) ) {
            return true;
        }

          // 48 = 20 (Behavioral_Elements.) + 15 (State_Machines.) + 13 (StateMachine.), leaving
          // names such as top or transitions.
          if(localName.startsWith("Behavioral_Elements.State_Machines.StateMachine.")) {
            // Multi-valued properties record the collection getter name, leave argumentType as it
            // was, and push referenceState. Single-valued ones such as top and context record a
            // setter with its argumentType and push ignoredState. The end step follows the same
            // split: it adds to the collection or calls the setter.
            if( localName.substring(48).equals("subMachineState") ) {
              parser.methodName = "getSubmachineState";
              parser.singleValued = false; 
              parser.association = null; 
              parser.stateStack.add( XMIReader.referenceState );
              parser.tagStack.add( localName );
              return true;
            } 
            if( localName.substring(48).equals("transitions") ) {
              parser.methodName = "getTransitions";
              parser.singleValued = false; 
              parser.association = null; 
              parser.stateStack.add( XMIReader.referenceState );
              parser.tagStack.add( localName );
              return true;
            } 
            // top is a single State, so setTop with State.class is recorded.
            if( localName.substring(48).equals("top") ) {
              parser.methodName = "setTop";
              parser.singleValued = true; 
              parser.association = null; 
              parser.argumentType = State.class;
              parser.stateStack.add( XMIReader.ignoredState );
              parser.tagStack.add( localName );
              return true;
            } 
            // context accepts any ModelElement as its argument type.
            if( localName.substring(48).equals("context") ) {
              parser.methodName = "setContext";
              parser.singleValued = true; 
              parser.association = null; 
              parser.argumentType = ModelElement.class;
              parser.stateStack.add( XMIReader.ignoredState );
              parser.tagStack.add( localName );
              return true;
            } 
          } 
        
        return false;
    }
    
    /**
     * Foundation reference endings come first; then the popped value is stored according to the
     * property name.
     */
    public boolean endStateMachineBase(String localName, StateMachine uml_element) {
        
        if( XMIReader.foundationReader.endReferences(localName,uml_element) ) {
            return true;
        }
        
          if(localName.startsWith("Behavioral_Elements.State_Machines.StateMachine.")) {
            // A null lastPopped returns false, so endStateMachine hands the tag to ignoreEvent
            // instead of adding null to getSubmachineState().
            if( localName.substring(48).equals("subMachineState") ) {
              SubmachineState typedLastPopped = (SubmachineState) parser.lastPopped;
              if( null != typedLastPopped ) { 
              uml_element.getSubmachineState().add(typedLastPopped);
              return true;
              } else {
              return false;
              }
            } 
            // Each non-null popped Transition is added to getTransitions(); a null value again
            // returns false.
            if( localName.substring(48).equals("transitions") ) {
              Transition typedLastPopped = (Transition) parser.lastPopped;
              if( null != typedLastPopped ) { 
              uml_element.getTransitions().add(typedLastPopped);
              return true;
              } else {
              return false;
              }
            } 
            // A null top is not set; false is returned and the tag falls through to ignoreEvent.
            if( localName.substring(48).equals("top") ) {
              State typedLastPopped = (State) parser.lastPopped;
              if( null != typedLastPopped ) { 
              uml_element.setTop(typedLastPopped);
              return true;
              } else {
              return false;
              }
            } 
            // context is set only for a non-null popped element.
            if( localName.substring(48).equals("context") ) {
              ModelElement typedLastPopped = (ModelElement) parser.lastPopped;
              if( null != typedLastPopped ) { 
              uml_element.setContext(typedLastPopped);
              return true;
              } else {
              return false;
              }
            } 
          } 
        
      return false;
    }
   
 /////////////// SubactivityState
    
    public boolean startSubactivityState(String localName, AttributeList attrList) {
        
      // The attribute chain is tried first: State, CompositeState and SubmachineState attributes,
      // then isDynamic, dynamicArguments and dynamicMultiplicity. The reference chain follows with
      // the State references, subvertex and submachine.
      SubactivityState uml_element = (SubactivityState) parser.stateStack.get(parser.stateStack.size() - 1);
      
      if( readSubactivityStateAttribute(localName,attrList,uml_element) ) {
          return true;
      }
      if( readSubactivityStateChild(localName,attrList,uml_element) ) {
          return true;
      }

      return parser.startIgnored(localName,attrList);
    }
    
    /**
     * Attribute endings (endSubactivityStateBase, which reaches isConcurrent from CompositeState
     * and the dynamic properties) come before reference endings (subvertex, submachine and the
     * State references).
     */
    public void endSubactivityState(String localName) {
        // get the element created in this match
        SubactivityState uml_element = (SubactivityState) parser.stateStack.get(parser.stateStack.size() - 2);
        
        if( endSubactivityStateBase(localName,uml_element) ) {
            return;
        }
       
        if( endSubactivityStateChild(localName,uml_element) ) {
            return;
        }
       
        parser.ignoreEvent(localName, uml_element);
    }
    
    /**
     * SubmachineState attributes come first through readSubmachineStateBase; only tags they leave
     * unclaimed are matched against the SubactivityState prefix.
     */
    public boolean readSubactivityStateAttribute(String localName, AttributeList attrList, SubactivityState uml_element ) {
        if( readSubmachineStateBase(localName,attrList,uml_element) ) {
            return true;
        }

          // 53 = 20 (Behavioral_Elements.) + 16 (Activity_Graphs.) + 17 (SubactivityState.).
          if(localName.startsWith("Behavioral_Elements.Activity_Graphs.SubactivityState.")) {
            if( localName.substring(53).equals("dynamicMultiplicity") ) {
              // dynamicMultiplicity and dynamicArguments are data values taken from lastPopped at
              // close, so only the setter name and argument type are recorded, and the
              // ignoredState marker is pushed.
              parser.methodName = "setDynamicMultiplicity";
              parser.singleValued = true; 
              parser.association = null; 
              parser.argumentType = Multiplicity.class;
              parser.stateStack.add( XMIReader.ignoredState );
              parser.tagStack.add( localName );
              return true;
            } 
            if( localName.substring(53).equals("dynamicArguments") ) {
              parser.methodName = "setDynamicArguments";
              parser.singleValued = true; 
              parser.association = null; 
              parser.argumentType = ArgListsExpression.class;
              parser.stateStack.add( XMIReader.ignoredState );
              parser.tagStack.add( localName );
              return true;
            } 
            // isDynamic is read from the xmi.value attribute of this opening tag and set at once
            // through parseBoolean. The state itself is pushed, so the closing tag only needs to
            // be claimed; the element's text content is not consulted.
            if( localName.substring(53).equals("isDynamic") ) {
              parser.methodName = "setDynamic";
              parser.singleValued = true; 
              parser.association = null; 
              uml_element.setDynamic( parser.parseBoolean(attrList.getValue("xmi.value")) );
              parser.stateStack.add( uml_element );
              parser.tagStack.add( localName );
              return true;
            } 
          } 
        
        return false;
    }
    
    /**
     * Attribute endings reached from SubmachineState come first, then the SubactivityState value
     * properties.
     */
    public boolean endSubactivityStateBase(String localName, SubactivityState uml_element) {
        if( endSubmachineStateChild(localName,uml_element) ) {
            return true;
        }
        
          if(localName.startsWith("Behavioral_Elements.Activity_Graphs.SubactivityState.")) {
            if( localName.substring(53).equals("dynamicMultiplicity") ) {
              // A Link keeps the current multiplicity; any other popped value that is not a
              // Multiplicity, null included, sets it to null. The tag is claimed in every branch.
              if( !(parser.lastPopped instanceof Link) ) {
                Multiplicity typedLastPopped = null;
                if( parser.lastPopped instanceof Multiplicity ) {
                  typedLastPopped = (Multiplicity) parser.lastPopped;
                }
                uml_element.setDynamicMultiplicity(typedLastPopped);
              }
              return true;
            } 
            if( localName.substring(53).equals("dynamicArguments") ) {
              // Same rule for dynamicArguments, with ArgListsExpression as the accepted type.
              if( !(parser.lastPopped instanceof Link) ) {
                ArgListsExpression typedLastPopped = null;
                if( parser.lastPopped instanceof ArgListsExpression ) {
                  typedLastPopped = (ArgListsExpression) parser.lastPopped;
                }
                uml_element.setDynamicArguments(typedLastPopped);
              }
              return true;
            } 
            // The flag was already applied when the tag opened, so nothing is read here.
            if( localName.substring(53).equals("isDynamic") ) {
              return true;
            } 
          } 
        
      return false;
    }
    
    /**
     * Reference read delegated to SubmachineState, so submachine, subvertex and the State
     * references are all accepted.
     */
    public boolean readSubactivityStateChild(String localName, AttributeList attrList, SubactivityState uml_element ) {
        if( readSubmachineStateAttribute(localName,attrList,uml_element) ) {
            return true;
        }
      return false;
    }
    
    /**
     * Reference endings for subvertex, submachine and the State references, via
     * endSubmachineStateBase.
     */
    public boolean endSubactivityStateChild(String localName, SubactivityState uml_element) {
        
        if( endSubmachineStateBase(localName,uml_element) ) {
            return true;
        }
        
      return false;
    }
   
 /////////////// ActivityGraph
    
    public boolean startActivityGraph(String localName, AttributeList attrList) {
        
      // ActivityGraph is filled as a StateMachine plus partitions: foundation attributes first,
      // then the StateMachine references and partition.
      ActivityGraph uml_element = (ActivityGraph) parser.stateStack.get(parser.stateStack.size() - 1);
      
      if( readActivityGraphAttribute(localName,attrList,uml_element) ) {
          return true;
      }
      if( readActivityGraphBase(localName,attrList,uml_element) ) {
          return true;
      }

      return parser.startIgnored(localName,attrList);
    }
    
    /**
     * Attribute endings before reference endings; the owner comes from one slot below the top of
     * stateStack.
     */
    public void endActivityGraph(String localName) {
        // get the element created in this match
        ActivityGraph uml_element = (ActivityGraph) parser.stateStack.get(parser.stateStack.size() - 2);
        
        if( endActivityGraphChild(localName,uml_element) ) {
            return;
        }
       
        if( endActivityGraphBase(localName,uml_element) ) {
            return;
        }
       
        parser.ignoreEvent(localName, uml_element);
    }
    
    /**
     * The attributes are exactly those of StateMachine.
     */
    public boolean readActivityGraphAttribute(String localName, AttributeList attrList, ActivityGraph uml_element ) {
        if( readStateMachineBase(localName,attrList,uml_element) ) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Closing side of the inherited StateMachine attributes.
     */
    public boolean endActivityGraphChild(String localName, ActivityGraph uml_element) {
        if( endStateMachineChild(localName,uml_element) ) {
            return true;
        }
      return false;
    }
    
    /**
     * StateMachine references first; a tag they leave unclaimed is checked for partition.
     */
    public boolean readActivityGraphBase(String localName, AttributeList attrList, ActivityGraph uml_element ) {
        
        if( readStateMachineAttribute(localName,attrList,uml_element) ) {
            return true;
        }

          // 50 = 20 + 16 (Activity_Graphs.) + 14 (ActivityGraph.), so substring(50) of the
          // partition tag is partition.
          if(localName.startsWith("Behavioral_Elements.Activity_Graphs.ActivityGraph.")) {
            if( localName.substring(50).equals("partition") ) {
              // partition is multi-valued: getPartition is recorded and referenceState pushed, so
              // each nested Partition is added at close.
              parser.methodName = "getPartition";
              parser.singleValued = false; 
              parser.association = null; 
              parser.stateStack.add( XMIReader.referenceState );
              parser.tagStack.add( localName );
              return true;
            } 
          } 
        
        return false;
    }
    
    /**
     * StateMachine reference endings come first, then partition.
     */
    public boolean endActivityGraphBase(String localName, ActivityGraph uml_element) {
        
        if( endStateMachineBase(localName,uml_element) ) {
            return true;
        }
        
          if(localName.startsWith("Behavioral_Elements.Activity_Graphs.ActivityGraph.")) {
            // Each non-null popped Partition is added to getPartition(); a null value returns
            // false.
            if( localName.substring(50).equals("partition") ) {
              Partition typedLastPopped = (Partition) parser.lastPopped;
              if( null != typedLastPopped ) { 
              uml_element.getPartition().add(typedLastPopped);
              return true;
              } else {
              return false;
              }
            } 
          } 
        
      return false;
    }
   
 /////////////// StateVertex
    
    public boolean readStateVertexBase(String localName, AttributeList attrList, StateVertex uml_element ) {
        // Attribute entry point of the vertex chain. Every state and pseudostate type in this
        // handler reaches the foundation readAttributes through this method, either directly or
        // via readStateBase.
        if( XMIReader.foundationReader.readAttributes(localName,attrList,uml_element) ) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Closing counterpart, reached from endStateBase and from the SynchState, StubState and
     * Pseudostate end helpers.
     */
    public boolean endStateVertexChild(String localName, StateVertex uml_element) {
        if( XMIReader.foundationReader.endAttributes(localName,uml_element) ) {
            return true;
        }
      return false;
    }
    
    /**
     * Reference read for vertices: foundation references, then incoming, outgoing and container.
     * readStateAttribute and the pseudostate, synch and stub readers all start here.
     */
    public boolean readStateVertexAttribute(String localName, AttributeList attrList, StateVertex uml_element ) {
        
        if( XMIReader.foundationReader.readReferences(localName,attrList,uml_element) ) {
            return true;
        }

          // 47 = 20 + 15 (State_Machines.) + 12 (StateVertex.).
          if(localName.startsWith("Behavioral_Elements.State_Machines.StateVertex.")) {
            // incoming and outgoing are collections of transitions; their getter names are
            // recorded and referenceState is pushed, so several transitions may be listed.
            if( localName.substring(47).equals("incoming") ) {
              parser.methodName = "getIncoming";
              parser.singleValued = false; 
              parser.association = null; 
              parser.stateStack.add( XMIReader.referenceState );
              parser.tagStack.add( localName );
              return true;
            } 
            if( localName.substring(47).equals("outgoing") ) {
              parser.methodName = "getOutgoing";
              parser.singleValued = false; 
              parser.association = null; 
              parser.stateStack.add( XMIReader.referenceState );
              parser.tagStack.add( localName );
              return true;
            } 
            // methodName is null, so no setter is recorded. The container element is consumed, but
            // endStateVertexBase only checks the popped value for null and stores nothing on the
            // vertex.
            if( localName.substring(47).equals("container") ) {
              parser.methodName = null;
              parser.singleValued = true; 
              parser.association = null; 
              parser.stateStack.add( XMIReader.ignoredState );
              parser.tagStack.add( localName );
              return true;
            } 
          } 
        
      return false;
    }
    
    /**
     * Foundation reference endings first, then the vertex's transition lists and container.
     */
    public boolean endStateVertexBase(String localName, StateVertex uml_element) {
        
        if( XMIReader.foundationReader.endReferences(localName,uml_element) ) {
            return true;
        }
        
          if(localName.startsWith("Behavioral_Elements.State_Machines.StateVertex.")) {
            if( localName.substring(47).equals("incoming") ) {
              // A popped Transition is added to getIncoming(); null yields false, and the caller
              // goes on to ignoreEvent.
              Transition typedLastPopped = (Transition) parser.lastPopped;
              if( null != typedLastPopped ) { 
              uml_element.getIncoming().add(typedLastPopped);
              return true;
              } else {
              return false;
              }
            } 
            if( localName.substring(47).equals("outgoing") ) {
              // The same rule for outgoing: only non-null Transitions are added.
              Transition typedLastPopped = (Transition) parser.lastPopped;
              if( null != typedLastPopped ) { 
              uml_element.getOutgoing().add(typedLastPopped);
              return true;
              } else {
              return false;
              }
            } 
            // The CompositeState is only tested for null and nothing is set on the vertex,
            // matching the null methodName on the read side.
            if( localName.substring(47).equals("container") ) {
              CompositeState typedLastPopped = (CompositeState) parser.lastPopped;
              if( null != typedLastPopped ) { 
              return true;
              } else {
              return false;
              }
            } 
          } 
        
      return false;
    }
   
 /////////////// ObjectFlowState
    
    public boolean startObjectFlowState(String localName, AttributeList attrList) {
        
      // ObjectFlowState is read as a SimpleState plus isSynch, parameter and type: attribute tags
      // first, then references.
      ObjectFlowState uml_element = (ObjectFlowState) parser.stateStack.get(parser.stateStack.size() - 1);
      
      if( readObjectFlowStateAttribute(localName,attrList,uml_element) ) {
          return true;
      }
      if( readObjectFlowStateChild(localName,attrList,uml_element) ) {
          return true;
      }

      return parser.startIgnored(localName,attrList);
    }
    
    /**
     * Attribute endings, including isSynch, come before the reference endings for parameter and
     * type.
     */
    public void endObjectFlowState(String localName) {
        // get the element created in this match
        ObjectFlowState uml_element = (ObjectFlowState) parser.stateStack.get(parser.stateStack.size() - 2);
        
        if( endObjectFlowStateChild(localName,uml_element) ) {
            return;
        }
       
        if( endObjectFlowStateBase(localName,uml_element) ) {
            return;
        }
       
        parser.ignoreEvent(localName, uml_element);
    }
    
    /**
     * SimpleState attributes first, then the ObjectFlowState prefix.
     */
    public boolean readObjectFlowStateAttribute(String localName, AttributeList attrList, ObjectFlowState uml_element ) {
        if( readSimpleStateAttribute(localName,attrList,uml_element) ) {
            return true;
        }

          // 52 = 20 + 16 (Activity_Graphs.) + 16 (ObjectFlowState.).
          if(localName.startsWith("Behavioral_Elements.Activity_Graphs.ObjectFlowState.")) {
            // isSynch comes from the xmi.value attribute and is applied immediately through
            // setSynch. The state itself is pushed, so its closing tag is only claimed.
            if( localName.substring(52).equals("isSynch") ) {
              parser.methodName = "setSynch";
              parser.singleValued = true; 
              parser.association = null; 
              uml_element.setSynch( parser.parseBoolean(attrList.getValue("xmi.value")) );
              parser.stateStack.add( uml_element );
              parser.tagStack.add( localName );
              return true;
            } 
          } 
        
        return false;
    }
    
    /**
     * Attribute endings from SimpleState first, then the isSynch closing tag.
     */
    public boolean endObjectFlowStateChild(String localName, ObjectFlowState uml_element) {
        if( endSimpleStateChild(localName,uml_element) ) {
            return true;
        }
        
          if(localName.startsWith("Behavioral_Elements.Activity_Graphs.ObjectFlowState.")) {
            if( localName.substring(52).equals("isSynch") ) {
              return true;
            } 
          } 
        
      return false;
    }
    
    /**
     * SimpleState references first, then the ObjectFlowState references.
     */
    public boolean readObjectFlowStateChild(String localName, AttributeList attrList, ObjectFlowState uml_element ) {
        
        if( readSimpleStateBase(localName,attrList,uml_element) ) {
            return true;
        }

          if(localName.startsWith("Behavioral_Elements.Activity_Graphs.ObjectFlowState.")) {
            // parameter is a collection of Parameter objects, read through getParameter with
            // referenceState.
            if( localName.substring(52).equals("parameter") ) {
              parser.methodName = "getParameter";
              parser.singleValued = false; 
              parser.association = null; 
              parser.stateStack.add( XMIReader.referenceState );
              parser.tagStack.add( localName );
              return true;
            } 
            // type is a single Classifier, set through setType.
            if( localName.substring(52).equals("type") ) {
              parser.methodName = "setType";
              parser.singleValued = true; 
              parser.association = null; 
              parser.argumentType = Classifier.class;
              parser.stateStack.add( XMIReader.ignoredState );
              parser.tagStack.add( localName );
              return true;
            } 
          } 
        
      return false;
    }
    
    /**
     * Reference endings from SimpleState first, then parameter and type.
     */
    public boolean endObjectFlowStateBase(String localName, ObjectFlowState uml_element) {
        
        if( endSimpleStateBase(localName,uml_element) ) {
            return true;
        }
        
          if(localName.startsWith("Behavioral_Elements.Activity_Graphs.ObjectFlowState.")) {
            if( localName.substring(52).equals("parameter") ) {
              // Each non-null Parameter is appended to getParameter(); null returns false.
              Parameter typedLastPopped = (Parameter) parser.lastPopped;
              if( null != typedLastPopped ) { 
              uml_element.getParameter().add(typedLastPopped);
              return true;
              } else {
              return false;
              }
            } 
            if( localName.substring(52).equals("type") ) {
              // setType is called only with a non-null Classifier.
              Classifier typedLastPopped = (Classifier) parser.lastPopped;
              if( null != typedLastPopped ) { 
              uml_element.setType(typedLastPopped);
              return true;
              } else {
              return false;
              }
            } 
          } 
        
      return false;
    }
   
 /////////////// Event
    
    public boolean readEventBase(String localName, AttributeList attrList, Event uml_element ) {
        // Event attributes are only the foundation attributes. ChangeEvent, TimeEvent, CallEvent
        // and SignalEvent all call this first for attribute tags.
        if( XMIReader.foundationReader.readAttributes(localName,attrList,uml_element) ) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Closing counterpart, used by all four event types.
     */
    public boolean endEventChild(String localName, Event uml_element) {
        if( XMIReader.foundationReader.endAttributes(localName,uml_element) ) {
            return true;
        }
      return false;
    }
    
    /**
     * Foundation references first, then the Event references transition, state and parameter;
     * shared by the four event types.
     */
    public boolean readEventAttribute(String localName, AttributeList attrList, Event uml_element ) {
        
        if( XMIReader.foundationReader.readReferences(localName,attrList,uml_element) ) {
            return true;
        }

          // 41 = 20 + 15 (State_Machines.) + 6 (Event.).
          if(localName.startsWith("Behavioral_Elements.State_Machines.Event.")) {
            // The only property in this handler that records an association: the
            // transition-trigger association of the StateMachines package, with Event.class as the
            // argument type. At close, endEventBase sets this event as the trigger of the popped
            // Transition rather than adding it to a list on the event.
            if( localName.substring(41).equals("transition") ) {
              parser.methodName = "getTransition";
              parser.singleValued = false; 
              parser.association = ModelElementFactory.getInstance().
                getStateMachinesPackage().getATransitionTrigger(); 
              parser.argumentType = Event.class;
              parser.stateStack.add( XMIReader.referenceState );
              parser.tagStack.add( localName );
              return true;
            } 
            // state has methodName null and is consumed without being stored; endEventBase only
            // tests the popped State for null.
            if( localName.substring(41).equals("state") ) {
              parser.methodName = null;
              parser.singleValued = false; 
              parser.association = null; 
              parser.stateStack.add( XMIReader.referenceState );
              parser.tagStack.add( localName );
              return true;
            } 
            // parameter is a collection filled at close with each popped Parameter.
            if( localName.substring(41).equals("parameter") ) {
              parser.methodName = "getParameter";
              parser.singleValued = false; 
              parser.association = null; 
              parser.stateStack.add( XMIReader.referenceState );
              parser.tagStack.add( localName );
              return true;
            } 
          } 
        
      return false;
    }
    
    /**
     * Closing side of readEventAttribute, shared by the four event types.
     */
    public boolean endEventBase(String localName, Event uml_element) {
        
        if( XMIReader.foundationReader.endReferences(localName,uml_element) ) {
            return true;
        }
        
          if(localName.startsWith("Behavioral_Elements.State_Machines.Event.")) {
            if( localName.substring(41).equals("transition") ) {
              // The link is set from the transition's side, by calling setTrigger on the popped
              // Transition with this event. A null popped value returns false.
              Transition typedLastPopped = (Transition) parser.lastPopped;
              if( null != typedLastPopped ) { 
              typedLastPopped.setTrigger(uml_element);
              return true;
              } else {
              return false;
              }
            } 
            // Only the null test; the State is not stored.
            if( localName.substring(41).equals("state") ) {
              State typedLastPopped = (State) parser.lastPopped;
              if( null != typedLastPopped ) { 
              return true;
              } else {
              return false;
              }
            } 
            if( localName.substring(41).equals("parameter") ) {
              // Non-null Parameters are appended to getParameter().
              Parameter typedLastPopped = (Parameter) parser.lastPopped;
              if( null != typedLastPopped ) { 
              uml_element.getParameter().add(typedLastPopped);
              return true;
              } else {
              return false;
              }
            } 
          } 
        
      return false;
    }
   
 /////////////// SynchState
    
    public boolean startSynchState(String localName, AttributeList attrList) {
        
      // SynchState is read as a plain vertex plus bound: vertex attributes first, then vertex
      // references.
      SynchState uml_element = (SynchState) parser.stateStack.get(parser.stateStack.size() - 1);
      
      if( readSynchStateAttribute(localName,attrList,uml_element) ) {
          return true;
      }
      if( readSynchStateChild(localName,attrList,uml_element) ) {
          return true;
      }

      return parser.startIgnored(localName,attrList);
    }
    
    /**
     * Attribute endings, which parse bound, come before the vertex reference endings.
     */
    public void endSynchState(String localName) {
        // get the element created in this match
        SynchState uml_element = (SynchState) parser.stateStack.get(parser.stateStack.size() - 2);
        
        if( endSynchStateChild(localName,uml_element) ) {
            return;
        }
       
        if( endSynchStateBase(localName,uml_element) ) {
            return;
        }
       
        parser.ignoreEvent(localName, uml_element);
    }
    
    /**
     * Vertex attributes first, then the SynchState prefix.
     */
    public boolean readSynchStateAttribute(String localName, AttributeList attrList, SynchState uml_element ) {
        if( readStateVertexBase(localName,attrList,uml_element) ) {
            return true;
        }

          // 46 = 20 + 15 + 11 (SynchState.).
          if(localName.startsWith("Behavioral_Elements.State_Machines.SynchState.")) {
            if( localName.substring(46).equals("bound") ) {
              // bound comes from the element text. The argumentType is the primitive int type, and
              // the synch state itself is pushed, so the value is parsed from textBuffer when the
              // tag closes.
              parser.methodName = "setBound";
              parser.singleValued = true; 
              parser.association = null; 
              parser.argumentType = Integer.TYPE;
            // use element already on stack
            parser.stateStack.add( uml_element );
            parser.tagStack.add( localName );
            return true;
          } 
        }
        
        return false;
    }
    
    /**
     * Vertex attribute endings first, then bound.
     */
    public boolean endSynchStateChild(String localName, SynchState uml_element) {
        if( endStateVertexChild(localName,uml_element) ) {
            return true;
        }
        
          if(localName.startsWith("Behavioral_Elements.State_Machines.SynchState.")) {
            if( localName.substring(46).equals("bound") ) {
               // textBuffer holds the character data of the bound element: text 3 gives
               // setBound(3), and empty text gives 0. Integer.parseInt does not trim, so text with
               // surrounding whitespace, or any other text that is not an integer, throws
               // NumberFormatException out of this method.
               if(0!=parser.textBuffer.length()) {
                 uml_element.setBound( Integer.parseInt( parser.textBuffer.toString() ) ); 
               } else {
                 // no text given, fall back to a default value
                 uml_element.setBound( 0 ); 
               }
              return true;
            } 
          } 
        
      return false;
    }
    
    /**
     * Vertex references only.
     */
    public boolean readSynchStateChild(String localName, AttributeList attrList, SynchState uml_element ) {
        
        if( readStateVertexAttribute(localName,attrList,uml_element) ) {
            return true;
        }

      return false;
    }
    
    /**
     * Vertex reference endings only.
     */
    public boolean endSynchStateBase(String localName, SynchState uml_element) {
        
        if( endStateVertexBase(localName,uml_element) ) {
            return true;
        }
        
      return false;
    }
   
 /////////////// StubState
    
    public boolean startStubState(String localName, AttributeList attrList) {
        
      // StubState is a vertex plus referenceState: attributes first, then vertex references.
      StubState uml_element = (StubState) parser.stateStack.get(parser.stateStack.size() - 1);
      
      if( readStubStateAttribute(localName,attrList,uml_element) ) {
          return true;
      }
      if( readStubStateBase(localName,attrList,uml_element) ) {
          return true;
      }

      return parser.startIgnored(localName,attrList);
    }
    
    /**
     * The attribute ending comes first here, and it includes referenceState; the vertex reference
     * endings follow.
     */
    public void endStubState(String localName) {
        // get the element created in this match
        StubState uml_element = (StubState) parser.stateStack.get(parser.stateStack.size() - 2);
        
        if( endStubStateBase(localName,uml_element) ) {
            return;
        }
       
        if( endStubStateChild(localName,uml_element) ) {
            return;
        }
       
        parser.ignoreEvent(localName, uml_element);
    }
    
    /**
     * Vertex attributes first, then the StubState prefix.
     */
    public boolean readStubStateAttribute(String localName, AttributeList attrList, StubState uml_element ) {
        if( readStateVertexBase(localName,attrList,uml_element) ) {
            return true;
        }

          // 45 = 20 + 15 + 10 (StubState.).
          if(localName.startsWith("Behavioral_Elements.State_Machines.StubState.")) {
            if( localName.substring(45).equals("referenceState") ) {
              // referenceState is a String read from the element text. The stub state itself is
              // pushed, and the text is copied when the tag closes.
              parser.methodName = "setReferenceState";
              parser.singleValued = true; 
              parser.association = null; 
              parser.argumentType = String.class;
            // use element already on stack
            parser.stateStack.add( uml_element );
            parser.tagStack.add( localName );
            return true;
          } 
        }
        
        return false;
    }
    
    /**
     * Vertex attribute endings first, then referenceState.
     */
    public boolean endStubStateBase(String localName, StubState uml_element) {
        if( endStateVertexChild(localName,uml_element) ) {
            return true;
        }
        
          if(localName.startsWith("Behavioral_Elements.State_Machines.StubState.")) {
            if( localName.substring(45).equals("referenceState") ) {
              // The whole buffered text is stored as it is; an element with no text stores an
              // empty string.
              uml_element.setReferenceState( parser.textBuffer.toString() );
              return true;
            } 
          } 
        
      return false;
    }
    
    /**
     * Vertex references only.
     */
    public boolean readStubStateBase(String localName, AttributeList attrList, StubState uml_element ) {
        
        if( readStateVertexAttribute(localName,attrList,uml_element) ) {
            return true;
        }

      return false;
    }
    
    /**
     * Vertex reference endings only.
     */
    public boolean endStubStateChild(String localName, StubState uml_element) {
        
        if( endStateVertexBase(localName,uml_element) ) {
            return true;
        }
        
      return false;
    }
   
 /////////////// Guard
    
    public boolean startGuard(String localName, AttributeList attrList) {
        
      // Guard attributes, including expression, are offered first, then its references.
      Guard uml_element = (Guard) parser.stateStack.get(parser.stateStack.size() - 1);
      
      if( readGuardAttribute(localName,attrList,uml_element) ) {
          return true;
      }
      if( readGuardBase(localName,attrList,uml_element) ) {
          return true;
      }

      return parser.startIgnored(localName,attrList);
    }
    
    /**
     * The attribute ending comes first and stores expression; the ending for the transition
     * reference follows.
     */
    public void endGuard(String localName) {
        // get the element created in this match
        Guard uml_element = (Guard) parser.stateStack.get(parser.stateStack.size() - 2);
        
        if( endGuardBase(localName,uml_element) ) {
            return;
        }
       
        if( endGuardChild(localName,uml_element) ) {
            return;
        }
       
        parser.ignoreEvent(localName, uml_element);
    }
    
    /**
     * Foundation attributes first, then expression.
     */
    public boolean readGuardAttribute(String localName, AttributeList attrList, Guard uml_element ) {
        if( XMIReader.foundationReader.readAttributes(localName,attrList,uml_element) ) {
            return true;
        }

          // 41 = 20 + 15 + 6 (Guard.).
          if(localName.startsWith("Behavioral_Elements.State_Machines.Guard.")) {
            if( localName.substring(41).equals("expression") ) {
              // expression is a BooleanExpression value, recorded with its setter and ignoredState
              // in the same way as changeExpression.
              parser.methodName = "setExpression";
              parser.singleValued = true; 
              parser.association = null; 
              parser.argumentType = BooleanExpression.class;
              parser.stateStack.add( XMIReader.ignoredState );
              parser.tagStack.add( localName );
              return true;
            } 
          } 
        
        return false;
    }
    
    /**
     * Foundation attribute endings first, then the expression ending.
     */
    public boolean endGuardBase(String localName, Guard uml_element) {
        
        if( XMIReader.foundationReader.endAttributes(localName,uml_element) ) {
            return true;
        }
        
          if(localName.startsWith("Behavioral_Elements.State_Machines.Guard.")) {
            if( localName.substring(41).equals("expression") ) {
              // A Link keeps the current expression; a value that is not a BooleanExpression, null
              // included, clears it. The tag is claimed in either case.
              if( !(parser.lastPopped instanceof Link) ) {
                BooleanExpression typedLastPopped = null;
                if( parser.lastPopped instanceof BooleanExpression ) {
                  typedLastPopped = (BooleanExpression) parser.lastPopped;
                }
                uml_element.setExpression(typedLastPopped);
              }
              return true;
            } 
          } 
        
      return false;
    }
    
    /**
     * Foundation references first, then transition.
     */
    public boolean readGuardBase(String localName, AttributeList attrList, Guard uml_element ) {
        
        if( XMIReader.foundationReader.readReferences(localName,attrList,uml_element) ) {
            return true;
        }

          if(localName.startsWith("Behavioral_Elements.State_Machines.Guard.")) {
            // transition has methodName null; the owning transition is consumed without being
            // stored on the guard.
            if( localName.substring(41).equals("transition") ) {
              parser.methodName = null;
              parser.singleValued = true; 
              parser.association = null; 
              parser.stateStack.add( XMIReader.ignoredState );
              parser.tagStack.add( localName );
              return true;
            } 
          } 
        
      return false;
    }
    
    /**
     * Foundation reference endings first, then transition.
     */
    public boolean endGuardChild(String localName, Guard uml_element) {
        
        if( XMIReader.foundationReader.endReferences(localName,uml_element) ) {
            return true;
        }
        
          if(localName.startsWith("Behavioral_Elements.State_Machines.Guard.")) {
            if( localName.substring(41).equals("transition") ) {
              // Only the null test; the Transition is not stored here.
              Transition typedLastPopped = (Transition) parser.lastPopped;
              if( null != typedLastPopped ) { 
              return true;
              } else {
              return false;
              }
            } 
          } 
        
      return false;
    }
   
 /////////////// CallEvent
    
    public boolean startCallEvent(String localName, AttributeList attrList) {
        
      // CallEvent takes attributes first via readCallEventBase, then the Event references plus
      // operation via readCallEventAttribute.
      CallEvent uml_element = (CallEvent) parser.stateStack.get(parser.stateStack.size() - 1);
      
      if( readCallEventBase(localName,attrList,uml_element) ) {
          return true;
      }
      if( readCallEventAttribute(localName,attrList,uml_element) ) {
          return true;
      }

      return parser.startIgnored(localName,attrList);
    }
    
    /**
     * Attribute endings come before the reference endings, which include operation.
     */
    public void endCallEvent(String localName) {
        // get the element created in this match
        CallEvent uml_element = (CallEvent) parser.stateStack.get(parser.stateStack.size() - 2);
        
        if( endCallEventBase(localName,uml_element) ) {
            return;
        }
       
        if( endCallEventChild(localName,uml_element) ) {
            return;
        }
       
        parser.ignoreEvent(localName, uml_element);
    }
    
    /**
     * Foundation attributes only, through readEventBase.
     */
    public boolean readCallEventBase(String localName, AttributeList attrList, CallEvent uml_element ) {
        if( readEventBase(localName,attrList,uml_element) ) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Foundation attribute endings only.
     */
    public boolean endCallEventBase(String localName, CallEvent uml_element) {
        if( endEventChild(localName,uml_element) ) {
            return true;
        }
      return false;
    }
    
    /**
     * Event references first, then operation.
     */
    public boolean readCallEventAttribute(String localName, AttributeList attrList, CallEvent uml_element ) {
        
        if( readEventAttribute(localName,attrList,uml_element) ) {
            return true;
        }

          // 45 = 20 + 15 + 10 (CallEvent.).
          if(localName.startsWith("Behavioral_Elements.State_Machines.CallEvent.")) {
            // operation is a single Operation, set through setOperation.
            if( localName.substring(45).equals("operation") ) {
              parser.methodName = "setOperation";
              parser.singleValued = true; 
              parser.association = null; 
              parser.argumentType = Operation.class;
              parser.stateStack.add( XMIReader.ignoredState );
              parser.tagStack.add( localName );
              return true;
            } 
          } 
        
      return false;
    }
    
    /**
     * Event reference endings first, then operation.
     */
    public boolean endCallEventChild(String localName, CallEvent uml_element) {
        
        if( endEventBase(localName,uml_element) ) {
            return true;
        }
        
          if(localName.startsWith("Behavioral_Elements.State_Machines.CallEvent.")) {
            if( localName.substring(45).equals("operation") ) {
              // setOperation runs only for a non-null Operation; null returns false.
              Operation typedLastPopped = (Operation) parser.lastPopped;
              if( null != typedLastPopped ) { 
              uml_element.setOperation(typedLastPopped);
              return true;
              } else {
              return false;
              }
            } 
          } 
        
      return false;
    }
   
 /////////////// ActionState
    
    public boolean startActionState(String localName, AttributeList attrList) {
        
      // ActionState is a SimpleState plus isDynamic, dynamicArguments and dynamicMultiplicity:
      // attributes first, then references.
      ActionState uml_element = (ActionState) parser.stateStack.get(parser.stateStack.size() - 1);
      
      if( readActionStateAttribute(localName,attrList,uml_element) ) {
          return true;
      }
      if( readActionStateBase(localName,attrList,uml_element) ) {
          return true;
      }

      return parser.startIgnored(localName,attrList);
    }
    
    /**
     * Attribute endings, which cover the dynamic properties, come before reference endings.
     */
    public void endActionState(String localName) {
        // get the element created in this match
        ActionState uml_element = (ActionState) parser.stateStack.get(parser.stateStack.size() - 2);
        
        if( endActionStateBase(localName,uml_element) ) {
            return;
        }
       
        if( endActionStateChild(localName,uml_element) ) {
            return;
        }
       
        parser.ignoreEvent(localName, uml_element);
    }
    
    /**
     * SimpleState attributes first; CallState also arrives here through readCallStateAttribute.
     */
    public boolean readActionStateAttribute(String localName, AttributeList attrList, ActionState uml_element ) {
        if( readSimpleStateAttribute(localName,attrList,uml_element) ) {
            return true;
        }

          // 48 = 20 + 16 (Activity_Graphs.) + 12 (ActionState.).
          if(localName.startsWith("Behavioral_Elements.Activity_Graphs.ActionState.")) {
            if( localName.substring(48).equals("dynamicMultiplicity") ) {
              // dynamicMultiplicity and dynamicArguments are values taken from lastPopped at
              // close, so only the setter and argument type are recorded, and ignoredState is
              // pushed.
              parser.methodName = "setDynamicMultiplicity";
              parser.singleValued = true; 
              parser.association = null; 
              parser.argumentType = Multiplicity.class;
              parser.stateStack.add( XMIReader.ignoredState );
              parser.tagStack.add( localName );
              return true;
            } 
            if( localName.substring(48).equals("dynamicArguments") ) {
              parser.methodName = "setDynamicArguments";
              parser.singleValued = true; 
              parser.association = null; 
              parser.argumentType = ArgListsExpression.class;
              parser.stateStack.add( XMIReader.ignoredState );
              parser.tagStack.add( localName );
              return true;
            } 
            // isDynamic is read from xmi.value and applied at once; the state itself is pushed,
            // and its closing tag is only claimed.
            if( localName.substring(48).equals("isDynamic") ) {
              parser.methodName = "setDynamic";
              parser.singleValued = true; 
              parser.association = null; 
              uml_element.setDynamic( parser.parseBoolean(attrList.getValue("xmi.value")) );
              parser.stateStack.add( uml_element );
              parser.tagStack.add( localName );
              return true;
            } 
          } 
        
        return false;
    }
    
    /**
     * SimpleState attribute endings first, then the ActionState value properties; shared with
     * CallState through endCallStateChild.
     */
    public boolean endActionStateBase(String localName, ActionState uml_element) {
        
        if( endSimpleStateChild(localName,uml_element) ) {
            return true;
        }
        
          if(localName.startsWith("Behavioral_Elements.Activity_Graphs.ActionState.")) {
            if( localName.substring(48).equals("dynamicMultiplicity") ) {
              // A Link leaves the multiplicity as it is; a value that is not a Multiplicity, null
              // included, sets null. The tag is claimed in either case.
              if( !(parser.lastPopped instanceof Link) ) {
                Multiplicity typedLastPopped = null;
                if( parser.lastPopped instanceof Multiplicity ) {
                  typedLastPopped = (Multiplicity) parser.lastPopped;
                }
                uml_element.setDynamicMultiplicity(typedLastPopped);
              }
              return true;
            } 
            if( localName.substring(48).equals("dynamicArguments") ) {
              // Same rule for dynamicArguments, with ArgListsExpression as the accepted type.
              if( !(parser.lastPopped instanceof Link) ) {
                ArgListsExpression typedLastPopped = null;
                if( parser.lastPopped instanceof ArgListsExpression ) {
                  typedLastPopped = (ArgListsExpression) parser.lastPopped;
                }
                uml_element.setDynamicArguments(typedLastPopped);
              }
              return true;
            } 
            // Already applied when the tag opened.
            if( localName.substring(48).equals("isDynamic") ) {
              return true;
            } 
          } 
        
      return false;
    }
    
    /**
     * SimpleState references only; shared with CallState.
     */
    public boolean readActionStateBase(String localName, AttributeList attrList, ActionState uml_element ) {
        
        if( readSimpleStateBase(localName,attrList,uml_element) ) {
            return true;
        }

      return false;
    }
    
    /**
     * SimpleState reference endings only; shared with CallState.
     */
    public boolean endActionStateChild(String localName, ActionState uml_element) {
        
        if( endSimpleStateBase(localName,uml_element) ) {
            return true;
        }
        
      return false;
    }
   
 /////////////// Transition
    
    public boolean startTransition(String localName, AttributeList attrList) {
        
      // Transition attributes first, then target, source, trigger, effect and guard, plus the back
      // references stateMachine and state.
      Transition uml_element = (Transition) parser.stateStack.get(parser.stateStack.size() - 1);
      
      if( readTransitionBase(localName,attrList,uml_element) ) {
          return true;
      }
      if( readTransitionAttribute(localName,attrList,uml_element) ) {
          return true;
      }

      return parser.startIgnored(localName,attrList);
    }
    
    /**
     * Attribute endings come before the reference endings that set target, source, trigger, effect
     * and guard.
     */
    public void endTransition(String localName) {
        // get the element created in this match
        Transition uml_element = (Transition) parser.stateStack.get(parser.stateStack.size() - 2);
        
        if( endTransitionChild(localName,uml_element) ) {
            return;
        }
       
        if( endTransitionBase(localName,uml_element) ) {
            return;
        }
       
        parser.ignoreEvent(localName, uml_element);
    }
    
    /**
     * Foundation attributes only.
     */
    public boolean readTransitionBase(String localName, AttributeList attrList, Transition uml_element ) {
        if( XMIReader.foundationReader.readAttributes(localName,attrList,uml_element) ) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Foundation attribute endings only.
     */
    public boolean endTransitionChild(String localName, Transition uml_element) {
        if( XMIReader.foundationReader.endAttributes(localName,uml_element) ) {
            return true;
        }
      return false;
    }
    
    /**
     * Foundation references first; unclaimed tags are then matched against the Transition prefix.
     */
    public boolean readTransitionAttribute(String localName, AttributeList attrList, Transition uml_element ) {
        
        if( XMIReader.foundationReader.readReferences(localName,attrList,uml_element) ) {
            return true;
        }

          // 46 = 20 + 15 + 11 (Transition.).
          if(localName.startsWith("Behavioral_Elements.State_Machines.Transition.")) {
            // target and source are single StateVertex values, each recorded with its setter and
            // ignoredState.
            if( localName.substring(46).equals("target") ) {
              parser.methodName = "setTarget";
              parser.singleValued = true; 
              parser.association = null; 
              parser.argumentType = StateVertex.class;
              parser.stateStack.add( XMIReader.ignoredState );
              parser.tagStack.add( localName );
              return true;
            } 
            if( localName.substring(46).equals("source") ) {
              parser.methodName = "setSource";
              parser.singleValued = true; 
              parser.association = null; 
              parser.argumentType = StateVertex.class;
              parser.stateStack.add( XMIReader.ignoredState );
              parser.tagStack.add( localName );
              return true;
            } 
            // stateMachine has methodName null: the owning machine is consumed but not stored on
            // the transition.
            if( localName.substring(46).equals("stateMachine") ) {
              parser.methodName = null;
              parser.singleValued = true; 
              parser.association = null; 
              parser.stateStack.add( XMIReader.ignoredState );
              parser.tagStack.add( localName );
              return true;
            } 
            // trigger is set from this side through setTrigger; Event.transition sets the same
            // link from the event's side.
            if( localName.substring(46).equals("trigger") ) {
              parser.methodName = "setTrigger";
              parser.singleValued = true; 
              parser.association = null; 
              parser.argumentType = Event.class;
              parser.stateStack.add( XMIReader.ignoredState );
              parser.tagStack.add( localName );
              return true;
            } 
            // state, like stateMachine, is consumed without being stored.
            if( localName.substring(46).equals("state") ) {
              parser.methodName = null;
              parser.singleValued = true; 
              parser.association = null; 
              parser.stateStack.add( XMIReader.ignoredState );
              parser.tagStack.add( localName );
              return true;
            } 
            // effect takes an Action through setEffect.
            if( localName.substring(46).equals("effect") ) {
              parser.methodName = "setEffect";
              parser.singleValued = true; 
              parser.association = null; 
              parser.argumentType = Action.class;
              parser.stateStack.add( XMIReader.ignoredState );
              parser.tagStack.add( localName );
              return true;
            } 
            // guard takes a Guard through setGuard.
            if( localName.substring(46).equals("guard") ) {
              parser.methodName = "setGuard";
              parser.singleValued = true; 
              parser.association = null; 
              parser.argumentType = Guard.class;
              parser.stateStack.add( XMIReader.ignoredState );
              parser.tagStack.add( localName );
              return true;
            } 
          } 
        
        return false;
    }
    
    /**
     * Foundation reference endings first, then each Transition property by name.
     */
    public boolean endTransitionBase(String localName, Transition uml_element) {
        
        if( XMIReader.foundationReader.endReferences(localName,uml_element) ) {
            return true;
        }
        
          if(localName.startsWith("Behavioral_Elements.State_Machines.Transition.")) {
            if( localName.substring(46).equals("target") ) {
              // setTarget runs only for a non-null vertex; null returns false, and the tag goes on
              // to ignoreEvent.
              StateVertex typedLastPopped = (StateVertex) parser.lastPopped;
              if( null != typedLastPopped ) { 
              uml_element.setTarget(typedLastPopped);
              return true;
              } else {
              return false;
              }
            } 
            if( localName.substring(46).equals("source") ) {
              // Same for source: set only when the popped vertex is non-null.
              StateVertex typedLastPopped = (StateVertex) parser.lastPopped;
              if( null != typedLastPopped ) { 
              uml_element.setSource(typedLastPopped);
              return true;
              } else {
              return false;
              }
            } 
            // The popped StateMachine is only tested for null, matching the null methodName on the
            // read side.
            if( localName.substring(46).equals("stateMachine") ) {
              StateMachine typedLastPopped = (StateMachine) parser.lastPopped;
              if( null != typedLastPopped ) { 
              return true;
              } else {
              return false;
              }
            } 
            if( localName.substring(46).equals("trigger") ) {
              // setTrigger is called only with a non-null Event.
              Event typedLastPopped = (Event) parser.lastPopped;
              if( null != typedLastPopped ) { 
              uml_element.setTrigger(typedLastPopped);
              return true;
              } else {
              return false;
              }
            } 
            if( localName.substring(46).equals("state") ) {
              // Only the null test for the popped State.
              State typedLastPopped = (State) parser.lastPopped;
              if( null != typedLastPopped ) { 
              return true;
              } else {
              return false;
              }
            } 
            if( localName.substring(46).equals("effect") ) {
              // setEffect is called only with a non-null Action.
              Action typedLastPopped = (Action) parser.lastPopped;
              if( null != typedLastPopped ) { 
              uml_element.setEffect(typedLastPopped);
              return true;
              } else {
              return false;
              }
            } 
            if( localName.substring(46).equals("guard") ) {
              // setGuard is called only with a non-null Guard.
              Guard typedLastPopped = (Guard) parser.lastPopped;
              if( null != typedLastPopped ) { 
              uml_element.setGuard(typedLastPopped);
              return true;
              } else {
              return false;
              }
            } 
          } 
        
      return false;
    }
   
 /////////////// Pseudostate
    
    public boolean startPseudostate(String localName, AttributeList attrList) {
        
      // Pseudostate is a vertex plus kind: attributes, including kind, first, then vertex
      // references.
      Pseudostate uml_element = (Pseudostate) parser.stateStack.get(parser.stateStack.size() - 1);
      
      if( readPseudostateAttribute(localName,attrList,uml_element) ) {
          return true;
      }
      if( readPseudostateBase(localName,attrList,uml_element) ) {
          return true;
      }

      return parser.startIgnored(localName,attrList);
    }
    
    /**
     * Attribute endings, including the closing kind tag, come before the vertex reference endings.
     */
    public void endPseudostate(String localName) {
        // get the element created in this match
        Pseudostate uml_element = (Pseudostate) parser.stateStack.get(parser.stateStack.size() - 2);
        
        if( endPseudostateBase(localName,uml_element) ) {
            return;
        }
       
        if( endPseudostateChild(localName,uml_element) ) {
            return;
        }
       
        parser.ignoreEvent(localName, uml_element);
    }
    
    /**
     * Vertex attributes first, then kind.
     */
    public boolean readPseudostateAttribute(String localName, AttributeList attrList, Pseudostate uml_element ) {
        if( readStateVertexBase(localName,attrList,uml_element) ) {
            return true;
        }

          // 47 = 20 + 15 + 12 (Pseudostate.).
          if(localName.startsWith("Behavioral_Elements.State_Machines.Pseudostate.")) {
            if( localName.substring(47).equals("kind") ) {
              // kind is applied at once from the xmi.value attribute and mapped onto
              // PseudostateKindEnum names.
              parser.methodName = "setKind";
              parser.singleValued = true; 
              parser.association = null; 
              // the old "branch" kind is read as "choice"
              if (attrList.getValue("xmi.value").equals("branch")) {
                uml_element.setKind(PseudostateKindEnum.forName("pk_choice"));
              } else {
                // Any other value gets the pk_ prefix and is looked up by
                // PseudostateKindEnum.forName; for example, xmi.value initial becomes pk_initial,
                // and fork becomes pk_fork.
                uml_element.setKind(PseudostateKindEnum.forName("pk_" + attrList.getValue("xmi.value")));
              }
              // The pseudostate itself is pushed because the kind is already set; its closing tag
              // is only claimed.
              parser.stateStack.add( uml_element );
              parser.tagStack.add( localName );
              return true;
            } 
          } 
        
        return false;
    }
    
    /**
     * Vertex attribute endings first, then the closing kind tag.
     */
    public boolean endPseudostateBase(String localName, Pseudostate uml_element) {
        
        if( endStateVertexChild(localName,uml_element) ) {
            return true;
        }
        
          if(localName.startsWith("Behavioral_Elements.State_Machines.Pseudostate.")) {
            if( localName.substring(47).equals("kind") ) {
              return true;
            } 
          } 
        
      return false;
    }
    
    /**
     * Vertex references only.
     */
    public boolean readPseudostateBase(String localName, AttributeList attrList, Pseudostate uml_element ) {
        
        if( readStateVertexAttribute(localName,attrList,uml_element) ) {
            return true;
        }

      return false;
    }
    
    /**
     * Vertex reference endings only.
     */
    public boolean endPseudostateChild(String localName, Pseudostate uml_element) {
        
        if( endStateVertexBase(localName,uml_element) ) {
            return true;
        }
        
      return false;
    }
   
 /////////////// SubmachineState
    
    public boolean startSubmachineState(String localName, AttributeList attrList) {
        
      // SubmachineState reads attributes through the CompositeState attribute chain first, then
      // references, including subvertex and submachine.
      SubmachineState uml_element = (SubmachineState) parser.stateStack.get(parser.stateStack.size() - 1);
      
      if( readSubmachineStateBase(localName,attrList,uml_element) ) {
          return true;
      }
      if( readSubmachineStateAttribute(localName,attrList,uml_element) ) {
          return true;
      }

      return parser.startIgnored(localName,attrList);
    }
    
    /**
     * Attribute endings through endSubmachineStateChild come before the reference endings, which
     * handle submachine.
     */
    public void endSubmachineState(String localName) {
        // get the element created in this match
        SubmachineState uml_element = (SubmachineState) parser.stateStack.get(parser.stateStack.size() - 2);
        
        if( endSubmachineStateChild(localName,uml_element) ) {
            return;
        }
       
        if( endSubmachineStateBase(localName,uml_element) ) {
            return;
        }
       
        parser.ignoreEvent(localName, uml_element);
    }
    
    /**
     * CompositeState attributes, including isConcurrent; SubactivityState calls this too.
     */
    public boolean readSubmachineStateBase(String localName, AttributeList attrList, SubmachineState uml_element ) {
        if( readCompositeStateAttribute(localName,attrList,uml_element) ) {
            return true;
        }
        
        return false;
    }
    
    /**
     * CompositeState reference endings first, then submachine; reused by endSubactivityStateChild.
     */
    public boolean endSubmachineStateBase(String localName, SubmachineState uml_element) {
        if( endCompositeStateChild(localName,uml_element) ) {
            return true;
        }
        
          // 51 = 20 + 15 + 16 (SubmachineState.).
          if(localName.startsWith("Behavioral_Elements.State_Machines.SubmachineState.")) {
            if( localName.substring(51).equals("submachine") ) {
              // setSubmachine runs only for a non-null StateMachine.
              StateMachine typedLastPopped = (StateMachine) parser.lastPopped;
              if( null != typedLastPopped ) { 
              uml_element.setSubmachine(typedLastPopped);
              return true;
              } else {
              return false;
              }
            } 
          } 
        
      return false;
    }
    
    /**
     * CompositeState attribute endings; reused by endSubactivityStateBase.
     */
    public boolean endSubmachineStateChild(String localName, SubmachineState uml_element) {
        
        if( endCompositeStateBase(localName,uml_element) ) {
            return true;
        }
        
      return false;
    }
    
    /**
     * CompositeState references, including subvertex, then submachine; reused by
     * readSubactivityStateChild.
     */
    public boolean readSubmachineStateAttribute(String localName, AttributeList attrList, SubmachineState uml_element ) {
        
        if( readCompositeStateChild(localName,attrList,uml_element) ) {
            return true;
        }

          if(localName.startsWith("Behavioral_Elements.State_Machines.SubmachineState.")) {
            // submachine is a single StateMachine, set with setSubmachine.
            if( localName.substring(51).equals("submachine") ) {
              parser.methodName = "setSubmachine";
              parser.singleValued = true; 
              parser.association = null; 
              parser.argumentType = StateMachine.class;
              parser.stateStack.add( XMIReader.ignoredState );
              parser.tagStack.add( localName );
              return true;
            } 
          } 
        
      return false;
    }
   
 /////////////// Partition
    
    public boolean startPartition(String localName, AttributeList attrList) {
        
      // Partition attributes first, then contents and activityGraph.
      Partition uml_element = (Partition) parser.stateStack.get(parser.stateStack.size() - 1);
      
      if( readPartitionBase(localName,attrList,uml_element) ) {
          return true;
      }
      if( readPartitionAttribute(localName,attrList,uml_element) ) {
          return true;
      }

      return parser.startIgnored(localName,attrList);
    }
    
    /**
     * Attribute endings before reference endings.
     */
    public void endPartition(String localName) {
        // get the element created in this match
        Partition uml_element = (Partition) parser.stateStack.get(parser.stateStack.size() - 2);
        
        if( endPartitionBase(localName,uml_element) ) {
            return;
        }
       
        if( endPartitionChild(localName,uml_element) ) {
            return;
        }
       
        parser.ignoreEvent(localName, uml_element);
    }
    
    /**
     * Foundation attributes only.
     */
    public boolean readPartitionBase(String localName, AttributeList attrList, Partition uml_element ) {
        if( XMIReader.foundationReader.readAttributes(localName,attrList,uml_element) ) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Foundation attribute endings only.
     */
    public boolean endPartitionBase(String localName, Partition uml_element) {
        if( XMIReader.foundationReader.endAttributes(localName,uml_element) ) {
            return true;
        }
      return false;
    }
    
    /**
     * Foundation references first, then the Partition properties.
     */
    public boolean readPartitionAttribute(String localName, AttributeList attrList, Partition uml_element ) {
        
        if( XMIReader.foundationReader.readReferences(localName,attrList,uml_element) ) {
            return true;
        }

          // 46 = 20 + 16 (Activity_Graphs.) + 10 (Partition.).
          if(localName.startsWith("Behavioral_Elements.Activity_Graphs.Partition.")) {
            // contents is a collection of any ModelElement, read with referenceState.
            if( localName.substring(46).equals("contents") ) {
              parser.methodName = "getContents";
              parser.singleValued = false; 
              parser.association = null; 
              parser.stateStack.add( XMIReader.referenceState );
              parser.tagStack.add( localName );
              return true;
            } 
            // activityGraph has methodName null: the owning graph is consumed but not stored on
            // the partition.
            if( localName.substring(46).equals("activityGraph") ) {
              parser.methodName = null;
              parser.singleValued = true; 
              parser.association = null; 
              parser.stateStack.add( XMIReader.ignoredState );
              parser.tagStack.add( localName );
              return true;
            } 
          } 
        
      return false;
    }
    
    /**
     * Foundation reference endings first, then contents and activityGraph.
     */
    public boolean endPartitionChild(String localName, Partition uml_element) {
        
        if( XMIReader.foundationReader.endReferences(localName,uml_element) ) {
            return true;
        }
        
          if(localName.startsWith("Behavioral_Elements.Activity_Graphs.Partition.")) {
            if( localName.substring(46).equals("contents") ) {
              // Each non-null popped element is appended to getContents().
              ModelElement typedLastPopped = (ModelElement) parser.lastPopped;
              if( null != typedLastPopped ) { 
              uml_element.getContents().add(typedLastPopped);
              return true;
              } else {
              return false;
              }
            } 
            if( localName.substring(46).equals("activityGraph") ) {
              // Only the null test; the graph is not stored.
              ActivityGraph typedLastPopped = (ActivityGraph) parser.lastPopped;
              if( null != typedLastPopped ) { 
              return true;
              } else {
              return false;
              }
            } 
          } 
        
      return false;
    }
   
 /////////////// SignalEvent
    
    public boolean startSignalEvent(String localName, AttributeList attrList) {
        
      // SignalEvent attributes first, then the Event references plus signal.
      SignalEvent uml_element = (SignalEvent) parser.stateStack.get(parser.stateStack.size() - 1);
      
      if( readSignalEventBase(localName,attrList,uml_element) ) {
          return true;
      }
      if( readSignalEventAttribute(localName,attrList,uml_element) ) {
          return true;
      }

      return parser.startIgnored(localName,attrList);
    }
    
    /**
     * Attribute endings come before the reference endings that set signal.
     */
    public void endSignalEvent(String localName) {
        // get the element created in this match
        SignalEvent uml_element = (SignalEvent) parser.stateStack.get(parser.stateStack.size() - 2);
        
        if( endSignalEventChild(localName,uml_element) ) {
            return;
        }
       
        if( endSignalEventBase(localName,uml_element) ) {
            return;
        }
       
        parser.ignoreEvent(localName, uml_element);
    }
    
    /**
     * Foundation attributes only, via readEventBase.
     */
    public boolean readSignalEventBase(String localName, AttributeList attrList, SignalEvent uml_element ) {
        if( readEventBase(localName,attrList,uml_element) ) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Foundation attribute endings only.
     */
    public boolean endSignalEventChild(String localName, SignalEvent uml_element) {
        if( endEventChild(localName,uml_element) ) {
            return true;
        }
      return false;
    }
    
    /**
     * Event references first, then signal.
     */
    public boolean readSignalEventAttribute(String localName, AttributeList attrList, SignalEvent uml_element ) {
        
        if( readEventAttribute(localName,attrList,uml_element) ) {
            return true;
        }

          // 47 = 20 + 15 + 12 (SignalEvent.).
          if(localName.startsWith("Behavioral_Elements.State_Machines.SignalEvent.")) {
            // signal is a single Signal, set through setSignal.
            if( localName.substring(47).equals("signal") ) {
              parser.methodName = "setSignal";
              parser.singleValued = true; 
              parser.association = null; 
              parser.argumentType = Signal.class;
              parser.stateStack.add( XMIReader.ignoredState );
              parser.tagStack.add( localName );
              return true;
            } 
          } 
        
      return false;
    }
    
    /**
     * Event reference endings first, then signal.
     */
    public boolean endSignalEventBase(String localName, SignalEvent uml_element) {
        
        if( endEventBase(localName,uml_element) ) {
            return true;
        }
        
          if(localName.startsWith("Behavioral_Elements.State_Machines.SignalEvent.")) {
            if( localName.substring(47).equals("signal") ) {
              // setSignal runs only for a non-null Signal.
              Signal typedLastPopped = (Signal) parser.lastPopped;
              if( null != typedLastPopped ) { 
              uml_element.setSignal(typedLastPopped);
              return true;
              } else {
              return false;
              }
            } 
          } 
        
      return false;
    }
   
 /////////////// ClassifierInState
    
    public boolean startClassifierInState(String localName, AttributeList attrList) {
        
      // ClassifierInState tries the foundation reader's classifier-level attribute reader first,
      // then its plain readAttributes together with the ClassifierInState properties.
      ClassifierInState uml_element = (ClassifierInState) parser.stateStack.get(parser.stateStack.size() - 1);
      
      if( readClassifierInStateBase(localName,attrList,uml_element) ) {
          return true;
      }
      if( readClassifierInStateAttribute(localName,attrList,uml_element) ) {
          return true;
      }

      return parser.startIgnored(localName,attrList);
    }
    
    /**
     * Foundation attribute endings first, then the classifier-level reference endings together
     * with type and inState.
     */
    public void endClassifierInState(String localName) {
        // get the element created in this match
        ClassifierInState uml_element = (ClassifierInState) parser.stateStack.get(parser.stateStack.size() - 2);
        
        if( endClassifierInStateBase(localName,uml_element) ) {
            return;
        }
       
        if( endClassifierInStateChild(localName,uml_element) ) {
            return;
        }
       
        parser.ignoreEvent(localName, uml_element);
    }
    
    /**
     * Delegates to readClassifierAttributes on the foundation reader.
     */
    public boolean readClassifierInStateBase(String localName, AttributeList attrList, ClassifierInState uml_element ) {
        if( XMIReader.foundationReader.readClassifierAttributes(localName,attrList,uml_element) ) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Foundation attribute endings only.
     */
    public boolean endClassifierInStateBase(String localName, ClassifierInState uml_element) {
        if( XMIReader.foundationReader.endAttributes(localName,uml_element) ) {
            return true;
        }
      return false;
    }
    
    /**
     * Starts with the foundation readAttributes and then checks the ClassifierInState properties
     * type and inState.
     */
    public boolean readClassifierInStateAttribute(String localName, AttributeList attrList, ClassifierInState uml_element ) {
        
        if( XMIReader.foundationReader.readAttributes(localName,attrList,uml_element) ) {
            return true;
        }

          // 54 = 20 + 16 (Activity_Graphs.) + 18 (ClassifierInState.).
          if(localName.startsWith("Behavioral_Elements.Activity_Graphs.ClassifierInState.")) {
            if( localName.substring(54).equals("type") ) {
              // type is a single Classifier, set through setType.
              parser.methodName = "setType";
              parser.singleValued = true; 
              parser.association = null; 
              parser.argumentType = Classifier.class;
              parser.stateStack.add( XMIReader.ignoredState );
              parser.tagStack.add( localName );
              return true;
            } 
            // inState is a collection of States, read with referenceState.
            if( localName.substring(54).equals("inState") ) {
              parser.methodName = "getInState";
              parser.singleValued = false; 
              parser.association = null; 
              parser.stateStack.add( XMIReader.referenceState );
              parser.tagStack.add( localName );
              return true;
            } 
          } 
        
      return false;
    }
    
    /**
     * Classifier-level reference endings from the foundation reader first, then type and inState.
     */
    public boolean endClassifierInStateChild(String localName, ClassifierInState uml_element) {
        
        if( XMIReader.foundationReader.endClassifierReferences(localName,uml_element) ) {
            return true;
        }
        
          if(localName.startsWith("Behavioral_Elements.Activity_Graphs.ClassifierInState.")) {
            if( localName.substring(54).equals("type") ) {
              // setType is called only for a non-null Classifier.
              Classifier typedLastPopped = (Classifier) parser.lastPopped;
              if( null != typedLastPopped ) { 
              uml_element.setType(typedLastPopped);
              return true;
              } else {
              return false;
              }
            } 
            if( localName.substring(54).equals("inState") ) {
              // Each non-null State is added to getInState().
              State typedLastPopped = (State) parser.lastPopped;
              if( null != typedLastPopped ) { 
              uml_element.getInState().add(typedLastPopped);
              return true;
              } else {
              return false;
              }
            } 
          } 
        
      return false;
    }
   
 /////////////// State
    
    public boolean startState(String localName, AttributeList attrList) {
        
      // Attribute tags first, then references; the cast accepts any State subtype on top of
      // stateStack.
      State uml_element = (State) parser.stateStack.get(parser.stateStack.size() - 1);
      
      if( readStateBase(localName,attrList,uml_element) ) {
          return true;
      }
      if( readStateAttribute(localName,attrList,uml_element) ) {
          return true;
      }

      return parser.startIgnored(localName,attrList);
    }
    
    /**
     * Attribute endings before reference endings, with the owner one slot below the top.
     */
    public void endState(String localName) {
        // get the element created in this match
        State uml_element = (State) parser.stateStack.get(parser.stateStack.size() - 2);
        
        if( endStateBase(localName,uml_element) ) {
            return;
        }
       
        if( endStateChild(localName,uml_element) ) {
            return;
        }
       
        parser.ignoreEvent(localName, uml_element);
    }
    
    /**
     * Attribute read shared by every state type here; it only forwards to the vertex attribute
     * reader.
     */
    public boolean readStateBase(String localName, AttributeList attrList, State uml_element ) {
        if( readStateVertexBase(localName,attrList,uml_element) ) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Attribute endings shared by the state types, through endStateVertexChild.
     */
    public boolean endStateBase(String localName, State uml_element) {
        if( endStateVertexChild(localName,uml_element) ) {
            return true;
        }
      return false;
    }
    
    /**
     * Reference read shared by every state type: vertex references first, then the State
     * properties.
     */
    public boolean readStateAttribute(String localName, AttributeList attrList, State uml_element ) {
        
        if( readStateVertexAttribute(localName,attrList,uml_element) ) {
            return true;
        }

          // 41 = 20 + 15 + 6 (State.).
          if(localName.startsWith("Behavioral_Elements.State_Machines.State.")) {
            // doActivity, exit and entry are single Actions, each recorded with its setter,
            // Action.class and ignoredState.
            if( localName.substring(41).equals("doActivity") ) {
              parser.methodName = "setDoActivity";
              parser.singleValued = true; 
              parser.association = null; 
              parser.argumentType = Action.class;
              parser.stateStack.add( XMIReader.ignoredState );
              parser.tagStack.add( localName );
              return true;
            } 
            // internalTransition is a collection of Transitions, read with referenceState.
            if( localName.substring(41).equals("internalTransition") ) {
              parser.methodName = "getInternalTransition";
              parser.singleValued = false; 
              parser.association = null; 
              parser.stateStack.add( XMIReader.referenceState );
              parser.tagStack.add( localName );
              return true;
            } 
            // deferrableEvent is a collection of Events, read with referenceState.
            if( localName.substring(41).equals("deferrableEvent") ) {
              parser.methodName = "getDeferrableEvent";
              parser.singleValued = false; 
              parser.association = null; 
              parser.stateStack.add( XMIReader.referenceState );
              parser.tagStack.add( localName );
              return true;
            } 
            // stateMachine has methodName null: it is consumed but not stored on the state.
            if( localName.substring(41).equals("stateMachine") ) {
              parser.methodName = null;
              parser.singleValued = true; 
              parser.association = null; 
              parser.stateStack.add( XMIReader.ignoredState );
              parser.tagStack.add( localName );
              return true;
            } 
            // classifierInState is multi-valued with methodName null; each entry is consumed
            // without being stored, as the end side shows.
            if( localName.substring(41).equals("classifierInState") ) {
              parser.methodName = null;
              parser.singleValued = false; 
              parser.association = null; 
              parser.stateStack.add( XMIReader.referenceState );
              parser.tagStack.add( localName );
              return true;
            } 
            if( localName.substring(41).equals("exit") ) {
              parser.methodName = "setExit";
              parser.singleValued = true; 
              parser.association = null; 
              parser.argumentType = Action.class;
              parser.stateStack.add( XMIReader.ignoredState );
              parser.tagStack.add( localName );
              return true;
            } 
            if( localName.substring(41).equals("entry") ) {
              parser.methodName = "setEntry";
              parser.singleValued = true; 
              parser.association = null; 
              parser.argumentType = Action.class;
              parser.stateStack.add( XMIReader.ignoredState );
              parser.tagStack.add( localName );
              return true;
            } 
          } 
        
      return false;
    }
    
    /**
     * Vertex reference endings first, then the State properties by name; shared by every state
     * type.
     */
    public boolean endStateChild(String localName, State uml_element) {
        
        if( endStateVertexBase(localName,uml_element) ) {
            return true;
        }
        
          if(localName.startsWith("Behavioral_Elements.State_Machines.State.")) {
            if( localName.substring(41).equals("doActivity") ) {
              // setDoActivity is called only for a non-null Action; null returns false.
              Action typedLastPopped = (Action) parser.lastPopped;
              if( null != typedLastPopped ) { 
              uml_element.setDoActivity(typedLastPopped);
              return true;
              } else {
              return false;
              }
            } 
            if( localName.substring(41).equals("internalTransition") ) {
              // Each non-null Transition is added to getInternalTransition().
              Transition typedLastPopped = (Transition) parser.lastPopped;
              if( null != typedLastPopped ) { 
              uml_element.getInternalTransition().add(typedLastPopped);
              return true;
              } else {
              return false;
              }
            } 
            if( localName.substring(41).equals("deferrableEvent") ) {
              // Each non-null Event is added to getDeferrableEvent().
              Event typedLastPopped = (Event) parser.lastPopped;
              if( null != typedLastPopped ) { 
              uml_element.getDeferrableEvent().add(typedLastPopped);
              return true;
              } else {
              return false;
              }
            } 
            if( localName.substring(41).equals("stateMachine") ) {
              // Only the null test for stateMachine.
              StateMachine typedLastPopped = (StateMachine) parser.lastPopped;
              if( null != typedLastPopped ) { 
              return true;
              } else {
              return false;
              }
            } 
            if( localName.substring(41).equals("classifierInState") ) {
              // Only the null test for classifierInState.
              ClassifierInState typedLastPopped = (ClassifierInState) parser.lastPopped;
              if( null != typedLastPopped ) { 
              return true;
              } else {
              return false;
              }
            } 
            if( localName.substring(41).equals("exit") ) {
              // setExit is called with a non-null Action only.
              Action typedLastPopped = (Action) parser.lastPopped;
              if( null != typedLastPopped ) { 
              uml_element.setExit(typedLastPopped);
              return true;
              } else {
              return false;
              }
            } 
            if( localName.substring(41).equals("entry") ) {
              // setEntry is called with a non-null Action only.
              Action typedLastPopped = (Action) parser.lastPopped;
              if( null != typedLastPopped ) { 
              uml_element.setEntry(typedLastPopped);
              return true;
              } else {
              return false;
              }
            } 
          } 
        
      return false;
    }
   
 /////////////// CompositeState
    
    public boolean startCompositeState(String localName, AttributeList attrList) {
        
      // CompositeState attributes, including isConcurrent, come first; then the State references
      // plus subvertex.
      CompositeState uml_element = (CompositeState) parser.stateStack.get(parser.stateStack.size() - 1);
      
      if( readCompositeStateAttribute(localName,attrList,uml_element) ) {
          return true;
      }
      if( readCompositeStateChild(localName,attrList,uml_element) ) {
          return true;
      }

      return parser.startIgnored(localName,attrList);
    }
    
    /**
     * Attribute endings first, then references, including subvertex.
     */
    public void endCompositeState(String localName) {
        // get the element created in this match
        CompositeState uml_element = (CompositeState) parser.stateStack.get(parser.stateStack.size() - 2);
        
        if( endCompositeStateBase(localName,uml_element) ) {
            return;
        }
       
        if( endCompositeStateChild(localName,uml_element) ) {
            return;
        }
       
        parser.ignoreEvent(localName, uml_element);
    }
    
    /**
     * State attributes first, then isConcurrent; SubmachineState and SubactivityState reach this
     * through readSubmachineStateBase.
     */
    public boolean readCompositeStateAttribute(String localName, AttributeList attrList, CompositeState uml_element ) {
        if( readStateBase(localName,attrList,uml_element) ) {
            return true;
        }

          // 50 = 20 + 15 + 15 (CompositeState.).
          if(localName.startsWith("Behavioral_Elements.State_Machines.CompositeState.")) {
            // Both spellings, isConcurent and isConcurrent, are accepted.
            if( localName.substring(50).equals("isConcurent") || 
              localName.substring(50).equals("isConcurrent")) {
              parser.methodName = "setConcurent";
              parser.singleValued = true; 
              parser.association = null; 
              // The flag is set at once from xmi.value through setConcurrent, and the state itself
              // is pushed, so the closing tag only needs claiming.
              uml_element.setConcurrent( parser.parseBoolean(attrList.getValue("xmi.value")) );
              parser.stateStack.add( uml_element );
              parser.tagStack.add( localName );
              return true;
            } 
          } 
        
        return false;
    }
    
    /**
     * State attribute endings first, then the closing isConcurrent tag, which is only claimed.
     */
    public boolean endCompositeStateBase(String localName, CompositeState uml_element) {
        if( endStateBase(localName,uml_element) ) {
            return true;
        }
        
          if(localName.startsWith("Behavioral_Elements.State_Machines.CompositeState.")) {
            if( localName.substring(50).equals("isConcurent") || 
              localName.substring(50).equals("isConcurrent")) {
              return true;
            } 
          } 
        
      return false;
    }
    
    /**
     * State references first, then subvertex; reused by readSubmachineStateAttribute.
     */
    public boolean readCompositeStateChild(String localName, AttributeList attrList, CompositeState uml_element ) {
        
        if( readStateAttribute(localName,attrList,uml_element) ) {
            return true;
        }

          if(localName.startsWith("Behavioral_Elements.State_Machines.CompositeState.")) {
            // subvertex is a collection of StateVertex objects, read with referenceState.
            if( localName.substring(50).equals("subvertex") ) {
              parser.methodName = "getSubvertex";
              parser.singleValued = false; 
              parser.association = null; 
              parser.stateStack.add( XMIReader.referenceState );
              parser.tagStack.add( localName );
              return true;
            } 
          } 
        
      return false;
    }
    
    /**
     * State reference endings first, then subvertex; reused by endSubmachineStateBase.
     */
    public boolean endCompositeStateChild(String localName, CompositeState uml_element) {
        
        if( endStateChild(localName,uml_element) ) {
            return true;
        }
        
          if(localName.startsWith("Behavioral_Elements.State_Machines.CompositeState.")) {
            if( localName.substring(50).equals("subvertex") ) {
              // Each non-null vertex is added to getSubvertex().
              StateVertex typedLastPopped = (StateVertex) parser.lastPopped;
              if( null != typedLastPopped ) { 
              uml_element.getSubvertex().add(typedLastPopped);
              return true;
              } else {
              return false;
              }
            } 
          } 
        
      return false;
    }
    
    /**
     * Each type name below follows the same two paths: a reference either resolves to a known
     * object or yields an UnresolvedReference, and a definition either reuses or creates an
     * object, gets a uuid and is registered under its id attributes.
     */
    public Object createElement(String localName, AttributeList attrList) {
        
        // An element counts as a reference when it carries xmi.idref or xmi.uuidref, and one of
        // the two is enough. A null attribute list is treated as a definition.
        final boolean isRef = (null != attrList && 
                               (null != attrList.getValue("xmi.idref") ||
                                null != attrList.getValue("xmi.uuidref")));
        
        Object createdObj = null;
        
        // element names start with "Behavioral_Elements." (20 characters)
        final String level0 = "Activity_Graphs.";
        // elementName stays empty unless one of the two package prefixes matches.
        String elementName = "";
        // startsWith with offset 20 compares only from index 20 onwards, so the first 20
        // characters are not checked. For Behavioral_Elements.Activity_Graphs.Partition, index 36
        // = 20 + 16 yields Partition. A name too short for the prefix simply fails the test.
        if( localName.startsWith(level0,20)) {
            elementName = localName.substring(36);
            // Names are compared exactly, so a property tag such as
            // Behavioral_Elements.Activity_Graphs.ActionState.isDynamic gives elementName
            // ActionState.isDynamic and matches no type here.
            if( elementName.equals("ActionState") ) {
              if(isRef) {
                ActionState e = null;
                // Reference path: the reader looks up the object registered under the idref or
                // uuidref.
                Object someElement = parser.findElementByReference(attrList);
                // A null result and a registered XmiElementFactory both count as not yet linked.
                // In that case, this handler is registered with the reader under the reference
                // attributes.
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  // not linked yet, register this handler for the reference
                  parser.registerReference(attrList,this);
                  // The placeholder carries idref and uuidref exactly as given; one of them may be
                  // null, since isRef needs only one.
                  UnresolvedReference dummy = new UnresolvedReference();
                  dummy.idRef = attrList.getValue("xmi.idref");
                  dummy.uuidRef = attrList.getValue("xmi.uuidref");
                  return dummy;  
                }
                // already linked
                e =(ActionState) someElement;
                // A resolved reference that carries xmi.uuidref gets that uuid assigned to the
                // found object; the object is then registered under the reference attributes as
                // well.
                final String uuid = attrList.getValue("xmi.uuidref");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                }
                parser.registerReference( attrList, e );
                return e;
              } else {
                ActionState e = null;
                // A definition may find an object already registered under its id attributes,
                // which is then reused and filled rather than duplicated. A null result or a
                // handler object leads to a fresh instance from the factory.
                Object someElement = parser.findElementByIdAttributes(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  e = parser.getFactory().getActivityGraphsPackage().getActionState().createActionState();
                } else {
                 e =(ActionState) someElement;
                }
                // The element's own xmi.uuid is assigned when present, and assignNewUuid supplies
                // one otherwise. Either way a uuid is assigned before registerIdentity runs.
                final String uuid = attrList.getValue("xmi.uuid");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                } else {
                  parser.assignNewUuid(e);
                }
                parser.registerIdentity( attrList, e);
                return e;
              }
            }
            // ClassifierInState follows the same reference path, but its definition path adds one
            // more not-found case.
            if( elementName.equals("ClassifierInState") ) {
              if(isRef) {
                ClassifierInState e = null;
                Object someElement = parser.findElementByReference(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  // not linked yet, register this handler for the reference
                  parser.registerReference(attrList,this);
                  UnresolvedReference dummy = new UnresolvedReference();
                  dummy.idRef = attrList.getValue("xmi.idref");
                  dummy.uuidRef = attrList.getValue("xmi.uuidref");
                  return dummy;  
                }
                // already linked
                e =(ClassifierInState) someElement;
                final String uuid = attrList.getValue("xmi.uuidref");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                }
                parser.registerReference( attrList, e );
                return e;
              } else {
                ClassifierInState e = null;
                Object someElement = parser.findElementByIdAttributes(attrList);
                // Unlike the other definitions, the shared foundation reader object itself also
                // counts as not found here, and a new ClassifierInState is created.
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ||
                    XMIReader.foundationReader == someElement ) {
                  e = parser.getFactory().getActivityGraphsPackage().getClassifierInState().createClassifierInState();
                } else {
                 e =(ClassifierInState) someElement;
                }
                final String uuid = attrList.getValue("xmi.uuid");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                } else {
                  parser.assignNewUuid(e);
                }
                parser.registerIdentity( attrList, e);
                return e;
              }
            }
            // ObjectFlowState: same two paths, with new instances taken from the ActivityGraphs
            // package.
            if( elementName.equals("ObjectFlowState") ) {
              if(isRef) {
                ObjectFlowState e = null;
                Object someElement = parser.findElementByReference(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  // not linked yet, register this handler for the reference
                  parser.registerReference(attrList,this);
                  UnresolvedReference dummy = new UnresolvedReference();
                  dummy.idRef = attrList.getValue("xmi.idref");
                  dummy.uuidRef = attrList.getValue("xmi.uuidref");
                  return dummy;  
                }
                // already linked
                e =(ObjectFlowState) someElement;
                final String uuid = attrList.getValue("xmi.uuidref");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                }
                parser.registerReference( attrList, e );
                return e;
              } else {
                ObjectFlowState e = null;
                Object someElement = parser.findElementByIdAttributes(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  e = parser.getFactory().getActivityGraphsPackage().getObjectFlowState().createObjectFlowState();
                } else {
                 e =(ObjectFlowState) someElement;
                }
                final String uuid = attrList.getValue("xmi.uuid");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                } else {
                  parser.assignNewUuid(e);
                }
                parser.registerIdentity( attrList, e);
                return e;
              }
            }
            // CallState: same two paths; new instances come from getCallState() in the
            // ActivityGraphs package.
            if( elementName.equals("CallState") ) {
              if(isRef) {
                CallState e = null;
                Object someElement = parser.findElementByReference(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  // not linked yet, register this handler for the reference
                  parser.registerReference(attrList,this);
                  UnresolvedReference dummy = new UnresolvedReference();
                  dummy.idRef = attrList.getValue("xmi.idref");
                  dummy.uuidRef = attrList.getValue("xmi.uuidref");
                  return dummy;  
                }
                // already linked
                e =(CallState) someElement;
                final String uuid = attrList.getValue("xmi.uuidref");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                }
                parser.registerReference( attrList, e );
                return e;
              } else {
                CallState e = null;
                Object someElement = parser.findElementByIdAttributes(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  e = parser.getFactory().getActivityGraphsPackage().getCallState().createCallState();
                } else {
                 e =(CallState) someElement;
                }
                final String uuid = attrList.getValue("xmi.uuid");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                } else {
                  parser.assignNewUuid(e);
                }
                parser.registerIdentity( attrList, e);
                return e;
              }
            }
            // SubactivityState: same two paths; its children are later read by
            // startSubactivityState and endSubactivityState.
            if( elementName.equals("SubactivityState") ) {
              if(isRef) {
                SubactivityState e = null;
                Object someElement = parser.findElementByReference(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  // not linked yet, register this handler for the reference
                  parser.registerReference(attrList,this);
                  UnresolvedReference dummy = new UnresolvedReference();
                  dummy.idRef = attrList.getValue("xmi.idref");
                  dummy.uuidRef = attrList.getValue("xmi.uuidref");
                  return dummy;  
                }
                // already linked
                e =(SubactivityState) someElement;
                final String uuid = attrList.getValue("xmi.uuidref");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                }
                parser.registerReference( attrList, e );
                return e;
              } else {
                SubactivityState e = null;
                Object someElement = parser.findElementByIdAttributes(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  e = parser.getFactory().getActivityGraphsPackage().getSubactivityState().createSubactivityState();
                } else {
                 e =(SubactivityState) someElement;
                }
                final String uuid = attrList.getValue("xmi.uuid");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                } else {
                  parser.assignNewUuid(e);
                }
                parser.registerIdentity( attrList, e);
                return e;
              }
            }
            // Partition: same two paths; its contents are filled later through getContents().
            if( elementName.equals("Partition") ) {
              if(isRef) {
                Partition e = null;
                Object someElement = parser.findElementByReference(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  // not linked yet, register this handler for the reference
                  parser.registerReference(attrList,this);
                  UnresolvedReference dummy = new UnresolvedReference();
                  dummy.idRef = attrList.getValue("xmi.idref");
                  dummy.uuidRef = attrList.getValue("xmi.uuidref");
                  return dummy;  
                }
                // already linked
                e =(Partition) someElement;
                final String uuid = attrList.getValue("xmi.uuidref");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                }
                parser.registerReference( attrList, e );
                return e;
              } else {
                Partition e = null;
                Object someElement = parser.findElementByIdAttributes(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  e = parser.getFactory().getActivityGraphsPackage().getPartition().createPartition();
                } else {
                 e =(Partition) someElement;
                }
                final String uuid = attrList.getValue("xmi.uuid");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                } else {
                  parser.assignNewUuid(e);
                }
                parser.registerIdentity( attrList, e);
                return e;
              }
            }
            // ActivityGraph: same two paths, created through the ActivityGraphs package.
            if( elementName.equals("ActivityGraph") ) {
              if(isRef) {
                ActivityGraph e = null;
                Object someElement = parser.findElementByReference(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  // not linked yet, register this handler for the reference
                  parser.registerReference(attrList,this);
                  UnresolvedReference dummy = new UnresolvedReference();
                  dummy.idRef = attrList.getValue("xmi.idref");
                  dummy.uuidRef = attrList.getValue("xmi.uuidref");
                  return dummy;  
                }
                // already linked
                e =(ActivityGraph) someElement;
                final String uuid = attrList.getValue("xmi.uuidref");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                }
                parser.registerReference( attrList, e );
                return e;
              } else {
                ActivityGraph e = null;
                Object someElement = parser.findElementByIdAttributes(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  e = parser.getFactory().getActivityGraphsPackage().getActivityGraph().createActivityGraph();
                } else {
                 e =(ActivityGraph) someElement;
                }
                final String uuid = attrList.getValue("xmi.uuid");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                } else {
                  parser.assignNewUuid(e);
                }
                parser.registerIdentity( attrList, e);
                return e;
              }
            }
        }       
        // try next level           
        final String level1 = "State_Machines.";
        // 35 = 20 + 15 (State_Machines.), so Behavioral_Elements.State_Machines.FinalState yields
        // FinalState. A name that matched the Activity_Graphs prefix cannot match here and ends at
        // the final return null.
        if( localName.startsWith(level1,20)) {
            elementName = localName.substring(35);
            // FinalState: same two paths, with new instances from the StateMachines package.
            if( elementName.equals("FinalState") ) {
              if(isRef) {
                FinalState e = null;
                Object someElement = parser.findElementByReference(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  // not linked yet, register this handler for the reference
                  parser.registerReference(attrList,this);
                  UnresolvedReference dummy = new UnresolvedReference();
                  dummy.idRef = attrList.getValue("xmi.idref");
                  dummy.uuidRef = attrList.getValue("xmi.uuidref");
                  return dummy;  
                }
                // already linked
                e =(FinalState) someElement;
                final String uuid = attrList.getValue("xmi.uuidref");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                }
                parser.registerReference( attrList, e );
                return e;
              } else {
                FinalState e = null;
                Object someElement = parser.findElementByIdAttributes(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  e = parser.getFactory().getStateMachinesPackage().getFinalState().createFinalState();
                } else {
                 e =(FinalState) someElement;
                }
                final String uuid = attrList.getValue("xmi.uuid");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                } else {
                  parser.assignNewUuid(e);
                }
                parser.registerIdentity( attrList, e);
                return e;
              }
            }
            // StubState: same two paths; referenceState is filled later from element text.
            if( elementName.equals("StubState") ) {
              if(isRef) {
                StubState e = null;
                Object someElement = parser.findElementByReference(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  // not linked yet, register this handler for the reference
                  parser.registerReference(attrList,this);
                  UnresolvedReference dummy = new UnresolvedReference();
                  dummy.idRef = attrList.getValue("xmi.idref");
                  dummy.uuidRef = attrList.getValue("xmi.uuidref");
                  return dummy;  
                }
                // already linked
                e =(StubState) someElement;
                final String uuid = attrList.getValue("xmi.uuidref");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                }
                parser.registerReference( attrList, e );
                return e;
              } else {
                StubState e = null;
                Object someElement = parser.findElementByIdAttributes(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  e = parser.getFactory().getStateMachinesPackage().getStubState().createStubState();
                } else {
                 e =(StubState) someElement;
                }
                final String uuid = attrList.getValue("xmi.uuid");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                } else {
                  parser.assignNewUuid(e);
                }
                parser.registerIdentity( attrList, e);
                return e;
              }
            }
            // SynchState: same two paths; bound is parsed later from element text.
            if( elementName.equals("SynchState") ) {
              if(isRef) {
                SynchState e = null;
                Object someElement = parser.findElementByReference(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  // not linked yet, register this handler for the reference
                  parser.registerReference(attrList,this);
                  UnresolvedReference dummy = new UnresolvedReference();
                  dummy.idRef = attrList.getValue("xmi.idref");
                  dummy.uuidRef = attrList.getValue("xmi.uuidref");
                  return dummy;  
                }
                // already linked
                e =(SynchState) someElement;
                final String uuid = attrList.getValue("xmi.uuidref");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                }
                parser.registerReference( attrList, e );
                return e;
              } else {
                SynchState e = null;
                Object someElement = parser.findElementByIdAttributes(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  e = parser.getFactory().getStateMachinesPackage().getSynchState().createSynchState();
                } else {
                 e =(SynchState) someElement;
                }
                final String uuid = attrList.getValue("xmi.uuid");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                } else {
                  parser.assignNewUuid(e);
                }
                parser.registerIdentity( attrList, e);
                return e;
              }
            }
            // SubmachineState: same two paths, created through the StateMachines package.
            if( elementName.equals("SubmachineState") ) {
              if(isRef) {
                SubmachineState e = null;
                Object someElement = parser.findElementByReference(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  // not linked yet, register this handler for the reference
                  parser.registerReference(attrList,this);
                  UnresolvedReference dummy = new UnresolvedReference();
                  dummy.idRef = attrList.getValue("xmi.idref");
                  dummy.uuidRef = attrList.getValue("xmi.uuidref");
                  return dummy;  
                }
                // already linked
                e =(SubmachineState) someElement;
                final String uuid = attrList.getValue("xmi.uuidref");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                }
                parser.registerReference( attrList, e );
                return e;
              } else {
                SubmachineState e = null;
                Object someElement = parser.findElementByIdAttributes(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  e = parser.getFactory().getStateMachinesPackage().getSubmachineState().createSubmachineState();
                } else {
                 e =(SubmachineState) someElement;
                }
                final String uuid = attrList.getValue("xmi.uuid");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                } else {
                  parser.assignNewUuid(e);
                }
                parser.registerIdentity( attrList, e);
                return e;
              }
            }
            // SimpleState: same two paths; the plain State case further down also creates
            // SimpleState instances.
            if( elementName.equals("SimpleState") ) {
              if(isRef) {
                SimpleState e = null;
                Object someElement = parser.findElementByReference(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  // not linked yet, register this handler for the reference
                  parser.registerReference(attrList,this);
                  UnresolvedReference dummy = new UnresolvedReference();
                  dummy.idRef = attrList.getValue("xmi.idref");
                  dummy.uuidRef = attrList.getValue("xmi.uuidref");
                  return dummy;  
                }
                // already linked
                e =(SimpleState) someElement;
                final String uuid = attrList.getValue("xmi.uuidref");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                }
                parser.registerReference( attrList, e );
                return e;
              } else {
                SimpleState e = null;
                Object someElement = parser.findElementByIdAttributes(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  e = parser.getFactory().getStateMachinesPackage().getSimpleState().createSimpleState();
                } else {
                 e =(SimpleState) someElement;
                }
                final String uuid = attrList.getValue("xmi.uuid");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                } else {
                  parser.assignNewUuid(e);
                }
                parser.registerIdentity( attrList, e);
                return e;
              }
            }
            // Pseudostate: same two paths; kind is set later from xmi.value.
            if( elementName.equals("Pseudostate") ) {
              if(isRef) {
                Pseudostate e = null;
                Object someElement = parser.findElementByReference(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  // not linked yet, register this handler for the reference
                  parser.registerReference(attrList,this);
                  UnresolvedReference dummy = new UnresolvedReference();
                  dummy.idRef = attrList.getValue("xmi.idref");
                  dummy.uuidRef = attrList.getValue("xmi.uuidref");
                  return dummy;  
                }
                // already linked
                e =(Pseudostate) someElement;
                final String uuid = attrList.getValue("xmi.uuidref");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                }
                parser.registerReference( attrList, e );
                return e;
              } else {
                Pseudostate e = null;
                Object someElement = parser.findElementByIdAttributes(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  e = parser.getFactory().getStateMachinesPackage().getPseudostate().createPseudostate();
                } else {
                 e =(Pseudostate) someElement;
                }
                final String uuid = attrList.getValue("xmi.uuid");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                } else {
                  parser.assignNewUuid(e);
                }
                parser.registerIdentity( attrList, e);
                return e;
              }
            }
            // Guard: same two paths.
            if( elementName.equals("Guard") ) {
              if(isRef) {
                Guard e = null;
                Object someElement = parser.findElementByReference(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  // not linked yet, register this handler for the reference
                  parser.registerReference(attrList,this);
                  UnresolvedReference dummy = new UnresolvedReference();
                  dummy.idRef = attrList.getValue("xmi.idref");
                  dummy.uuidRef = attrList.getValue("xmi.uuidref");
                  return dummy;  
                }
                // already linked
                e =(Guard) someElement;
                final String uuid = attrList.getValue("xmi.uuidref");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                }
                parser.registerReference( attrList, e );
                return e;
              } else {
                Guard e = null;
                Object someElement = parser.findElementByIdAttributes(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  e = parser.getFactory().getStateMachinesPackage().getGuard().createGuard();
                } else {
                 e =(Guard) someElement;
                }
                final String uuid = attrList.getValue("xmi.uuid");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                } else {
                  parser.assignNewUuid(e);
                }
                parser.registerIdentity( attrList, e);
                return e;
              }
            }
            // ChangeEvent: same two paths.
            if( elementName.equals("ChangeEvent") ) {
              if(isRef) {
                ChangeEvent e = null;
                Object someElement = parser.findElementByReference(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  // not linked yet, register this handler for the reference
                  parser.registerReference(attrList,this);
                  UnresolvedReference dummy = new UnresolvedReference();
                  dummy.idRef = attrList.getValue("xmi.idref");
                  dummy.uuidRef = attrList.getValue("xmi.uuidref");
                  return dummy;  
                }
                // already linked
                e =(ChangeEvent) someElement;
                final String uuid = attrList.getValue("xmi.uuidref");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                }
                parser.registerReference( attrList, e );
                return e;
              } else {
                ChangeEvent e = null;
                Object someElement = parser.findElementByIdAttributes(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  e = parser.getFactory().getStateMachinesPackage().getChangeEvent().createChangeEvent();
                } else {
                 e =(ChangeEvent) someElement;
                }
                final String uuid = attrList.getValue("xmi.uuid");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                } else {
                  parser.assignNewUuid(e);
                }
                parser.registerIdentity( attrList, e);
                return e;
              }
            }
            // CompositeState: same two paths; vertices are later added through getSubvertex().
            if( elementName.equals("CompositeState") ) {
              if(isRef) {
                CompositeState e = null;
                Object someElement = parser.findElementByReference(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  // not linked yet, register this handler for the reference
                  parser.registerReference(attrList,this);
                  UnresolvedReference dummy = new UnresolvedReference();
                  dummy.idRef = attrList.getValue("xmi.idref");
                  dummy.uuidRef = attrList.getValue("xmi.uuidref");
                  return dummy;  
                }
                // already linked
                e =(CompositeState) someElement;
                final String uuid = attrList.getValue("xmi.uuidref");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                }
                parser.registerReference( attrList, e );
                return e;
              } else {
                CompositeState e = null;
                Object someElement = parser.findElementByIdAttributes(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  e = parser.getFactory().getStateMachinesPackage().getCompositeState().createCompositeState();
                } else {
                 e =(CompositeState) someElement;
                }
                final String uuid = attrList.getValue("xmi.uuid");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                } else {
                  parser.assignNewUuid(e);
                }
                parser.registerIdentity( attrList, e);
                return e;
              }
            }
            // Only the reference form of StateVertex is handled; a definition tag does not match
            // and ends at return null. A resolved reference is returned as found, without the
            // uuidref assignment or the second registerReference call that the concrete types
            // make.
            if( elementName.equals("StateVertex") && isRef ) {
                Object someElement = parser.findElementByReference(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  // not linked yet, register this handler for the reference
                  parser.registerReference(attrList,this);
                  UnresolvedReference dummy = new UnresolvedReference();
                  dummy.idRef = attrList.getValue("xmi.idref");
                  dummy.uuidRef = attrList.getValue("xmi.uuidref");
                  return dummy;  
                }
                // already linked
                return someElement;
            }
            // Transition: same two paths.
            if( elementName.equals("Transition") ) {
              if(isRef) {
                Transition e = null;
                Object someElement = parser.findElementByReference(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  // not linked yet, register this handler for the reference
                  parser.registerReference(attrList,this);
                  UnresolvedReference dummy = new UnresolvedReference();
                  dummy.idRef = attrList.getValue("xmi.idref");
                  dummy.uuidRef = attrList.getValue("xmi.uuidref");
                  return dummy;  
                }
                // already linked
                e =(Transition) someElement;
                final String uuid = attrList.getValue("xmi.uuidref");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                }
                parser.registerReference( attrList, e );
                return e;
              } else {
                Transition e = null;
                Object someElement = parser.findElementByIdAttributes(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  e = parser.getFactory().getStateMachinesPackage().getTransition().createTransition();
                } else {
                 e =(Transition) someElement;
                }
                final String uuid = attrList.getValue("xmi.uuid");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                } else {
                  parser.assignNewUuid(e);
                }
                parser.registerIdentity( attrList, e);
                return e;
              }
            }
            // SignalEvent: same two paths.
            if( elementName.equals("SignalEvent") ) {
              if(isRef) {
                SignalEvent e = null;
                Object someElement = parser.findElementByReference(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  // not linked yet, register this handler for the reference
                  parser.registerReference(attrList,this);
                  UnresolvedReference dummy = new UnresolvedReference();
                  dummy.idRef = attrList.getValue("xmi.idref");
                  dummy.uuidRef = attrList.getValue("xmi.uuidref");
                  return dummy;  
                }
                // already linked
                e =(SignalEvent) someElement;
                final String uuid = attrList.getValue("xmi.uuidref");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                }
                parser.registerReference( attrList, e );
                return e;
              } else {
                SignalEvent e = null;
                Object someElement = parser.findElementByIdAttributes(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  e = parser.getFactory().getStateMachinesPackage().getSignalEvent().createSignalEvent();
                } else {
                 e =(SignalEvent) someElement;
                }
                final String uuid = attrList.getValue("xmi.uuid");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                } else {
                  parser.assignNewUuid(e);
                }
                parser.registerIdentity( attrList, e);
                return e;
              }
            }
            // CallEvent: same two paths.
            if( elementName.equals("CallEvent") ) {
              if(isRef) {
                CallEvent e = null;
                Object someElement = parser.findElementByReference(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  // not linked yet, register this handler for the reference
                  parser.registerReference(attrList,this);
                  UnresolvedReference dummy = new UnresolvedReference();
                  dummy.idRef = attrList.getValue("xmi.idref");
                  dummy.uuidRef = attrList.getValue("xmi.uuidref");
                  return dummy;  
                }
                // already linked
                e =(CallEvent) someElement;
                final String uuid = attrList.getValue("xmi.uuidref");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                }
                parser.registerReference( attrList, e );
                return e;
              } else {
                CallEvent e = null;
                Object someElement = parser.findElementByIdAttributes(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  e = parser.getFactory().getStateMachinesPackage().getCallEvent().createCallEvent();
                } else {
                 e =(CallEvent) someElement;
                }
                final String uuid = attrList.getValue("xmi.uuid");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                } else {
                  parser.assignNewUuid(e);
                }
                parser.registerIdentity( attrList, e);
                return e;
              }
            }
            // TimeEvent: same two paths.
            if( elementName.equals("TimeEvent") ) {
              if(isRef) {
                TimeEvent e = null;
                Object someElement = parser.findElementByReference(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  // not linked yet, register this handler for the reference
                  parser.registerReference(attrList,this);
                  UnresolvedReference dummy = new UnresolvedReference();
                  dummy.idRef = attrList.getValue("xmi.idref");
                  dummy.uuidRef = attrList.getValue("xmi.uuidref");
                  return dummy;  
                }
                // already linked
                e =(TimeEvent) someElement;
                final String uuid = attrList.getValue("xmi.uuidref");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                }
                parser.registerReference( attrList, e );
                return e;
              } else {
                TimeEvent e = null;
                Object someElement = parser.findElementByIdAttributes(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  e = parser.getFactory().getStateMachinesPackage().getTimeEvent().createTimeEvent();
                } else {
                 e =(TimeEvent) someElement;
                }
                final String uuid = attrList.getValue("xmi.uuid");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                } else {
                  parser.assignNewUuid(e);
                }
                parser.registerIdentity( attrList, e);
                return e;
              }
            }
            // Exact matching keeps State apart from StateVertex and StateMachine, so their order
            // in this chain does not matter. A State reference may resolve to any state subtype,
            // and the cast accepts all of them.
            if( elementName.equals("State") ) {
              if(isRef) {
                State e = null;
                Object someElement = parser.findElementByReference(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  // not linked yet, register this handler for the reference
                  parser.registerReference(attrList,this);
                  UnresolvedReference dummy = new UnresolvedReference();
                  dummy.idRef = attrList.getValue("xmi.idref");
                  dummy.uuidRef = attrList.getValue("xmi.uuidref");
                  return dummy;  
                }
                // already linked
                e =(State) someElement;
                final String uuid = attrList.getValue("xmi.uuidref");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                }
                parser.registerReference( attrList, e );
                return e;
              } else {
                State e = null;
                Object someElement = parser.findElementByIdAttributes(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  // a plain State is created as SimpleState
                  e = parser.getFactory().getStateMachinesPackage().getSimpleState().createSimpleState();
                } else {
                 e =(State) someElement;
                }
                final String uuid = attrList.getValue("xmi.uuid");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                } else {
                  parser.assignNewUuid(e);
                }
                parser.registerIdentity( attrList, e);
                return e;
              }
            }
            // Event is handled only as a reference, in the same way as StateVertex: a resolved
            // object is returned as found, and a definition tag falls through to return null.
            if( elementName.equals("Event") && isRef ) {
                Object someElement = parser.findElementByReference(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  // not linked yet, register this handler for the reference
                  parser.registerReference(attrList,this);
                  UnresolvedReference dummy = new UnresolvedReference();
                  dummy.idRef = attrList.getValue("xmi.idref");
                  dummy.uuidRef = attrList.getValue("xmi.uuidref");
                  return dummy;  
                }
                // already linked
                return someElement;
            }
            // StateMachine: same two paths, created through the StateMachines package.
            if( elementName.equals("StateMachine") ) {
              if(isRef) {
                StateMachine e = null;
                Object someElement = parser.findElementByReference(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  // not linked yet, register this handler for the reference
                  parser.registerReference(attrList,this);
                  UnresolvedReference dummy = new UnresolvedReference();
                  dummy.idRef = attrList.getValue("xmi.idref");
                  dummy.uuidRef = attrList.getValue("xmi.uuidref");
                  return dummy;  
                }
                // already linked
                e =(StateMachine) someElement;
                final String uuid = attrList.getValue("xmi.uuidref");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                }
                parser.registerReference( attrList, e );
                return e;
              } else {
                StateMachine e = null;
                Object someElement = parser.findElementByIdAttributes(attrList);
                if( null == someElement || 
                    someElement instanceof XmiElementFactory ) {
                  e = parser.getFactory().getStateMachinesPackage().getStateMachine().createStateMachine();
                } else {
                 e =(StateMachine) someElement;
                }
                final String uuid = attrList.getValue("xmi.uuid");
                if( null != uuid ) {
                  parser.assignUuid(e, uuid);
                } else {
                  parser.assignNewUuid(e);
                }
                parser.registerIdentity( attrList, e);
                return e;
              }
            }
        }       
      // Reached for names outside both prefixes, for StateVertex or Event definitions, and for any
      // other name not listed above; the caller receives null.
      return null;
    }
}
