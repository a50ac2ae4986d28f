/*
 * Nothing is drawn, and every colour argument to addPara is dropped, so only the words of each
 * paragraph reach paras.
 */
package standin;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fs.starfarer.api.campaign.CampaignEntityPickerListener;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoPickerListener;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.OptionPanelAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.ui.LabelAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

/**
 * Stand-in for the game engine's interaction dialog: its target and plugin, and a text panel
 * that keeps and prints each paragraph with its %s values filled in.
 */
public class Dialog extends StandIn.Part {

	public static boolean PRINT = true;

	public static InteractionDialogAPI make(SectorEntityToken target, InteractionDialogPlugin plugin) {
		InteractionDialogAPI d = StandIn.make(InteractionDialogAPI.class, new Dialog());
		StandIn.with(d, "InteractionTarget", target);
		StandIn.with(d, "Plugin", plugin);
		StandIn.with(d, "TextPanel", StandIn.make(TextPanelAPI.class, new Text()));
		StandIn.with(d, "OptionPanel", StandIn.make(OptionPanelAPI.class, new Options()));
		return d;
	}

	/** The options a dialog's option panel offers, as text to data, in the order added. */
	public static Map<String, Object> options(InteractionDialogAPI dialog) {
		return ((Options) StandIn.of(dialog.getOptionPanel()).behaviour).options;
	}

	public static class Options {
		public Map<String, Object> options = new LinkedHashMap<String, Object>();

		public void addOption(String text, Object data) {
			options.put(text, data);
		}

		public void clearOptions() {
			options.clear();
		}
	}

	/** The paragraphs a dialog's text panel shows. */
	public static List<String> text(InteractionDialogAPI dialog) {
		return ((Text) StandIn.of(dialog.getTextPanel()).behaviour).paras;
	}

	/** The entity picker the dialog shows: the entities offered and the listener that is told the choice. */
	public void showCampaignEntityPicker(String title, String selectedText, String confirmText, FactionAPI faction,
			List<SectorEntityToken> entities, CampaignEntityPickerListener listener) {
		// No picker appears here and the listener is never told a choice, unlike the game; a test
		// must read PickerEntities and PickerListener and answer it itself.
		standIn.values.put("PickerEntities", entities);
		standIn.values.put("PickerListener", listener);
	}

	public static class Text {
		public List<String> paras = new ArrayList<String>();
		protected TooltipMakerAPI tooltip;

		public TooltipMakerAPI beginTooltip() {
			tooltip = Tooltip.make();
			return tooltip;
		}

		public void addTooltip() {
			if (tooltip != null) paras.addAll(Tooltip.text(tooltip));
			tooltip = null;
		}

		public LabelAPI addPara(String text) {
			if (PRINT) System.out.println(text);
			paras.add(text);
			LabelAPI label = StandIn.make(LabelAPI.class);
			StandIn.with(label, "Text", text);
			return label;
		}

		public LabelAPI addPara(String text, Color color) {
			return addPara(text);
		}

		public LabelAPI addPara(String format, Color hl, String... highlights) {
			return addPara(String.format(format, (Object[]) highlights));
		}
	}

	public CargoPicker picker;
	public List<String> triggers = new ArrayList<String>();

	/** The triggers fired in a dialog, in order. */
	public static List<String> triggers(InteractionDialogAPI dialog) {
		return ((Dialog) StandIn.of(dialog).behaviour).triggers;
	}

	/**
	 * Only the title, cargo and listener are kept; the button texts, size and panel width have no
	 * effect here.
	 */
	public void showCargoPickerDialog(String title, String okText, String cancelText, boolean small, float textPanelWidth, CargoAPI cargo, CargoPickerListener listener) {
		picker = new CargoPicker(title, cargo, listener);
	}

	/** Closes the dialog, so the campaign UI shows none. */
	public void dismiss() {
		CampaignUI ui = (CampaignUI) StandIn.of(com.fs.starfarer.api.Global.getSector().getCampaignUI()).behaviour;
		if (ui.dialog == self()) ui.dismiss();
	}
}
