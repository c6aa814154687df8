package json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import jsonstream.JsonInput;
import jsonstream.JsonOutput;

import java.io.IOException;

/**
 * Reads and writes one type. It is a Gson TypeAdapter too, so the converter hands it to Gson as it is.
 */
public abstract class ValueAdapter<T> extends TypeAdapter<T> {

    public abstract T read(JsonInput in) throws IOException;

    public abstract void write(JsonOutput out, T value) throws IOException;

    @Override
    public final T read(JsonReader in) throws IOException {
        return read(new JsonInput(in));
    }

    @Override
    public final void write(JsonWriter out, T value) throws IOException {
        write(new JsonOutput(out), value);
    }
}
