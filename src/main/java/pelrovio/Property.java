/*
 * Holds one PLY property parsed from its header line, with one value per record, and writes a
 * record's value in binary or ASCII by its declared type. The type and name are read from the last
 * two tokens, which lets ListProperty reuse this parsing.
 */
package pelrovio;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * One scalar property of an element, "property <type> <name>", with one value per record.
 */
public class Property {

    String name;
    DType dtype;
    /**
     * One Double per record; for a ListProperty, one list of Doubles per record.
     */
    List data = new ArrayList();

    public Property(String propertyLine) throws IOException {
        String[] tokens = propertyLine.trim().split("\\s+");
        if (tokens.length < 3) throw new IOException("Invalid property line: " + propertyLine);
        // Reading from the end gives "property list uchar int vertex_indices" the item type int
        // and the name vertex_indices.
        dtype = type(tokens[tokens.length - 2]);
        name = tokens[tokens.length - 1];
    }

    static DType type(String s) throws IOException {
        DType t = DType.fromString(s);
        if (t == null) throw new IOException("Unknown property type: " + s);
        return t;
    }

    public void writeBinProperty(int record, DataOutputStream out) throws IOException {
        writeBin(out, dtype, (Double) data.get(record));
    }

    public void writeASCIIProperty(int record, Writer out) throws IOException {
        out.write(ascii(dtype, (Double) data.get(record)) + " ");
    }

    static void writeBin(DataOutputStream out, DType t, double v) throws IOException {
        // Unsigned types use the signed writer of the same width, so the low bits of the value are
        // what is stored.
        switch (t) {
            case CHAR: case UCHAR: out.writeByte((int) v); break;
            case SHORT: case USHORT: out.writeShort((int) v); break;
            // Casting through long lets uint values above the int range keep their low 32 bits
            // instead of being capped at the int maximum.
            case INT: case UINT: out.writeInt((int) (long) v); break;
            case FLOAT: out.writeFloat((float) v); break;
            default: out.writeDouble(v);
        }
    }

    static String ascii(DType t, double v) {
        // Integer types print with no fraction, truncated toward zero, so 2.7 prints as 2.
        return (t == DType.FLOAT || t == DType.DOUBLE) ? Double.toString(v) : Long.toString((long) v);
    }
}
