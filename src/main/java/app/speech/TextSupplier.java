/*
 * Yields a string on demand; SdkConfig stores and returns the registered supplier.
 */
package app.speech;

public interface TextSupplier {
    String get();
}
