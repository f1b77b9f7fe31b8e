/*
 * Turns a value into a JSON request body. The shared TypeAdapter writes through a Gson JsonWriter
 * into an in-memory buffer as UTF-8. The resulting bytes are wrapped together with a JSON media
 * type.
 */
package net.renladex;

import http.ByteStringBody;
import http.MediaType;

import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okio.ByteString;

import bytes.Buffer;
import bytes.SinkOutputStream;

import com.google.gson.stream.JsonWriter;

import retrofit2.Converter;

import json.Gson;
import json.TypeAdapter;

public final class GsonRequestBodyConverter<T> implements Converter {

  public static final MediaType MEDIA_TYPE = MediaType.b("application/json; charset=UTF-8");
  public static final Charset UTF_8 = Charset.forName("UTF-8");

  public final TypeAdapter<T> adapter;
  public final Gson gson;

  public GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override
  public Object convert(Object value) {
    Buffer buffer = new Buffer();
    // The writer encodes characters as UTF-8 and sends them through an output-stream adapter into
    // the buffer.
    OutputStreamWriter writer = new OutputStreamWriter(new SinkOutputStream(buffer), UTF_8);
    JsonWriter jsonWriter = gson.newJsonWriter(writer);
    // The cast to T is unchecked, so a value of the wrong type is only caught, if at all, inside
    // adapter.write.
    adapter.write(jsonWriter, (T) value);
    // Closing flushes the writer chain into the buffer. Reading the buffer before this point could
    // miss characters still held by the writer.
    jsonWriter.close();
    MediaType mediaType = MEDIA_TYPE;
    ByteString content = buffer.F();
    return new ByteStringBody(content, mediaType);
  }
}
