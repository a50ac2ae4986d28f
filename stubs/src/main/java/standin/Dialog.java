package standin;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.ui.LabelAPI;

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
		return d;
	}

	/** The paragraphs a dialog's text panel shows. */
	public static List<String> text(InteractionDialogAPI dialog) {
		return ((Text) StandIn.of(dialog.getTextPanel()).behaviour).paras;
	}

	public static class Text {
		public List<String> paras = new ArrayList<String>();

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
			return addPara(String.format(format.replace("%%", "%%"), (Object[]) highlights));
		}
	}
}
