/*
 * Checks that an image file can be found and decoded, reports its origin and size, and lets the
 * user retry through a dialog. checkImage resolves a relative name against the globals' current
 * directory, then tests that the file exists, decodes it with ImageIO and checks for a null
 * result. Each failure sets the shared imageError flag and, unless image errors are being ignored,
 * shows Morpheus_imageErrorDialog and passes the choice to processResult. getImage is the quiet
 * loader and returns null on any read failure.
 */
package obdaDex;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.imageio.ImageIO;

import ralvetro.Morpheus_globals;

//Utility functions for images
public class Morpheus_imageUtils {

	//global flag checked to see if we should continue with run.  Set if error.
	public static boolean imageError = false;

	//Check image existance and location
	public static boolean checkImage (Morpheus_globals globals, String fn, double imageMin[],
																				double imageSize[]) {
		// Returns false only when the user cancels; true covers success and every ignored failure,
		// so callers must also read imageError. imageMin and imageSize stay zero unless decoding
		// succeeds.
		String filename;
		boolean retry = true;
		imageError = false;
		BufferedImage img = null;

		//Initialise values
		imageMin[0] = imageMin[1] = imageSize[0] = imageSize[1] = 0;

		//Generate filename
		if (new File(fn).isAbsolute())
			filename = fn;
		else
			filename = globals.getCurrentDirectory() + File.separator + fn;

		//Retry image load if error
		while (retry) {
			//Reset retry and error flags
			retry = false;
			// Cleared on each pass, so a retry that succeeds reports no error.
			imageError = false;

			//Try opening file and getting data
			try {
				// Opened only to test the file exists, and closed again.
				new FileReader(new File(filename)).close();
			}
			catch (IOException ee) {
				imageError = true;

				// With errors ignored no dialog appears and retry stays false, so the loop ends
				// and true is returned with imageError set.
				if (!globals.getIgnoreImageErrors()) {
					Morpheus_imageErrorDialog ied = new Morpheus_imageErrorDialog(globals.getMainFrame(),
							"Image file \"" + filename + "\" not found.");
					ied.setLocationRelativeTo(globals.getMainFrame());
					ied.pack();
					globals.getDisplay().beep();
					ied.setVisible(true);

					// Retry loops back and repeats every check; any other choice ends the call
					// with processResult's answer.
					if (ied.getResult() != Morpheus_imageErrorDialog.IMAGEERROR_RETRY) {
						if (!processResult(globals, ied.getResult()))
							return false;
						else
							return true;
					}
					else
						retry = true;
				}
			}

			// Decoding is attempted only when the existence check passed in this same pass.
			if (!(retry | imageError)) {
				try {
					img = ImageIO.read(new File(filename));
				}
				catch (IOException ee) {
					imageError = true;

					if (!globals.getIgnoreImageErrors()) {
						Morpheus_imageErrorDialog ied = new Morpheus_imageErrorDialog(globals.getMainFrame(),
								"Problem loading image from \"" + filename + "\"");
						ied.setLocationRelativeTo(globals.getMainFrame());
						ied.pack();
						globals.getDisplay().beep();
						ied.setVisible(true);

						if (ied.getResult() != Morpheus_imageErrorDialog.IMAGEERROR_RETRY) {
							if (!processResult(globals, ied.getResult()))
								return false;
							else
								return true;
						}
						else
							retry = true;
					}
				}
			}

			if (!(retry | imageError)) {
				// ImageIO.read returns null rather than throwing when no reader handles the file's
				// format, so that case is also reported as a load problem.
				if (img != null) {
					imageMin[0] = img.getMinX();
					imageMin[1] = img.getMinY();
					imageSize[0] = img.getWidth();
					imageSize[1] = img.getHeight();
				}
				else {
					imageError = true;

					if (!globals.getIgnoreImageErrors()) {
						Morpheus_imageErrorDialog ied = new Morpheus_imageErrorDialog(globals.getMainFrame(),
								"Problem loading image from \"" + filename + "\"");
						ied.setLocationRelativeTo(globals.getMainFrame());
						ied.pack();
						globals.getDisplay().beep();
						ied.setVisible(true);

						if (ied.getResult() != Morpheus_imageErrorDialog.IMAGEERROR_RETRY) {
							if (!processResult(globals, ied.getResult()))
								return false;
							else
								return true;
						}
						else
							retry = true;
					}
				}
			}
		}

		return true;
	}

	//Process result of imageError Dialog
	public static boolean processResult (Morpheus_globals globals, int res) {

		// Cancel reports an error and returns false, and Ignore All turns on global ignoring so
		// later checks show no dialog. Ignore, and any other code, returns true without changing
		// anything.
		if (res == Morpheus_imageErrorDialog.IMAGEERROR_CANCEL) {
			globals.getDisplay().error("Cancelled due to image error.");
			return false;
		}
		else if (res == Morpheus_imageErrorDialog.IMAGEERROR_IGNORE_ALL) {
			globals.setIgnoreImageErrors(true);
		}

		return true;
	}

	//Get the BufferedImage from a filename
	public static BufferedImage getImage (File currentDirectory, String fn) {
		// Uses the same path rule as checkImage but against the given directory; an IOException or
		// an unsupported format yields null.
		String filename;
		BufferedImage image = null;

		//Generate filename
		if (new File(fn).isAbsolute())
			filename = fn;
		else
			filename = currentDirectory + File.separator + fn;

		try {
			image = ImageIO.read(new File(filename));
		}
		catch (IOException ee) {}

		return image;
	}

}
