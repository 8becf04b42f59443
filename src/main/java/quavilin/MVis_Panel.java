/*
 * Hosts the plotter's 3-D canvas and builds the plot window's menus, which send each action to the
 * plotter for either the whole object list or a single object. objectShown is the shared state:
 * plot sets it, and redoPlot, setShow and the object lookups read it, so redraws and toggles keep
 * to the view chosen last. Object numbers are 1-based for the user and become 0-based indices when
 * objects are fetched from the main and temporary lists. The window is built lazily and hidden on
 * close, so its menus and this panel stay between showings.
 */
package quavilin;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import ralvetro.Morpheus_globals;

import rallelin.Morpheus_object;
import rallelin.Morpheus_objectList;

/**
 * The plot window's panel: the plotter's canvas, and what the window's menu does with it. It
 * remembers whether all objects or one object (1-based) is shown, so redoPlot redraws that view.
 */
public class MVis_Panel extends JPanel {

	private static final long serialVersionUID = 1L;
	private JFrame mainProgramFrame;
	private Morpheus_globals globals;
	private MVis_Plotter plotter;
	private JFrame plotWindow = null;
	private int objectShown = 0;	// 0 = all objects

	public MVis_Panel(JFrame mainFrame, Morpheus_globals g) {
		super(new BorderLayout());
		mainProgramFrame = mainFrame;
		globals = g;
		plotter = new MVis_Plotter(mainFrame, g, g.getObjList());
		add(plotter.getCanvas3D(), BorderLayout.CENTER);
		setPreferredSize(new Dimension(600, 600));
	}

	public MVis_Plotter getPlotter() {
		return plotter;
	}

	public JFrame getMainProgramFrame() {
		return mainProgramFrame;
	}

	// The object shown, with its counterpart in the temporary list if there is one
	private Morpheus_object shown() {
		// Valid only while objectShown is 1 or more; the 1-based number becomes a 0-based index.
		return globals.getObjList().getObjectI(objectShown - 1);
	}

	private Morpheus_object shownTemp() {
		Morpheus_objectList temp = globals.getTempObjList();
		// The same index is used in the temporary list, and there is no counterpart when that list
		// is absent.
		return (temp == null) ? null : temp.getObjectI(objectShown - 1);
	}

	// Plots all objects (k = 0) or object k, building the scene anew
	public void plot(int k) {
		Morpheus_objectList objList = globals.getObjList();
		// A number above the object count falls back to all objects: 7 with 5 objects plots all of
		// them.
		objectShown = (k > objList.getNObjects()) ? 0 : k;
		// The plot dimension is taken from the current list before every full rebuild.
		plotter.setPlotDim(objList.getDim());
		if (objectShown == 0) plotter.plotList(objList, true);
		else plotter.plotObject(shown(), shownTemp(), objList, true);
	}

	public void redoPlot() {
		// Redraws the current view without a new scene, giving the plotter the temporary list or
		// counterpart as well.
		if (objectShown == 0) plotter.plotUpdate(globals.getObjList(), globals.getTempObjList());
		else plotter.plotUpdate(shown(), shownTemp(), globals.getObjList());
	}

