package quavilin;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Panel of buttons, each opening a dialog that edits one part of the symbol set held at that
 * moment. A confirmed dialog raises needsRefresh. One instance can be pointed at different symbol
 * sets through setSymbolSet.
 */
public class MVis_SymbolSetPanel extends JPanel {
	
	/*
	 * Fields.
	 */
	protected JPanel jPanel_PointsEtc = null;
	protected JPanel jPanel_LinksEtc = null;
	protected JPanel jPanel_Secondaries = null;
	protected JButton jButton_Points = null;
	protected JButton jButton_Curves = null;
	protected JButton jButton_Links = null;
	protected JButton jButton_Polygons = null;
	protected JButton jButton_Surfaces = null;
	protected JButton jButton_SecPoints = null;
	protected JButton jButton_SecCurves = null;
	protected JButton jButton_Lines = null;
	/**
	 * Raised by any button whose dialog ends with isOK true. Nothing in this class lowers it, so
	 * it stays true until a caller passes false to setNeedsRefresh.
	 */
	protected boolean needsRefresh = false;
	protected JDialog myParent = null;
	protected MVis_Panel panel = null;
	protected MVis_Plotter plotter = null;
	/**
	 * May be null. The group and object panels build this panel with null and set the real set
	 * straight after. Each dialog gets whatever set is held when its button is pressed.
	 */
	protected MVis_SymbolSet symbolSet = null;

	/*
	 * Constructor.
	 */
	public MVis_SymbolSetPanel(JDialog mp, MVis_Panel thePanel, 
			MVis_SymbolSet ss) {
		
		super();
		
		myParent = mp;
		panel = thePanel;
		// thePanel must not be null, since getPlotter is called on it here.
		plotter = thePanel.getPlotter();
		symbolSet = ss;
		
		// Set up constraints.
		GridBagConstraints gbcPointsEtc = new GridBagConstraints();
		gbcPointsEtc.fill = GridBagConstraints.HORIZONTAL;
		gbcPointsEtc.gridy = 1;
		gbcPointsEtc.gridx = 0;
		gbcPointsEtc.gridwidth = 3;
		GridBagConstraints gbcLinksEtc = new GridBagConstraints();
		gbcLinksEtc.fill = GridBagConstraints.HORIZONTAL;
		gbcLinksEtc.gridy = 2;
		gbcLinksEtc.gridx = 0;
		gbcLinksEtc.gridwidth = 3;
		GridBagConstraints gbcSecondaries = new GridBagConstraints();
		gbcSecondaries.fill = GridBagConstraints.HORIZONTAL;
		gbcSecondaries.gridy = 3;
		gbcSecondaries.gridx = 0;
		gbcSecondaries.gridwidth = 3;
		
		setLayout(new GridBagLayout());

		// Add panels.
		add(getJPanel_PointsEtc(), gbcPointsEtc);
		add(getJPanel_LinksEtc(), gbcLinksEtc);
		add(getJPanel_Secondaries(), gbcSecondaries);
		
	}

	/*
	 * Methods.
	 */
	
	/*
	 * getJPanel_PointsEtc(): 
	 * 		This method initializes the JPanel for points, curves, and 
	 * 		surfaces.
	 * 
	 * 		Returns: JPanel
	 */
	private JPanel getJPanel_PointsEtc() {
		
		// Built once, so later calls return the same panel and its buttons are never added twice.
		if (jPanel_PointsEtc == null) {
			jPanel_PointsEtc = new JPanel();
			jPanel_PointsEtc.add(getJButton_Points(), null);
			jPanel_PointsEtc.add(getJButton_Curves(), null);
			jPanel_PointsEtc.add(getJButton_Surfaces(), null);
		}
		
		return jPanel_PointsEtc;
	}
	
	/*
	 * getJPanel_LinksEtc(): 
	 * 		This method initializes the JPanel for links, polygons and lines.
	 * 
	 * 		Returns: JPanel
	 */
	private JPanel getJPanel_LinksEtc() {
		
		if (jPanel_LinksEtc == null) {
			jPanel_LinksEtc = new JPanel();
			jPanel_LinksEtc.add(getJButton_Links(), null);
			jPanel_LinksEtc.add(getJButton_Polygons(), null);
			jPanel_LinksEtc.add(getJButton_Lines(), null);
		}
		
		return jPanel_LinksEtc;
	}

	/*
	 * getJPanel_Secondaries(): 
	 * 		This method initializes the secondary points and secondary curves 
	 * 		JPanel.
	 * 
	 * 		Returns: JPanel
	 */
	private JPanel getJPanel_Secondaries() {
		if (jPanel_Secondaries == null) {
			jPanel_Secondaries = new JPanel();
			jPanel_Secondaries.add(getJButton_SecPoints(), null);
			jPanel_Secondaries.add(getJButton_SecCurves(), null);
		}
		
		return jPanel_Secondaries;
	}
	
