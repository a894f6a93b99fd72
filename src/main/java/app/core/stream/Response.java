package app.core.stream;

/** The response that app.core.stream.handler.EventListener writes. */
public class Response {
}
