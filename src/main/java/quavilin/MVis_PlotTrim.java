/*
 * Holds the text and color settings for plot labels (title, subtitle, footer) and builds Java 3D
 * text geometry in three fixed sizes. Each font getter returns a new SansSerif plain Font. The
 * Font3D getters wrap it with a default FontExtrusion, and the Text3D getters combine that with a
 * string, so every call creates fresh objects. Only the three strings have setters; fonts and
 * colors keep their initial values.
 */
package quavilin;

import java.awt.Font;

import javax.media.j3d.Font3D;
import javax.media.j3d.FontExtrusion;
import javax.media.j3d.Text3D;
import javax.vecmath.Color3f;

public class MVis_PlotTrim {

	// ========= Properties ==========================

	// ------ Contents ------

	/*
	 * Title string
	 */
	private String titleString = "TITLE";

	/*
	 * Title font
	 */
	private Font titleFont = new Font("SansSerif", Font.PLAIN,12);

	/*
	 * Subtitle string
	 */
	private String subtitleString = "";

	/*
	 * Subtitle font
	 */
	private Font subtitleFont	= new Font("SansSerif", Font.PLAIN,10);

	/*
	 * Footer string
	 */
	private String footerString = "Footer";

	/*
	 * Footer font
	 */
	private Font footerFont		= new Font("SansSerif", Font.PLAIN,10);

	/*
	 * Title color
	 */

	private Color3f titleColor	= MVis_Universe.MVIS_WHITE;

	/*
	 * Legend color
	 */
	private Color3f legendColor	= MVis_Universe.MVIS_WHITE;

	// ------ Set ------

	void setTitleString(String s) {
		// Stored as given, with no null check.
		titleString = s;
	}

	void setSubtitleString(String s) {
		subtitleString = s;
	}

	void setFooterString(String s) {
		footerString = s;
	}

	// ------ Get ------

	String getTitleString() {
		return titleString;
	}

	String getSubtitleString() {
		return subtitleString;
	}

	String getFooterString() {
		return footerString;
	}

	Font getTitleFont() {
		return titleFont;
	}

	Font getSubtitleFont() {
		return subtitleFont;
	}

	Font getFooterFont() {
		return footerFont;
	}

	/**
	 * Sizes are 12, 9 and 6 points; the large size matches the title font's 12.
	 */
	Font getLargeFont() {
		return new Font("SansSerif", Font.PLAIN,12);
	}

	Font getMediumFont() {
		return new Font("SansSerif", Font.PLAIN,9);
	}

	Font getSmallFont() {
		return new Font("SansSerif", Font.PLAIN,6);
	}

	/**
	 * A default FontExtrusion is used for every size.
	 */
	Font3D getLargeFont3D() {
		return new Font3D(getLargeFont(),new FontExtrusion());
	}

	Font3D getMediumFont3D() {
		return new Font3D(getMediumFont(),new FontExtrusion());
	}

	Font3D getSmallFont3D() {
		return new Font3D(getSmallFont(),new FontExtrusion());
	}

	Text3D getLargeText3D(String s) {
		return new Text3D(getLargeFont3D(),s);
	}

	Text3D getMediumText3D(String s) {
		return new Text3D(getMediumFont3D(),s);
	}

	Text3D getSmallText3D(String s) {
		return new Text3D(getSmallFont3D(),s);
	}

	/**
	 * Returns the stored Color3f itself, which starts as MVis_Universe.MVIS_WHITE for both the
	 * title and the legend.
	 */
	Color3f getTitleColor() {
		return titleColor;
	}

	Color3f getLegendColor() {
		return legendColor;
	}


}
