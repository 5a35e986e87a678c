package org.pelvilix.cognitive.ui;

import com.belvidex.poseidon.PoseidonCoreConnector;
import com.belvidex.poseidon.ui.PoseidonDialog;
import com.belvidex.services.configuration.Configuration;
import com.belvidex.services.i18n.Localizer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.pelvilix.cognitive.Decision;
import org.pelvilix.cognitive.Designer;

/**
 * This dialog displays the Decisions and their priorities.
 */
public class DesignIssuesDialog extends PoseidonDialog implements
		ActionListener, ChangeListener {

	// ########## Attributes #############################################

	/**
	 * The number of created dialogs.
	 */
	public static int instanceCount = 0;

	/**
	 * Static values for width/height of dialog
	 */
	public final int WIDTH = 440;

	public final int HEIGHT = 580;

	/**
	 * The panel holding all the decisions and their priority sliders. Needed
	 * for inserting Decisions.
	 */
	protected JPanel decisionPanel = new JPanel();

	/**
	 * The "OK" button of this dialog
	 */
	protected JButton okButton = new JButton("OK");

	/**
	 * An internal Hashtable containing pairs of "slider" - "Decision" Needed to
	 * find out what slider corresponds to which Decision.
	 */
	protected Hashtable sliderDecisions = new Hashtable();

	/**
	 * Maps each slider to the label showing its value, so stateChanged can update the text.
	 */
	protected Hashtable sliderLabels = new Hashtable();

	// ########## Init ###################################################

	/**
	 * Constructor, inits all the necessary data structures and builds up the
	 * layout.
	 * 
	 * @param parent
	 *            the parent Frame
	 */
	public DesignIssuesDialog(Frame parent) {
		super(parent, "Menu", "DesignIssues", false);

		// Centres the dialog over the parent. A parent at x 100 and 1040 wide gives x = 100 +
		// (1040 - 440) / 2 = 400. A parent smaller than the dialog puts it left of or above the
		// parent.
		setLocation(parent.getLocation().x + (parent.getSize().width - WIDTH)
				/ 2, parent.getLocation().y
				+ (parent.getSize().height - HEIGHT) / 2);

		setSize(WIDTH, HEIGHT);

		JPanel top = new JPanel();
		top.setBorder(BorderFactory.createEmptyBorder(15, 15, 10, 15));
		top.setLayout(new BorderLayout());

		// Fills decisionPanel with one row per decision before the panel is placed in the scroll
		// pane.
		populateDecisions();

		// Scrolls vertically only.
		JScrollPane decScroll = new JScrollPane(decisionPanel,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		top.add(new JLabel(Localizer.get("Cognitive",
				"DesignIssuesDialogDescription")), BorderLayout.NORTH);
		top.add(decScroll, BorderLayout.CENTER);

		// Creating the buttons panel
		Container buttonsPane = new JPanel();
		buttonsPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		Container pane = new JPanel(new GridLayout(1, 1));
		pane.add(okButton);
		buttonsPane.add(pane);
		top.add(buttonsPane, BorderLayout.SOUTH);

		okButton.addActionListener(this);

		this.setDefaultButton(okButton);

		// Incremented on every construction, whether or not the dialog is ever shown.
		instanceCount++;

		setContentPane(top);

	}

	// ########## Methods ###############################################

	/**
	 * This method iterates through the list containing the decisions and its
	 * priority levels. For every element it creates GUI elements and adds them
	 * to its container.
	 */
	public void populateDecisions() {
		// The decisions
		Vector dv = Designer.getInstance().getDecisionModel().getDecisions();

		// The layout of the dialog.
		GridBagLayout layout = new GridBagLayout();

		decisionPanel.setLayout(layout);

		// The layout constraints for a given row.
		GridBagConstraints con = new GridBagConstraints();

		con.fill = GridBagConstraints.BOTH;
		con.weightx = 1.0;
		con.weighty = 0.0;
		con.ipadx = 3;
		con.ipady = 3;
		// Rows start at gridy 1 and go up by one per decision.
		con.gridy = 1;

		// Now walk through the decisions and generate the label-slider pairs.
		for (Enumeration elements = dv.elements(); elements.hasMoreElements();) {
			Decision d = (Decision) elements.nextElement();

			JLabel decLabel = new JLabel(d.getName());

			// The leading spaces line the number up with " off"; priority 3 shows as "   3".
			// Priority 0 means the decision is off.
			JLabel valueLabel = new JLabel("   " + d.getPriority());
			if (d.getPriority() == 0) valueLabel.setText(" off");
			// Range 0 to 5, starting at the current priority. JSlider throws
			// IllegalArgumentException if the priority lies outside that range.
			JSlider dialTrack = new JSlider(JSlider.HORIZONTAL, 0, 5, d
					.getPriority());

			dialTrack.setMajorTickSpacing(1);
			dialTrack.setPaintTicks(true);
			dialTrack.setPaintLabels(true);
			dialTrack.addChangeListener(this);
			// Sliders can be moved only when the product line is "PE"; otherwise they are shown
			// but cannot be changed.
			dialTrack.setEnabled(PoseidonCoreConnector.getProductLine().equals("PE"));

			// Halves the preferred width; a preferred size of 200 x 40 becomes 100 x 40.
			Dimension oldSize = dialTrack.getPreferredSize();
			Dimension newSize = new Dimension(oldSize.width / 2, oldSize.height);
			dialTrack.setSize(newSize);
			dialTrack.setPreferredSize(newSize);

			// Both maps are keyed by the slider instance, so stateChanged can find the matching
			// decision and label.
			sliderDecisions.put(dialTrack, d);
			sliderLabels.put(dialTrack, valueLabel);

			// Each row holds the name in column 0 and the value label in column 1. The slider
			// spans columns 2 to 7 and takes all extra width.
			con.gridx = 0;
			con.gridwidth = 1;
			con.weightx = 0.0;
			con.ipadx = 3;
			layout.setConstraints(decLabel, con);
			decisionPanel.add(decLabel);

			con.gridx = 1;
			con.gridwidth = 1;
			con.weightx = 0.0;
			con.ipadx = 0;
			layout.setConstraints(valueLabel, con);
			decisionPanel.add(valueLabel);

			con.gridx = 2;
			con.gridwidth = 6;
			con.weightx = 1.0;
			layout.setConstraints(dialTrack, con);
			decisionPanel.add(dialTrack);

			con.gridy++;

		}

	}

	// ########## ActionListener's Methods ###############################

	/**
	 * The ActionListener's method for actions on the "OK" button. It lets the
	 * dialog disappear.
	 */
	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == okButton) {
			setVisible(false);
			// Called once on OK, not on every slider move.
			Designer.getInstance().projectChanged();
			dispose();
		}

	}

	// ########## ChangeListener's Method ##################################

	/**
	 * ChangeListener's method listening the priority change of every decision.
	 */
	public void stateChanged(ChangeEvent ce) {
		// Assumes the source is a slider registered in populateDecisions; the casts and map
		// lookups depend on that.
		JSlider dial = (JSlider) ce.getSource();
		Decision theDecision = (Decision) sliderDecisions.get(dial);
		JLabel valueLabel = (JLabel) sliderLabels.get(dial);
		int setting = dial.getValue();
		// JSlider fires on each value change while dragging, so every intermediate value is
		// applied and stored, not only the final one.
		theDecision.setPriority(setting);

		// The key combines "cognitive" with "decision_" plus the ID; ID 4 gives "decision_4".
		Configuration.setInteger(Configuration.makeKey("cognitive", "decision_"
				+ theDecision.getID()), setting);

		if (setting == 0) valueLabel.setText(" off");
		else
			valueLabel.setText("   " + setting);
	}

}
