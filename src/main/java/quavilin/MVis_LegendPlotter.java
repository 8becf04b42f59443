package quavilin;

import java.util.LinkedList;

import javax.media.j3d.Text3D;
import javax.vecmath.Vector2d;

/**
 * Draws the group legend into the fixed branch of the universe when it is built: one entry per
 * group, the group's point symbol and its label, stacked downwards. Position 0 is above the data,
 * 1 below it, 2 to its left and 3 to its right.
 */
public class MVis_LegendPlotter {

	/**
	 * Stays 0 until the constructor has laid out the legend, and stays 0 when there are no groups.
	 */
	private double legendHeight = 0;

	public MVis_LegendPlotter(int plotDim, MVis_Universe universe, MVis_PlotTrim plotTrim, int position,
			LinkedList<String> groupLabels, MVis_SymbolSet[] groupSymbolSets) {
		// Labels and symbol sets are paired by index, and the extra entries of the longer list are
		// left out.
		int n = Math.min(groupLabels.size(), groupSymbolSets.length);
		Text3D[] texts = new Text3D[n];
		Vector2d[] textDims = new Vector2d[n];
		double lineHeight = 0, textWidth = 0, symbolWidth = 0;
		for (int i = 0; i < n; i++) {
			MVis_SymbolSet symbols = groupSymbolSets[i];
			texts[i] = plotTrim.getSmallText3D(groupLabels.get(i));
			textDims[i] = universe.getText3DDim(texts[i]);
			Vector2d symbolDim = (plotDim == 3) ? universe.getSymbolDim3D(symbols.getPtSymbolType(), symbols.getPtSymbolScale())
					: universe.getSymbolDim2D(symbols.getPtSymbolType(), symbols.getPtSymbolScale());
			lineHeight = Math.max(lineHeight, Math.max(textDims[i].y, symbolDim.y));
			textWidth = Math.max(textWidth, textDims[i].x);
			symbolWidth = Math.max(symbolWidth, symbolDim.x);
		}
		// Each line is 1.5 times the tallest label or symbol. A tallest item of 0.2 gives lines of
		// 0.3, so 4 groups make a legend 1.2 high.
		lineHeight *= 1.5;
		legendHeight = n * lineHeight;
		// The symbol column is 1.5 symbol widths wide, which leaves half a symbol width before the
		// label.
		double width = 1.5 * symbolWidth + textWidth;
		double gap = lineHeight / 2;
		double x, top;
		switch (position) {
			case 0:
				x = universe.dataVolMidX - width / 2;
				// Adding legendHeight lifts the top so that the last line ends gap above the data.
				top = universe.dataVolMaxY + gap + legendHeight;
				break;
			case 1:
				x = universe.dataVolMidX - width / 2;
				top = universe.dataVolMinY - gap;
				break;
			case 2:
				x = universe.dataVolMinX - gap - width;
				top = universe.dataVolMaxY;
				break;
			// Position 3 and any unlisted value put the legend to the right of the data.
			default:
				x = universe.dataVolMaxX + gap;
				top = universe.dataVolMaxY;
		}
		for (int i = 0; i < n; i++) {
			MVis_SymbolSet symbols = groupSymbolSets[i];
			// This is the middle of line i, counted down from top.
			double y = top - (i + 0.5) * lineHeight;
			double[] pt = {x + symbolWidth / 2, y, universe.dataVolMidZ};
			if (plotDim == 3)
				universe.addFixedPoint3D(pt, symbols.getPtSymbolType(), symbols.getPtSymbolScale(), symbols.getPtSymbolColor());
			else
				universe.addFixedPoint2D(pt, symbols.getPtSymbolType(), symbols.getPtSymbolScale(), symbols.getPtSymbolColor(),
						symbols.getPtSymbolBdrColor(), symbols.getPtSymbolFill(), symbols.getPtSymbolShowBorder());
			universe.addFixedText3D(texts[i], x + 1.5 * symbolWidth, y - textDims[i].y / 2, universe.dataVolMidZ, 1.0, plotTrim.getLegendColor());
		}
	}

	// Height of the legend in the fixed branch's units
	public double getLegendHeight() {
		return legendHeight;
	}
}
