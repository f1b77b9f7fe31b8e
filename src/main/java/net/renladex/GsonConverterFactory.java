/*
 * A Retrofit converter factory built around one shared Gson instance. For request bodies it
 * resolves a TypeAdapter for the declared Type and wraps it in GsonRequestBodyConverter. b does
 * the same for response bodies with converter.GsonResponseBodyConverter. The adapter is requested
 * from Gson each time a converter is created.
 */
package net.renladex;

import http.RequestBody;
import http.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

import json.Gson;
import json.TypeAdapter;

import reflect.TypeToken;

public final class GsonConverterFactory extends Converter.Factory {

  public final Gson gson;

  public GsonConverterFactory(Gson gson) {
    this.gson = gson;
  }

  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] annotations, Annotation[] methodAnnotations, Retrofit retrofit) {
    // Wrapping the reflected Type in a TypeToken lets Gson pick an adapter that matches generic
    // parameter types, not just the raw class.
    TypeAdapter<?> typeAdapter = gson.getAdapter(new TypeToken<>(type));
    return new GsonRequestBodyConverter<>(gson, typeAdapter);
  }

  @Override
  public Converter<ResponseBody, ?> b(Type type, Annotation[] parameterAnnotations, Retrofit retrofit) {
    TypeAdapter<?> typeAdapter = gson.getAdapter(new TypeToken<>(type));
    return new converter.GsonResponseBodyConverter(gson, typeAdapter);
  }
}