	/*
	 * getJButton_Points(): 
	 * 		This method initializes the button to set layer 0 points. 
	 * 
	 * 		Returns: JButton
	 */
	private JButton getJButton_Points() {
		
		if (jButton_Points == null) {
			jButton_Points = new JButton();
			jButton_Points.setText("Points...");
			jButton_Points.setEnabled(true);
			jButton_Points.setMnemonic(KeyEvent.VK_P);
			
			// The dialog gets the current symbolSet. true selects primary points; the
			// secondary-points button passes false to the same dialog class.
			jButton_Points.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
						
					// Create and show the dialog for modifying symbols in layer 0
					// (usually dots, crosses or circles).
					MVis_PointsDialog pDlg = new MVis_PointsDialog(
							myParent, symbolSet, true);
					pDlg.setLocationRelativeTo(myParent);
					pDlg.pack();
					pDlg.setVisible(true);
					// isOK is read as soon as setVisible returns. Only a confirmed dialog raises
					// the refresh flag, and a cancel leaves an earlier true in place.
					if (pDlg.isOK) {
						// Need to update.
						setNeedsRefresh(true);
					}	
						
				}
						
			});

		}
		
		return jButton_Points;
		
	}
	
	/*	
	 * getJButton_Curves(): 
	 * 		This method initializes the button to set layer 1 curves.
	 * 
	 * 		Returns: JButton
	 */
	private JButton getJButton_Curves() {
		
		if (jButton_Curves == null) {
			jButton_Curves = new JButton();
			jButton_Curves.setText("Curves...");
			jButton_Curves.setEnabled(true);
			jButton_Curves.setMnemonic(KeyEvent.VK_C);
			
			jButton_Curves.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
						
					// Create and show the dialog for modifying symbols in layer 1
					// (usually lines or tubes).
					MVis_LinesDialog cDlg = new MVis_LinesDialog(
							myParent, symbolSet, true, false);
					cDlg.setLocationRelativeTo(myParent);
					cDlg.pack();
					cDlg.setVisible(true);
					if (cDlg.isOK) {
						// Need to update.
						setNeedsRefresh(true);
					}	
						
				}
						
			});

		}
		
		return jButton_Curves;
		
	}
	
	/*
	 * getJButton_Links(): 
	 * 		This method initializes the button to set layer 3 strut-like 
	 * 		objects.
	 * 
	 * 		Returns: JButton
	 */
	private JButton getJButton_Links() {
		
		if (jButton_Links == null) {
			jButton_Links = new JButton();
			jButton_Links.setText("Links...");
			jButton_Links.setEnabled(true);
			jButton_Links.setMnemonic(KeyEvent.VK_L);
			
			jButton_Links.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
						
					// Create and show the dialog for modifying symbols in layer 3
					// (usually strut-like links).
					MVis_LinksDialog lDlg = new MVis_LinksDialog(myParent, symbolSet);
					lDlg.setLocationRelativeTo(myParent);
					lDlg.pack();
					lDlg.setVisible(true);
					if (lDlg.isOK) {
						// Need to update.
						setNeedsRefresh(true);
					}	
						
				}
						
			});

		}
		
		return jButton_Links;
		
	}
	
	/*
	 * getJButton_Polygons(): 
	 * 		This method initializes the button to set layer 4 polygon-like 
	 * 		objects.
	 * 
	 * 		Returns: JButton
	 */
	private JButton getJButton_Polygons() {
		
		if (jButton_Polygons == null) {
			jButton_Polygons = new JButton();
			jButton_Polygons.setText("Polygons...");
			jButton_Polygons.setEnabled(true);
			jButton_Polygons.setMnemonic(KeyEvent.VK_Y);
			
			jButton_Polygons.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
						
					// Create and show the dialog for modifying symbols in layer 4
					// (usually polygon-like links).
					MVis_PolygonsDialog pDlg = new MVis_PolygonsDialog(
							myParent, symbolSet);
					pDlg.setLocationRelativeTo(myParent);
					pDlg.pack();
					pDlg.setVisible(true);
					if (pDlg.isOK) {
						// Need to update.
						setNeedsRefresh(true);
					}	
						
				}
						
			});

		}
		
		return jButton_Polygons;
		
	}
	
	/*
	 * getJButton_Lines():
	 * 		This method initializes the button for 1-d objects like Bezier 
	 * 		curves.
	 * 
	 * 		Returns: JButton
	 */
	private JButton getJButton_Lines() {
		
		if (jButton_Lines == null) {
			jButton_Lines = new JButton();
			jButton_Lines.setText("Lines...");
			jButton_Lines.setEnabled(true);
			jButton_Lines.setMnemonic(KeyEvent.VK_Y);
			
			jButton_Lines.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
						
					// Create and show the dialog for modifying symbols in 
					// layer 2.
					MVis_LinesDialog pDlg = new MVis_LinesDialog(
							myParent, symbolSet, false, true);
					pDlg.setLocationRelativeTo(myParent);
					pDlg.pack();
					pDlg.setVisible(true);
					if (pDlg.isOK) {
						// Need to update.
						setNeedsRefresh(true);
					}	
						
				}
						
			});

		}
		
		return jButton_Lines;
		
	}
	
	/*
	 * getJButton_Surfaces(): 
	 * 		This method initializes the surfaces JButton.
	 * 
	 * 		Returns: JButton
	 */
	private JButton getJButton_Surfaces() {
		
		if (jButton_Surfaces == null) {
			jButton_Surfaces = new JButton();
			jButton_Surfaces.setText("Surfaces...");
			jButton_Surfaces.setMnemonic(KeyEvent.VK_S);
			
			jButton_Surfaces.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
						
					// Create and show the dialog for modifying surface 
					// symbols.
					MVis_SurfacesDialog sDlg = new MVis_SurfacesDialog(
							myParent, symbolSet);
					sDlg.setLocationRelativeTo(myParent);
					sDlg.pack();
					sDlg.setVisible(true);
					if (sDlg.isOK) {
						// Need to update.
						setNeedsRefresh(true);
					}	
						
				}
						
			});

		}
		
		return jButton_Surfaces;
		
	}
	
	/*
	 * getJButton_SecPoints(): 
	 * 		This method initializes the button to set layer 0 secondary points.
	 * 
	 * 		Returns: JButton
	 */
	private JButton getJButton_SecPoints() {
		
		if (jButton_SecPoints == null) {
			jButton_SecPoints = new JButton();
			jButton_SecPoints.setText("Secondary Points...");
			jButton_SecPoints.setEnabled(true);
			jButton_SecPoints.setMnemonic(KeyEvent.VK_P);
			
			jButton_SecPoints.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
						
					// Create and show the dialog for modifying symbols in 
					// secondary layer 0 (usually cross-circles).
					MVis_PointsDialog pDlg = new MVis_PointsDialog(
							myParent, symbolSet, false);
					pDlg.setLocationRelativeTo(myParent);
					pDlg.pack();
					pDlg.setVisible(true);
					if (pDlg.isOK) {
						// Need to update.
						setNeedsRefresh(true);
					}	
						
				}
						
			});

		}
		
		return jButton_SecPoints;
		
	}
	
	/*
	 * getJButton_SecCurves(): 
	 * 		This method initializes the button to set secondary layer 1 curves.
	 * 
	 * 		Returns: JButton
	 */
	private JButton getJButton_SecCurves() {
		
		if (jButton_SecCurves == null) {
			jButton_SecCurves = new JButton();
			jButton_SecCurves.setText("Secondary Curves...");
			jButton_SecCurves.setEnabled(true);
			jButton_SecCurves.setMnemonic(KeyEvent.VK_C);
			
			jButton_SecCurves.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
						
					// Create and show the dialog for modifying symbols in 
					// secondary layer 1 (usually lines or tubes).
					MVis_LinesDialog cDlg = new MVis_LinesDialog(
							myParent, symbolSet, false, false);
					cDlg.setLocationRelativeTo(myParent);
					cDlg.pack();
					cDlg.setVisible(true);
					if (cDlg.isOK) {
						// Need to update.
						setNeedsRefresh(true);
					}	
						
				}
						
			});

		}
		
		return jButton_SecCurves;
		
	}
	
	/*
	 * setNeedsRefresh(): 
	 * 		Toggle the 'needs refresh' field.
	 * 
	 * 		Returns: void
	 */
	public void setNeedsRefresh(boolean nr) {
		
		needsRefresh = nr;
		
	}
	
	/*
	 * getNeedsRefresh(): 
	 * 		Accessor for the 'needs refresh' field.
	 * 
	 * 		Returns: boolean
	 */
	public boolean getNeedsRefresh() {
		
		return needsRefresh;
		
	}
	
	/*
	 * getSymbolSet(): 
	 *		Accessor for the symbol set field.
	 *
	 *		Returns: MVis_SymbolSet
	 */
	protected MVis_SymbolSet getSymbolSet() {
		
		return symbolSet;
		
	}
	
	/*
	 * setSymbolSet(): 
	 *		Mutator for the symbol set field.
	 *
	 *		Returns: void
	 */
	public void setSymbolSet(MVis_SymbolSet ss) {
		
		// Takes effect for the next dialog opened. needsRefresh is not reset, so an edit made
		// under one set still counts after switching.
		symbolSet = ss;
		
	}
	
	/*
	 * getForceGroupColor(): 
	 *		Check to see if we want to force group colors.
	 *
	 *		Returns: boolean
	 */
	public boolean getForceGroupColor() {
		
		// Needs a non-null symbol set; while it is still null this throws NullPointerException.
		return symbolSet.getForceGroupColor();
		
	}
	
}
