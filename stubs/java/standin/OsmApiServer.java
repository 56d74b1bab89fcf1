/*
 * Stand-in for the OSM API (v0.6) and its tile and token servers, which can't be reached here: an
 * HTTP server on 127.0.0.1 that serves the map and notes calls by bounding box from a small OSM data
 * file, stores the notes posted to it (with a token it issued), issues tokens at /oauth2/token and
 * draws plain tiles at /tiles/z/x/y.png. Point the app's OSM API setting at getBaseUrl().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class OsmApiServer {
    public static final File DEFAULT_DATA = new File("stubs/data/osm-data.xml");
    private static final DateTimeFormatter NOTE_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss 'UTC'", Locale.ROOT);

    private final Document data;
    private final Map<String, Element> elements = new HashMap<>();
    private final List<Element> notes = new ArrayList<>();
    private final Set<String> tokens = new HashSet<>();
    private final HttpServer server;

    public OsmApiServer(File dataFile) throws Exception {
        data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(dataFile);
        for (Node child = data.getDocumentElement().getFirstChild(); child != null; child = child.getNextSibling()) {
            if (!(child instanceof Element)) continue;
            Element element = (Element) child;
            if (element.getTagName().equals("note")) notes.add(element);
            else elements.put(element.getTagName() + element.getAttribute("id"), element);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/0.6/map", this::map);
        server.createContext("/api/0.6/notes", this::notes);
        server.createContext("/oauth2/token", this::token);
        server.createContext("/tiles/", this::tile);
    }

    public OsmApiServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/0.6/";
    }

    public String getTilesUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/tiles/";
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> result = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) return result;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) result.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return result;
    }

    private static double[] bbox(HttpExchange exchange) {
        String[] parts = query(exchange).getOrDefault("bbox", "").split(",");
        if (parts.length != 4) return null;
        double[] box = new double[4];
        for (int i = 0; i < 4; i++) box[i] = Double.parseDouble(parts[i]);
        return box;
    }

    private static boolean inBox(Element element, double[] box) {
        double lon = Double.parseDouble(element.getAttribute("lon"));
        double lat = Double.parseDouble(element.getAttribute("lat"));
        return lon >= box[0] && lat >= box[1] && lon <= box[2] && lat <= box[3];
    }

    private static List<String> refs(Element element) {
        List<String> refs = new ArrayList<>();
        NodeList children = element.getElementsByTagName("nd");
        for (int i = 0; i < children.getLength(); i++) refs.add("node" + ((Element) children.item(i)).getAttribute("ref"));
        children = element.getElementsByTagName("member");
        for (int i = 0; i < children.getLength(); i++) {
            Element member = (Element) children.item(i);
            refs.add(member.getAttribute("type") + member.getAttribute("ref"));
        }
        return refs;
    }

    /** As the API: the nodes in the box, the ways using them with all their nodes, the relations using any of these. */
    private void map(HttpExchange exchange) throws IOException {
        double[] box = bbox(exchange);
        if (box == null) {
            send(exchange, 400, "text/plain", "bbox missing".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Set<String> result = new LinkedHashSet<>();
        elements.forEach((key, element) -> {
            if (element.getTagName().equals("node") && inBox(element, box)) result.add(key);
        });
        elements.forEach((key, element) -> {
            if (element.getTagName().equals("way") && refs(element).stream().anyMatch(result::contains)) {
                result.add(key);
                result.addAll(refs(element));
            }
        });
        elements.forEach((key, element) -> {
            if (element.getTagName().equals("relation") && refs(element).stream().anyMatch(result::contains)) result.add(key);
        });
        List<Element> out = new ArrayList<>();
        for (String key : result) if (elements.containsKey(key)) out.add(elements.get(key));
        sendXml(exchange, out);
    }

    private void notes(HttpExchange exchange) throws IOException {
        if (exchange.getRequestMethod().equals("POST")) {
            createNote(exchange);
            return;
        }
        // With no bbox this answers an empty list with status 200, where the real notes call
        // refuses the request; it also returns every stored note in the box whatever its status,
        // with none of the result limit or closed-age filter the real API applies by default.
        double[] box = bbox(exchange);
        List<Element> out = new ArrayList<>();
        synchronized (notes) {
            for (Element note : notes) if (box != null && inBox(note, box)) out.add(note);
        }
        sendXml(exchange, out);
    }

    /** Stores a note opened by the token's user; refuses a request without an issued token or text. */
    private void createNote(HttpExchange exchange) throws IOException {
        // The real API also lets notes be opened without signing in, but here a request lacking a
        // Bearer token this server issued gets 401.
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !tokens.contains(authorization.replaceFirst("^Bearer ", ""))) {
            send(exchange, 401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> query = query(exchange);
        String text = query.getOrDefault("text", "").trim();
        if (text.isEmpty() || !query.containsKey("lat") || !query.containsKey("lon")) {
            send(exchange, 400, "text/plain", "lat, lon and text are required".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Element note;
        synchronized (notes) {
            long id = 1;
            for (Element existing : notes) id = Math.max(id, Long.parseLong(child(existing, "id").getTextContent()) + 1);
            String date = ZonedDateTime.now(ZoneOffset.UTC).format(NOTE_DATE);
            note = data.createElement("note");
            note.setAttribute("lat", query.get("lat"));
            note.setAttribute("lon", query.get("lon"));
            append(note, "id", Long.toString(id));
            append(note, "date_created", date);
            append(note, "status", "open");
            Element comment = append(append(note, "comments", null), "comment", null);
            append(comment, "date", date);
            // Every note is credited to this one fixed user and uid, whichever token posted it,
            // unlike the real API, which records the signed-in account.
            append(comment, "uid", "1");
            append(comment, "user", "standin-user");
            append(comment, "action", "opened");
            append(comment, "text", text);
            append(comment, "html", "<p>" + text.replace("&", "&amp;").replace("<", "&lt;") + "</p>");
            notes.add(note);
        }
        sendXml(exchange, List.of(note));
    }

    private static Element child(Element parent, String name) {
        return (Element) parent.getElementsByTagName(name).item(0);
    }

    private Element append(Element parent, String name, String text) {
        Element child = data.createElement(name);
        if (text != null) child.setTextContent(text);
        parent.appendChild(child);
        return child;
    }

    private void token(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            send(exchange, 405, "text/plain", new byte[0]);
            return;
        }
        // Any POST gets a fresh token, whatever its body or grant type, where a real OAuth 2 token
        // endpoint checks the grant and client before issuing one.
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        send(exchange, 200, "application/json", ("{\"access_token\":\"" + token + "\",\"token_type\":\"Bearer\"}").getBytes(StandardCharsets.UTF_8));
    }

    /** A plain tile: a colour computed from z/x/y, with its edges and grid position drawn. */
    private void tile(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().substring("/tiles/".length()).replaceAll("\\.\\w+$", "").split("/");
        int z, x, y;
        try {
            z = Integer.parseInt(parts[0]);
            x = Integer.parseInt(parts[1]);
            y = Integer.parseInt(parts[2]);
        } catch (RuntimeException e) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // Unlike a real tile server, no map is drawn and only the hue varies with z, x and y; for
        // example z=1, x=1, y=0 gives (31+0+7)%64 = 38, so hue 38/64.
        g.setColor(Color.getHSBColor(((x * 31 + y * 17 + z * 7) % 64) / 64f, 0.25f, 0.95f));
        g.fillRect(0, 0, 256, 256);
        g.setColor(Color.GRAY);
        g.drawRect(0, 0, 255, 255);
        g.drawString(z + "/" + x + "/" + y, 8, 20);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private void sendXml(HttpExchange exchange, List<Element> out) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<osm version=\"0.6\" generator=\"stand-in\">\n");
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            for (Element element : out) {
                StringWriter writer = new StringWriter();
                transformer.transform(new DOMSource(element), new StreamResult(writer));
                xml.append(writer).append('\n');
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        send(exchange, 200, "text/xml; charset=utf-8", xml.append("</osm>\n").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) exchange.getResponseBody().write(body);
        exchange.close();
    }
}
