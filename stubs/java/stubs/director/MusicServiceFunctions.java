/*
 * Stand-in for the streaming-music service that the Director reaches, part of DirectorStandIn
 * (install adds it): it answers SendToMusicService, whose body is the service's own request,
 * <C4SoapRequest><Function>F</Function><Data>...</Data></C4SoapRequest>, from the catalogue of
 * director-music-service.xml, and keeps the sign-in, the account's library and its history while
 * it runs. Text the app decodes is Base64 (b64 below); lists are paged with <Start> and <Count>.
 *
 * Signing in (Logon and Password are the catalogue's account; a wrong one is an <error>):
 *   Login, GetMemberAccount   <Value>zip</Value><Value>logon</Value><Value>password</Value>, nothing when signed out
 *   Logout; GetAccountProperties (Logon, Password)
 *                             <AccountProperties><userName>b64</userName><accountType/><cobrand/><country/>
 *                             <dateCreated/><email>b64</email><freePlaysAllowed/><freePlaysRemaining/>
 *                             <freeTrialTimeLeftInMillis/><trialTerminationDate/></AccountProperties>
 *   GetCustomerSupportId      <CustomerSupportId/>
 * Everything else needs the sign-in, else <error>Not signed in</error>. The lists:
 *   albums    <album><AlbumId/><DisplayName>b64</DisplayName><PrimaryArtistId/><PrimaryArtistDisplayName>b64
 *             </PrimaryArtistDisplayName><AlbumArt170x170/><AlbumArt70x70/>[its Tracks: GetAlbums]</album>
 *             GetNewReleases, GetStaffPicks, GetAlbumsJustAdded, GetTopAlbums, GetExclusiveAlbums, GetAlbumsForYou,
 *             GetAlbums (Value ids), GetTopAlbumsForArtist, GetTopAlbumsForGenre, GetKeyAlbumsForGenre,
 *             GetAlbumsJustAddedForGenre, SearchAlbumsByName, GetAlbumsInLibrary, GetAlbumsForArtistInLibrary
 *   tracks    <Track><TrackId/><ArtistId/><AlbumId/><GenreId/><Name>b64</Name><DisplayAlbumName>b64</DisplayAlbumName>
 *             <DisplayArtistName>b64</DisplayArtistName><PlaybackSeconds/><TrackIndex/><AlbumImageUrl/></Track>
 *             GetTracks (Value ids), GetTopTracks, GetTopTracksForArtist, GetTracksForArtistSampler,
 *             GetTopTracksForGenre, GetTracksForGenreSampler, SearchTracksByName, SearchTracksByKeyword (name,
 *             album, artist or genre), GetTracksForAlbumInLibrary, GetTracksForPlaylist (<FullCount/> first)
 *   artists   <artist><ArtistId/><Name>b64</Name><bio>b64</bio><blurb>b64</blurb><genres><genre><GenreId/><Name>b64
 *             </Name></genre></genres>[<albums>: GetArtists]<station>...</station></artist>
 *             GetTopArtists, GetArtists (Value ids), GetAffiliatedArtists, GetTopArtistsForGenre,
 *             GetKeyArtistsForGenre, SearchArtistsByName, SearchComposersByName, GetArtistsInLibrary,
 *             GetArtistsForGenreInLibrary; GetImagesForArtist <Image><Url/><Width/><Height/></Image>
 *   genres    <genre><genreId/><name>b64</name><ChildGenres>genres</ChildGenres></genre>: GetRootGenres (one root
 *             holding the top genres), GetGenres (GenreId, with its sub-genres), GetGenresInLibrary
 *   stations  <Station><StationId/><name>b64</name><type/><FreeStation/></Station>: GetTopRadioStations,
 *             GetProgrammedStations, GetProgrammedStationsForGenre, GetStationsInLibrary
 *   playlists <Playlist><PlaylistId/><Name/><Type/></Playlist>: GetTopPlaylists, GetFeaturedPlaylists,
 *             GetDynamicPlaylists, GetPlaylists (Value ids), GetTopPlaylistsForGenre, GetMemberPlaylists;
 *             GetPlaylistCategories <Value/>
 *   history   GetHistory (InterestFlags: 256 recent playlists, else that kind of search) <Value/>, oldest first;
 *             PutHistory (Name, InterestFlags); every search is kept under its kind (1 albums, 2 artists,
 *             4 tracks by name, 8 by keyword, 16 composers)
 *   library   Add/RemoveAlbumsFromLibrary, Add/RemoveTracksFromLibrary (Value ids), AddStationToLibrary,
 *             RemoveStationFromLibrary (StationId), CreateMemberPlaylistFromPlaylist (PlaylistId, Name),
 *             CreateMemberPlaylistFromTracks (Name, Value ids), RemovePlaylistFromLibrary: <result>success</result>,
 *             an <error> where an item isn't in the catalogue
 * A genre's items include those of its sub-genres. Covers are the music stand-in's, streaming/<img>.jpg.
 * Playing goes to the digital audio as ADD_SONG_LIST with the songs' (or a station's) ids; GetMediaInfo
 * of a room whose current song is the catalogue's tells that song (or station), with the play state
 * that the room's last PLAY, PAUSE, ROOM_OFF or CLEAR_QUEUE left.
 */
