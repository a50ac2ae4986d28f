/*
 * Keeps each intel once; advance ticks script intel that the sector's script list doesn't already
 * hold, then drops any whose shouldRemoveIntel is true.
 */
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;

/**
 * Stand-in for the game engine's intel manager: keeps intel, advances it with the campaign and
 * drops what asks to be removed.
 */
public class IntelManager {

	protected List<IntelInfoPlugin> intel = new ArrayList<IntelInfoPlugin>();

	public void addIntel(IntelInfoPlugin plugin, boolean forceNoMessage, TextPanelAPI text) {
		if (!intel.contains(plugin)) intel.add(plugin);
		if (text != null && !forceNoMessage) addIntelToTextPanel(plugin, text);
	}

	public List<IntelInfoPlugin> getIntel() {
		return new ArrayList<IntelInfoPlugin>(intel);
	}

	public List<IntelInfoPlugin> getIntel(Class<?> c) {
		List<IntelInfoPlugin> result = new ArrayList<IntelInfoPlugin>();
		for (IntelInfoPlugin p : intel) {
			if (c.isInstance(p)) result.add(p);
		}
		return result;
	}

	public boolean hasIntelOfClass(Class<?> c) {
		return !getIntel(c).isEmpty();
	}

	public void addIntelToTextPanel(IntelInfoPlugin plugin, TextPanelAPI text) {
		text.addPara(plugin.getSmallDescriptionTitle());
	}

	public void sortIntel(List<IntelInfoPlugin> toSort) {
		toSort.sort(Comparator.comparing((IntelInfoPlugin p) -> String.valueOf(p.getSortString())));
	}

	public void advance(float amount) {
		for (IntelInfoPlugin p : getIntel()) {
			boolean script = Host.sector != null && Host.sector.scripts.contains(p);
			if (p instanceof EveryFrameScript && !script) ((EveryFrameScript) p).advance(amount);
			if (p.shouldRemoveIntel()) intel.remove(p);
		}
	}
}
