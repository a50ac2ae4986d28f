package standin;

import java.util.Random;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.PersonImportance;
import com.fs.starfarer.api.characters.FullName;
import com.fs.starfarer.api.characters.PersonAPI;

/**
 * Stand-in for the game engine's people: a name, a faction looked up by id, an importance.
 */
public class Person extends StandIn.Part {

	protected static int ids = 0;

	public static PersonAPI make(String id, String factionId, String first, String last) {
		PersonAPI p = StandIn.make(PersonAPI.class);
		StandIn.with(p, "Id", id == null ? "person_" + (++ids) : id);
		StandIn.with(p, "Name", new FullName(first, last, FullName.Gender.MALE));
		if (factionId != null) p.setFaction(factionId);
		return p;
	}

	public void setFaction(String factionId) {
		standIn.getValues().put("Faction", Global.getSector().getFaction(factionId));
	}

	public String getNameString() {
		FullName name = (FullName) value("Name");
		return name == null ? "" : name.getFullName();
	}

	/**
	 * The stub only stores the importance and ignores the random source, whereas the game also
	 * picks the person's voice to suit that importance.
	 */
	public void setImportanceAndVoice(PersonImportance importance, Random random) {
		standIn.getValues().put("Importance", importance);
	}
}
