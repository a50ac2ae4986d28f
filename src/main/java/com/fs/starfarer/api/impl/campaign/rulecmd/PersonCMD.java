/*
 * Runs a rule command that acts on one person in an interaction dialog. The first parameter names
 * the command, an optional second parameter gives an important-person id, and the next parameter
 * may give a tag. The person is the interaction target's active person when only the command is
 * given; otherwise the person is looked up by id. The commands make the person important or
 * unimportant under a tag, or test whether the player has them as a contact, and any failed lookup
 * or unknown command returns false.
 */
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.OptionPanelAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.intel.contacts.ContactIntel;
import com.fs.starfarer.api.util.Misc;

import java.util.List;
import java.util.Map;

public class PersonCMD extends BaseCommandPlugin {
	
	@Override
	public boolean execute(String ruleId, final InteractionDialogAPI dialog, List<Misc.Token> params, final Map<String, MemoryAPI> memoryMap) {
		if (dialog == null) return false;
		
		OptionPanelAPI options = dialog.getOptionPanel();
		TextPanelAPI text = dialog.getTextPanel();
		
		CampaignFleetAPI playerFleet = Global.getSector().getPlayerFleet();
		CargoAPI cargo = playerFleet.getCargo();
				
		if (params == null || params.size() == 0) return false;

		MemoryAPI memory = memoryMap.get("local");
		if (memory == null) return false;
		
		String command = params.get(0).getString(memoryMap);
		
		int index = 1;
		
		// use the active person unless a person id is given as the second parameter
		SectorEntityToken entity = dialog.getInteractionTarget();
		PersonAPI person = null;
		// The active person is used only when the command is the sole parameter, so an id given as
		// the second parameter wins even if an active person exists. For example, [makeImportant,
		// someId, myTag] reads someId at index 1 and then myTag at index 2.
		if (entity.getActivePerson() != null && params.size() <= 1) {
			person = entity.getActivePerson();
		} else if (params.size() > index) {
			String id = params.get(index).getString(memoryMap);
			// An unknown id aborts with false rather than falling back to the active person.
			if (Global.getSector().getImportantPeople().getPerson(id) == null) {
				System.out.println("could not find person id: " + id);
				return false;
			}
			
			person = Global.getSector().getImportantPeople().getPerson(id);
			index++;
		}
		
		// This is null when there is neither an active person nor an id parameter.
		if (person == null) return false;
		
		
		
		if ("makeUnimportant".equals(command)) {
			// Without a tag parameter, the person is marked under the "generic" tag.
			if (params.size() > index) {
				String tag = params.get(index).getString(memoryMap);
				Misc.makeUnimportant(person, tag);
			} else {
				Misc.makeUnimportant(person, "generic");
			}
			return true;
		}
		
		if ("makeImportant".equals(command)) {
			if (params.size() > index) {
				String tag = params.get(index).getString(memoryMap);
				Misc.makeImportant(person, tag);
			} else {
				Misc.makeImportant(person, "generic");
			}
			return true;
		}
		
		if ("isContact".equals(command)) {
			if (index == 1 && params.size() > index) {
				String id = params.get(index).getString(memoryMap);
				if (Global.getSector().getImportantPeople().getPerson(id) != null) {
					person = Global.getSector().getImportantPeople().getPerson(id);
				}
			}
			return ContactIntel.playerHasContact(person, false);
		}
		
		return false;
	}

}
