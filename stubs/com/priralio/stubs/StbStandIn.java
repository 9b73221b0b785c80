package com.priralio.stubs;

import com.priralio.onetouch.framework.controller.IServiceController;
import com.priralio.onetouch.framework.message.HandleMessage;
import com.priralio.onetouch.framework.message.IMessage;
import com.priralio.onetouch.framework.message.IMessageFilter;
import com.priralio.onetouch.framework.message.MessageException;
import com.priralio.onetouch.framework.network.message.ABusinessImpl;
import com.priralio.onetouch.framework.network.message.NetMessage;
import com.priralio.onetouch.framework.network.message.RequestMessageParser;
import com.priralio.onetouch.framework.network.server.DefaultServiceControllerImpl;
import com.priralio.onetouch.framework.network.server.Server;
import com.priralio.onetouch.framework.util.Aes;
import com.priralio.onetouch.framework.util.BodyParserUtil;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the TV set-top boxes (a device, not rebuilt): the project's own framework server on
 * port 20202 answering the OT commands the phone app sends. Each STB is a loopback address given by
 * whoever starts it; a connection to any other address is closed unanswered, as an absent host
 * would leave it. Bodies are AES-encrypted with the key TransactionManager uses, both ways.
 */
public class StbStandIn implements IServiceController {
    public static final int PORT = 20202;
    static final String KEY = "AES_KEY_PLACEHOLDER";

    /** One set-top box: its state is set by whoever starts the stand-in, and what phones send is kept. */
    public static class Stb {
        public final String ip;
        public final String id;
        public String version;
        public String familyId;
        public String familyImoryId;
        public String saId;
        /** The key replies are encrypted with; another one makes them unreadable to the phone. */
        public String replyKey = KEY;
        public final Set<Integer> apps = Collections.synchronizedSet(new HashSet<Integer>());
        public final Set<String> blockedPhones = Collections.synchronizedSet(new HashSet<String>());
        public final Map<String, String> phoneNames = new ConcurrentHashMap<String, String>();
        public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

        Stb(String ip, String id, String version) {
            this.ip = ip;
            this.id = id;
            this.version = version;
        }

        /** The requests of one command (A000, A003, ...) received so far, oldest first. */
        public List<Map<String, String>> received(String command) {
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            synchronized (requests) {
                for (Map<String, String> request : requests) {
                    if (command.equals(request.get("COMMAND"))) {
                        list.add(request);
                    }
                }
            }
            return list;
        }
    }

    private static final Map<String, Stb> STBS = new ConcurrentHashMap<String, Stb>();
    private static final ThreadLocal<Stb> CURRENT = new ThreadLocal<Stb>();
    private static Server server;

    private final DefaultServiceControllerImpl controller = new DefaultServiceControllerImpl();

    private StbStandIn() {
        Hashtable<String, String> commands = new Hashtable<String, String>();
        for (String command : new String[] {"A000", "A002", "A003", "A004", "A005", "A006", "S000"}) {
            commands.put(command, StbStandIn.class.getName() + "$" + command);
        }
        controller.setRequestMessageParser(RequestMessageParser.getInstance());
        controller.setCommandTable(commands);
        controller.addFilterBeforeAction(new AesFilter(false));
        controller.addFilterAfterAction(new AesFilter(true));
    }

    /** Starts the server once, or returns at once when it already runs; then waits until it is bound. */
    public static synchronized void start() throws InterruptedException {
        if (server == null) {
            server = new Server(PORT, Executors.newFixedThreadPool(Server.DEFAULT_THREAD_POOL_SIZE), new StbStandIn());
            server.start();
        }
        while (server.getBindStatus() == Server.SERVER_BINDING) {
            Thread.sleep(20);
        }
        if (server.getBindStatus() != Server.SERVER_BINDED) {
            throw new IllegalStateException("port " + PORT + " is taken");
        }
    }

    /** Adds a set-top box answering at a loopback address, with its ID and OneTouch STB version. */
    public static Stb addStb(String ip, String id, String version) {
        Stb stb = new Stb(ip, id, version);
        STBS.put(ip, stb);
        return stb;
    }

    public static Stb stb(String ip) {
        return STBS.get(ip);
    }

    public static void clear() {
        STBS.clear();
    }

    @Override
    public IMessage handle(Socket socket) {
        Stb stb = STBS.get(socket.getLocalAddress().getHostAddress());
        if (stb == null) {
            try {
                socket.close();
            } catch (IOException e) {
            }
            return null;
        }
        CURRENT.set(stb);
        try {
            return controller.handle(socket);
        } finally {
            CURRENT.remove();
        }
    }

