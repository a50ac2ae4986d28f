/*
 * Lets the player sell commodities to the fleet being talked to, when that fleet's memory holds a
 * positive buy rate. execute fills the shared fields (dialog, panels, player cargo, target fleet,
 * rate and remaining cargo and fuel quotas) and must run before willBuyStuff or selectStuff, which
 * read them. selectStuff opens a cargo picker whose listener clamps each transfer to the quotas,
 * blocks confirmation past them and previews the payment. On confirm it adds the sold amounts to
 * counters in the fleet's memory, pays credits, hands part of the goods to the fleet as extra
 * salvage and fires SellToFleetFinished. Because those counters persist, each sale shrinks the
 * quotas of later ones.
 */
package com.fs.starfarer.api.impl.campaign.rulecmd.salvage;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoPickerListener;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.campaign.OptionPanelAPI;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.campaign.econ.CommoditySpecAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.campaign.rulecmd.AddRemoveCommodity;
import com.fs.starfarer.api.impl.campaign.rulecmd.BaseCommandPlugin;
import com.fs.starfarer.api.impl.campaign.rulecmd.FireBest;
import com.fs.starfarer.api.impl.campaign.rulecmd.salvage.special.BaseSalvageSpecial;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SellToFleet extends BaseCommandPlugin {
	
	public static float RESUPPLY_FLEET_SELL_VALUE_MULT = 1f;
	public static float SCAVENGER_SELL_VALUE_MULT = 0.25f;
	
	/**
	 * A fleet takes at most this share of its cargo and fuel capacity in total, across all sales
	 * to it.
	 */
	public static float MAX_QUANTITY_AS_FRACTION_OF_CARGO_CAPACITY = 0.5f;
	
	protected CampaignFleetAPI playerFleet;
	protected CampaignFleetAPI fleet;
	protected TextPanelAPI text;
	protected OptionPanelAPI options;
	protected CargoAPI playerCargo;
	
	protected MemoryAPI memory;
	
	protected InteractionDialogAPI dialog;
	protected Map<String, MemoryAPI> memoryMap;
	
	protected PersonAPI person;
	protected FactionAPI faction;
	protected boolean buysStuff;
	/**
	 * Fraction of base price paid, read from the fleet's memory; it also decides whether the fleet
	 * trades at all.
	 */
	protected float valueMult;
	
	protected float maxCargo;
	protected float maxFuel;
	
	@Override
	public boolean execute(String ruleId, InteractionDialogAPI dialog, List<Misc.Token> params, Map<String, MemoryAPI> memoryMap) {
		
		this.dialog = dialog;
		this.memoryMap = memoryMap;
		
		// The first parameter chooses the sub-command; unknown commands fall through and return
		// true.
		String command = params.get(0).getString(memoryMap);
		if (command == null) return false;
		
		memory = getEntityMemory(memoryMap);
		
		text = dialog.getTextPanel();
		options = dialog.getOptionPanel();
		
		playerFleet = Global.getSector().getPlayerFleet();
		playerCargo = playerFleet.getCargo();
		
		person = dialog.getInteractionTarget().getActivePerson();
		faction = person.getFaction();
		
		if (dialog.getInteractionTarget() instanceof CampaignFleetAPI) {
			fleet = (CampaignFleetAPI) dialog.getInteractionTarget();
			valueMult = fleet.getMemoryWithoutUpdate().getFloat("$fleetBuysStuffRate");
			// A zero or negative rate means the fleet does not trade, and with fleet null the
			// quota block is skipped and the bought-amount helpers do nothing.
			if (valueMult <= 0) fleet = null;
			
			if (fleet != null) {
				// The cast truncates capacity before halving it: a capacity of 1000 with 200
				// already bought leaves 500 - 200 = 300.
				maxCargo = (int) fleet.getCargo().getMaxCapacity() * MAX_QUANTITY_AS_FRACTION_OF_CARGO_CAPACITY;
				maxCargo -= getAlreadyBoughtCargo();
				
				maxFuel = (int) fleet.getCargo().getMaxFuel() * MAX_QUANTITY_AS_FRACTION_OF_CARGO_CAPACITY;
				maxFuel -= getAlreadyBoughtFuel();
			}
		}
		
		if (command.equals("willBuyStuff")) {
			return willBuyStuff();
		} else if (command.equals("selectStuff")) {
			return selectStuff();
		}
		
		return true;
	}

	protected boolean willBuyStuff() {
		if (fleet != null && fleet.getMemoryWithoutUpdate().getBoolean("$fleetBuysStuff")) {
			// At least one whole unit of room in either cargo or fuel is needed to offer the
			// trade.
			if (maxCargo >= 1 || maxFuel >= 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The counters live in the fleet's own memory, so they survive between dialogs with the same
	 * fleet; a missing key reads as 0.
	 */
	protected int getAlreadyBoughtCargo() {
		if (fleet == null) return 0;
		String key = "$alreadyBoughtCargo";
		return fleet.getMemoryWithoutUpdate().getInt(key);
	}
	
	protected void addAlreadyBoughtCargo(int qty) {
		if (fleet == null) return;
		String key = "$alreadyBoughtCargo";
		MemoryAPI mem = fleet.getMemoryWithoutUpdate();
		mem.set(key, mem.getInt(key) + qty);
	}
	
	protected int getAlreadyBoughtFuel() {
		if (fleet == null) return 0;
		String key = "$alreadyBoughtFuel";
		return fleet.getMemoryWithoutUpdate().getInt(key);
	}
	protected void addAlreadyBoughtFuel(int qty) {
		if (fleet == null) return;
		String key = "$alreadyBoughtFuel";
		MemoryAPI mem = fleet.getMemoryWithoutUpdate();
		mem.set(key, mem.getInt(key) + qty);
	}
	
	protected boolean selectStuff() {
		CargoAPI copy = Global.getFactory().createCargo(false);
		for (CargoStackAPI stack : playerCargo.getStacksCopy()) {
			CommoditySpecAPI spec = stack.getResourceIfResource();
			if (spec == null) continue;
			if (spec.isPersonnel()) continue;
			if (spec.isNonEcon()) continue;
			if (spec.isMeta()) continue;
			
			copy.addFromStack(stack);
		}
		copy.sort();
		
		copy = playerCargo;
		
		final CargoAPI copy2 = copy;
		
		float width = 310f;
		dialog.showCargoPickerDialog("Select goods to transfer", "Confirm", "Cancel", 
							 true, width, copy, new CargoPickerListener() {
			public boolean withLogistics() {return true;}
			public boolean withReset() {return true;}
			public void performReset(CargoAPI selected) {
			}
			public QuickTransferStackSizeAdjustor getStackSizeAdjustor() {
				return new QuickTransferStackSizeAdjustor() {
					public float returnDesiredStackSize(float currQuantity,
								CargoStackAPI clickedStack,
								CargoAPI from, CargoAPI other) {
						
						// Moving goods from the player into the selection is limited to what the
						// quota still allows: with maxCargo 300 and 250 already selected, clicking
						// a stack of 100 moves 50.
						if (from == playerCargo && clickedStack != null) {
							if (clickedStack.isFuelStack()) {
								float cap = maxFuel - other.getFuel();
								// With less than one unit of room the requested quantity is
								// returned unchanged; enableConfirm then blocks the overflow.
								if (cap >= 1) {
									return (int) Math.min(currQuantity, cap);
								}
							} else {
								other.updateSpaceUsed();
								float cap = maxCargo - other.getSpaceUsed();
								if (cap >= 1) {
									return (int) Math.min(currQuantity, cap);
								}
							}
						} else if (other == playerCargo && clickedStack != null) {
							if (clickedStack.isFuelStack()) {
								float over = from.getFuel() - maxFuel;
								if (over >= 1) {
									return (int) Math.ceil(Math.min(currQuantity, over));
								}
							} else {
								from.updateSpaceUsed();
								float over = from.getSpaceUsed() - maxCargo;
								if (over >= 1) {
									return (int) Math.ceil(Math.min(currQuantity, over));
								}
							}
						}
						return currQuantity;
					}
				};	
			}
			
			public CargoFilter getFilter() {
				return new CargoFilter() {
					// Only ordinary commodities can be sold; non-resource items, crew and
					// non-economy or meta commodities are hidden.
					public boolean accept(CargoStackAPI stack) {
						CommoditySpecAPI spec = stack.getResourceIfResource();
						if (spec == null) return false;
						if (spec.isPersonnel()) return false;
						if (spec.isNonEcon()) return false;
						if (spec.isMeta()) return false;
						return true;
					}
				};
			}
			public boolean enableConfirm(CargoAPI selected) {
				// Confirm needs a non-empty selection within both limits.
				if (selected.isEmpty()) return false;
				if (selected.getSpaceUsed() > maxCargo) return false;
				if (selected.getFuel() > maxFuel) return false;
				return true;
			}
			public void pickedCargo(CargoAPI cargo) {
				if (cargo.isEmpty()) {
					cancelledCargoSelection();
					return;
				}
				
				cargo.sort();
				cargo.updateSpaceUsed();
				// Recording the amounts first makes the next execute on this fleet start from
				// smaller quotas.
				addAlreadyBoughtCargo((int) cargo.getSpaceUsed());
				addAlreadyBoughtFuel((int) cargo.getFuel());
				// The value is computed before the loop below shrinks the stacks, so the player is
				// paid for the full quantity sold.
				float credits = computeCreditValue(cargo);
				// Seeded by the fleet's salvage seed, so the same fleet gives the same sequence of
				// kept amounts.
				Random random = new Random(Misc.getSalvageSeed(fleet));
				for (CargoStackAPI stack : cargo.getStacksCopy()) {
					if (copy2 != playerCargo) {
						playerCargo.removeItems(stack.getType(), stack.getData(), stack.getSize());
					}
					
					if (stack.isCommodityStack()) {
						int num = (int) stack.getSize();
						AddRemoveCommodity.addCommodityLossText(
								stack.getCommodityId(), num, text);
						// a random part of each sold stack stays with the fleet as salvage
						float retain = (int)(stack.getSize() * (0.35f + random.nextFloat() * 0.65f));
						if (retain < 1) retain = 0;
						// For a stack of 10 and a roll of 0.5 the factor is 0.35 + 0.325 = 0.675,
						// so 6 units remain in the cargo that becomes the fleet's extra salvage.
						stack.setSize(retain);
					}
				}
				BaseSalvageSpecial.addExtraSalvage(fleet, cargo);
				
				if (credits > 0) {
					playerCargo.getCredits().add(credits);
					AddRemoveCommodity.addCreditsGainText((int) credits, text);
				}
				
				// Hands control back to the rules, which pick the best response to this trigger.
				FireBest.fire(null, dialog, memoryMap, "SellToFleetFinished");
			}
			public void cancelledCargoSelection() {
			}
			public void recreateTextPanel(TooltipMakerAPI panel, CargoAPI cargo, CargoStackAPI pickedUp, boolean pickedUpFromSource, CargoAPI combined) {
				float pad = 10f;
				
				// combined is the current selection, so the preview updates as the player moves
				// goods.
				int credits = (int) computeCreditValue(combined);
				int quantity = (int) combined.getSpaceUsed();
				int fuel = (int) combined.getFuel();
				Color h = Misc.getHighlightColor();
				Color neg = Misc.getNegativeHighlightColor();
				
				panel.setParaSmallInsignia();
				panel.addPara("你将获得所售商品基础价值的" +
						" %s。",
						pad, h, (int)(valueMult * 100f) + "%");
								
				panel.beginGrid(width - pad, 1);
				panel.setGridFontSmallInsignia();
				
				// Over-limit totals show in the negative colour and add the warning below.
				boolean overCargo = combined.getSpaceUsed() > maxCargo;
				boolean overFuel = combined.getFuel() > maxFuel;
				panel.addToGrid(0, 0, "已选货物", quantity + " / " + (int) maxCargo, 
						overCargo ? neg : h);
				panel.addToGrid(0, 1, "已选燃料", fuel + " / " + (int) maxFuel, 
								overFuel ? neg : h);
				
				panel.addToGrid(0, 3, "Credits: ", Misc.getDGSCredits(credits));
				panel.addGrid(pad + pad);
				
				if (overCargo || overFuel) {
					panel.addPara("所选货物数量超出接收方的容量。", neg, pad * 2f);
				}
			}
		});
		
		return true;
	}
	
	/**
	 * Sums base price times quantity over commodity stacks, then applies the fleet's rate: 10
	 * units at base 100 with a rate of 0.25 pays 250.
	 */
	protected float computeCreditValue(CargoAPI cargo) {
		float total = 0f;
		for (CargoStackAPI stack : cargo.getStacksCopy()) {
			CommoditySpecAPI spec = stack.getResourceIfResource();
			if (spec == null) continue;
			
			total += spec.getBasePrice() * stack.getSize();
		}
		total *= valueMult;
		return total;
	}
	
}
