package com.zaldedex.stigprofiler.main;

/**
 * Lets the tabs and windows ask the main frame to show the Inventory or the Reports tab.
 */
public interface STIGChangeListener
{
	/**
	 * Selects the Inventory tab and loads the given file, or deepscaninput.csv when path is null.
	 */
	void loadInventory(String path);

	/**
	 * Selects the Reports tab and clears the credentials of the checked inventory rows.
	 */
	void loadReports();
}
