/*
 * Shows or hides a person's entry in their market's comm directory. With exactly one token the
 * person is the interaction target's active person and the token is the hidden flag; otherwise the
 * first token is an important-person id and the second the flag. Returns true only when the entry
 * exists and was updated.
 */
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.util.Misc;

import java.util.List;
import java.util.Map;

public class SetPersonHidden extends BaseCommandPlugin {
	@Override
	public boolean execute(String ruleId, InteractionDialogAPI dialog, List<Misc.Token> params, Map<String, MemoryAPI> memoryMap) {
		
		PersonAPI person;
		boolean hidden;
		
		// The one-token form reads the interaction target without a null check on dialog, so it
		// needs a dialog.
		if (params.size() == 1) {
			
			SectorEntityToken entity = dialog.getInteractionTarget();
			if (entity.getActivePerson() == null) return false;
			person = entity.getActivePerson();
			hidden = params.get(0).getBoolean(memoryMap);
			
		} else {
			
			String id = params.get(0).getString(memoryMap);
			
			person = Global.getSector().getImportantPeople().getPerson(id);
			hidden = params.get(1).getBoolean(memoryMap);
		}
		
		// Returns false when the person, their market, the comm directory or the person's entry is
		// missing.
		if (person == null || person.getMarket() == null) return false;
		if (person.getMarket().getCommDirectory() == null) return false;
		if (person.getMarket().getCommDirectory().getEntryForPerson(person.getId()) == null) return false;
		
		person.getMarket().getCommDirectory().getEntryForPerson(person.getId()).setHidden(hidden);
		
		return true;
	}
	
}
