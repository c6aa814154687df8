package jsonstream;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Writes JSON values, over Gson's JsonWriter.
 */
public class JsonOutput {

    private final JsonWriter writer;

    public JsonOutput(JsonWriter writer) {
        this.writer = writer;
    }

    public JsonWriter getWriter() {
        return writer;
    }

    public void nullValue() throws IOException {
        writer.nullValue();
    }

    public void value(String value) throws IOException {
        writer.value(value);
    }
}
