package game;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class TextTable {
    Vector rows = new Vector();

    public TextTable(String data) {

        String s = readResource(data);

        Vector vrow = new Vector();
        StringBuffer item = new StringBuffer();
        int kk = s.length();

        for (int i = 0; i < kk; i++) {
            char ch = s.charAt(i);
            if (ch == ' ' || ch == '\t') {
                if (item.length() >= 1) {
                    vrow.addElement(item);
                    item = new StringBuffer();
                }

            } else if (ch == '\n') {
                if (item.length() >= 1) {
                    vrow.addElement(item);
                    item = new StringBuffer();
                }
                if (vrow.size() > 0) {
                    rows.addElement(vrow);
                    vrow = new Vector();
                }
            } else {

                item.append(ch);

            }
        }

        if (item.length() > 0) {
            vrow.addElement(item);
        }
        if (vrow.size() > 0) {
            rows.addElement(vrow);
        }

    }

    public int rowCount() {
        return rows.size();
    }

    public String getText(int i, int j) {
        int ii = rows.size();
        if (i < 0 || i >= ii) {

            return null;
        }
        Vector ee = (Vector) rows.elementAt(i);

        int jj = ee.size();

        if (j < 0 || j >= jj) {
            return null;

        }
        return ee.elementAt(j).toString().trim();
    }

    public int getInt(int i, int j) {
        String k = getText(i, j);
        if (k == null || k.length() == 0) {
            return 0;
        }
        int iii = 0;
        try {
            iii = Integer.parseInt(k.trim());
        } catch (Exception ee) {
            System.out.println(" 字符 :" + k);
            ee.printStackTrace();
        }

        return iii;

    }

    public static String readResource(String resourceName) {
        byte[] bytes = null;

        String s = null;

        try {
            int len = resourceLength(resourceName);

            bytes = new byte[len];
            DataInputStream is = new DataInputStream("".getClass().getResourceAsStream("/res/" + resourceName + ".txt"));
            is.readFully(bytes);
            is.close();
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

    public static String decodeUtf16(byte[] bytes) {
        int bytesLen = bytes.length;
        StringBuffer sb = new StringBuffer((bytesLen - 7) / 2);

        for (int i = 7; i < bytesLen; i += 2) {
            sb.append((char) ((bytes[i] & 0x0ff) << 8 | (bytes[i + 1] & 0x0ff)));
        }

        return sb.toString();
    }

    public static String decodeUtf8(byte[] data, int offset, int size) {
        char result[] = new char[size * 2];
        int ok = 0;
        for (int i = offset; i < offset + size;) {
            try {
                char val;
                if ((data[i] & 0x80) == 0) {
                    val = (char) data[i];
                    i++;
                } else if ((data[i] & 0xf0) == 0xf0) {
                    int code = ((data[i] & 0x07) << 18) + ((data[i + 1] & 0x3f) << 12) + ((data[i + 2] & 0x3f) << 6) + ((data[i + 3] & 0x3f));
                    result[ok++] = (char) (0xd7c0 + (code >> 10));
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
                result[ok++] = val;
            } catch (Exception ex) {
                break;
            }
        }
        return new String(result, 0, ok);
    }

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
