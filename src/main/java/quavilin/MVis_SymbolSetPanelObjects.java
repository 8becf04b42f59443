package quavilin;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

import rallelin.Morpheus_objectList;

/**
 * Same layout as the group panel, but the combo has no listener. Picking an object changes
 * nothing, and the panel always edits plotter.getReferenceSymbolSet().
 */
public class MVis_SymbolSetPanelObjects extends JPanel {

	/*
	 * Fields.
	 */

	private JComboBox jComboBox = null;
	private MVis_SymbolSetPanel symbolSetPanel = null;
	/**
	 * Never changed in this class, so getNeedsForceGroupColorCheck always returns true.
	 */
	private boolean needsForceGroupColoringCheck = true;
	private JDialog myParent = null;
	private MVis_Panel panel = null;
	private MVis_Plotter plotter = null;

	/*
	 * Constructor.
	 */

	public MVis_SymbolSetPanelObjects(JDialog mp, MVis_Panel thePanel) {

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
		// Replaces the panel's null symbol set before the panel can be shown and any button
		// pressed.
		symbolSetPanel.setSymbolSet(plotter.getReferenceSymbolSet());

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

		if (jComboBox == null) {

			// Initialize.
			jComboBox = new JComboBox();

			// Load dropdown box.
			loadGroupComboBox();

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
	 * 		Load the object labels.
	 * 
	 * 		Returns: void
	 */

	private void loadGroupComboBox() {

		Morpheus_objectList ol = plotter.getObjList();
		int nObj = ol.getNObjects();
		for (int i = 0; i < nObj; i++) {

			// Items read "Obj <i>: " followed by that object's label, with i zero-based. For
			// example, the first entry starts "Obj 0: ".
			jComboBox.addItem("Obj " + i + ": " + 
					ol.getObjectI(i).getLabel());

		}

	}

	/*
	 * setNeedsRefresh(): 
	 * 		Set the 'needs refresh' field.
	 * 
	 * 		Returns: void
	 */
	
	public void setNeedsRefresh(boolean nr) {
		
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
