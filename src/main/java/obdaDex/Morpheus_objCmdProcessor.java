/*
 * Parses the arguments of the OBJECT command word by word with a StringTokenizer. Only SAVE is
 * recognised, and it is followed by the tokens MEANS and GRAND, then a file name. A missing or
 * unexpected token under SAVE shows the syntax line, while any other first word is reported as an
 * error. When all four tokens are present, the method returns without further output.
 */
package obdaDex;

import java.util.StringTokenizer;

import zallator.Morpheus_GUIdisplay;

import ralvetro.Morpheus_globals;

public class Morpheus_objCmdProcessor {
	
	Morpheus_globals globals = null;
	Morpheus_GUIdisplay display = null;
	
	
	public Morpheus_objCmdProcessor(Morpheus_globals g){
		globals = g;
		display = globals.getDisplay();
	}
	
	/**
	 * Beeps, then shows the expected SAVE argument order.
	 */
	private void saveSyntax(){
		display.beep();
        display.text("SYNTAX: OBJECT SAVE what[MEANS] type[ALL|GRAND|GROUP] filename");
	}
	public void cmdProcessor(String cmdParms){
		StringTokenizer st = new StringTokenizer(cmdParms);
        if (! st.hasMoreTokens()){
        	display.error("(OBJECT) Nothing to do.");
        	return;
        }
        String cmd = st.nextToken().toUpperCase();
		//OBJECT SAVE [what (eg:measurements)] [type (all, groupx..)] [file name]
        if (cmd.equalsIgnoreCase("SAVE")){
        	if (! st.hasMoreTokens()){
        		saveSyntax(); return;
        	}
        	cmd = st.nextToken();
        	if (cmd.equalsIgnoreCase("MEANS")){ //save means
        		if (! st.hasMoreTokens()){
        			saveSyntax(); return;
        		}
        		cmd = st.nextToken();
        		if (cmd.equalsIgnoreCase("GRAND")){ //get grand means
        			// Past GRAND, only a missing file name is checked; in that case the syntax is
        			// shown.
        			if (! st.hasMoreTokens()){
        				saveSyntax();
        			}
                } else {
                    saveSyntax();
                } 
        	} else {
                saveSyntax();
            }

		} else {
			display.newline();
			display.error("(OBJECTS) Command not recognized - " + cmdParms);
			
		}
	}

}
