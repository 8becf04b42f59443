/*
 * Edits the polygon appearance held in an MVis_SymbolSet in a modal dialog: transparency,
 * shininess and color. The constructor takes the current color, then initialize builds the content
 * pane. Its lazy getters create two sliders seeded from the symbol set, a color button and the
 * OK/Cancel panel. The sliders work in whole percents from 0 to 100 and are converted to and from
 * the 0 to 1 floats of the set, with shininess inverted. Only OK writes the values back and sets
 * isOK; Cancel just hides.
 */
package quavilin;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.vecmath.Color3f;

public class MVis_PolygonsDialog extends JDialog {

  private static final long serialVersionUID = 1L;

  /**
   * Working color. A pick replaces it with a new Color3f rather than changing it, so the symbol
   * set gets the new color only on OK.
   */
  private Color3f currentColor = null;

  /**
   * True only after OK, and readable once the modal setVisible(true) call returns.
   */
  public boolean isOK = false;

  private JButton jButton_Cancel = null;
  private JButton jButton_Color  = null;
  private JButton jButton_OK     = null;
  private JPanel     jContentPane = null;
  private JPanel  jPanel_OKCancel = null;

  private MVis_SymbolSet  symbolSet  = null;
  private JLabel jLabel_Transparency = null;
  private JSlider jSlider_Transparency = null;
  private JLabel jLabel_Shininess = null;
  private JSlider jSlider_Shininess = null;

  public MVis_PolygonsDialog(JDialog parent, MVis_SymbolSet s) {
    super (parent, true);
    symbolSet = s;
    currentColor = symbolSet.getPolyColor();
    initialize();
  }

  private JButton getJButton_Cancel() {
    if (jButton_Cancel == null) {
      jButton_Cancel = new JButton();
      jButton_Cancel.setText("Cancel");
      jButton_Cancel.setMnemonic(java.awt.event.KeyEvent.VK_C);
      jButton_Cancel.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Leaves the symbol set and isOK untouched, discarding slider and color changes.
          MVis_PolygonsDialog.this.setVisible(false);
        }
      });
    }
    return jButton_Cancel;
  }

  private JButton getJButton_OK() {
    if (jButton_OK == null) {
      jButton_OK = new JButton();
      jButton_OK.setText("OK");
      jButton_OK.setMnemonic(java.awt.event.KeyEvent.VK_O);
      jButton_OK.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Converts percent to fraction: a slider at 30 stores a transparency of 0.3.
          symbolSet.setPolyTransparency(jSlider_Transparency.getValue()/100.0f);
          symbolSet.setPolyColor(currentColor);
          // Shininess is stored inverted: a slider at 20 stores (100 - 20) / 100 = 0.8. This is
          // the reverse of the mapping in getJSlider_Shininess.
          symbolSet.setPolyShininess((100.0f-jSlider_Shininess.getValue())/100.0f);

 		isOK = true;
		MVis_PolygonsDialog.this.setVisible(false);
        }
    	});
  	}
    return jButton_OK;
  }

  private JButton getJButton_Color(){
    if (jButton_Color == null) {
      jButton_Color = new JButton();
      jButton_Color.setText("Color...");
      jButton_Color.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // A canceled chooser returns null, and the working color is kept.
          Color newColor = JColorChooser.showDialog(jButton_Color, "Choose Polygon Color",
                                                                   currentColor.get());
          if (newColor != null) currentColor = new Color3f(newColor);
        }
      });
    }
    return jButton_Color;
  }

  private JPanel getJContentPane_Main() {
    if(jContentPane == null) {

      // All cells clone these horizontal-fill constraints and change only their position.
      // Components sit in rows 1, 3, 4 and 5. GridBagLayout gives empty rows no height, so they
      // show as four consecutive rows, with the color button and OK/Cancel panel spanning both
      // columns.
      GridBagConstraints gbcTransparencyLabel = new GridBagConstraints ();
	gbcTransparencyLabel.fill = GridBagConstraints.HORIZONTAL;
	gbcTransparencyLabel.weightx = 1.0;
        gbcTransparencyLabel.gridx = 0; gbcTransparencyLabel.gridy = 1;
	
      GridBagConstraints gbcTransparencySlider = (GridBagConstraints)gbcTransparencyLabel.clone();
        gbcTransparencySlider.gridx = 1; gbcTransparencySlider.gridy = 1;

      GridBagConstraints gbcWidthLabel = (GridBagConstraints)gbcTransparencyLabel.clone();
        gbcWidthLabel.gridx = 0; gbcWidthLabel.gridy = 2;

      GridBagConstraints gbcWidthSpinner = (GridBagConstraints)gbcTransparencyLabel.clone();
        gbcWidthSpinner.gridx = 1; gbcWidthSpinner.gridy = 2;

      GridBagConstraints gbcShininessLabel = (GridBagConstraints)gbcTransparencyLabel.clone();
        gbcShininessLabel.gridx = 0; gbcShininessLabel.gridy = 3;

      GridBagConstraints gbcShininessSlider = (GridBagConstraints)gbcTransparencyLabel.clone();
        gbcShininessSlider.gridx = 1; gbcShininessSlider.gridy = 3;

      GridBagConstraints gbcColorButton = (GridBagConstraints)gbcTransparencyLabel.clone();
	gbcColorButton.gridx = 0; gbcColorButton.gridy = 4;
      gbcColorButton.gridwidth = 2;

      GridBagConstraints gbcControlButtons = (GridBagConstraints)gbcTransparencyLabel.clone();
	gbcControlButtons.gridx = 0; gbcControlButtons.gridy = 5;
      gbcControlButtons.gridwidth = 2;

      jLabel_Transparency = new JLabel();
	jLabel_Transparency.setHorizontalAlignment(SwingConstants.RIGHT);
	jLabel_Transparency.setText("Transparency: ");

      jLabel_Shininess = new JLabel();
	jLabel_Shininess.setHorizontalAlignment(SwingConstants.RIGHT);
	jLabel_Shininess.setText("Shininess: ");

      jContentPane = new JPanel();
      jContentPane.setLayout(new GridBagLayout());
      jContentPane.setBorder(BorderFactory.createEmptyBorder(10,10,0,10));

      jContentPane.add(jLabel_Transparency,      gbcTransparencyLabel);
      jContentPane.add(getJSlider_Transparency(), gbcTransparencySlider);

      jContentPane.add(jLabel_Shininess, gbcShininessLabel);
      jContentPane.add(getJSlider_Shininess(), gbcShininessSlider);

      jContentPane.add(getJButton_Color(),  gbcColorButton);
      jContentPane.add(getJPanel_OKCancel(),  gbcControlButtons);
    }
    return jContentPane;
  }

  private JPanel getJPanel_OKCancel() {
    if(jPanel_OKCancel == null) {
      jPanel_OKCancel = new JPanel();
      jPanel_OKCancel.add(getJButton_Cancel(), null);
      jPanel_OKCancel.add(getJButton_OK(), null);
    }
    return jPanel_OKCancel;
  }

  private void initialize() {
    this.setSize(300, 200);
    this.setModal(true);
    this.setResizable(false);
    this.setTitle("Polygons");
    this.setContentPane(getJContentPane_Main());
  }

