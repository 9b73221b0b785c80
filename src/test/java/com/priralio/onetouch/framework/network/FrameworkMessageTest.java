/*
 * Tests the framework's text packet: parsing a sample, rejecting malformed headers, zero-padding
 * numbers when writing, the demo mains, and live servers on loopback. A packet is a fixed-width
 * header followed by a body whose length the header gives; the server tests send through
 * OneTouchClient and check the reply's header and body, including the error reply built when a
 * command is unknown or its handler throws.
 */
package com.priralio.onetouch.framework.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.priralio.onetouch.framework.message.IMessage;
import com.priralio.onetouch.framework.message.MessageException;
import com.priralio.onetouch.framework.network.client.OneTouchClient;
import com.priralio.onetouch.framework.network.message.ABusinessImpl;
import com.priralio.onetouch.framework.network.message.Header;
import com.priralio.onetouch.framework.network.message.NetMessage;
import com.priralio.onetouch.framework.network.message.RequestMessageParser;
import com.priralio.onetouch.framework.network.server.DefaultServiceControllerImpl;
import com.priralio.onetouch.framework.network.server.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.priralio.onetouch.framework.util.Aes;
import com.priralio.stubs.AndroidHostStandIn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.concurrent.Executors;

/** The OT packet format, its parser's error paths and the framework server (job 20, 21). */
@RunWith(RobolectricTestRunner.class)
public class FrameworkMessageTest {

    private static NetMessage parse(String packet) throws MessageException {
        return (NetMessage) RequestMessageParser.getInstance().parseMessage(new ByteArrayInputStream(packet.getBytes()));
    }

    /**
     * Returns the parser's status code; a packet that parses fails the test, and the return after
     * fail is there only for the compiler.
     */
    private static int parseError(String packet) {
        try {
            parse(packet);
        } catch (MessageException e) {
            return e.getStatus();
        }
        fail("parsed: " + packet);
        return 0;
    }

    @Test
    public void parsesTheSamplePacketAndWritesItBack() throws Exception {
        // Header layout: "OT", version "01", type "1", command "A000", status "0000", body length
        // "0011", reserved "0", then the 11-byte body; writing the message back gives the same
        // bytes.
        NetMessage message = parse("OT011A000000000110Hello! STB.");
        assertEquals(1, message.getHeader().getVersion());
        assertEquals(Header.PACKET_VALUE_TYPE_REQUEST, message.getHeader().getType());
        assertEquals("A000", message.getHeader().getCommand());
        assertEquals("0000", message.getHeader().getStatus());
        assertEquals(11, message.getHeader().getBodyLength());
        assertEquals("Hello! STB.", new String(message.getBody().getRawData()));
        assertEquals("OT011A000000000110Hello! STB.", new String(message.getRawData()));

        // a stream that hands over one byte per read, as a slow network does
        message = (NetMessage) RequestMessageParser.getInstance().parseMessage(
                new FilterInputStream(new ByteArrayInputStream("OT011A000000000110Hello! STB.".getBytes())) {
                    @Override
                    public int read(byte[] b, int off, int len) throws IOException {
                        // Caps each read at one byte, so the parser has to keep reading until
                        // header and body are complete.
                        return super.read(b, off, Math.min(len, 1));
                    }
                });
        assertEquals("A000", message.getHeader().getCommand());
        assertEquals("Hello! STB.", new String(message.getBody().getRawData()));
    }

    @Test
    public void rejectsBadPrefixVersionTypeAndLength() {
        // Each packet breaks one part of the sample and must fail with status 1001: the prefix,
        // version 02, a letter in the version, type 3, letters in the length, a negative length,
        // and a body shorter than its 11 declared bytes.
        assertEquals(1001, parseError("XX011A000000000110Hello! STB."));
        assertEquals(1001, parseError("OT021A000000000110Hello! STB."));
        assertEquals(1001, parseError("OTx11A000000000110Hello! STB."));
        assertEquals(1001, parseError("OT013A000000000110Hello! STB."));
        assertEquals(1001, parseError("OT011A00000000zz0Hello! STB."));
        assertEquals(1001, parseError("OT011A0000000-010Hello! STB."));
        assertEquals(1001, parseError("OT011A000000000110Hello"));
    }

