// Stand-in for the app's REST backend (api_mobile), which can't be had here: a small working
// server on 127.0.0.1 that keeps members in memory while it runs.
package com.drasazo.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    private static final String PREFIX = "/api_mobile/";
    /** Profile fields a client may set on insert_user, tambah_teman and edit_user. */
    private static final String[] PROFILE_FIELDS = {"nama", "email", "alamat", "provinsi", "kota",
            "kecamatan", "no_ktp", "jenis_kelamin", "tanggal_lahir", "nomer_telp", "organisasi", "profesi"};

    private static class Member {
        int idUser;
        String password;
        /** Every field sent back to the client, under the API's names. */
        final Map<String, String> fields = new LinkedHashMap<String, String>();
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final Gson gson = new Gson();
    private final List<Member> members = new ArrayList<Member>();
    private final Map<String, byte[]> photos = new HashMap<String, byte[]>();
    private int nextId = 1;

    private BackendServer(HttpServer http, ExecutorService executor) {
        this.http = http;
        this.executor = executor;
    }

    public static BackendServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService executor = Executors.newCachedThreadPool();
        final BackendServer server = new BackendServer(http, executor);
        http.createContext(PREFIX, exchange -> server.handle(exchange));
        http.setExecutor(executor);
        http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + PREFIX;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if ("POST".equals(method) && path.equals(PREFIX + "api.php")) {
                Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
                Map<String, Object> reply = new LinkedHashMap<String, Object>();
                reply.put("data_api", call(form));
                send(exchange, 200, "application/json",
                        gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(method)) {
                byte[] photo;
                synchronized (this) {
                    photo = photos.get(path.substring(PREFIX.length()));
                }
                if (photo != null) {
                    send(exchange, 200, "image/jpeg", photo);
                } else {
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private synchronized Map<String, String> call(Map<String, String> form) {
        String data = form.get("data");
        if ("cek_device".equals(data)) {
            String device = form.get("device_id");
            Member m = isEmpty(device) ? null : find("device_id", device);
            return m == null ? failure("0") : success(m);
        } else if ("login".equals(data)) {
            Member m = find("nomer_telp", form.get("nomer_telp"));
            if (m == null || form.get("password") == null || !form.get("password").equals(m.password)) {
                return failure("0");
            }
            if (!isEmpty(form.get("device_id"))) {
                m.fields.put("device_id", form.get("device_id"));
            }
            return success(m);
        } else if ("insert_user".equals(data) || "tambah_teman".equals(data)) {
            boolean friend = "tambah_teman".equals(data);
            if (friend && find("no_anggota", form.get("no_anggota_upline")) == null) {
                return failure("Anggota upline tidak ditemukan.");
            }
            if (find("no_ktp", form.get("no_ktp")) != null) {
                return failure("Nomor KTP sudah terdaftar.");
            }
            if (find("nomer_telp", form.get("nomer_telp")) != null) {
                return failure("Nomor HP sudah terdaftar.");
            }
            Member m = new Member();
            m.idUser = nextId++;
            m.password = form.get("password");
            m.fields.put("id_user", String.valueOf(m.idUser));
            m.fields.put("no_anggota", String.valueOf(100000 + m.idUser));
            m.fields.put("profesi", "");
            applyProfile(m, form);
            if (friend) {
                m.fields.put("no_anggota_upline", form.get("no_anggota_upline"));
            } else {
                m.fields.put("device_id", form.get("device_id"));
            }
            members.add(m);
            return success(m);
        } else if ("edit_user".equals(data)) {
            Member m = find("no_anggota", form.get("no_anggota"));
            if (m == null || form.get("password_lama") == null || !form.get("password_lama").equals(m.password)) {
                return failure("0");
            }
            applyProfile(m, form);
            if (!isEmpty(form.get("password_baru"))) {
                m.password = form.get("password_baru");
            }
            return success(m);
        }
        return failure("0");
    }

    /** Copies the sent profile fields and stores any sent photos; absent fields keep their old value. */
    private void applyProfile(Member m, Map<String, String> form) {
        for (String name : PROFILE_FIELDS) {
            if (form.containsKey(name)) {
                m.fields.put(name, form.get(name));
            }
        }
        storePhoto(m, form, "foto_diri", "nama_foto_diri");
        storePhoto(m, form, "foto_ktp", "nama_foto_ktp");
    }

    private void storePhoto(Member m, Map<String, String> form, String field, String nameField) {
        String base64 = form.get(field);
        String fileName = form.get(nameField);
        if (isEmpty(base64) || isEmpty(fileName)) {
            return;
        }
        String path = "uploads/" + fileName;
        photos.put(path, Base64.getMimeDecoder().decode(base64));
        m.fields.put(field, path);
    }

    private Member find(String field, String value) {
        if (value == null) {
            return null;
        }
        for (Member m : members) {
            if (value.equals(m.fields.get(field))) {
                return m;
            }
        }
        return null;
    }

    private static Map<String, String> success(Member m) {
        Map<String, String> result = new LinkedHashMap<String, String>();
        result.put("hasil", "1");
        result.putAll(m.fields);
        return result;
    }

    private static Map<String, String> failure(String hasil) {
        Map<String, String> result = new LinkedHashMap<String, String>();
        result.put("hasil", hasil);
        return result;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
