/*
 * Build step: enciphers each readable XML file of a folder with the game's own BlockCipher and its
 * key, into NAME.enc in the output folder, where TextUtil.readEncodedResource reads it back.
 * Run as: java -cp target/classes src/build/ResourceEncoder.java src/main/xml target/classes/res
 */
import java.io.File;
import java.nio.file.Files;

import unnamed.BlockCipher;

public class ResourceEncoder {
    public static void main(String[] args) throws Exception {
        File out = new File(args[1]);
        out.mkdirs();
        for (File xml : new File(args[0]).listFiles()) {
            String name = xml.getName().replaceFirst("\\.xml$", ".enc");
            byte[] data = new BlockCipher("unnamed-game-key".getBytes()).encrypt(Files.readAllBytes(xml.toPath()));
            Files.write(new File(out, name).toPath(), data);
        }
    }
}
