/*
 * Callback contract for picking cargo: implementers receive the chosen cargo or a cancel notice
 * and redraw a text panel as stacks move. Default methods gate the confirm and reset controls, and
 * can be overridden to add a stack filter or adjust quick-transfer stack sizes.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.ui.TooltipMakerAPI;

public interface CargoPickerListener {

    public interface QuickTransferStackSizeAdjustor {
        float returnDesiredStackSize(float desiredSize, CargoStackAPI taken, CargoAPI from, CargoAPI to);
    }

    public interface CargoFilter {
        boolean accept(CargoStackAPI stack);
    }

    void pickedCargo(CargoAPI cargo);

    void cancelledCargoSelection();

    void recreateTextPanel(TooltipMakerAPI panel, CargoAPI cargo, CargoStackAPI pickedUp, boolean pickedUpFromSource, CargoAPI combined);

    /**
     * Confirmation is allowed by default only when the picked cargo is not empty.
     */
    default public boolean enableConfirm(CargoAPI cargo) {
        return !cargo.isEmpty();
    }

    default public void performReset(CargoAPI cargo) {
    }

    default public boolean enableReset(CargoAPI cargo) {
        return !cargo.isEmpty();
    }

    default public boolean withLogistics() {
        return false;
    }


    default public boolean withReset() {
        return false;
    }

    /**
     * Null by default, so no filter is supplied.
     */
    default public CargoFilter getFilter() {
        return null;
    }

    default public QuickTransferStackSizeAdjustor getStackSizeAdjustor() {
        return null;
    }

}
