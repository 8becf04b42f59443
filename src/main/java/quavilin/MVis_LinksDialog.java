/*
 * Presents a modal dialog that edits the scale and color of link symbols in an MVis_SymbolSet. The
 * constructor takes the starting color from the set, and the scale spinner starts from the set's
 * link scale. Choosing a color only updates a private working value. OK writes the scale and color
 * back together and sets isOK; Cancel just hides the dialog without touching the set.
 */
package quavilin;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.vecmath.Color3f;

/**
 * Config dialog for link symbols
 * 
 */
public class MVis_LinksDialog extends JDialog {
	/**
	 * Generated id.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Working color handed to the chooser; committed to the set only when OK is pressed.
	 */
	private Color3f currentColor = null;
	/**
	 * True only after OK, letting the caller distinguish an applied edit from Cancel or closing
	 * the window once the modal dialog returns.
	 */
	public boolean isOK = false;
	private JButton jButton_Cancel = null;
	private JButton jButton_Color = null;
	private JButton jButton_OK = null;
	private JPanel jContentPane = null;
	private JLabel jLabel_Scale = null;
	private JPanel jPanel_OKCancel = null;
	private JSpinner jSpinner_Scale = null;
	private MVis_SymbolSet symbolSet = null;
	/**
     * Constructs a new links dialog instance.
     * 
     * @param parent The parent dialog
     * @param set The symbol set associated with the dialog
	 */
	public MVis_LinksDialog(JDialog parent, MVis_SymbolSet set) {
		// Modal owner dialog, so showing this dialog blocks the caller until a button hides it.
		super(parent, true);
		symbolSet = set;
		// Read before initialize so the color chooser has a starting value as soon as the dialog
		// appears.
		currentColor = symbolSet.getLinkColor();
		initialize();
	}
	/**
	 * This method initializes jButton_Cancel
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButton_Cancel() {
		if (jButton_Cancel == null) {
			jButton_Cancel = new JButton();
			jButton_Cancel.setText("Cancel");
			jButton_Cancel.setMnemonic(java.awt.event.KeyEvent.VK_C);
			jButton_Cancel.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(java.awt.event.ActionEvent e) {
					setVisible(false);
				}
			});
		}
		return jButton_Cancel;
	}
	/**
	 * This method initializes jButton_OK
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButton_OK() {
		if (jButton_OK == null) {
			jButton_OK = new JButton();
			jButton_OK.setText("OK");
			jButton_OK.setMnemonic(java.awt.event.KeyEvent.VK_O);
			jButton_OK.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(java.awt.event.ActionEvent e) {
					// The model holds doubles; floatValue narrows the spinner value to the float
					// passed to the set.
					symbolSet.setLinkScale(((Number) jSpinner_Scale.getValue())
							.floatValue());
					symbolSet.setLinkColor(currentColor);
					// Set after writing to the symbol set and before hiding, so the caller sees a
					// completed update.
					isOK = true;
					setVisible(false);
				}
			});
		}
		return jButton_OK;
	}
	/**
	 * This method initializes jButton_Color
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButton_Color() {
		if (jButton_Color == null) {
			jButton_Color = new JButton();
			jButton_Color.setText("Color...");
			jButton_Color
					.addActionListener(new java.awt.event.ActionListener() {

						public void actionPerformed(java.awt.event.ActionEvent e) {
							// A null result means the chooser was cancelled, and the previous
							// working color is kept.
							Color c = JColorChooser.showDialog(jButton_Color,
									"Choose Symbol Color", currentColor.get());
							if (c != null) {
								currentColor = new Color3f(c);
							}
						}
					});
		}
		return jButton_Color;
	}
	/**
	 * This method initializes jSpinner_Scale
	 * 
	 * @return javax.swing.JSpinner
	 */
	private JSpinner getJComboBox_SymbolScale() {
		if (jSpinner_Scale == null) {
			jSpinner_Scale = new JSpinner();
			// Fractional model from 0.0 to 5.0 in steps of 0.2, so one up-arrow press from 1.0
			// gives 1.2; an initial scale outside that range makes SpinnerNumberModel throw
			// IllegalArgumentException.
			jSpinner_Scale.setModel(new SpinnerNumberModel(symbolSet
					.getLinkScale(), 0.0, 5.0, 0.2));
		}
		return jSpinner_Scale;
	}
	/**
	 * This method initializes jContentPane -
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane_Main() {
		if (jContentPane == null) {
			// Three rows: label in column 0 and spinner in column 1 of row 0, the Color button
			// across both columns in row 1, and the OK/Cancel panel across both in row 2.
			GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
			gridBagConstraints31.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints31.gridwidth = 2;
			gridBagConstraints31.gridx = 0;
			gridBagConstraints31.gridy = 2;
			gridBagConstraints31.weightx = 1.0;
			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints21.gridwidth = 2;
			gridBagConstraints21.gridx = 0;
			gridBagConstraints21.gridy = 1;
			gridBagConstraints21.weightx = 1.0;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.gridx = 1;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.weightx = 1.0;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.weightx = 1.0;
			jLabel_Scale = new JLabel();
			jLabel_Scale.setText("Scale: ");
			jLabel_Scale.setHorizontalAlignment(SwingConstants.RIGHT);
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.setBorder(BorderFactory.createEmptyBorder(10, 10,
					0, 10));
			// Placement comes from gridx and gridy, not from the order of these add calls.
			jContentPane.add(jLabel_Scale, gridBagConstraints);
			jContentPane.add(getJComboBox_SymbolScale(), gridBagConstraints1);
			jContentPane.add(getJPanel_OKCancel(), gridBagConstraints31);
			jContentPane.add(getJButton_Color(), gridBagConstraints21);
		}
		return jContentPane;
	}
	/**
	 * This method initializes jPanel_OKCancel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel_OKCancel() {
		if (jPanel_OKCancel == null) {
			// Default FlowLayout places Cancel before OK, left to right.
			jPanel_OKCancel = new JPanel();
			jPanel_OKCancel.add(getJButton_Cancel(), null);
			jPanel_OKCancel.add(getJButton_OK(), null);
		}
		return jPanel_OKCancel;
	}
	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		// Fixed, non-resizable size; setModal repeats the modality already set in the constructor.
		this.setSize(300, 200);
		this.setModal(true);
		this.setResizable(false);
		this.setTitle("Links");
		this.setContentPane(getJContentPane_Main());
	}
}
