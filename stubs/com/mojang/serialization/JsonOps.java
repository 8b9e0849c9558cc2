// Replacement for DataFixerUpper's JsonOps, so the mod's codecs work without the library.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.stream.Stream;

public enum JsonOps implements DynamicOps<JsonElement> {
    INSTANCE;

    @Override
    public JsonElement empty() {
        return JsonNull.INSTANCE;
    }

    @Override
    public JsonElement createString(String value) {
        return new JsonPrimitive(value);
    }

    @Override
    public JsonElement createNumeric(Number value) {
        return new JsonPrimitive(value);
    }

    @Override
    public JsonElement createBoolean(boolean value) {
        return new JsonPrimitive(value);
    }

    @Override
    public JsonElement createList(Stream<JsonElement> values) {
        JsonArray array = new JsonArray();
        values.forEach(array::add);
        return array;
    }

    @Override
    public JsonElement createMap(Map<String, JsonElement> values) {
        JsonObject object = new JsonObject();
        values.forEach(object::add);
        return object;
    }

    @Override
    public DataResult<String> getStringValue(JsonElement input) {
        return input instanceof JsonPrimitive p && p.isString() ? DataResult.success(p.getAsString()) : DataResult.error(() -> "Not a string: " + input);
    }

    // Whole numbers read as Integer (or Long when too big), others as Double.
    @Override
    public DataResult<Number> getNumberValue(JsonElement input) {
        // A boolean fails here, whereas DataFixerUpper's JsonOps reads true and false as 1 and 0.
        if (!(input instanceof JsonPrimitive p && p.isNumber())) return DataResult.error(() -> "Not a number: " + input);
        if (!p.getAsString().matches("-?\\d+")) return DataResult.success(p.getAsDouble());
        long value = p.getAsLong();
        return DataResult.success(value == (int) value ? (Number) (int) value : value);
    }

    // A number reads as true when non-zero, since other formats store booleans as numbers.
    @Override
    public DataResult<Boolean> getBooleanValue(JsonElement input) {
        if (input instanceof JsonPrimitive p && (p.isBoolean() || p.isNumber())) {
            // A number such as 256 reads as true here but false in DataFixerUpper's JsonOps, which
            // tests the number's byte value.
            return DataResult.success(p.isBoolean() ? p.getAsBoolean() : p.getAsDouble() != 0);
        }
        return DataResult.error(() -> "Not a boolean: " + input);
    }

    @Override
    public DataResult<Stream<JsonElement>> getStream(JsonElement input) {
        return input instanceof JsonArray array ? DataResult.success(array.asList().stream()) : DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<Map<String, JsonElement>> getMap(JsonElement input) {
        return input instanceof JsonObject object ? DataResult.success(object.asMap()) : DataResult.error(() -> "Not a map: " + input);
    }
}
