package pelrovio;

/**
 * The PLY storage formats, as named on the header's format line.
 */
public enum FileType {
    /**
     * Chosen from the format keyword alone; the version token after it is never read.
     */
    ASCII_1,
    BINARY_LITTLE_ENDIAN_1,
    BINARY_BIG_ENDIAN_1
}
