// Stand-in for the cronapi library: a value with an optional name.
package cronapi;

import com.google.gson.JsonPrimitive;

public class Var {

    private final String id;
    private final Object object;

    private Var(String id, Object object) {
        this.id = id;
        this.object = object;
    }

    public static Var valueOf(Object object) {
        return valueOf(null, object);
    }

    public static Var valueOf(String id, Object object) {
        if (object instanceof Var var) {
            object = var.object;
        }
        if (object instanceof JsonPrimitive primitive) {
            object = primitive.getAsString();
        }
        return new Var(id, object);
    }

    public String getId() {
        return id;
    }

    public Object getObject() {
        return object;
    }

    @Override
    public String toString() {
        return String.valueOf(object);
    }
}