private JSlider getJSlider_Transparency() {
	if (jSlider_Transparency == null) {
		// The start value 10 is replaced at once by the stored transparency in percent, so 0.35
		// gives 35. Math.round keeps float error such as 34.99 from dropping a point. User drags
		// snap to the minor ticks every 10, and labels are drawn every 20.
		jSlider_Transparency = new JSlider(JSlider.HORIZONTAL, 0, 100, 10);
		jSlider_Transparency.setValue(Math.round(100*symbolSet.getPolyTransparency()));
		jSlider_Transparency.setPaintLabels(true);
		jSlider_Transparency.setSnapToTicks(true);
		jSlider_Transparency.setMinorTickSpacing(10);
		jSlider_Transparency.setMajorTickSpacing(20);
	}
	return jSlider_Transparency;
}
/**
 * This method initializes jSlider	
 * 	
 * @return javax.swing.JSlider	
 */    
private JSlider getJSlider_Shininess() {
	if (jSlider_Shininess == null) {
		// Shows 100 minus the stored shininess in percent, so shininess 0.8 sets the slider to 20,
		// and the OK handler turns 20 back into 0.8. Snapping and labels match the transparency
		// slider.
		jSlider_Shininess = new JSlider(JSlider.HORIZONTAL, 0, 100, 10);
		jSlider_Shininess.setValue(Math.round(100*(1.0f-symbolSet.getPolyShininess())));
		jSlider_Shininess.setPaintLabels(true);
		jSlider_Shininess.setSnapToTicks(true);
		jSlider_Shininess.setMinorTickSpacing(10);
		jSlider_Shininess.setMajorTickSpacing(20);
	}
	return jSlider_Shininess;
}

}
