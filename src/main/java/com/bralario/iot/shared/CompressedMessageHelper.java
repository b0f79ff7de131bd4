/*
 * Converts a message to Gson JSON, gzips its UTF-8 bytes and wraps the Base64 text in a
 * CompressedMessage. The reverse method Base64-decodes the text, gunzips it and reads it back as
 * UTF-8. I/O failures in either direction are rethrown as IllegalArgumentException.
 */
package com.bralario.iot.shared;

import com.google.gson.Gson;

import com.bralario.iot.shared.messages.CompressedMessage;
import com.bralario.iot.shared.messages.Message;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CompressedMessageHelper {

    public static CompressedMessage getCompressedMessage(Message message) {
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
                GZIPOutputStream gzipOut = new GZIPOutputStream(baos)) {
            String output = new Gson().toJson(message);
            // Bytes are encoded as UTF-8, matching the decoding in getDecompressedMessage.
            gzipOut.write(output.getBytes(StandardCharsets.UTF_8));
            // Closing the gzip stream here writes its remaining compressed data and trailer into
            // baos before the bytes are taken. Without this the array would be incomplete.
            gzipOut.close();
            byte[] byteArray = baos.toByteArray();
            baos.close();
            return new CompressedMessage(new String(Base64.getEncoder().encode(byteArray)));
        } catch (IOException e) {
            throw new IllegalArgumentException("Message could not be compressed.", e);
        }
    }

    public static String getDecompressedMessage(CompressedMessage message) {
        // Malformed Base64 throws IllegalArgumentException here, before the try block. Data that
        // is not gzip fails in the GZIPInputStream constructor with an IOException and is
        // rewrapped.
        byte[] decoded = Base64.getDecoder().decode(message.getMessage().getBytes());
        StringBuilder sb = new StringBuilder();
        try (GZIPInputStream gzipIn = new GZIPInputStream(new ByteArrayInputStream(decoded));
                BufferedReader gzipReader = new BufferedReader(
                        new InputStreamReader(gzipIn, StandardCharsets.UTF_8))) {
            // readLine strips line breaks, so any newline in the decompressed text is lost in the
            // joined result.
            for (String line; (line = gzipReader.readLine()) != null; ) {
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            throw new IllegalArgumentException("Compressed message could not be parsed.", e);
        }
    }
}
