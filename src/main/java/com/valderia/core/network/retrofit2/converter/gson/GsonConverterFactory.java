/*
 * Builds a Retrofit converter factory whose converters all share one Gson instance. The
 * no-argument create() registers a deserializer that reads a JSON object into an
 * SDKServerResponse: an optional state with a code and a msg, the data value kept as raw JSON
 * text, and the whole object kept as text. Each requested type gets Gson's adapter for that type,
 * wrapped in a request or a response converter.
 */
package com.valderia.core.network.retrofit2.converter.gson;

import com.valderia.core.network.SDKServerResponse;
import com.valderia.core.network.SDKServerResponseState;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Objects;

/**
 * A {@linkplain Converter.Factory converter} which uses Gson for JSON.
 */
public final class GsonConverterFactory extends Converter.Factory {
    /**
     * Create an instance using a {@link Gson} instance that has a deserializer for
     * {@link SDKServerResponse} registered.
     */
    public static GsonConverterFactory create() {
        // The adapter is registered for the exact SDKServerResponse class only, so every other
        // type still goes through Gson's default adapters.
        return create(new GsonBuilder()
                .registerTypeAdapter(SDKServerResponse.class, new JsonDeserializer<SDKServerResponse>() {
                    @Override
                    public SDKServerResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                        final SDKServerResponse simpSelectResponse = new SDKServerResponse();
                        final SDKServerResponseState serverResponseState = new SDKServerResponseState();
                        // A body that is not a JSON object, such as a top-level array, makes
                        // getAsJsonObject throw and aborts the parse.
                        JsonObject jObj = json.getAsJsonObject();
                        JsonElement stateObj = jObj.get("state");
                        // Without a state key, setState is never called on the response.
                        if (null != stateObj) {
                            JsonObject state_jObj = stateObj.getAsJsonObject();
                            JsonElement code = state_jObj.get("code");
                            if (null != code) {
                                // A number such as 200 succeeds directly. If getAsInt throws, the
                                // element's text is parsed as a decimal int instead, and a failure
                                // there propagates out of deserialize.
                                try {
                                    serverResponseState.setCode(code.getAsInt());
                                } catch (Throwable throwable) {
                                    String codeStr = code.getAsString();
                                    serverResponseState.setCode(Integer.parseInt(codeStr));
                                }
                            }
                            JsonElement msg = state_jObj.get("msg");
                            if (null != msg) {
                                serverResponseState.setMsg(msg.getAsString());
                            }
                            simpSelectResponse.setState(serverResponseState);
                        }
                        JsonElement dataObj = jObj.get("data");
                        if (null != dataObj) {
                            // Data is stored as serialized JSON text, not parsed. An object
                            // {"a":1} stays that text, and a JSON string "ok" keeps its quotes, so
                            // callers must parse it again.
                            simpSelectResponse.setData(dataObj.toString());
                        }
                        simpSelectResponse.setOriginData(jObj.toString());
                        return simpSelectResponse;
                    }
                }).create());
    }

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static GsonConverterFactory create(Gson gson) {
        Objects.requireNonNull(gson, "gson == null");
        return new GsonConverterFactory(gson);
    }

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations, Retrofit retrofit) {
        // This never returns null, so Retrofit treats this factory as handling every response
        // type, and factories added after it are not reached for responses.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
