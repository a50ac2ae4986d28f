/*
 * Runs a multi-stage story mission in which the player first gets a set of encrypted files
 * decrypted through one of several contacts, then follows seven leads spread over several markets
 * and two asteroid bases that are created on demand. Most stage changes come from global memory
 * flags set by dialogue rules, and those rules call back into callAction by name to spawn hostile
 * fleets, damage the player fleet, grant scaling XP, replace market staff and record intel. create
 * checks that every needed person and market exists, and registers extra people through
 * addLargeSons, before it wires up the stages. updateInteractionDataImpl refreshes the values that
 * rules read, including the cached colony with an AI-core administrator. The found flags live in
 * sector memory, so the number of sons found is recounted from them each time rather than tracked
 * step by step.
 */
package com.fs.starfarer.api.impl.campaign.missions.askonia;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CampaignEventListener;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignTerrainAPI;
import com.fs.starfarer.api.campaign.CampaignUIAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.FleetAssignment;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.PersonImportance;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.listeners.BaseFleetEventListener;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.ImportantPeopleAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.impl.campaign.CoreReputationPlugin;
import com.fs.starfarer.api.impl.campaign.FleetInteractionDialogPluginImpl;
import com.fs.starfarer.api.impl.campaign.RuleBasedInteractionDialogPluginImpl;
import com.fs.starfarer.api.impl.campaign.fleets.FleetFactoryV3;
import com.fs.starfarer.api.impl.campaign.ids.Factions;
import com.fs.starfarer.api.impl.campaign.ids.FleetTypes;
import com.fs.starfarer.api.impl.campaign.ids.People;
import com.fs.starfarer.api.impl.campaign.ids.Ranks;
import com.fs.starfarer.api.impl.campaign.ids.Skills;
import com.fs.starfarer.api.impl.campaign.ids.Voices;
import com.fs.starfarer.api.impl.campaign.intel.misc.SevenSonsIntel;
import com.fs.starfarer.api.impl.campaign.missions.FleetCreatorMission;
import com.fs.starfarer.api.impl.campaign.missions.hub.HubMissionWithSearch;
import com.fs.starfarer.api.impl.campaign.terrain.BaseRingTerrain;
import com.fs.starfarer.api.ui.IntelUIAPI;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.WeightedRandomPicker;

import java.awt.Color;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.log4j.Logger;
import org.lwjgl.util.vector.Vector2f;

/**
 * Builds on the hub mission base with its search helpers. Most fields are references looked up
 * once in create and later read by the descriptions, the rule actions and the fleet spawners.
 */
public class SDSevenSons extends HubMissionWithSearch {

    /**
     * People the mission points the player to. create fills and null-checks most of them and
     * returns false if a required one is missing. zgr is only looked up the first time its action
     * runs, and hector, hercules and achilles are fetched after addLargeSons without a null check.
     */
    protected PersonAPI gargoyle, rao, arroyo, horus_yaribay, reynard_hannan;
	protected PersonAPI hyder, caden, macario, cydonia, ko_jove, inesis, siyavong;
	protected PersonAPI zgr, hector, hercules, achilles, gallu_blanc, maeus_moroz;
    protected PersonAPI qaras_contact;
    protected PersonAPI qaras_agent;
    
    /**
     * Read by getBaseName. It starts false, and the changeTitle action sets it to true for the
     * rest of the mission.
     */
    protected boolean useSons = false;
    
    /**
     * Global sector memory flags, one per son. getSonsFoundCount counts how many are true, and the
     * FIND_THEM description replaces each son's lead with its outcome once that son's flag is set.
     */
    public static String FOUND_PERSEUS = "$sd7s_foundPerseus";
    public static String FOUND_HERCULES = "$sd7s_foundHercules";
    public static String FOUND_JASON = "$sd7s_foundJason";
    public static String FOUND_HECTOR = "$sd7s_foundHector";
    public static String FOUND_ACHILLES = "$sd7s_foundAchilles";
    public static String FOUND_LEONIDAS = "$sd7s_foundLeonidas";
    public static String FOUND_PERICLES = "$sd7s_foundPericles";
    
    /**
     * Same key that the Qaras agent fleet's listener writes when that fleet is destroyed or
     * defeated in battle.
     */
    public static String DEFEATED_QARAS_AGENT_FLEET = "$sd7s_qarasAgentDefeated";
    
    protected Color crasisColor;
    protected Color aureolinColor;
	
	/**
	 * Markets and entities the stages point at. elysium and irkalla stay null until addLocations
	 * runs through the setupSons action, and both mercenary spawners read them, so that action
	 * must come first.
	 */
	protected MarketAPI nomios, yesod, orthrus, qaras, sindria;
	protected SectorEntityToken elysium, irkalla, galatia_academy;
    /**
     * Cached result of getSonsFoundCount. It is only as fresh as the last recount, which happens
     * in updateInteractionDataImpl and in the checkSonsFound action.
     */
    protected int sonsFoundCount = 0;
    /**
     * Threshold for setting $sd7s_foundAllSons, and it matches the seven FOUND_ flags that
     * getSonsFoundCount checks.
     */
    protected int numberOfSons = 7;
    /**
     * Shared source of randomness for the fleet spawners, each of which seeds a child Random from
     * its next long.
     */
    protected Random random = new Random();
    /**
     * Reward n pays n * xpRewardIncrease + xpRewardBase, where n is num_rewards_given after its
     * increment. The first reward is therefore 17000, the second 20000 and the seventh 35000.
     */
    protected int xpRewardBase = 14000;
    protected int xpRewardIncrease = 3000;
    protected int num_rewards_given = 0;
    protected MarketAPI aiColony;

    /**
     * CRACK_FILES is the starting stage and COMPLETED the only success stage. Each other stage is
     * entered when a global flag wired in create is set, except TALK_HORUS_YARIBAY and
     * TALK_REYNARD_HANNAN, which create wires to no flag.
     */
    public static enum Stage {
		CRACK_FILES,
        TALK_GARGOYLE,
        TALK_ORCUS,
        TALK_ARROYO,
		TALK_HORUS_YARIBAY,
        TALK_REYNARD_HANNAN,
        TALK_SIYAVONG,
		TALK_INESIS,
        TALK_TO_AI,
        FIND_THEM,
        COMPLETED,
    }
    
    public static Logger log = Logger.getLogger(SDSevenSons.class);

