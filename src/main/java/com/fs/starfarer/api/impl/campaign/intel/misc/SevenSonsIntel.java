/*
 * Tracks one intel entry per story entity and shows whether the player has visited it, for the
 * Andrada heirs storyline. Static helpers resolve an id to an entity, add at most one entry per
 * entity by scanning the intel manager, and mark visits with a memory flag. createSmallDescription
 * picks text by entity id and by memory flags, then adds a button that narrows the intel list to
 * just these entries. buttonPressConfirmed sends each button id either to that list toggle or to a
 * rule-based dialog. Entries are never removed, so a visited entry stays as a record of what
 * happened.
 */
package com.fs.starfarer.api.impl.campaign.intel.misc;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.impl.campaign.RuleBasedInteractionDialogPluginImpl;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.impl.campaign.missions.askonia.SDSevenSons;
import com.fs.starfarer.api.impl.campaign.missions.hub.BaseHubMission;
import com.fs.starfarer.api.loading.Description;
import com.fs.starfarer.api.loading.Description.Type;
import com.fs.starfarer.api.ui.ButtonAPI;
import com.fs.starfarer.api.ui.IntelUIAPI;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import org.lwjgl.input.Keyboard;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SevenSonsIntel extends BaseIntelPlugin {

	/*
	 * This class does NOT remove itself when the player has "visited" the entity. Instead, leaves it with
	 * description of how it was acquired and what's up with it if that's known
	 */
	
	public static String VISITED = "$sd7s_foundSon";
	
	
	/**
	 * Resolves the id through getEntity first. A null result from that lookup is passed on
	 * unchanged.
	 */
	public static void addSevenSonsIntelIfNeeded(String id, TextPanelAPI text) {
		addSevenSonsIntelIfNeeded(getEntity(id), text);
	}
	
	public static void addSevenSonsIntelIfNeeded(SectorEntityToken entity, TextPanelAPI text) {
		addSevenSonsIntelIfNeeded(entity, text, false);
	}
	
	/**
	 * Deduplicates by entity identity, so repeated calls for the same entity add only one entry.
	 * quiet and the text panel go straight to the intel manager, which uses them for the
	 * notification.
	 */
	public static void addSevenSonsIntelIfNeeded(SectorEntityToken entity, TextPanelAPI text, boolean quiet) {
		if (getSevenSonsIntel(entity) == null) {
			SevenSonsIntel intel = new SevenSonsIntel(entity);
			Global.getSector().getIntelManager().addIntel(intel, quiet, text);
		}
	}
	
	/**
	 * The early return makes repeat calls do nothing. The flag is written only to the entity's
	 * memory. The intel is echoed into the text panel only if an entry already exists; this method
	 * never creates one.
	 */
	public static void setVisited(SectorEntityToken entity, TextPanelAPI text) {
		if (isVisited(entity)) return;
		
		entity.getMemoryWithoutUpdate().set(VISITED, true);
		
		if (text != null) {
			SevenSonsIntel intel = getSevenSonsIntel(entity);
			if (intel != null) {
				Global.getSector().getIntelManager().addIntelToTextPanel(intel, text);
			}
		}
	}
	
	/**
	 * Checks the entity's own memory first, then its market's memory when it has a market. Either
	 * flag being true is enough.
	 */
	public static boolean isVisited(SectorEntityToken entity) {
		if (entity.getMemoryWithoutUpdate().getBoolean(VISITED)) return true;
		if (entity.getMarket() != null && entity.getMarket().getMemoryWithoutUpdate().getBoolean(VISITED)) return true;
		return false;
	}
	
	/**
	 * Scans every SevenSonsIntel in the manager and compares entities by reference. It returns the
	 * first match, or null when there is none, so the cost grows with the number of entries.
	 */
	public static SevenSonsIntel getSevenSonsIntel(SectorEntityToken entity) {
		for (IntelInfoPlugin intel : Global.getSector().getIntelManager().getIntel(SevenSonsIntel.class)) {
			if (((SevenSonsIntel)intel).getEntity() == entity) {
				return (SevenSonsIntel) intel;
			}
		}
		return null;
	}

	/**
	 * Order of precedence: a market with this id yields its planet entity if it has one, otherwise
	 * its primary entity. Only when no market matches does it fall back to a plain entity id
	 * lookup. For example, the id of a station market with no planet returns the station as its
	 * primary entity.
	 */
	public static SectorEntityToken getEntity(String id) {
		MarketAPI market = Global.getSector().getEconomy().getMarket(id);
		if (market != null) {
			if (market.getPlanetEntity() != null) {
				return market.getPlanetEntity();
			}
			return market.getPrimaryEntity();
		}
		return Global.getSector().getEntityById(id);
	}

	
	/**
	 * The entity this entry is about. It drives identity matching, the map location, the displayed
	 * name, the visited check and the id-based text choice.
	 */
	protected SectorEntityToken entity;
	
	public SevenSonsIntel(SectorEntityToken entity) {
		this.entity = entity;
	}

	/**
	 * Writes a single bullet line. In IN_DESC mode it gets a 10-pixel top pad, otherwise 3. The
	 * visited line uses the sindrian_diktat faction's base UI color; the not-visited line uses the
	 * mode's bullet color. The bullet/unindent pair brackets the indentation.
	 */
	@Override
	protected void addBulletPoints(TooltipMakerAPI info, ListInfoMode mode) {
		Color h = Misc.getHighlightColor();
		Color g = Misc.getGrayColor();
		float pad = 3f;
		float opad = 10f;
		
		float initPad = pad;
		if (mode == ListInfoMode.IN_DESC) initPad = opad;
		
		Color tc = getBulletColorForMode(mode);
		
		bullet(info);
		boolean isUpdate = getListInfoParam() != null;
		
		boolean visited = isVisited(entity);
		if (visited) {
			Color c = Global.getSector().getFaction("sindrian_diktat").getBaseUIColor();
			info.addPara("Visited", c, initPad);
			initPad = 0f;
		} else {
			info.addPara("Not Visited", tc, initPad);
			initPad = 0f;
		}
		
		unindent(info);
	}
	
	/**
	 * The title reads "Andrada's Heir - " plus the entity name. It gets the "Discovered: " prefix
	 * only in MESSAGES mode, and the bullets follow it.
	 */
	@Override
	public void createIntelInfo(TooltipMakerAPI info, ListInfoMode mode) {
		String pre = "";
		String post = "";
		if (mode == ListInfoMode.MESSAGES) {
			pre = "Discovered: ";
		}
		Color c = getTitleColor(mode);
		info.addPara(pre + getName() + post, c, 0f);
		
		addBulletPoints(info, mode);
	}
	
	/**
	 * Picks content by matching the entity id against fixed strings. Each CUSTOM description
	 * supplies text1 for the not-visited state, text2 for visited, and in some branches text3 for
	 * an alternative outcome. Some flags are read from sector memory and others from player
	 * memory, so a key has to be set in the memory that its branch reads. An id that matches no
	 * branch gets no text but still reaches the button step.
	 */
	@Override
	public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
		Color h = Misc.getHighlightColor();
		Color g = Misc.getGrayColor();
		Color tc = Misc.getTextColor();
		float pad = 3f;
		float opad = 10f;
		
		int _portraitWidth = 128;
		
		String id = entity.getId();
		boolean visited = isVisited(entity);
		
		// Visited shows text3 once the sector flag for the full story is set, otherwise text2. Not
		// visited shows text1 and, if any of the three Cydonia-related flags is set, where Cydonia
		// can be found. The portrait appears only with $metCydonia.
		if (id.equals("nomios")) {
			Description desc = Global.getSettings().getDescription("sd7s_perseus", Type.CUSTOM);
			if (visited) {
				if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sd7s_gotFullPerseusStory")) {
					info.addPara(desc.getText3(), opad);
				} else {
					info.addPara(desc.getText2(), opad);
				}
			} else {
				info.addPara(desc.getText1(), opad);
				
				if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sd7s_learnedDetailsOfPerseusEnd") ||
						Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sd7s_gotCydoniaBarStory") ||
						Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$metCydonia")) {
					MarketAPI kantasDen = Global.getSector().getEconomy().getMarket("kantas_den");
					// If the kantas_den market does not exist, the Cydonia pointer and the
					// portrait are both skipped rather than failing.
					if (kantasDen != null) {
						if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$metCydonia")) {
							info.addImage(Global.getSettings().getSpriteName("characters", "doctor"), _portraitWidth, opad);
						}
						// getOnOrAt supplies the on/at phrasing that joins the sentence to the
						// market name.
						BaseHubMission.addStandardMarketDesc("Cydonia can be found " + kantasDen.getOnOrAt(), kantasDen, info, opad);
					}
				}
			}
			
		} else if (id.equals("yesod")) {
			// In the visited case the portrait comes before the text. Extra lines are then
			// appended for each player-memory flag that is set. The help and denied lines are
			// exclusive, and help wins if both flags are set.
			Description desc = Global.getSettings().getDescription("sd7s_achilles", Type.CUSTOM);
			if (visited) {
				info.addImage(Global.getSettings().getSpriteName("characters", "achilles_andrada"), _portraitWidth, opad);
				
				info.addPara(desc.getText2(), opad);
				
				if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sd7s_yesodDidSiyavongIntro")) {
					info.addPara("你得知 Finlay Siyavong 与英仙座联盟舰队情报局都参与了 Achilles 的谋划。", opad);
				}
				
				if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sd7s_heardFortunaKatoHannanPlan")) {
					info.addPara("Fortuna Kato 相信 Achilles 会同意加入英仙座联盟，这将助她终结 Hannan 氏族的支配地位。", opad);
				}
				if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sd7s_toldFortunaKatoWillHelp")) {
					info.addPara("你告诉 Fortuna Kato，你会协助她实施针对 Achilles 的计划。", opad);
				} else if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sd7s_deniedFortuna")) {
					info.addPara("你告诉 Fortuna Kato，你不赞同她针对 Achilles 的计划。", opad);
				}
				
			} else {
				info.addPara(desc.getText1(), opad);
			}

		} else if (id.equals("qaras")) {
			Description desc = Global.getSettings().getDescription("sd7s_jason", Type.CUSTOM);
			if (visited) {
				info.addPara(desc.getText2(), opad);
			} else {
				info.addPara(desc.getText1(), opad);
			}
		
		} else if (id.equals("58966elysium")) {
			// The portrait follows the text in both visited cases. text3 is used while the
			// player-memory flag says the player believes Hector was killed. Not visited instead
			// shows a full-width illustration.
			Description desc = Global.getSettings().getDescription("sd7s_hector", Type.CUSTOM);
			if (visited) {
				if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sd7s_thinksKilledHector")) {
					info.addPara(desc.getText3(), opad);
					info.addImage(Global.getSettings().getSpriteName("characters", "hector_andrada"), _portraitWidth, opad);
				} else {
					info.addPara(desc.getText2(), opad);
					info.addImage(Global.getSettings().getSpriteName("characters", "hector_andrada"), _portraitWidth, opad);
				}
			} else {
				info.addPara(desc.getText1(), opad);
				info.addImage(Global.getSettings().getSpriteName("intel", "sd7s_elysium"), width, opad);
			}
		} else if (id.equals("station_galatia_academy")) {
			// Visited picks text3 when the sector-memory assassination flag is set, otherwise
			// text2. Not visited shows text1 with a full-width illustration.
			Description desc = Global.getSettings().getDescription("sd7s_hercules", Type.CUSTOM);
			if (visited) {
				info.addImage(Global.getSettings().getSpriteName("characters", "hercules_andrada"), _portraitWidth, opad);
				
				if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sd7s_allowedHerculesAssassination")) {
					info.addPara(desc.getText3(), opad);
				} else {
					info.addPara(desc.getText2(), opad);
				}
				
			} else {
				info.addPara(desc.getText1(), opad);
				info.addImage(Global.getSettings().getSpriteName("illustrations", "galatia_academy"), width, opad);
			}
		} else if (id.equals("17054irkalla")) {
			// Visited shows text2, then one outcome. "took" is checked first, ahead of "left" and
			// "killed". Within "took", only the first destination flag found in the listed order
			// produces a line.
			Description desc = Global.getSettings().getDescription("sd7s_leonidas", Type.CUSTOM);
			if (visited) {
				info.addPara(desc.getText2(), opad);
				if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sd7s_tookLeonidas")) {
					info.addPara("你把 Leonidas 从生命维持吊舱中移出，转入冷冻休眠。", opad);
					if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sd7s_tookLeonidasToOrcus")) {
						info.addPara("你通过 Orcus Rao 把他的人体冷冻舱移交给了霸主当局。", opad);
					} else if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sd7s_tookLeonidasToSiyavong")) {
						info.addPara("你通过 Finlay Siyavong 把他的人体冷冻舱交给了英仙座联盟当局。", opad);
					} else if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sd7s_tookLeonidasToNomios")) {
						info.addPara("你把他的人体冷冻舱交给 Nomios 冷冻圣所长期保管。", opad);
					} else if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sd7s_tookLeonidasToKanta")) {
						info.addPara("你把他的人体冷冻舱交给军阀 Kanta，换取她的庇护。", opad);
					} else if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sd7s_tookLeonidasOwnCryoRevival")) {
						info.addPara("你将他的人体冷冻舱送到自己的一处殖民地，让 Leonidas 接受由你的低温复苏设施执行的深度康复疗程。", opad);
					} else if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sd7s_tookLeonidasOwnBunker")) {
						info.addPara("你将他的人体冷冻舱送到自己的一处殖民地，安置在地堡中，让它——以及他——得以安然无恙。", opad);
					} else if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sd7s_tookLeonidasToInesis")) {
						info.addPara("你通过 Faro Inesis 将他的休眠舱卖给了速子科技。", opad);
					} else if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sd7s_tookLeonidasToKanta")) {
						info.addPara("你把他的人体冷冻舱交给军阀 Kanta，换取她的庇护。", opad);
					} else if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sd7s_tookLeonidasToKanta")) {
						info.addPara("你把他的人体冷冻舱交给军阀 Kanta，换取她的庇护。", opad);
					}
				} else if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sd7s_leftLeonidas")) {
					info.addPara("你把 Leonidas 留在 Irkalla 的生命维持舱里，任他听天由命。", opad);
				} else if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sd7s_killedLeonidas")) {
					info.addPara("你关闭了 Leonidas 的生命维持舱。他已经死了。", opad);
				}
			} else {
				info.addPara(desc.getText1(), opad);
				info.addImage(Global.getSettings().getSpriteName("intel", "sd7s_irkalla"), width, opad);
			}
		} else if (id.equals("orthrus")) {
			// For the Moroz outcome, the first flag set wins, checked in this order: tried to
			// shoot, shot, challenged, will fight the rogue, will help. The fleet-defeat line is
			// checked separately and can appear alongside any of them.
			Description desc = Global.getSettings().getDescription("sd7s_pericles", Type.CUSTOM);
			if (visited) {
				info.addPara(desc.getText2(), opad);
				if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sd7s_triedToShootMoroz")) {
					info.addPara("Maeus Moroz 无端指责你杀害了他的儿子，随后你在 Orthrus 的一间酒吧里朝他开枪，却没能得手。", opad);
				} else if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sd7s_shotMoroz")) {
					info.addPara("因为 Maeus Moroz 无端指责你杀害了他的儿子，你在 Orthrus 的一间酒吧里开枪打死了他。", opad);
				} else if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sd7s_challengedByMoroz")) {
					info.addPara("Maeus Moroz 将儿子的死归咎于你，向你发起舰队决战。", opad);
				} else if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sd7s_maeusWillFightDolosRogue")) {
					info.addPara("你安抚了 Maeus Moroz，向他说明了实情。如今他只想找 Dolos Macario 报仇。", opad);
				} else if (Global.getSector().getPlayerMemoryWithoutUpdate().getBoolean("$sd7s_maeusWillHelpFight")) {
					info.addPara("你安抚了 Maeus Moroz，并说明了实情。如今他一心要向 Dolos Macario 复仇，并会助你对付他。", opad);
				}
				
				if (Global.getSector().getMemoryWithoutUpdate().getBoolean("$sd7s_morozDefeatedByPC")) {
					info.addPara("你在太空战中击败了 Maeus Moroz 的舰队【Wolves of Samarra】。", opad);
				}
			} else {
				info.addPara(desc.getText1(), opad);
			}
		} else if (id.equals("qaras")) {
			Description desc = Global.getSettings().getDescription("sd7s_jason", Type.CUSTOM);
			if (visited) {
				info.addPara(desc.getText2(), opad);
			} else {
				info.addPara(desc.getText1(), opad);
			}
		}
		
		// Runs last so that its internal spacer measures the height already used by the content
		// above and pushes the button toward the bottom.
		addShowSevenSonsButton(this, width, height, info);
	}
	

	@Override
	public String getIcon() {
		return Global.getSettings().getSpriteName("intel", "seven_sons_intel");
	}
	
	@Override
	public Set<String> getIntelTags(SectorMapAPI map) {
		Set<String> tags = super.getIntelTags(map);
		// Adds a tag on top of the inherited ones, so these entries can be filtered under it on
		// the intel screen.
		tags.add("Sons of Andrada");
		return tags;
	}
	
	@Override
	public String getSortString() {
		// Uses the display name as the sort key, which the toggle's sortIntel call relies on when
		// ordering the narrowed list.
		return getName();
	}

	@Override
	public String getName() {
		return "Andrada's Heir - " + entity.getName();
	}

	@Override
	public FactionAPI getFactionForUIColors() {
		return Global.getSector().getFaction("sindrian_diktat");
	}

	@Override
	public String getSmallDescriptionTitle() {
		return getName();
	}
	
	@Override
	public SectorEntityToken getMapLocation(SectorMapAPI map) {
		return entity;
	}

	@Override
	public boolean shouldRemoveIntel() {
		// Always false, which keeps the entry permanently, as the class comment describes.
		return false;
	}
	
	@Override
	public String getCommMessageSound() {
		return "ui_discovered_entity";
	}

	public SectorEntityToken getEntity() {
		return entity;
	}
	
	
	/**
	 * buttonPressConfirmed compares button ids with ==, so buttons must be created with these same
	 * static String instances, as the add methods here do.
	 */
	public static String BUTTON_SHOW_SEVEN_SONS = "button_show_seven_sons";
	public static String BUTTON_SONS_INTEL_DIALOG = "button_sons_intel_dialog";
	public static String BUTTON_SONS_DECRYPT_DIALOG = "button_sons_decrypt_dialog";
	
	/**
	 * Does nothing until an SDSevenSons intel exists. When curr is a SevenSonsIntel, the button
	 * appears only while the custom subset is showing. The spacer leaves 70 pixels at the bottom;
	 * for example, with a height of 400 and 200 already used, it adds a 130-pixel gap.
	 */
	public static void addSonsIntelDialogButton(IntelInfoPlugin curr, float width, float height, TooltipMakerAPI info) {
		if (!Global.getSector().getIntelManager().hasIntelOfClass(SDSevenSons.class)) return;
		
		if (!info.getIntelUI().isShowingCustomIntelSubset() && curr instanceof SevenSonsIntel) {
			return;
		}
		
		String buttonText = "Access ANDRADA files";
		
		info.addSpacer(height - info.getHeightSoFar() - 20f - 20f - 20f - 10f);
		ButtonAPI button = ((BaseIntelPlugin)curr).addGenericButton(info, width, buttonText, BUTTON_SONS_INTEL_DIALOG);
	}
	
	/**
	 * Uses the same guards as above but adds no spacer, so the button sits directly after the
	 * existing content.
	 */
	public static void addSonsDecryptionDialogButton(IntelInfoPlugin curr, float width, float height, TooltipMakerAPI info) {
		if (!Global.getSector().getIntelManager().hasIntelOfClass(SDSevenSons.class)) return;
		
		if (!info.getIntelUI().isShowingCustomIntelSubset() && curr instanceof SevenSonsIntel) {
			return;
		}
		
		String buttonText = "Review the ANDRADA workspace";
		
		ButtonAPI button = ((BaseIntelPlugin)curr).addGenericButton(info, width, buttonText, BUTTON_SONS_DECRYPT_DIALOG);
	}
	
	
	@Override
	public void buttonPressConfirmed(Object buttonId, IntelUIAPI ui) {
		if (buttonId == BUTTON_SHOW_SEVEN_SONS) {
			toggleSonsList(this, ui);
			return;
		} else if (buttonId == BUTTON_SONS_INTEL_DIALOG) {
			new RuleBasedInteractionDialogPluginImpl("SevenSonsAndradaFileBegin");
			// Opens a dialog with the player fleet as the interaction target, passing the trigger
			// id string that the rules use to start the conversation.
			ui.showDialog(Global.getSector().getPlayerFleet(), "SevenSonsAndradaFileBegin");
			return;
		} else if (buttonId == BUTTON_SONS_DECRYPT_DIALOG) {
			new RuleBasedInteractionDialogPluginImpl("SevenSonsAndradaDecryptBegin");
			ui.showDialog(Global.getSector().getPlayerFleet(), "SevenSonsAndradaDecryptBegin");
		}
		
		super.buttonPressConfirmed(buttonId, ui);
	}
	
	/**
	 * Uses the same guards as the other buttons. The label changes to "Go back" while the narrowed
	 * list is showing, so one button both enters and leaves it. The spacer leaves 40 pixels at the
	 * bottom, and the button is bound to the T key.
	 */
	public static void addShowSevenSonsButton(IntelInfoPlugin curr, float width, float height, TooltipMakerAPI info) {
		if (!Global.getSector().getIntelManager().hasIntelOfClass(SDSevenSons.class)) return;
		
		if (!info.getIntelUI().isShowingCustomIntelSubset() && curr instanceof SevenSonsIntel) {
			return;
		}
		
		String buttonText = "显示七子";
		if (info.getIntelUI().isShowingCustomIntelSubset()) {
			buttonText = "Go back";
		}
		
		info.addSpacer(height - info.getHeightSoFar() - 20f - 20f);
		ButtonAPI button = ((BaseIntelPlugin)curr).addGenericButton(info, width, buttonText, BUTTON_SHOW_SEVEN_SONS);
		button.setShortcut(Keyboard.KEY_T, true);
	}
	
	/**
	 * Switches based on the UI's current state. From the full list, it collects every
	 * SevenSonsIntel, sorts them and shows only those. From the narrowed list, it restores the
	 * full list. Both paths then refresh the panel for curr.
	 */
	public static void toggleSonsList(IntelInfoPlugin curr, IntelUIAPI ui) {
		if (!ui.isShowingCustomIntelSubset()) {
			List<IntelInfoPlugin> show = new ArrayList<IntelInfoPlugin>();
			
			for (IntelInfoPlugin intel : Global.getSector().getIntelManager().getIntel(SevenSonsIntel.class)) {
				show.add(intel);
			}
			Global.getSector().getIntelManager().sortIntel(show);
					
			ui.updateIntelList(true, show);
			ui.updateUIForItem(curr);
		} else {
			ui.updateIntelList(true);
			ui.updateUIForItem(curr);
			
			// select the first heir after returning to the full list
			for (IntelInfoPlugin intel : Global.getSector().getIntelManager().getIntel(SevenSonsIntel.class)) {
				// The loop breaks after the first entry, so it selects whichever SevenSonsIntel
				// the manager returns first. If none exist, nothing is selected.
				ui.selectItem(intel);
				break;
			}
		}
	}
}
