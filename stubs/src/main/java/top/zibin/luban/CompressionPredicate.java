/*
 * Stand-in for Luban's CompressionPredicate (not served by any registry here): decides from its path
 * whether an image is compressed; one it turns down is handed back as it is.
 */
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
