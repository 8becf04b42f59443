/*
 * Shows a modal Plot Options dialog that edits the plotter of an MVis_Panel: background color,
 * projection policy, data-wide scaling and, through the Groups tab, the per-group symbol sets.
 * Most controls write into the plotter as soon as they are used. The constructor therefore
 * snapshots the prior state in copyInitialValues, and Cancel writes that snapshot back before
 * replotting. Apply and Done push the groups panel's force-group-color choice into every symbol
 * set and replot. Done replots only when the groups panel's needs-refresh flag is set; a
 * global-scaling toggle raises that flag and Apply clears it. Widgets are built lazily by getters
 * the first time initialize asks for the content pane.
 */
package quavilin;

import java.awt.BorderLayout;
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
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

public class MVis_PlotOptionDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Snapshot of plotter state taken by copyInitialValues and written back by Cancel; the group
	 * symbol sets are held as getCopy() results, one per group.
	 */
	private Color initBgColor = null;
	// 0 = orthogonal (parallel), 1 = perspective
	private int initProjection = 0;
	private boolean initGlobalScaling = false;
	private MVis_SymbolSet[] initGroupSymbolSets = null;

	/**
	 * Each widget below is created on the first call of its getter and reused afterwards.
	 */
	private JButton jButton_APPLY = null;
	private JButton jButton_Background = null;
	private JButton jButton_CANCEL = null;
	private JButton jButton_DONE = null;
	private JButton jButton_Lines = null;
	private JButton jButton_Text = null;
	private JPanel jContentPane = null;
	private JPanel jPanel = null;
	private JPanel jPanel_PlotOptionsGeneral = null;
	private JPanel jPanel_PlotOptionsGroup = null;
	private JPanel jPanel_Projection = null;
	private JRadioButton jRadioButton_Orthogonal = null;
	private JRadioButton jRadioButton_Perspective = null;
	private JRadioButton jRadioButton_GlobalScaling = null;
	private JTabbedPane jTabbedPane = null;

	/**
	 * panel is replotted through redoPlot; plotter is its plotter, fetched once in the constructor
	 * and changed directly by the controls.
	 */
	private MVis_Panel panel = null;
	private JDialog parent;
	private MVis_Plotter plotter = null;
	/**
	 * Built in getJTabbedPane; its needs-refresh and force-group-color flags steer Apply and Done.
	 */
	private MVis_SymbolSetPanelGroups groupsPanel = null;

	// +++++++++++++ public methods +++++++++++++++

	/**
	 *	Call for initialize & show
	 */
	public MVis_PlotOptionDialog(MVis_Panel thePanel) {
		super();
		parent = this;
		panel = thePanel;
		plotter = thePanel.getPlotter();
		// initialize builds every widget, including groupsPanel, so the listeners find it set; the
		// snapshot is then taken from the still unchanged plotter.
		initialize();
		copyInitialValues();
		setLocationRelativeTo(thePanel.getMainProgramFrame());
		pack();
		// Shown last, after the snapshot, so the user cannot change plotter state before it is
		// saved.
		setVisible(true);
	}

	// ++++++++++ private methods +++++++++

	/**
	 *	Copy initial values for deferred/cancel
	 */
	private void copyInitialValues() {
		// A new Color built from the packed RGB value rather than the plotter's own Color object.
		initBgColor = new Color(plotter.getBackgroundColor().getRGB());
		initProjection = plotter.universe.getProjectionPolicy();
		initGlobalScaling = plotter.getGlobalScaling();
		MVis_SymbolSet[] groupSymbolSet = plotter.getGroupSymbolSet();
		int nGroups = groupSymbolSet.length;
		// Each group's set is stored as the result of getCopy() rather than the live object; an
		// empty group array gives an empty snapshot.
		initGroupSymbolSets = new MVis_SymbolSet[nGroups];
		for (int i = 0; i < nGroups; i++) {
			initGroupSymbolSets[i] = groupSymbolSet[i].getCopy();
		}
	}

	/**
	 * This method initializes jButton_APPLY
	 */
	private JButton getJButton_APPLY() {
		if (jButton_APPLY == null) {
			jButton_APPLY = new JButton();
			jButton_APPLY.setText("Apply");
			jButton_APPLY.setMnemonic(KeyEvent.VK_A);
			jButton_APPLY.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					checkForceGroupColor();
					panel.redoPlot();
					// The plot is current now, so Done will skip its replot unless a later change
					// sets the flag again.
					groupsPanel.setNeedsRefresh(false);
				}
			});
		}
		return jButton_APPLY;
	}

	/**
	 *	If "force group color" radio button touched
	 * 	update all symbol sets
	 */
	private void checkForceGroupColor() {
		// Runs only when the groups panel reports the check is needed; then every group symbol set
		// gets the same flag, e.g. three groups and a true choice leave three sets with
		// force-group-color true.
		if (groupsPanel.getNeedsForceGroupColorCheck()) {
			boolean fgc = groupsPanel.getForceGroupColor();
			int nSymbolSets = plotter.getGroupSymbolSet().length;
			for (int i = 0; i < nSymbolSets; i++) {
				plotter.getGroupSymbolSet()[i].setForceGroupColor(fgc);
			}
		}
	}

	/**
	 * This method initializes jButton_Background
	 */
	private JButton getJButton_Background() {
		if (jButton_Background == null) {
			jButton_Background = new JButton();
			jButton_Background.setText("Background Color...");
			jButton_Background.setMnemonic(KeyEvent.VK_B);
			jButton_Background.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// showDialog returns null when the chooser is cancelled, so the plotter keeps
					// its color then; a chosen color is written at once, without a replot.
					Color newColor = JColorChooser.showDialog(
							jButton_Background, "Choose Background Color",
							plotter.getBackgroundColor());
					if (newColor != null) {
						plotter.setBackgroundColor(newColor);
					}
				}
			});
		}
		return jButton_Background;
	}

	/**
	 * This method initializes jButton_CANCEL
	 */
	private JButton getJButton_CANCEL() {
		if (jButton_CANCEL == null) {
			jButton_CANCEL = new JButton();
			jButton_CANCEL.setText("Cancel");
			jButton_CANCEL.setMnemonic(KeyEvent.VK_C);
			jButton_CANCEL.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// restore initial values:
					plotter.setBackgroundColor(initBgColor);
					plotter.universe.setProjectionPolicy(initProjection);
					plotter.setGlobalScaling(initGlobalScaling);
					plotter.setForceScaleAndOffset();
					int nGroups = initGroupSymbolSets.length;
					MVis_SymbolSet[] groupSymbolSets = plotter.getGroupSymbolSet();
					// Places the snapshot objects themselves into the array returned by
					// getGroupSymbolSet, slot by slot for the snapshot's length.
					System.arraycopy(initGroupSymbolSets, 0, groupSymbolSets, 0, nGroups);
					// The first group's saved flag stands for all groups, matching
					// checkForceGroupColor, which gives every set the same flag.
					plotter.setGlobalForceGroupColor(initGroupSymbolSets[0].getForceGroupColor());
					panel.redoPlot();
					setVisible(false);
				}
			});
		}
		return jButton_CANCEL;
	}

	/**
	 * This method initializes jButton_DONE
	 */
	private JButton getJButton_DONE() {
		if (jButton_DONE == null) {
			jButton_DONE = new JButton();
			jButton_DONE.setText("Done");
			jButton_DONE.setMnemonic(KeyEvent.VK_D);
			jButton_DONE.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setVisible(false);
					checkForceGroupColor();
					// Replots only if something marked the groups panel for refresh since the last
					// Apply, such as a global-scaling toggle.
					if (groupsPanel.getNeedsRefresh()) {
						// Set 0 is read because checkForceGroupColor gives every set the same
						// flag.
						boolean fgc = plotter.getGroupSymbolSet()[0].
								getForceGroupColor();
						plotter.setGlobalForceGroupColor(fgc);
						panel.redoPlot();
					}
				}
			});
		}
		return jButton_DONE;
	}

	/**
	 * This method initializes jButton_Lines
	 */
	private JButton getJButton_Lines() {
		if (jButton_Lines == null) {
			jButton_Lines = new JButton();
			jButton_Lines.setText("Lines...");
			// Created disabled, hidden and without a listener; it only holds row 1 of the General
			// tab grid.
			jButton_Lines.setEnabled(false);
			jButton_Lines.setMnemonic(KeyEvent.VK_L);
			jButton_Lines.setVisible(false);
		}
		return jButton_Lines;
	}

	/**
	 * This method initializes jButton_Text
	 */
	private JButton getJButton_Text() {
		if (jButton_Text == null) {
			jButton_Text = new JButton();
			jButton_Text.setText("Text...");
			// Same as the Lines button: disabled, hidden, no listener, holding row 0.
			jButton_Text.setEnabled(false);
			jButton_Text.setMnemonic(KeyEvent.VK_T);
			jButton_Text.setVisible(false);
		}
		return jButton_Text;
	}

	/**
	 * This method initializes jContentPane
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			// Tabs fill the center and the Cancel, Apply, Done row runs along the bottom.
			jContentPane.add(getJTabbedPane(), BorderLayout.CENTER);
			jContentPane.add(getJPanel(), BorderLayout.SOUTH);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jPanel
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.add(getJButton_CANCEL(), null);
			jPanel.add(getJButton_APPLY(), null);
			jPanel.add(getJButton_DONE(), null);
		}
		return jPanel;
	}

	/**
	 * This method initializes jPanel_PlotOptionsGeneral
	 */
	private JPanel getJPanel_PlotOptionsGeneral() {
		if (jPanel_PlotOptionsGeneral == null) {
			GridBagConstraints gbcGlobalScaling = new GridBagConstraints();
			gbcGlobalScaling.gridx = 0;
			gbcGlobalScaling.gridy = 4;
			gbcGlobalScaling.gridwidth = 2;
			GridBagConstraints gbcBackground = new GridBagConstraints();
			gbcBackground.gridx = 0;
			gbcBackground.gridy = 3;
			gbcBackground.gridwidth = 2;
			GridBagConstraints gbcProjection = new GridBagConstraints();
			gbcProjection.gridx = 0;
			gbcProjection.gridy = 2;
			gbcProjection.gridwidth = 2;
			GridBagConstraints gbcLines = new GridBagConstraints();
			gbcLines.gridx = 0;
			gbcLines.gridy = 1;
			gbcLines.gridwidth = 2;
			GridBagConstraints gbcText = new GridBagConstraints();
			gbcText.gridx = 0;
			gbcText.gridy = 0;
			gbcText.gridwidth = 2;
			jPanel_PlotOptionsGeneral = new JPanel();
			jPanel_PlotOptionsGeneral.setLayout(new GridBagLayout());
			jPanel_PlotOptionsGeneral.add(getJButton_Text(), gbcText);
			jPanel_PlotOptionsGeneral.add(getJButton_Lines(), gbcLines);
			jPanel_PlotOptionsGeneral.add(getJPanel_Projection(),
					gbcProjection);
			jPanel_PlotOptionsGeneral.add(getJButton_Background(),
					gbcBackground);
			jPanel_PlotOptionsGeneral.add(getJRadioButton_GlobalScaling(),
					gbcGlobalScaling);
		}
		return jPanel_PlotOptionsGeneral;
	}

	/**
	 * This method initializes jRadioButton_GlobalScaling
	 */
	private JRadioButton getJRadioButton_GlobalScaling() {
		if (jRadioButton_GlobalScaling == null) {
			// Not in a ButtonGroup, so it toggles on and off like a check box; its start state is
			// read from the plotter.
			jRadioButton_GlobalScaling = new JRadioButton();
			jRadioButton_GlobalScaling.setText("Data-wide plot scaling");
			jRadioButton_GlobalScaling.setMnemonic(KeyEvent.VK_D);
			jRadioButton_GlobalScaling.setSelected(plotter.getGlobalScaling());
			jRadioButton_GlobalScaling.addActionListener(new java.awt.event
					.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Scale and offset are recomputed right after the scaling mode changes, and
					// the refresh flag makes Done replot.
					plotter.setGlobalScaling(jRadioButton_GlobalScaling.
							isSelected());
					plotter.setForceScaleAndOffset();
					groupsPanel.setNeedsRefresh(true);
				}
			});
		}
		return jRadioButton_GlobalScaling;
	}

	/**
	 * This method initializes jPanel_Projection
	 */
	private JPanel getJPanel_Projection() {
		if (jPanel_Projection == null) {
			jPanel_Projection = new JPanel();
			jPanel_Projection.setName("Projection");
			jPanel_Projection.setBorder(BorderFactory.createTitledBorder(null,
					"Projection", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
			jPanel_Projection.add(getJRadioButton_Perspective(), null);
			jPanel_Projection.add(getJRadioButton_Orthogonal(), null);
			// The getter calls above created both buttons, so the fields are non-null here;
			// grouping makes the two choices exclusive.
			ButtonGroup bg = new ButtonGroup();
			bg.add(jRadioButton_Perspective);
			bg.add(jRadioButton_Orthogonal);
			// Policy 0 selects Orthogonal, 1 selects Perspective; any other value leaves neither
			// button selected.
			switch (plotter.universe.getProjectionPolicy()) {
			case 0:
				jRadioButton_Orthogonal.setSelected(true);
				break;
			case 1:
				jRadioButton_Perspective.setSelected(true);
				break;
			default:
			}
		}
		return jPanel_Projection;
	}

	/**
	 * This method initializes jRadioButton_Orthogonal
	 */
	private JRadioButton getJRadioButton_Orthogonal() {
		if (jRadioButton_Orthogonal == null) {
			jRadioButton_Orthogonal = new JRadioButton();
			jRadioButton_Orthogonal.setText("Orthogonal");
			jRadioButton_Orthogonal.setMnemonic(KeyEvent.VK_O);
			jRadioButton_Orthogonal.addActionListener(new java.awt.event.
					ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Writes policy 0 to the universe at once; this listener does not mark the
					// groups panel for refresh, and Cancel restores the saved policy.
					if (jRadioButton_Orthogonal.isSelected()) {
						plotter.universe.
								setProjectionPolicy(0);
					}
				}
			});
		}
		return jRadioButton_Orthogonal;
	}

	/**
	 * This method initializes jRadioButton_Perspective
	 */
	private JRadioButton getJRadioButton_Perspective() {
		if (jRadioButton_Perspective == null) {
			jRadioButton_Perspective = new JRadioButton();
			jRadioButton_Perspective.setText("Perspective");
			jRadioButton_Perspective.setMnemonic(KeyEvent.VK_P);
			jRadioButton_Perspective.addActionListener(new java.awt.event.
					ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Writes policy 1 at once, mirroring the Orthogonal listener.
					if (jRadioButton_Perspective.isSelected()) {
						plotter.universe.
								setProjectionPolicy(1);
					}
				}
			});
		}
		return jRadioButton_Perspective;
	}

	/**
	 * This method initializes jTabbedPane
	 */
	private JTabbedPane getJTabbedPane() {
		if (jTabbedPane == null) {
			jTabbedPane = new JTabbedPane();
			jTabbedPane.addTab("General", null, getJPanel_PlotOptionsGeneral(),
					null);
			// groupsPanel is created here, so it exists as soon as the content pane is built,
			// before any button can be clicked.
			groupsPanel = new MVis_SymbolSetPanelGroups(this, panel);
			jTabbedPane.addTab("Groups", null, groupsPanel, null);
			// Mnemonics are set by tab index, so they depend on the addTab order above: 0 is
			// General, 1 is Groups.
			jTabbedPane.setMnemonicAt(0, KeyEvent.VK_G);
			jTabbedPane.setMnemonicAt(1, KeyEvent.VK_R);
		}
		return jTabbedPane;
	}

	/**
	 *	This method initializes this
	 */
	private void initialize() {
		// The constructor's later pack() resizes the dialog to its preferred size.
		this.setSize(290, 205);
		// Modal, so the constructor's setVisible(true) blocks until a button hides the dialog.
		this.setModal(true);
		this.setResizable(false);
		this.setTitle("Plot Options");
		this.setContentPane(getJContentPane());
	}

}
