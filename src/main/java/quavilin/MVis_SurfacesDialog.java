/*
 * Modal Swing dialog that edits the surface rendering settings of one MVis_SymbolSet. The
 * constructor takes the symbol set's surface colour as a working colour, and initialize builds the
 * content pane through lazy getter methods. Each getter seeds its control from the symbol set's
 * current values. Edits stay in the controls and in currentColor until OK is pressed. Only then
 * are they written back to the symbol set and isOK set to true. Cancel hides the dialog without
 * calling any symbol set setter, so callers read isOK after the modal show returns.
 */
package quavilin;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.vecmath.Color3f;

public class MVis_SurfacesDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Working colour that the chooser starts from and that OK commits. It begins as the same
	 * Color3f reference the symbol set holds and is replaced, never mutated, when a new colour is
	 * chosen, so the symbol set's colour object stays unchanged before OK.
	 */
	private Color3f currentColor = null;
	
	/**
	 * Stays false unless OK was pressed. Because the dialog is modal, a caller can read it after
	 * setVisible(true) returns to learn whether the symbol set was updated.
	 */
	public  boolean   isOK            = false;
	private JButton   jButton_Cancel  = null;
	private JButton   jButton_Color            = null;
	private JButton   jButton_OK      = null;
	private JPanel    jContentPane    = null;
	private JLabel    jLabel_Smoothness    = null;
	private JPanel    jPanel_OKCancel = null;
	private MVis_SymbolSet symbolSet=null;
	private JSlider jSlider_Smoothness = null;
	private JLabel jLabel_Transparency = null;
	private JSlider jSlider_Transparency = null;
	private JLabel jLabel_Shininess = null;
	private JSlider jSlider_Shininess = null;
	private JPanel jPanel_SurfaceMode = null;
	private JRadioButton jRadioButton_Filled = null;
	private JRadioButton jRadioButton_Edges = null;
	private JRadioButton jRadioButton_Points = null;
	private JRadioButton jRadioButton_ForceGroupColor = null;
	
	/**
	 * The symbol set is stored before initialize because every control getter reads from it. s
	 * must be non-null, and its surface colour must be non-null because the Color button calls
	 * currentColor.get().
	 */
	public MVis_SurfacesDialog(JDialog parent, MVis_SymbolSet s) {
		super(parent, true);
		symbolSet=s;
				
		currentColor = symbolSet.getSurfaceColor();
		initialize();
	}
	
	//----------------------------------------------------------------------
	private JButton getJButton_Cancel() {
		if (jButton_Cancel == null) {
			jButton_Cancel = new JButton();
			jButton_Cancel.setText("Cancel");
			jButton_Cancel.setMnemonic(java.awt.event.KeyEvent.VK_C);
			jButton_Cancel.addActionListener(new java.awt.event.ActionListener() {
				// Only hides the dialog: isOK keeps its value and no symbol set setter runs, so
				// all slider, radio and colour edits are dropped.
				public void actionPerformed(ActionEvent e) {
					MVis_SurfacesDialog.this.setVisible(false);
				}
			});
		}
		return jButton_Cancel;
	}
	//----------------------------------------------------------------------
	private JButton getJButton_OK() {
		if (jButton_OK == null) {
			jButton_OK = new JButton();
			jButton_OK.setText("OK");
			jButton_OK.setMnemonic(java.awt.event.KeyEvent.VK_O);
			jButton_OK.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Slider positions 0..100 become 0..1 fractions, for example a transparency
					// slider at 40 stores 0.4f. Smoothness and shininess are converted the same
					// way.
					symbolSet.setSurfaceTransparent(jSlider_Transparency.getValue()/100.0f);
					symbolSet.setSurfaceSmooth(jSlider_Smoothness.getValue()/100.0f);
					symbolSet.setSurfaceColor(currentColor);
					symbolSet.setSurfaceShiny(jSlider_Shininess.getValue()/100.0f);
					// surface mode: 2 = filled, 1 = edges, 0 = points
					if(jRadioButton_Filled.isSelected()) {
						symbolSet.setSurfaceMode(2);
					} else if(jRadioButton_Edges.isSelected()) {
						symbolSet.setSurfaceMode(1);
					} else if(jRadioButton_Points.isSelected()) {
						symbolSet.setSurfaceMode(0);
					}
					// The force-group toggle is not in the mode ButtonGroup, so its selection is
					// independent of the render mode chosen above.
					symbolSet.setForceGroupColor(jRadioButton_ForceGroupColor.isSelected());
					
					// Set before hiding, so the flag is already true when the caller's modal
					// setVisible(true) call returns.
					isOK=true;
					MVis_SurfacesDialog.this.setVisible(false);
				}
			});
		}
		return jButton_OK;
	}
	//----------------------------------------------------------------------
	private JButton getJButton_Color() {
		if (jButton_Color == null) {
			jButton_Color = new JButton();
			jButton_Color.setText("Color...");
			jButton_Color.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Opens the chooser preset to the working colour, converted to an AWT Color by
					// Color3f.get(). A null result means the chooser was cancelled, and the
					// working colour is then kept.
					Color newColor = JColorChooser.showDialog(jButton_Color,"Choose Surface Color",currentColor.get());
						if(newColor!=null) {
							// A new Color3f is built rather than changing components in place,
							// because currentColor may be the very object the symbol set still
							// holds; an in-place change would reach the symbol set even on Cancel.
							currentColor=new Color3f(newColor);
						}
				}
			}); 
		}
		return jButton_Color;
	}
	//----------------------------------------------------------------------
	private JRadioButton getJButton_ForceGroupColor() {
		if (jRadioButton_ForceGroupColor == null) {
			jRadioButton_ForceGroupColor = new JRadioButton();
			jRadioButton_ForceGroupColor.setText("Force group coloring");
			jRadioButton_ForceGroupColor.setSelected(symbolSet.getForceGroupColor());
		}
		return jRadioButton_ForceGroupColor;
	}
	//----------------------------------------------------------------------
	private JPanel getJContentPane_Main() {
		if (jContentPane == null) {
			GridBagConstraints gbcSurfaceModePanel = new GridBagConstraints();
				gbcSurfaceModePanel.fill = GridBagConstraints.HORIZONTAL;  
				gbcSurfaceModePanel.weightx = 1.0; 
				gbcSurfaceModePanel.gridx = 0;     
 				gbcSurfaceModePanel.gridy = 0; 
 				gbcSurfaceModePanel.gridwidth = 2;
 				
 			GridBagConstraints gbcTransparencyLabel = new GridBagConstraints();
				gbcTransparencyLabel.fill = GridBagConstraints.HORIZONTAL;  
				gbcTransparencyLabel.weightx = 1.0; 
				gbcTransparencyLabel.gridx = 0;     
 				gbcTransparencyLabel.gridy = 1;
				
			GridBagConstraints gbcTransparencySlider = new GridBagConstraints();
				gbcTransparencySlider.fill = GridBagConstraints.HORIZONTAL;  
				gbcTransparencySlider.weightx = 1.0; 
				gbcTransparencySlider.gridx = 1;     
 				gbcTransparencySlider.gridy = 1;
				
			// Despite the width names, these two constraints place the smoothness label and slider
			// in row 2.
			GridBagConstraints gbcWidthLabel = new GridBagConstraints();
				gbcWidthLabel.fill = GridBagConstraints.HORIZONTAL;  
				gbcWidthLabel.weightx = 1.0; 
				gbcWidthLabel.gridx = 0;     
 				gbcWidthLabel.gridy = 2; 
 				
			GridBagConstraints gbcWidthSpinner = new GridBagConstraints();
				gbcWidthSpinner.fill = GridBagConstraints.HORIZONTAL;  
				gbcWidthSpinner.weightx = 1.0; 
				gbcWidthSpinner.gridx = 1;     
 				gbcWidthSpinner.gridy = 2; 

			GridBagConstraints gbcShininessLabel = new GridBagConstraints();
				gbcShininessLabel.fill = GridBagConstraints.HORIZONTAL;  
				gbcShininessLabel.weightx = 1.0; 
				gbcShininessLabel.gridx = 0;     
 				gbcShininessLabel.gridy = 3; 
 				
			GridBagConstraints gbcShininessSlider = new GridBagConstraints();
				gbcShininessSlider.fill = GridBagConstraints.HORIZONTAL;  
				gbcShininessSlider.weightx = 1.0; 
				gbcShininessSlider.gridx = 1;     
 				gbcShininessSlider.gridy = 3; 
 				
			GridBagConstraints gbcColorButton = new GridBagConstraints();
				gbcColorButton.fill = GridBagConstraints.HORIZONTAL;  
				gbcColorButton.weightx = 1.0; 
				gbcColorButton.gridx = 0;     
 				gbcColorButton.gridy = 4; 
 				gbcColorButton.gridwidth = 2;

			GridBagConstraints gbcForceGroupColorButton = new GridBagConstraints();
				// No fill is set, so the toggle keeps its preferred width and sits centred in its
				// two-column cell instead of stretching like the other rows.
				gbcForceGroupColorButton.weightx = 1.0; 
				gbcForceGroupColorButton.gridx = 0;     
 				gbcForceGroupColorButton.gridy = 5; 
 				gbcForceGroupColorButton.gridwidth = 2;
 				
			GridBagConstraints gbcControlButtons = new GridBagConstraints();
				gbcControlButtons.fill = GridBagConstraints.HORIZONTAL;  
				gbcControlButtons.weightx = 1.0; 
				gbcControlButtons.gridx = 0;     
 				gbcControlButtons.gridy = 6; 
 				gbcControlButtons.gridwidth = 2;

			jLabel_Transparency = new JLabel();
			jLabel_Transparency.setHorizontalAlignment(SwingConstants.RIGHT); 
			jLabel_Transparency.setText("Transparency: ");

			jLabel_Smoothness = new JLabel();
			jLabel_Smoothness.setText("Smoothness: ");
			jLabel_Smoothness.setHorizontalAlignment(SwingConstants.RIGHT); 
			
			jLabel_Shininess = new JLabel();
			jLabel_Shininess.setHorizontalAlignment(SwingConstants.RIGHT); 
			jLabel_Shininess.setText("Shininess: ");
			
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			// The empty border pads top, left and right by 10 pixels and leaves the bottom at 0.
			jContentPane.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 0, 10));
			jContentPane.add(getJPanel_SurfaceMode(), gbcSurfaceModePanel);
			jContentPane.add(jLabel_Transparency,gbcTransparencyLabel);
			jContentPane.add(getJSlider_Transparency(),gbcTransparencySlider);
			jContentPane.add(jLabel_Smoothness,gbcWidthLabel);
			jContentPane.add(getJSlider_Smoothness(),gbcWidthSpinner);
			jContentPane.add(jLabel_Shininess, gbcShininessLabel);
			jContentPane.add(getJSlider_Shininess(), gbcShininessSlider);
			jContentPane.add(getJButton_Color(), gbcColorButton);
			jContentPane.add(getJButton_ForceGroupColor(), gbcForceGroupColorButton);
			jContentPane.add(getJPanel_OKCancel(), gbcControlButtons);
		}
		return jContentPane;
	}
	//----------------------------------------------------------------------
	private JPanel getJPanel_OKCancel() {
		if(jPanel_OKCancel==null) {
			jPanel_OKCancel=new JPanel();
			// Cancel is added before OK, so in the panel's default FlowLayout it appears on the
			// left.
			jPanel_OKCancel.add(getJButton_Cancel(), null);
			jPanel_OKCancel.add(getJButton_OK(), null);
		}
		return jPanel_OKCancel;
	}
	//----------------------------------------------------------------------
	private void initialize() {
 		// The caller's pack() replaces this size with the preferred size before the dialog shows.
 		setSize(300, 200);
 		setModal(true);
 		setResizable(false);
 		setTitle("Surfaces");
 		// The content pane and all its controls are created here on first call, which is why the
 		// constructor must set symbolSet before calling initialize.
 		setContentPane(getJContentPane_Main());
	}
	//----------------------------------------------------------------------
	private JSlider getJSlider_Smoothness() {
		if (jSlider_Smoothness == null) {
			// Range is 0 to 100. The initial 10 is replaced by the setValue call that follows.
			jSlider_Smoothness = new JSlider(SwingConstants.HORIZONTAL,0,100,10);
		}
		// Scales the stored fraction to slider units with rounding, for example 0.25f gives 25.
		// With snapToTicks on, a drag settles on a multiple of the minor spacing 10, so saved
		// values land on steps of 0.1.
		jSlider_Smoothness.setValue(Math.round(100*symbolSet.getSurfaceSmooth()));
		jSlider_Smoothness.setPaintLabels(true);
		jSlider_Smoothness.setSnapToTicks(true);
		jSlider_Smoothness.setMinorTickSpacing(10);
		jSlider_Smoothness.setMajorTickSpacing(20);
		return jSlider_Smoothness;
	}
	//----------------------------------------------------------------------
	private JSlider getJSlider_Transparency() {
		if (jSlider_Transparency == null) {
			jSlider_Transparency = new JSlider(SwingConstants.HORIZONTAL,0,100,10);
			// Same scaling as smoothness: 0.4f becomes 40. Tick marks are hidden, but labels at 0,
			// 20, ..., 100 are painted from the major spacing.
			jSlider_Transparency.setValue(Math.round(100*symbolSet.getSurfaceTransparent()));
			jSlider_Transparency.setSnapToTicks(true);
			jSlider_Transparency.setPaintTicks(false);
			jSlider_Transparency.setMajorTickSpacing(20);
			jSlider_Transparency.setMinorTickSpacing(10);
			jSlider_Transparency.setPaintLabels(true);
		}
		return jSlider_Transparency;
	}
	//----------------------------------------------------------------------
	private JSlider getJSlider_Shininess() {
		if (jSlider_Shininess == null) {
			jSlider_Shininess = new JSlider(SwingConstants.HORIZONTAL,0,100,10);
			// Converts the stored shininess fraction to 0..100, for example 0.6f becomes 60, and
			// snaps drags to steps of 10 like the other sliders.
			jSlider_Shininess.setValue(Math.round(100*symbolSet.getSurfaceShiny()));
			jSlider_Shininess.setPaintLabels(true);
			jSlider_Shininess.setSnapToTicks(true);
			jSlider_Shininess.setMinorTickSpacing(10);
			jSlider_Shininess.setMajorTickSpacing(20);
		}
		return jSlider_Shininess;
	}
	//----------------------------------------------------------------------
	private JPanel getJPanel_SurfaceMode() {
		if (jPanel_SurfaceMode == null) {
			jPanel_SurfaceMode = new JPanel();
			jPanel_SurfaceMode.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Render Mode", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, null, null));
			jPanel_SurfaceMode.add(getJRadioButton_Filled(), null);
			jPanel_SurfaceMode.add(getJRadioButton_Edges(), null);
			jPanel_SurfaceMode.add(getJRadioButton_Points(), null);
			// The group is a local variable. The buttons still stay mutually exclusive after this
			// method returns, because each button's model keeps a reference to the group.
			ButtonGroup bg=new ButtonGroup();
				bg.add(jRadioButton_Filled);
				bg.add(jRadioButton_Edges);
				bg.add(jRadioButton_Points);
			switch(symbolSet.getSurfaceMode()) {
				case 0:
					bg.setSelected(jRadioButton_Points.getModel(), true);
					break;
				case 1:
					bg.setSelected(jRadioButton_Edges.getModel(), true);
					break;
				default:
					bg.setSelected(jRadioButton_Filled.getModel(), true);
					break;
			}
		}
		return jPanel_SurfaceMode;
	}
	//----------------------------------------------------------------------
	private JRadioButton getJRadioButton_Filled() {
		if (jRadioButton_Filled == null) {
			jRadioButton_Filled = new JRadioButton();
			jRadioButton_Filled.setText("Filled");
			jRadioButton_Filled.setMnemonic(KeyEvent.VK_F);
		}
		return jRadioButton_Filled;
	}
	//----------------------------------------------------------------------
	private JRadioButton getJRadioButton_Edges() {
		if (jRadioButton_Edges == null) {
			jRadioButton_Edges = new JRadioButton();
			jRadioButton_Edges.setText("Edges");
			jRadioButton_Edges.setMnemonic(KeyEvent.VK_E);
		}
		return jRadioButton_Edges;
	}
	//----------------------------------------------------------------------
	private JRadioButton getJRadioButton_Points() {
		if (jRadioButton_Points == null) {
			jRadioButton_Points = new JRadioButton();
			jRadioButton_Points.setText("Points");
			jRadioButton_Points.setMnemonic(KeyEvent.VK_P);
		}
		return jRadioButton_Points;
	}
	//----------------------------------------------------------------------
}
