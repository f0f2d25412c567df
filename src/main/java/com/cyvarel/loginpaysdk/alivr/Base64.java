/*
 * Encodes bytes to Base64 text with the + and / alphabet and = padding, and decodes such text
 * back, using the two lookup tables filled in the static initializer. encode converts full 3-byte
 * groups, then writes a padded 4-character block for a trailing 1 or 2 bytes. decode first strips
 * spaces, tabs and line breaks in place and requires a multiple of four remaining characters. It
 * decodes all but the last quadruple strictly, then handles the last one, which may end in one or
 * two = signs, and returns null for malformed input instead of throwing.
 */
package com.cyvarel.loginpaysdk.alivr;

public final class Base64 {
    private static final int ALPHABET_LENGTH = 64;
    private static final int ASCII_LIMIT = 128;
    private static final int BITS_PER_GROUP = 24;
    private static final int BYTE_BITS = 8;
    /**
     * Maps a character code below 128 to its 6-bit value, and -1 marks characters outside the
     * alphabet, including =, so lookups are guarded by isBase64Char.
     */
    private static byte[] DECODE_TABLE = new byte[ASCII_LIMIT];
    private static char[] ENCODE_TABLE = new char[ALPHABET_LENGTH];
    private static final int HIGH_BIT_MASK = -128;
    private static char PAD_CHAR = '=';
    private static final int QUARTET_BITS = 4;
    private static final int SIXTEEN_BITS = 16;

