/*
 * Something that frees its resources when release is called.
 */
package work;

public interface Releasable {
    void release();
}
