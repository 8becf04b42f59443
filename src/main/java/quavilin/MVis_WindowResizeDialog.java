/*
 * Shows a modal dialog where the user picks a new height and width in two number spinners, each
 * bounded by a minimum of 100 and a maximum given by the caller. The constructor builds the
 * content, packs and centres the dialog, then shows it, and because the dialog is modal the
 * constructor only returns once OK or CANCEL hides it. The caller then reads isOK or getIsOK() to
 * learn which button was pressed, and getHeight() and getWidth() for the chosen values.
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

public class MVis_WindowResizeDialog extends JDialog {
	
	private static final long serialVersionUID = 1L;
	
	private JPanel jContentPane_WindowResizeDialog = null;
	private JLabel jLabel_Height = null;
	private JPanel jPanel_OK_CANCEL;
	private JButton jButton_OK = null;
	private JButton jButton_CANCEL = null;
	
	/**
	 * The lower bounds are fixed here, while the upper bounds are replaced by the constructor's
	 * maxH and maxW before any spinner is built.
	 */
	private int minHeight = 100;
	private int minWidth = 100;
	private int maxHeight = 768;
	private int maxWidth = 1024;
	/**
	 * These start values are what the spinners show when the dialog opens, so they must be set
	 * before initialize() runs.
	 */
	private int height = 0;
	private int width = 0;
	
	/**
	 * Stays false unless OK is pressed, so closing the window any other way reads as a cancel.
	 */
	public boolean isOK = false;
	private JSpinner jSpinner_Width = null;
	private JSpinner jSpinner_Height = null;
	private JLabel jLabel_Width = null;
	
	/**
	 * The start values must lie within their ranges, or SpinnerNumberModel throws
	 * IllegalArgumentException; for example h = 700 with maxH = 600, or h = 50 below the minimum
	 * of 100, fails while the spinners are being built.
	 */
	public MVis_WindowResizeDialog(JFrame frame, int h, int maxH, int w, int maxW) {
		
		// The true flag makes the dialog modal, so the setVisible(true) call at the end of the
		// constructor blocks until a button hides the dialog.
		super(frame, true);
		
		// Set stuff.
		height = h;
		width = w;
		maxHeight = maxH;
		maxWidth = maxW;
			
		// Initialize.
		initialize();
		
		// Pack and center.
		pack();
		setLocationRelativeTo(frame);
		
		// Display the dialog.
		setVisible(true);
		
	}
	
	private void initialize() {
		
        // Set characteristics.
		setTitle("Resize");
        // This size is only provisional, because the constructor calls pack() afterwards and
        // resizes the dialog to its preferred size.
        setSize(200, 200);
        setResizable(false);
        setContentPane(getJContentPane());
        
	}

	private JPanel getJContentPane() {
		
        if (jContentPane_WindowResizeDialog == null) {

        	// Label.
        	jLabel_Width = new JLabel();
        	jLabel_Width.setHorizontalAlignment(SwingConstants.RIGHT);
        	jLabel_Width.setText("Width");
    
        	// Content pane.
        	jContentPane_WindowResizeDialog = new JPanel();

        	jContentPane_WindowResizeDialog.setLayout(new GridBagLayout());
    		jContentPane_WindowResizeDialog.setBorder(
    				BorderFactory.createEmptyBorder(10, 10, 0, 10));
    			
        	// Label, height:
            jLabel_Height = new JLabel();
            jLabel_Height.setText("Height");
            jLabel_Height.setHorizontalAlignment(SwingConstants.RIGHT);
            GridBagConstraints gbcHeightLabel = new GridBagConstraints();
            gbcHeightLabel.gridx = 0;
            gbcHeightLabel.gridy = 0;
            gbcHeightLabel.fill = GridBagConstraints.HORIZONTAL;
            // Height takes row 0 and width takes row 1, with the labels in column 0 and the
            // spinners in column 1.
            jContentPane_WindowResizeDialog.add(jLabel_Height, gbcHeightLabel);
            
            // And spinner, height:
            GridBagConstraints gbcHeightSpinner = new GridBagConstraints();
            gbcHeightSpinner.fill = GridBagConstraints.HORIZONTAL;
            gbcHeightSpinner.gridx = 1;
            gbcHeightSpinner.gridy = 0;
            gbcHeightSpinner.gridwidth = 1;
            jContentPane_WindowResizeDialog.add(getJSpinner_Height(), gbcHeightSpinner);
            
            // And label, width:
            GridBagConstraints gbcWidthLabel = new GridBagConstraints();
            gbcWidthLabel.fill = GridBagConstraints.HORIZONTAL;
            gbcWidthLabel.gridx = 0;
            gbcWidthLabel.gridy = 1;
            gbcWidthLabel.gridwidth = 1;
            jContentPane_WindowResizeDialog.add(jLabel_Width, 
            		gbcWidthLabel);
            
            // And the spinner, width:
            GridBagConstraints gbcWidthSpinner = new GridBagConstraints();
            gbcWidthSpinner.fill = GridBagConstraints.HORIZONTAL;
            gbcWidthSpinner.gridx = 1;
            gbcWidthSpinner.gridy = 1;
            gbcWidthSpinner.gridwidth = 1;
            jContentPane_WindowResizeDialog.add(getJSpinner_Width(), gbcWidthSpinner);
            
            // And buttons.
            GridBagConstraints gbcOkCancelPanel = new GridBagConstraints();
            // The button panel spans both columns of row 2, so it sits centred under the label and
            // spinner pairs.
            gbcOkCancelPanel.gridy = 2;
            gbcOkCancelPanel.gridwidth = 2;
            jContentPane_WindowResizeDialog.add(getJPanel_OK_CANCEL(), gbcOkCancelPanel);
            
        }
        
        return jContentPane_WindowResizeDialog;
        
	}
	
    private JPanel getJPanel_OK_CANCEL() {
    	
    	if (jPanel_OK_CANCEL == null) {
    		
    		jPanel_OK_CANCEL = new JPanel();
    		jPanel_OK_CANCEL.add(getJButton_OK(), null);
        	jPanel_OK_CANCEL.add(getJButton_CANCEL(), null);

    	}
    	return jPanel_OK_CANCEL;
    }
    
    private JButton getJButton_CANCEL() {
    	
    	if (jButton_CANCEL == null) {
    		
    		jButton_CANCEL = new JButton();
    		jButton_CANCEL.setText("CANCEL");
    		jButton_CANCEL.setMnemonic(KeyEvent.VK_C);
    		
    		jButton_CANCEL.addActionListener(new ActionListener() {
    			
    			public void actionPerformed(ActionEvent e) {
    				
    				isOK = false;
    				// Hiding the modal dialog lets the blocked constructor return to its caller.
    				setVisible(false);
    				
    			}
    			
    		});
    		
    		
    	}
    	
    	return jButton_CANCEL;
    }
    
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

	public boolean getIsOK() {
		
		return isOK;
		
	}
	
	@Override
	public int getHeight() {
		
		// This overrides Component.getHeight(), so anyone asking this dialog for its height gets
		// the spinner's chosen value, not the dialog's own pixel size; getWidth() below works the
		// same way.
		return ((Integer)jSpinner_Height.getValue()).intValue();
		
	}
	
	@Override
	public int getWidth() {
		
		return ((Integer)jSpinner_Width.getValue()).intValue();
		
	}

	private JSpinner getJSpinner_Width() {
		
		// A new model is created on every call, but only the one from the first call is kept,
		// because the spinner is built just once.
		SpinnerNumberModel model = new SpinnerNumberModel(width, minWidth, 
				maxWidth, 1);		
		if (jSpinner_Width == null) {
			
			jSpinner_Width = new JSpinner(model);
			
		}
		
		return jSpinner_Width;
		
	}

	private JSpinner getJSpinner_Height() {
		
		SpinnerNumberModel model = new SpinnerNumberModel(height, minHeight, 
				maxHeight, 1);		
		if (jSpinner_Height == null) {
			
			jSpinner_Height = new JSpinner(model);
			
		}
		
		return jSpinner_Height;
		
	}
	
}
