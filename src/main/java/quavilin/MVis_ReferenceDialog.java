/*
 * Modal dialog that lets the user pick the plotter's reference entry ("None", "Grand Mean" or one
 * listed object) and whether the reference is linked to objects, with a symbol-set panel shown
 * between them. The constructor copies the plotter's current settings into fields, builds the
 * component tree through initialize, whose getters each create their component once and reuse it,
 * and then shows the dialog. Because the dialog is modal, setVisible(true) blocks inside the
 * constructor until OK or Cancel hides it, so a caller can read isOK as soon as the constructor
 * returns. Only OK writes the combo and radio choices back to the plotter.
 */
package quavilin;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ListIterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.vecmath.Color3f;

import rallelin.Morpheus_object;
import rallelin.Morpheus_objectList;

public class MVis_ReferenceDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private Color3f currentColor = null;

    /**
     * Becomes true only in the OK handler; it stays false after Cancel or when the window is
     * closed.
     */
    public boolean isOK = false;
    private JButton jButton_Cancel = null;
    private JRadioButton jRadioButton_Link = null;
    private JButton jButton_OK = null;
	private JComboBox jComboBox_ReferenceObject = null;
	private JPanel jContentPane = null;
	private JPanel jPanel_Reference = null;
	private JLabel jLabel_ReferenceObject = null;
	private JPanel jPanel_OKCancel = null;

    private MVis_SymbolSet symbolSet = null;
	private Morpheus_objectList objList = null;
	
	private MVis_Plotter parentPlotter = null;
	private boolean currentReferenceLinkToObjects;
	private MVis_Panel parentPanel = null;

	/**
	 * Builds the modal dialog and shows it immediately.
	 */
	public MVis_ReferenceDialog(JFrame parentFrame, 
			MVis_Panel parentPanel, 
			Morpheus_objectList objList,
			MVis_SymbolSet symbolSet) {
		super(parentFrame, true);
		this.parentPanel      = parentPanel;
		// Must be set before initialize, because building the combo box reads the plotter's
		// current reference index.
		parentPlotter   = parentPanel.getPlotter();
		this.objList    = objList;
		this.symbolSet  = symbolSet;
		this.currentColor = symbolSet.getPtSymbolColor();
		// Must be read before initialize, because the radio button takes its initial selection
		// from this field.
		currentReferenceLinkToObjects = parentPlotter.getReferenceLinkToObjects();
		initialize();
		setLocationRelativeTo(parentFrame);
		// Resizes the dialog to its components' preferred sizes, replacing the 300 x 200 size set
		// in initialize.
		pack();
		// Modal, so this call returns only after a button handler hides the dialog.
		setVisible(true);
	}
	
	
	private JButton getJButton_Cancel() {
		if (jButton_Cancel == null) {
			jButton_Cancel = new JButton();
			jButton_Cancel.setText("Cancel");
			jButton_Cancel.setMnemonic(KeyEvent.VK_C);
			jButton_Cancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setVisible(false);
				}
			});
		}
		return jButton_Cancel;
	}

	private JButton getJButton_OK() {
		if (jButton_OK == null) {
			jButton_OK = new JButton();
			jButton_OK.setText("OK");
			jButton_OK.setMnemonic(KeyEvent.VK_O);
			jButton_OK.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// combo entries 0 and 1 are "None" and "Grand Mean", stored as -2 and -1
					parentPlotter.setReferenceObjectIndex(jComboBox_ReferenceObject.getSelectedIndex() - 2);
					// The radio button's current state becomes the plotter's link flag.
					parentPlotter.setReferenceLinkToObjects(jRadioButton_Link.isSelected());
					// Set before hiding, so the flag is already true when the blocked constructor
					// resumes.
					isOK = true;
					setVisible(false);
				}
			});
		}
		return jButton_OK;
	}

	private JRadioButton getJRadioButton_Link() {
		if (jRadioButton_Link == null) {
			jRadioButton_Link = new JRadioButton();
			jRadioButton_Link.setText("Link to objects");
			jRadioButton_Link.setSelected(currentReferenceLinkToObjects);
			jRadioButton_Link.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
				}
			});
		}
		return jRadioButton_Link;
	}

	/**
	 * This method initializes jComboBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */    
	private JComboBox getJComboBox_ReferenceObject() {
		if (jComboBox_ReferenceObject == null) {
			jComboBox_ReferenceObject = new JComboBox<>();
			ListIterator<Morpheus_object> objectIterator = objList.getObjects();
			Morpheus_object o;
			String item;
			// Incremented before each use, so labels are 1-based: the first object is shown as
			// "Obj 1: label" at combo index 2, which is stored as index 0.
			int count = 0;
			jComboBox_ReferenceObject.addItem("None");
			jComboBox_ReferenceObject.addItem("Grand Mean");
			while (objectIterator.hasNext()) {
				o = objectIterator.next();
				count++;
				item = "Obj " + count + ": " + o.getLabel();
				jComboBox_ReferenceObject.addItem(item);
			}
			// Inverse of the OK mapping: stored -2 selects "None" (0), -1 selects "Grand Mean"
			// (1), 0 selects the first object (2). A stored index past the last object gives a
			// combo index beyond the list, which JComboBox rejects with IllegalArgumentException.
			jComboBox_ReferenceObject.setSelectedIndex(parentPlotter.getReferenceObjectIndex() + 2);

		}
		return jComboBox_ReferenceObject;
	}

	/**
	 * This method initializes jContentPane	
	 * 	
	 * @return javax.swing.JPanel	
	 */    
	private JPanel getJContentPane_Main() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
			
			// Every row starts at gridx 0 and spans two columns, so the four parts stack
			// vertically in rows 0 to 3.
			GridBagConstraints gbcReferencePanel = new GridBagConstraints();
			gbcReferencePanel.fill = GridBagConstraints.HORIZONTAL;
			gbcReferencePanel.weightx = 1.0D;
			gbcReferencePanel.gridx = 0;
			gbcReferencePanel.gridy = 0;
			gbcReferencePanel.gridwidth = 2;
			
			GridBagConstraints gbcSymbolSetPanel = new GridBagConstraints();
			gbcSymbolSetPanel.fill = GridBagConstraints.CENTER;
			gbcSymbolSetPanel.weightx = 1.0D;
			gbcSymbolSetPanel.gridx = 0;
			gbcSymbolSetPanel.gridy = 1;
			gbcSymbolSetPanel.gridwidth = 2;
			
			GridBagConstraints gbcLinkRadioButton = new GridBagConstraints();
			gbcLinkRadioButton.fill = GridBagConstraints.CENTER;
			gbcLinkRadioButton.weightx = 1.0D;
			gbcLinkRadioButton.gridx = 0;
			gbcLinkRadioButton.gridy = 2;
			gbcLinkRadioButton.gridwidth = 2;
			
			GridBagConstraints gbcControlButtons = new GridBagConstraints();
			gbcControlButtons.fill = GridBagConstraints.HORIZONTAL;
			gbcControlButtons.weightx = 1.0D;
			gbcControlButtons.gridx = 0;
			gbcControlButtons.gridy = 3;
			gbcControlButtons.gridwidth = 2;

			jLabel_ReferenceObject = new JLabel();
			jLabel_ReferenceObject.setText("Reference: ");
			jLabel_ReferenceObject.setHorizontalAlignment(SwingConstants.RIGHT);
			// The label is created first because getJPanel_Reference adds it to its panel on first
			// call.
			jContentPane.add(getJPanel_Reference(), gbcReferencePanel);
			
			// The symbol-set panel receives this dialog and the parent panel, along with the
			// symbol set passed to the constructor.
			jContentPane.add(
					new MVis_SymbolSetPanel(this, parentPanel, symbolSet), 
					gbcSymbolSetPanel);
			jContentPane.add(getJRadioButton_Link(), gbcLinkRadioButton);
			jContentPane.add(getJPanel_OKCancel(), gbcControlButtons);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jPanel_Reference	
	 * 	
	 * @return javax.swing.JPanel	
	 */    
	private JPanel getJPanel_Reference() {
		if (jPanel_Reference == null) {
			jPanel_Reference = new JPanel();
			jPanel_Reference.add(jLabel_ReferenceObject);
			jPanel_Reference.add(getJComboBox_ReferenceObject());
		}
		return jPanel_Reference;
	}

	/**
	 * This method initializes jPanel_OKCancel	
	 * 	
	 * @return javax.swing.JPanel	
	 */    
	private JPanel getJPanel_OKCancel() {
		if (jPanel_OKCancel == null) {
			jPanel_OKCancel = new JPanel();
			jPanel_OKCancel.add(getJButton_Cancel(), null);
			jPanel_OKCancel.add(getJButton_OK(), null);
		}
		return jPanel_OKCancel;
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		// Later replaced by pack() in the constructor; modality is already fixed by the
		// super(parentFrame, true) call.
		this.setSize(300, 200);
		this.setModal(true);
		this.setResizable(false);
		this.setTitle("Reference Object");
		this.setContentPane(getJContentPane_Main());
	}

}
