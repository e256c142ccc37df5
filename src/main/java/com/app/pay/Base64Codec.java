/*
 * Converts bytes to standard Base64 text with '=' padding and back, using two lookup tables filled
 * in the static block. encode turns each three-byte group into four characters, then pads a
 * leftover one or two bytes. decode drops spaces, tabs, CR and LF, needs a multiple of four
 * characters, and returns null for any malformed input. RsaSigner uses it to read the private key
 * and to encode the signature.
 */
package com.app.pay;

/**
 * Base64 Codec
 * 此类提供 Base64 编码解码
 */
public final class Base64Codec {
    private static char PAD_CHAR = '=';
    /**
     * Indexed by ASCII code; -1 marks characters outside the alphabet.
     */
    private static final byte[] DECODE_TABLE = new byte[128];
    private static final char[] ENCODE_TABLE = new char[64];

    private static boolean isPadding(char c) {
        return c == PAD_CHAR;
    }

    private static boolean isBase64Char(char c) {
        // The c < 128 test keeps non-ASCII characters from indexing past DECODE_TABLE.
        return c < 128 && DECODE_TABLE[c] != -1;
    }

    static {
        int i;
        for (i = 0; i < 128; i++) {
            DECODE_TABLE[i] = -1;
        }

        // Alphabet order: A-Z map to 0-25, a-z to 26-51, 0-9 to 52-61, '+' to 62 and '/' to 63;
        // ENCODE_TABLE is the inverse.
        for (i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }

        for (i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (26 + (i - 'a'));
        }

        for (i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (52 + (i - '0'));
        }

        DECODE_TABLE['+'] = (byte) 62;
        DECODE_TABLE['/'] = (byte) 63;

        for (i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) ((int) 'A' + i);
        }

        for (i = 26; i <= 51; i++) {
            ENCODE_TABLE[i] = (char) ((int) 'a' + (i - 26));
        }

        for (i = 52; i <= 61; i++) {
            ENCODE_TABLE[i] = (char) ((int) '0' + (i - 52));
        }

