/*
 * Single-method callback that takes one result of type T.
 */
package function;

public interface ResultConsumer<T> {
    void accept(T result);
}
