/*
 * Maps a TIME argument to one of four actions on the given timer and prints the result. Matching
 * is exact after upper-casing, so extra words fail. STOP prints the start, stop and elapsed times
 * and then clears the timer. Returns false only for an unrecognized argument.
 */
package prirodex;

import zallator.Morpheus_GUIdisplay;

import ralvetro.Morpheus_time;

public class Morpheus_timeProcessor {
	public boolean process(Morpheus_GUIdisplay display,
						   Morpheus_time timeKeeper,
						   String cp) {
		String cmdParms = cp.toUpperCase();
		// A blank line separates the output from the command echo before any branch runs.
		display.text("");
		if(cmdParms.toUpperCase().equals("START")) {
			timeKeeper.start();
			display.text("\tTimeKeeper started: " + timeKeeper.getCurrentTime());
		} else if(cmdParms.toUpperCase().equals("STOP")) {
			timeKeeper.stop();
			display.text("\tTimeKeeper started: " + timeKeeper.getStartTime());
			display.text("\tTimeKeeper stopped: " + timeKeeper.getStopTime());
			display.text("\t      Elapsed time: " + timeKeeper.getElapsedTime());
			timeKeeper.clear();
		} else if(cmdParms.toUpperCase().equals("CHECK")) {
			display.text("\tTimeKeeper started: " + timeKeeper.getStartTime());
			display.text("\t      Elapsed time: " + timeKeeper.getCurrentElapsedTime());
		} else if(cmdParms.toUpperCase().equals("NOW")) {
			display.text("\tCurrent time: " + timeKeeper.getCurrentTime());		
		} else {
			display.error("Unrecognized parameter. Syntax = TIME START|STOP|CHECK|NOW");
			return false;	
		}
		return true;
	}
	
}
