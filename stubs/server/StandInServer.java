// Stand-in for the app's servers, which can't be had: one program with its state in memory. It runs the chat
// side (ChatServer); the HTTP API side plugs in here too (start it in start() and keep it in a field).
// Standalone: java -cp target/classes server.StandInServer HTTP_PORT [CHAT_PORT]
package server;

import java.io.IOException;

public class StandInServer {
    public final ChatServer chat;

    private StandInServer(ChatServer chat) {
        this.chat = chat;
    }

    /** Starts both sides on loopback; a port of 0 takes a free one. */
    public static StandInServer start(int httpPort, int chatPort) throws IOException {
        return new StandInServer(new ChatServer(chatPort));
    }

    public void close() throws IOException {
        chat.close();
    }

    public static void main(String[] args) throws Exception {
        int httpPort = Integer.parseInt(args[0]);
        StandInServer s = start(httpPort, args.length > 1 ? Integer.parseInt(args[1]) : 5222);
        System.out.println("Stand-in server: chat on 127.0.0.1:" + s.chat.port());
        Thread.currentThread().join();
    }
}