    @Test
    public void headerPadsItsNumbers() {
        NetMessage message = AndroidHostStandIn.request("S000");
        message.getHeader().setType(2);
        message.getHeader().setStatus("9001");
        // Version 1 and body length 4 are zero-padded to "01" and "0004", giving "OT" + "01" + "2"
        // + "S000" + "9001" + "0004" + "0" + "ping".
        assertEquals("OT012S000900100040ping", new String(message.getRawData()));
    }

    @Test
    public void demoMainsParseTheSampleAndRoundTripAes() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The mains print to System.out, so their output is captured in a buffer and checked as
        // text.
        System.setOut(new PrintStream(printed));
        try {
            RequestMessageParser.main(new String[0]);
            Aes.main(new String[0]);
        } finally {
            // Restored in finally so a failing main cannot leave later tests writing into the
            // buffer.
            System.setOut(out);
        }
        String text = printed.toString();
        assertTrue(text.contains("[Header] version: 1, type: 1, command: A000, status: 0000, body length: 11, reserved: 0\n[Body] Hello! STB."));
        assertTrue(text.endsWith("\ntest\n"));
    }

    @Test
    public void serverMainAnswersPingAndRejectsUnknownCommands() throws Exception {
        // main starts the server on port 20202, and the test waits until the port accepts
        // connections before sending.
        Server.main(new String[0]);
        AndroidHostStandIn.waitForPort(20202);

        NetMessage reply = OneTouchClient.send("127.0.0.1", 20202, 3000, 5000, AndroidHostStandIn.request("A999"));
        assertEquals(Header.PACKET_VALUE_TYPE_RESPONSE, reply.getHeader().getType());
        assertEquals("0000", reply.getHeader().getStatus());
        assertEquals("OK", new String(reply.getBody().getRawData()));

        reply = OneTouchClient.send("127.0.0.1", 20202, 3000, 5000, AndroidHostStandIn.request("B123"));
        // An unknown command gets the error reply, with command "9999" and status 1001.
        assertEquals("9999", reply.getHeader().getCommand());
        assertEquals("1001", reply.getHeader().getStatus());
    }

    /** A command whose handler fails with its own status. */
    public static class Failing extends ABusinessImpl {
        @Override
        public IMessage handleRequest(IMessage request) throws MessageException {
            // Status 2002 is carried through to the error reply checked in the test below.
            throw new MessageException("busy", 2002);
        }

        @Override
        public IMessage generateResponse(IMessage request) {
            return request;
        }
    }

    @Test
    public void serverWritesTheFilteredReplyAndAnswersHandlerErrors() throws Exception {
        // Maps each command code to the class name of its handler; T001 points at the Failing
        // class above.
        Hashtable<String, String> commands = new Hashtable<String, String>();
        commands.put("A999", "com.priralio.onetouch.framework.network.server.A999");
        commands.put("T001", Failing.class.getName());
        DefaultServiceControllerImpl controller = new DefaultServiceControllerImpl();
        controller.setRequestMessageParser(RequestMessageParser.getInstance());
        controller.setCommandTable(commands);
        // The filter works on a clone and sets the length to 8 to match the 8-byte body it puts
        // in, so the written header stays consistent with the body.
        controller.addFilterAfterAction(message -> {
            NetMessage copy = ((NetMessage) message).clone();
            copy.getBody().setRawData("filtered".getBytes());
            copy.getHeader().setBodyLength(8);
            return copy;
        });
        // Its own port, 20210, and a two-thread pool, so it does not clash with the server main
        // starts on 20202.
        new Server(20210, Executors.newFixedThreadPool(2), controller).start();
        AndroidHostStandIn.waitForPort(20210);

        NetMessage reply = OneTouchClient.send("127.0.0.1", 20210, 3000, 5000, AndroidHostStandIn.request("A999"));
        assertEquals("filtered", new String(reply.getBody().getRawData()));

        reply = OneTouchClient.send("127.0.0.1", 20210, 3000, 5000, AndroidHostStandIn.request("T001"));
        assertEquals("9999", reply.getHeader().getCommand());
        assertEquals("2002", reply.getHeader().getStatus());
        // The error reply carries the exception's message as its body, not "filtered", so the
        // after-action filter is not applied on this path.
        assertEquals("busy", new String(reply.getBody().getRawData()));
    }
}
