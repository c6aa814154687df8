package json;

import jsonreflect.TypeDescriptor;

/**
 * Makes the adapter of the types it handles, and null for any other.
 */
public interface AdapterFactory {

    <T> ValueAdapter<T> create(JsonConverter gson, TypeDescriptor<T> type);
}
