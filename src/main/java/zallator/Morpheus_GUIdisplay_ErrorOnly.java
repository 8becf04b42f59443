/*
 * A display variant with no text area that discards ordinary output, warnings and display commands
 * and reports only errors, each as a beep plus a modal error dialog. Inherited methods such as
 * queryYesNo and the cursor helpers still act on the frame.
 */
package zallator;

import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class Morpheus_GUIdisplay_ErrorOnly extends Morpheus_GUIdisplay {

    public Morpheus_GUIdisplay_ErrorOnly(JFrame mf, Container mpp) {
        super(mf, mpp, null);
    }

    @Override
    public boolean text(String displayString) {
        return true;
    }

    @Override
    public boolean error(String errorString) {
        beep();
        javax.swing.JOptionPane.showMessageDialog(
                mainProgramPane, errorString, "ERROR", JOptionPane.ERROR_MESSAGE);
        return false;
    }

    @Override
    public void warning(String warningString) {
    }

    @Override
    public void clear() {
    }

    @Override
    public void newline() {
    }

    @Override
    public void forceBottom() {
    }
}
