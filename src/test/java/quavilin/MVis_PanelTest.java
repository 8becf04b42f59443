/*
 * GUI tests for the plot window and its parts. One test opens a plot of the fixture data, saves it
 * as a PNG whose size must match the canvas, and checks that the image is not blank. It also
 * checks that later commands update the plot, such as ADDDIM switching it to 3D. Another opens the
 * plot options dialog on the event thread, toggles a setting, cancels, and expects the scaling
 * unchanged. A third builds legend plotters directly and checks that legend height is proportional
 * to the number of groups.
 */
package quavilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

import ralvetro.Session;

public class MVis_PanelTest {

    @Test
    public void plotShowsTheDataAndRedrawsAfterCommands() throws Exception {
        Session s = new Session();
        // PLOT reports an error while no objects are loaded.
        assertTrue(s.run("PLOT").contains("ERROR: No objects."));
        Files.copy(new File("src/test/resources/data/three.dat").toPath(), new File(s.dir, "three.dat").toPath());
        s.run("READ three.dat", "PLOT");
        MVis_Panel panel = s.plotPanel();
        assertTrue(panel.getPlotWindow().isVisible());
        assertEquals(2, panel.getPlotter().getPlotDim());
        // The pause gives the canvas time to render before it is captured.
        Thread.sleep(1500);

        File png = new File(s.dir, "plot.png");
        panel.saveImage(png);
        BufferedImage image = ImageIO.read(png);
        Dimension canvas = panel.getPlotter().getCanvas3D().getSize();
        assertEquals(canvas.width, image.getWidth());
        assertEquals(canvas.height, image.getHeight());
        // The top-left pixel is taken as the background, and every second pixel in each direction
        // is checked against it. More than 100 differing samples counts as a drawn plot.
        int background = image.getRGB(0, 0), other = 0;
        for (int x = 0; x < image.getWidth(); x += 2) {
            for (int y = 0; y < image.getHeight(); y += 2) if (image.getRGB(x, y) != background) other++;
        }
        assertTrue("the image shows the plot", other > 100);

        s.run("SUPER GPA");
        assertFalse(s.globals.plotNeedsInit());
        s.run("OBJECT ADDDIM");
        // ADDDIM makes the data 3D, and the existing panel's plotter must follow.
        assertEquals(3, panel.getPlotter().getPlotDim());
    }

    @Test
    public void optionsCancelRestoresTheScaling() throws Exception {
        Session s = new Session();
        Files.copy(new File("src/test/resources/data/three.dat").toPath(), new File(s.dir, "three.dat").toPath());
        s.run("READ three.dat", "PLOT");
        MVis_Plotter plotter = s.plotPanel().getPlotter();
        boolean before = plotter.getGlobalScaling();
        // The dialog is created on the event thread, then polled for up to 100 times 100 ms until
        // it is showing.
        SwingUtilities.invokeLater(() -> new MVis_PlotOptionDialog(s.plotPanel()));
        Window shown = null;
        for (int i = 0; shown == null && i < 100; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) if (w instanceof MVis_PlotOptionDialog && w.isShowing()) shown = w;
        }
        Window dialog = shown;
        // Both clicks run on the event thread. The scaling toggle followed by Cancel must leave
        // the plotter's global scaling as it was before.
        SwingUtilities.invokeAndWait(() -> {
            button(dialog, "Data-wide plot scaling").doClick();
            button(dialog, "Cancel").doClick();
        });
        assertEquals(before, plotter.getGlobalScaling());
    }

    /**
     * Searches the component tree depth first for a button whose text matches exactly; returns
     * null if there is none.
     */
    private static AbstractButton button(Container c, String text) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) return (AbstractButton) k;
            AbstractButton inside = k instanceof Container ? button((Container) k, text) : null;
            if (inside != null) return inside;
        }
        return null;
    }

    @Test
    public void legendHeightGrowsWithTheGroups() {
        MVis_Universe universe = new MVis_Universe();
        // The universe is depopulated before the legend plotters are built and repopulated at the
        // end of the test.
        universe.depopulate();
        MVis_PlotTrim trim = new MVis_PlotTrim();
        double one = new MVis_LegendPlotter(2, universe, trim, 0, new java.util.LinkedList<String>(java.util.Arrays.asList("A")),
                new MVis_SymbolSet[] {new MVis_SymbolSet(0)}).getLegendHeight();
        double two = new MVis_LegendPlotter(2, universe, trim, 0, new java.util.LinkedList<String>(java.util.Arrays.asList("A", "B")),
                new MVis_SymbolSet[] {new MVis_SymbolSet(0), new MVis_SymbolSet(1)}).getLegendHeight();
        assertTrue(one > 0);
        // One group's legend has a positive height, and two groups must give exactly twice that
        // height.
        assertEquals(2 * one, two, 1e-9);
        universe.repopulate();
    }
}
