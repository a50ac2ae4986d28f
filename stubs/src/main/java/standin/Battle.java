/*
 * Nothing here fights or applies damage: wasFleetDefeated judges only by side, so every fleet on
 * the winner's side counts as undefeated and every fleet on the other side as defeated, whatever
 * it lost.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.listeners.FleetEventListener;

/**
 * Stand-in for the game engine's battles: two sides of fleets, each fleet's members snapshotted
 * when the battle starts. The caller takes the losses out of the fleets, then end() reports the
 * battle to each fleet's own listeners and once to the sector's fleet event listeners.
 */
public class Battle extends StandIn.Part {

	protected List<CampaignFleetAPI> one = new ArrayList<CampaignFleetAPI>();
	protected List<CampaignFleetAPI> two = new ArrayList<CampaignFleetAPI>();

	public static BattleAPI make(List<CampaignFleetAPI> one, List<CampaignFleetAPI> two) {
		Battle b = new Battle();
		b.one.addAll(one);
		b.two.addAll(two);
		for (CampaignFleetAPI fleet : b.getSnapshotBothSides()) {
			StandIn.with(fleet.getFleetData(), "Snapshot", fleet.getFleetData().getMembersListCopy());
		}
		return StandIn.make(BattleAPI.class, b);
	}

	public List<CampaignFleetAPI> getSnapshotBothSides() {
		List<CampaignFleetAPI> all = new ArrayList<CampaignFleetAPI>(one);
		all.addAll(two);
		return all;
	}

	/** The fleets still in the battle: those not despawned. */
	public List<CampaignFleetAPI> getBothSides() {
		List<CampaignFleetAPI> all = new ArrayList<CampaignFleetAPI>();
		for (CampaignFleetAPI fleet : getSnapshotBothSides()) {
			if (fleet.isAlive()) all.add(fleet);
		}
		return all;
	}

	public boolean wasFleetDefeated(CampaignFleetAPI fleet, CampaignFleetAPI primaryWinner) {
		return one.contains(fleet) != one.contains(primaryWinner);
	}

	public void end(CampaignFleetAPI primaryWinner) {
		BattleAPI battle = self();
		for (CampaignFleetAPI fleet : getSnapshotBothSides()) {
			for (FleetEventListener l : ((Fleet) StandIn.of(fleet).behaviour).getEventListeners()) {
				l.reportBattleOccurred(fleet, primaryWinner, battle);
			}
		}
		for (FleetEventListener l : Host.sector.listeners().getListeners(FleetEventListener.class)) {
			l.reportBattleOccurred(primaryWinner, primaryWinner, battle);
		}
	}

	/** Ends the battle as the engine would. */
	public static void end(BattleAPI battle, CampaignFleetAPI primaryWinner) {
		((Battle) StandIn.of(battle).behaviour).end(primaryWinner);
	}

	/** After the fight, the engine reports each of the player's deployed ships, once its CR loss is applied. */
	public static void appliedPostCombatCRLoss(com.fs.starfarer.api.fleet.FleetMemberAPI... deployed) {
		for (com.fs.starfarer.api.fleet.FleetMemberAPI member : deployed) {
			for (com.fs.starfarer.api.campaign.listeners.AppliedPostCombatCRLossToPlayerFleetMemberListener l :
					Host.sector.listeners().getListeners(com.fs.starfarer.api.campaign.listeners.AppliedPostCombatCRLossToPlayerFleetMemberListener.class)) {
				l.appliedPostCombatCRLossToFleetMember(member);
			}
		}
	}
}
