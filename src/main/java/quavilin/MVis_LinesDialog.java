/*
 * Presents a modal dialog that edits the width and color of one of three symbol kinds in an
 * MVis_SymbolSet: lines, primary curves or secondary curves, chosen by the constructor flags. The
 * constructor reads the starting color from the set, then builds the widgets; the width spinner
 * reads the starting width the same way. Picking a color only changes a private working value, and
 * nothing reaches the set until OK, which writes width and color together and sets isOK. Cancel
 * just hides the dialog, leaving the set and isOK untouched.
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
 * Config dialog for line symbols
 * 
 */
public class MVis_LinesDialog extends JDialog {
	/**
	 * Generated id.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Working color shown to the chooser; replaced by each accepted choice and written back to the
	 * set only by OK.
	 */
	private Color3f currentColor = null;
	/**
	 * Becomes true only when OK is pressed, so after the modal dialog returns the caller can tell
	 * an applied edit from Cancel or a closed window.
	 */
	public boolean isOK = false;
	private JButton jButton_Cancel = null;
	private JButton jButton_Color = null;
	private JButton jButton_OK = null;
	private JPanel jContentPane = null;
	private JLabel jLabel_Width = null;
	private JPanel jPanel_OKCancel = null;
	private JSpinner jSpinner_Width = null;
	private MVis_SymbolSet symbolSet = null;
    /**
     * Both flags default to true but are always overwritten in the constructor before any widget
     * is built.
     */
    private boolean isPrimary = true;
    private boolean isLine = true; 
    
	/**
     * Constructs a new line dialog instance.
     * 
     * @param parent The parent dialog
     * @param set The symbol set associated with the dialog
	 * @param primary Primary/secondary flag. True for primary.
	 * @param line True to edit lines, false to edit curves.
	 */
	public MVis_LinesDialog(JDialog parent, MVis_SymbolSet set,
            boolean primary, boolean line) {
		// Modal owner dialog, so making this dialog visible blocks the caller until one of the
		// buttons hides it.
		super(parent, true);
		symbolSet = set;
		isPrimary = primary;
	    isLine = line;
		// isLine takes precedence: isPrimary is only consulted when isLine is false, giving three
		// cases (lines, curves, secondary curves).
		if(isLine)
			currentColor = symbolSet.getLineColor();
		else if(isPrimary)
			currentColor = symbolSet.getCurveColor();
		else
			currentColor = symbolSet.getSecCurveColor();
		// Must follow the flag assignments, because building the spinner and title reads isLine
		// and isPrimary.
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
					// Only hides the dialog; the working color and spinner value are discarded.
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
					//ОБРАБОТЧИК КЛАВИШИ ДИАЛОГА
					if(isLine) {
						// Same three-way choice as the constructor, so the width and color go back
						// to the same kind of symbol they were read from; the spinner value is an
						// Integer, read through Number.
						symbolSet.setLineWidth(
								((Number) jSpinner_Width.getValue())
								.intValue());
						symbolSet.setLineColor(currentColor);
					}
					else if(isPrimary) {
						symbolSet.setCurveWidth(
								((Number) jSpinner_Width.getValue())
								.intValue());
						symbolSet.setCurveColor(currentColor);
					} else {
						symbolSet.setSecCurveWidth(
								((Number) jSpinner_Width.getValue())
								.intValue());
						symbolSet.setSecCurveColor(currentColor);
					}
					// Set after the symbol set is updated and before hiding, so the caller's
					// blocked call sees it once it resumes.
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
							// Returns null if the user cancels the chooser, which leaves the
							// working color unchanged.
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
	 * This method initializes jSpinner_Width
	 * 
	 * @return javax.swing.JSpinner
	 */
	private JSpinner getJComboBox_SymbolScale() {
		if (jSpinner_Width == null) {
			jSpinner_Width = new JSpinner();
			// Integer model from 0 to 5 in steps of 1; SpinnerNumberModel throws
			// IllegalArgumentException if the stored width lies outside that range, e.g. 7.
			if(isLine)
				jSpinner_Width.setModel(new SpinnerNumberModel(symbolSet.getLineWidth(), 0, 5, 1));
			else if(isPrimary)
				jSpinner_Width.setModel(new SpinnerNumberModel(symbolSet.getCurveWidth(), 0, 5, 1));
			else
				jSpinner_Width.setModel(new SpinnerNumberModel(symbolSet.getSecCurveWidth(), 0, 5, 1));
		}
		return jSpinner_Width;
	}
	/**
	 * This method initializes jContentPane -
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane_Main() {
		if (jContentPane == null) {
			// Three-row grid: label and spinner share row 0 (columns 0 and 1), the Color button
			// spans both columns in row 1, and the OK/Cancel panel spans both in row 2.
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
			jLabel_Width = new JLabel();
			jLabel_Width.setText("Width: ");
			jLabel_Width.setHorizontalAlignment(SwingConstants.RIGHT);
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.setBorder(BorderFactory.createEmptyBorder(10, 10,
					0, 10));
			// The order of the add calls does not matter; each component's gridx and gridy fix its
			// cell.
			jContentPane.add(jLabel_Width, gridBagConstraints);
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
			jPanel_OKCancel = new JPanel();
			// Default FlowLayout, so Cancel appears to the left of OK.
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
		// Fixed 300 by 200 size and no resizing; modality is already set by the constructor.
		this.setSize(300, 200);
		this.setModal(true);
		this.setResizable(false);
		// Title follows the same isLine-then-isPrimary precedence as the constructor.
		if(isLine)
			this.setTitle("Lines");
		else {
			if(isPrimary)
				this.setTitle("Curves");
			else
				this.setTitle("Secondary Curves");
		}
		this.setContentPane(getJContentPane_Main());
	}
}
