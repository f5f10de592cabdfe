package com.jalriza.buymedicine;

/**
 * A view that keeps its current state aside and can bring it back later.
 */
public interface ISaveAndRestore {
	void onSaveState();

	void onRestoreState();
}