    static {
        int i;
        char letterOffset;
        char digitOffset;
        // Codes 65 to 90 (A to Z) map to 0 to 25, 97 to 122 (a to z) to 26 to 51, and 48 to 57 (0
        // to 9) to 52 to 61, with + as 62 and / as 63. ENCODE_TABLE below is the exact inverse.
        for (i = 0; i < ASCII_LIMIT; i++) {
            DECODE_TABLE[i] = (byte) -1;
        }
        for (i = 90; i >= 65; i--) {
            DECODE_TABLE[i] = (byte) (i - 65);
        }
        for (i = 122; i >= 97; i--) {
            DECODE_TABLE[i] = (byte) (i - 97 + 26);
        }
        for (i = 57; i >= 48; i--) {
            DECODE_TABLE[i] = (byte) (i - 48 + 52);
        }
        DECODE_TABLE[43] = (byte) 62;
        DECODE_TABLE[47] = (byte) 63;
        for (i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) (i + 65);
        }
        letterOffset = 'a';
        for (i = 26; i <= 51; i++) {
            ENCODE_TABLE[i] = (char) letterOffset;
            letterOffset = (char) (letterOffset + 1);
        }
        digitOffset = '0';
        for (i = 52; i <= 61; i++) {
            ENCODE_TABLE[i] = (char) digitOffset;
            digitOffset = (char) (digitOffset + 1);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    // Compacts the non-whitespace characters to the front and returns their count
    private static int removeWhitespace(char[] data) {
        // Kept characters are shifted left inside the caller's array, leaving stale characters
        // after the returned count, and only spaces, carriage returns, newlines and tabs are
        // dropped.
        if (data == null) {
            return 0;
        }
        int length = 0;
        for (char c : data) {
            if (!isWhitespace(c)) {
                data[length] = c;
                length++;
            }
        }
        return length;
    }

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        int i;
        char[] encodedData;
        int quantum;
        byte k;
        byte l;
        byte b1;
        byte b2;
        byte b3;
        byte b4;
        byte b5;
        // Output has four characters per started 3-byte group. For example, 4 bytes are 32 bits,
        // giving one full triplet with 8 bits left, so two groups and 8 characters ending in ==,
        // while 5 bytes leave 16 bits and end in a single =.
        int dataLength = data.length * BYTE_BITS;
        if (dataLength == 0) {
            return "";
        }
        int fewerThan24bits = dataLength % BITS_PER_GROUP;
        int numberTriplets = dataLength / BITS_PER_GROUP;
        if (fewerThan24bits != 0) {
            i = numberTriplets + 1;
        } else {
            i = numberTriplets;
        }
        int dataIndex = 0;
        int encodedIndex = 0;
        int encodedIndex2;
        encodedData = new char[(i * 4)];
        // Each triplet yields four 6-bit indices. For bytes 77, 97 and 110, the top six bits of 77
        // give 19; 77's low two bits with 97's top four give 1<<4|6 = 22; 97's low four with 110's
        // top two give 1<<2|1 = 5; and 110&63 gives 46.
        for (quantum = 0; quantum < numberTriplets; quantum++) {
            b2 = data[dataIndex];
            dataIndex++;
            b3 = data[dataIndex];
            dataIndex++;
            b4 = data[dataIndex];
            dataIndex++;
            b5 = (byte) (b3 & 15);
            byte val1 = (byte) (b2 & 3);
            // Shifts of negative bytes are masked so the high bits stay clear
            b1 = (byte) ((b2 & -128) == 0 ? b2 >> 2 : (b2 >> 2) ^ 192);
            // For the byte -1 the arithmetic shift keeps the sign bits, so (-1>>4)^240 leaves 15
            // in the byte, the same as an unsigned shift of 255. The 192 and 252 masks do the same
            // for the 2-bit and 6-bit shifts.
            l = (byte) ((b3 & -128) == 0 ? b3 >> 4 : (b3 >> 4) ^ 240);
            k = (byte) ((b4 & -128) == 0 ? b4 >> 6 : (b4 >> 6) ^ 252);
            encodedIndex2 = encodedIndex + 1;
            encodedData[encodedIndex] = ENCODE_TABLE[b1];
            encodedIndex = encodedIndex2 + 1;
            encodedData[encodedIndex2] = ENCODE_TABLE[val1 << 4 | l];
            encodedIndex2 = encodedIndex + 1;
            encodedData[encodedIndex] = ENCODE_TABLE[b5 << 2 | k];
            encodedIndex = encodedIndex2 + 1;
            encodedData[encodedIndex2] = ENCODE_TABLE[b4 & 63];
        }
        // One leftover byte: its top six bits and its low two bits shifted up four form two
        // characters, and two = fill the block.
        if (fewerThan24bits == BYTE_BITS) {
            b2 = data[dataIndex];
            b4 = (byte) (b2 & 3);
            b1 = (byte) ((b2 & -128) == 0 ? b2 >> 2 : (b2 >> 2) ^ 192);
            encodedIndex2 = encodedIndex + 1;
            encodedData[encodedIndex] = ENCODE_TABLE[b1];
            encodedIndex = encodedIndex2 + 1;
            encodedData[encodedIndex2] = ENCODE_TABLE[b4 << QUARTET_BITS];
            encodedIndex2 = encodedIndex + 1;
            encodedData[encodedIndex] = PAD_CHAR;
            encodedData[encodedIndex2] = PAD_CHAR;
        } else if (fewerThan24bits == SIXTEEN_BITS) {
            // Two leftover bytes give three characters, the last taken from the second byte's low
            // four bits shifted up two, and one = ends the block.
            b2 = data[dataIndex];
            dataIndex++;
            b3 = data[dataIndex];
            b5 = (byte) (b3 & 15);
            b4 = (byte) (b2 & 3);
            b1 = (byte) ((b2 & -128) == 0 ? b2 >> 2 : (b2 >> 2) ^ 192);
            l = (byte) ((b3 & -128) == 0 ? b3 >> QUARTET_BITS : (b3 >> QUARTET_BITS) ^ 240);
            encodedIndex2 = encodedIndex + 1;
            encodedData[encodedIndex] = ENCODE_TABLE[b1];
            encodedIndex = encodedIndex2 + 1;
            encodedData[encodedIndex2] = ENCODE_TABLE[b4 << QUARTET_BITS | l];
            encodedData[encodedIndex] = ENCODE_TABLE[b5 << 2];
            encodedData[encodedIndex + 1] = PAD_CHAR;
        }
        return new String(encodedData);
    }

    private static boolean isBase64Char(char c) {
        // Characters at or above 128 are rejected before indexing the 128-entry table, which keeps
        // the lookup in range.
        return c < ASCII_LIMIT && DECODE_TABLE[c] != (byte) -1;
    }

