package org.pelvilix.cognitive.ui;

import com.belvidex.services.i18n.Localizer;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.ui.ProjectBrowser;

/**
 * A dialog to remove a ToDoItem. This dialog has some
 * predefined explanations for the removal of a ToDoItem:
 * <BR><LI>User considers item not relavent to his goals. In this case 
 * the user has the opportunity to set the goals</LI>
 * <BR><LI>User is not concerned with the item at the moment. In this case
 * the user has the opportunity to set the decisions</LI>
 * <BR><LI>User gives a reason. In this case the user can provide a reason
 * for a ToDoItem to be removed.</LI>
 */
public class DismissToDoItemDialog extends JFrame implements ActionListener {

	// ########## Attributes ############################################

	// The button texts
	String notRelevantText = Localizer.get("Menu", "NotRelevantToMyGoals");

	String notOfConcernText = Localizer.get("Menu", "NotOfConcernAtMoment");

	String reasonGivenText = Localizer.get("Menu", "ReasonGivenBelow");

	/**
	 * Create the first button
	 */
	protected JButton notRelevantButton = new JButton(notRelevantText);

	/**
	 * Create the second button
	 */
	protected JButton notOfConcernButton = new JButton(notOfConcernText);

	/**
	 * Create the third button
	 */
	protected JButton reasonGivenButton = new JButton(reasonGivenText);

	/**
	 * Create the field in which the user can enter the reason for removing the
	 * ToDoItem
	 */
	protected JTextArea rationaleArea = new JTextArea();

	/**
	 * The ToDoItem that will be removed
	 */
	protected ToDoItem toDoItem;

	// ########### Init #################################################

	/**
	 * Initialize the dialog
	 */
	public DismissToDoItemDialog() {
		// A top-level JFrame rather than a dialog, so it has no owner window.
		super(Localizer.get("Menu", "DismissFeedbackItem"));

		// Retrieve the label's text
		String reqWrtText = Localizer.get("Menu", "ItemRemovedBecause");

		// Create a label
		JLabel whyAreYou = new JLabel(reqWrtText);

		// Fixed screen position, independent of where the main window is.
		setLocation(300, 200);
		this.setSize(new Dimension(300, 250));
		// A container
		Container per = getContentPane();

		// Layout of the container
		GridBagLayout gb = new GridBagLayout();

		// Define the constraints
		GridBagConstraints gbc = new GridBagConstraints();

		// All the components grow in both path when the
		// area grows
		gbc.fill = GridBagConstraints.BOTH;

		// The weight in x-direction is 1.0
		gbc.weightx = 1.0;

		// Set some pading
		gbc.ipadx = 3;
		gbc.ipady = 3;

		per.setLayout(gb);
		JScrollPane sp = new JScrollPane(rationaleArea);

		// Position the elements
		gbc.gridx = 0;
		gbc.gridy = 0;
		gb.setConstraints(whyAreYou, gbc);
		per.add(whyAreYou);
		gbc.gridy = 1;
		gb.setConstraints(notRelevantButton, gbc);
		per.add(notRelevantButton);
		gbc.gridy = 2;
		gb.setConstraints(notOfConcernButton, gbc);
		per.add(notOfConcernButton);
		gbc.gridy = 3;
		gb.setConstraints(reasonGivenButton, gbc);
		per.add(reasonGivenButton);
		gbc.gridy = 4;
		// Only the rationale row gets vertical weight, so it alone grows taller.
		gbc.weighty = 1.0;
		gb.setConstraints(sp, gbc);
		per.add(sp);

		// Register listener
		notRelevantButton.addActionListener(this);
		notOfConcernButton.addActionListener(this);
		reasonGivenButton.addActionListener(this);

		// The prompt is preset and selected when shown, so typing replaces it. If the user types
		// nothing, the prompt itself becomes the rationale.
		rationaleArea.setText(Localizer.get("Menu", "EnterRationaleHere"));

	}

	// ########### Methods ##############################################

	/**
	 * Set the target ToDoItem
	 */
	public void setToDoItem(Object ti) {
		toDoItem = (ToDoItem) ti;
	}

	/**
	 * Turn on the visibility of the dialog
	 */
	public void setVisible(boolean trueOrFalse) {
		super.setVisible(trueOrFalse);
		// Focus and selection are requested only after the frame becomes visible, since a focus
		// request on a hidden component has no effect.
		if (trueOrFalse) {
			rationaleArea.requestFocus();
			rationaleArea.selectAll();
		}
	}

	// ######### ActionListener's Methods #################################

	/**
	 * Determine the button clicked and perform its action.
	 */
	public void actionPerformed(ActionEvent ae) {

		// This feedback item is not relevant to my goals.
		if (ae.getSource() == notRelevantButton) {
			// This button and the next only close this window and open another dialog; the item
			// stays unresolved. Only the reason button resolves it.
			GoalsDialog gd = new GoalsDialog(ProjectBrowser.getInstance());
			gd.setVisible(true);
			this.setVisible(false);
			this.dispose();
		}

		// I am not interested in this particular item now, but I may be later.
		else if (ae.getSource() == notOfConcernButton) {
			DesignIssuesDialog dd = new DesignIssuesDialog(ProjectBrowser
					.getInstance());
			dd.setVisible(true);
			this.setVisible(false);
			this.dispose();
		}

		// The reason I have done this is:
		else if (ae.getSource() == reasonGivenButton) {

			// Resolves the item with whatever text the area holds at that moment.
			Designer.getInstance().getToDoList().explicitlyResolve(toDoItem,
					rationaleArea.getText());
			this.setVisible(false);
			this.dispose();
		}

		else
			System.out.println("unknown src in DismissToDoItemDialog: "
					+ ae.getSource());
	}
}
