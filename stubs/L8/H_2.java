// Stands in for a shrunk library's string helper: e finds a character in a string from a start index.
package L8;

public final class H_2 {
    public static int e(int start, int ch, String s) {
        return s.indexOf(ch, start);
    }
}
