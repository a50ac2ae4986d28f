package standin;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import com.fs.starfarer.api.ui.LabelAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

/**
 * Stand-in for the game engine's tooltips: keeps each paragraph and title with its %s values
 * filled in, prefixed by the bullet while a bulleted list is on.
 */
public class Tooltip extends StandIn.Part {

	public List<String> paras = new ArrayList<String>();
	protected String bullet;

	public static TooltipMakerAPI make() {
		return StandIn.make(TooltipMakerAPI.class, new Tooltip());
	}

	/** The lines a tooltip shows. */
	public static List<String> text(TooltipMakerAPI tooltip) {
		return ((Tooltip) StandIn.of(tooltip).behaviour).paras;
	}

	public LabelAPI addPara(String text, float pad) {
		paras.add((bullet == null ? "" : bullet) + text);
		LabelAPI label = StandIn.make(LabelAPI.class);
		StandIn.with(label, "Text", text);
		return label;
	}

	public LabelAPI addPara(String text, Color color, float pad) {
		return addPara(text, pad);
	}

	/**
	 * Unlike the game's tooltips, which color each highlight and space paragraphs by pad, this
	 * stub drops the colors and padding and keeps only the formatted text.
	 */
	public LabelAPI addPara(String format, float pad, Color hl, String... highlights) {
		return addPara(String.format(format, (Object[]) highlights), pad);
	}

	public LabelAPI addPara(String format, float pad, Color color, Color hl, String... highlights) {
		return addPara(format, pad, hl, highlights);
	}

	public LabelAPI addTitle(String text) {
		return addPara(text, 0f);
	}

	public void setBulletedListMode(String prefix) {
		bullet = prefix;
	}

	/**
	 * The grid position x, y is ignored here, so each cell becomes a plain line.
	 */
	public void addToGrid(int x, int y, String label, String value) {
		paras.add(label + " " + value);
	}

	public void addToGrid(int x, int y, String label, String value, Color valueColor) {
		addToGrid(x, y, label, value);
	}

	public LabelAPI addSectionHeading(String str, Color textColor, Color bgColor, com.fs.starfarer.api.ui.Alignment align, float pad) {
		return addPara(str, pad);
	}

	/** A button shows as its text in brackets; the caller presses it with its data. */
	public com.fs.starfarer.api.ui.ButtonAPI addButton(String text, Object data, float width, float height, float pad) {
		paras.add("[" + text + "]");
		com.fs.starfarer.api.ui.ButtonAPI button = StandIn.make(com.fs.starfarer.api.ui.ButtonAPI.class);
		StandIn.with(button, "Text", text);
		StandIn.with(button, "CustomData", data);
		return button;
	}
}
