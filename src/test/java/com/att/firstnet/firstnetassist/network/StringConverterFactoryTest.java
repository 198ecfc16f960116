/*
 * Checks StringConverterFactory through a Retrofit instance built only to look up converters;
 * nothing contacts its base URL. String response bodies come back as raw text whatever their media
 * type. String request bodies go out as UTF-8 plain text. Any other type gets null from both
 * converter lookups, which Retrofit takes as a signal to try the next factory.
 */
package com.att.firstnet.firstnetassist.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.annotation.Annotation;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;
import retrofit2.Retrofit;

import org.junit.Test;

public class StringConverterFactoryTest {

    private final Retrofit retrofit = new Retrofit.Builder()
            .baseUrl("http://127.0.0.1/")
            .addConverterFactory(new StringConverterFactory())
            .build();

    @Test
    public void stringBodiesPassAsPlainTextBothWays() throws Exception {
        Converter<ResponseBody, String> in =
                retrofit.<String>responseBodyConverter(String.class, new Annotation[0]);
        // The JSON media type does not trigger parsing: the body text is returned unchanged.
        assertEquals("{\"raw\":1}", in.convert(
                ResponseBody.create(MediaType.parse("application/json"), "{\"raw\":1}")));

        Converter<String, RequestBody> out =
                retrofit.<String>requestBodyConverter(String.class, new Annotation[0], new Annotation[0]);
        // The non-ASCII é checks that the body is encoded as UTF-8 and reads back intact.
        RequestBody body = out.convert("héllo");
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        assertEquals("text/plain; charset=utf-8", body.contentType().toString());
        assertEquals("héllo", buffer.readUtf8());
    }

    @Test
    public void otherTypesAreLeftToTheNextFactory() {
        // Integer is not handled, so both lookups return null rather than a converter.
        assertNull(new StringConverterFactory().responseBodyConverter(Integer.class, new Annotation[0], retrofit));
        assertNull(new StringConverterFactory().requestBodyConverter(Integer.class, new Annotation[0], new Annotation[0], retrofit));
    }
}