package stubs.director;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

public final class MusicServiceFunctions {

    private interface Service {
        String answer(Map<String, String> data, List<String> values) throws Exception;
    }

    private static final Pattern QUEUE = Pattern.compile("<id>(-?\\d+)</id>|<song id=\"([^\"]*)\"");

    private final Document catalogue;
    private final Element account;
    private final String covers;
    private final String digitalAudio;
    private final Map<String, Service> services = new HashMap<String, Service>();
    private final LinkedHashSet<String> libraryAlbums = new LinkedHashSet<String>();
    private final LinkedHashSet<String> libraryTracks = new LinkedHashSet<String>();
    private final LinkedHashSet<String> libraryPlaylists = new LinkedHashSet<String>();
    private final LinkedHashSet<String> libraryStations = new LinkedHashSet<String>();
    /** Newest first: {flags, text}. */
    private final List<String[]> history = new ArrayList<String[]>();
    private final Map<String, String> roomStates = new HashMap<String, String>();
    private boolean signedIn;

    private MusicServiceFunctions(DirectorStandIn standIn) throws Exception {
        catalogue = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(MusicServiceFunctions.class.getClassLoader().getResourceAsStream("director-music-service.xml"));
        account = DirectorStandIn.elements(catalogue, "account").get(0);
        covers = standIn.home().getDocumentElement().getAttribute("mediaurl") + "streaming/";
        String audio = "";
        for (Element device : DirectorStandIn.elements(standIn.home(), "device")) {
            if (device.getAttribute("type").equals("digitalaudio")) {
                audio = device.getAttribute("id");
            }
        }
        digitalAudio = audio;
        Element library = DirectorStandIn.elements(catalogue, "library").get(0);
        libraryAlbums.addAll(ids(library.getAttribute("albums")));
        libraryTracks.addAll(ids(library.getAttribute("tracks")));
        libraryPlaylists.addAll(ids(library.getAttribute("playlists")));
        libraryStations.addAll(ids(library.getAttribute("stations")));
        for (Element h : DirectorStandIn.elements(catalogue, "history")) {
            history.add(new String[] {h.getAttribute("flags"), h.getTextContent()});
        }
        services();
    }

    public static void install(DirectorStandIn standIn) throws Exception {
        MusicServiceFunctions f = new MusicServiceFunctions(standIn);
        standIn.addFunction("SendToMusicService", (client, params, request) -> f.serve(request));
        DirectorStandIn.Function mediaInfo = standIn.function("GetMediaInfo");
        DirectorStandIn.Function queueInfo = standIn.function("GetQueueInfo");
        standIn.addFunction("GetMediaInfo", (client, params, request) -> f.mediaInfo(params.get("room"),
                mediaInfo.answer(client, params, request), queueInfo.answer(client, params, request)));
        DirectorStandIn.Function sendToDevice = standIn.function("SendToDevice");
        standIn.addFunction("SendToDevice", (client, params, request) -> {
            String answer = sendToDevice.answer(client, params, request);
            f.played(params.get("iddevice"), params.get("command"), request);
            return answer;
        });
    }

