/*
 * Tracks one person as a player contact in the intel list, tied to the market where they can be
 * found. getContactIntel and playerHasContact search the sector's intel manager for the instance
 * that holds a given person, so each person is expected to have at most one. The state field
 * drives the name, the bullet text and playerHasContact. loseContact moves the state to
 * LOST_CONTACT once, sends the update and starts the ending delay, and after that playerHasContact
 * stays false.
 */
package com.fs.starfarer.api.impl.campaign.intel.contacts;

import java.awt.Color;
import java.util.Set;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.intel.BaseIntelPlugin;
import com.fs.starfarer.api.ui.SectorMapAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

/**
 * A person the player has as a contact. Losing the contact reports it once and ends the intel.
 */
public class ContactIntel extends BaseIntelPlugin {

	public static enum ContactState {
		POTENTIAL,
		NON_PRIORITY,
		LOST_CONTACT,
	}

	/**
	 * The list-info param that loseContact passes to sendUpdate.
	 */
	public static String UPDATE_LOST_CONTACT = "update_lost_contact";

	protected PersonAPI person;
	/**
	 * May be null; then the intel shows no location bullet and has no map location.
	 */
	protected MarketAPI market;
	/**
	 * New contacts start as NON_PRIORITY; nothing here sets POTENTIAL.
	 */
	protected ContactState state = ContactState.NON_PRIORITY;

	public ContactIntel(PersonAPI person, MarketAPI market) {
		this.person = person;
		this.market = market;
	}

	/**
	 * The intel the player has for this person, or null.
	 */
	public static ContactIntel getContactIntel(PersonAPI person) {
		for (IntelInfoPlugin p : Global.getSector().getIntelManager().getIntel(ContactIntel.class)) {
			ContactIntel intel = (ContactIntel) p;
			// Matches by reference, not equals, and returns the first match in the manager's
			// order.
			if (intel.getPerson() == person) return intel;
		}
		return null;
	}

	/**
	 * Reports the loss in the dialog's text panel (or as a message without a dialog) and ends.
	 */
	public void loseContact(InteractionDialogAPI dialog) {
		// This guard makes repeat calls do nothing, so the update is sent and endAfterDelay is
		// called at most once.
		if (state == ContactState.LOST_CONTACT) return;
		state = ContactState.LOST_CONTACT;
		TextPanelAPI text = dialog == null ? null : dialog.getTextPanel();
		sendUpdate(UPDATE_LOST_CONTACT, text);
		endAfterDelay();
	}

	public PersonAPI getPerson() {
		return person;
	}

	public ContactState getState() {
		return state;
	}

	@Override
	public String getName() {
		String name = "Contact: " + person.getNameString();
		if (state == ContactState.LOST_CONTACT) {
			name += " - Lost";
		}
		return name;
	}

	@Override
	protected void addBulletPoints(TooltipMakerAPI info, ListInfoMode mode) {
		Color tc = getBulletColorForMode(mode);
		bullet(info);
		// The lost state wins over the location line, even when a market is still set.
		if (state == ContactState.LOST_CONTACT) {
			info.addPara("Contact lost", tc, 3f);
		} else if (market != null) {
			info.addPara("Located " + market.getOnOrAt() + " " + market.getName(), tc, 3f);
		}
		unindent(info);
	}

	@Override
	public void createSmallDescription(TooltipMakerAPI info, float width, float height) {
		info.addPara(person.getNameString() + " is one of your contacts.", Misc.getTextColor(), 10f);
		addBulletPoints(info, ListInfoMode.IN_DESC);
	}

	@Override
	public SectorEntityToken getMapLocation(SectorMapAPI map) {
		// Without a market the intel has no place on the sector map.
		if (market == null) return null;
		return market.getPrimaryEntity();
	}

	@Override
	public FactionAPI getFactionForUIColors() {
		// Uses the person's own faction for colors; the base class choice applies only when the
		// person has none.
		if (person.getFaction() != null) return person.getFaction();
		return super.getFactionForUIColors();
	}

	@Override
	public Set<String> getIntelTags(SectorMapAPI map) {
		Set<String> tags = super.getIntelTags(map);
		tags.add("Contacts");
		return tags;
	}

	/**
	 * True when the player holds the person as a contact that is not lost or ended; a potential
	 * contact counts only with includePotential.
	 */
	public static boolean playerHasContact(PersonAPI person, boolean includePotential) {
		if (person == null) return false;
		ContactIntel intel = getContactIntel(person);
		// An intel that is ending after loseContact fails here already, before its state is
		// checked.
		if (intel == null || intel.isEnding() || intel.isEnded()) return false;
		if (intel.getState() == ContactState.LOST_CONTACT) return false;
		// Example: a POTENTIAL contact gives false for playerHasContact(p, false) and true for
		// playerHasContact(p, true).
		if (intel.getState() == ContactState.POTENTIAL && !includePotential) return false;
		return true;
	}
}
