/*
 * Opens a cargo picker with a listener that implements only the three required callbacks. It then
 * checks what the other listener methods default to: no logistics, no confirm on an empty pick, no
 * pick filter or cap, reset enabled yet not offered, and a confirmed selection handed to
 * pickedCargo.
 */
package com.fs.starfarer.api.campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.fs.starfarer.api.ui.TooltipMakerAPI;

import standin.CargoPicker;
import standin.Dialog;
import standin.Host;

public class CargoPickerListenerTest {

	/**
	 * Set by pickedCargo so the test can see which cargo the confirm delivered.
	 */
	protected CargoAPI picked;

	@Test
	public void defaultsOfferEverythingUnsizedAndConfirmOnlyANonEmptyPick() {
		Host.start();
		CargoAPI cargo = Host.playerFleet(Host.system("Askonia", 0, 0), 0, 0).getCargo();
		cargo.addCommodity("crew", 20);
		InteractionDialogAPI dialog = Dialog.make(null, null);
		dialog.showCargoPickerDialog("t", "ok", "cancel", true, 300, cargo, new CargoPickerListener() {
			public void pickedCargo(CargoAPI c) {
				picked = c;
			}
			public void cancelledCargoSelection() {
			}
			public void recreateTextPanel(TooltipMakerAPI panel, CargoAPI c, CargoStackAPI pickedUp, boolean fromSource, CargoAPI combined) {
			}
		});
		CargoPicker picker = CargoPicker.of(dialog);
		assertFalse(picker.listener.withLogistics());
		assertFalse(picker.canConfirm());
		assertEquals("no filter, no adjustor", 20f, picker.pick("crew", 20), 0f);
		assertTrue(picker.listener.enableReset(picker.selected));
		assertFalse("no reset unless offered", picker.reset());
		// Calling performReset directly shows that the default leaves the 20 crew selected.
		picker.listener.performReset(picker.selected);
		assertEquals(20f, picker.selected.getCommodityQuantity("crew"), 0f);
		assertTrue(picker.confirm());
		assertSame(picker.selected, picked);
	}
}
