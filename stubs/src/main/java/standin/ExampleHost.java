package standin;

import java.util.LinkedHashMap;
import java.util.Map;

import com.fs.starfarer.api.EveryFrameScript;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.impl.campaign.SDCampaignPlugin;
import com.fs.starfarer.api.impl.campaign.rulecmd.ShowRemainingCapacity;

/**
 * Stand-in for the game engine's part in a run: builds a small sector, starts the campaign
 * through the project's lifecycle class, advances it 60 days, opens one dialog and runs one rule
 * command in it, and prints what the project did.
 */
public class ExampleHost {

	public static void main(String[] args) {
		Host.start();
		Host.faction("independent", "Independent");
		StarSystemAPI askonia = Host.system("Askonia", -5000, 3000);
		CampaignFleetAPI player = Host.playerFleet(askonia, 0, 0);
		player.getFleetData().addFleetMember("mercury_Standard");
		StandIn.with(player.getCargo(), "MaxCapacity", 300f);
		player.getCargo().addCommodity("supplies", 100);

		new SDCampaignPlugin().onGameLoad(true);
		System.out.println("Campaign started on " + Global.getSector().getClock().getDateString());

		Host.advanceDays(60);
		System.out.println("After 60 days, on " + Global.getSector().getClock().getDateString() + ", the sector runs:");
		for (EveryFrameScript s : Host.sector.getScripts()) {
			System.out.println("  script " + s.getClass().getSimpleName() + (s.isDone() ? " (done)" : ""));
		}
		for (SectorEntityToken e : Global.getSector().getHyperspace().getEntitiesWithTag("dweller_light")) {
			System.out.println("  dweller light in hyperspace at " + e.getLocation()
					+ ", salvage seed " + e.getMemoryWithoutUpdate().get("$salvageSeed"));
		}
		System.out.println("A dialog with the player's fleet runs ShowRemainingCapacity:");
		Map<String, MemoryAPI> memoryMap = new LinkedHashMap<String, MemoryAPI>();
		memoryMap.put("local", player.getMemoryWithoutUpdate());
		memoryMap.put("global", Global.getSector().getMemoryWithoutUpdate());
		new ShowRemainingCapacity().execute("example", Dialog.make(player, null), Host.tokens(), memoryMap);
	}
}
