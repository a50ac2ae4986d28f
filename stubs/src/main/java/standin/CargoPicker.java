/*
 * Only commodity stacks can be picked, since move matches stacks by commodity id. The title is
 * kept but never shown.
 */
package standin;

import java.util.List;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoPickerListener;
import com.fs.starfarer.api.campaign.CargoPickerListener.CargoFilter;
import com.fs.starfarer.api.campaign.CargoPickerListener.QuickTransferStackSizeAdjustor;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.InteractionDialogAPI;
import com.fs.starfarer.api.ui.TooltipMakerAPI;

/**
 * Stand-in for the game engine's cargo picker. Its caller moves goods as the player would:
 * pick() takes from the offered cargo into the selection (what the listener's filter accepts,
 * sized by its stack-size adjustor), putBack() returns them; confirm() hands the selection to
 * the listener when it enables confirm, cancel() returns everything first.
 */
public class CargoPicker {

	public String title;
	public CargoAPI source;
	public CargoAPI selected = Cargo.make();
	public CargoPickerListener listener;
	public boolean open = true;

	public CargoPicker(String title, CargoAPI source, CargoPickerListener listener) {
		this.title = title;
		this.source = source;
		this.listener = listener;
	}

	/** The picker the dialog shows, null when none was opened. */
	public static CargoPicker of(InteractionDialogAPI dialog) {
		return ((Dialog) StandIn.of(dialog).behaviour).picker;
	}

	public float pick(String commodityId, float quantity) {
		return move(source, selected, commodityId, quantity);
	}

	public float putBack(String commodityId, float quantity) {
		return move(selected, source, commodityId, quantity);
	}

	/** Moves up to the quantity of a stack; returns how much moved. */
	protected float move(CargoAPI from, CargoAPI to, String commodityId, float quantity) {
		CargoStackAPI stack = null;
		for (CargoStackAPI s : from.getStacksCopy()) {
			if (commodityId.equals(s.getCommodityId())) stack = s;
		}
		if (stack == null || !open) return 0;
		CargoFilter filter = listener.getFilter();
		if (from == source && filter != null && !filter.accept(stack)) return 0;
		float qty = Math.min(quantity, stack.getSize());
		QuickTransferStackSizeAdjustor adjustor = listener.getStackSizeAdjustor();
		if (adjustor != null) qty = Math.min(adjustor.returnDesiredStackSize(qty, stack, from, to), stack.getSize());
		if (qty <= 0) return 0;
		from.removeItems(stack.getType(), stack.getData(), qty);
		((Cargo) StandIn.of(to).behaviour).addItems(stack.getType(), stack.getData(), qty);
		return qty;
	}

	/** The text panel beside the picker, as the listener fills it for the current selection. */
	public List<String> text() {
		TooltipMakerAPI panel = Tooltip.make();
		// Nothing is ever held on the cursor here, so the picked-up stack is always null and the
		// combined cargo is the selection itself.
		listener.recreateTextPanel(panel, selected, null, false, selected);
		return Tooltip.text(panel);
	}

	public boolean canConfirm() {
		return open && listener.enableConfirm(selected);
	}

	public boolean confirm() {
		if (!canConfirm()) return false;
		open = false;
		listener.pickedCargo(selected);
		return true;
	}

	/** The reset button, where the listener offers one: everything goes back, then its own reset. */
	public boolean reset() {
		if (!open || !listener.withReset() || !listener.enableReset(selected)) return false;
		returnAll();
		listener.performReset(selected);
		return true;
	}

	public void cancel() {
		returnAll();
		open = false;
		listener.cancelledCargoSelection();
	}

	protected void returnAll() {
		for (CargoStackAPI s : selected.getStacksCopy()) {
			selected.removeStack(s);
			source.addFromStack(s);
		}
	}
}
