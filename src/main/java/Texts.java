import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

  //Strings
class Texts {
   public StringBuffer stringBuffer = new StringBuffer();
   final public String STRING_BIN = "/g.csr";
   final Hashtable hashedStrings = new Hashtable();

   //Decodes UTF8 bytes, skipping byte order marks
   String fromUTF8(byte[] bytes) {
      int b1;
   	  int j = 0;
      int	length = bytes.length;
      char[] chars = new char[length];
      for (int i =0 ; i < length; i++) {
         b1 = bytes[i] & 0xFF;
         if (b1 >= '\u0080') {
            if (b1<'\u00e0') {
               b1 = ((b1 & '\u001f') << 6) | (bytes[i+1] & '\u003f');
               i++;
            } else if (b1 < '\u00f0') {
               b1 = ((b1 & '\u000f') << 12) |
               ((bytes[i+1] & '\u003f') << 6) |
                  (bytes[i+2] & '\u003f');
                  i += 2;
                  if (b1 == '\uFEFF') continue;
            } else {
               b1 = ((b1 & '\u0007') << 18) | ((bytes[i+1] & '\u003f') << 12) |
               ((bytes[i+2] & '\u003f') << 6) | (bytes[i+3] & '\u003f');
               i += 3;
               chars[j++] = (char) (0xD7C0 + (b1 >> 10));
               b1 = 0xDC00 | (b1 & 0x3FF);
            }
         }
         chars[j++] = (char) b1;


      }

      return new String(chars, 0, j);
   }
   //Loads an text asset into stringBuffer
   final boolean loadTextResource(String resName) {
       boolean loaded = false;
        stringBuffer.setLength(0);
        try {
            InputStream is = getClass().getResourceAsStream(resName);
            InputStreamReader isr = new InputStreamReader(is);
            int ch;
            // Continue while characters are still available,
            while ((ch = isr.read()) != -1) {
                stringBuffer.append((char) ch);
            }
            isr.close();
            is = null;
            isr = null;
            loaded = true;
            System.gc();
        } catch (Throwable t) {
        }
        String tmpString = fromUTF8(stringBuffer.toString().getBytes());
        stringBuffer.setLength(0);
        stringBuffer.append(tmpString);
        tmpString = null;
        System.gc();
        return loaded;
    }
    final String getString(String id)
   {
        String res = null;
        InputStream is = null;
        DataInputStream dis = null;
        try {
            // Read file into buffer
            is = this.getClass().getResourceAsStream(STRING_BIN);
            dis = new DataInputStream(is);
            // Read Count
            int count = dis.readInt();

            for (int i = 0; i < count; ++i) {
                final String key = dis.readUTF();
                final String value = dis.readUTF();
                if (key.equals(id)) {
                    // Got it
                    res = value.trim();
                    break;
                }
            }
            return res;
        } catch (Throwable t) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();

                } catch (Throwable t) {
                }
            }
       
        }
    }
     final String getHashedString(String id)
   {
        if (hashedStrings.containsKey(id)) {
            return (String) hashedStrings.get(id);
        } else {
            final String value = getString(id);
            if (value != null) hashedStrings.put(id, value);
            return value;
        }
   }
}
