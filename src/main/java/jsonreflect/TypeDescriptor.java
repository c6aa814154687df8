package jsonreflect;

/**
 * The type that an adapter is asked for.
 */
public class TypeDescriptor<T> {

    private final Class<? super T> rawType;

    public TypeDescriptor(Class<? super T> rawType) {
        this.rawType = rawType;
    }

    public Class<? super T> getRawType() {
        return rawType;
    }
}
