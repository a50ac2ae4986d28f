package standin;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;

/**
 * Stand-in for the game engine's campaign UI: at most one interaction dialog at a time, opened
 * with its plugin; the host (or a test) closes it with dismiss().
 */
public class CampaignUI extends StandIn.Part {

	protected InteractionDialogAPI dialog;

	public boolean isShowingDialog() {
		return dialog != null;
	}

	public boolean showInteractionDialog(InteractionDialogPlugin plugin, SectorEntityToken target) {
		if (dialog != null) return false;
		dialog = Dialog.make(target, plugin);
		plugin.init(dialog);
		return true;
	}

	public InteractionDialogAPI getCurrentInteractionDialog() {
		return dialog;
	}

	public void dismiss() {
		dialog = null;
	}
}
