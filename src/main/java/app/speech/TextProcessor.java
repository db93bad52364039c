/*
 * Transforms one string into another; SdkConfig holds the registered instance.
 */
package app.speech;

public interface TextProcessor {
    String process(String _text);
}
