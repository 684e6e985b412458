/*
 * The Director stand-in's movie library: the movies of director-movies.xml (on the class path)
 * with their genres, film directors, actors and ratings, the covers over HTTP, and playing.
 *
 * Requests (each with <param name="room">) and their answers, lists in name order:
 *   GetMovies                        <movie><id/><title/><rating/><img/><device_id/><location/></movie>...
 *   GetContainerMovies (container)   the same, of the genre or rating of that name
 *   GetActorMovies / GetDirectorMovies (container)  the same, of that actor / film director
 *   GetMovieGenres / GetMovieDirectors / GetMovieActors / GetMovieRatings
 *                                    <genre>name</genre>... (director, actor, rating)
 *   GetMovieInfo (movie)             one <movie> with the above and <genre/>..., <length/>,
 *                                    <description/>, <release_company/>, <release_date/> (the year),
 *                                    <directors>a;b</directors>, <cast>a;b</cast>
 *   SendToDevice command PLAY_MOVIE  params MOVIE_ID and ROOM_ID: the room now plays that movie
 *                                    (the room element's "nowplaying" attribute holds its title);
 *                                    other commands go to the SendToDevice function installed before.
 * Covers: an HTTP server on 127.0.0.1 (free port) answers GET /movie/<img>.jpg with a small PNG in
 * a colour of its own; the GetProject answer carries its address as mediaurl. Other paths it fetches
 * from the media URL the home's data gives (another installer's server) and passes on.
 */
package stubs.director;

import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

public final class MoviesFunctions {

    private final List<Element> movies;

    private MoviesFunctions() throws Exception {
        movies = DirectorStandIn.elements(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(MoviesFunctions.class.getClassLoader().getResourceAsStream("director-movies.xml")), "movie");
        movies.sort((a, b) -> a.getAttribute("title").compareToIgnoreCase(b.getAttribute("title")));
    }

    public static void install(DirectorStandIn standIn) throws Exception {
        MoviesFunctions f = new MoviesFunctions();
        String mediaUrl = " mediaurl=\"http://127.0.0.1:" + f.serveCovers(standIn) + "/\"";
        DirectorStandIn.Function project = standIn.function("GetProject");
        standIn.addFunction("GetProject", (client, params, request) -> {
            String answer = project.answer(client, params, request);
            return answer.contains(" mediaurl=\"") ? answer.replaceFirst(" mediaurl=\"[^\"]*\"", mediaUrl)
                    : answer.replaceFirst("^<project ", "<project" + mediaUrl + " ");
        });
        standIn.addFunction("GetMovies", (client, params, request) -> f.list(movie -> true));
        standIn.addFunction("GetContainerMovies", (client, params, request) -> f.list(movie ->
                movie.getAttribute("rating").equals(params.get("container")) || f.has(movie, "genre", params.get("container"))));
        standIn.addFunction("GetActorMovies", (client, params, request) -> f.list(movie -> f.has(movie, "actor", params.get("container"))));
        standIn.addFunction("GetDirectorMovies", (client, params, request) -> f.list(movie -> f.has(movie, "director", params.get("container"))));
        standIn.addFunction("GetMovieGenres", (client, params, request) -> f.names("genre"));
        standIn.addFunction("GetMovieDirectors", (client, params, request) -> f.names("director"));
        standIn.addFunction("GetMovieActors", (client, params, request) -> f.names("actor"));
        standIn.addFunction("GetMovieRatings", (client, params, request) -> f.names("rating"));
        standIn.addFunction("GetMovieInfo", (client, params, request) -> f.info(f.movie(params.get("movie"))));
        DirectorStandIn.Function sendToDevice = standIn.function("SendToDevice");
        standIn.addFunction("SendToDevice", (client, params, request) -> {
            if (!"PLAY_MOVIE".equals(params.get("command"))) {
                if (sendToDevice == null) {
                    throw new IllegalArgumentException("Unknown command " + params.get("command"));
                }
                return sendToDevice.answer(client, params, request);
            }
            Map<String, String> args = deviceParams(request);
            Element room = standIn.byId("room", args.get("ROOM_ID"));
            room.setAttribute("nowplaying", f.movie(args.get("MOVIE_ID")).getAttribute("title"));
            return "";
        });
    }

