package quavilin;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

import rallelin.Morpheus_objectList;

/**
 * Group combo box above one shared MVis_SymbolSetPanel. Choosing a group points that panel at the
 * matching entry of plotter.getGroupSymbolSet(), which must be indexed in the same order as the
 * group labels.
 */
public class MVis_SymbolSetPanelGroups extends JPanel {

	/*
	 * Fields.
	 */

	private JComboBox jComboBox = null;
	private MVis_SymbolSetPanel symbolSetPanel = null;
	/**
	 * Starts true and is set false on the first group change. Nothing here sets it back to true.
	 */
	private boolean needsForceGroupColoringCheck = true;
	private JDialog myParent = null;
	private MVis_Panel panel = null;
	private MVis_Plotter plotter = null;

	/*
	 * Constructor.
	 */

	public MVis_SymbolSetPanelGroups(JDialog mp, MVis_Panel thePanel) {

		super();
		
		myParent = mp;
		panel = thePanel;
		plotter = thePanel.getPlotter();

		// Set up constraints.
		GridBagConstraints gbcGroupCombo = new GridBagConstraints();
		gbcGroupCombo.fill = GridBagConstraints.HORIZONTAL;
		gbcGroupCombo.weightx = 1.0;
		gbcGroupCombo.gridx = 0;
		gbcGroupCombo.gridy = 0;
		gbcGroupCombo.gridwidth = 3;

		GridBagConstraints gbcSymbolSetPanel = new GridBagConstraints();
		gbcSymbolSetPanel.fill = GridBagConstraints.HORIZONTAL;
		gbcSymbolSetPanel.gridy = 1;
		gbcSymbolSetPanel.gridx = 0;
		gbcSymbolSetPanel.gridwidth = 3;
		
		setLayout(new GridBagLayout());

		// Add comboBox.
		add(getJComboBox(), gbcGroupCombo);
		
		// And now the panel.
		add(getSymbolSetPanel(), gbcSymbolSetPanel);
		// addItem selects the first item added, so this is group 0 when any group exists. With no
		// groups getSelectedIndex is -1 and the array lookup throws.
		symbolSetPanel.setSymbolSet(plotter.getGroupSymbolSet()[jComboBox
				.getSelectedIndex()]);

	}

	/*
	 * Methods.
	 */

	/*
	 * getJComboBox():
	 * 		Accessor for the combobox.
	 * 
	 * 		Returns: JComboBox
	 */

	private JComboBox getJComboBox() {

		// Items are loaded before the listener is attached. The automatic selection of the first
		// item therefore fires no event while symbolSetPanel is still null.
		if (jComboBox == null) {

			// Initialize.
			jComboBox = new JComboBox();

			// Load dropdown box.
			loadGroupComboBox();

			// React to item change.
			jComboBox.addItemListener(new ItemListener() {

				public void itemStateChanged(ItemEvent ie) {

					// A group change gives DESELECTED for the old item and then SELECTED for the
					// new one; only SELECTED acts.
					if (ie.getStateChange() == ItemEvent.DESELECTED) {

						// Do nothing.

					} else if (ie.getStateChange() == ItemEvent.SELECTED) {

						// A new group was picked; the force-group-color
						// check is cleared here.
						needsForceGroupColoringCheck = false;

						// To keep things simple (?), all the group color 
						// booleans will be forced to the same value as the
						// current group.
						boolean fgc = symbolSetPanel.getSymbolSet()
								.getForceGroupColor();
						// At this point the panel still holds the set of the group being left, so
						// that group's flag wins. Example: with three groups, going from group 0
						// to group 2 copies group 0's flag into all three sets, then shows set 2.
						int nSymbolSets = plotter.getGroupSymbolSet().length;
						for (int i = 0; i < nSymbolSets; i++) {

							plotter.getGroupSymbolSet()[i].setForceGroupColor(
									fgc);

						}

						// We need to get a new symbol set for this group.
						symbolSetPanel.setSymbolSet(plotter
								.getGroupSymbolSet()[jComboBox
								.getSelectedIndex()]);

					}

				}

			});

		}

		return jComboBox;

	}

	/*
	 * getSymbolSetPanel():
	 * 		Accessor for the panel.
	 * 
	 * 		Returns: MVis_SymbolSetPanel
	 */

	private MVis_SymbolSetPanel getSymbolSetPanel() {
		
		if (symbolSetPanel == null) {

			// Initialize.
			symbolSetPanel = new MVis_SymbolSetPanel(myParent, panel, (MVis_SymbolSet)null);
			
		}
		
		return symbolSetPanel;
	
	}

	/*
	 * loadGroupComboBox(): 
	 * 		Load the group names.
	 * 
	 * 		Returns: void
	 */

	private void loadGroupComboBox() {

		// Label i must match plotter.getGroupSymbolSet()[i]. With zero groups nothing is added.
		Morpheus_objectList ol = plotter.getObjList();
		int nGroups = ol.getNGroups();
		for (int i = 0; i < nGroups; i++) {

			jComboBox.addItem(ol.getGroupILabel(i));

		}

	}

	/*
	 * setNeedsRefresh(): 
	 * 		Set the 'needs refresh' field.
	 * 
	 * 		Returns: void
	 */
	
	public void setNeedsRefresh(boolean nr) {
		
		// Delegates to the one shared panel, so the flag covers edits made under any group, not
		// only the one shown.
		symbolSetPanel.setNeedsRefresh(nr);
		
	}

	/*
	 * getNeedsRefresh(): 
	 * 		Accessor for the 'needs refresh' field.
	 * 
	 * 		Returns: boolean
	 */

	public boolean getNeedsRefresh() {

		return symbolSetPanel.getNeedsRefresh();

	}

	/*
	 * getNeedsForceGroupColorCheck(): 
	 * 		A check to see if the group color boolean needs to be updated.
	 * 
	 * 		Returns: boolean
	 */

	public boolean getNeedsForceGroupColorCheck() {

		return needsForceGroupColoringCheck;

	}

	/*	
	 * getForceGroupColor(): 
	 *		Check to see if we want to force group colors. 
	 *
	 *		Returns: boolean
	 */

	public boolean getForceGroupColor() {

		return symbolSetPanel.getForceGroupColor();

	}

}
