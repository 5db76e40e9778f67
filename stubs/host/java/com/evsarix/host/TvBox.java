package com.evsarix.host;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the TV box (a device) that the remote controls over WiFi. It listens on loopback only, on the
 * port the remote's HttpManager uses, and speaks the remote's protocol: GET /code shows a new 4-digit pairing
 * code on its "screen", POST /verify pairs that code, POST /remote answers a paired code with its volume,
 * POST /action applies a key code, text, app or volume, GET /packages lists its installed apps (icons under /icon).
 * What it was sent is kept in {@link #received()}. The older remote's part is at the end: key-pair pairing by UDP
 * broadcast and the gesture remote's GET /?focusmove= and /?text=.
 */
public class TvBox {

    public static final String ADDRESS = "127.0.0.1";
    public static final int HTTP_PORT = 9999;

    private final Random random = new Random();
    private final Set<String> pairedCodes = new HashSet<String>();
    private final Map<String, String> apps = new LinkedHashMap<String, String>();
    private final List<String> received = new CopyOnWriteArrayList<String>();
    private final int maxVolume = 15;
    private int volume = 5;
    private String shownCode;
    private String openedApp;
    private HttpServer http;

    public TvBox() {
        apps.put("com.evsarix.ott.launcher", "Launcher");
        apps.put("com.evsarix.ott.trailer", "Trailers");
        apps.put("com.evsarix.ott.weather", "Weather");
    }

    public TvBox start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(ADDRESS), HTTP_PORT), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        stopLinks();
        if (keyPairSocket != null) {
            keyPairSocket.close();
        }
    }

    /** Shows a new pairing code on the box's screen, as GET /code does. */
    public synchronized String showCode() {
        shownCode = String.format("%04d", random.nextInt(10000));
        return shownCode;
    }

    /** The code the box's screen shows now, or null. */
    public synchronized String shownCode() {
        return shownCode;
    }

    /** Pairs the code on the screen as a phone that verified it before (a box paired earlier). */
    public synchronized String pairedCode() {
        pairedCodes.add(showCode());
        return shownCode;
    }

    /** Requests and key presses in arrival order, e.g. "/action keycode=19". */
    public List<String> received() {
        return received;
    }

    public synchronized int volume() {
        return volume;
    }

    public synchronized String openedApp() {
        return openedApp;
    }

    // ---- LAN announcement (UDP) and the Bluetooth RFCOMM link ----

    /** The UDP port the remote listens on for boxes announcing themselves on the LAN. */
    public static final int ANNOUNCE_PORT = 9001;

    private volatile DatagramSocket announcer;
    private volatile Thread rfcomm;

    /** Announces the box as it does on a LAN: a datagram to the remote's port every 300 ms, until stop(). */
    public TvBox announce() throws IOException {
        DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName(ADDRESS));
        announcer = socket;
        Thread thread = new Thread(() -> {
            byte[] name = "AGfun TV box".getBytes(StandardCharsets.UTF_8);
            try {
                while (true) {
                    socket.send(new DatagramPacket(name, name.length, InetAddress.getByName(ADDRESS), ANNOUNCE_PORT));
                    Thread.sleep(300);
                }
            } catch (IOException | InterruptedException e) {
                // stop() closed the socket
            }
        });
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    /**
     * Serves the box's side of a Bluetooth RFCOMM link. The phone writes bare commands with no framing: a key code,
     * text, "volume:<n>", "package:<pkg>" or "action:getPackageList", which is answered with the apps as JSON
     * ending in '$'. Each command is kept in {@link #received()} as "rfcomm <command>".
     */
    public void serveBluetooth(InputStream fromPhone, OutputStream toPhone) {
        rfcomm = new Thread(() -> {
            byte[] buffer = new byte[1024];
            try {
                for (int length; (length = fromPhone.read(buffer)) > 0; ) {
                    String reply = command(new String(buffer, 0, length, StandardCharsets.UTF_8));
                    if (reply != null) {
                        toPhone.write(reply.getBytes(StandardCharsets.UTF_8));
                        toPhone.flush();
                    }
                }
            } catch (IOException | JSONException e) {
                // the phone closed the link, or stop() ended it
            }
        });
        rfcomm.setDaemon(true);
        rfcomm.start();
    }

    private synchronized String command(String command) throws JSONException {
        received.add("rfcomm " + command);
        if (command.startsWith("volume:")) {
            volume = Math.max(0, Math.min(maxVolume, Integer.parseInt(command.substring("volume:".length()))));
        } else if (command.startsWith("package:") && apps.containsKey(command.substring("package:".length()))) {
            openedApp = command.substring("package:".length());
        } else if (command.equals("action:getPackageList")) {
            JSONArray packages = new JSONArray();
            for (Map.Entry<String, String> app : apps.entrySet()) {
                packages.put(new JSONObject().put("package", app.getKey()).put("name", app.getValue())
                        .put("image", "http://" + ADDRESS + ":" + HTTP_PORT + "/icon?package=" + app.getKey()));
            }
            return new JSONObject().put("success", true).put("packages", packages) + "$";
        }
        return null;
    }

    private void stopLinks() {
        if (announcer != null) {
            announcer.close();
        }
        if (rfcomm != null) {
            rfcomm.interrupt();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
            params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            if (path.equals("/")) {
                reply(exchange, "text/plain", gestureKey(params));
                return;
            }
            if (path.equals("/icon")) {
                reply(exchange, "image/png", icon(params.get("package")));
                return;
            }
            JSONObject answer;
            synchronized (this) {
                answer = answer(path, params);
            }
            reply(exchange, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private JSONObject answer(String path, Map<String, String> params) throws JSONException {
        String code = params.get("code");
        JSONObject answer = new JSONObject();
        if (path.equals("/code")) {
            received.add("/code");
            showCode();
            return answer.put("success", true).put("message", "");
        }
        if (path.equals("/verify")) {
            received.add("/verify " + code);
            boolean match = code != null && code.equals(shownCode);
            if (match) {
                pairedCodes.add(code);
            }
            return answer.put("success", match).put("message", match ? "" : "wrong code");
        }
        if (!pairedCodes.contains(code)) {
            received.add(path + " refused " + code);
            return answer.put("success", false).put("message", "not paired");
        }
        if (path.equals("/remote")) {
            received.add("/remote");
            return answer.put("success", true).put("message", "").put("max_volume", maxVolume).put("current_volume", volume);
        }
        if (path.equals("/action")) {
            String key = params.get("key");
            String value = params.get("value");
            received.add("/action " + key + "=" + value);
            if ("volume".equals(key)) {
                volume = Math.max(0, Math.min(maxVolume, Integer.parseInt(value)));
            } else if ("package".equals(key)) {
                if (!apps.containsKey(value)) {
                    return answer.put("success", false).put("message", "not installed");
                }
                openedApp = value;
            }
            return answer.put("success", true).put("message", "");
        }
        if (path.equals("/packages")) {
            received.add("/packages");
            JSONArray packages = new JSONArray();
            for (Map.Entry<String, String> app : apps.entrySet()) {
                packages.put(new JSONObject().put("package", app.getKey()).put("name", app.getValue())
                        .put("image", "http://" + ADDRESS + ":" + HTTP_PORT + "/icon?package=" + app.getKey()));
            }
            return answer.put("success", true).put("message", "").put("packages", packages);
        }
        return answer.put("success", false).put("message", "unknown path " + path);
    }

    /** A solid square whose colour comes from the package name. */
    private static byte[] icon(String packageName) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(String.valueOf(packageName).hashCode()).brighter().getRGB();
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> params = new HashMap<String, String>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- Older remote: key-pair pairing by UDP broadcast and the gesture remote's GET /?focusmove= and /?text= ----

    public static final int BROADCAST_PORT = 9001;

    private final Set<String> typedKeyPairs = new HashSet<String>();
    private final Map<String, SocketAddress> heardKeyPairs = new HashMap<String, SocketAddress>();
    private DatagramSocket keyPairSocket;

    /**
     * Opens the box's pairing screen: from now on it hears the phones' key-pair broadcasts (UDP on loopback, the
     * port the phone sends to; the phone listens there too in its WiFi discovery, so only a test that pairs by key
     * pair opens it). A key pair its user typed is answered with that key pair, to the port it came from.
     */
    public TvBox listenForKeyPairs() throws IOException {
        final DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(ADDRESS), BROADCAST_PORT));
        keyPairSocket = socket;
        Thread listener = new Thread(() -> {
            DatagramPacket packet = new DatagramPacket(new byte[64], 64);
            try {
                while (true) {
                    socket.receive(packet);
                    String keyPair = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                    received.add("key pair " + keyPair);
                    synchronized (this) {
                        heardKeyPairs.put(keyPair, packet.getSocketAddress());
                    }
                    answerKeyPair(keyPair);
                }
            } catch (IOException e) {
                // stop() closed the socket
            }
        });
        listener.setDaemon(true);
        listener.start();
        return this;
    }

    /** The box's user types the key pair the phone shows; the box answers the phone that sent it, now or when it does. */
    public void typeKeyPair(String keyPair) throws IOException {
        synchronized (this) {
            typedKeyPairs.add(keyPair);
        }
        answerKeyPair(keyPair);
    }

    private void answerKeyPair(String keyPair) throws IOException {
        SocketAddress phone;
        synchronized (this) {
            phone = typedKeyPairs.contains(keyPair) ? heardKeyPairs.get(keyPair) : null;
        }
        if (phone != null) {
            byte[] data = keyPair.getBytes(StandardCharsets.UTF_8);
            keyPairSocket.send(new DatagramPacket(data, data.length, phone));
        }
    }

    /** GET /?focusmove=<keycode> presses a key, GET /?text=<text> types text; both are kept as e.g. "/?focusmove=3". */
    private byte[] gestureKey(Map<String, String> params) {
        for (String key : new String[] {"focusmove", "text"}) {
            if (params.containsKey(key)) {
                received.add("/?" + key + "=" + params.get(key));
            }
        }
        return "ok".getBytes(StandardCharsets.UTF_8);
    }
}