    public static byte[] decode(String data) {
        if (data == null) {
            return null;
        }
        char[] aEncodedString = data.toCharArray();
        int searchIndex = 0;
        int decodeIndex = 0;
        // Length is counted after whitespace removal. Anything not a multiple of four returns
        // null, and empty or whitespace-only input returns an empty array.
        int endCursor = removeWhitespace(aEncodedString);
        if (endCursor % 4 != 0) {
            return null;
        }
        int numberQuadruple = endCursor / 4;
        if (numberQuadruple == 0) {
            return new byte[0];
        }
        // Sized for full triplets; when the last block has padding, a shorter copy is returned
        // instead.
        byte[] aDecodedString = new byte[numberQuadruple * 3];
        int aDecodedString_index;
        // All quadruples except the last must be four alphabet characters, so an = anywhere before
        // the final block gives null.
        for (aDecodedString_index = 0; aDecodedString_index < numberQuadruple - 1; aDecodedString_index++) {
            char char1 = aEncodedString[searchIndex];
            searchIndex++;
            if (!isBase64Char(char1)) {
                return null;
            }
            char char2 = aEncodedString[searchIndex];
            searchIndex++;
            if (!isBase64Char(char2)) {
                return null;
            }
            char char3 = aEncodedString[searchIndex];
            searchIndex++;
            if (!isBase64Char(char3)) {
                return null;
            }
            char char4 = aEncodedString[searchIndex];
            searchIndex++;
            if (!isBase64Char(char4)) {
                return null;
            }
            byte b1 = DECODE_TABLE[char1];
            byte b2 = DECODE_TABLE[char2];
            byte b3 = DECODE_TABLE[char3];
            byte b4 = DECODE_TABLE[char4];
            // Each 6-bit value is below 64, so these shifts need no sign masking, and the byte
            // cast drops bits above the low eight, as in b3 << 6.
            aDecodedString[decodeIndex] = (byte) (b1 << 2 | b2 >> 4);
            decodeIndex++;
            aDecodedString[decodeIndex] = (byte) ((b2 & 15) << 4 | b3 >> 2 & 15);
            decodeIndex++;
            aDecodedString[decodeIndex] = (byte) (b3 << 6 | b4);
            decodeIndex++;
        }
        // The last quadruple may carry padding
        char char1 = aEncodedString[searchIndex];
        searchIndex++;
        if (!isBase64Char(char1)) {
            return null;
        }
        char char2 = aEncodedString[searchIndex];
        searchIndex++;
        if (!isBase64Char(char2)) {
            return null;
        }
        byte b1 = DECODE_TABLE[char1];
        byte b2 = DECODE_TABLE[char2];
        char char3 = aEncodedString[searchIndex];
        char char4 = aEncodedString[searchIndex + 1];
        // Four alphabet characters in the last block decode to a full three bytes, and the buffer
        // is returned at its full size.
        if (isBase64Char(char3) && isBase64Char(char4)) {
            byte b3 = DECODE_TABLE[char3];
            byte b4 = DECODE_TABLE[char4];
            aDecodedString[decodeIndex] = (byte) (b1 << 2 | b2 >> 4);
            aDecodedString[decodeIndex + 1] = (byte) ((b2 & 15) << 4 | b3 >> 2 & 15);
            aDecodedString[decodeIndex + 2] = (byte) (b4 | b3 << 6);
            return aDecodedString;
        }
        if (isPadChar(char3) && isPadChar(char4)) {
            // With xx== only 8 bits are real, so the low four bits of the second value must be
            // zero. For example, TQ== gives 19 and 16, 16&15 is 0, and the byte is 19<<2 | 16>>4 =
            // 77.
            if ((b2 & 15) != 0) {
                return null;
            }
            // aDecodedString_index now equals the number of full quadruples decoded by the loop,
            // so the copy keeps their bytes and adds one.
            byte[] tmp = new byte[(aDecodedString_index * 3) + 1];
            System.arraycopy(aDecodedString, 0, tmp, 0, aDecodedString_index * 3);
            tmp[decodeIndex] = (byte) (b1 << 2 | b2 >> 4);
            return tmp;
        }
        // With xxx= 16 bits are real, so the low two bits of the third value must be zero, and two
        // bytes are appended.
        if (!isPadChar(char3) && isPadChar(char4)) {
            byte b3 = DECODE_TABLE[char3];
            if ((b3 & 3) != 0) {
                return null;
            }
            byte[] tmp2 = new byte[(aDecodedString_index * 3) + 2];
            System.arraycopy(aDecodedString, 0, tmp2, 0, aDecodedString_index * 3);
            tmp2[decodeIndex] = (byte) (b1 << 2 | b2 >> 4);
            tmp2[decodeIndex + 1] = (byte) ((b3 >> 2 & 15) | ((b2 & 15) << 4));
            return tmp2;
        }
        // Any other mix, such as = followed by an alphabet character or a non-alphabet character
        // in the last two places, is rejected.
        return null;
    }

    private static boolean isPadChar(char pChar) {
        return pChar == PAD_CHAR;
    }

    private static boolean isWhitespace(char character) {
        return character == ' ' || character == '\r' || character == '\n' || character == '\t';
    }
}
