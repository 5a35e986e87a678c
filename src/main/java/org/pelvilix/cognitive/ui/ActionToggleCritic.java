package org.pelvilix.cognitive.ui;

import com.belvidex.poseidon.PoseidonCoreConnector;
import com.belvidex.services.configuration.Configuration;
import com.belvidex.services.i18n.Localizer;

import java.awt.event.ActionEvent;

import org.pelvilix.cognitive.Designer;
import org.pelvilix.cognitive.Poster;
import org.pelvilix.cognitive.ToDoItem;
import org.pelvilix.cognitive.critics.Critic;
import org.pelvilix.ui.ProjectBrowser;
import org.pelvilix.util.MessageFrame;

public class ActionToggleCritic extends ToDoItemAction {

	private static ActionToggleCritic instance;

	public static synchronized ActionToggleCritic getInstance() {
		if (instance == null) {
			instance = new ActionToggleCritic();
		}
		return instance;
	}

	private ActionToggleCritic() {
		super("CritiquesToggle");
	}

	/**
	 * Performs the action
	 * 
	 * @param e The ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {
		// A null target or one of another type does nothing.
		if (!(target instanceof ToDoItem)) return;
		// disabled deactivation of critics in CE
		if (PoseidonCoreConnector.getProductLine().equals("CE")) {
			// Only a message is shown; the method returns before any critic is touched.
			new MessageFrame(ProjectBrowser
					.getInstance(), Localizer.get("Cognitive",
					"CriticBrowserCannotDisableSingleCritics"), Localizer.get("Cognitive",
					"FeatureNotAvailable"), true);
			return;
		}
		ToDoItem i = (ToDoItem) target;
		Poster p = i.getPoster();
		// Items posted by anything other than a Critic are ignored.
		if (p instanceof Critic) {
			Critic cr = (Critic) p;
			toggleCritic(cr);
		}
	}

	/**
	 * Toggle critic on/off
	 * 
	 * @param critic The critic
	 */
	public void toggleCritic(Critic critic) {
		setCriticEnabled(critic, !critic.isEnabled());
	}

	/**
	 * Enable/Disable critic
	 * 
	 * @param critic The critic that will be enabled/disabled
	 * @param selected The flag indicating weither will be enabeld or disabled
	 */
	public void setCriticEnabled(Critic critic, boolean selected) {
		critic.setEnabled(selected);
		// The key is built from the critic's toString, so if that string changes, the stored
		// setting no longer matches.
		Configuration.setBoolean(
				Configuration.makeKey("cognitive", critic.toString()), critic
						.isEnabled());
		// The active set is recomputed first. Disabling only re-validates existing items, while
		// enabling re-runs every critic over the whole model.
		Designer.getInstance().determineActiveCritics();
		if (!selected)
			Designer.getInstance().getToDoList().forceValidityCheck();
		else
			Designer.getInstance().applyAllCriticsOntoWholeModel();
	}
}
