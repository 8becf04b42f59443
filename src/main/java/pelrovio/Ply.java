package pelrovio;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Scanner;

/**
 * A PLY file read whole: the header, then every element's records through the reader for its
 * format.
 */
public class Ply {

    /**
     * Marked at byte 0, so the readers can reset to the start and skip the header.
     */
    DataInputStream stream;
    Scanner stringScanner;
    PlyHeader plyHeader = new PlyHeader();
    Data plyData = new Data();
    DataOutputStream binBuffWriter;
    Writer asciiBuffWriter;

    private static final int MAX_HEADER = 1 << 20;

    public Ply(File file) throws IOException {
        stream = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        try {
            // Reset to this mark works only while no more than MAX_HEADER bytes (1 << 20 =
            // 1,048,576) have been read past it.
            stream.mark(MAX_HEADER);
            stringScanner = new Scanner(stream);
            readHeader();
            // Both binary byte orders go to BinaryElementReader; only ASCII_1 uses the text
            // reader.
            ElementReader reader = (plyHeader.fileType == FileType.ASCII_1) ? new ASCIIElementReader(this) : new BinaryElementReader(this);
            reader.read();
        } catch (RuntimeException e) {
            throw new IOException("Problem reading PLY file " + file + ": " + e, e);
        } finally {
            // Closed whether reading succeeds or not; afterwards all values live in plyData.
            stream.close();
        }
    }

    /**
     * Reads byte by byte so dataOffset counts every header byte, '\r' and '\n' included; "ply\r\n"
     * adds 5 while the returned line is "ply".
     */
    private String headerLine() throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = stream.read()) != '\n') {
            if (c < 0) throw new IOException("PLY header ends early");
            plyHeader.dataOffset++;
            if (c != '\r') line.append((char) c);
        }
        plyHeader.dataOffset++;
        return line.toString().trim();
    }

    private void readHeader() throws IOException {
        if (!headerLine().equals("ply")) throw new IOException("Not a PLY file");
        Element element = null;
        // A header without "end_header" ends with "PLY header ends early".
        for (String line = headerLine(); !line.equals("end_header"); line = headerLine()) {
            String[] tokens = line.split("\\s+");
            if (tokens[0].equals("format")) {
                if (tokens[1].equals("ascii")) plyHeader.fileType = FileType.ASCII_1;
                else if (tokens[1].equals("binary_little_endian")) plyHeader.fileType = FileType.BINARY_LITTLE_ENDIAN_1;
                else if (tokens[1].equals("binary_big_endian")) plyHeader.fileType = FileType.BINARY_BIG_ENDIAN_1;
                else throw new IOException("Unknown PLY format: " + line);
            } else if (tokens[0].equals("element")) {
                // Later property lines attach to this element until the next element line.
                element = new Element(line);
                plyData.addElement(element);
            } else if (tokens[0].equals("property")) {
                if (element == null) throw new IOException("PLY property before any element");
                element.addProperty(tokens[1].equals("list") ? new ListProperty(line) : new Property(line));
            } else if (!tokens[0].equals("comment") && !tokens[0].equals("obj_info") && line.length() > 0) {
                throw new IOException("Unknown PLY header line: " + line);
            }
        }
    }

    /**
     * The number of records of an element, 0 when the file has none.
     */
    public int getNRecords(String element) {
        Element e = plyData.getElement(element);
        return (e == null) ? 0 : e.size;
    }

    /**
     * One value per record (a Double, or a list of Doubles for a list property), or null when
     * the element or property is absent.
     */
    public List getValues(String element, String property) {
        Element e = plyData.getElement(element);
        Property p = (e == null) ? null : e.getProperty(property);
        return (p == null) ? null : p.data;
    }
}
