/*
 * Random people always get the name Random Person and a male portrait, getPortraits ignores
 * gender, and fleet type names are the display name plus the type id, where the game draws these
 * from the faction's data.
 */
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;

/**
 * Stand-in for the game engine's factions: the relationship with each other faction, from -1 to
 * 1 and the same seen from either side.
 */
public class Faction extends StandIn.Part {

	protected Map<String, Float> relationships = new LinkedHashMap<String, Float>();

	public float getRelationship(String factionId) {
		Float rel = relationships.get(factionId);
		return rel == null ? 0f : rel;
	}

	public void setRelationship(String factionId, float relationship) {
		float rel = Math.max(-1f, Math.min(1f, relationship));
		relationships.put(factionId, rel);
		FactionAPI other = Global.getSector().getFaction(factionId);
		if (other != null && StandIn.of(other).behaviour instanceof Faction) {
			((Faction) StandIn.of(other).behaviour).relationships.put((String) value("Id"), rel);
		}
	}

	public boolean isPlayerFaction() {
		return "player".equals(value("Id"));
	}

	public com.fs.starfarer.api.characters.PersonAPI createRandomPerson() {
		return createRandomPerson(null);
	}

	public com.fs.starfarer.api.characters.PersonAPI createRandomPerson(java.util.Random random) {
		com.fs.starfarer.api.characters.PersonAPI person = Person.make(null, (String) value("Id"), "Random", "Person");
		person.setPortraitSprite(getPortraits(com.fs.starfarer.api.characters.FullName.Gender.MALE).pick());
		return person;
	}

	/** The portraits the faction's people are drawn with, as the host (or a test) gives them. */
	@SuppressWarnings("unchecked")
	public com.fs.starfarer.api.util.WeightedRandomPicker<String> getPortraits(com.fs.starfarer.api.characters.FullName.Gender gender) {
		Object p = value("Portraits");
		return p == null ? new com.fs.starfarer.api.util.WeightedRandomPicker<String>() : (com.fs.starfarer.api.util.WeightedRandomPicker<String>) p;
	}

	public String getFleetTypeName(String fleetType) {
		return value("DisplayName") + " " + fleetType;
	}
}
