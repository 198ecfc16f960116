/*
 * Lets Retrofit send and receive String values as plain text. For String types it supplies
 * converters that read a response body whole or wrap a String in a text/plain request body. For
 * any other type it returns null, so Retrofit moves on to the next registered factory, which in
 * ApiClient is Gson.
 */
package com.att.firstnet.firstnetassist.network;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class StringConverterFactory extends Converter.Factory {

  private static final MediaType MEDIA_TYPE = MediaType.parse("text/plain");

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
    // Matches only the exact String type; other types return null so that a later factory handles
    // them.
    if (String.class.equals(type)) {
      return new Converter<ResponseBody, String>() {
        @Override
        public String convert(ResponseBody value) throws IOException {
          // string() reads the whole body into memory, decodes it with the content type's charset
          // or UTF-8 when none is given, and closes the body.
          return value.string();
        }
      };
    }
    return null;
  }
  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type,
                                       Annotation[] parameterAnnotations,
                                       Annotation[] methodAnnotations,
                                       Retrofit retrofit) {
    if (String.class.equals(type)) {
      return new Converter<String, RequestBody>() {
        @Override
        public RequestBody convert(String value) throws IOException {
          // Because the media type names no charset, OkHttp encodes the text as UTF-8 and adds
          // charset=utf-8 to the content type.
          return RequestBody.create(MEDIA_TYPE, value);
        }
      };
    }
    return null;
  }

}
