package app.core.error;

public class IoFailure extends Exception {
}
