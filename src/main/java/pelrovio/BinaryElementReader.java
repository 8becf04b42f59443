/*
 * Reads binary PLY values from ply.stream and widens each one to a double. A big-endian header
 * uses the stream's own big-endian reads. Every other file type is decoded by assembling the
 * little-endian bytes by hand. A list is read as a count value of the index type, followed by that
 * many values of the item type.
 */
package pelrovio;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class BinaryElementReader extends ElementReader {

    BinaryElementReader(Ply ply){
        super(ply);
    }

    @Override
	public void skipToData(int dataOffset){
        try {
            ply.stream.reset();
            ply.stream.skipBytes(dataOffset);
        } catch (IOException ex) {
            Logger.getLogger(BinaryElementReader.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public double readProperty(DType dtype) throws IOException{
        double data; 

        if (ply.plyHeader.fileType == FileType.BINARY_BIG_ENDIAN_1) {
            switch (dtype) {
                case CHAR:
                        data = ply.stream.readByte();
                    break;
                case UCHAR:
                    // The mask maps the signed byte to 0..255.
                    data = ply.stream.readByte() & 0xff;
                    break;
                case SHORT:
                    data = ply.stream.readShort();
                    break;
                case USHORT:
                    data = ply.stream.readUnsignedShort();
                    break;
                case INT:
                    data = ply.stream.readInt();
                    break;
                case UINT:
                    // Masking in a long gives the unsigned range; 0xFFFFFFFF becomes 4294967295
                    // instead of -1.
                    data = ply.stream.readInt() & 0xFFFFFFFFL;
                    break;
                case FLOAT:
                    data = ply.stream.readFloat();
                    break;
                case DOUBLE:
                    data = ply.stream.readDouble();
                    break;
                default:
                    throw new IOException("Invalid type read: " + dtype.toString());
            }
        } else { //probably little endian
            // Eight bytes is enough for the widest type, a double.
            byte[] byteBuffer = new byte[8];
			switch (dtype) {
                    case CHAR:
                        ply.stream.readFully(byteBuffer, 0, 1);
						data = byteBuffer[0];
                        break;
					case UCHAR:
                        ply.stream.readFully(byteBuffer, 0, 1);
						// The masked byte lies in 0..255, so 0xFF yields 255.0.
						data = (char) (byteBuffer[0] & 0xff);
                        break;
                    case SHORT:
                        //assemble the little endian bytes by hand
						ply.stream.readFully(byteBuffer, 0, 2);
                        // The short cast restores the sign; bytes FE FF form 0xFFFE, which is -2.
                        data = (short) ((byteBuffer[1] & 0xff)<<8 | byteBuffer[0]&0xff);
                        break;
                    case USHORT:
						ply.stream.readFully(byteBuffer, 0, 2);
                        // With no short cast, the same bytes FE FF give 65534.
                        data = (byteBuffer[1] & 0xff)<<8 | byteBuffer[0]&0xff;
                        break;
                    case INT:
						ply.stream.readFully(byteBuffer, 0, 4);
						// The top byte is left unmasked so that its sign extension carries the
						// sign of the whole int.
						data = byteBuffer[3]<<24 |(byteBuffer[2]&0xff) <<16 |(byteBuffer[1]&0xff)<<8 |byteBuffer[0]&0xff;
						break;
                    case UINT:
							ply.stream.readFully(byteBuffer, 0, 4);
							// Casting the top byte to long before shifting keeps bytes FF FF FF FF
							// as 4294967295 rather than a negative int.
							data = (long)(byteBuffer[3]&0xff) <<24 |(byteBuffer[2]&0xff) <<16 |(byteBuffer[1]&0xff) <<8 |byteBuffer[0]&0xff;
						break;
                    case FLOAT:
						ply.stream.readFully(byteBuffer, 0, 4);
						// The four bytes are assembled as an int bit pattern and then
						// reinterpreted as an IEEE float.
						data = Float.intBitsToFloat(byteBuffer[3]<<24 |(byteBuffer[2]&0xff) <<16 |(byteBuffer[1]&0xff)<<8 |byteBuffer[0]&0xff);
                        break;
                    case DOUBLE:
						ply.stream.readFully(byteBuffer, 0, 8);
						// Every byte is widened to long before shifting, since int shifts of 32 or
						// more would wrap.
						data = Double.longBitsToDouble((long)byteBuffer[7]<<56 |(long) (byteBuffer[6]&0xff) <<48 |(long)(byteBuffer[5]&0xff)<<40 |(long)(byteBuffer[4]&0xff)<<32 |(long)(byteBuffer[3]&0xff)<<24 |(long)(byteBuffer[2]&0xff) <<16 |(long)(byteBuffer[1]&0xff)<<8 | (long)(byteBuffer[0]&0xff));
						break;
                    default:
                        throw new IOException("Invalid type read: " + dtype.toString());
            }
        }
        return(data);
    }

    @Override
    public ArrayList readListProperty(DType indexDType, DType dtype) throws IOException{
        // The list length is read with the count type, so a uchar count limits a list to 255
        // items.
        int numItems = (int) readProperty(indexDType);
        ArrayList data = new ArrayList();
        for (int i = 0; i < numItems; i++){
            data.add(new Double(readProperty(dtype)));
        }
        return data;
    }

}
