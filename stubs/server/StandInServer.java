// Stand-in for the app's servers, which can't be had: one program with its state in memory. It runs the chat
// side (ChatServer) and the HTTP API side (ApiServer, with its Store and server/*Paths areas).
// Standalone: java -cp target/classes server.StandInServer HTTP_PORT [CHAT_PORT]
package server;

import java.io.IOException;

public class StandInServer {
    public final ChatServer chat;
    public final ApiServer api;

    private StandInServer(ChatServer chat, ApiServer api) {
        this.chat = chat;
        this.api = api;
    }

    /** Starts both sides on loopback; a port of 0 takes a free one. */
    public static StandInServer start(int httpPort, int chatPort) throws IOException {
        ChatServer chat = new ChatServer(chatPort);
        return new StandInServer(chat, new ApiServer(httpPort, new Store(), chat));
    }

    public void close() throws IOException {
        api.close();
        chat.close();
    }

    public static void main(String[] args) throws Exception {
        int httpPort = Integer.parseInt(args[0]);
        StandInServer s = start(httpPort, args.length > 1 ? Integer.parseInt(args[1]) : 5222);
        System.out.println("Stand-in server: API at " + s.api.url() + " (qiniu.upload_host "
                + s.api.area(UploadPaths.class).uploadUrl() + "), chat on port " + s.chat.port());
        Thread.currentThread().join();
    }
}
