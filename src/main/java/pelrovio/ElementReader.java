package pelrovio;

import java.io.IOException;
import java.util.ArrayList;

public abstract class ElementReader {

    Ply ply;

    ElementReader(Ply ply){
        this.ply = ply;
    }

    /**
     * Records are read element by element, in the same order the header declared them.
     */
    public void read() throws IOException{
        //Reset the stream to its start (0 offset) and skip to the offset where the data starts
        skipToData(ply.plyHeader.dataOffset);

        //For every element...
        for (int iElement = 0; iElement < ply.plyData.elements.size(); iElement++){
            //Get the element
            Element e = ply.plyData.elements.get(iElement);
            //For every instance of this element in the model
            for (int nProperties = 0; nProperties < e.size; nProperties++){
                //For every property of this element
                for (int iProperty = 0; iProperty < e.properties.size(); iProperty++){
                    //Get the property
                    Property p = e.properties.get(iProperty);
                    //If it's a listproperty, read both types
                    if (p.getClass().equals(ListProperty.class)){
                        ListProperty lp = (ListProperty)e.properties.get(iProperty);
                            lp.data.add(readListProperty(lp.countType, p.dtype));
                    } else { //If not
                        //Read a single value with dType
                        double val = readProperty(p.dtype);
                        p.data.add(val);
                    }
                }
            }
        }
    }

    public abstract void skipToData(int dataOffset);

    public abstract double readProperty(DType dtype) throws IOException;

    public abstract ArrayList readListProperty(DType indexDType, DType dtype) throws IOException;

}
