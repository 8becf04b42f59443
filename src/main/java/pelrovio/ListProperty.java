/*
 * Holds a PLY list property and writes each record as its item count followed by the items. The
 * count type is the third token of the header line; Property's own parsing supplies the item type
 * and the name.
 */
package pelrovio;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * A list property, "property list <countType> <itemType> <name>"; dtype is the item type.
 */
public class ListProperty extends Property {

    DType countType;

    public ListProperty(String propertyLine) throws IOException {
        super(propertyLine);
        // "property list uchar int vertex_indices" gives uchar here, with int as dtype.
        countType = type(propertyLine.trim().split("\\s+")[2]);
    }

    @Override
    public void writeBinProperty(int record, DataOutputStream out) throws IOException {
        List items = (List) data.get(record);
        writeBin(out, countType, items.size());
        for (Object item : items) writeBin(out, dtype, (Double) item);
    }

    @Override
    public void writeASCIIProperty(int record, Writer out) throws IOException {
        List items = (List) data.get(record);
        out.write(items.size() + " ");
        for (Object item : items) out.write(ascii(dtype, (Double) item) + " ");
    }
}