        ENCODE_TABLE[62] = (char) '+';
        ENCODE_TABLE[63] = (char) '/';
    }

    /**
     * Base64 编码
     */
    public static String encode(byte[] data) {
        if (data == null) {
            return (null);
        }
        // Example: 5 bytes give 40 bits, so groupCount is 1 and remainder is 16, and the output
        // holds 8 characters.
        int bitCount = data.length * 8;
        if (bitCount == 0) {
            return ("");
        }
        int remainder = bitCount % 24;
        int groupCount = bitCount / 24;
        // 根据总的bit位数决定需要byte输出数据量
        boolean addExtraSpace = remainder != 0;
        char[] output = new char[(addExtraSpace ? (1 + groupCount) : groupCount) * 4];
        //初始化源输出位置
        int input = 0;
        //初始化输出空间位置
        int out = 0;
        for (int group = 0; group < groupCount; group++) {
            byte byte0 = data[input++];
            byte byte1 = data[input++];
            byte byte2 = data[input++];
            byte tmp_1 = (byte) (byte1 & 0x0F);
            byte tmp_0 = (byte) (byte0 & 0x03);
            // Java's >> on a negative byte copies the sign bit, so the XOR clears the top bits it
            // set. For byte 0x80 (-128), -128 >> 2 is -32, and XOR 0xc0 then the byte cast give
            // 32, the unsigned result.
            byte leftShift_0 = (byte) (((byte0 & 0x80) == 0) ? (byte0 >> 2) : ((byte0 >> 2) ^ 0xc0));
            byte leftShift_1 = (byte) (((byte1 & 0x80) == 0) ? (byte1 >> 4) : ((byte1 >> 4) ^ 0xf0));
            byte leftShift_2 = (byte) (((byte2 & 0x80) == 0) ? (byte2 >> 6) : ((byte2 >> 6) ^ 0xfc));
            output[out++] = ENCODE_TABLE[leftShift_0];
            // The second character joins byte0's low two bits with byte1's high four; the third
            // joins byte1's low four bits with byte2's top two.
            leftShift_0 = (byte) (leftShift_1 | (tmp_0 << 4));
            leftShift_1 = (byte) ((tmp_1 << 2) | leftShift_2);
            output[out++] = ENCODE_TABLE[leftShift_0];
            output[out++] = ENCODE_TABLE[leftShift_1];
            output[out++] = ENCODE_TABLE[(byte2 & 0x3f)];
        }
        // One leftover byte gives two characters plus "==". For 'M' (0x4D), 0x4D >> 2 = 19 gives
        // 'T' and (0x4D & 3) << 4 = 16 gives 'Q', so the output is "TQ==".
        if (remainder == 8) {
            byte byte0 = data[input++];
            byte tmp_0 = (byte) (byte0 & 0x03);
            byte leftShift_0 = (byte) (((byte0 & 0x80) == 0) ? ((byte0 >> 2)) : ((byte0 >> 2) ^ 0xc0));
            output[out++] = ENCODE_TABLE[leftShift_0];
            output[out++] = ENCODE_TABLE[tmp_0 << 4];
            output[out++] = PAD_CHAR;
            output[out++] = PAD_CHAR;
        } else if (remainder == 16) {
            byte byte0 = data[input++];
            byte byte1 = data[input++];
            byte tmp_0 = (byte) (byte1 & 0x0F);
            byte tmp_1 = (byte) (byte0 & 0x03);
            byte leftShift_0 = (byte) (((byte0 & 0x80) == 0) ? ((byte0 >> 2)) : ((byte0 >> 2) ^ 0xc0));
            byte leftShift_1 = (byte) (((byte1 & 0x80) == 0) ? ((byte1 >> 4)) : ((byte1 >> 4) ^ 0xf0));
            output[out++] = ENCODE_TABLE[leftShift_0];
            output[out++] = ENCODE_TABLE[(tmp_1 << 4) | leftShift_1];
            output[out++] = ENCODE_TABLE[tmp_0 << 2];
            output[out++] = PAD_CHAR;
        }
        return (new String(output));
    }

    /**
     * Base64 解码
     */
    public static byte[] decode(String encoded) {
        if (encoded == null) {
            return null;
        }
        char[] base64Data = encoded.toCharArray();
        //移除空白字符
        int len = compactWhitespace(base64Data);
        // An empty or all-whitespace input passes this check and returns an empty array below.
        if (len % 4 != 0) {
            //判断是否是4字节的倍数
            return null;
        }
        int numberQuadruple = (len / 4);
        if (numberQuadruple == 0) {
            return new byte[0];
        }
        byte[] decodedData;
        byte b1 = 0;
        byte b2 = 0;
        byte b3 = 0;
        byte b4 = 0;
        char d1 = 0;
        char d2 = 0;
        char d3 = 0;
        char d4 = 0;
        int i = 0;
        int j = 0;
        int padding = 0;
        // Sized for full groups; a trimmed copy is returned when the last group has padding.
        decodedData = new byte[(len / 4) * 3];
        // Every group but the last, the only one allowed to hold '='; the variable padding is the
        // output write index.
        for (; i < numberQuadruple - 1; i++) {
            if (!isBase64Char(d1 = base64Data[j++]) || !isBase64Char(d2 = base64Data[j++])
                    || !isBase64Char(d3 = base64Data[j++]) || !isBase64Char
                    (d4 = base64Data[j++])) {
                return null;
            }
            b1 = DECODE_TABLE[d1];
            b2 = DECODE_TABLE[d2];
            b3 = DECODE_TABLE[d3];
            b4 = DECODE_TABLE[d4];
            // For "TWFu", T=19, W=22, F=5 and u=46 give (19<<2)|(22>>4)=77 'M', (6<<4)|1=97 'a'
            // and (5<<6)|46 cast to byte = 110 'n'.
            decodedData[padding++] = (byte) ((b2 >> 4) | (b1 << 2));
            decodedData[padding++] = (byte) ((b3 >> 2 & 0xf) | ((b2 & 0xf) << 4));
            decodedData[padding++] = (byte) (b4 | (b3 << 6));
        }
        if (!isBase64Char(d1 = base64Data[j++]) || !isBase64Char(d2 = base64Data[j++])) {
            return null;
        }
        b1 = DECODE_TABLE[d1];
        b2 = DECODE_TABLE[d2];
        d3 = base64Data[j++];
        d4 = base64Data[j++];
        if (!isBase64Char(d3) || !isBase64Char(d4)) {
            if (isPadding(d3) && isPadding(d4)) {
                // For "xx==", the low four bits of the second character must be zero, otherwise
                // the input is rejected.
                if ((b2 & 0xf) != 0) {
                    return null;
                }
                // After the loop i equals numberQuadruple-1, so the i*3 full bytes are copied and
                // padding equals i*3.
                byte[] tmp = new byte[i * 3 + 1];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[padding] = (byte) ((b2 >> 4) | (b1 << 2));
                return tmp;
            } else if (!isPadding(d3) && isPadding(d4)) {
                b3 = DECODE_TABLE[d3];
                // For "xxx=", the third character's low two bits must be zero; the result gains
                // two bytes.
                if ((b3 & 0x03) != 0) {
                    return null;
                }
                byte[] tmp = new byte[i * 3 + 2];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[padding++] = (byte) ((b2 >> 4) | (b1 << 2));
                tmp[padding] = (byte) ((b3 >> 2 & 0xf) | ((b2 & 0xf) << 4));
                return tmp;
            } else {
                // '=' followed by a non-'=' character, or any invalid character, fails decoding.
                return null;
            }
        } else {
            // Unpadded last group: all three bytes fill the preallocated array, which is returned
            // as is.
            b3 = DECODE_TABLE[d3];
            b4 = DECODE_TABLE[d4];
            decodedData[padding++] = (byte) ((b2 >> 4) | (b1 << 2));
            decodedData[padding++] = (byte) ((b3 >> 2 & 0xf) | ((b2 & 0xf) << 4));
            decodedData[padding] = (byte) (b4 | (b3 << 6));
            return decodedData;
        }
    }

    /**
     * 移除数组的空字符
     */
    private static int compactWhitespace(char[] data) {

        if (data == null) {
            return 0;
        }

        int newSize = 0;
        int len = data.length;

        // Compacts in place and returns the new logical length; entries after it are left stale.
        for (int i = 0; i < len; i++) {
            if (!isWhitespace(data[i])) {
                data[newSize++] = data[i]; //将不是空字符的数据向数组最前方移动
            }
        }
        return newSize;
    }

    /**
     * 判断是否是空字符
     */
    private static boolean isWhitespace(char c) {
        // Only these four characters are skipped; others such as form feed fail isBase64Char
        // later.
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }
}
