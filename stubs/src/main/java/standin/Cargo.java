/*
 * Capacities come from kept values rather than from the fleet's ships. Fuel and crew stacks are
 * recognised only through the commodity specs that Global.getSettings() returns.
 */
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoAPI.CargoItemType;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.CreditsAPI;
import com.fs.starfarer.api.campaign.econ.CommoditySpecAPI;

/**
 * Stand-in for the game engine's cargo: stacks by commodity, the hold, fuel tanks and crew
 * quarters with their room, and credits. A hold's capacities are kept values (MaxCapacity,
 * MaxFuel, MaxPersonnel) that the host sets.
 */
public class Cargo extends StandIn.Part {

	protected List<CargoStackAPI> stacks = new ArrayList<CargoStackAPI>();
	protected float credits = 0;
	protected CreditsAPI creditsAPI = StandIn.make(CreditsAPI.class, new Credits());

	public static CargoAPI make() {
		return StandIn.make(CargoAPI.class, new Cargo());
	}

	public static CargoStackAPI stack(CargoItemType type, Object data, float size) {
		CargoStackAPI s = StandIn.make(CargoStackAPI.class, new Stack());
		StandIn.with(s, "Type", type);
		StandIn.with(s, "Data", data);
		StandIn.with(s, "Size", size);
		return s;
	}

	public CreditsAPI getCredits() {
		return creditsAPI;
	}

	public List<CargoStackAPI> getStacksCopy() {
		return new ArrayList<CargoStackAPI>(stacks);
	}

	public boolean isEmpty() {
		for (CargoStackAPI s : stacks) {
			if (s.getSize() > 0) return false;
		}
		return true;
	}

	protected CargoStackAPI find(CargoItemType type, Object data) {
		for (CargoStackAPI s : stacks) {
			if (s.getType() == type && java.util.Objects.equals(s.getData(), data)) return s;
		}
		return null;
	}

	public void addItems(CargoItemType type, Object data, float quantity) {
		CargoStackAPI s = find(type, data);
		if (s == null) stacks.add(stack(type, data, quantity));
		else s.setSize(s.getSize() + quantity);
	}

	public void removeItems(CargoItemType type, Object data, float quantity) {
		CargoStackAPI s = find(type, data);
		if (s == null) return;
		s.setSize(Math.max(0, s.getSize() - quantity));
		if (s.getSize() <= 0) stacks.remove(s);
	}

	public void addFromStack(CargoStackAPI stack) {
		addItems(stack.getType(), stack.getData(), stack.getSize());
	}

	public void removeStack(CargoStackAPI stack) {
		stacks.remove(stack);
	}

	public void addCommodity(String commodityId, float quantity) {
		addItems(CargoItemType.RESOURCES, commodityId, quantity);
	}

	public void removeCommodity(String commodityId, float quantity) {
		removeItems(CargoItemType.RESOURCES, commodityId, quantity);
	}

	public float getCommodityQuantity(String commodityId) {
		CargoStackAPI s = find(CargoItemType.RESOURCES, commodityId);
		return s == null ? 0 : s.getSize();
	}

	public float getSupplies() {
		return getCommodityQuantity("supplies");
	}

	public float getFuel() {
		return getCommodityQuantity("fuel");
	}

	protected float max(String name) {
		return StandIn.number(self(), name);
	}

	/** Room taken in the hold: every stack that is not fuel or personnel. */
	public float getSpaceUsed() {
		float used = 0;
		for (CargoStackAPI s : stacks) {
			if (s.isFuelStack() || s.isPersonnelStack()) continue;
			used += s.getSize();
		}
		return used;
	}

	/**
	 * Empty here because getSpaceUsed sums the stacks on every call, unlike the game, where this
	 * call refreshes a kept total.
	 */
	public void updateSpaceUsed() {
	}

	public float getMaxCapacity() {
		return max("MaxCapacity");
	}

	public float getSpaceLeft() {
		return Math.max(0, getMaxCapacity() - getSpaceUsed());
	}

	public float getMaxFuel() {
		return max("MaxFuel");
	}

	public int getFreeFuelSpace() {
		return (int) Math.max(0, getMaxFuel() - getFuel());
	}

	public int getFreeCrewSpace() {
		float personnel = 0;
		for (CargoStackAPI s : stacks) {
			if (s.isPersonnelStack()) personnel += s.getSize();
		}
		return (int) Math.max(0, max("MaxPersonnel") - personnel);
	}

	public void sort() {
		stacks.sort(Comparator.comparing((CargoStackAPI s) -> String.valueOf(s.getData())));
	}

	/** The engine's credits: a number that can be added to and taken from. */
	public class Credits {
		public float get() {
			return credits;
		}

		public void add(float amount) {
			credits += amount;
		}

		public void subtract(float amount) {
			credits -= amount;
		}
	}

	/** A stack: what it holds and how much, with what the commodity's spec says of it. */
	public static class Stack extends StandIn.Part {
		public boolean isCommodityStack() {
			return value("Type") == CargoItemType.RESOURCES;
		}

		public String getCommodityId() {
			return isCommodityStack() ? (String) value("Data") : null;
		}

		public CommoditySpecAPI getResourceIfResource() {
			return isCommodityStack() ? Global.getSettings().getCommoditySpec(getCommodityId()) : null;
		}

		public boolean isFuelStack() {
			CommoditySpecAPI spec = getResourceIfResource();
			return spec != null && spec.isFuel();
		}

		public boolean isPersonnelStack() {
			CommoditySpecAPI spec = getResourceIfResource();
			return spec != null && spec.isPersonnel();
		}
	}
}
