/*
 * Modal Swing dialog that only collects curve-sampling settings: a curve given as a number or a
 * label, a point count of at least two, and an open or closed choice. The constructor builds the
 * components through lazy getters and then applies the defaults. A caller shows the dialog, which
 * blocks until OK or CANCEL hides it, then reads the four public getters, checking getIsOK first.
 * Nothing is sampled here; the curve text is handed back exactly as typed for the caller to parse.
 */
package obdaDex;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

/**
 * Morpheus curve sampling dialog.
 * Does not actually sample.  SIMPLY returns parameters to caller so 
 * actual sampling can be done however appropriate.
 * 
 *
 */

public class Morpheus_curveSamplingDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JLabel jLabel_CURVE_ID = null;
	private JTextField jTextField_CURVE_ID = null;
	private JLabel jLabel_NPTS = null;
	private JSpinner jSpinner_NPTS = null;
	private JPanel jPanel_OPEN_CLOSED = null;
	private JPanel jPanel_OK_CANCEL = null;
	private JButton jButton_CANCEL = null;
	private JButton jButton_OK = null;
	private JRadioButton jRadioButton_OPEN = null;
	private JRadioButton jRadioButton_CLOSED = null;
	/**
	 * Set true only by OK and false only by CANCEL; closing the window another way keeps the last
	 * value, which starts false.
	 */
	private boolean isOK=false;
	
	// Defaults
	private final String defaultCurveID="1";
	/**
	 * Matches the spinner's minimum of 2.
	 */
	private int defaultNPoints=2;
	private final boolean defaultIsOpenCurve=true;
	
	
	/**
	 * Creates a modal dialog owned by the passed frame
	 */
	public Morpheus_curveSamplingDialog(JFrame frame) {
		super(frame, true);
		// Defaults come after initialize because the fields they set exist only once the content
		// pane has been built.
		initialize();
		jTextField_CURVE_ID.setText(defaultCurveID);
		jSpinner_NPTS.setValue(defaultNPoints);
		// Because both buttons share one group, selecting OPEN leaves CLOSED unselected.
		jRadioButton_OPEN.setSelected(defaultIsOpenCurve);
		
		
	}

	
	/**
	 * This method initializes this
	 */
	private void initialize() {
        this.setSize(300, 200);
        this.setTitle("Curve Sampling");
        this.setResizable(false);
        this.setContentPane(getJContentPane());
			
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Built once; later calls return the same panel.
		if (jContentPane == null) {
			// Two columns by four rows: labels sit in column 0, and the text field and spinner sit
			// in column 1 with weightx 1 so they take spare width. The radio panel and the buttons
			// each span both columns, in rows 2 and 3.
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.gridy = 3;
			gridBagConstraints5.gridwidth = 2;
			gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints4.gridy = 2;
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.gridwidth = 2;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.gridx = 1;
			
			
			
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
			
			
			
			jLabel_CURVE_ID = new JLabel();
			jLabel_CURVE_ID.setText("Curve [int, label]:");
			jLabel_CURVE_ID.setHorizontalAlignment(SwingConstants.RIGHT);
			
			// GridBagLayout copies constraints when a component is added, so the same constraint
			// objects are reused below by changing only gridy.
			jContentPane.add(jLabel_CURVE_ID, gridBagConstraints1);
			jContentPane.add(getJTextField_CURVE_ID(), gridBagConstraints);
			
			jLabel_NPTS = new JLabel();
			jLabel_NPTS.setText("Number of points:");
			jLabel_NPTS.setHorizontalAlignment(SwingConstants.RIGHT);
			gridBagConstraints1.gridy = 1;
			jContentPane.add(jLabel_NPTS, gridBagConstraints1);
			gridBagConstraints.gridy = 1;
			jContentPane.add(getJSpinner_NPTS(), gridBagConstraints);
			
			gridBagConstraints4.gridy = 2;
			jContentPane.add(getJPanel_OPEN_CLOSED(), gridBagConstraints4);
			
			gridBagConstraints5.gridy = 3;
			jContentPane.add(getJPanel_OK_CANCEL(), gridBagConstraints5);
			
		}
		return jContentPane;
	}

	/**
	 * This method initializes jTextField_CURVE_ID	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField_CURVE_ID() {
		if (jTextField_CURVE_ID == null) {
			jTextField_CURVE_ID = new JTextField();
			jTextField_CURVE_ID.setHorizontalAlignment(SwingConstants.RIGHT);
			
		}
		return jTextField_CURVE_ID;
	}

	/**
	 * This method initializes jSpinner_NPTS	
	 * 	
	 * @return javax.swing.JSpinner	
	 */
	private JSpinner getJSpinner_NPTS() {
		if (jSpinner_NPTS == null) {
			// Minimum 2, no upper bound, step 1; the model holds Integer values, which the cast in
			// getNPoints depends on.
			jSpinner_NPTS = new JSpinner(new SpinnerNumberModel(new Integer(2), new Integer(2), null, new Integer(1)));
		}
		return jSpinner_NPTS;
	}

	/**
	 * This method initializes jPanel_OPEN_CLOSED	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel_OPEN_CLOSED() {
		if (jPanel_OPEN_CLOSED == null) {
			jPanel_OPEN_CLOSED = new JPanel();
			// The group makes OPEN and CLOSED exclusive, so getIsOpenCurve alone decides the curve
			// type.
			ButtonGroup bg=new ButtonGroup();
			jRadioButton_OPEN=getJRadioButton_OPEN();
			jPanel_OPEN_CLOSED.add(jRadioButton_OPEN, null);
			bg.add(jRadioButton_OPEN);
			jRadioButton_CLOSED=getJRadioButton_CLOSED();
			jPanel_OPEN_CLOSED.add(jRadioButton_CLOSED, null);
			bg.add(jRadioButton_CLOSED);
		}
		return jPanel_OPEN_CLOSED;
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
			jPanel_OK_CANCEL.add(getJButton_CANCEL(), null);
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
			jButton_CANCEL.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Hiding instead of disposing returns control from the caller's modal
                    // setVisible call while the entered values stay readable.
                    isOK=false;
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
			jButton_OK.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Acceptance is recorded before hiding, so a caller resuming after setVisible
                    // sees true.
                    isOK=true;
                    setVisible(false);
                }
            });
		}
		return jButton_OK;
	}

	/**
	 * This method initializes jRadioButton_OPEN	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJRadioButton_OPEN() {
		if (jRadioButton_OPEN == null) {
			jRadioButton_OPEN = new JRadioButton();
			jRadioButton_OPEN.setText("OPEN curve");
		}
		return jRadioButton_OPEN;
	}

	/**
	 * This method initializes jRadioButton_CLOSED	
	 * 	
	 * @return javax.swing.JRadioButton	
	 */
	private JRadioButton getJRadioButton_CLOSED() {
		if (jRadioButton_CLOSED == null) {
			jRadioButton_CLOSED = new JRadioButton();
			jRadioButton_CLOSED.setText("CLOSED curve");
		}
		return jRadioButton_CLOSED;
	}
	
	
	
    // External interface.

	public boolean getIsOK(){
		return isOK;
	}
	
	
	public String getCurveID(){
		// Raw text with no trimming or checks; it may be empty.
		return jTextField_CURVE_ID.getText();
	}
	
	
	public int getNPoints(){
		// The cast holds because both the spinner model and the default are Integer.
		return (Integer)jSpinner_NPTS.getValue();
	}
	
	
	public boolean getIsOpenCurve(){
		// False means closed.
		return jRadioButton_OPEN.isSelected();
	}
	
	
}
