/*
 * Controls the intel screen: it refreshes one item or the whole list, keeping the selection or
 * showing a given subset, selects items and opens a dialog at an entity.
 */
package com.fs.starfarer.api.ui;

import java.util.List;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;

public interface IntelUIAPI {

	boolean isShowingCustomIntelSubset();

	void updateUIForItem(IntelInfoPlugin plugin);

	void showDialog(SectorEntityToken target, String trigger);

	void updateIntelList(boolean retainCurrentSelection);

	void updateIntelList(boolean retainCurrentSelection, List<IntelInfoPlugin> show);

	void selectItem(IntelInfoPlugin plugin);
}
