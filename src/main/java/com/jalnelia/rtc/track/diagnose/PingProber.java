/*
 * Measures reachability by running the system ping command with a packet count, reading its whole
 * standard output and parsing loss and round-trip times into a PingResult. Any exception gives
 * null, and empty output gives a result whose extMessage is no network.
 */
package com.jalnelia.rtc.track.diagnose;

import android.annotation.SuppressLint;
import android.util.Base64;

import com.jalnelia.rtc.IoUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("DefaultLocale")
public class PingProber implements Prober {
    @Override
    public PingResult probe(String address, int count) {
        // Locale.US keeps the count in ASCII digits. The address is inserted into the command
        // unchanged.
        String cmd = String.format(Locale.US, "ping -c %d %s", count, address);
        PingResult result = null;
        InputStreamReader reader = null;
        Process process = null;

        try {
            process = Runtime.getRuntime().exec(cmd);
            InputStream stream = process.getInputStream();
            reader = new InputStreamReader(stream);

            int ch;
            StringBuilder tmp = new StringBuilder();
            // Reads to the end of the stream, so this blocks until ping closes its output.
            while ((ch = reader.read()) != -1) {
                tmp.append((char) ch);
            }
            result = new PingResult();
            result.address = address;
            result.count = count;
            String ret = tmp.toString();
            if (ret == null || ret.length() == 0) {
                result.extMessage = "no network";
            } else {
                parsePingOutput(result, ret);
            }
        } catch (Exception ignored) {
            return null;
        } finally {
            // Runs on every path, including the early null return, so the reader is closed and the
            // process destroyed.
            IoUtils.closeQuietly(reader);
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }

    private void parsePingOutput(PingResult result, String output) {
        // The raw output is kept whole, Base64 encoded in URL-safe form, even when the patterns
        // below do not match.
        result.extMessage = Base64.encodeToString(output.getBytes(), Base64.URL_SAFE);

        // Counts lost packets: "4 packets transmitted, 3 received" gives timeoutCount 1. Without a
        // match the field stays -1.
        Pattern pattern = Pattern.compile("(\\d+).*?transmitted,\\s+(\\d+)\\s+received");
        Matcher matcher = pattern.matcher(output);
        if (matcher.find()) {
            int tc = Integer.valueOf(matcher.group(1));
            int rc = Integer.valueOf(matcher.group(2));
            result.timeoutCount = tc - rc;
        }

        // Round-trip times are truncated to ints, so "= 10.5/20.9/31.2" gives min 10, avg 20 and
        // max 31.
        pattern = Pattern.compile("min/avg/max/mdev\\s+=\\s+([^/]+)/([^/]+)/([^/]+)");
        matcher = pattern.matcher(output);
        if (matcher.find()) {
            int min = Float.valueOf(matcher.group(1)).intValue();
            int avg = Float.valueOf(matcher.group(2)).intValue();
            int max = Float.valueOf(matcher.group(3)).intValue();
            result.minTime = min;
            result.maxTime = max;
            result.averageTime = avg;
        }
    }
}
