package common;

/**
 * The string tables the code indexes. Their texts are not part of this source, so each entry is
 * a placeholder that names its own table and index.
 */
public final class Strings {
    public static final String[] values = table("values", 59);
    /** The same table as values. */
    public static final String[] texts = values;
    public static final String[] messages = table("messages", 3);

    private Strings() {
    }

    private static String[] table(String name, int size) {
        String[] t = new String[size];
        for (int i = 0; i < size; i++) t[i] = name + "[" + i + "]";
        return t;
    }
}
