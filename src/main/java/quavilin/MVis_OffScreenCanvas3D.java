package quavilin;

import java.awt.GraphicsConfiguration;
import java.awt.image.BufferedImage;

import javax.media.j3d.Canvas3D;
import javax.media.j3d.ImageComponent;
import javax.media.j3d.ImageComponent2D;

/**
 * An off-screen canvas on the plot's view, rendered on demand into an image.
 */
public class MVis_OffScreenCanvas3D extends Canvas3D {

	private static final long serialVersionUID = 1L;

	public MVis_OffScreenCanvas3D(GraphicsConfiguration gc, boolean offScreen) {
		super(gc, offScreen);
	}

	// Renders one frame of w x h pixels and returns it
	public BufferedImage doRender(int w, int h) {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		// A new buffer on each call makes the returned image match the size just asked for.
		setOffScreenBuffer(new ImageComponent2D(ImageComponent.FORMAT_RGBA, image));
		renderOffScreenBuffer();
		// Rendering does not finish within the call, so this waits for the buffer to be filled
		// before it is read.
		waitForOffScreenRendering();
		return getOffScreenBuffer().getImage();
	}
}
