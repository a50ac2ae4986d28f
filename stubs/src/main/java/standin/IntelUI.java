package standin;

import java.util.List;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.impl.campaign.RuleBasedInteractionDialogPluginImpl;
import com.fs.starfarer.api.ui.IntelUIAPI;

/**
 * Stand-in for the game engine's intel screen: it shows all intel or a custom subset of it, and
 * opens rule dialogs from it; what the player presses there is driven by the caller.
 */
public class IntelUI extends StandIn.Part {

	protected List<IntelInfoPlugin> subset;

	public static IntelUIAPI make() {
		return StandIn.make(IntelUIAPI.class, new IntelUI());
	}

	/** The custom subset the screen shows, or null when it shows all intel. */
	public static List<IntelInfoPlugin> subset(IntelUIAPI ui) {
		return ((IntelUI) StandIn.of(ui).behaviour).subset;
	}

	public boolean isShowingCustomIntelSubset() {
		return subset != null;
	}

	public void updateIntelList(boolean retainCurrentSelection) {
		subset = null;
	}

	public void updateIntelList(boolean retainCurrentSelection, List<IntelInfoPlugin> show) {
		subset = show;
	}

	public void showDialog(SectorEntityToken target, String trigger) {
		Global.getSector().getCampaignUI().showInteractionDialog(new RuleBasedInteractionDialogPluginImpl(trigger), target);
	}
}
