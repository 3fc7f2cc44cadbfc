/*
 * Single-method interface, so a lambda or an anonymous class can serve as the click handler.
 */
package Fast.jQuery;

/**
 * Click callback for jQ.click; receives the jQ whose view was clicked.
 */
public interface jQclick {
	void click(jQ jq);
}
