// Stand-in for the content server behind AppUtils.getBaseUrl() and SampleDownloaderActivity's
// expansion-file download: GET <url><path> serves the file at <path> in its folder (stubs/content/
// by default: the audio files and the expansion file), 404 when there is none. Point the app at
// it with System.setProperty("pronunciation.content.url", server.url) (url ends with "/").
package com.dorvemex.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class ContentServer extends Server {
    private final File folder;

    private ContentServer(File folder) {
        super("/");
        this.folder = folder;
    }

    public static ContentServer start() {
        return start(new File("stubs/content"));
    }

    public static ContentServer start(File folder) {
        return new ContentServer(folder);
    }

    @Override
    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(folder, path);
        if (path.contains("..") || !file.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
        }
    }
}