    /** The title of the movie the room plays, or "" when it plays none. */
    public static String nowPlaying(DirectorStandIn standIn, int roomId) {
        return standIn.byId("room", String.valueOf(roomId)).getAttribute("nowplaying");
    }

    /** A device command's params: &lt;param&gt;&lt;name/&gt;&lt;value&gt;&lt;static/&gt;&lt;/value&gt;&lt;/param&gt; by name. */
    private static Map<String, String> deviceParams(Element request) {
        Map<String, String> args = new java.util.HashMap<String, String>();
        for (Element param : DirectorStandIn.elements(request, "param")) {
            List<Element> names = DirectorStandIn.elements(param, "name");
            if (!names.isEmpty()) {
                args.put(names.get(0).getTextContent(), DirectorStandIn.elements(param, "static").get(0).getTextContent());
            }
        }
        return args;
    }

    private Element movie(String id) {
        for (Element movie : movies) {
            if (movie.getAttribute("id").equals(id)) {
                return movie;
            }
        }
        throw new IllegalArgumentException("No movie " + id);
    }

    private boolean has(Element movie, String tag, String name) {
        for (Element e : DirectorStandIn.elements(movie, tag)) {
            if (e.getTextContent().equals(name)) {
                return true;
            }
        }
        return false;
    }

    private List<String> values(Element movie, String tag) {
        List<String> list = new ArrayList<String>();
        if (tag.equals("rating")) {
            list.add(movie.getAttribute("rating"));
        }
        for (Element e : DirectorStandIn.elements(movie, tag)) {
            list.add(e.getTextContent());
        }
        return list;
    }

    private String names(String tag) {
        TreeSet<String> names = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        for (Element movie : movies) {
            names.addAll(values(movie, tag));
        }
        StringBuilder answer = new StringBuilder();
        for (String name : names) {
            answer.append(element(tag, name));
        }
        return answer.toString();
    }

    private String list(Predicate<Element> which) {
        StringBuilder answer = new StringBuilder();
        for (Element movie : movies) {
            if (which.test(movie)) {
                answer.append("<movie>").append(summary(movie)).append("</movie>");
            }
        }
        return answer.toString();
    }

    private static String summary(Element movie) {
        return element("id", movie.getAttribute("id")) + element("title", movie.getAttribute("title"))
                + element("rating", movie.getAttribute("rating")) + element("img", movie.getAttribute("img"))
                + element("device_id", movie.getAttribute("device")) + element("location", "movies/" + movie.getAttribute("id"));
    }

    private String info(Element movie) {
        StringBuilder answer = new StringBuilder("<movie>").append(summary(movie));
        for (String genre : values(movie, "genre")) {
            answer.append(element("genre", genre));
        }
        return answer.append(element("length", movie.getAttribute("length")))
                .append(element("description", DirectorStandIn.elements(movie, "plot").get(0).getTextContent()))
                .append(element("release_company", movie.getAttribute("studio")))
                .append(element("release_date", movie.getAttribute("year")))
                .append(element("directors", String.join(";", values(movie, "director"))))
                .append(element("cast", String.join(";", values(movie, "actor"))))
                .append("</movie>").toString();
    }

    private static String element(String tag, String text) {
        return "<" + tag + ">" + DirectorStandIn.escape(text) + "</" + tag + ">";
    }

    /** Starts the cover server; its threads are daemons, so it ends with the tests. */
    private int serveCovers(DirectorStandIn standIn) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String name = path.startsWith("/movie/") ? path.substring("/movie/".length()).replace(".jpg", "") : null;
            String other = standIn.home().getDocumentElement().getAttribute("mediaurl");
            byte[] body = null;
            for (Element movie : movies) {
                if (movie.getAttribute("img").equals(name)) {
                    body = cover(Integer.parseInt(name));
                }
            }
            if (name == null && other.length() > 0) {
                try (java.io.InputStream in = new java.net.URL(other + path.substring(1)).openStream()) {
                    body = in.readAllBytes();
                } catch (java.io.IOException e) {
                    body = null;
                }
            }
            exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.setExecutor(null);
        Thread starter = new Thread(server::start, "director-stand-in-covers");
        starter.setDaemon(true);
        starter.start();
        starter.join();
        return server.getAddress().getPort();
    }

    private static byte[] cover(int seed) throws java.io.IOException {
        BufferedImage image = new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((seed % 12) / 12f, 0.5f, 0.8f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
