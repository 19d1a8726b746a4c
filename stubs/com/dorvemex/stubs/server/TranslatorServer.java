// Stand-in for the translator service behind base.TranslatorClient: POST <url>/issueToken gives a
// token; GET <url>/Translate?text=&from=&to= with "Authorization: Bearer <token>" answers
// <string>translation</string>, translating word by word from the small word list below
// (English to es/fr/de and back); unknown words stay as they are. A blank text is answered with an
// ArgumentException message (the marker the app looks for), a pair with no word list with an empty
// translation. Point the app at it with
// System.setProperty("pronunciation.translator.url", server.url).
package com.dorvemex.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TranslatorServer extends Server {
    private static final String[] WORDS = {
            "es hello=hola good=bueno day=día night=noche water=agua house=casa cat=gato dog=perro"
                    + " book=libro friend=amigo yes=sí thanks=gracias word=palabra sound=sonido",
            "fr hello=bonjour good=bon day=jour night=nuit water=eau house=maison cat=chat dog=chien"
                    + " book=livre friend=ami yes=oui thanks=merci word=mot sound=son",
            "de hello=hallo good=gut day=Tag night=Nacht water=Wasser house=Haus cat=Katze dog=Hund"
                    + " book=Buch friend=Freund yes=ja thanks=danke word=Wort sound=Laut"};
    /** "from>to" to the word pairs of that direction. */
    private static final Map<String, Map<String, String>> DICTIONARY = new HashMap<>();

    static {
        for (String list : WORDS) {
            String[] items = list.split(" ");
            Map<String, String> there = new HashMap<>(), back = new HashMap<>();
            for (int i = 1; i < items.length; i++) {
                String[] pair = items[i].split("=");
                there.put(pair[0], pair[1]);
                back.put(pair[1].toLowerCase(), pair[0]);
            }
            DICTIONARY.put("en>" + items[0], there);
            DICTIONARY.put(items[0] + ">en", back);
        }
    }

    private TranslatorServer() {
        super("");
    }

    public static TranslatorServer start() {
        return new TranslatorServer();
    }

    @Override
    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/issueToken") && exchange.getRequestMethod().equals("POST")) {
            // Any POST here gets a token, with no subscription key checked, unlike the real
            // service.
            send(exchange, 200, "text/plain", UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith("/Translate")) {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // Any non-empty bearer token passes here, even one this server never issued; the real
            // service accepts only the tokens it issued.
            if (auth == null || !auth.startsWith("Bearer ") || auth.length() == 7) {
                send(exchange, 401, "text/plain", new byte[0]);
                return;
            }
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String part : raw == null ? new String[0] : raw.split("&")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    query.put(part.substring(0, eq), URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            String result = translate(query.getOrDefault("text", ""), query.get("from"), query.get("to"));
            String xml = "<string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">"
                    + result.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</string>";
            send(exchange, 200, "application/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /** Replaces each listed word (any letter case) by its translation; others stay. */
    static String translate(String text, String from, String to) {
        if (text.trim().isEmpty()) {
            return "ArgumentException: the text to translate is empty";
        }
        if (!DICTIONARY.containsKey(from + ">" + to) && !String.valueOf(from).equals(to)) {
            return "";
        }
        Map<String, String> words = DICTIONARY.getOrDefault(from + ">" + to, new HashMap<>());
        Matcher m = Pattern.compile("\\p{L}+").matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String word = words.getOrDefault(m.group().toLowerCase(), m.group());
            m.appendReplacement(out, Matcher.quoteReplacement(word));
        }
        return m.appendTail(out).toString();
    }
}
