/*
 * Exposes one float through getValue, with no arguments or checked exceptions.
 */
package app.core.stream.handler;

public interface FlagListener {
	float getValue();
}
