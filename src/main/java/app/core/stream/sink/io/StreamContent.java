/*
 * Base for content written to an OutputStream; write fails with IoFailure, close with IOException.
 */
package app.core.stream.sink.io;

import app.core.error.IoFailure;
import java.io.IOException;
import java.io.OutputStream;

public abstract class StreamContent {

	public abstract void write(OutputStream out) throws IoFailure;

	public abstract void close() throws IOException;
}
