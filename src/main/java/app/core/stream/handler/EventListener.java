/*
 * Contract for code that reads a Request and fills a Response, failing with HandlerException.
 */
package app.core.stream.handler;

import app.core.stream.http.Request;
import app.core.stream.HandlerException;
import app.core.stream.Response;

public interface EventListener {
	void handle(Request request, Response response) throws HandlerException;
}
