/*
 * Loads a text resource and splits it into a table of rows and whitespace-separated cells, read
 * back by index as strings or ints. Spaces and tabs end a cell, a newline ends a row, and empty
 * cells and blank lines are dropped, so row numbers count only non-empty lines. The resource is
 * read whole after its length is counted, and decoded as UTF-8 unless it starts with a three-byte
 * marker that selects a two-byte format.
 */
package game;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class TextTable {
    /**
     * Vector of rows, each a Vector of StringBuffer cells.
     */
    Vector rows = new Vector();

    public TextTable(String resourceName) {

        String s = readResource(resourceName);

        Vector row = new Vector();
        StringBuffer item = new StringBuffer();
        int kk = s.length();

        for (int i = 0; i < kk; i++) {
            char ch = s.charAt(i);
            if (ch == ' ' || ch == '\t') {
                // Runs of separators add no empty cells because a cell is only stored once it has
                // text.
                if (item.length() >= 1) {
                    row.addElement(item);
                    item = new StringBuffer();
                }

            } else if (ch == '\n') {
                if (item.length() >= 1) {
                    row.addElement(item);
                    item = new StringBuffer();
                }
                if (row.size() > 0) {
                    rows.addElement(row);
                    row = new Vector();
                }
            } else {

                item.append(ch);

            }
        }

        // Flushes the last cell and row when the text does not end in a newline.
        if (item.length() > 0) {
            row.addElement(item);
        }
        if (row.size() > 0) {
            rows.addElement(row);
        }

    }

    public int rowCount() {
        return rows.size();
    }

    public String getText(int row, int col) {
        int rowCount = rows.size();
        if (row < 0 || row >= rowCount) {

            return null;
        }
        Vector cells = (Vector) rows.elementAt(row);

        int colCount = cells.size();

        if (col < 0 || col >= colCount) {
            return null;

        }
        // trim strips characters such as a carriage return that the splitter leaves at the end of
        // a line's last cell.
        return cells.elementAt(col).toString().trim();
    }

    /**
     * Returns 0 for a missing or empty cell and, after logging, for text that is not a whole
     * number.
     */
    public int getInt(int row, int col) {
        String text = getText(row, col);
        if (text == null || text.length() == 0) {
            return 0;
        }
        int value = 0;
        try {
            value = Integer.parseInt(text.trim());
        } catch (Exception e) {
            System.out.println(" 字符 :" + text);
            e.printStackTrace();
        }

        return value;

    }

    public static String readResource(String resourceName) {
        byte[] bytes = null;

        String s = null;

        try {
            // The length comes from reading the resource once to the end; it is then opened again
            // and read fully into an array of that size.
            int len = resourceLength(resourceName);

            bytes = new byte[len];
            DataInputStream is = new DataInputStream("".getClass().getResourceAsStream("/res/" + resourceName + ".txt"));
            is.readFully(bytes);
            is.close();
            // Files starting with the marker go to decodeUtf16, all others are decoded as UTF-8.
            if (bytes[0] == 'q' && bytes[1] == 'r' && bytes[2] == 'j') {
                s = decodeUtf16(bytes);
            } else {
                s = decodeUtf8(bytes, 0, bytes.length);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return s;
    }

    /**
     * Skips a seven-byte header and reads big-endian 16-bit units, e.g. bytes 0x00 0x41 give 'A'.
     */
    public static String decodeUtf16(byte[] bytes) {
        int bytesLen = bytes.length;
        StringBuffer sb = new StringBuffer((bytesLen - 7) / 2);

        for (int i = 7; i < bytesLen; i += 2) {
            sb.append((char) ((bytes[i] & 0x0ff) << 8 | (bytes[i + 1] & 0x0ff)));
        }

        return sb.toString();
    }

    /**
     * Four-byte sequences become a surrogate pair, e.g. U+1F600 gives 0xD7C0 + 0x7D = 0xD83D, then
     * 0xDC00 | 0x200 = 0xDE00. Stray continuation bytes are skipped, and a sequence cut off by the
     * end of the data stops decoding and keeps what was decoded so far.
     */
    public static String decodeUtf8(byte[] data, int offset, int size) {
        char result[] = new char[size * 2];
        int length = 0;
        for (int i = offset; i < offset + size;) {
            try {
                char val;
                if ((data[i] & 0x80) == 0) {
                    val = (char) data[i];
                    i++;
                } else if ((data[i] & 0xf0) == 0xf0) {
                    int code = ((data[i] & 0x07) << 18) + ((data[i + 1] & 0x3f) << 12) + ((data[i + 2] & 0x3f) << 6) + ((data[i + 3] & 0x3f));
                    result[length++] = (char) (0xd7c0 + (code >> 10));
                    val = (char) (0xdc00 | code & 0x3ff);
                    i += 4;
                } else if ((data[i] & 0xe0) == 0xe0) {
                    val = (char) (((data[i] & 0x0f) << 12) + ((data[i + 1] & 0x3f) << 6) + ((data[i + 2] & 0x3f)));
                    i += 3;
                } else if ((data[i] & 0xc0) == 0xc0) {
                    val = (char) (((data[i] & 0x1f) << 6) + ((data[i + 1] & 0x3f)));
                    i += 2;
                } else {
                    i++;
                    continue;
                }
                result[length++] = val;
            } catch (Exception ex) {
                break;
            }
        }
        return new String(result, 0, length);
    }

    /**
     * Counts bytes by reading the stream one byte at a time; an IOException ends the count early.
     */
    public static int resourceLength(String resourceName) {
        int count = 0;
        InputStream is = null;

        is = "".getClass().getResourceAsStream("/res/" + resourceName + ".txt");

        try {
            while (is.read() != -1) {
                count++;
            }
            is.close();
        } catch (IOException ex) {

        }
        return count;
    }

}
