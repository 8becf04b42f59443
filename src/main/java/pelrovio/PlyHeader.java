package pelrovio;

/**
 * What the PLY header says about the data that follows it.
 */
public class PlyHeader {

    /**
     * Stays ASCII_1 when the header has no format line.
     */
    FileType fileType = FileType.ASCII_1;

    /**
     * Offset of the first byte after "end_header", counted from the start of the stream.
     */
    int dataOffset = 0;
}
