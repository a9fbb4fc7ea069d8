/*
 * Builds a reflection-based type adapter for a non-primitive type by collecting the fields of the
 * type and of each superclass below Object into a map keyed by JSON name. create gets an
 * ObjectConstructor for the type, then getBoundFields walks the class hierarchy. For each class it
 * resolves every field's generic type against the concrete type being walked, asks getFieldNames
 * for the JSON names, and keeps only fields the Excluder admits in at least one direction. The
 * constructor and the field map are then handed to s. A JSON name claimed by two fields, in one
 * class or across the hierarchy, aborts with IllegalArgumentException.
 */
package com.google.gson.jpush.internal.bind;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class ReflectiveTypeAdapterFactory implements com.google.gson.jpush.TypeAdapterFactory
{
    /**
     * Placed between the declared type and previous's g value in the duplicate-name error message.
     */
    private static final String separator;
    private final com.google.gson.jpush.FieldNamingStrategy fieldNamingPolicy;
    private final com.google.gson.jpush.internal.Excluder excluder;
    final com.google.gson.jpush.internal.ConstructorConstructor constructorConstructor;

    public ReflectiveTypeAdapterFactory(com.google.gson.jpush.internal.ConstructorConstructor constructorConstructor, com.google.gson.jpush.FieldNamingStrategy fieldNamingPolicy, com.google.gson.jpush.internal.Excluder excluder)
    {
        this.constructorConstructor = constructorConstructor;
        this.fieldNamingPolicy = fieldNamingPolicy;
        this.excluder = excluder;
    }

    // Prefers the adapter named by a @JsonAdapter annotation on the field, else the context's adapter
    static com.google.gson.jpush.TypeAdapter<?> getFieldAdapter(ReflectiveTypeAdapterFactory factory, com.google.gson.jpush.Gson context, Field field, com.google.gson.jpush.reflect.TypeToken<?> fieldType)
    {
        com.google.gson.jpush.annotations.JsonAdapter annotation = field.getAnnotation(com.google.gson.jpush.annotations.JsonAdapter.class);
        if (annotation != null)
        {
            // The annotation factory may yield null, in which case the field falls back to the
            // adapter the Gson context supplies for its type.
            com.google.gson.jpush.TypeAdapter<?> adapter = JsonAdapterAnnotationTypeAdapterFactory.getTypeAdapter(factory.constructorConstructor, context, fieldType, annotation);
            if (adapter != null)
            {
                return adapter;
            }
        }
        return context.getAdapter(fieldType);
    }

    private List<String> getFieldNames(Field field)
    {
        com.google.gson.jpush.FieldNamingStrategy fieldNamingPolicy = this.fieldNamingPolicy;
        com.google.gson.jpush.annotations.SerializedName serializedName = field.getAnnotation(com.google.gson.jpush.annotations.SerializedName.class);
        List<String> fieldNames = new LinkedList<String>();
        if (serializedName == null)
        {
            fieldNames.add(fieldNamingPolicy.translateName(field));
        }
        else
        {
            fieldNames.add(serializedName.value());
            String[] alternates = serializedName.alternate();
            int alternateCount = alternates.length;
            for (int alternateIndex = 0; alternateIndex < alternateCount; ++alternateIndex)
            {
                String alternate = alternates[alternateIndex];
                fieldNames.add(alternate);
            }
        }
        return fieldNames;
    }

    /**
     * Returns fields keyed by JSON name, with subclass fields inserted before superclass fields.
     * An interface yields an empty map, and so does Object itself, since the loop never runs.
     */
    private Map<String, t> getBoundFields(com.google.gson.jpush.Gson context, com.google.gson.jpush.reflect.TypeToken<?> type, Class<?> raw)
    {
        Map result = new LinkedHashMap();
        if (raw.isInterface())
        {
            return result;
        }

        Type declaredType = type.getType();
        // Each pass handles one class; then type becomes the resolved generic superclass and raw
        // its raw class, stopping once Object is reached.
        for (; raw != Object.class; raw = type.getRawType())
        {
            Field[] declaredFields = raw.getDeclaredFields();
            Field[] fields = declaredFields;
            int fieldCount = fields.length;
            for (int fieldIndex = 0; fieldIndex < fieldCount; ++fieldIndex)
            {
                Field field = fields[fieldIndex];
                // Each flag is true when the field is kept for that direction, so a field kept for
                // neither direction is skipped entirely.
                boolean serialize = this.excludeField(field, true);
                boolean deserialize = this.excludeField(field, false);
                if ((!serialize) && (!deserialize))
                {
                    continue;
                }
                // Needed so reflection can read and write private fields.
                field.setAccessible(true);

                // Resolves type variables against the concrete type, e.g. a field T value in
                // Box<T>, walked as Box<String>, resolves to String.
                Type fieldType = com.google.gson.jpush.internal.$Gson$Types.resolve(type.getType(), raw, field.getGenericType());
                List<String> fieldNames = this.getFieldNames(field);
                t previous = null;
                for (int i = 0; i < fieldNames.size(); ++i)
                {
                    String name = ((String) fieldNames.get(i));
                    // Alternate names are for reading only; serializing them too would write the
                    // same field once per name.
                    if (i != 0)
                    {
                        serialize = false;
                    } // only serialize the default name

                    com.google.gson.jpush.reflect.TypeToken<?> fieldTypeToken = com.google.gson.jpush.reflect.TypeToken.get(fieldType);
                    t boundField = new r(this, name, serialize, deserialize, context, field, fieldTypeToken, com.google.gson.jpush.internal.Primitives.isPrimitive(fieldTypeToken.getRawType()));
                    // put returns the displaced entry, and the first collision is kept so the
                    // error can name it after every name of this field is stored. Example: when a
                    // subclass and its superclass both declare id, the superclass pass finds the
                    // subclass entry and throws.
                    t replaced = (t) result.put(name, boundField);
                    if (previous == null)
                    {
                        previous = replaced;
                    }
                }

                if (previous != null)
                {
                    throw new IllegalArgumentException(declaredType + separator + previous.g);
                }
            }

            type = com.google.gson.jpush.reflect.TypeToken.get(com.google.gson.jpush.internal.$Gson$Types.resolve(type.getType(), raw, raw.getGenericSuperclass()));
        }

        return result;
    }

    private boolean excludeField(Field field, boolean serialize)
    {
        com.google.gson.jpush.internal.Excluder excluder = this.excluder;
        return !excluder.excludeClass(field.getType(), serialize) && !excluder.excludeField(field, serialize);
    }

    @Override
    public final <T> com.google.gson.jpush.TypeAdapter<T> create(com.google.gson.jpush.Gson gson, com.google.gson.jpush.reflect.TypeToken<T> type)
    {
        Class<?> raw = type.getRawType();

        // Primitive classes such as int.class are not assignable to Object, so returning null
        // leaves them to another factory.
        if (!Object.class.isAssignableFrom(raw))
        {
            return null;
        }
        com.google.gson.jpush.internal.ObjectConstructor constructor = this.constructorConstructor.get(type);
        return new s<T>(constructor, this.getBoundFields(gson, type, raw), (byte) 0);
    }

    static
    {
        // Decodes the obfuscated string with a repeating five-value XOR key
        char[] chars = "".toCharArray();
        int i = 0;
        do
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
            i++;
        }
        while (i < chars.length);
        separator = (new String(chars)).intern();
    }
}
