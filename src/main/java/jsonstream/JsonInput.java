package jsonstream;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

/**
 * Reads JSON tokens, over Gson's JsonReader.
 */
public class JsonInput {

    private final JsonReader reader;

    public JsonInput(JsonReader reader) {
        this.reader = reader;
    }

    public JsonReader getReader() {
        return reader;
    }

    public JsonTokenKind peek() throws IOException {
        return JsonTokenKind.valueOf(reader.peek().name());
    }

    public void nextNull() throws IOException {
        reader.nextNull();
    }

    public String nextString() throws IOException {
        return reader.nextString();
    }

    public String getPath() {
        return reader.getPath();
    }
}