    /**
     * Collects every person and market the mission needs and returns false at the first one
     * missing, which aborts creation. It also returns false if nomios, sindria, yesod or orthrus
     * no longer belongs to the expected faction id. Order matters here: addLargeSons must run
     * before the maeus_moroz lookup, and the stage and trigger wiring comes last, so that it is
     * only reached once every check has passed.
     */
    @Override
    protected boolean create(MarketAPI createdAt, boolean barEvent) {
		// The global reference is claimed first. If that fails, nothing else runs and no people or
		// entities are created.
		if (!setGlobalReference("$sd7s_ref", "$sd7s_inProgress")) {
			return false;
		}
		
		setPersonOverride(null);

		this.gargoyle = getImportantPerson(People.GARGOYLE);
        if (this.gargoyle == null) {
            return false;
        }
        
        this.rao = getImportantPerson(People.RAO);
        if (this.rao == null) {
            return false;
        }
        
		this.inesis = getImportantPerson(People.FARO_INESIS);
        if (this.inesis == null) {
            return false;
        }
		
		this.arroyo = getImportantPerson(People.ARROYO);
        if (this.arroyo == null) {
            return false;
        }
		
		this.horus_yaribay = getImportantPerson(People.HORUS_YARIBAY);
        if (this.horus_yaribay == null) {
            return false;
        }
        
        this.reynard_hannan = getImportantPerson(People.REYNARD_HANNAN);
        if (this.reynard_hannan == null) {
            return false;
        }
        
		this.siyavong = getImportantPerson(People.SIYAVONG);
        if (this.siyavong == null) {
            return false;
        }
        
		this.cydonia = getImportantPerson(People.CYDONIA);
        if (this.cydonia == null) {
            return false;
        }
		
		this.hyder = getImportantPerson(People.HYDER);
        if (this.hyder == null) {
            return false;
        }
		
		this.caden = getImportantPerson(People.CADEN);
        if (this.caden == null) {
            return false;
        }

		this.macario = getImportantPerson(People.MACARIO);
        if (this.macario == null) {
            return false;
        }
        
        this.ko_jove = getImportantPerson(People.KO_JOVE);
        if (this.ko_jove == null) {
            return false;
        }
        
        this.nomios = getMarket("nomios");
        if (this.nomios == null) {
            return false;
        }
        // nomios must exist and must also still be owned by the independent faction id. The same
        // ownership check guards sindria, yesod and orthrus below, while qaras is only
        // null-checked.
        if (!this.nomios.getFactionId().equals("independent")) {
            return false;
        }
        
		this.sindria = getMarket("sindria");
        if (this.sindria == null) {
            return false;
        }
        if (!this.sindria.getFactionId().equals("sindrian_diktat")) {
            return false;
        }

		this.gallu_blanc = getImportantPerson(People.GALLU_BLANC);
        if (this.gallu_blanc == null) {
            return false;
        }
		
		this.yesod = getMarket("yesod");
        if (this.yesod == null) {
            return false;
        }
        if (!this.yesod.getFactionId().equals("persean")) {
            log.warn("SDSevenSons 未能找到 Yesod。");
            return false;
        }
        
		this.orthrus = getMarket("orthrus");
        if (this.orthrus == null) {
            return false;
        }
        if (!this.orthrus.getFactionId().equals("independent")) {
            log.warn("SDSevenSons 未能找到 Orthrus。");
			return false;
        }
		
		// Only the entity is null-checked; the star system with id galatia is assumed to exist.
		this.galatia_academy = Global.getSector().getStarSystem("galatia").getEntityById("station_galatia_academy");
		if (this.galatia_academy == null) {
			return false;
        } 
		
		this.qaras = getMarket("qaras");
        if (this.qaras == null) {
            return false;
        }
		
		// Registers extra people as important people. It must run before the maeus_moroz lookup
		// and the hector, hercules and achilles lookups below, because those ids are only added
		// here.
		addLargeSons();
		
		this.maeus_moroz = getImportantPerson(People.MAEUS_MOROZ);
		if (this.maeus_moroz == null) {
            return false;
        }
		
		// Writes a default pair of date strings only when none is stored, so a date saved earlier
		// by the saveTheDate action is kept. The first key holds the long text form and the second
		// a dotted short form, matching what getDateString and getShortDate supply in that action.
		String cydoniaDate = (String) Global.getSector().getMemoryWithoutUpdate().get("$sd7s_cydoniaDate");
		if (cydoniaDate == null) {
			Global.getSector().getMemoryWithoutUpdate().set("$sd7s_cydoniaDate", "c" + 205 + " 年 " + 12 + " 月 " + 11 + " 日");
			Global.getSector().getMemoryWithoutUpdate().set("$sd7s_cydoniaDate2", "" + 205 + "." + 12 + "." + 11);
		}
		
		aureolinColor = new Color(210, 175, 170, 255);
		crasisColor = new Color(150, 165, 190, 255);
		
		// These lookups are not null-checked. The ids exist only if addLargeSons found the galatia
		// academy, yesod and sindria markets.
		this.hector = getImportantPerson(People.HECTOR);
		this.hercules = getImportantPerson(People.HERCULES);
		this.achilles = getImportantPerson(People.ACHILLES);

        setStoryMission();
		
        setStartingStage(Stage.CRACK_FILES);
        addSuccessStages(Stage.COMPLETED);
        
        // Each decryption route is a pair: the global flag that moves the mission into the route's
        // stage, and the person marked important with $sd7s_decrypt during that stage. TALK_TO_AI
        // has no fixed target here, because its colony is only marked later by the
        // makeAIColonyImportant action.
        setStageOnGlobalFlag(Stage.TALK_GARGOYLE, "$sd7s_decryptViaGargoyle");
		makeImportant(gargoyle, "$sd7s_decrypt", Stage.TALK_GARGOYLE);
        setStageOnGlobalFlag(Stage.TALK_ARROYO, "$sd7s_decryptViaArroyo");
		makeImportant(arroyo, "$sd7s_decrypt", Stage.TALK_ARROYO);
        setStageOnGlobalFlag(Stage.TALK_INESIS, "$sd7s_decryptViaInesis");
		makeImportant(inesis, "$sd7s_decrypt", Stage.TALK_INESIS);
        setStageOnGlobalFlag(Stage.TALK_SIYAVONG, "$sd7s_decryptViaSiyavong");
		makeImportant(siyavong, "$sd7s_decrypt", Stage.TALK_SIYAVONG);
        setStageOnGlobalFlag(Stage.TALK_ORCUS, "$sd7s_decryptViaOrcusRao");
		makeImportant(rao, "$sd7s_decrypt", Stage.TALK_ORCUS);
		setStageOnGlobalFlag(Stage.TALK_TO_AI, "$sd7s_decryptViaOwnAI");
		// Once the files are decrypted, FIND_THEM marks the academy station and four market
		// planets. The two asteroid bases are marked later, by addLocations.
		setStageOnGlobalFlag(Stage.FIND_THEM, "$sd7s_decryptedAndradaFiles");
		makeImportant(galatia_academy, "$sd7s_findHercules", Stage.FIND_THEM);
		makeImportant(nomios.getPlanetEntity(), "$sd7s_findPerseus", Stage.FIND_THEM);
		makeImportant(yesod.getPlanetEntity(), "$sd7s_findAchilles", Stage.FIND_THEM);
		makeImportant(qaras.getPlanetEntity(), "$sd7s_findJason", Stage.FIND_THEM);
		makeImportant(orthrus.getPlanetEntity(), "$sd7s_findPericles", Stage.FIND_THEM);
		
        // On completion a global flag records the outcome, and the four markets that held leads
        // stop being story-critical.
        setStageOnGlobalFlag(Stage.COMPLETED, "$sd7s_completed");

        setRepFactionChangesNone();
        setRepPersonChangesNone();
        
        beginStageTrigger(Stage.COMPLETED);
			triggerSetGlobalMemoryValue("$sd7s_missionCompleted", true);
		
			triggerMakeNonStoryCritical(orthrus, yesod, qaras, nomios);
		endTrigger();
		
		return true;
    }

    /**
     * Publishes the values dialogue rules read from mission memory: the stage, two colors, a
     * freshly recounted found-sons total, and whether the player owns a colony run by an AI-core
     * administrator.
     */
    @Override
    protected void updateInteractionDataImpl() {
        set("$sd7s_stage", getCurrentStage());
        set("$sd7s_crasisColor", new Color(140, 170, 225, 255));
        set("$sd7s_aureolinColor", new Color(230, 180, 160, 255));
        set("$sd7s_sonsFoundCount", getSonsFoundCount());
        
        // The makeAIColonyImportant action and the TALK_TO_AI descriptions depend on this cached
        // aiColony, so they see the colony found by the last refresh. The name keys are only
        // written when such a colony exists.
        aiColony = findColonyWithAIAdmin();
        if (aiColony == null) {
            set("$sd7s_playerHasAIAdmin", false);
        } else {
            set("$sd7s_playerHasAIAdmin", true);
            set("$sd7s_aiColonyName", aiColony.getName());
            set("$sd7s_aiColonySystemName", aiColony.getStarSystem().getName());
        }
    }
    
    

    /**
     * Handles the three intel buttons added by SevenSonsIntel, matched by reference, and passes
     * any other button to the base class. Both dialog buttons open a rule-driven interaction from
     * the player fleet, starting at the named rule trigger.
     */
    @Override
    public void buttonPressConfirmed(Object buttonId, IntelUIAPI ui) {
        if (buttonId == SevenSonsIntel.BUTTON_SHOW_SEVEN_SONS) {
            SevenSonsIntel.toggleSonsList(this, ui);
            return;
        }
        
        if (buttonId == SevenSonsIntel.BUTTON_SONS_INTEL_DIALOG) {
            RuleBasedInteractionDialogPluginImpl plugin = new RuleBasedInteractionDialogPluginImpl("SevenSonsAndradaFileBegin");
            Global.getSector().getCampaignUI().showInteractionDialogFromCargo(plugin, Global.getSector().getPlayerFleet(), 
                    new CampaignUIAPI.DismissDialogDelegate() {
                    public void dialogDismissed() {
                    }
                });
            return;
        }
        
        if (buttonId == SevenSonsIntel.BUTTON_SONS_DECRYPT_DIALOG) {
            RuleBasedInteractionDialogPluginImpl plugin = new RuleBasedInteractionDialogPluginImpl("SevenSonsAndradaDecryptBegin");
            Global.getSector().getCampaignUI().showInteractionDialogFromCargo(plugin, Global.getSector().getPlayerFleet(), 
                    new CampaignUIAPI.DismissDialogDelegate() {
                    public void dialogDismissed() {
                        // Refreshes the intel entry after the decrypt dialog closes, because that
                        // dialog can set a route flag and so change the stage and its text.
                        // Closing the file dialog does nothing.
                        ui.updateUIForItem(SDSevenSons.this);
                    }
                });
            return;
        }
        
        super.buttonPressConfirmed(buttonId, ui);
    }

    @Override
	public FactionAPI getFactionForUIColors() {
        return Global.getSector().getFaction("sindrian_diktat");
    }
	
	@Override
	public SectorEntityToken getMapLocation(SectorMapAPI map, Object currentStage) {
		if (currentStage == Stage.FIND_THEM) {
			return null;
		}
		return super.getMapLocation(map, currentStage);
	}

