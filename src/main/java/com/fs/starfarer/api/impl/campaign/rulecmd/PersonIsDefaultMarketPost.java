/*
 * Rule condition that is true when a person holds one of five market posts: administrator, supply
 * officer, base commander, station commander or portmaster. The person is looked up by the id in
 * the first parameter, or is the interaction target's active person when no parameter is given.
 */
package com.fs.starfarer.api.impl.campaign.rulecmd;

import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.ids.People;
import com.fs.starfarer.api.impl.campaign.ids.Ranks;
import com.fs.starfarer.api.util.Misc;

import java.util.List;
import java.util.Map;

public class PersonIsDefaultMarketPost extends BaseCommandPlugin {
	
	@Override
	public boolean execute(String ruleId, final InteractionDialogAPI dialog, List<Misc.Token> params, final Map<String, MemoryAPI> memoryMap) {
		
		PersonAPI person = null;
		
		
		if (params.size() > 0) {
			person = People.getPerson(params.get(0).getString(memoryMap));
		} else {
			SectorEntityToken entity = dialog.getInteractionTarget();
			if (entity.getActivePerson() == null) return false;
			person = entity.getActivePerson();
		}
		
		// A failed id lookup, or a person with no post, yields false instead of throwing.
		if (person == null) return false;
		if (person.getPostId() == null) return false;
		
		if (person.getPostId().equals(Ranks.POST_ADMINISTRATOR) ||
			person.getPostId().equals(Ranks.POST_SUPPLY_OFFICER) ||
			person.getPostId().equals(Ranks.POST_BASE_COMMANDER) ||
			person.getPostId().equals(Ranks.POST_STATION_COMMANDER) ||
			person.getPostId().equals(Ranks.POST_PORTMASTER)) return true;
		
			
		return false;
	}
}
