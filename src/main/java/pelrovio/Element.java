package pelrovio;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

//An element is arranged into logical groups consisting of the number of records it has, 
//the properties it lists and the data for each of these records (rows).

public class Element {

    String name;
    int size;

    public List<Property> properties;

    /**
     * An element header line has the form "element <name> <count>", e.g. "element vertex 8" gives
     * the name vertex and a size of 8.
     */
    public Element(String elementLine){
        String[] tokens = elementLine.split("\\s+");
        this.name = tokens[1];
        this.size = Integer.parseInt(tokens[2]);
        this.properties = new ArrayList<Property>();
    }

    public Element(String name, int size, List<Property> properties){
        this.name = name;
        this.size = size;
        this.properties = properties;
    }

    public void addProperty(Property p){
            this.properties.add(p);
    }

    /**
     * The first property with a matching name is returned, or null if none matches.
     */
    public Property getProperty(String name) {
        Property requestedProperty = null;

        for (Property p : properties) {
            if(p.name.equals(name)) {
                requestedProperty = p;
                break;
            }
        }
        return requestedProperty;
    }

    ////////////////////////////////////////////////

    public void write(Ply ply) throws IOException {
        //Can't write Binary LE
        if(ply.plyHeader.fileType == FileType.BINARY_LITTLE_ENDIAN_1) {
            // This changes the header's file type for the whole Ply, so later writes also come out
            // big-endian.
            ply.plyHeader.fileType = FileType.BINARY_BIG_ENDIAN_1;
        }

        // Each record writes every property in declared order, which is the same order read()
        // uses.
        for (int i = 0; i < size; i++){
            for (int j = 0; j < properties.size(); j++){
                Property p = properties.get(j);
                if (ply.plyHeader.fileType == FileType.BINARY_BIG_ENDIAN_1) {
                    p.writeBinProperty(i, ply.binBuffWriter);
                } else {
                    p.writeASCIIProperty(i, ply.asciiBuffWriter);
                }
            }
            //if ascii write a newline at the end (not needed in Binary)
            if (ply.plyHeader.fileType != FileType.BINARY_BIG_ENDIAN_1){
                ply.asciiBuffWriter.write("\n");
            }
        }
    }

}
