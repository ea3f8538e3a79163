/*
 * Holds static helpers that split text on a separator, read the body of an HTTP URL, and load a
 * resource and decrypt it with the block cipher.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class TextUtil {
   /**
    * Empty pieces are kept: a;;b gives a, an empty string and b, and a trailing separator gives a
    * final empty string; text without the separator is returned alone.
    */
   public static final String[] split(String text, char separator) {
      if(text.indexOf(separator) == -1) {
         String[] single = new String[]{text};
         return single;
      } else {
         Vector parts;
         for(parts = new Vector(); text.indexOf(separator) != -1; text = text.substring(text.indexOf(separator) + 1)) {
            parts.addElement(text.substring(0, text.indexOf(separator)));
         }

         parts.addElement(text);
         String[] result = new String[parts.size()];

         for(int i = 0; i < parts.size(); ++i) {
            result[i] = (String)parts.elementAt(i);
         }

         return result;
      }
   }

   /**
    * Each byte read becomes one char, so multi-byte encodings are not decoded; any failure is
    * rethrown unchanged, and unchecked, to the caller.
    */
   public static String fetch(String url) {
      try {
         HttpConnection connection = (HttpConnection)Connector.open(url);
         InputStream stream = connection.openInputStream();
         StringBuffer buffer = new StringBuffer();

         int ch;
         while((ch = stream.read()) != -1) {
            buffer.append((char)ch);
         }

         stream.close();
         connection.close();
         return buffer.toString();
      } catch (Throwable thrown) {
         throw rethrowUnchecked(thrown);
      }
   }

   // Rethrows checked exceptions without declaring them
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Cached on the first call to readEncodedResource and reused for resource lookups.
    */
   private static Class resourceLoader;

public static String readEncodedResource(String path) throws IOException {
      InputStream input = ((resourceLoader == null)?(resourceLoader = loadClass("unnamed.TextUtil")):resourceLoader).getResourceAsStream(path);
      ByteArrayOutputStream output = new ByteArrayOutputStream();

      int b;
      while((b = input.read()) != -1) {
         output.write(b);
      }

      input.close();
      output.close();
      BlockCipher cipher = new BlockCipher("unnamed-game-key".getBytes());
      byte[] data = output.toByteArray();
      byte[] decoded = null;
      // Only data whose length is a multiple of 4 and whose word count is odd gets decrypted: 20
      // bytes, or 5 words, passes, while 16 bytes, or 4 words, does not.
      if(data.length % 4 != 0) {
         decoded = null;
      } else if(data.length / 4 % 2 != 1) {
         decoded = null;
      } else {
         int[] words = new int[data.length / 4];
         BlockCipher.packBytes(data, words, 0);
         cipher.decrypt(words);
         // After decryption, words[0] is passed as the count and unpacking starts at word 1.
         decoded = BlockCipher.unpackBytes(words, 1, words[0]);
      }

      return new String(decoded);
   }

   /**
    * Turns ClassNotFoundException into NoClassDefFoundError, so the caller needs no checked
    * handler.
    */
   private static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
