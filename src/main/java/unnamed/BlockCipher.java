/*
 * Enciphers byte arrays with a 128-bit key in 64-bit blocks, using 32 add-shift-xor rounds per
 * block. The constructor turns the first 16 key bytes into four little-endian subkeys. encrypt
 * packs the input big-endian into ints behind a length word with packBytes, enciphers each pair
 * and returns bytes through unpackBytes. decrypt runs the rounds backwards, in place, on an int
 * array with the same layout.
 */
package unnamed;

public final class BlockCipher {
    private int[] subkeys = new int[4];

    public BlockCipher(byte[] key){
        if (key == null) throw new RuntimeException("Invalid key: Key was null");
        if (key.length < 16) throw new RuntimeException("Invalid key: Length was less than 16 bytes");

        // Key bytes beyond the sixteenth are ignored. Bytes 0 to 3 become subkeys[0], with byte 0
        // as the lowest byte.
        for(int z=0, i=0; z<4; z++)
        {
            this.subkeys[z] = (int)(key[i++] & 0xff) | (int)((key[i++] & 0xff) << 8) | (int)((key[i++] & 0xff) << 16) | (int)((key[i++] & 0xff) << 24);
        }
    }

    final void decrypt(int[] v){
        int length = v.length;
        // Only odd-length arrays are processed, since index 0 is the length word and the rest are
        // pairs. An array of any other length is left unchanged.
        if (length % 2 != 1) return;
        int x, y, sum;
        int deltaOLL = 0x9E3779B9;

        for(int i=1; i < length; i+=2)
        {
            int n = 32;
            x = v[i];
            y = v[i+1];
            // The starting sum is the delta added 32 times and wrapped to 32 bits, so each round
            // steps back through the sums encryption used.
            sum = 0xc6ef3720;

            while (n-- > 0)
            {
                y -= (((x << 4) + subkeys[2]) ^ x) + (sum ^ (x >>> 5)) + subkeys[3];
                x -= (((y << 4) + subkeys[0]) ^ y) + (sum ^ (y >>> 5)) + subkeys[1];
                sum -= deltaOLL;
            }
            v[i] = x;
            v[i+1] = y;
        }
    }

    public final byte[] encrypt(byte[] input){
        // Example: 10 input bytes need 2 blocks, giving 5 ints (the length word plus 4) and a
        // 20-byte result.
        int length = (input.length / 8) + ((input.length % 8 == 0) ? 0 : 1);
        int deltaOLL = (int)0x9E3779B9;
        int n;
        int sum;
        int x, y;

        length = (length << 1) + 1;

        int[] ints = new int[length];
        // Word 0 holds the input length. The loop starts at 1, so this word is never enciphered.
        ints[0] = (int)input.length;

        packBytes(input, ints, 1);

        if(ints.length % 2 != 1) return unpackBytes(ints, 0, ints.length << 2);
        for(int i=1; i < ints.length; i+=2)
        {
            n = 32;
            sum = 0;
            x = ints[i];
            y = ints[i+1];

            while(n-- > 0)
            {
                sum += deltaOLL;
                x += (((y << 4) + subkeys[0]) ^ y) + (sum ^ (y >>> 5)) + subkeys[1];
                y += (((x << 4) + subkeys[2]) ^ x) + (sum ^ (x >>> 5)) + subkeys[3];
            }
            ints[i] = x;
            ints[i+1] = y;
        }
        return unpackBytes(ints, 0, ints.length << 2);
    }

    static void packBytes(byte[] bytes, int[] ints, int intsIndex){
        // Fills each int from its most significant byte down. Bytes {1,2,3,4,5} give 0x01020304,
        // then 0x05000000, with the tail zero-padded.
        if(intsIndex + (int)(bytes.length / 4) > ints.length) return;
        int bIndex = 0;
        int intIndex = intsIndex;
        int int32 = 24;

        ints[intsIndex] = 0;
        while(bIndex < bytes.length)
            {
                ints[intIndex] = ints[intIndex] | (int)((bytes[bIndex] & 0xff) << int32);
                if(int32 == 0) {
                    int32 = 24;
                    ++intIndex;
                    if(intIndex < ints.length) ints[intIndex] = 0;
                }
                else int32 = int32 - 8;
                ++bIndex;
            }
    }

    static byte[] unpackBytes(int[] ints, int intIndex, int bytesLength){
        // Returns null when more bytes are asked for than the ints from intIndex onward hold.
        // Otherwise it reads the high byte first, mirroring packBytes.
        if(bytesLength > (ints.length - intIndex) << 2) return null;
        else{
            byte[] bytes = new byte[bytesLength];

            for(int shift=0, i=0; i<bytesLength; i++)
            {
                bytes[i] = (byte)(ints[intIndex] >> 24 - shift * 8);
                if(++shift == 4)
                {
                    shift = 0;
                    ++intIndex;
                }
            }
            return bytes;
        }
    }
}
