/*
 * Single-method interface, so a lambda can be passed to each, as the framework test does.
 */
package Fast.jQuery;

/**
 * Callback for jQ.each; receives each matched child with its index.
 */
public interface jQeach {
	void each(int index, jQ jq);
}
