/*
 * Static entry points that forward to other classes and add only default arguments. Variants
 * without a base URI pass an empty string, as a, j and n do, while f uses the file's absolute
 * path. b and c parse the input through o, hand the result to a new b.e.f.d.k.a_2 built from the
 * parser, and return the string from j2().y1().
 */
package b.e.f.d;

import b.e.f.d.i.g;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class c_2 {
    /**
     * Private constructor, so the class offers only static methods and cannot be instantiated from
     * outside.
     */
    private c_2() {}

    public static String a(String html, b.e.f.d.k.b_2 parser) {
        return b(html, "", parser);
    }

    public static String b(String html, String baseUri, b.e.f.d.k.b_2 parser) {
        g document = o(html, baseUri);
        b.e.f.d.k.a_2 documentBuilder = new b.e.f.d.k.a_2(parser);
        return documentBuilder
                .c(document)
                .j2()
                .y1();
    }

    public static String c(String html, String baseUri, b.e.f.d.k.b_2 parser, g.a_2 settings) {
        g document = o(html, baseUri);
        g result = (new b.e.f.d.k.a_2(parser)).c(document);
        // Unlike b, settings are applied to the result of c before it is turned into a string.
        result.x2(settings);
        return result.j2().y1();
    }

    public static a_2 d(String url) {
        return b.e.f.d.g.c_2.J(url);
    }

    public static boolean e(String html, b.e.f.d.k.b_2 parser) {
        return (new b.e.f.d.k.a_2(parser)).g(html);
    }

    public static g f(File file, String charsetName) throws IOException {
        return b.e.f.d.g.b_2.e(file, charsetName, file.getAbsolutePath());
    }

    public static g g(File file, String charsetName, String baseUri) throws IOException {
        return b.e.f.d.g.b_2.e(file, charsetName, baseUri);
    }

    public static g h(InputStream in, String charsetName, String baseUri) throws IOException {
        return b.e.f.d.g.b_2.f(in, charsetName, baseUri);
    }

    public static g i(InputStream in, String charsetName, String baseUri, b.e.f.d.j.g parser) throws IOException {
        return b.e.f.d.g.b_2.g(in, charsetName, baseUri, parser);
    }

    public static g j(String html) {
        return b.e.f.d.j.g.e(html, "");
    }

    public static g k(String html, String baseUri) {
        return b.e.f.d.j.g.e(html, baseUri);
    }

    public static g l(String html, String baseUri, b.e.f.d.j.g parser) {
        return parser.k(html, baseUri);
    }

    public static g m(URL url, int timeoutMills) throws IOException {
        a_2 con = b.e.f.d.g.c_2.K(url);
        // The timeout is set on the connection object before get() runs.
        con.r(timeoutMills);
        return con.get();
    }

    public static g n(String bodyHtml) {
        return b.e.f.d.j.g.f(bodyHtml, "");
    }

    public static g o(String bodyHtml, String baseUri) {
        return b.e.f.d.j.g.f(bodyHtml, baseUri);
    }
}