	@Override
    protected boolean callAction(String action, String ruleId, InteractionDialogAPI dialog, List<Misc.Token> params, Map<String, MemoryAPI> memoryMap) {
        if ("setupSons".equals(action)) {
			// Creates the two asteroid bases. It must run before the spawnIrkallaMerc and
			// spawnElysiumMerc actions, which read irkalla and elysium.
			addLocations();
            return true;
        } else if ("giveFoundXP".equals(action)) {
            // The counter is advanced before the formula is applied, so the first call pays 1 *
            // 3000 + 14000 = 17000 and the third pays 23000.
            num_rewards_given += 1;
            long xp_to_give = (num_rewards_given * xpRewardIncrease) + xpRewardBase;
            Global.getSector().getPlayerStats().addXP(xp_to_give, dialog.getTextPanel());
            return true;
        } else if ("makeAIColonyImportant".equals(action)) {
            // Uses aiColony as cached by the most recent updateInteractionDataImpl call.
            makeImportant(aiColony, "$sd7s_decrypt", Stage.TALK_TO_AI);
            return true;
        } else if ("giveLastFoundXP".equals(action)) {
            // Pays this reward together with every later one up to sonsFoundCount in a single
            // grant. For example, with 4 rewards already paid and sonsFoundCount at 7, the counter
            // becomes 5 and pays 29000, then i = 6 and i = 7 add 32000 and 35000, for 96000 in
            // total. The counter stays at 5, and sonsFoundCount is the value cached by the last
            // recount.
            num_rewards_given += 1;
            long xp_to_give = (num_rewards_given * xpRewardIncrease) + xpRewardBase;
            if (num_rewards_given < sonsFoundCount) {
                for (int i = num_rewards_given + 1; i <= sonsFoundCount; i++) {
                    xp_to_give += i * xpRewardIncrease + xpRewardBase;
                }
            }
            Global.getSector().getPlayerStats().addXP(xp_to_give, dialog.getTextPanel());
            return true;
        } else if ("checkSonsFound".equals(action)) {
            // Called only for its side effect of refreshing sonsFoundCount; the return value is
            // ignored.
            getSonsFoundCount();
            // This action only ever sets the all-found flag and never clears it.
            if (sonsFoundCount >= numberOfSons) {
                Global.getSector().getMemoryWithoutUpdate().set("$sd7s_foundAllSons", true);
            }
            return true;
        } else if ("damageFleet".equals(action)) {
            // The first hit uses multiplier 4 and the second 3. The stronger variant below hits
            // four ships at 8, 7, 6 and 5.
            damageFleet(4f, 2);
            return true;
        } else if ("damageFleetMore".equals(action)) {
            damageFleet(8f, 4);
            return true;
        } else if ("spawnIrkallaMerc".equals(action)) {
            spawnIrkallaMercFleet();
            return true;
        } else if ("spawnElysiumMerc".equals(action)) {
            spawnElysiumMercFleet();
            return true;
        } else if ("spawnMorozFleet".equals(action)) {
            // Requests the revenge variant: a hostile fleet tied to the mission that pursues the
            // player.
            spawnMorozFleet(random, false);
            return true;
        } else if ("changeTitle".equals(action)) {
			useSons = true;
            return true;
        } else if ("saveTheDate".equals(action)) {
			// Replaces the default pair from create with the current sector date, in the same long
			// and short forms.
			Global.getSector().getMemoryWithoutUpdate().set("$sd7s_cydoniaDate", Global.getSector().getClock().getDateString());
			Global.getSector().getMemoryWithoutUpdate().set("$sd7s_cydoniaDate2", Global.getSector().getClock().getShortDate());
            return true;
        } else if ("shootEm".equals(action)) {
            Global.getSoundPlayer().playSound("storyevent_diktat_execution", 1f, 1f, Global.getSoundPlayer().getListenerPos(), new Vector2f());
            return true;
        } else if ("goBoom".equals(action)) {
            Global.getSoundPlayer().playSound("explosion_from_damage", 1f, 1f, Global.getSoundPlayer().getListenerPos(), new Vector2f());
            Global.getSoundPlayer().playSound("collision_asteroids", 1f, 1f, Global.getSoundPlayer().getListenerPos(), new Vector2f());
            Global.getSoundPlayer().playSound("collision_ships", 1f, 1f, Global.getSoundPlayer().getListenerPos(), new Vector2f());
			return true;
        } else if ("addIntelImageIrkalla".equals(action)) {
			TextPanelAPI text = dialog.getTextPanel();
			text.addImage("intel", "sd7s_irkalla");
			return true;
        } else if ("addIntelImageElysium".equals(action)) {
			TextPanelAPI text = dialog.getTextPanel();
			text.addImage("intel", "sd7s_elysium");
			return true;
        } else if ("createQarasAgentAndFleet".equals(action)) {
			return createQarasAgentAndFleet();
        } else if ("annoyQaras".equals(action)) {
            // A dialog is needed because the reputation changes are reported to its text panel.
            // Without one, the action returns false and changes nothing.
            if (dialog == null)
                return false;
            
            // The pool holds every important person with an administrator, base commander or
            // station commander post, except KO_JOVE. Each of up to four picks lowers that
            // person's standing with the player by 0.05, and the change is printed in the dialog.
            WeightedRandomPicker<PersonAPI> picker = new WeightedRandomPicker<PersonAPI>();
            for (ImportantPeopleAPI.PersonDataAPI pd : Global.getSector().getImportantPeople().getPeopleCopy()) {
                PersonAPI person = pd.getPerson();
				if (person.getId().equals(People.KO_JOVE)) {
					continue;
				}
                if (Ranks.POST_ADMINISTRATOR.equals(person.getPostId()) ||
						Ranks.POST_BASE_COMMANDER.equals(person.getPostId()) ||
						Ranks.POST_BASE_COMMANDER.equals(person.getPostId()) ||
						Ranks.POST_STATION_COMMANDER.equals(person.getPostId()) ) {
					picker.add(person);
				}
            }
			
            // The loop stops after four picks, or straight away if nobody qualified.
            int num = 4;
            for (int i = 0; i < num && !picker.isEmpty(); i++) {
                PersonAPI person = picker.pick();
    
				CoreReputationPlugin.CustomRepImpact custom = new CoreReputationPlugin.CustomRepImpact();
				custom.delta = -0.05f;
				Global.getSector().adjustPlayerReputation(
						new CoreReputationPlugin.RepActionEnvelope(CoreReputationPlugin.RepActions.CUSTOM, 
									   custom,
									   null, dialog.getTextPanel(), true, true), person);
            }
            return true;
        } else if ("makeHorusImportant".equals(action)) {
            // Each of these actions marks one possible recipient of the files as important during
            // CRACK_FILES, using $sd7s_bringFiles.
            makeImportant(horus_yaribay, "$sd7s_bringFiles", Stage.CRACK_FILES);
            return true;
        } else if ("makeReynardImportant".equals(action)) {
            makeImportant(reynard_hannan, "$sd7s_bringFiles", Stage.CRACK_FILES);
            return true;
        } else if ("makeDaudImportant".equals(action)) {
 			// Looked up on demand and not stored; returns false if that person is not registered.
 			PersonAPI daud = getImportantPerson(People.DAUD);
			if (daud == null) return false;
	        makeImportant(daud, "$sd7s_bringFiles", Stage.CRACK_FILES);
            return true;
        } else if ("makeArroyoImportant".equals(action)) {
	        makeImportant(arroyo, "$sd7s_bringFiles", Stage.CRACK_FILES);
            return true;
        } else if ("makeZGRimportant".equals(action)) {
			// zgr is fetched on first use and reused on later calls.
			if (zgr == null) {
				zgr = getImportantPerson(People.GLAMOR_ROTANEV);
			}
			if (zgr == null) return false;
	        makeImportant(zgr, "$sd7s_bringFiles", Stage.CRACK_FILES);
            return true;
        } else if ("purgeNomios".equals(action)) {
            // Replaces the portmaster and supply officer on nomios. Each old holder gets a memory
            // flag named $former_ plus the post id, is demoted to citizen, and is removed from and
            // re-added to the comm directory with 1000 as the extra argument. An independent
            // random person takes the post, is flagged $replacement and is listed visibly.
            if (nomios == null) {
                return false;
            }
            
            List<PersonAPI> nomiosPeople = nomios.getPeopleCopy();
            
            for (PersonAPI oldPerson : nomiosPeople) {
                if (!oldPerson.getPostId().equals(Ranks.POST_PORTMASTER)
                        && !oldPerson.getPostId().equals(Ranks.POST_SUPPLY_OFFICER)) {
                    continue;
                }
                // The post is saved before setPostId overwrites it, so the replacement receives
                // the old post.
                String postID = oldPerson.getPostId();
                
                oldPerson.getMemoryWithoutUpdate().set("$" + "former_" + oldPerson.getPostId(), true);
                oldPerson.setPostId(Ranks.POST_CITIZEN);

                PersonAPI newPerson = Global.getSector().getFaction("independent").createRandomPerson();
                newPerson.setPostId(postID);
                newPerson.getMemoryWithoutUpdate().set("$replacement", true);
                nomios.addPerson(newPerson);
                nomios.getCommDirectory().addPerson(newPerson);
                nomios.getCommDirectory().getEntryForPerson(newPerson).setHidden(false);
                nomios.getCommDirectory().removePerson(oldPerson);
                nomios.getCommDirectory().addPerson(oldPerson, 1000);
                
                // Only runs when both people share a portrait. It picks another one from a clone
                // of the faction's pool for that gender with the old portrait removed, so the
                // faction's own pool is left as it was. If nothing is left, pick gives null and
                // the shared portrait stays.
                if (oldPerson.getPortraitSprite().equals(newPerson.getPortraitSprite())) {
                    WeightedRandomPicker<String> portraits = newPerson.getFaction().getPortraits(newPerson.getGender()).clone();
                    portraits.remove(oldPerson.getPortraitSprite());
                    String portrait = portraits.pick();
                    if (portrait != null) {
                        newPerson.setPortraitSprite(portrait);
                    }
                }
            }
			
            return true;
        }
		
        // Resolves the entity that intel is keyed on. A target backed by a real market, not a
        // condition-only one, is replaced by that market's planet when it has one, so any entity
        // of that market maps to the same planet.
        SectorEntityToken entity = dialog.getInteractionTarget();
		if (entity.getMarket() != null && !entity.getMarket().isPlanetConditionMarketOnly()) {
			PlanetAPI planet = entity.getMarket().getPlanetEntity();
			if (planet != null) {
				entity = planet;
			}
		}
		
		if ("addIntel".equals(action)) {
			// An id in the second parameter overrides the dialog target, letting a rule name a
			// site other than the one being visited.
			if (params.size() > 1) {
				String id = params.get(1).getString(memoryMap);
				entity = SevenSonsIntel.getEntity(id);
			}
			SevenSonsIntel.addSevenSonsIntelIfNeeded(entity, dialog.getTextPanel());
			return true;
		} else if ("setVisited".equals(action)) {
			if (params.size() > 1) {
				String id = params.get(1).getString(memoryMap);
				entity = SevenSonsIntel.getEntity(id);
			}
			// Makes sure the intel exists, passing an extra true, before marking it visited, and
			// then removes this mission's important marker from the entity.
			SevenSonsIntel.addSevenSonsIntelIfNeeded(entity, dialog.getTextPanel(), true);
			SevenSonsIntel.setVisited(entity, dialog.getTextPanel());
			Misc.makeUnimportant(entity, getMissionId());
			return true;
		}
		
        return super.callAction(action, ruleId, dialog, params, memoryMap);
    }