    /** Decrypts requests and encrypts replies in place, as the phone's TransactionManager expects. */
    static class AesFilter implements IMessageFilter {
        private final boolean encrypt;

        AesFilter(boolean encrypt) {
            this.encrypt = encrypt;
        }

        @Override
        public IMessage filterMessage(IMessage message) throws MessageException {
            NetMessage netMessage = (NetMessage) message;
            try {
                byte[] raw = netMessage.getBody().getRawData();
                byte[] body = encrypt ? Aes.encrypt(raw, CURRENT.get().replyKey) : Aes.decrypt(raw, KEY);
                netMessage.getBody().setRawData(body);
                netMessage.getHeader().setBodyLength(body.length);
            } catch (Exception e) {
                throw new MessageException(e, 1001);
            }
            return netMessage;
        }
    }

    /** One command: records the request, then answers from the request and the STB's state. */
    abstract static class Command extends ABusinessImpl {
        @Override
        public IMessage handleRequest(IMessage request) {
            return request;
        }

        @Override
        public IMessage generateResponse(IMessage handled) {
            NetMessage message = (NetMessage) ((HandleMessage) handled).getRequestMessage();
            Hashtable<String, String> body = BodyParserUtil.bodyParserHashTable(message);
            Map<String, String> request = new Hashtable<String, String>(body == null ? new Hashtable<String, String>() : body);
            request.put("COMMAND", message.getHeader().getCommand());
            Stb stb = CURRENT.get();
            stb.requests.add(request);

            StringBuilder reply = new StringBuilder("ID=").append(stb.id);
            String status = answer(stb, request, reply);
            message.getHeader().setType(2);
            message.getHeader().setStatus(status);
            message.getBody().setRawData(reply.toString().getBytes());
            message.getHeader().setBodyLength(reply.length());
            return message;
        }

        /** Appends "&KEY=value" pairs to the reply and returns its status. */
        abstract String answer(Stb stb, Map<String, String> request, StringBuilder reply);

        static boolean blocked(Stb stb, Map<String, String> request) {
            return stb.blockedPhones.contains(String.valueOf(request.get("ID")));
        }
    }

    /** Hello, search and connect check. */
    public static class A000 extends Command {
        String answer(Stb stb, Map<String, String> request, StringBuilder reply) {
            boolean blocked = blocked(stb, request);
            reply.append("&IP=").append(stb.ip).append("&DEVICE_TYPE=103&DENIAL=").append(blocked ? 1 : 0)
                    .append("&APP_VER=").append(stb.version);
            return blocked ? "8001" : "0000";
        }
    }

    /** Keep-alive. */
    public static class A002 extends Command {
        String answer(Stb stb, Map<String, String> request, StringBuilder reply) {
            boolean blocked = blocked(stb, request);
            reply.append("&DENIAL=").append(blocked ? 1 : 0);
            return blocked ? "8001" : "0000";
        }
    }

    /** Runs an app on the STB; the family album also hands over the STB's family ids. */
    public static class A003 extends Command {
        String answer(Stb stb, Map<String, String> request, StringBuilder reply) {
            int appId = Integer.parseInt(request.get("STB_APP_ID"));
            if (!stb.apps.contains(appId)) {
                return "7001";
            }
            if (appId == 2) {
                reply.append("&STB_FAMILY_ID=").append(stb.familyId).append("&STB_FAMILY_IMORY_ID=")
                        .append(stb.familyImoryId).append("&STB_SA_ID=").append(stb.saId);
            }
            return "0000";
        }
    }

    /** Client info: keeps the phone's name by its ID. */
    public static class A004 extends Command {
        String answer(Stb stb, Map<String, String> request, StringBuilder reply) {
            stb.phoneNames.put(request.get("ID"), String.valueOf(request.get("DEVICE_NAME")));
            return "0000";
        }
    }

    /** OEM event (call or message shown on the TV): kept in the request list. */
    public static class A005 extends Command {
        String answer(Stb stb, Map<String, String> request, StringBuilder reply) {
            return "0000";
        }
    }

    /** Runs the OneTouch STB app (its update screen): kept in the request list. */
    public static class A006 extends Command {
        String answer(Stb stb, Map<String, String> request, StringBuilder reply) {
            return "0000";
        }
    }

    /** The STB's OneTouch version. */
    public static class S000 extends Command {
        String answer(Stb stb, Map<String, String> request, StringBuilder reply) {
            reply.append("&STB_VER=").append(stb.version);
            return "0000";
        }
    }
}
