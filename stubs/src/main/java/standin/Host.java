package standin;

import java.util.ArrayList;
import java.util.List;

import com.fs.starfarer.api.FactoryAPI;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.SoundPlayerAPI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.FactionDoctrineAPI;
import com.fs.starfarer.api.campaign.FleetInflater;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.MutableFleetStatsAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketStatsAPI;
import com.fs.starfarer.api.campaign.listeners.ShowLootListener;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.campaign.rules.RulesAPI;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.characters.RelationshipAPI;
import com.fs.starfarer.api.combat.DynamicStatsAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberStatusAPI;
import com.fs.starfarer.api.fleet.RepairTrackerAPI;
import com.fs.starfarer.api.impl.campaign.fleets.DefaultFleetInflaterParams;
import com.fs.starfarer.api.ui.IntelUIAPI;
import com.fs.starfarer.api.ui.PositionAPI;
import com.fs.starfarer.api.util.Misc;

/**
 * Stand-in for the game engine's host: fills in Global with a new sector, settings, factory and
 * sound player, builds the things a campaign holds, and runs the campaign loop.
 */
public class Host {

	/** Advance time of one frame, in seconds. */
	public static float FRAME = 1f;

	static {
		StandIn.behaviours.put(RulesAPI.class, Rules::new);
		StandIn.behaviours.put(SectorEntityToken.class, Entity::new);
		StandIn.behaviours.put(PlanetAPI.class, Planet::new);
		StandIn.behaviours.put(SoundPlayerAPI.class, SoundPlayer::new);
		StandIn.behaviours.put(CampaignFleetAPI.class, Fleet::new);
		StandIn.behaviours.put(JumpPointAPI.class, Entity::new);
		StandIn.behaviours.put(FleetMemberAPI.class, FleetMember::new);
		StandIn.parts.put(FactionDoctrineAPI.class, () -> StandIn.make(FactionDoctrineAPI.class));
		StandIn.behaviours.put(FactionAPI.class, Faction::new);
		StandIn.parts.put(MemoryAPI.class, Memory::new);
		StandIn.parts.put(CargoAPI.class, Cargo::make);
		StandIn.parts.put(DynamicStatsAPI.class, () -> StandIn.make(DynamicStatsAPI.class, new Market.Dynamic()));
		StandIn.parts.put(MarketStatsAPI.class, () -> StandIn.make(MarketStatsAPI.class));
		StandIn.parts.put(MutableShipStatsAPI.class, () -> StandIn.make(MutableShipStatsAPI.class));
		StandIn.parts.put(MutableFleetStatsAPI.class, () -> StandIn.make(MutableFleetStatsAPI.class));
		StandIn.parts.put(RepairTrackerAPI.class, () -> StandIn.make(RepairTrackerAPI.class));
		StandIn.parts.put(PositionAPI.class, () -> StandIn.make(PositionAPI.class));
		StandIn.parts.put(IntelUIAPI.class, IntelUI::make);
		StandIn.parts.put(FleetMemberStatusAPI.class, () -> StandIn.make(FleetMemberStatusAPI.class));
		StandIn.behaviours.put(PersonAPI.class, Person::new);
		StandIn.behaviours.put(ShipVariantAPI.class, Variant::new);
		StandIn.parts.put(FleetInflater.class, () -> StandIn.with(StandIn.make(FleetInflater.class), "Params", new DefaultFleetInflaterParams()));
		StandIn.parts.put(MutableCharacterStatsAPI.class, () -> StandIn.make(MutableCharacterStatsAPI.class, new CharacterStats()));
		StandIn.parts.put(RelationshipAPI.class, () -> StandIn.make(RelationshipAPI.class));
	}

	public static Sector sector;

	/** A new, empty sector with the player faction; Global answers with it from now on. */
	public static Sector start() {
		Global.setSettings(StandIn.make(SettingsAPI.class, new Settings()));
		Global.setFactory(StandIn.make(FactoryAPI.class, new Factory()));
		Global.setSoundPlayer(StandIn.make(SoundPlayerAPI.class));
		sector = new Sector();
		Global.setSector(StandIn.make(SectorAPI.class, sector));
		faction("player", "Player");
		return sector;
	}

	public static FactionAPI faction(String id, String name) {
		FactionAPI f = StandIn.make(FactionAPI.class);
		StandIn.with(f, "Id", id);
		StandIn.with(f, "DisplayName", name);
		sector.factions().put(id, f);
		return f;
	}

	public static StarSystemAPI system(String name, float x, float y) {
		StarSystemAPI system = Location.make(StarSystemAPI.class, name);
		StandIn.of(system).getValues().put("Location", new org.lwjgl.util.vector.Vector2f(x, y));
		SectorEntityToken anchor = Entity.make(SectorEntityToken.class, null, name);
		anchor.setLocation(x, y);
		sector.getHyperspace().addEntity(anchor);
		StandIn.with(system, "HyperspaceAnchor", anchor);
		sector.addStarSystem(system);
		return system;
	}

	public static CampaignFleetAPI playerFleet(LocationAPI where, float x, float y) {
		CampaignFleetAPI fleet = Fleet.make("player", "Your fleet");
		where.addEntity(fleet);
		fleet.setLocation(x, y);
		sector.setPlayerFleet(fleet);
		return fleet;
	}

	/** Runs the campaign loop frame by frame for the given number of days. */
	public static void advanceDays(float days) {
		float seconds = Global.getSector().getClock().convertToSeconds(days);
		for (float t = 0; t < seconds; t += FRAME) {
			sector.advance(FRAME);
		}
	}

	/** The engine's factory of cargo and fleets. */
	public static class Factory {
		/**
		 * The unlimitedStacks flag is ignored in this stub; every cargo comes from Cargo.make.
		 */
		public CargoAPI createCargo(boolean unlimitedStacks) {
			return Cargo.make();
		}

		/**
		 * The aiMode flag is ignored in this stub; the fleet is made from the faction id and name
		 * alone.
		 */
		public CampaignFleetAPI createEmptyFleet(String factionId, String name, boolean aiMode) {
			return Fleet.make(factionId, name);
		}

		public PersonAPI createPerson() {
			return Person.make(null, null, "", "");
		}
	}

	/** A rule command's parameters, as the rules engine hands them over. */
	public static List<Misc.Token> tokens(String... params) {
		List<Misc.Token> tokens = new ArrayList<Misc.Token>();
		for (String p : params) tokens.add(new Misc.Token(p));
		return tokens;
	}

	/** The engine about to show loot in a dialog: the listeners may change it first. */
	public static void showLoot(CargoAPI loot, InteractionDialogAPI dialog) {
		for (ShowLootListener l : sector.listeners().getListeners(ShowLootListener.class)) {
			l.reportAboutToShowLootToPlayer(loot, dialog);
		}
	}
}