    /**
     * Writes the intel body for the current stage, then adds buttons that depend on the stage: the
     * decryption dialog button during CRACK_FILES, and the sons list and file dialog buttons
     * during FIND_THEM.
     */
    @Override
    public void addDescriptionForNonEndStage(TooltipMakerAPI info, float width, float height) {
        float opad = 10f;
        Color h = Misc.getHighlightColor();
        if (currentStage == Stage.CRACK_FILES) {
            info.addPara("设法解密 ANDRADA 文件。", opad);
            // The route text comes from the first matching global flag. $sd7s_decryptViaHegemony
            // is checked first, unless the Orcus Rao route is already set. Next comes
            // $sd7s_decryptViaTT, unless the Arroyo route is set, and then $sd7s_decryptViaPL.
            // Within each route, a contact flag or a named-person flag narrows the instruction.
            // With no route flag at all, the player is pointed to the intel buttons.
            if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sd7s_decryptViaHegemony") && !Global.getSector().getMemoryWithoutUpdate().getBoolean("$sd7s_decryptViaOrcusRao")) {
				if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sd7s_decryptViaDaud")) {
					info.addPara("将文件送往至高霸主 Baikal Daud 的办公室。", opad);
				} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sd7s_decryptViaContact")) {
					info.addPara("将文件交给你的霸主联系人。", opad);
				} else {
					info.addPara("把文件交给霸主任何一位级别足够高的军官或行政官。", opad);
				}
			} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sd7s_decryptViaTT") && !Global.getSector().getMemoryWithoutUpdate().getBoolean("$sd7s_decryptViaArroyo")) {
				if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sd7s_decryptViaContact")) {
					info.addPara("将文件交给你的速子科技联系人。", opad);
				} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sd7s_decryptViaZGR")) {
					info.addPara("将文件交给 Eochu Bres 上的主管 Glamor-Rotanev。", opad);
				} else {
					info.addPara("把文件交给速子科技的一位高层或行政主管。", opad);
				}
			} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sd7s_decryptViaPL")) {
				if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sd7s_decryptViaContact")) {
					info.addPara("将文件交给你的英仙座联盟联系人。", opad);
					info.addImage(siyavong.getFaction().getCrest(), width, 128, opad);
				} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sd7s_decryptViaReynard")) {
					info.addPara("将文件交给 Kazeron 上的 Reynard Hannan。", opad);
					info.addImage(reynard_hannan.getPortraitSprite(), width, 128, opad);
				} else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sd7s_decryptViaYaribay")) {
					info.addPara("将文件交给 Kazeron 上的 Horus Yaribay。", opad);
					info.addImage(horus_yaribay.getPortraitSprite(), width, 128, opad);
				} else {
					info.addPara("把文件交给英仙座联盟一位级别足够高的军官或行政官。", opad);
					info.addImage(siyavong.getFaction().getCrest(), width, 128, opad);
				}
			} else {
				info.addPara("打开下方的情报工作区，即可查看你可以做出的各种决定。", opad);
			}
		} else if (currentStage == Stage.TALK_GARGOYLE) {
			info.addPara("把文件带给 Gargoyle，说服这名黑客将其解密。", opad);
			// Each TALK_ stage names the contact's location through that person's market, so the
			// contact must have a market.
			addStandardMarketDesc("Gargoyle is " + this.gargoyle.getMarket().getOnOrAt(), this.gargoyle.getMarket(), info, opad);
		} else if (currentStage == Stage.TALK_ORCUS) {
			info.addPara("将文件交给 Orcus Rao。", opad);
			addStandardMarketDesc(this.rao.getRank() + " Rao is " + this.rao.getMarket().getOnOrAt(), this.rao.getMarket(), info, opad);
		} else if (currentStage == Stage.TALK_ARROYO) {
			info.addPara("将文件交给 Rayan Arroyo。他自然知道如何把这场乱局变成自己的进项。", opad);
			addStandardMarketDesc("Arroyo is " + this.arroyo.getMarket().getOnOrAt(), this.arroyo.getMarket(), info, opad);
        } else if (currentStage == Stage.TALK_INESIS) {
			info.addPara("将文件交给 Faro Inesis，看能否借助速子科技的黑色站点资源将其解密。", opad);
			addStandardMarketDesc("Inesis is " + this.inesis.getMarket().getOnOrAt(), this.inesis.getMarket(), info, opad);
        } else if (currentStage == Stage.TALK_SIYAVONG) {
			info.addPara("将这些文件交给舰队情报部的特工 Finlay Siyavong，看看他是否愿意帮你解密。", opad);
			addStandardMarketDesc("Siyavong is " + this.siyavong.getMarket().getOnOrAt(), this.siyavong.getMarket(), info, opad);
		} else if (currentStage == Stage.TALK_TO_AI) {
			// The TALK_TO_AI text only appears while aiColony, as cached by
			// updateInteractionDataImpl, is non-null.
			if (aiColony != null) {
				info.addPara("你决定动用你的 Alpha 核心 AI 管理员的能力来解密这些文件。", opad);
				addStandardMarketDesc("Take the ANDRADA files to your 'special executive consultant' team on", aiColony, info, opad);
			}
		} else if (currentStage == Stage.FIND_THEM) {
			info.addPara("找到 Philip Andrada 的七名克隆子嗣。", opad);
			
			// Each son shows his lead until his FOUND_ flag is set, and his outcome after that.
			// This first lead also points to cydonia's market once the player-memory flag
			// $sd7s_gotCydoniaBarStory or $metCydonia is set.
			if (!Global.getSector().getMemoryWithoutUpdate().getBoolean(FOUND_PERSEUS)) {
				addStandardMarketDesc("Perseus 'Saturnian' Andrada was last reported to be involved in a procedure carried out by 'Doctor' Cydonia on", nomios, info, opad);
				if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sd7s_gotCydoniaBarStory") || Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$metCydonia")) {
					addStandardMarketDesc("Doctor Cydonia can be found at", cydonia.getMarket(), info, opad);
				}
			} else {
				info.addPara("Perseus 'Saturnian' Andrada：因 'Doctor' Cydonia 操刀的手术失败而身亡。", opad);
			}
			
			if (!Global.getSector().getMemoryWithoutUpdate().getBoolean(FOUND_HERCULES)) {
				info.addPara("Hercules 'Cyrino' Andrada is an assistant academician in the Galatia Academy", opad);
			} else {
				// A found Hercules has two possible outcomes, chosen by the global flag
				// $sd7s_allowedHerculesAssassination.
				if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sd7s_allowedHerculesAssassination")) {
					info.addPara("Hercules 'Cyrino' Andrada 在你眼前被一名身份不明的刺客杀害。", opad);
				} else {
					info.addPara("Hercules 'Cyrino' Andrada 已隐匿行踪。", opad);
				}
			}
			
			if (!Global.getSector().getMemoryWithoutUpdate().getBoolean(FOUND_JASON)) {
				addStandardMarketDesc("Jason 'Korin' Andrada was last reported to be on", qaras, info, opad);
			} else {
				info.addPara("Jason 'Korin' Andrada 在一起枪击事件中作为无关路人被枪杀。", opad);
			}
			
			if (!Global.getSector().getMemoryWithoutUpdate().getBoolean(FOUND_ACHILLES)) {
				addStandardMarketDesc("Achilles 'Kalian' Andrada was last reported to be on", yesod, info, opad);
			} else {
				info.addPara("Achilles 'Kalian' Andrada 暂时转入地下。Fortuna Kato 似在筹划支持他夺下辛达强权。", opad);
			}

			if (!Global.getSector().getMemoryWithoutUpdate().getBoolean(FOUND_LEONIDAS)) {
				info.addPara("据报 Leonidas 'Esculus' Andrada 出现在 Duzahk 星系的小行星 17054 Irkalla 上。", opad);
			} else {
				info.addPara("Leonidas 'Esculus' Andrada 已故。", opad);
			}
			
			if (!Global.getSector().getMemoryWithoutUpdate().getBoolean(FOUND_PERICLES)) {
				addStandardMarketDesc("Pericles 'Aventine' Andrada was reported working as a mercenary with his adoptive guardian, Maeus Moroz, on", orthrus, info, opad);
			} else {
				info.addPara("Pericles 'Aventine' Andrada 已死，死于不明势力的刺杀。", opad);
			}
			if (!Global.getSector().getMemoryWithoutUpdate().getBoolean(FOUND_HECTOR)) {
				info.addPara("据报 Hector 'Palatin' Andrada 出现在 Hybrasil 星系的小行星 58966 Elysium 上。", opad);
			} else {
				info.addPara("Hector 'Palatin' Andrada 已离开 Elysium 68966，据推测是在 Dolos Macario 的协助下。", opad);
			}
		}
		
		// The buttons are added after the stage text, so they appear below it.
		if (currentStage == Stage.FIND_THEM) {
			SevenSonsIntel.addShowSevenSonsButton(this, width, height, info);
			SevenSonsIntel.addSonsIntelDialogButton(this, width, height, info);
		} else if (currentStage == Stage.CRACK_FILES) {
			SevenSonsIntel.addSonsDecryptionDialogButton(this, width, height, info);
		}
    }
    

    /**
     * Writes the short next-step line shown in the intel list. It returns true for CRACK_FILES,
     * TALK_GARGOYLE and FIND_THEM. The other talk stages add their text but fall through to false,
     * as does any stage that adds nothing.
     */
    @Override
    public boolean addNextStepText(TooltipMakerAPI info, Color tc, float pad) {
        Color h = Misc.getHighlightColor();
        if (currentStage == Stage.CRACK_FILES) {
            info.addPara("设法解密 ANDRADA 文件。", tc, pad);
            // Unlike the full description, only the three named-recipient flags are checked here,
            // in this order. A route without a named recipient therefore shows just the first
            // line.
            if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sd7s_decryptViaReynard")) {
                info.addPara("将文件交给 Kazeron 上的 Reynard Hannan。", tc, pad);
            } else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sd7s_decryptViaYaribay")) {
                info.addPara("将文件交给 Kazeron 上的 Horus Yaribay。", tc, pad);
            } else if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sd7s_decryptViaZGR")) {
                info.addPara("将文件交给 Eochu Bres 上的 Zunya Glamor-Rotanev。", tc, pad);
            }
            return true;
        } else if (currentStage == Stage.TALK_GARGOYLE) {
			info.addPara("请 Gargoyle 解密 ANDRADA 文件。", tc, pad);
            addStandardMarketDesc("Gargoyle is " + this.gargoyle.getMarket().getOnOrAt(), tc, this.gargoyle.getMarket(), info, pad);
            return true;
		} else if (currentStage == Stage.TALK_ORCUS) {
            info.addPara("将文件交给 Orcus Rao。", tc, pad);
            addStandardMarketDesc(this.rao.getRank() + " Rao is " + this.rao.getMarket().getOnOrAt(), tc, this.rao.getMarket(), info, pad);
		} else if (currentStage == Stage.TALK_ARROYO) {
            info.addPara("将文件交给 Rayan Arroyo。", tc, pad);
            addStandardMarketDesc("Arroyo is " + this.arroyo.getMarket().getOnOrAt(), tc, this.arroyo.getMarket(), info, pad);
        } else if (currentStage == Stage.TALK_INESIS) {
			info.addPara("将文件交给 Faro Inesis。", tc, pad);
			addStandardMarketDesc("Inesis is " + this.inesis.getMarket().getOnOrAt(), tc, this.inesis.getMarket(), info, pad);
        } else if (currentStage == Stage.TALK_SIYAVONG) {
			info.addPara("将文件交给 Finlay Siyavong。", tc, pad);
			addStandardMarketDesc("Siyavong is " + this.siyavong.getMarket().getOnOrAt(), tc, this.siyavong.getMarket(), info, pad);
		} else if (currentStage == Stage.TALK_TO_AI) {
           if (aiColony != null) {
                addStandardMarketDesc("Take the ANDRADA files to your 'special executive consultant' team on", tc, aiColony, info, pad);
            }
		} else if (currentStage == Stage.FIND_THEM) {
			info.addPara("找到 Philip Andrada 的七名子嗣。", tc, pad);
            return true;
        }
        return false;
    }

    /**
     * The title shown before and after the changeTitle action.
     */
    @Override
    public String getBaseName() {
		if (useSons) {
			return "Seven Sons";
		}
        return "Seven Suns";
    }

    /**
     * Any mission with a starting stage, which create always sets, gets an empty postfix. The base
     * postfix is used only when there is no starting stage.
     */
    @Override
    public String getPostfixForState() {
        if (startingStage != null)
            return "";
       return super.getPostfixForState(); 
    }
	
	/**
	 * Adds two asteroid bases as custom entities and marks each one important for FIND_THEM.
	 * elysium takes the donn planet's orbit radius and period around the system center, 60 degrees
	 * ahead, so it keeps that angle to the planet. irkalla copies the last jump point of duzahk in
	 * the same way, 60 degrees behind it. The method needs the donn market, the duzahk system and
	 * at least one jump point there; with an empty list, get(size - 1) throws.
	 */
	private void addLocations() {
		MarketAPI donn = getMarket("donn");
		StarSystemAPI hybrasil = donn.getStarSystem();
		
		elysium = hybrasil.addCustomEntity("58966elysium", "58966 Elysium", "asteroid_base", "neutral");
		elysium.setCircularOrbit(hybrasil.getCenter(), donn.getPlanetEntity().getCircularOrbitAngle() + 60, donn.getPlanetEntity().getCircularOrbitRadius(), 
		donn.getPlanetEntity().getCircularOrbitPeriod());	
        // Flags on the entity that rules can test to recognise the base.
        elysium.getMemoryWithoutUpdate().set("$sd7s_elysium", true);
		makeImportant(elysium, "$sd7s_findHector", Stage.FIND_THEM);
		
		StarSystemAPI duzahk = Global.getSector().getStarSystem("duzahk");
		
		List<SectorEntityToken> jumpPoints = duzahk.getJumpPoints();
		SectorEntityToken lastJumpPoint = jumpPoints.get(jumpPoints.size() - 1);
		
		irkalla = duzahk.addCustomEntity("17054irkalla", "17054 Irkalla",
				"asteroid_base", "neutral");
		irkalla.setCircularOrbit(duzahk.getCenter(), lastJumpPoint.getCircularOrbitAngle() - 60, lastJumpPoint.getCircularOrbitRadius(), 
		lastJumpPoint.getCircularOrbitPeriod());
        irkalla.getMemoryWithoutUpdate().set("$sd7s_irkalla", true);
		makeImportant(irkalla, "$sd7s_findLeonidas", Stage.FIND_THEM);
	}
	
	/**
	 * Hits numTargets ships chosen by hull-size weight: frigate 2, destroyer 4, cruiser 8, capital
	 * 12 and anything else 1, so on each draw a cruiser is four times as likely as a frigate. The
	 * multiplier drops by 1 after every hit and is reset to 1 if it reaches exactly 0, so
	 * damageFleet(4, 2) applies 4 and then 3. With an empty fleet, pick returns null and no damage
	 * is applied, but the hit sound still plays.
	 */
	private void damageFleet(float damageMult, int numTargets) {
		CampaignFleetAPI fleet = Global.getSector().getPlayerFleet();
		WeightedRandomPicker<FleetMemberAPI> targets = new WeightedRandomPicker<FleetMemberAPI>();
        for (FleetMemberAPI member : fleet.getFleetData().getMembersListCopy()) {
			float w = 1;
			switch (member.getHullSpec().getHullSize()) {
				case FRIGATE:
					w = 2;
					break;
				case DESTROYER:
					w = 4;
					break;
				case CRUISER:
					w = 8;
					break;
				case CAPITAL_SHIP:
					w = 12;
					break;
			}
			targets.add(member, w);
		} // targets are picked by weighted value
		
		for (int i = 0; i < numTargets; i++) {
			FleetMemberAPI member = targets.pick();
			if (member != null) {
				Misc.applyDamage(member, null, damageMult, true, "asteroid_base_defenses", "Asteroid base defenses", true, null, member.getShipName() + " suffers damage from asteroid base defenses");
			}
			damageMult -= 1.0f;
			if (damageMult == 0) {
				damageMult = 1;
			}
		}
		Global.getSoundPlayer().playSound("hit_heavy", 1f, 1f, Global.getSoundPlayer().getListenerPos(), new Vector2f());
	}
	
	/**
	 * Static, so it can be called without a mission instance. It creates people and registers them
	 * as important people, adding each to its market and to that market's comm directory with the
	 * entry hidden. Three go to the galatia academy station and one each to yesod, sindria and
	 * orthrus, and each group is only created if its market exists. The two AI-core persons at the
	 * end have no market and are always registered.
	 */
	public static void addLargeSons() {
		SectorEntityToken galatia_academy = Global.getSector().getStarSystem("galatia").getEntityById("station_galatia_academy");
		MarketAPI market = galatia_academy == null? null : galatia_academy.getMarket();
		if (market != null){
			PersonAPI person = Global.getFactory().createPerson();
			person.setId(People.HERCULES);
			person.setImportance(PersonImportance.LOW);
			person.setFaction("independent");
			person.setGender(FullName.Gender.MALE);
			person.setRankId(Ranks.CITIZEN);
			person.setPostId(Ranks.POST_ASSISTANT_ACADEMICIAN);
			person.setVoice(Voices.SCIENTIST);
			person.getName().setFirst("Hercules");
			person.getName().setLast("Cyrino");
			person.setPortraitSprite(Global.getSettings().getSpriteName("characters", "hercules_andrada"));
			market.getCommDirectory().addPerson(person);
			// The entry is hidden, so the person is not shown in the market's comm directory.
			market.getCommDirectory().getEntryForPerson(person).setHidden(true);
			market.addPerson(person);
			Global.getSector().getImportantPeople().addPerson(person);
			
			person = Global.getFactory().createPerson();
			person.setId(People.BENOIT);
			person.setImportance(PersonImportance.VERY_LOW);
			person.setFaction("independent");
			person.setGender(FullName.Gender.FEMALE);
			person.setRankId(Ranks.CITIZEN);
			person.setPostId(Ranks.POST_ASSISTANT_ACADEMICIAN);
			person.setVoice(Voices.SCIENTIST);
			person.getName().setFirst("Erdene");
			person.getName().setLast("Benoit");
			person.setPortraitSprite(Global.getSettings().getSpriteName("characters", "benoit"));
			market.getCommDirectory().addPerson(person);
			market.getCommDirectory().getEntryForPerson(person).setHidden(true);
			market.addPerson(person);
			Global.getSector().getImportantPeople().addPerson(person);
			
			person = Global.getFactory().createPerson();
			person.setId(People.LOTT);
			person.setImportance(PersonImportance.MEDIUM);
			person.setFaction("independent");
			person.setGender(FullName.Gender.MALE);
			person.setRankId(Ranks.CITIZEN);
			person.setPostId(Ranks.POST_SECURITY_CHIEF);
			person.setVoice(Voices.SOLDIER);
			person.getName().setFirst("Marcellus");
			person.getName().setLast("Lott");
			person.setPortraitSprite(Global.getSettings().getSpriteName("characters", "lott"));
			market.getCommDirectory().addPerson(person);
			market.getCommDirectory().getEntryForPerson(person).setHidden(true);
			market.addPerson(person);
			Global.getSector().getImportantPeople().addPerson(person);
		}
		
		market = Global.getSector().getEconomy().getMarket("yesod");
		if (market != null) {
			PersonAPI person = Global.getFactory().createPerson();
			person.setId(People.ACHILLES);
			person.setImportance(PersonImportance.MEDIUM);
			person.setFaction("persean");
			person.setGender(FullName.Gender.MALE);
			person.setRankId(Ranks.SPACE_LIEUTENANT);
			person.setPostId(Ranks.POST_OFFICER);
			person.setVoice(Voices.SOLDIER);
			person.getName().setFirst("Achilles");
			person.getName().setLast("Kalian");
			person.setPortraitSprite(Global.getSettings().getSpriteName("characters", "achilles_andrada"));
			market.getCommDirectory().addPerson(person);
			market.getCommDirectory().getEntryForPerson(person).setHidden(true);
			market.addPerson(person);
			Global.getSector().getImportantPeople().addPerson(person);
		}
		
		market = Global.getSector().getEconomy().getMarket("sindria");
		if (market != null) {
			PersonAPI person = Global.getFactory().createPerson();
			person.setId(People.HECTOR);
			person.setImportance(PersonImportance.MEDIUM);
			person.setFaction("independent");
			person.setGender(FullName.Gender.MALE);
			person.setRankId(Ranks.CITIZEN);
			person.setPostId(Ranks.POST_UNKNOWN);
			person.setVoice(Voices.ARISTO);
			person.getName().setFirst("Hector");
			person.getName().setLast("Palatin");
			person.setPortraitSprite(Global.getSettings().getSpriteName("characters", "hector_andrada"));
			market.getCommDirectory().addPerson(person);
			market.getCommDirectory().getEntryForPerson(person).setHidden(true);
			market.addPerson(person);
			Global.getSector().getImportantPeople().addPerson(person);
		}

		market = Global.getSector().getEconomy().getMarket("orthrus");
		if (market != null) {
			ImportantPeopleAPI ip = Global.getSector().getImportantPeople();
			PersonAPI person = Global.getFactory().createPerson();
			person.setId(People.MAEUS_MOROZ);
			person.setFaction(Factions.INDEPENDENT);
			person.setGender(FullName.Gender.MALE);
			person.setVoice(Voices.SOLDIER);
			person.setRankId(Ranks.CITIZEN);
			person.setPostId(Ranks.POST_MERCENARY);
			person.setImportance(PersonImportance.MEDIUM);
			person.getName().setFirst("Maeus");
			person.getName().setLast("Moroz");
            person.addTag("military");
            person.addTag("underworld");
			
			// Moroz gets eight skills at level 1 and character level 8. These stats matter because
			// spawnMorozFleet makes him the fleet's commander and flagship captain.
			person.getStats().setSkillLevel(Skills.HELMSMANSHIP, 1);
			person.getStats().setSkillLevel(Skills.FIELD_REPAIRS, 1);
			person.getStats().setSkillLevel(Skills.TACTICAL_DRILLS, 1);
			person.getStats().setSkillLevel(Skills.COORDINATED_MANEUVERS, 1);
			person.getStats().setSkillLevel(Skills.CREW_TRAINING, 1);
			person.getStats().setSkillLevel(Skills.IMPACT_MITIGATION, 1);
			person.getStats().setSkillLevel(Skills.POLARIZED_ARMOR, 1);
			person.getStats().setSkillLevel(Skills.DAMAGE_CONTROL, 1);
			person.getStats().setLevel(8);
			
			person.setPortraitSprite(Global.getSettings().getSpriteName("characters", "maeus_moroz"));
			market.addPerson(person);
			market.getCommDirectory().addPerson(person);
			market.getCommDirectory().getEntryForPerson(person).setHidden(true);
			ip.addPerson(person);
		}
		
		// Registered with no market and no comm directory entry, whichever of the markets above
		// exist.
		PersonAPI person = Global.getFactory().createPerson();
		person.setId(People.CRASIS);
		person.setFaction(Factions.INDEPENDENT);
		person.setGender(FullName.Gender.ANY);
		person.setRankId(Ranks.AI_CORE);
		person.setPostId(Ranks.POST_ALPHA_CORE);
        person.setImportance(PersonImportance.MEDIUM);
		person.getName().setFirst("Crasis");
        person.setPortraitSprite(Global.getSettings().getSpriteName("characters", People.CRASIS));
        Global.getSector().getImportantPeople().addPerson(person);
		
		person = Global.getFactory().createPerson();
		person.setId(People.AUREOLIN);
		person.setFaction(Factions.INDEPENDENT);
		person.setGender(FullName.Gender.ANY);
		person.setRankId(Ranks.AI_CORE);
		person.setPostId(Ranks.POST_GAMMA_CORE);
        person.setImportance(PersonImportance.MEDIUM);
		person.getName().setFirst("Aureolin");
        person.setPortraitSprite(Global.getSettings().getSpriteName("characters", People.AUREOLIN));
        Global.getSector().getImportantPeople().addPerson(person);
	}
	
	/**
	 * Recounts from the seven FOUND_ flags in sector memory on every call instead of incrementing
	 * a counter, so the result stays right however the flags were set. The result is stored in
	 * sonsFoundCount before it is returned.
	 */
	private int getSonsFoundCount() {
		int count = 0;
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean(FOUND_PERSEUS)) {
			count++;
		}
		
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean(FOUND_HERCULES)) {
			count++;
		}
		
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean(FOUND_JASON)) {
			count++;
		}
		
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean(FOUND_HECTOR)) {
			count++;
		}
		
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean(FOUND_ACHILLES)) {
			count++;
		}
		
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean(FOUND_LEONIDAS)) {
			count++;
		}
		
		if (Global.getSector().getMemoryWithoutUpdate().getBoolean(FOUND_PERICLES)) {
			count++;
		}

		sonsFoundCount = count;
		return sonsFoundCount;
	}
	
	/**
	 * Spawns a hostile mercenary fleet near irkalla, so addLocations must have run first. It is
	 * built at difficulty 3 around irkalla's hyperspace location, with one fixed ship plus 11
	 * different variants drawn without replacement from 13 entries. The last three entries have
	 * double weight and are more likely to be among the 11. The fleet ignores every fleet but the
	 * player's, has a permanent hail and flag for rules, and is tied to the mission and important
	 * until COMPLETED.
	 */
	private void spawnIrkallaMercFleet() {
        CampaignFleetAPI pf = Global.getSector().getPlayerFleet();
		
        FleetCreatorMission m = new FleetCreatorMission(random);
        m.beginFleet();
		
        m.createQualityFleet(3, Factions.MERCENARY, irkalla.getLocationInHyperspace());
        m.triggerSetFleetFaction("independent");
        m.triggerSetFleetOfficers(OfficerNum.MORE, OfficerQuality.HIGHER);
        m.triggerMakeNoRepImpact();
        m.triggerFleetAllowLongPursuit();
        m.triggerFleetSetName("Gray Arsenal Contract Fleet");
        m.triggerMakeHostileAndAggressive();
        m.triggerSetFleetDoctrineComp(1, 4, 1);
		m.triggerFleetMakeFaster(true, 1, true);
        m.triggerFleetMakeImportant(null, Stage.COMPLETED);

        // Falls back to a new Random if the field is null, then seeds a child Random from its next
        // long for the picker.
        if (random == null) random = new Random();
		
        Random r = Misc.getRandom(random.nextLong(), 7);
		m.triggerAddShips("doom_Support");
		
		WeightedRandomPicker<String> picker = new WeightedRandomPicker<String>(r);
		picker.add("venture_Balanced", 5f);
		picker.add("heron_Attack", 5f);
		picker.add("heron_Attack1", 5f);
		picker.add("heron_Attack2", 5f);
		picker.add("condor_Attack", 5f);
		picker.add("condor_Strike", 5f);
		picker.add("condor_Support", 5f);
		picker.add("drover_Strike", 5f);
		picker.add("drover_Support", 5f);
		picker.add("gemini_Standard", 5f);
		picker.add("shepherd_Frontier", 10f);
		picker.add("monitor_Escort", 10f);
		picker.add("brawler_Elite", 10f);
		
		int add = 11;
        while (!picker.isEmpty() && add > 0) {
            m.triggerAddShips(picker.pickAndRemove());
			add--;
        }

		m.triggerMakeFleetIgnoreOtherFleetsExceptPlayer();
		m.triggerMakeFleetIgnoredByOtherFleets();
		m.triggerSetFleetGenericHailPermanent("SD7SirkMercHail");
		m.triggerSetFleetFlagPermanent("$sd7s_carrierMerc");
		
		m.setFleetSource(arroyo.getMarket());
        m.triggerSetFleetMissionRef("$sd7s_ref");
        // createFleet may return null, in which case nothing is placed and no assignments are
        // given.
        CampaignFleetAPI fleet = m.createFleet();
	    if (fleet != null) {
			irkalla.getStarSystem().addEntity(fleet);
			// Placed in irkalla's system, offset by +600 on x and -600 on y from the base.
			fleet.setLocation(irkalla.getLocation().x + 600, irkalla.getLocation().y - 600);
			m.setFlagWithReason(fleet, "$cfai_makeHostile", true);
			m.setFlagWithReason(fleet, "$cfai_makeAggressive", true);
			// Assignments run in order: chase the player for up to 24 days, pause for half a day,
			// patrol the system for 16, orbit irkalla for 8, and then return to arroyo's market.
			fleet.clearAssignments();
			fleet.addAssignment(FleetAssignment.INTERCEPT, pf, 24f, "fulfilling contractual obligations");
			fleet.addAssignment(FleetAssignment.STANDING_DOWN, null, 0.5f, "performing sensors check");
			fleet.addAssignment(FleetAssignment.PATROL_SYSTEM, irkalla, 16f, "fulfilling contractual obligations");
			fleet.addAssignment(FleetAssignment.ORBIT_PASSIVE, irkalla, 8f, "正在清剿");
			Misc.giveStandardReturnAssignments(fleet, arroyo.getMarket().getPrimaryEntity(), null, false);
		}
	}
	
	/**
	 * Works like the Irkalla spawner, but at elysium: five fixed ships, then 13 of 15 entries
	 * drawn without replacement. Several variants appear twice in the pool, so the same variant
	 * can be added twice, and only two entries are left out. Difficulty and the hyperspace origin
	 * are taken from orthrus, while the fleet is placed at elysium, offset by +800 on x and +500
	 * on y.
	 */
	private void spawnElysiumMercFleet() {
        CampaignFleetAPI pf = Global.getSector().getPlayerFleet();
		
        FleetCreatorMission m = new FleetCreatorMission(random);
        m.beginFleet();
		
        m.createQualityFleet(3, Factions.MERCENARY, orthrus.getLocationInHyperspace());
        m.triggerSetFleetFaction("independent");
        m.triggerSetFleetOfficers(OfficerNum.MORE, OfficerQuality.HIGHER);
        m.triggerMakeNoRepImpact();
        m.triggerFleetAllowLongPursuit();
        m.triggerFleetSetName("Cadmus Corps Mercenaries");
        m.triggerMakeHostileAndAggressive();
		m.triggerFleetMakeFaster(true, 1, true);
        m.triggerFleetMakeImportant(null, Stage.COMPLETED);
		
		m.triggerAddShips("champion_Elite");
		m.triggerAddShips("dominator_Support");
		m.triggerAddShips("eagle_Balanced");
		m.triggerAddShips("falcon_CS");
		m.triggerAddShips("falcon_CS");

        if (random == null) random = new Random();
		
        Random r = Misc.getRandom(random.nextLong(), 7);
		
		WeightedRandomPicker<String> picker = new WeightedRandomPicker<String>(r);
		picker.add("sunder_Assault", 5f);
		picker.add("sunder_CS", 5f);
		picker.add("sunder_Overdriven", 5f);
		picker.add("sunder_Support", 5f);
		picker.add("manticore_Assault", 5f);
		picker.add("manticore_Balanced", 5f);
		picker.add("manticore_Support", 5f);
		picker.add("brawler_Elite", 10f);
		picker.add("brawler_Elite", 10f);
		picker.add("brawler_Support", 10f);
		picker.add("brawler_Support", 10f);
		picker.add("mudskipper2_Hellbore", 5f);
		picker.add("mudskipper2_Hellbore", 5f);
		picker.add("mudskipper2_CS", 5f);
		picker.add("mudskipper2_CS", 5f);
		
		int add = 13;
        while (!picker.isEmpty() && add > 0) {
            m.triggerAddShips(picker.pickAndRemove());
			add--;
        }
		
		m.triggerMakeFleetIgnoreOtherFleetsExceptPlayer();
		m.triggerMakeFleetIgnoredByOtherFleets();
		m.triggerSetFleetGenericHailPermanent("SD7SelyMercHail");
		m.triggerSetFleetFlagPermanent("$sd7s_elysiumMerc");
		
		m.setFleetSource(arroyo.getMarket());
        m.triggerSetFleetMissionRef("$sd7s_ref");

		// These five skills are added to the fleet commander before createFleet runs.
		m.triggerFleetAddCommanderSkill(Skills.TACTICAL_DRILLS, 1);
		m.triggerFleetAddCommanderSkill(Skills.CREW_TRAINING, 1);
		m.triggerFleetAddCommanderSkill(Skills.FIELD_REPAIRS, 1);
		m.triggerFleetAddCommanderSkill(Skills.TARGET_ANALYSIS, 1);
		m.triggerFleetAddCommanderSkill(Skills.BALLISTIC_MASTERY, 1);
		
        m.triggerSetFleetMissionRef("$sd7s_ref");
        CampaignFleetAPI fleet = m.createFleet();
	    if (fleet != null) {
			elysium.getStarSystem().addEntity(fleet);
			fleet.setLocation(elysium.getLocation().x + 800, elysium.getLocation().y + 500);
			m.setFlagWithReason(fleet, "$cfai_makeHostile", true);
			m.setFlagWithReason(fleet, "$cfai_makeAggressive", true);
			fleet.clearAssignments();
			fleet.addAssignment(FleetAssignment.INTERCEPT, pf, 24f, "fulfilling contractual obligations");
			fleet.addAssignment(FleetAssignment.STANDING_DOWN, null, 0.5f, "performing sensors check");
			fleet.addAssignment(FleetAssignment.PATROL_SYSTEM, elysium, 16f, "fulfilling contractual obligations");
			fleet.addAssignment(FleetAssignment.ORBIT_PASSIVE, elysium, 8f, "正在清剿");
			Misc.giveStandardReturnAssignments(fleet, arroyo.getMarket().getPrimaryEntity(), null, false);
		}
	}
	
	/**
	 * Static, so it can be used outside this mission. It needs the orthrus market and the
	 * MAEUS_MOROZ person registered by addLargeSons. forAskoniaStandoff picks one of two fleets.
	 * The revenge fleet has difficulty 3, more officers, no reputation impact, is important to the
	 * mission, and has 3 fixed ships plus 13 of the 19 pool entries. The standoff fleet has
	 * difficulty 8, officers on every ship, an extra legion, is non-hostile and not tied to the
	 * mission. Its add count of 25 is larger than the 19 entries, so the whole pool is added.
	 */
	public static CampaignFleetAPI spawnMorozFleet(Random random, boolean forAskoniaStandoff) {
		if (random == null) random = new Random();
		
		final MarketAPI orthrus = Global.getSector().getEconomy().getMarket("orthrus");
		// Requires the person to be registered already, because getData's result is used directly.
		final PersonAPI maeus_moroz = Global.getSector().getImportantPeople().getData(People.MAEUS_MOROZ).getPerson();
		CampaignFleetAPI pf = Global.getSector().getPlayerFleet();
		
        FleetCreatorMission m = new FleetCreatorMission(random);
        m.beginFleet();
		
		int difficulty = 3;
		if (forAskoniaStandoff) {
			difficulty = 8;
		}
        // Difficulty 3 for the revenge fleet and 8 for the standoff fleet, both around orthrus's
        // hyperspace location.
        m.createQualityFleet(difficulty, Factions.MERCENARY, orthrus.getLocationInHyperspace());
        m.triggerSetFleetFaction("independent");
		if (forAskoniaStandoff) {
			m.triggerSetFleetOfficers(OfficerNum.ALL_SHIPS, OfficerQuality.HIGHER);
		} else {
			m.triggerSetFleetOfficers(OfficerNum.MORE, OfficerQuality.HIGHER);
		}
		
		if (!forAskoniaStandoff) {
			m.triggerMakeNoRepImpact();
		}
        m.triggerFleetAllowLongPursuit();
        m.triggerFleetSetName("Samarra 狼群");
		m.triggerFleetMakeFaster(true, 1, true);
		if (!forAskoniaStandoff) {
			m.triggerFleetMakeImportant(null, Stage.COMPLETED);
		}
		
		m.triggerAddShips("onslaught_Outdated", "dominator_XIV_Elite", "dominator_XIV_Elite");

		
        Random r = Misc.getRandom(random.nextLong(), 7);
		WeightedRandomPicker<String> picker = new WeightedRandomPicker<String>(r);
		picker.add("venture_p_Pirate", 5f);
		picker.add("venture_p_Pirate", 5f);
		picker.add("venture_p_Pirate", 5f);
		picker.add("eradicator_pirates_Attack", 5f);
		picker.add("eradicator_pirates_Attack", 5f);
		picker.add("eradicator_pirates_Attack", 5f);
		picker.add("eradicator_pirates_Overdriven", 5f);
		picker.add("eradicator_pirates_Overdriven", 5f);
		picker.add("eradicator_pirates_Overdriven", 5f);
		picker.add("enforcer_XIV_Elite", 5f);
		picker.add("enforcer_XIV_Elite", 5f);
		picker.add("enforcer_XIV_Elite", 5f);
		picker.add("enforcer_XIV_Elite", 5f);
		picker.add("manticore_Assault", 5f);
		picker.add("manticore_Assault", 5f);
		picker.add("brawler_Support", 5f);
		picker.add("brawler_Support", 5f);
		picker.add("centurion_Assault", 5f);
		picker.add("centurion_Assault", 5f);
		
		int add = 13;
		if (forAskoniaStandoff) {
			add = 25;
			m.triggerAddShips("legion_Escort");
			m.triggerMakeNonHostile();
		}
        while (!picker.isEmpty() && add > 0) {
            m.triggerAddShips(picker.pickAndRemove());
			add--;
        }
		
		if (!forAskoniaStandoff) {
			m.triggerMakeFleetIgnoreOtherFleetsExceptPlayer();
			m.triggerMakeFleetIgnoredByOtherFleets();
			m.triggerSetFleetGenericHailPermanent("SD7SmorozHail");
			m.triggerSetFleetFlagPermanent("$sd7s_morozMerc");
			m.triggerSetFleetMissionRef("$sd7s_ref");
		}
		
		m.setFleetSource(orthrus);
        CampaignFleetAPI fleet = m.createFleet();
	    if (fleet != null) {
			orthrus.getStarSystem().addEntity(fleet);
			fleet.setLocation(orthrus.getPlanetEntity().getLocation().x, orthrus.getPlanetEntity().getLocation().y);
			// The standoff fleet is returned here with Moroz in command and no assignments, so its
			// behaviour is left to the caller.
			if (forAskoniaStandoff) {
				fleet.setCommander(maeus_moroz);
				fleet.getFlagship().setCaptain(maeus_moroz);
				return fleet;
			}
			m.setFlagWithReason(fleet, "$cfai_makeHostile", true);
			m.setFlagWithReason(fleet, "$cfai_makeAggressive", true);
			fleet.clearAssignments();
			// Holds at orthrus for a day, then hunts the player for up to 30 days before the
			// standard return assignments send it home.
			fleet.addAssignment(FleetAssignment.ORBIT_PASSIVE, orthrus.getPrimaryEntity(), 1f, "preparing for revenge");
			fleet.addAssignment(FleetAssignment.INTERCEPT, pf, 30f, "寻求复仇");
			fleet.setCommander(maeus_moroz);
			fleet.getFlagship().setCaptain(maeus_moroz);
			Misc.giveStandardReturnAssignments(fleet, orthrus.getPrimaryEntity(), null, false);
			// The listener turns the fleet's fate into global flags. Being destroyed in battle
			// sets $sd7s_morozDefeated. A lost battle sets the same flag, marks the fleet
			// $defeated, and also sets $sd7s_morozDefeatedByPC when the player fleet was the
			// primary winner.
			fleet.addEventListener(
							new BaseFleetEventListener() {
								@Override
								public void reportFleetDespawnedToListener(CampaignFleetAPI fleet, CampaignEventListener.FleetDespawnReason reason, Object param) {
									if (reason == CampaignEventListener.FleetDespawnReason.DESTROYED_BY_BATTLE) {
										Global.getSector().getMemoryWithoutUpdate().set("$sd7s_morozDefeated", true);
									}
								}
			
        
								@Override
								public void reportBattleOccurred(CampaignFleetAPI fleet, CampaignFleetAPI primaryWinner, BattleAPI battle) {
									if (battle.wasFleetDefeated(fleet, primaryWinner)) {
										if (primaryWinner.equals(Global.getSector().getPlayerFleet())) {
											Global.getSector().getMemoryWithoutUpdate().set("$sd7s_morozDefeatedByPC", true);
										}
										fleet.getMemoryWithoutUpdate().set("$defeated", true);
										Global.getSector().getMemoryWithoutUpdate().set("$sd7s_morozDefeated", true);
									}
								}
			});
		}
		
		return fleet;

	}
	
	/**
	 * Creates a Diktat agent with a random identity and a one-ship independent smuggler fleet at
	 * qaras, which avoids the player and heads for sindria. It returns false only when the agent
	 * cannot be tied to the mission, before anything is registered. Otherwise it returns true,
	 * even if the empty fleet could not be created.
	 */
	private boolean createQarasAgentAndFleet() {
		
		PersonAPI qaras_agent = Global.getSector().getFaction(Factions.DIKTAT).createRandomPerson();
		
		qaras_agent.setRankId(Ranks.SPACE_COMMANDER);
		qaras_agent.setPostId(Ranks.AGENT);
		qaras_agent.setImportance(PersonImportance.LOW);

		// The mission ref is set before the id and before registration, so a failure here leaves
		// no agent registered.
		if (!setPersonMissionRef(qaras_agent, "$sd7s_ref")) {
			return false;
		}
		// A fixed id, so the agent can be found again under it among the important people.
		qaras_agent.setId("sd7s_qaras_agent");
		Global.getSector().getImportantPeople().addPerson(qaras_agent);
		
		FleetCreatorMission m = new FleetCreatorMission(random);
		CampaignFleetAPI fleet = FleetFactoryV3.createEmptyFleet(Factions.INDEPENDENT, FleetTypes.TRADE_SMUGGLER, qaras);
		if (fleet != null) {
			// set up a mission ref so that we know which mission the fleet is attached to
			fleet.getMemoryWithoutUpdate().set("$sd7s_ref", this);
			fleet.setName("不明船舰");

			fleet.getMemoryWithoutUpdate().set("$noRepImpact", true);
			fleet.getMemoryWithoutUpdate().set("$lowRepImpact", true);
			
			// The fleet flees the player, ignores other fleets and is ignored by them, and its
			// ship cannot be recovered.
			fleet.getMemoryWithoutUpdate().set("$cfai_makeFleePlayer", true);
			fleet.getMemoryWithoutUpdate().set("$cfai_ignoreOtherFleets", true);
			fleet.getMemoryWithoutUpdate().set("$cfai_ignoredByOtherFleets", true);
			fleet.getMemoryWithoutUpdate().set("$noShipRecovery", true);
			
			fleet.getFleetData().addFleetMember("mercury_Standard");
			fleet.getFleetData().ensureHasFlagship();
			
			Misc.makeImportant(fleet, "sd7s");
			qaras.getStarSystem().addEntity(fleet);

			fleet.setLocation(qaras.getPlanetEntity().getLocation().x, qaras.getPlanetEntity().getLocation().y);

			m.setFlagWithReason(fleet, "$forceTOff", true);
			fleet.clearAssignments();
			fleet.setNoFactionInName(true);
			fleet.setCommander(qaras_agent);
			// sindria is normally set by create; it is fetched again here only if it is null.
			if (sindria == null) {
				sindria = getMarket("sindria");
			}

			// The fleet gets only the standard return assignments, so it heads straight for
			// sindria with the "Fleeing to" text.
			Misc.giveStandardReturnAssignments(fleet, sindria.getPrimaryEntity(), "Fleeing to", true);

			// Stores the config generator below under this key in the fleet's memory, so
			// encounters with this fleet use SD7SqarasAgentFIDConfig.
			fleet.getMemoryWithoutUpdate().set("$fidConifgGen", new SD7SqarasAgentFIDConfig());
		
			// Same pattern as the Moroz fleet, using the agent's flags: battle destruction or
			// defeat sets the defeated flag, and a win by the player fleet also sets the ByPC
			// flag.
			fleet.addEventListener(
							new BaseFleetEventListener() {
								@Override
								public void reportFleetDespawnedToListener(CampaignFleetAPI fleet, CampaignEventListener.FleetDespawnReason reason, Object param) {
									if (reason == CampaignEventListener.FleetDespawnReason.DESTROYED_BY_BATTLE) {
										Global.getSector().getMemoryWithoutUpdate().set("$sd7s_qarasAgentDefeated", true);
									}
								}
			
        
								@Override
								public void reportBattleOccurred(CampaignFleetAPI fleet, CampaignFleetAPI primaryWinner, BattleAPI battle) {
									if (battle.wasFleetDefeated(fleet, primaryWinner)) {
										if (primaryWinner.equals(Global.getSector().getPlayerFleet())) {
											Global.getSector().getMemoryWithoutUpdate().set("$sd7s_qarasAgentDefeatedByPC", true);
										}
										fleet.getMemoryWithoutUpdate().set("$defeated", true);
										Global.getSector().getMemoryWithoutUpdate().set("$sd7s_qarasAgentDefeated", true);
									}
								}
			});
		}
		
		
		return true;
	}
	
	

	
	/**
	 * Dialog setup for meeting the agent's fleet: no transponder line or engage text, always
	 * pursue, no salvage, XP printed to the dialog, and the dialog is not dismissed on leave. When
	 * the player leaves, the delegate sends the fleet to its nearest escape point to despawn
	 * there.
	 */
	public static class SD7SqarasAgentFIDConfig implements FleetInteractionDialogPluginImpl.FIDConfigGen {
		public FleetInteractionDialogPluginImpl.FIDConfig createConfig() {
			FleetInteractionDialogPluginImpl.FIDConfig config = new FleetInteractionDialogPluginImpl.FIDConfig();
			config.showTransponderStatus = false;
			config.showEngageText = false;
			config.alwaysPursue = true;
			config.dismissOnLeave = false;
			config.withSalvage = false;
			config.printXPToDialog = true;
			config.noSalvageLeaveOptionText = "Continue";
			
			config.delegate = new FleetInteractionDialogPluginImpl.BaseFIDDelegate() {
				@Override
				public void notifyLeave(InteractionDialogAPI dialog) {
					SectorEntityToken entity = dialog.getInteractionTarget();
					// The cast relies on the interaction target being a fleet, as it is when this
					// config comes from the agent fleet's memory.
					CampaignFleetAPI otherFleet = (CampaignFleetAPI) entity;
					
					SectorEntityToken escape = null;
					float minDist = Float.MAX_VALUE;
					float distToSelected;

					// The candidates are the first ring-type terrain found in the system plus
					// every jump point, and the one closest to the fleet wins. With no ring and no
					// jump points, the method returns and the fleet keeps its current assignments.
					Set<SectorEntityToken> sources = new HashSet<SectorEntityToken>();
					LocationAPI system = otherFleet.getContainingLocation();
					for (CampaignTerrainAPI cur : system.getTerrainCopy()) {
						if (cur.getPlugin() instanceof BaseRingTerrain) {
							sources.add(cur);
							break;
						}
					}
					sources.addAll(system.getJumpPoints());
					for (SectorEntityToken from: sources) {
						distToSelected = Misc.getDistance(otherFleet.getLocation(), from.getLocation());
						if (escape == null || distToSelected < minDist) {
							escape = from;
							minDist = distToSelected;
						}
					}
					if (escape == null) {
						return;
					}
					
					// The fleet orbits the escape point for 0.2 days, then gets two go-and-despawn
					// orders with durations 1000 and 1. Each order targets a token created at
					// radius 0 from the escape point, which is the escape point's own location.
					otherFleet.clearAssignments();
					otherFleet.addAssignment(FleetAssignment.ORBIT_PASSIVE, escape, 0.2f, "fleeing");
					otherFleet.addAssignment(FleetAssignment.GO_TO_LOCATION_AND_DESPAWN, escape.getContainingLocation().createToken(Misc.getPointAtRadius(escape.getLocation(), 0)), 1000f, "fleeing");
					otherFleet.addAssignment(FleetAssignment.GO_TO_LOCATION_AND_DESPAWN, escape.getContainingLocation().createToken(Misc.getPointAtRadius(escape.getLocation(), 0)), 1f, "fleeing");
				}
			};
			return config;
		}
	}

    /**
     * Among player markets whose administrator is an AI core, picks the one with the highest score
     * of size * 1,000,000 + days in existence, so size outweighs age. For example, a size-5 colony
     * 300 days old scores 5,000,300 and beats a size-4 colony 9,000 days old, which scores
     * 4,009,000. Returns null when no market qualifies.
     */
    protected MarketAPI findColonyWithAIAdmin() {
        float bestScore = 0f;
        MarketAPI best = null;
        for (MarketAPI market : Misc.getPlayerMarkets(false)) {
            if (market.getAdmin() == null || !market.getAdmin().isAICore()) {
                continue;
            }
            
            float score = market.getSize() * 1000000f + market.getDaysInExistence();
            if (score > bestScore) {
                bestScore = score;
                best = market;
            }
        }
        
        return best;
    }
	
	protected PersonAPI findBestContactFromFaction() {
        float bestScore = 0f;
        PersonAPI person = null;
        return person;
    }


}
