package ralvetro;

/**
 * How output to an existing file is handled.
 */
public enum Morpheus_eFilemode {
	APPEND,		// Find and append
	ASK,
	OVERWRITE	// Make a new file...
}
