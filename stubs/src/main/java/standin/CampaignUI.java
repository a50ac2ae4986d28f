/*
 * Nothing is drawn here. Intel messages are only stored. A dialog's plugin gets init from here and
 * no further calls.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

import com.fs.starfarer.api.campaign.CampaignUIAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

/**
 * Stand-in for the game engine's campaign UI: at most one interaction dialog at a time, opened
 * with its plugin; the host (or a test) closes it with dismiss().
 */
public class CampaignUI extends StandIn.Part {

	protected InteractionDialogAPI dialog;
	protected List<List<String>> messages = new ArrayList<List<String>>();

	public boolean isShowingDialog() {
		return dialog != null;
	}

	public boolean showInteractionDialog(InteractionDialogPlugin plugin, SectorEntityToken target) {
		if (dialog != null) return false;
		dialog = Dialog.make(target, plugin);
		plugin.init(dialog);
		return true;
	}

	protected CampaignUIAPI.DismissDialogDelegate delegate;

	/** A dialog opened over the cargo screen; the delegate is told when it closes. */
	public boolean showInteractionDialogFromCargo(InteractionDialogPlugin plugin, SectorEntityToken target, CampaignUIAPI.DismissDialogDelegate delegate) {
		if (!showInteractionDialog(plugin, target)) return false;
		this.delegate = delegate;
		return true;
	}

	public void dismiss() {
		dialog = null;
		CampaignUIAPI.DismissDialogDelegate d = delegate;
		delegate = null;
		if (d != null) d.dialogDismissed();
	}

	/** An intel message, kept as the lines of its list info. */
	public void addMessage(IntelInfoPlugin intel) {
		TooltipMakerAPI info = Tooltip.make();
		intel.createIntelInfo(info, IntelInfoPlugin.ListInfoMode.MESSAGES);
		messages.add(Tooltip.text(info));
	}

	/** The intel messages the campaign UI has shown, oldest first. */
	public static List<List<String>> messages(CampaignUIAPI ui) {
		return ((CampaignUI) StandIn.of(ui).behaviour).messages;
	}

	/** The dialog the campaign UI shows now, or null. */
	public static InteractionDialogAPI dialog(CampaignUIAPI ui) {
		return ((CampaignUI) StandIn.of(ui).behaviour).dialog;
	}
}
