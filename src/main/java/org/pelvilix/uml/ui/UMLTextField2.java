package org.pelvilix.uml.ui;

import java.util.EventObject;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import org.netbeans.api.mdr.events.MDRChangeEvent;

/**
 * Shows the dispatch action name of the container's target through the helper. Every edit in the
 * field is written straight back through the same helper.
 */
public class UMLTextField2 extends JTextField 
			implements DocumentListener, UMLUserInterfaceComponent
{
	/////////////////////////////////////////////////////////////////////
	// instance variables
	private UMLUserInterfaceContainer container;
	private StimulusNameHelper handler;
	private boolean updating;
	
	/////////////////////////////////////////////////////////////////////
	// constructors
	/**
	 * Construct a field bound to the container.
	 */
	public UMLTextField2(UMLUserInterfaceContainer container,
						StimulusNameHelper handler)
	{
		this.container = container;
		this.handler = handler;
		// The listener is attached before the first updateText, so the initial fill is reported to
		// the helper like a user edit.
		this.getDocument().addDocumentListener(this);
		updateText();
	}
	
	
	/////////////////////////////////////////////////////////////////////
	// UMLUserInterfaceComponent implementation
	
	/**
	 * The target element has changed. 
	 */
	public void targetChanged() {
		// The helper is cleared before the text is reloaded for the new target.
		handler.clear();
		updateText();
	}
	
	/**
	 * The property has been asserted. However
	 * it is not necessary to do anything.
	 * So no action is taken.
	 */
	public void targetReasserted() {
	}
	
	/**
	 * Refreshes only for events the helper matches, and only when the source is absent or is the
	 * current target itself (identity, not equals).
	 */
	public void change (MDRChangeEvent evt) {
		if (!handler.matchesEvent(evt)) {
			return;
		}
		Object source = evt.getSource();
		Object target = container.getTarget();
		if (source == null || source == target) {
			updateText();
		}
	}
	
	/**
	 * These callbacks are intentionally empty; only change and handleChange react.
	 */
	public void structureAdded(MDRChangeEvent evt){}
	
  	public void structureRemoved(MDRChangeEvent evt){}
  	
   	public void valueChanged(MDRChangeEvent evt){}
   	
   	public void elementChanged(MDRChangeEvent evt){}
   	
   	public void elementCreated(MDRChangeEvent evt){}
   	
   	/**
   	 * Same rule as change.
   	 */
   	public void handleChange(MDRChangeEvent ev) {
		if (!handler.matchesEvent(ev)) {
			return;
		}
		Object source = ev.getSource();
		Object target = container.getTarget();
		if (source == null || source == target) {
			updateText();
		}
	}

    private void updateText () {
		String text = this.getText();
		String value = handler.getDispatchActionName(container);
		// Calls setText only when the values differ. The identity test keeps two nulls from
		// counting as different.
		if ((text == null || value == null || 
								!text.equals(value)) &&
				 text != value) {
			updating = true;
			try {
				setText(value);
			} finally {
				updating = false;
			}
		}
	}
	
    /**
	 * Gives notification that an attribute or set of attributes
	 * of the document changed.
	 *
	 * @param e the document event
	 * @see DocumentEvent
	 */
	public void changedUpdate(DocumentEvent e) {
		// Each document change, including those caused by setText in updateText, sends the whole
		// current text to the helper.
		handler.setDispatchActionName(container, this.getText());
	}  
	
	/**
	 * Gives notification that a portion of the document has been
	 * removed.  The range is given in terms of what the view last
	 * saw (that is, before updating sticky positions).
	 *
	 * @param e the document event
	 * @see DocumentEvent
	 */
	public void removeUpdate(DocumentEvent e) {
		if (!updating) {
			handler.setDispatchActionName(container, this.getText());
		}
	}
	
	/**
	 * Gives notification that there was an insert into the document.  The
	 * range given by the DocumentEvent event can be used to obtain the
	 * inserted region.
	 *
	 * @param e the document event
	 * @see DocumentEvent
	 */
	public void insertUpdate(DocumentEvent e){
		handler.setDispatchActionName(container, this.getText());
	}  
}
