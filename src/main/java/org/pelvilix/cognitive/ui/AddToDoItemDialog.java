package org.pelvilix.cognitive.ui;

import com.belvidex.poseidon.ui.PoseidonDialog;
import com.belvidex.services.i18n.Localizer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.ui.ProjectBrowser;
import org.tigris.gef.util.VectorSet;

public class AddToDoItemDialog extends PoseidonDialog implements ActionListener {

	// ########## Attributes #############################################
	/**
	 * The different priority classes.
	 */
	public static final String[] PRIORITY_LABELS = { Localizer.get("Core",
			"High"), Localizer.get("Core", "Medium"), Localizer.get("Core",
			"Low") };

	/**
	 * The textfield representing the headline
	 */
	protected JTextField headlineField = new JTextField();

	/**
	 * The dropdown field representing the priority
	 */
	protected JComboBox priorityCombo = new JComboBox(PRIORITY_LABELS);

	/**
	 * The textfield representing the URL for "More Information"
	 */
	protected JTextField moreInfoField = new JTextField();

	/**
	 * The textfield representing the description of the ToDoItem
	 */
	protected JTextArea descriptionArea = new JTextArea();

	/**
	 * The "Add" button of the dialog
	 */
	protected JButton addButton = new JButton(Localizer.get("Core", "Add"));

	/**
	 * The "Cancel" button of the dialog
	 */
	protected JButton cancelButton = new JButton(Localizer.get("Core", "Cancel"));

	// ########## Init ####################################################

	/**
	 * Constructor, inits the dialog's layout.
	 */
	public AddToDoItemDialog() {
		super(ProjectBrowser.getInstance(), "Menu", "AddAToDoItem");
		JLabel headlineLabel = new JLabel(Localizer.get("Menu", "Headline"));
		JLabel priorityLabel = new JLabel(Localizer.get("Menu", "Priority"));
		JLabel moreInfoLabel = new JLabel(Localizer.get("Menu", "MoreInfoURL"));
		// Preselecting index 0 (High) means an untouched combo yields priority 1.
		priorityCombo.setSelectedItem(PRIORITY_LABELS[0]);

		this.setSize(new Dimension(400, 350));

		getContentPane().setLayout(new BorderLayout());

		Container fieldPane = new JPanel();
		GridBagLayout fieldPaneGB = new GridBagLayout();
		fieldPane.setLayout(fieldPaneGB);
		GridBagConstraints fieldConstraints = new GridBagConstraints();
		fieldConstraints.fill = GridBagConstraints.BOTH;
		// The label column gets weightx 0, so extra width goes to the input column, which is later
		// given weightx 1.
		fieldConstraints.weightx = 0.0;
		fieldConstraints.ipadx = 3;
		fieldConstraints.ipady = 3;

		fieldConstraints.gridx = 0;
		fieldConstraints.gridwidth = 1;
		fieldConstraints.gridy = 0;
		// setConstraints stores a copy, so the one constraints object can be changed and reused
		// for every component that follows.
		fieldPaneGB.setConstraints(headlineLabel, fieldConstraints);
		fieldPane.add(headlineLabel);

		fieldConstraints.gridy = 1;
		fieldPaneGB.setConstraints(priorityLabel, fieldConstraints);
		fieldPane.add(priorityLabel);

		fieldConstraints.gridy = 2;
		fieldPaneGB.setConstraints(moreInfoLabel, fieldConstraints);
		fieldPane.add(moreInfoLabel);

		fieldConstraints.weightx = 1.0;
		fieldConstraints.gridx = 1;
		// REMAINDER makes each input the last cell of its row, stretching it to the right edge.
		fieldConstraints.gridwidth = GridBagConstraints.REMAINDER;
		fieldConstraints.gridy = 0;
		fieldPaneGB.setConstraints(headlineField, fieldConstraints);
		fieldPane.add(headlineField);

		fieldConstraints.gridy = 1;
		fieldPaneGB.setConstraints(priorityCombo, fieldConstraints);
		fieldPane.add(priorityCombo);

		fieldConstraints.gridy = 2;
		fieldPaneGB.setConstraints(moreInfoField, fieldConstraints);
		fieldPane.add(moreInfoField);

		// Creating the buttons panel
		Container buttonsPane = new JPanel();
		buttonsPane.setLayout(new FlowLayout(FlowLayout.RIGHT));

		// The one-row GridLayout gives both buttons equal width, and the right-aligned FlowLayout
		// around it keeps the pair at its preferred size.
		Container pane = new JPanel(new GridLayout(1, 2));
		pane.add(addButton);
		pane.add(cancelButton);

		buttonsPane.add(pane);

		// Put everything in dialog
		getContentPane().add(fieldPane, BorderLayout.NORTH);
		// CENTER gives the description all the space left over by the field grid and the button
		// row.
		getContentPane().add(new JScrollPane(descriptionArea),
				BorderLayout.CENTER);
		getContentPane().add(buttonsPane, BorderLayout.SOUTH);

		setDefaultButton(addButton);

		addButton.addActionListener(this);
		cancelButton.addActionListener(this);

	}

	// ########## ActionListener's Methods #################################

	/**
	 * This is the ActionListener's method. It listens the add button ans adds a
	 * ToDoItem.
	 * 
	 * @param e
	 *            The ActionEvent representing the button clicked.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == addButton) {

			Designer d = Designer.getInstance();

			// Create a new ToDoItem

			String headline = headlineField.getText();
			// Starts at 1 as the fallback; the switch maps index 0, 1, 2 to 1, 2, 3, so Low (index
			// 2) gives 3, and an index of -1 keeps 1.
			int priority = 1;
			switch (priorityCombo.getSelectedIndex()) {
			// High
			case 0:
				priority = 1;
				break;
			// Med
			case 1:
				priority = 2;
				break;
			// Low
			case 2:
				priority = 3;
			}

			String description = descriptionArea.getText();
			String moreInfoURL = moreInfoField.getText();

			VectorSet offs = new VectorSet();
			// Text is passed exactly as entered, empty strings included, with an empty VectorSet
			// as offs.
			ToDoItem item = new ToDoItem(d, headline, priority, description,
					moreInfoURL, offs);

			// Add it to the list
			d.getToDoList().addElement(item);

			// The dialog closes only after the item is added; once disposed it is not reused, and
			// ActionNewToDoItem builds a fresh one per invocation.
			this.setVisible(false);
			this.dispose();
		}

		if (e.getSource() == cancelButton) {

			// hide() is the older form of setVisible(false); Cancel discards every entered value.
			this.hide();
			this.dispose();
		}

	}

}
