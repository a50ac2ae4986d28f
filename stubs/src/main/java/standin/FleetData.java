package standin;

import java.util.ArrayList;
import java.util.List;

import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.characters.OfficerDataAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

/**
 * Stand-in for the game engine's fleet data: the members of a fleet, made from the variant and
 * hull data, with the flagship, the officers and the snapshot taken at the last battle.
 */
public class FleetData extends StandIn.Part {

	protected static int ids = 0;

	protected CampaignFleetAPI fleet;
	protected List<FleetMemberAPI> members = new ArrayList<FleetMemberAPI>();
	protected List<OfficerDataAPI> officers = new ArrayList<OfficerDataAPI>();
	protected FleetMemberAPI flagship;

	public FleetData(CampaignFleetAPI fleet) {
		this.fleet = fleet;
	}

	/** A member of the variant, its hull spec from the data; null for an unknown variant. */
	public static FleetMemberAPI member(String variantId) {
		ShipVariantAPI variant = Settings.get().getVariant(variantId);
		if (variant == null) return null;
		FleetMemberAPI m = StandIn.make(FleetMemberAPI.class);
		StandIn.with(m, "Id", "member_" + (++ids));
		StandIn.with(m, "Variant", variant);
		StandIn.with(m, "HullSpec", StandIn.of(variant).values.get("HullSpec"));
		return m;
	}

	public List<FleetMemberAPI> getMembersListCopy() {
		return new ArrayList<FleetMemberAPI>(members);
	}

	public FleetMemberAPI addFleetMember(String variantId) {
		FleetMemberAPI m = member(variantId);
		if (m != null) addFleetMember(m);
		return m;
	}

	public void addFleetMember(FleetMemberAPI member) {
		if (!members.contains(member)) members.add(member);
		StandIn.with(member, "FleetData", self());
	}

	public void removeFleetMember(FleetMemberAPI member) {
		members.remove(member);
		if (flagship == member) flagship = null;
	}

	public FleetMemberAPI getFlagship() {
		return flagship;
	}

	public void setFlagship(FleetMemberAPI member) {
		flagship = member;
	}

	public void ensureHasFlagship() {
		if (flagship == null && !members.isEmpty()) flagship = members.get(0);
	}

	public List<OfficerDataAPI> getOfficersCopy() {
		return new ArrayList<OfficerDataAPI>(officers);
	}

	public void addOfficer(OfficerDataAPI officer) {
		officers.add(officer);
	}

	public void removeOfficer(OfficerDataAPI officer) {
		officers.remove(officer);
	}

	/** The lowest burn level among the members that are not mothballed. */
	public float getBurnLevel() {
		float burn = Float.MAX_VALUE;
		for (FleetMemberAPI m : members) {
			if (m.isMothballed()) continue;
			burn = Math.min(burn, StandIn.number(m.getHullSpec(), "MaxBurn"));
		}
		return burn == Float.MAX_VALUE ? 0 : burn;
	}

	/**
	 * The empty body leaves members in the order they were added in this stub, whereas the game's
	 * fleet data reorders its members when sorted.
	 */
	public void sort() {
	}

	public List<FleetMemberAPI> getSnapshot() {
		Object snapshot = value("Snapshot");
		return snapshot != null ? new ArrayList<FleetMemberAPI>((List<FleetMemberAPI>) snapshot) : getMembersListCopy();
	}

	/** The fleet data of a fleet, for the host to change what the API only reads (its officers). */
	public static FleetData of(CampaignFleetAPI fleet) {
		return (FleetData) StandIn.of(fleet.getFleetData()).behaviour;
	}

	/** Adds an officer for the person to the fleet, as hiring one would. */
	public static OfficerDataAPI addOfficer(CampaignFleetAPI fleet, com.fs.starfarer.api.characters.PersonAPI person) {
		OfficerDataAPI officer = StandIn.make(OfficerDataAPI.class);
		StandIn.with(officer, "Person", person);
		of(fleet).addOfficer(officer);
		return officer;
	}
}
