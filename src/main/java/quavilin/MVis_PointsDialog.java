/*
 * Edits one point symbol of an MVis_SymbolSet in a modal dialog: the primary or the secondary one,
 * as the constructor flag chooses. The constructor records the set and the flag, then initialize
 * builds the content pane. Its lazy getters create a symbol combo box, a scale spinner, a color
 * button and the OK/Cancel panel, each seeded from the set. Edits stay in those widgets and in
 * currentColor until OK writes all three back and sets isOK; Cancel only hides the dialog.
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
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.vecmath.Color3f;

public class MVis_PointsDialog extends JDialog {

  private static final long serialVersionUID = 1L;

  /**
   * Working color handed to the chooser. A pick replaces it with a new Color3f rather than
   * changing it, so the symbol set receives the new color only through the OK handler.
   */
  private Color3f currentColor = null;

  /**
   * Set to true only by the OK handler. Since the dialog is modal, the caller can read it after
   * setVisible(true) returns to tell OK from Cancel.
   */
  public boolean isOK = false;


  private JButton jButton_Cancel = null;
  private JButton jButton_Color  = null;
  private JButton jButton_OK     = null;
  private JComboBox  jComboBox_SymbolType = null;
  private JPanel     jContentPane = null;
  private JLabel  jLabel_SymbolScale = null;
  private JLabel  jLabel_SymbolType  = null;
  private JPanel  jPanel_OKCancel = null;

  private JSpinner jSpinner_Scale = null;

  private MVis_SymbolSet  symbolSet  = null;

  /**
   * Chooses which point symbol every getter and the OK handler use. The constructor sets it before
   * initialize because the widget getters read it while building.
   */
  private boolean isPrimary = true;

  public MVis_PointsDialog(JDialog parent, MVis_SymbolSet s, boolean isPri){
    super (parent, true);
    symbolSet  = s;
    isPrimary  = isPri;

    if (isPrimary) currentColor = symbolSet.getPtSymbolColor();
    else           currentColor = symbolSet.getSecPtSymbolColor();

    initialize();
  }

  private JButton getJButton_Cancel() {
    if (jButton_Cancel == null) {
      jButton_Cancel = new JButton();
      jButton_Cancel.setText("Cancel");
      jButton_Cancel.setMnemonic(java.awt.event.KeyEvent.VK_C);
      jButton_Cancel.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Hides without touching the symbol set or isOK, so the edits are discarded.
          MVis_PointsDialog.this.setVisible(false);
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

          if (isPrimary) {
            // The combo index is stored as the symbol type. The widgets read here already exist
            // because initialize ran in the constructor.
            symbolSet.setPtSymbolType(jComboBox_SymbolType.getSelectedIndex());
            // The spinner model holds a Double, which is narrowed here to the float the setter
            // takes.
            symbolSet.setPtSymbolScale(((Number)jSpinner_Scale.getValue()).floatValue());
            symbolSet.setPtSymbolColor(currentColor);

          } else {
            symbolSet.setSecPtSymbolType(jComboBox_SymbolType.getSelectedIndex());
            symbolSet.setSecPtSymbolScale(((Number)jSpinner_Scale.getValue()).floatValue());
            symbolSet.setSecPtSymbolColor(currentColor);
          }

          isOK = true;
          MVis_PointsDialog.this.setVisible(false);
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
          Color newColor = JColorChooser.showDialog(jButton_Color, "Choose Symbol Color",
                                                                   currentColor.get());
          if (newColor != null) currentColor = new Color3f(newColor);
        }
      });
    }
    return jButton_Color;
  }

  private JComboBox getJComboBox_SymbolType(){
    if (jComboBox_SymbolType == null) {
      jComboBox_SymbolType = new JComboBox();

      // Adds one entry per symbol name, so item i stands for symbol type i. Selecting a stored
      // type outside that range makes JComboBox throw IllegalArgumentException.
      int i, nSymbolTypes = MVis_Universe.MVIS_SYMBOL_NAMES.length;
      for (i = 0; i < nSymbolTypes; i++) 
        jComboBox_SymbolType.addItem(MVis_Universe.MVIS_SYMBOL_NAMES[i]);

      if (isPrimary)
        jComboBox_SymbolType.setSelectedIndex(symbolSet.getPtSymbolType());
      else
        jComboBox_SymbolType.setSelectedIndex(symbolSet.getSecPtSymbolType());
    }
    return jComboBox_SymbolType;
  }

  private JSpinner getJComboBox_SymbolScale(){
    if (jSpinner_Scale == null) {
      jSpinner_Scale = new JSpinner();
      // Range is 0.0 to 3.0 in steps of 0.2, so 1.0 goes to 1.2 on one click up.
      // SpinnerNumberModel throws IllegalArgumentException if the stored scale lies outside the
      // range.
      if (isPrimary)
        jSpinner_Scale.setModel(new SpinnerNumberModel(symbolSet.getPtSymbolScale(),
                                                       0.0, 3.0, 0.2));
      else
        jSpinner_Scale.setModel(new SpinnerNumberModel(symbolSet.getSecPtSymbolScale(),
                                                       0.0, 3.0, 0.2));
    }
    return jSpinner_Scale;
  }

  private JPanel getJContentPane_Main() {
    if(jContentPane == null) {

      GridBagConstraints gbcDefault1 = new GridBagConstraints();
	gbcDefault1.fill = GridBagConstraints.HORIZONTAL;
	gbcDefault1.weightx = 1.0;

      GridBagConstraints gbcDefault = new GridBagConstraints ();
	gbcDefault.fill = GridBagConstraints.HORIZONTAL;
	gbcDefault.weightx = 1.0;

      // Each cell clones the horizontal-fill constraints and sets only its position. Labels go in
      // column 0 and widgets in column 1 on rows 0 and 1; the color button and the OK/Cancel panel
      // span both columns on rows 2 and 3.
      GridBagConstraints gbcSymbolLabel = (GridBagConstraints)gbcDefault1.clone();
	gbcSymbolLabel.gridx = 0; gbcSymbolLabel.gridy = 0;

      GridBagConstraints gbcSymbolCombo = (GridBagConstraints)gbcDefault1.clone();
	gbcSymbolCombo.gridx = 1; gbcSymbolCombo.gridy = 0;

      GridBagConstraints gbcScaleLabel = (GridBagConstraints)gbcDefault1.clone();
	gbcScaleLabel.gridx = 0; gbcScaleLabel.gridy = 1;

      GridBagConstraints gbcScaleSpinner = (GridBagConstraints)gbcDefault1.clone();
	gbcScaleSpinner.gridx = 1; gbcScaleSpinner.gridy = 1;

      GridBagConstraints gbcColorButton = (GridBagConstraints)gbcDefault1.clone();
	gbcColorButton.gridx = 0; gbcColorButton.gridy = 2;
      gbcColorButton.gridwidth = 2;

      GridBagConstraints gbcControlButtons = (GridBagConstraints)gbcDefault1.clone();
	gbcControlButtons.gridx = 0; gbcControlButtons.gridy = 3;
      gbcControlButtons.gridwidth = 2;

      jLabel_SymbolScale = new JLabel();
      jLabel_SymbolScale.setText("Scale: ");
      jLabel_SymbolScale.setHorizontalAlignment(SwingConstants.RIGHT);

      jLabel_SymbolType = new JLabel();
      jLabel_SymbolType.setText("Symbol: ");
      jLabel_SymbolType.setHorizontalAlignment(SwingConstants.RIGHT);

      jContentPane = new JPanel();
      jContentPane.setLayout(new GridBagLayout());
      jContentPane.setBorder(BorderFactory.createEmptyBorder(10,10,0,10));

      jContentPane.add(jLabel_SymbolType,      gbcSymbolLabel);
      jContentPane.add(getJComboBox_SymbolType(), gbcSymbolCombo);

      jContentPane.add(jLabel_SymbolScale,             gbcScaleLabel);
      jContentPane.add(getJComboBox_SymbolScale(), gbcScaleSpinner);

      // Placement follows gridy, not the order of these add calls, so the color button still sits
      // above the buttons panel.
      jContentPane.add(getJPanel_OKCancel(),  gbcControlButtons);
      jContentPane.add(getJButton_Color(),  gbcColorButton);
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
    // Fixed size and not resizable; the title shows which point symbol is being edited.
    this.setSize(300, 200);
    this.setModal(true);
    this.setResizable(false);

    if (isPrimary) this.setTitle("Point Symbol");
    else           this.setTitle("Secondary Point Symbol");

    this.setContentPane(getJContentPane_Main());
  }

}