	// The plot window with its menu, built on first use; closing it hides it
	public JFrame getPlotWindow() {
		// Later calls return the same frame, so the menus are built only once.
		if (plotWindow != null) return plotWindow;
		plotWindow = new JFrame(globals.getProgramTitle() + " plot");
		plotWindow.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		plotWindow.getContentPane().add(this);
		JMenuBar bar = new JMenuBar();
		JMenu plotMenu = new JMenu("Plot");
		item(plotMenu, "Options...", () -> new MVis_PlotOptionDialog(this));
		item(plotMenu, "Reference...", () -> {
			MVis_ReferenceDialog d = new MVis_ReferenceDialog(plotWindow, this, globals.getObjList(), plotter.getReferenceSymbolSet());
			// The plot is refreshed only when the dialog was confirmed.
			if (d.isOK) redoPlot();
		});
		item(plotMenu, "Save image...", this::saveImage);
		item(plotMenu, "Window size...", () -> {
			Dimension size = plotter.getCanvas3D().getSize();
			Dimension max = getToolkit().getScreenSize();
			// The limits are the larger of the current canvas and the screen, so a canvas already
			// bigger than the screen still lies within range.
			MVis_WindowResizeDialog d = new MVis_WindowResizeDialog(plotWindow, size.height, Math.max(size.height, max.height),
					size.width, Math.max(size.width, max.width));
			if (d.getIsOK()) {
				// The new size goes through the preferred size, and pack then fits the frame
				// around it.
				setPreferredSize(new Dimension(d.getWidth(), d.getHeight()));
				plotWindow.pack();
			}
		});
		item(plotMenu, "Reset view", () -> plotter.resetView());
		bar.add(plotMenu);
		JMenu showMenu = new JMenu("Show");
		// The number on each item selects the case in setShow; the initial ticks are not sent to
		// the plotter here.
		check(showMenu, "Points", true, 0);
		check(showMenu, "Curves", true, 1);
		check(showMenu, "Images", true, 2);
		check(showMenu, "Links", true, 3);
		check(showMenu, "Polygons", true, 4);
		check(showMenu, "Data box", false, 5);
		showMenu.addSeparator();
		item(showMenu, "All objects", () -> plot(0));
		item(showMenu, "One object...", () -> {
			String k = JOptionPane.showInputDialog(plotWindow, "Object number (1-" + globals.getObjList().getNObjects() + ")");
			// Input that is not a number throws NumberFormatException, which the item wrapper
			// reports as an error.
			if (k != null) plot(Integer.parseInt(k.trim()));
		});
		bar.add(showMenu);
		plotWindow.setJMenuBar(bar);
		plotWindow.pack();
		return plotWindow;
	}

	private void item(JMenu menu, String text, Runnable action) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(e -> {
			// Any runtime failure in a menu action is shown through the display and does not leave
			// the listener.
			try {
				action.run();
			} catch (RuntimeException ex) {
				globals.getDisplay().error(ex.toString());
			}
		});
		menu.add(item);
	}

	private void check(JMenu menu, String text, boolean on, int what) {
		JCheckBoxMenuItem item = new JCheckBoxMenuItem(text, on);
		item.addActionListener(e -> setShow(what, item.isSelected()));
		menu.add(item);
	}

	// Shows or hides one kind of plot element, in the current view
	void setShow(int what, boolean b) {
		Morpheus_objectList ol = globals.getObjList();
		boolean all = (objectShown == 0);
		Morpheus_object o = all ? null : shown(), tmpO = all ? null : shownTemp();
		switch (what) {
			// Each case uses the list form for all objects or the single-object form with the
			// temporary counterpart; any number above 4 means the data box.
			case 0: if (all) plotter.setPlotPoints(b, ol); else plotter.setPlotPoints(b, o, tmpO, ol); break;
			case 1: if (all) plotter.setPlotCurves(b, ol); else plotter.setPlotCurves(b, o, tmpO, ol); break;
			case 2: if (all) plotter.setPlotImages(b, ol); else plotter.setPlotImages(b, o, tmpO, ol); break;
			case 3: if (all) plotter.setPlotLinks(b, ol); else plotter.setPlotLinks(b, o, tmpO, ol); break;
			case 4: if (all) plotter.setPlotPolys(b, ol); else plotter.setPlotPolys(b, o, tmpO, ol); break;
			default: if (all) plotter.setPlotBox(b, ol); else plotter.setPlotBox(b, o, tmpO, ol);
		}
	}

	private void saveImage() {
		JFileChooser chooser = new JFileChooser(globals.getCurrentDirectory());
		// Cancelling the dialog writes nothing.
		if (chooser.showSaveDialog(plotWindow) != JFileChooser.APPROVE_OPTION) return;
		saveImage(chooser.getSelectedFile());
	}

	// Writes what the plot shows as a PNG of the canvas size
	public void saveImage(File file) {
		try {
			// The image is written as PNG whatever extension the chosen name has.
			ImageIO.write(plotter.getScreenShot(), "png", file);
			globals.getDisplay().text("\tPlot image saved to " + file);
		} catch (IOException e) {
			// A write failure is reported through the display and not rethrown.
			globals.getDisplay().error("Cannot write image " + file + ": " + e.getMessage());
		}
	}
}
