// Stand-in for the song site that MainActivity.searchMusic reads. It is an HTTP server on this
// machine that the app reaches as its HTTP proxy (http.proxyHost and http.proxyPort), so it
// answers for whatever host was asked and needs no knowledge of the site's address. A GET on
// /song/N answers the bytes of song N of the catalog; any other GET is a search for the path's
// last segment ('+' between words), answered by a page of the catalog's songs whose title or
// author holds one of the words. Start it by hand with: java -cp target/classes songsite.SongSite PORT
package songsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class SongSite {
    private static final String ITEM = "<li class=\"cplayer-sound-item\" data-download-url=\"http://%s/song/%d\">"
            + "<a href=\"#\"><b class=\"cplayer-data-sound-title\">%s</b> <i class=\"cplayer-data-sound-author\">%s</i></a>"
            + " <em class=\"cplayer-data-sound-time\">%s</em></li>\n";
    private final List<String[]> songs = new ArrayList<>();
    private final HttpServer server;

    /** Serves the catalog (one song a line: title, author, duration, tab-separated) on port, 0 for any. */
    public SongSite(int port, Path catalog) throws IOException {
        for (String line : Files.readAllLines(catalog)) {
            songs.add(line.split("\t"));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new SongSite(Integer.parseInt(args[0]), Paths.get("stubs/songsite/catalog.tsv"));
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if (path.matches("/song/\\d+")) {
            // Each song's body is its own catalog line, repeated to the size of a short file.
            body = String.join(" ", songs.get(Integer.parseInt(path.substring(6)))).repeat(2000).getBytes(StandardCharsets.UTF_8);
        } else {
            String[] segments = path.split("/");
            String[] words = URLDecoder.decode(segments[segments.length - 1], StandardCharsets.UTF_8).toLowerCase().split(" +");
            StringBuilder page = new StringBuilder("<html><body><div id=\"xbody\"><ul>\n");
            for (int i = 0; i < songs.size(); i++) {
                String[] song = songs.get(i);
                for (String word : words) {
                    if (song[0].toLowerCase().contains(word) || song[1].toLowerCase().contains(word)) {
                        page.append(String.format(ITEM, exchange.getRequestHeaders().getFirst("Host"), i, song[0], song[1], song[2]));
                        break;
                    }
                }
            }
            body = page.append("</ul></div></body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
