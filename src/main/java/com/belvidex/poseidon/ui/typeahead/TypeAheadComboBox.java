/*
 * Builds a type-ahead editor from a text field, an arrow button and a popup list backed by a
 * SuggestionListModel. Typing changes the field's document, whose listener opens the popup, passes
 * the trimmed text to the model as its prefix and refilters; a later event-thread task then
 * completes the text with the first suggestion and selects that row. Arrow and page keys are
 * forwarded to the list, and each list selection is copied back into the field with the document
 * listener detached so the copy does not refilter. Enter, a click in the list or the arrow button
 * ends the cycle by committing or resetting the selection, clearing the prefix and hiding the
 * popup.
 */
package com.belvidex.poseidon.ui.typeahead;

import com.belvidex.poseidon.swingx.DismissablePopup;
import com.belvidex.poseidon.swingx.XTableLayout;
import com.belvidex.poseidon.util.Utils;
import com.belvidex.services.logging.LogManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class TypeAheadComboBox extends JPanel
{
    JTextField textField; 
    private JButton arrowButton;
    private SuggestionListModel suggestionModel;  
    protected JList proposalList;
    private DismissablePopup popup;
    private JPanel buttonPanel;
    
    /**
     * Any dismissal reported by the popup runs the same reset-and-hide path as closing it with the
     * arrow button.
     */
    private DismissablePopup.DismissListener popupListener = new DismissablePopup.DismissListener()
    {
        public void onDismiss(DismissablePopup dismissed)
        {
            onPopupHidden();
        }    
    };
    private DocumentListener documentListener = new DocumentListener()
    {
        // Completion is deferred with invokeLater because a Document may not be changed from
        // inside its own listener notification; setting the text here would throw
        // IllegalStateException.
        public void insertUpdate(DocumentEvent event)
        {
            updatePopupPosition();            
            onDocumentChanged(event);
            SuggestionUpdate update = new SuggestionUpdate();
            update.setSelectFirst(true);
            SwingUtilities.invokeLater(update);
        }

        // Deletion only reselects the first row and skips autoComplete, so backspacing over a
        // completed tail does not put it straight back.
        public void removeUpdate(DocumentEvent e)
        {
            updatePopupPosition();            
            onDocumentChanged(e);
            SwingUtilities.invokeLater(updateTask);
        }

        // Attribute changes leave the text as it is, so no refilter is needed.
        public void changedUpdate(DocumentEvent e)
        {
            updatePopupPosition();
        }
    };
    
    private ListSelectionListener selectionListener = new ListSelectionListener()
    {
        public void valueChanged(ListSelectionEvent e)
        {
            onSelectionChanged();
        }
    };
    
    private KeyAdapter keyListener = new KeyAdapter()
    {
    	
    	public void keyTyped(KeyEvent e)
        {
        	handleNavigationKey(e);
        }

        public void keyPressed(KeyEvent e)
        {
        	handleNavigationKey(e);            
        }
        
        public void keyReleased(KeyEvent e)
        {
            // Enter commits only on release, after its pressed and typed events have passed.
            if(!handleNavigationKey(e)) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    commitSelection();
                }
            }
        }

        // Up, down, page up and page down are redispatched to the list so it can move its
        // selection while focus stays in the text field; the resulting selection event then
        // rewrites the field text. Returning true for these keys makes keyReleased skip its Enter
        // check.
        private boolean handleNavigationKey(KeyEvent e)
        {	
        	int keyCode = e.getKeyCode();
        	if (keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_PAGE_UP || keyCode == KeyEvent.VK_PAGE_DOWN ) 
        	{
        		updatePopupPosition();
        		proposalList.dispatchEvent( e );
        		return true;
        	}        	
        	return false;
        }
    };
    
    private ActionListener arrowListener = new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            // Toggles: an open popup is closed through the same reset as a dismissal, otherwise it
            // is opened with the model's selected item highlighted.
            if (e.getSource() == arrowButton)
            {
                if (popup.isShowing())
                {
                    onPopupHidden();
                }
                else
                {
                    showProposals(true);
                }
            }
        }
    };

    private MouseListener mouseListener = new MouseAdapter()
    {
        public void mouseClicked(MouseEvent e)
        {
            commitSelection();
        }
    };
    
    /**
     * Selects the first row after a deletion; its selection event copies that row into the text
     * field.
     */
    private Runnable updateTask = new Runnable()
    {
        public void run()
        {
            proposalList.setSelectedIndex(0);
        }
    };

	private JScrollPane listScrollPane;
    
    public TypeAheadComboBox(SuggestionListModel suggestionModel)
    {        this.suggestionModel = suggestionModel;
    	textField = new JTextField();
        textField.addKeyListener(keyListener);

        // The list is never a focus target, so typing continues in the text field while the popup
        // is open.
        proposalList = new JList( this.suggestionModel)
        {
            public boolean isFocusTraversable() { return false; }
        };
        proposalList.addListSelectionListener(selectionListener);
        proposalList.addMouseListener(mouseListener);
        
        
        listScrollPane = new JScrollPane(proposalList)
        {
            // Matches the popup's width to the text field's current width while keeping the list's
            // own height.
            public Dimension getPreferredSize()
            {
                Dimension preferred = super.getPreferredSize();
                if (textField != null)
                {
                    int width = textField.getWidth();
                    preferred = new Dimension(width, preferred.height);
                }
                return preferred;
            }
            
            public boolean isFocusTraversable()
            {
                return false;
            }
        };
        listScrollPane.setBorder(BorderFactory.createEtchedBorder());
        installDocumentListener();
        
       
        buttonPanel = new JPanel(new BorderLayout())
        {       
            // Makes the arrow cell square from the text field's preferred height h: with h = 20
            // the side is 18 under a look and feel whose class name contains "Alloy", 22 under one
            // containing "Metal", and 20 otherwise; the Alloy case never goes below 8.
            public Dimension getPreferredSize()
            {
                Dimension preferred = super.getPreferredSize();
                if (textField != null)
                {
                    int h = textField.getPreferredSize().height;
                    int w = h;
                    if (UIManager.getLookAndFeel().getClass().getName().indexOf("Alloy") >= 0)
                	{
                    	w = Math.max(8, h-2);
                	}
                    else if (UIManager.getLookAndFeel().getClass().getName().indexOf("Metal") >= 0)
                    {
                    	w = h + 2;
					}
                    preferred = new Dimension(w, w);
                }
                return preferred;
            }
        };
        
        setLayout(new XTableLayout());
        add(textField, "0 0 1 1 fill top 1 0");
        add(buttonPanel, "1 0 1 1 left center 0 0");
        
        // Created before installArrowButton so that its closing popup.hide call has a popup to
        // hide.
        popup = new DismissablePopup(textField, listScrollPane, new JComponent [] {textField, buttonPanel}, popupListener);       
        
        installArrowButton();
        
        suggestionModel.addListDataListener(new ListDataListener()
		{
			@Override
			public void intervalRemoved(ListDataEvent e)
			{}
			
			@Override
			public void intervalAdded(ListDataEvent e)
			{}
			
			@Override
			public void contentsChanged(ListDataEvent e)
			{
				
			}
		});
    }
    
    /**
     * Updates the UI.
     */
    public void updateUI()
    {
        super.updateUI( );
        
        // All references to the UI must be null when we are in here the first time,
        // because the constructor is most likely calling us. 
        if (buttonPanel != null)
        {
            installArrowButton();
        }
    }
    /**
     * Builds a new arrow button to match the current look and feel; runs from the constructor and
     * again from updateUI, and each new button gets arrowListener.
     */
    private void installArrowButton()
    {
        if (arrowButton != null)
        {
            // We just use a different L&F, just remove the old button.
            buttonPanel.remove(arrowButton);
        }
        
        arrowButton = null;
       	
        if (!Utils.isMacOs())
		{
            // Try to get the default arrow button 
            ComboBoxUI ui = (new JComboBox()).getUI();
            Class[] cs = new Class[0];
            Object[] os = new Object[0];
            Object o = null;


            // Borrows the look and feel's own arrow button by calling the protected
            // createArrowButton on a throwaway JComboBox's UI. getDeclaredMethod finds only a
            // method declared by that exact UI class, not an inherited one, so a UI class that
            // merely inherits it ends in the fallback below.
            try
			{
				Method declaredMethod = ui.getClass().getDeclaredMethod("createArrowButton", cs);                
				declaredMethod.setAccessible(true);
				arrowButton = (JButton)declaredMethod.invoke(ui, os);
			}
            catch (NoSuchMethodException e1)
			{
				// Do not get an arrow button then.
			}
            catch (SecurityException e1)
			{
				// Do not get an arrow button then.
			}
            catch (IllegalAccessException e1)
			{
				// Do not get an arrow button then.
			}
            catch (IllegalArgumentException e1)
			{
				// Do not get an arrow button then.
			}
            catch (InvocationTargetException e1)
			{
				// Do not get an arrow button then.
			}
		}
        
        if (arrowButton == null)
        {
            // Fallback: use our own, the old one didn't work.
            arrowButton = new BasicArrowButton(BasicArrowButton.SOUTH);
        }
        
        arrowButton.addActionListener(arrowListener);
        arrowButton.setHorizontalAlignment(SwingConstants.CENTER);
        arrowButton.setMargin(new Insets(1,1,1,1));
        
        buttonPanel.add(arrowButton, BorderLayout.CENTER);
        
        if (popup != null)
        {
            popup.hide();
        }
    }
    
    /**
     * Modifies the text property of the editor, highlights
     * the difference between the current text and the first
     * suggestion. 
     */
    private void autoComplete()
    {    	if (suggestionModel.getSize() > 0) {
    		String firstElement = valueToString(suggestionModel.getElementAt(0)); 
    		if (!firstElement.equals(SuggestionListModel.noSuggestion))
    		{
	            // The listener is detached before the text is rewritten so the completion neither
	            // refilters the list nor schedules another completion; both branches reattach it.
	            removeDocumentListener2();
	            String enteredText = textField.getText();
	            if (firstElement.toLowerCase().startsWith(enteredText.toLowerCase()))
	            {
	            	int typedTextEndAt = enteredText.length();
	            	int firstSuggestionEndAt = firstElement.length();
	
	            	// Puts the whole suggestion in the field, places the caret at its end and
	            	// moves it back to the typed length, which selects the completed tail so the
	            	// next keystroke replaces it: typing "ap" with first suggestion "Apple" gives
	            	// the text "Apple" with "ple" selected from 2 to 5. The field takes the
	            	// suggestion's casing.
	            	textField.setText(firstElement);
	            	textField.setCaretPosition(firstSuggestionEndAt);
	            	textField.moveCaretPosition(typedTextEndAt);
	            	installDocumentListener();
	            }
	            else
	            {
	                installDocumentListener();
	            }
    		}
    	}    }
    
    private void installDocumentListener()
    {
        textField.getDocument().addDocumentListener(documentListener);
    }
    
    private void removeDocumentListener2()
    {
        textField.getDocument().removeDocumentListener(documentListener);
    }
    
   
    /**
     * Update the editor when the selection changed.
     */
    protected void onSelectionChanged()
    {
        if (textField != null && suggestionModel != null)
        {
            setEditorText( proposalList.getSelectedValue() );
        }    
    }

    /**
     * Shows newItem's text, or an empty field for null, without firing the document listener and
     * hence without refiltering.
     */
    protected void setEditorText(Object newItem)
    {
        removeDocumentListener2();
        String s = (newItem != null) ? newItem.toString() : "";
        textField.setText(s);
        installDocumentListener();
    }
    
    /**
     * Returns the item stored by the last commit, not the row currently highlighted in the list.
     */
    public Object getSelectedItem()
    {
        return suggestionModel.getSelectedItem();
    }
    
    /*
     * Gets a String from a value from the list.
     */
    protected String valueToString(Object value)
    {
        String str = "";
        if (value instanceof String)
        {
            str = (String)value;
        }
        else
        {
            // A null value yields null, not the empty string, so callers must check before using
            // the result.
            str = (value != null) ? value.toString() : null;
        }
        return str;
    }
    
    /**
     * Accept the selection when return is pressed.
     */
    private void acceptSelected()
    {
        // A null selection leaves the field untouched; picking the sentinel row resets the state
        // instead of copying its text.
        String value = valueToString( proposalList.getSelectedValue() );
        if (value != null)
        {	if (value.equals(SuggestionListModel.noSuggestion))
        	{
        		resetState();
        	}
        	else {
        		removeDocumentListener2();
        		textField.setText(value);
        		installDocumentListener();
        	}
        }
    }
    
    // start Utilities
    public void type(String text ) {   	
    	// Replacing the text fires the document listener, so this drives the same filter and
    	// completion path as typing.
    	textField.setText(text);
    }
    
    public void hitReturn() {
    	// Behaves like releasing Enter in the field.
    	commitSelection();
    }

    // end utilities
    
    /**
     * Notifies the data model, that the user typed something into
     * the combo.
     */
    private void onDocumentChanged(DocumentEvent e)
    {
    	Document document = e.getDocument();
    	
    	String prefix = "";
        try
		{
			// The whole field text, trimmed, becomes the prefix; if it cannot be read the prefix
			// stays empty and the filter yields the full source list.
			prefix = document.getText(0, document.getLength()).trim();
		}
		catch (BadLocationException e1)
		{ 
			LogManager.log.warn("Caught exception while processing document event", e1);
		}
		suggestionModel.setPrefix(prefix);
        suggestionModel.applyFilter();
    }
   
    private void onPopupHidden() {  	
        resetState();
        refreshPopup();        
    }
    
    /**
     * Order matters: the list selection goes into the field and then into the model before the
     * prefix is cleared, and the popup is hidden last. The refilter for the cleared prefix happens
     * when the popup is next shown.
     */
    final void commitSelection() {
		acceptSelected();
		copySelectionToModel();
		resetFilter();
		refreshPopup();		
    }
    
    private void refreshPopup() {
    	popup.hide();
	}

	private void showProposals(boolean select)
    {
        this.updatePopupPosition();      
        
        if (select)
        {
	        // Highlights and scrolls to the model's selected item; its selection event then copies
	        // it into the field.
	        Object proposal = this.suggestionModel.getSelectedItem();
	        this.proposalList.setSelectedValue(proposal, true);
        }
    }
    
    final void updatePopupPosition()
    {
    	// Acts only while the popup is hidden: it refilters and shows the popup directly below the
    	// text field, so a field at screen point (100, 200) with height 24 places it at (100,
    	// 224). An open popup is not moved. getLocationOnScreen needs the text field to be showing
    	// on screen.
    	if (!popup.isShowing() ) { 
    		suggestionModel.applyFilter();
    		Point p = textField.getLocationOnScreen();
    		int x = (int) p.getX();
    		int y = (int) p.getY() + textField.getHeight();
    		popup.showAt(x,y);
    	}
    } 

    private void resetFilter() {    	
    	String firstElement = valueToString(proposalList.getSelectedValue());
		// The onReset hook is skipped when the sentinel row is selected; the prefix is cleared
		// either way, without refiltering.
		if (!SuggestionListModel.noSuggestion.equals(firstElement)) {		   		
    		suggestionModel.onReset();    		
    	}
		suggestionModel.setPrefix("");    	
    }
    
    private void copySelectionToModel() {
    	Object selectedValue = proposalList.getSelectedValue();
    	// setSelectedItem is inherited from DefaultComboBoxModel and is what getSelectedItem later
    	// returns.
    	this.suggestionModel.setSelectedItem(selectedValue);
    }
    
    private void resetState() {    
    	suggestionModel.onClear();
    	suggestionModel.setPrefix("");
    	// Copies the current list selection back into the field after the prefix is cleared.
    	onSelectionChanged();
    }
    
    // start of utilities
    
    public void clickDropDownButton() {
		// Fires arrowListener, toggling the popup as a real click would.
		arrowButton.doClick();
	} 

	public int getProposalListLength() {
		// Counts the filtered rows, so it is 1 when nothing matches because of the sentinel row.
		return proposalList.getModel().getSize();
	}

	public boolean isProposalListShowing()
	{	
		return proposalList.isShowing();
	}
    // end utilities
    
    class SuggestionUpdate implements Runnable
    {
        boolean selectFirst = false;
        
        public void setSelectFirst(boolean select)
        {
            selectFirst = select;
        }
        
        /**
         * Runs on the event thread after the document notification has finished; autoComplete
         * rewrites the field, and with selectFirst the first row is then selected as well.
         */
        public void run()
        {
            autoComplete();
            if (selectFirst)
            {
                proposalList.setSelectedIndex(0);
            }
        }
    }
}
