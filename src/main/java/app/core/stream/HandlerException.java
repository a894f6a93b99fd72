package app.core.stream;

public class HandlerException extends Exception {
}
