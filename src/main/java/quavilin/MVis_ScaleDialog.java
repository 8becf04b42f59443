/*
 * Modal dialog that asks for one number through a labelled spinner limited to a minimum, a maximum
 * and a step, with OK and Cancel buttons. The constructor only stores the values and builds the
 * components; the caller must call setVisible(true), which blocks because the dialog is modal.
 * Once either button hides the dialog, the caller reads getIsOK and, if it is true,
 * getScaleFactor.
 */
package quavilin;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

public class MVis_ScaleDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane_ScaleDialog = null;
	private JSpinner jSpinner_Scale = null;
	private JLabel jLabel1 = null;
	private JPanel jPanel_OK_CANCEL;
	private JButton jButton_OK = null;
	private JButton jButton_CANCEL = null;
	
	private double scaleMin = 0.0;
	private double scaleMax = 1.0;
	private double scaleInc = 0.1;
	private double scaleVal = 0.5;
	private String text     = "";
	private boolean isOK    = false;

	/**
	 * val is the initial value, min and max bound the spinner and inc is the step for each arrow
	 * click. SpinnerNumberModel throws IllegalArgumentException if val lies outside min..max, so
	 * that check happens when initialize builds the spinner.
	 */
	public MVis_ScaleDialog(JFrame f, String text, double val, double min, double max, double inc) {
		super(f, true);
		this.text = text;
		this.scaleVal = val;
		this.scaleMin = min;
		this.scaleMax = max;
		this.scaleInc = inc;
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setTitle("m_vis");
		this.setSize(200, 200);
		this.setResizable(false);
		this.setContentPane(getJContentPane());
	}

	/**
	 * This method initializes jContentPane	
	 * 	
	 * @return javax.swing.JPanel	
	 */    
	private JPanel getJContentPane() {
		if (jContentPane_ScaleDialog == null) {
			jContentPane_ScaleDialog = new JPanel();
			jContentPane_ScaleDialog.setLayout(new GridBagLayout());
			jContentPane_ScaleDialog.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
			jLabel1 = new JLabel();
			jLabel1.setText(text);
			jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
			// This object is reused: first it places the label at column 0, row 0, and later it is
			// changed to row 1 spanning two columns for the button panel. The label keeps its
			// place because GridBagLayout stores a copy of the constraints when a component is
			// added.
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			jContentPane_ScaleDialog.add(jLabel1, gridBagConstraints1);
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.gridx = 1;
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.gridwidth = 1;
			// Gives the spinner all extra horizontal space, so the label column stays at its
			// preferred width.
			gridBagConstraints2.weightx = 1.0D;
			jContentPane_ScaleDialog.add(getScaleSpinner(), gridBagConstraints2);
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.gridwidth = 2;
			jContentPane_ScaleDialog.add(getJPanel_OK_CANCEL(), gridBagConstraints1);
		}
		return jContentPane_ScaleDialog;
	}
	
	/**
	 * This method initializes jSpinner_Scale
	 * 	
	 * @return javax.swing.JSpinner	
	 */    
	private JSpinner getScaleSpinner() {
		// The model is built from double arguments, so the spinner holds Double values, which
		// getScaleFactor relies on.
		SpinnerNumberModel model = new SpinnerNumberModel(scaleVal, scaleMin, scaleMax, scaleInc);       
		if (jSpinner_Scale == null) {
			jSpinner_Scale = new JSpinner(model);
		}
		return jSpinner_Scale;
	}

	/**
	 * This method initializes jPanel_OK_CANCEL	
	 * 	
	 * @return javax.swing.JPanel	
	 */    
	private JPanel getJPanel_OK_CANCEL() {
		if (jPanel_OK_CANCEL == null) {
			jPanel_OK_CANCEL = new JPanel();
			jPanel_OK_CANCEL.add(getJButton_OK(), null);
			jPanel_OK_CANCEL.add(getJButton_CANCEL() , null);
		}
		return jPanel_OK_CANCEL;
	}

	/**
	 * This method initializes jButton_CANCEL	
	 * 	
	 * @return javax.swing.JButton	
	 */    
	private JButton getJButton_CANCEL() {
		if (jButton_CANCEL == null) {
			jButton_CANCEL = new JButton();
			jButton_CANCEL.setText("CANCEL");
			jButton_CANCEL.setMnemonic(KeyEvent.VK_C);
			jButton_CANCEL.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Reset explicitly, so a Cancel after an earlier OK makes getIsOK return false
					// again.
					isOK = false;
					setVisible(false);
				}
			});
		}
		return jButton_CANCEL;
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
			jButton_OK.setMnemonic(KeyEvent.VK_O);
			jButton_OK.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					isOK = true;
					setVisible(false);
				}
			});
		}
		return jButton_OK;
	}
	
	/**
	 * False until OK is pressed; closing the window without a button also leaves it unchanged.
	 */
	public boolean getIsOK() {
		return isOK;
	}
	
	public double getScaleFactor() {
		// Reads the spinner's current value. For example, with val 0.5, min 0.0, max 1.0 and inc
		// 0.1, one up click returns 0.6. It depends on initialize having created the spinner,
		// which the constructor guarantees.
		return ((Double) jSpinner_Scale.getValue()).doubleValue();
	}
}
