/*
 * Reads ASCII PLY values as whitespace-separated tokens from the ply's string scanner. Each token
 * is parsed as a double whatever type is declared, and a list is read as a count token followed by
 * that many values.
 */
package pelrovio;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class ASCIIElementReader extends ElementReader {

    ASCIIElementReader(Ply ply){
        super(ply);
    }
    
    //This is used by the ElementReader read() method
    @Override
    public void skipToData(int dataOffset){
        try {
            // The stream is rewound to its mark, then dataOffset bytes are skipped, so the offset
            // is counted from the marked position.
            ply.stream.reset();
            ply.stream.skipBytes(dataOffset);
        } catch (IOException ex) {
            Logger.getLogger(ASCIIElementReader.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public double readProperty(DType dtype) throws IOException{
        // The dtype argument is not used; integer and float tokens alike become doubles.
        String token = ply.stringScanner.next();

		double val;
		//exponent notation is split into base and power and computed here

		if (token.contains ("e") || token.contains ("E")){
			String[] tokens = token.split("[eE]");
			double base =  Double.valueOf(tokens[0]);
			double power = Double.valueOf(tokens[1]);
			val = base * Math.pow(10, power);
		} else {
			val =  Double.valueOf(token);
		}

        return (val);
    }

    @Override
    public ArrayList readListProperty(DType indexDType, DType dtype) throws IOException{
        // The first token is the item count, read with the index type. For example, "3 0 1 2"
        // yields the list [0.0, 1.0, 2.0].
        int numItems = (int)readProperty(indexDType);
        ArrayList data = new ArrayList();
        for (int i = 0; i < numItems; i++){
            double val = readProperty(dtype);
            data.add(new Double(val));
        }
        return data;
    }

}
