package json;

/**
 * JSON text that doesn't read as the type asked for.
 */
public class JsonFormatException extends RuntimeException {

    public JsonFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
