/*
 * Encodes bytes to standard Base64 text with '=' padding and a newline after every 76 characters,
 * and decodes such text back to bytes. encode handles whole three-byte groups first and then the
 * one- or two-byte tail. decode first strips trailing whitespace and '=', then packs four 6-bit
 * values into three bytes per group, and finishes a padded tail from the '=' count.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public final class Base64Codec {
    /**
     * Index i holds the character for the 6-bit value i: 0-25 upper case, 26-51 lower case, 52-61
     * digits, 62 '+' and 63 '/'.
     */
    private static final byte[] alphabet =
            {(byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F', (byte) 'G',
                    (byte) 'H', (byte) 'I', (byte) 'J', (byte) 'K', (byte) 'L', (byte) 'M',
                    (byte) 'N', (byte) 'O', (byte) 'P', (byte) 'Q', (byte) 'R', (byte) 'S',
                    (byte) 'T', (byte) 'U', (byte) 'V', (byte) 'W', (byte) 'X', (byte) 'Y',
                    (byte) 'Z', (byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd', (byte) 'e',
                    (byte) 'f', (byte) 'g', (byte) 'h', (byte) 'i', (byte) 'j', (byte) 'k',
                    (byte) 'l', (byte) 'm', (byte) 'n', (byte) 'o', (byte) 'p', (byte) 'q',
                    (byte) 'r', (byte) 's', (byte) 't', (byte) 'u', (byte) 'v', (byte) 'w',
                    (byte) 'x', (byte) 'y', (byte) 'z', (byte) '0', (byte) '1', (byte) '2',
                    (byte) '3', (byte) '4', (byte) '5', (byte) '6', (byte) '7', (byte) '8',
                    (byte) '9', (byte) '+', (byte) '/'};


    /**
     * The charset only decides how the ASCII output bytes become a String, and an empty array
     * gives an empty string. For example, bytes 0x4D 0x61 fall to case 2 and give 19, 22 and 4,
     * that is "TWE=".
     */
    public static String encode(byte[] sArr, String charset) throws UnsupportedEncodingException {
        // 第一步 计算长度 因为标准的BASE64每76个字符换行
        int size = sArr.length;
        //首先乘4（得到4个Base64的字符），除以3（表示3个连续的字节）
        int outSize = (size << 2) / 3;
        //实际编码的大小和特殊填充     (outSize / 76 + 3) 是换行符和填充的余量
        byte[] result = new byte[outSize + (outSize / 76 + 3)];

        //遍历原始字节数组
        int sndx = 0;
        int rndx = 0;
        //已插入的换行符个数
        int loc = 0;
        int d = 0;   //不需要补齐的内容
        // For example, size 8 gives d = 6: two whole groups and then a two-byte tail.
        d = size - size % 3;

        //第二步 正式进行标准的BASE64编码
        for (; sndx < d; sndx += 3) {
            //取连续的三个字节 作为一组, 分别对其进行编码
            //取第一个字节的前6位
            result[rndx++] = alphabet[(sArr[sndx] & 0xff) >> 2]; // ------6
            //取下第一个字节的末2位 和 第二个字节的高4位 ------2+4
            result[rndx++] = alphabet[((sArr[sndx] & 3) << 4) | ((sArr[sndx + 1] & 0xff) >> 4)];
            //取第二字节低4位 和 第三字节的高2位 -----4+2
            result[rndx++] = alphabet[((sArr[sndx + 1] & 0xf) << 2) | ((sArr[sndx + 2] & 0xff) >> 6)];
            //取第三字节的末6位
            result[rndx++] = alphabet[sArr[sndx + 2] & 0x3f]; // ------6

            //每76个字节要插入一个换行符
            if ((rndx - loc) % 76 == 0 && rndx != 0) {
                //每行末尾添加换行
                result[rndx++] = 10;
                // Counting each newline in loc keeps rndx - loc equal to the Base64 characters
                // written. Because 76 is a multiple of 4, the check after each group fires exactly
                // after every 76th character.
                loc++;
            }
        }
        //如果原始字节数组的长度不能整除3 需要处理剩余的字节
        switch (size % 3) { //判断原始字节数组的长度是多少余1还是余2
            case 1:
                //第一个字节的前六位
                result[rndx++] = alphabet[(sArr[sndx] & 0xff) >> 2];
                //保存第一个字节的末两位
                result[rndx++] = alphabet[((sArr[sndx]) & 3) << 4];
                //最后填充两个等号(信息量已经没有了, 所以等号填充)
                result[rndx++] = (byte) '=';
                result[rndx++] = (byte) '=';
                break;
            case 2:
                result[rndx++] = alphabet[(sArr[sndx] & 0xff) >> 2];
                //第一个字节的末2位 和 第二个字节的高4位
                result[rndx++] = alphabet[(sArr[sndx] & 3) << 4 | (sArr[sndx + 1] & 0xff) >> 4];
                //第二个字节的低4位构造第三个BASE64编码
                result[rndx++] = alphabet[(sArr[sndx + 1] & 0xf) << 2];
                //第四个填充等号（信息量已经没有了, 所以等号填充）
                result[rndx++] = (byte) '=';
                break;
            default:
                break;
        }
        // Only the first rndx bytes are turned into the String, because the buffer has spare room
        // for newlines and padding.
        return new String(result, 0, rndx, charset);
    }

    /**
     * Returns null when any byte other than the alphabet, whitespace or the trailing '=' run
     * appears. Returns an empty array for fewer than four input bytes or input holding only
     * whitespace and '='.
     */
    public static byte[] decode(byte[] encoded) {
        //BASE64字符串略过回车符号
        //每次读取四个字节进行解码. 遇到\r\n跳过
        int len = encoded.length;
        //输出缓冲区的大小 为0时直接返回空数组
        int outSize = (len / 4) * 3;
        // (len / 4) * 3 counts whitespace and '=' too, so it is an upper bound on the decoded
        // size.
        if (outSize == 0) {
            return new byte[0];
        }
        //末尾等号的个数
        int ivalue = 0;
        int tempAscii = 0;

        //第一步 从末尾略过空白字符和等号 记录等号的个数
        while (true) {
            // Trailing whitespace and '=' are stripped from the end only, and ivalue counts the
            // '=' characters. Input made of nothing else holds no data.
            if (len == 0) {
                return new byte[0];
            }
            tempAscii = encoded[len - 1];
            if (tempAscii == 10 || tempAscii == 13 || tempAscii == 32 || tempAscii == 9) {
                len--;
            } else if (tempAscii == '=') {
                len--;
                ivalue += 1;
            } else {
                break;
            }
        }

        //第二步 分配输出缓冲区
        byte[] binaryData = new byte[outSize];
        //记录字符串对应的数值
        int byteiter = 0;
        //用count 控制4个一组进行解码
        int count = 0;
        int rndx = 0;

        //第三步 正式进行解码操作
        for (int i = 0; i < len; i++) {
            int ascii = encoded[i];
            // Whitespace anywhere is skipped without advancing count, so the newlines written by
            // encode don't split a group.
            if (ascii == 10 || ascii == 13 || ascii == 32 || ascii == 9) {
                continue;
            } else if (ascii >= 'A' && ascii <= 'Z') {
                ascii = ascii - 'A';
            } else if (ascii >= 'a' && ascii <= 'z') {
                ascii = ascii - 'a' + 26;
            } else if (ascii >= '0' && ascii <= '9') {
                ascii = ascii - '0' + 52;
            } else if (ascii == '+') {
                ascii = 62;
            } else if (ascii == '/') {
                ascii = 63;
            } else {
                // An '=' before the trailing run also lands here and ends decoding with null.
                return null;
            }
            // byteiter keeps shifting across the whole input, and its high bits fall off the int.
            // Each group reads only the low 24 bits, which hold its four values.
            byteiter = byteiter << 6;
            tempAscii = (byte) ascii;   //指定它一个字节的长度
            byteiter = byteiter | tempAscii;

            //判断自己读取四个字节长度
            if (count % 4 == 3) {
                // For example, "TWFu" gives 19, 22, 5 and 46, packed into 0x4D616E, which is the
                // bytes 0x4D 0x61 0x6E.
                binaryData[rndx++] = (byte) ((byteiter >> 16) & 255);
                binaryData[rndx++] = (byte) ((byteiter >> 8) & 255);
                binaryData[rndx++] = (byte) (byteiter & 255);
            }
            //每次获取Base64编码字符长度+1
            //与4 取模为3 证明已经是一组BASE64编码字节
            count += 1;
        }

        //根据末尾等号的个数还原剩余的字节
        if (ivalue > 0) {
            // A padded tail holds 4 - ivalue values, so shifting by 6 per '=' aligns it like a
            // full group. For example, "TWE=" leaves 19, 22 and 4, that is 0x13584; shifted by 6
            // this is 0x4D6100, which yields 0x4D 0x61.
            byteiter = byteiter << (6 * ivalue);

            binaryData[rndx++] = (byte) ((byteiter >> 16) & 255);
            //只有一个等号时 还剩第二个字节
            if (ivalue == 1) {
                binaryData[rndx++] = (byte) ((byteiter >> 8) & 255);
            }
        }
        byte[] finalByte = new byte[rndx];
        System.arraycopy(binaryData, 0, finalByte, 0, rndx);
        return finalByte;
    }


}
