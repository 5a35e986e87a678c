/*
 * Lets the designer set a priority from 0 to 5 for each goal of the designer's goal model, with
 * one labelled slider per goal. Each slider move writes the new priority to its goal at once
 * through stateChanged. OK hides the dialog, tells the designer the project changed and disposes
 * it.
 */
package org.pelvilix.cognitive.ui;

import com.belvidex.services.i18n.Localizer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.belvidex.poseidon.ui.PoseidonDialog;

import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.Goal;

/**
 * This dialog shows the designer's goals with their priorities, so he can
 * say which goals matter to him.
 */
public class GoalsDialog extends PoseidonDialog implements ActionListener,
    ChangeListener {

  protected JButton okButton = new JButton("OK");

  /** slider -> Goal */
  protected Hashtable sliderGoals = new Hashtable();

  /**
   * Builds one label and one slider for each goal in the order the goal model's enumeration gives.
   */
  public GoalsDialog(Frame parent) {
    super(parent, "Cognitive", "GoalsDialog", false);
    setSize(440, 300);
    setLocationRelativeTo(parent);

    JPanel top = new JPanel(new BorderLayout());
    top.setBorder(BorderFactory.createEmptyBorder(15, 15, 10, 15));
    top.add(new JLabel(Localizer.get("Cognitive", "GoalsDialogDescription")),
        BorderLayout.NORTH);

    // Zero rows with two columns lets the grid grow one row per goal, with the label left and the
    // slider right.
    JPanel goalPanel = new JPanel(new GridLayout(0, 2, 5, 5));
    for (Enumeration e = Designer.getInstance().getGoalModel().getGoals().elements();
         e.hasMoreElements();) {
      Goal g = (Goal) e.nextElement();
      // The range 0 to 5 with major ticks every 1 gives six labelled stops. JSlider rejects a
      // starting priority outside 0 to 5.
      JSlider slider = new JSlider(JSlider.HORIZONTAL, 0, 5, g.getPriority());
      slider.setPaintTicks(true);
      slider.setPaintLabels(true);
      slider.setMajorTickSpacing(1);
      slider.addChangeListener(this);
      // The map is the only link from a slider back to its goal when stateChanged runs.
      sliderGoals.put(slider, g);
      goalPanel.add(new JLabel(g.getName()));
      goalPanel.add(slider);
    }
    top.add(new JScrollPane(goalPanel), BorderLayout.CENTER);

    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(okButton);
    top.add(buttons, BorderLayout.SOUTH);
    okButton.addActionListener(this);
    setDefaultButton(okButton);
    setContentPane(top);
  }

  public void actionPerformed(ActionEvent ae) {
    if (ae.getSource() == okButton) {
      setVisible(false);
      // Priorities were already written while the sliders moved, so OK only reports the change.
      // The dialog has no way to undo them.
      Designer.getInstance().projectChanged();
      dispose();
    }
  }

  /**
   * Runs for every value the slider passes through while it is dragged, and each one is written to
   * the goal.
   */
  public void stateChanged(ChangeEvent ce) {
    JSlider slider = (JSlider) ce.getSource();
    Goal g = (Goal) sliderGoals.get(slider);
    g.setPriority(slider.getValue());
  }

} /* end class GoalsDialog */
