package json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import jsonreflect.TypeDescriptor;

import jsonstream.JsonInput;
import jsonstream.JsonOutput;

import sqltypes.SqlTypeAdapters;

import java.io.IOException;

/**
 * Converts between JSON and Java objects, with Gson underneath. The java.sql types are handled by
 * the sqltypes factories, ahead of Gson's own adapters.
 */
public class JsonConverter {

    private final Gson gson;

    public JsonConverter() {
        GsonBuilder builder = new GsonBuilder();
        if (SqlTypeAdapters.sqlTypesSupported) {
            for (AdapterFactory factory : new AdapterFactory[] {
                    SqlTypeAdapters.dateFactory, SqlTypeAdapters.timeFactory, SqlTypeAdapters.timestampFactory}) {
                builder.registerTypeAdapterFactory(new TypeAdapterFactory() {
                    @Override
                    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
                        return factory.create(JsonConverter.this, new TypeDescriptor<>(type.getRawType()));
                    }
                });
            }
        }
        gson = builder.create();
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public <T> ValueAdapter<T> getAdapter(Class<T> type) {
        TypeAdapter<T> adapter = gson.getAdapter(type);
        return new ValueAdapter<T>() {
            @Override
            public T read(JsonInput in) throws IOException {
                return adapter.read(in.getReader());
            }

            @Override
            public void write(JsonOutput out, T value) throws IOException {
                adapter.write(out.getWriter(), value);
            }
        };
    }
}
