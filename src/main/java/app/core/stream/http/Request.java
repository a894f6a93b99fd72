package app.core.stream.http;

/** The request that app.core.stream.handler.EventListener handles. */
public class Request {
}