    private static List<String> ids(String list) {
        return list.isEmpty() ? new ArrayList<String>() : Arrays.asList(list.split(","));
    }

    private synchronized String serve(Element request) throws Exception {
        Element soap = DirectorStandIn.elements(request, "C4SoapRequest").get(0);
        String function = DirectorStandIn.elements(soap, "Function").get(0).getTextContent().trim();
        Map<String, String> data = new HashMap<String, String>();
        List<String> values = new ArrayList<String>();
        for (Element d : DirectorStandIn.elements(soap, "Data")) {
            for (Node n = d.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    data.put(((Element) n).getTagName(), n.getTextContent());
                    if (((Element) n).getTagName().equals("Value") || ((Element) n).getTagName().equals("AlbumId")) {
                        values.add(n.getTextContent().trim());
                    }
                }
            }
        }
        Service service = services.get(function);
        if (service == null) {
            throw new IllegalArgumentException("Unknown service function " + function);
        }
        if (!signedIn && !function.equals("Login") && !function.equals("GetMemberAccount") && !function.equals("Logout")) {
            throw new IllegalStateException("Not signed in");
        }
        return service.answer(data, values);
    }

    // what the answers hold

    private static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String tag(String name, String text) {
        return "<" + name + ">" + DirectorStandIn.escape(text) + "</" + name + ">";
    }

    private Element byId(String tag, String id) {
        for (Element e : DirectorStandIn.elements(catalogue, tag)) {
            if (e.getAttribute("id").equals(id.trim())) {
                return e;
            }
        }
        throw new IllegalArgumentException("No " + tag + " " + id);
    }

    private List<Element> all(String tag) {
        return DirectorStandIn.elements(catalogue, tag);
    }

    private static boolean on(Element e, String list) {
        return Arrays.asList(e.getAttribute("lists").split(" ")).contains(list);
    }

    /** The genre, or a sub-genre of it. */
    private boolean inGenre(String genre, String wanted) {
        if (genre.equals(wanted)) {
            return true;
        }
        Node parent = byId("genre", genre).getParentNode();
        return parent instanceof Element && ((Element) parent).getAttribute("id").equals(wanted);
    }

    private Element albumOf(Element track) {
        return (Element) track.getParentNode();
    }

    private String name(String tag, String id) {
        return byId(tag, id).getAttribute("name");
    }

    private String album(Element album, boolean withTracks) {
        StringBuilder a = new StringBuilder("<album>" + tag("AlbumId", album.getAttribute("id"))
                + tag("DisplayName", b64(album.getAttribute("name"))) + tag("PrimaryArtistId", album.getAttribute("artist"))
                + tag("PrimaryArtistDisplayName", b64(name("artist", album.getAttribute("artist"))))
                + tag("AlbumArt170x170", covers + album.getAttribute("img") + ".jpg")
                + tag("AlbumArt70x70", covers + album.getAttribute("img") + ".jpg"));
        if (withTracks) {
            for (Element track : DirectorStandIn.elements(album, "track")) {
                a.append(track(track));
            }
        }
        return a.append("</album>").toString();
    }

    private String track(Element track) {
        Element album = albumOf(track);
        List<Element> tracks = DirectorStandIn.elements(album, "track");
        return "<Track>" + tag("TrackId", track.getAttribute("id")) + tag("ArtistId", album.getAttribute("artist"))
                + tag("AlbumId", album.getAttribute("id")) + tag("GenreId", album.getAttribute("genre"))
                + tag("Name", b64(track.getAttribute("name"))) + tag("DisplayAlbumName", b64(album.getAttribute("name")))
                + tag("DisplayArtistName", b64(name("artist", album.getAttribute("artist"))))
                + tag("PlaybackSeconds", track.getAttribute("seconds")) + tag("TrackIndex", String.valueOf(tracks.indexOf(track) + 1))
                + tag("AlbumImageUrl", covers + album.getAttribute("img") + ".jpg") + "</Track>";
    }

    private String artist(Element artist, boolean withAlbums) {
        String genre = artist.getAttribute("genre");
        StringBuilder a = new StringBuilder("<artist>" + tag("ArtistId", artist.getAttribute("id"))
                + tag("Name", b64(artist.getAttribute("name"))) + tag("bio", b64(artist.getAttribute("bio")))
                + tag("blurb", b64(artist.getAttribute("name"))) + "<genres><genre>" + tag("GenreId", genre)
                + tag("Name", b64(name("genre", genre))) + "</genre></genres>");
        if (withAlbums) {
            a.append("<albums>");
            for (Element album : albumsOf(artist.getAttribute("id"))) {
                a.append(album(album, false));
            }
            a.append("</albums>");
        }
        if (!artist.getAttribute("station").isEmpty()) {
            a.append(station(byId("station", artist.getAttribute("station"))));
        }
        return a.append("</artist>").toString();
    }

    private String genre(Element genre, boolean withChildren) {
        StringBuilder g = new StringBuilder("<genre>" + tag("genreId", genre.getAttribute("id"))
                + tag("name", b64(genre.getAttribute("name"))));
        if (withChildren) {
            g.append("<ChildGenres>");
            for (Element child : DirectorStandIn.elements(genre, "genre")) {
                g.append(genre(child, false));
            }
            g.append("</ChildGenres>");
        }
        return g.append("</genre>").toString();
    }

    private String station(Element station) {
        return "<Station>" + tag("StationId", station.getAttribute("id")) + tag("name", b64(station.getAttribute("name")))
                + tag("type", station.getAttribute("type")) + tag("FreeStation", station.getAttribute("free")) + "</Station>";
    }

    private String playlist(Element playlist) {
        return "<Playlist>" + tag("PlaylistId", playlist.getAttribute("id")) + tag("Name", playlist.getAttribute("name"))
                + tag("Type", libraryPlaylists.contains(playlist.getAttribute("id")) ? "member" : "editorial") + "</Playlist>";
    }

    private interface Shape {
        String of(Element e);
    }

    /** The page Start, Count of the list. */
    private static String page(List<Element> list, Map<String, String> data, Shape shape) {
        int start = data.containsKey("Start") ? Integer.parseInt(data.get("Start").trim()) : 0;
        int count = data.containsKey("Count") ? Integer.parseInt(data.get("Count").trim()) : list.size();
        StringBuilder answer = new StringBuilder();
        for (int i = start; i < Math.min(list.size(), start + count); i++) {
            answer.append(shape.of(list.get(i)));
        }
        return answer.toString();
    }

    private interface Test {
        boolean of(Element e);
    }

    private List<Element> where(String tag, Test test) {
        List<Element> list = new ArrayList<Element>();
        for (Element e : all(tag)) {
            if (test.of(e)) {
                list.add(e);
            }
        }
        return list;
    }

    private List<Element> albumsOf(String artist) {
        return where("album", a -> a.getAttribute("artist").equals(artist));
    }

    private List<Element> tracksOf(Test albumTest) {
        return where("track", t -> albumTest.of(albumOf(t)));
    }

    private static boolean contains(String text, String part) {
        return !part.trim().isEmpty() && text.toLowerCase().contains(part.trim().toLowerCase());
    }

    private List<Element> libraryAlbums() {
        return where("album", a -> libraryAlbums.contains(a.getAttribute("id")) || !tracksOf(b -> b == a).stream()
                .filter(t -> libraryTracks.contains(t.getAttribute("id"))).findAny().isEmpty());
    }

    private static List<Element> byName(List<Element> items) {
        List<Element> sorted = new ArrayList<Element>(items);
        sorted.sort(Comparator.comparing(e -> e.getAttribute("name").toLowerCase()));
        return sorted;
    }

    private List<Element> libraryArtists() {
        List<Element> albums = libraryAlbums();
        return where("artist", r -> albums.stream().anyMatch(a -> a.getAttribute("artist").equals(r.getAttribute("id"))));
    }

    private String searched(int flags, String text, String answer) {
        history.removeIf(h -> h[0].equals(String.valueOf(flags)) && h[1].equals(text));
        history.add(0, new String[] {String.valueOf(flags), text});
        return answer;
    }

    private static final String SUCCESS = "<result>success</result>";

    /**
     * Adds the items to the library (or removes them); an item that isn't in the catalogue is refused
     * and the library stays as it was.
     */
    private String edit(LinkedHashSet<String> library, boolean add, String tag, List<String> ids) {
        for (String id : ids) {
            byId(tag, id);
        }
        if (add) {
            library.addAll(ids);
        } else {
            library.removeAll(ids);
        }
        return SUCCESS;
    }

    private void services() {
        Map<String, Service> s = services;
        // signing in
        s.put("Login", (d, v) -> {
            if (!account.getAttribute("logon").equalsIgnoreCase(d.getOrDefault("Logon", "").trim())
                    || !account.getAttribute("password").equals(d.getOrDefault("Password", ""))) {
                throw new IllegalArgumentException("The account name or password is wrong");
            }
            signedIn = true;
            return memberAccount();
        });
        s.put("GetMemberAccount", (d, v) -> signedIn ? memberAccount() : "");
        s.put("Logout", (d, v) -> {
            signedIn = false;
            return "";
        });
        s.put("GetAccountProperties", (d, v) -> {
            if (!account.getAttribute("logon").equalsIgnoreCase(d.getOrDefault("Logon", "").trim())
                    || !account.getAttribute("password").equals(d.getOrDefault("Password", ""))) {
                throw new IllegalArgumentException("The account name or password is wrong");
            }
            return "<AccountProperties>" + tag("userName", b64(account.getAttribute("logon")))
                    + tag("accountType", account.getAttribute("type")) + tag("cobrand", account.getAttribute("cobrand"))
                    + tag("country", account.getAttribute("country")) + tag("dateCreated", account.getAttribute("created"))
                    + tag("email", b64(account.getAttribute("logon"))) + tag("freePlaysAllowed", account.getAttribute("playsallowed"))
                    + tag("freePlaysRemaining", account.getAttribute("playsremaining"))
                    + tag("freeTrialTimeLeftInMillis", account.getAttribute("trialleft"))
                    + tag("trialTerminationDate", account.getAttribute("trialend")) + "</AccountProperties>";
        });
        s.put("GetCustomerSupportId", (d, v) -> tag("CustomerSupportId", account.getAttribute("supportid")));
        // the guide
        for (String[] list : new String[][] {{"GetNewReleases", "new"}, {"GetStaffPicks", "staff"}, {"GetAlbumsJustAdded", "justadded"},
                {"GetTopAlbums", "top"}, {"GetExclusiveAlbums", "exclusive"}, {"GetAlbumsForYou", "recommends"}}) {
            s.put(list[0], (d, v) -> page(where("album", a -> on(a, list[1])), d, a -> album(a, false)));
        }
        s.put("GetTopTracks", (d, v) -> page(where("track", t -> on(t, "top")), d, this::track));
        s.put("GetTopArtists", (d, v) -> page(where("artist", a -> on(a, "top")), d, a -> artist(a, false)));
        s.put("GetTracks", (d, v) -> page(where("track", t -> v.contains(t.getAttribute("id"))), d, this::track));
        s.put("GetAlbums", (d, v) -> page(where("album", a -> v.contains(a.getAttribute("id"))), d, a -> album(a, true)));
        // artists
        s.put("GetArtists", (d, v) -> page(where("artist", a -> v.contains(a.getAttribute("id"))), d, a -> artist(a, true)));
        s.put("GetTopAlbumsForArtist", (d, v) -> page(albumsOf(d.get("ArtistId").trim()), d, a -> album(a, false)));
        s.put("GetTopTracksForArtist", (d, v) -> page(tracksOf(a -> a.getAttribute("artist").equals(d.get("ArtistId").trim())), d, this::track));
        s.put("GetTracksForArtistSampler", (d, v) -> page(tracksOf(a -> a.getAttribute("artist").equals(d.get("ArtistId").trim())).subList(0, 1),
                d, this::track));
        s.put("GetAffiliatedArtists", (d, v) -> page(where("artist", a -> ids(byId("artist", d.get("ArtistId")).getAttribute("related"))
                .contains(a.getAttribute("id"))), d, a -> artist(a, false)));
        s.put("GetImagesForArtist", (d, v) -> {
            String img = covers + byId("artist", d.get("ArtistId")).getAttribute("img") + ".jpg";
            return "<Image>" + tag("Url", img) + "<Width>200</Width><Height>200</Height></Image><Image>" + tag("Url", img)
                    + "<Width>70</Width><Height>70</Height></Image>";
        });
        // genres
        s.put("GetRootGenres", (d, v) -> {
            StringBuilder g = new StringBuilder("<genre><genreId>g.all</genreId>" + tag("name", b64("All Genres")) + "<ChildGenres>");
            for (Node n = catalogue.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && ((Element) n).getTagName().equals("genre")) {
                    g.append(genre((Element) n, false));
                }
            }
            return g.append("</ChildGenres></genre>").toString();
        });
        s.put("GetGenres", (d, v) -> genre(byId("genre", d.get("GenreId")), true));
        s.put("GetTopTracksForGenre", (d, v) -> page(tracksOf(a -> inGenre(a.getAttribute("genre"), d.get("GenreId").trim())), d, this::track));
        s.put("GetTracksForGenreSampler", (d, v) -> page(where("track", t -> on(t, "sampler")
                && inGenre(albumOf(t).getAttribute("genre"), d.get("GenreId").trim())), d, this::track));
        s.put("GetTopAlbumsForGenre", (d, v) -> page(where("album", a -> inGenre(a.getAttribute("genre"), d.get("GenreId").trim())), d,
                a -> album(a, false)));
        s.put("GetKeyAlbumsForGenre", (d, v) -> page(where("album", a -> on(a, "key") && inGenre(a.getAttribute("genre"), d.get("GenreId").trim())),
                d, a -> album(a, false)));
        s.put("GetAlbumsJustAddedForGenre", (d, v) -> page(where("album", a -> (on(a, "new") || on(a, "justadded"))
                && inGenre(a.getAttribute("genre"), d.get("GenreId").trim())), d, a -> album(a, false)));
        s.put("GetTopArtistsForGenre", (d, v) -> page(where("artist", a -> inGenre(a.getAttribute("genre"), d.get("GenreId").trim())), d,
                a -> artist(a, false)));
        s.put("GetKeyArtistsForGenre", (d, v) -> page(where("artist", a -> on(a, "key") && inGenre(a.getAttribute("genre"), d.get("GenreId").trim())),
                d, a -> artist(a, false)));
        s.put("GetTopPlaylistsForGenre", (d, v) -> page(where("playlist", p -> inGenre(p.getAttribute("genre"), d.get("GenreId").trim())), d,
                this::playlist));
        s.put("GetProgrammedStationsForGenre", (d, v) -> page(where("station", t -> inGenre(t.getAttribute("genre"), d.get("GenreId").trim())),
                d, this::station));
        // channels and playlists
        s.put("GetTopRadioStations", (d, v) -> page(where("station", t -> on(t, "top")), d, this::station));
        s.put("GetProgrammedStations", (d, v) -> page(all("station"), d, this::station));
        for (String[] list : new String[][] {{"GetTopPlaylists", "top"}, {"GetFeaturedPlaylists", "featured"}, {"GetDynamicPlaylists", "dynamic"}}) {
            s.put(list[0], (d, v) -> page(where("playlist", p -> on(p, list[1])), d, this::playlist));
        }
        s.put("GetPlaylists", (d, v) -> page(where("playlist", p -> v.contains(p.getAttribute("id"))), d, this::playlist));
        s.put("GetPlaylistCategories", (d, v) -> page(where("genre", g -> g.getParentNode() == catalogue.getDocumentElement()), d,
                g -> tag("Value", g.getAttribute("name"))));
        s.put("GetTracksForPlaylist", (d, v) -> {
            List<String> ids = ids(byId("playlist", d.get("PlaylistId")).getAttribute("tracks"));
            List<Element> tracks = new ArrayList<Element>();
            for (String id : ids) {
                tracks.add(byId("track", id));
            }
            return tag("FullCount", String.valueOf(tracks.size())) + page(tracks, d, this::track);
        });
        // history and searches
        s.put("GetHistory", (d, v) -> {
            StringBuilder h = new StringBuilder();
            for (String[] entry : history) {
                if (entry[0].equals(d.getOrDefault("InterestFlags", "").trim())) {
                    h.insert(0, tag("Value", entry[1]));
                }
            }
            return h.toString();
        });
        s.put("PutHistory", (d, v) -> searched(Integer.parseInt(d.get("InterestFlags").trim()), d.get("Name"), ""));
        s.put("SearchArtistsByName", (d, v) -> searched(2, d.get("Name"),
                page(where("artist", a -> contains(a.getAttribute("name"), d.get("Name"))), d, a -> artist(a, false))));
        s.put("SearchComposersByName", (d, v) -> searched(16, d.get("Name"),
                page(where("artist", a -> contains(a.getAttribute("name"), d.get("Name"))), d, a -> artist(a, false))));
        s.put("SearchAlbumsByName", (d, v) -> searched(1, d.get("Name"),
                page(where("album", a -> contains(a.getAttribute("name"), d.get("Name"))), d, a -> album(a, false))));
        s.put("SearchTracksByName", (d, v) -> searched(4, d.get("Name"),
                page(where("track", t -> contains(t.getAttribute("name"), d.get("Name"))), d, this::track)));
        s.put("SearchTracksByKeyword", (d, v) -> searched(8, d.get("Name"), page(where("track", t -> {
            Element a = albumOf(t);
            return contains(t.getAttribute("name") + " " + a.getAttribute("name") + " " + name("artist", a.getAttribute("artist")) + " "
                    + name("genre", a.getAttribute("genre")), d.get("Name"));
        }), d, this::track)));
        // the library, by name
        s.put("GetAlbumsInLibrary", (d, v) -> page(byName(libraryAlbums()), d, a -> album(a, false)));
        s.put("GetArtistsInLibrary", (d, v) -> page(byName(libraryArtists()), d, a -> artist(a, false)));
        s.put("GetGenresInLibrary", (d, v) -> page(byName(where("genre", g -> libraryArtists().stream()
                .anyMatch(a -> a.getAttribute("genre").equals(g.getAttribute("id"))))), d, g -> genre(g, false)));
        s.put("GetMemberPlaylists", (d, v) -> page(where("playlist", p -> libraryPlaylists.contains(p.getAttribute("id"))), d, this::playlist));
        s.put("GetStationsInLibrary", (d, v) -> page(where("station", t -> libraryStations.contains(t.getAttribute("id"))), d, this::station));
        s.put("GetAlbumsForArtistInLibrary", (d, v) -> page(where("album", a -> libraryAlbums().contains(a)
                && a.getAttribute("artist").equals(d.get("ArtistId").trim())), d, a -> album(a, false)));
        s.put("GetArtistsForGenreInLibrary", (d, v) -> page(where("artist", a -> libraryArtists().contains(a)
                && inGenre(a.getAttribute("genre"), d.get("GenreId").trim())), d, a -> artist(a, false)));
        s.put("GetTracksForAlbumInLibrary", (d, v) -> page(tracksOf(a -> a.getAttribute("id").equals(d.get("AlbumId").trim())).stream()
                .filter(t -> libraryAlbums.contains(d.get("AlbumId").trim()) || libraryTracks.contains(t.getAttribute("id")))
                .collect(java.util.stream.Collectors.toList()), d, this::track));
        s.put("AddAlbumsToLibrary", (d, v) -> edit(libraryAlbums, true, "album", v));
        s.put("RemoveAlbumsFromLibrary", (d, v) -> edit(libraryAlbums, false, "album", v));
        s.put("AddTracksToLibrary", (d, v) -> edit(libraryTracks, true, "track", v));
        s.put("RemoveTracksFromLibrary", (d, v) -> edit(libraryTracks, false, "track", v));
        s.put("AddStationToLibrary", (d, v) -> edit(libraryStations, true, "station", Arrays.asList(d.get("StationId").trim())));
        s.put("RemoveStationFromLibrary", (d, v) -> edit(libraryStations, false, "station", Arrays.asList(d.get("StationId").trim())));
        s.put("CreateMemberPlaylistFromPlaylist", (d, v) -> edit(libraryPlaylists, true, "playlist", Arrays.asList(d.get("PlaylistId").trim())));
        s.put("RemovePlaylistFromLibrary", (d, v) -> edit(libraryPlaylists, false, "playlist", Arrays.asList(d.get("PlaylistId").trim())));
        s.put("CreateMemberPlaylistFromTracks", (d, v) -> {
            Element playlist = catalogue.createElement("playlist");
            playlist.setAttribute("id", "pl.m" + (all("playlist").size() + 1));
            playlist.setAttribute("name", d.get("Name"));
            playlist.setAttribute("genre", albumOf(byId("track", v.get(0))).getAttribute("genre"));
            playlist.setAttribute("tracks", String.join(",", v));
            catalogue.getDocumentElement().appendChild(playlist);
            libraryPlaylists.add(playlist.getAttribute("id"));
            return SUCCESS;
        });
    }

    private String memberAccount() {
        return tag("Value", account.getAttribute("zip")) + tag("Value", account.getAttribute("logon"))
                + tag("Value", account.getAttribute("password"));
    }

    // playing

    /** The room's play state after a command to the digital audio or to the room. */
    private synchronized void played(String device, String command, Element request) {
        String room = device.trim();
        for (Element param : DirectorStandIn.elements(request, "param")) {
            List<Element> names = DirectorStandIn.elements(param, "name");
            List<Element> values = DirectorStandIn.elements(param, "static");
            if (!names.isEmpty() && !values.isEmpty() && names.get(0).getTextContent().equals("ROOM_ID")) {
                room = values.get(0).getTextContent().trim();
            }
        }
        if ("ADD_SONG_LIST".equals(command) || "PLAY".equals(command)) {
            roomStates.put(room, "1");
        } else if ("PAUSE".equals(command)) {
            roomStates.put(room, "2");
        } else if ("ROOM_OFF".equals(command) || "CLEAR_QUEUE".equals(command)) {
            roomStates.put(room, "0");
        }
    }

    /** The room's media info: the music's, or the catalogue's song (or station) that plays. */
    private synchronized String mediaInfo(String room, String music, String queue) {
        Matcher m = QUEUE.matcher(queue);
        int index = -1;
        List<String> songs = new ArrayList<String>();
        while (m.find()) {
            if (m.group(1) != null) {
                index = Integer.parseInt(m.group(1));
            } else {
                songs.add(m.group(2));
            }
        }
        String current = (index >= 0 && index < songs.size()) ? songs.get(index) : "";
        List<Element> track = where("track", t -> t.getAttribute("id").equals(current));
        List<Element> station = where("station", t -> t.getAttribute("id").equals(current));
        if (track.isEmpty() && station.isEmpty()) {
            return music;
        }
        Element album = track.isEmpty() ? albumOf(byId("track", ids(station.get(0).getAttribute("tracks")).get(0))) : albumOf(track.get(0));
        String title = track.isEmpty() ? station.get(0).getAttribute("name") : track.get(0).getAttribute("name");
        return "<mediainfo>" + tag("title", title) + tag("artist", name("artist", album.getAttribute("artist")))
                + tag("album", album.getAttribute("name")) + tag("genre", name("genre", album.getAttribute("genre")))
                + tag("img", album.getAttribute("img")) + "<mediatype>SONG</mediatype><sourcetype>DIGITAL_AUDIO</sourcetype>"
                + tag("sourceid", digitalAudio) + "<source>0</source><index>" + index + "</index><state>" + roomStates.getOrDefault(room.trim(), "1")
                + "</state></mediainfo>";
    }
}
