// Stand-in for the HTML client's entry (org.a.c_2): a(url).a().b().z() fetches the page and gives its body's text, on jsoup.
package org.a;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;

public final class c_2 {
    public static Request a(String url) {
        return new Request(Jsoup.connect(url));
    }

    public static final class Request {
        private final Connection connection;

        Request(Connection connection) {
            this.connection = connection;
        }

        /** Fetches the page. */
        public Page a() throws IOException {
            return new Page(connection.get());
        }
    }

    public static final class Page {
        private final Document document;

        Page(Document document) {
            this.document = document;
        }

        public Body b() {
            return new Body(document.body());
        }
    }

    public static final class Body {
        private final Element element;

        Body(Element element) {
            this.element = element;
        }

        /** The body's text. */
        public String z() {
            return element.text();
        }
    }
}
